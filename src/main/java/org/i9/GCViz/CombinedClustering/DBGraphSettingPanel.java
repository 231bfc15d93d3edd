/*
 * Lets the user edit the DB-CSC parameters and result file path of one CombinedClustering object
 * that the panel creates and owns. The constructor fills six text fields from that object's
 * current values. The object changes only when the caller invokes unsetup(), which parses each
 * field back into its setter. Callers read the path with getPath() and the parameter object with
 * getCombinedClustering(); the top component shows this panel in a dialog, then on OK calls setup()
 * and unsetup().
 */
package org.i9.GCViz.CombinedClustering;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

/**
 * Setting panel for DB-CSC form.
 */
public class DBGraphSettingPanel extends JPanel {

    /**
     * Created in the constructor and never replaced, so the reference returned by
     * getCombinedClustering() carries the values from the latest unsetup().
     */
    private CombinedClustering combinedClustering;
    /**
     * The text fields pair with the labels on screen as follows: jLabel5 with k_min, jLabel1 with
     * epsilon, jLabel2 with min_pts, jLabel6 with r_dim, jLabel3 with r_obj, and jLabel4 with
     * s_min.
     */
    private JTextField epsilon;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField k_min;
    private JTextField min_pts;
    /**
     * Holds the result file path. getPath() returns it exactly as typed, with no check that the
     * file exists. It starts as the relative name "dbcsc.found".
     */
    private JTextField path;
    private JTextField r_dim;
    private JTextField r_obj;
    /**
     * One chooser is kept for the panel's life, so it reopens in the directory last browsed.
     */
    private JFileChooser resultFileChooser;
    private JTextField s_min;

    public DBGraphSettingPanel() {
        // initComponents() must run first because it creates the text fields and gives them bundle
        // texts. The lines below overwrite those texts with the model's values, so the bundle
        // texts for these fields are replaced before display.
        initComponents();
        this.combinedClustering = new CombinedClustering();
        // String concatenation formats each value so the parsers in unsetup() can read it back:
        // the int 5 becomes "5" and the double 2.0 becomes "2.0". k_min is filled from getK and
        // written back through setK.
        this.k_min.setText("" + combinedClustering.getK());
        this.epsilon.setText("" + combinedClustering.getEpsilon());
        this.min_pts.setText("" + combinedClustering.getMin_pts());
        this.r_dim.setText("" + combinedClustering.getR_dim());
        this.r_obj.setText("" + combinedClustering.getR_obj());
        this.s_min.setText("" + combinedClustering.getS_min());
        this.path.setText("dbcsc.found");
    }

    public void setup() {
    }

    /**
     * Returns the raw field text; an empty field gives an empty string.
     */
    public String getPath() {
        return this.path.getText();
    }

    public CombinedClustering getCombinedClustering() {
        return this.combinedClustering;
    }

    /**
     * Each field is parsed in its own try block, so a bad entry gets the kept value back in its
     * field and the remaining fields are still applied. Example: k_min "abc" throws
     * NumberFormatException before setK is reached, so K keeps its value (shown again in k_min)
     * while epsilon "0.5" is still stored. Integer fields reject "3.0" and surrounding spaces,
     * while Double.parseDouble trims whitespace and accepts forms like "1e-3".
     */
    public void unsetup() {
        try {
            this.combinedClustering.setK(Integer.parseInt(k_min.getText()));
        } catch (Exception e) {
            k_min.setText("" + combinedClustering.getK());
        }
        try {
            this.combinedClustering.setEpsilon(Double.parseDouble(epsilon.getText()));
        } catch (Exception e) {
            epsilon.setText("" + combinedClustering.getEpsilon());
        }
        try {
            this.combinedClustering.setMin_pts(Integer.parseInt(min_pts.getText()));
        } catch (Exception e) {
            min_pts.setText("" + combinedClustering.getMin_pts());
        }
        try {
            this.combinedClustering.setR_dim(Double.parseDouble(r_dim.getText()));
        } catch (Exception e) {
            r_dim.setText("" + combinedClustering.getR_dim());
        }
        try {
            this.combinedClustering.setR_obj(Double.parseDouble(r_obj.getText()));
        } catch (Exception e) {
            r_obj.setText("" + combinedClustering.getR_obj());
        }
        try {
            this.combinedClustering.setS_min(Integer.parseInt(s_min.getText()));
        } catch (Exception e) {
            s_min.setText("" + combinedClustering.getS_min());
        }
    }

    /**
     * Creates every widget and sets its text from the package bundle before laying the widgets
     * out; the constructor relies on these fields existing.
     */
    private void initComponents() {

        resultFileChooser = new JFileChooser();
        jLabel5 = new JLabel();
        k_min = new JTextField();
        jLabel1 = new JLabel();
        epsilon = new JTextField();
        jLabel2 = new JLabel();
        min_pts = new JTextField();
        s_min = new JTextField();
        r_dim = new JTextField();
        jLabel3 = new JLabel();
        r_obj = new JTextField();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        path = new JTextField();
        jButton1 = new JButton();

        resultFileChooser.setDialogTitle(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.resultFileChooser.dialogTitle")); // NOI18N

        jLabel5.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.jLabel5.text")); // NOI18N

        k_min.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.k_min.text")); // NOI18N

        jLabel1.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.jLabel1.text")); // NOI18N

        epsilon.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.epsilon.text")); // NOI18N

        jLabel2.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.jLabel2.text")); // NOI18N

        min_pts.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.min_pts.text")); // NOI18N

        s_min.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.s_min.text")); // NOI18N

        r_dim.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.r_dim.text")); // NOI18N

        jLabel3.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.jLabel3.text")); // NOI18N

        r_obj.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.r_obj.text")); // NOI18N

        jLabel4.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.jLabel4.text")); // NOI18N

        jLabel6.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.jLabel6.text")); // NOI18N

        path.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.path.text")); // NOI18N
        path.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pathActionPerformed(evt);
            }
        });

        jButton1.setText(NbBundle.getMessage(DBGraphSettingPanel.class, "DBGraphSettingPanel.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Horizontally, the labels form one column and the fields a second column 53 or 54 pixels
        // wide; the path field, 100 pixels wide, shares a row with the browse button. Vertically,
        // the rows run k_min, epsilon, min_pts, r_dim, r_obj, s_min, then path, with each label
        // baseline-aligned to its field.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel4)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(k_min, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jLabel2)
                .addComponent(jLabel6)
                .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(min_pts, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addComponent(epsilon, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addComponent(r_dim, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addComponent(r_obj, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addComponent(s_min, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))))
                .addGroup(layout.createSequentialGroup()
                .addComponent(path, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel5)
                .addComponent(k_min, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(epsilon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(min_pts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(r_dim, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6))
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(r_obj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(s_min, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(path, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    private void pathActionPerformed(ActionEvent evt) {
    }

    /**
     * Opens the chooser modally. Only APPROVE_OPTION replaces the path, using the selected file's
     * path string; cancel or error leaves the typed text as it was. The new path reaches the
     * clustering only through getPath(), not through unsetup().
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        int returnVal = resultFileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            this.path.setText(resultFileChooser.getSelectedFile().toString());
        }
    }
}
