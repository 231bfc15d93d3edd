/*
 * Lets the user edit the GAMer parameters and result file path of one CombinedClustering object
 * that the panel creates and owns; the counterpart of DBGraphSettingPanel. The object changes only
 * when the caller invokes unsetup().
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
 * Setting panel for GAMer form.
 */
public class GamerSettingPanel extends JPanel {

    /**
     * The single object this panel configures; getCombinedClustering returns this same instance,
     * so whoever runs it sees what unsetup last applied, while K, Epsilon and Min_pts keep their
     * defaults because unsetup sets none of them.
     */
    private CombinedClustering combinedClustering;
    /**
     * jLabel1 pairs with w_max, jLabel2 with gamma_min, jLabel3 with n_min, jLabel4 with s_min,
     * jLabel5 with r_obj and jLabel6 with r_dim.
     */
    private JTextField w_max;
    private JTextField gamma_min;
    private JTextField n_min;
    private JTextField s_min;
    private JTextField r_obj;
    private JTextField r_dim;
    /**
     * Result file path; unsetup does not parse it, and getPath returns the text as typed or as set
     * by the browse button.
     */
    private JTextField path;
    private JButton jButton1;
    /**
     * Created once in initComponents and kept for every press of the browse button.
     */
    private JFileChooser resultFileChooser;

    public GamerSettingPanel() {
        // Must run before the setText calls below, which would otherwise dereference null fields.
        initComponents();
        this.combinedClustering = new CombinedClustering();
        // Fields start from the object's defaults, turned to text by concatenation: w_max shows
        // "0.1", gamma_min "0.5", n_min "3", s_min "1", r_obj and r_dim "0.5".
        this.w_max.setText("" + combinedClustering.getW_max());
        this.gamma_min.setText("" + combinedClustering.getGamma_min());
        this.n_min.setText("" + combinedClustering.getN_min());
        this.s_min.setText("" + combinedClustering.getS_min());
        this.r_obj.setText("" + combinedClustering.getR_obj());
        this.r_dim.setText("" + combinedClustering.getR_dim());
        // A relative name, so the result file is resolved against the working directory unless the
        // browse button replaces it.
        this.path.setText("gamer.found");
    }

    /**
     * Does nothing: edits reach the object only through unsetup.
     */
    public void setup() {
    }

    public String getPath() {
        return this.path.getText();
    }

    public CombinedClustering getCombinedClustering() {
        return this.combinedClustering;
    }

    /**
     * Each field is parsed in its own try block: a bad entry keeps its old value, shown again in
     * its field, and the other fields still apply.
     */
    public void unsetup() {
        // The catch also rewrites the field, so after unsetup each field shows the value the
        // object really holds; any value that parses is stored unchanged, so "4" for gamma_min
        // becomes 4.0, as SettingPanelTest expects.
        try {
            this.combinedClustering.setW_max(Double.parseDouble(w_max.getText()));
        } catch (Exception e) {
            w_max.setText("" + combinedClustering.getW_max());
        }
        try {
            this.combinedClustering.setGamma_min(Double.parseDouble(gamma_min.getText()));
        } catch (Exception e) {
            gamma_min.setText("" + combinedClustering.getGamma_min());
        }
        try {
            // Integer fields go through parseInt, so an entry such as "3.0" fails to parse and the
            // old count is kept.
            this.combinedClustering.setN_min(Integer.parseInt(n_min.getText()));
        } catch (Exception e) {
            n_min.setText("" + combinedClustering.getN_min());
        }
        try {
            this.combinedClustering.setS_min(Integer.parseInt(s_min.getText()));
        } catch (Exception e) {
            s_min.setText("" + combinedClustering.getS_min());
        }
        try {
            this.combinedClustering.setR_obj(Double.parseDouble(r_obj.getText()));
        } catch (Exception e) {
            r_obj.setText("" + combinedClustering.getR_obj());
        }
        try {
            this.combinedClustering.setR_dim(Double.parseDouble(r_dim.getText()));
        } catch (Exception e) {
            r_dim.setText("" + combinedClustering.getR_dim());
        }
    }

    private void initComponents() {
        resultFileChooser = new JFileChooser();
        resultFileChooser.setDialogTitle(NbBundle.getMessage(GamerSettingPanel.class, "GamerSettingPanel.resultFileChooser.dialogTitle")); // NOI18N
        // Array order fixes both the label numbering, field i taking jLabel(i+1), and the
        // top-to-bottom row order, which the pairing described at the fields relies on.
        JTextField[] fields = {
            w_max = new JTextField(), gamma_min = new JTextField(), n_min = new JTextField(),
            s_min = new JTextField(), r_obj = new JTextField(), r_dim = new JTextField()};
        JLabel[] labels = new JLabel[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Label text is looked up in the package's resource bundle by key, e.g.
            // GamerSettingPanel.jLabel1.text for the w_max row.
            labels[i] = new JLabel(NbBundle.getMessage(GamerSettingPanel.class, "GamerSettingPanel.jLabel" + (i + 1) + ".text")); // NOI18N
        }
        path = new JTextField();
        jButton1 = new JButton(NbBundle.getMessage(GamerSettingPanel.class, "GamerSettingPanel.jButton1.text")); // NOI18N
        // The browse button's only action is the file dialog handled below.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Labels in one column, fields 54 pixels wide in a second; then the path field, 100
        // pixels wide, beside the browse button. Each label is baseline-aligned to its field.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        // The loop appends one baseline-aligned row per field to this vertical sequence; the path
        // row is added after it in setVerticalGroup.
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup().addContainerGap();
        for (int i = 0; i < fields.length; i++) {
            labelColumn.addComponent(labels[i]);
            fieldColumn.addComponent(fields[i], GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE);
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labels[i])
                    .addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }
        // The label and field columns sit side by side with an unrelated gap between them, the
        // path row shares their left edge, and the trailing gap may grow to Short.MAX_VALUE so
        // extra width stays on the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(labelColumn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(fieldColumn))
                .addGroup(layout.createSequentialGroup()
                .addComponent(path, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The path field is fixed at 20 pixels high, and the final gap absorbs any extra height
        // below the button row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(rows
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(path, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    /**
     * Only APPROVE_OPTION replaces the path with the chosen file.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        // Although an open dialog, it only fills in the path text; nothing is read or written
        // here.
        if (resultFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            this.path.setText(resultFileChooser.getSelectedFile().toString());
        }
    }
}
