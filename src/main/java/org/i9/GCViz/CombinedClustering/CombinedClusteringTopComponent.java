/*
 * Provides a docked panel where the user picks GAMer or DB-CSC from a combo box, edits that
 * algorithm's parameters in a modal dialog, and runs it. Two setting panels are created once and
 * kept for the component's life, so parameters entered in the dialog are what run() later reads.
 * Running stops the active Gephi layout and has the chosen panel's CombinedClustering process the
 * current graph model into the panel's output path. It then installs a new GCVizLayout fed with
 * that file and an epsilon value and executes it. Both actions dispatch on the combo box's display
 * string.
 */
package org.i9.GCViz.CombinedClustering;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.gephi.graph.api.GraphController;
import org.gephi.graph.api.GraphModel;
import org.gephi.layout.api.LayoutController;
import org.gephi.layout.spi.LayoutBuilder;
import org.i9.GCViz.layout.GCVizLayout;
import org.i9.GCViz.layout.GCVizLayoutBuilder;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Top component for choosing, configuring and running a combined clustering algorithm.
 */
@ConvertAsProperties(
        dtd = "-//org.i9.GCViz.CombinedClustering//CombinedClustering//EN",
autostore = false)
@TopComponent.Description(
        preferredID = "CombinedClusteringTopComponent",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "explorer", openAtStartup = false)
@ActionID(category = "Window", id = "org.i9.GCViz.CombinedClustering.CombinedClusteringTopComponent")
@ActionReference(path = "Menu/Window")
@TopComponent.OpenActionRegistration(displayName = "#CTL_CombinedClusteringAction",
preferredID = "CombinedClusteringTopComponent")

@SuppressWarnings("serial")
public final class CombinedClusteringTopComponent extends TopComponent {

    /**
     * Kept for the component's whole life: settings() edits it in a dialog and run() reads its
     * path and CombinedClustering, so values persist between dialog openings.
     */
    private DBGraphSettingPanel dbgraph = new DBGraphSettingPanel();
    /**
     * Same role as dbgraph for the GAMer entry; run() takes its W_max as the layout epsilon.
     */
    private GamerSettingPanel gamer = new GamerSettingPanel();
    private JComboBox algorithmComboBox;
    private JPanel mainPanel;
    private JButton runButton;
    private JButton settingButton;

    public CombinedClusteringTopComponent() {
        initComponents();
        setName(Bundle.CTL_CombinedClusteringTopComponent());
        setToolTipText(Bundle.HINT_CombinedClusteringTopComponent());
        // Keeps the window from being maximized or undocked.
        putClientProperty(TopComponent.PROP_MAXIMIZATION_DISABLED, Boolean.TRUE);
        putClientProperty(TopComponent.PROP_UNDOCKING_DISABLED, Boolean.TRUE);
    }
    
    private void initComponents() {

        mainPanel = new JPanel();
        algorithmComboBox = new JComboBox<CombinedClusteringBuilder>();
        runButton = new JButton();
        settingButton = new JButton();

        mainPanel.setPreferredSize(new Dimension(89, 95));

        // Index 0 is a placeholder. run() and settings() compare the selected text with the exact
        // strings "GAMer" and "DB-CSC", so renaming an entry here needs the same change in those
        // equals checks.
        algorithmComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Select the algorithm...", "GAMer", "DB-CSC"}));

        Mnemonics.setLocalizedText(runButton, NbBundle.getMessage(CombinedClusteringTopComponent.class, "CombinedClusteringTopComponent.runButton.text")); // NOI18N
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(settingButton, NbBundle.getMessage(CombinedClusteringTopComponent.class, "CombinedClusteringTopComponent.settingButton.text")); // NOI18N
        settingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                settingButtonActionPerformed(evt);
            }
        });

        // The combo box sits beside the settings button at fixed widths of 136 and 71 pixels. The
        // run button is pushed to the bottom by a gap with preferred size 134 that can stretch.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(algorithmComboBox, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(runButton))
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(settingButton, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(algorithmComboBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addComponent(settingButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 134, 32767)
                .addComponent(runButton)
                .addContainerGap()));

        // The outer layout fixes the main panel at 233 pixels wide and lets it grow vertically.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE));
    }

    /**
     * Called from the run button on the event thread. The order is: stop the current layout, run
     * the clustering into a file, then lay out the graph from that file.
     */
    private void run() {
        LayoutBuilder myLayoutBuilder = new GCVizLayoutBuilder();
        LayoutController activeLayoutController = Lookup.getDefault().lookup(LayoutController.class);
        activeLayoutController.stopLayout();

        Object selectedItem = algorithmComboBox.getSelectedItem();
        // When the placeholder item is selected neither branch runs: no clustering executes and
        // run() returns before any layout is built.
        String path = "";
        if(selectedItem != null) {
            String algorithm = selectedItem.toString();
            GraphController graphController = Lookup.getDefault().lookup(GraphController.class);
            GraphModel model = graphController.getGraphModel();
            // Each branch writes to the path typed in its panel, and the same string is then given
            // to the layout, so both refer to one file.
            if (algorithm.equals("DB-CSC")) {
                path = dbgraph.getPath();
                dbgraph.getCombinedClustering().execute(model, algorithm, path);
            } else {
                if (algorithm.equals("GAMer")) {
                    path = gamer.getPath();
                    gamer.getCombinedClustering().execute(model, algorithm, path);
                } else {
                    return;
                }
            }

            // A fresh layout is built on every run. Both resets come before any value is assigned,
            // so the clustering file and epsilon set below are the last values applied before
            // executeLayout.
            GCVizLayout myLayout = new GCVizLayout(myLayoutBuilder);
            activeLayoutController.setLayout(myLayout);
            activeLayoutController.getModel().getSelectedLayout().resetPropertiesValues();
            myLayout.resetPropertiesValues();
            myLayout.setClusteringFile(new File(path));

            // DB-CSC reuses its epsilon with setpInf(TRUE); GAMer uses W_max as epsilon with
            // setpInf(FALSE) and p fixed at 2.0. Example: GAMer with W_max 0.3 runs the layout
            // with epsilon 0.3 and p 2.0.
            double epsilon = 0.1;
            if (algorithm.equals("DB-CSC")) {
                epsilon = dbgraph.getCombinedClustering().getEpsilon();
                myLayout.setpInf(Boolean.TRUE);
            } else {
                if (algorithm.equals("GAMer")) {
                    epsilon = gamer.getCombinedClustering().getW_max();
                    myLayout.setpInf(Boolean.FALSE);
                    myLayout.setP(2.0);
                }
            }

            myLayout.setEpsilon(epsilon);
            activeLayoutController.executeLayout();
        }
    }

    /**
     * Shows the selected algorithm's panel in a modal dialog; DialogDisplayer.notify blocks until
     * the dialog closes, and on OK unsetup() then copies the text fields into that panel's
     * CombinedClustering; Cancel or closing the dialog leaves it unchanged. The builder only
     * supplies the dialog titles. Both descriptors are built on each call, though only one is shown.
     */
    private void settings() {
        CombinedClusteringBuilder builder = new CombinedClusteringBuilder();
        final DialogDescriptor dbgraphDialog = new DialogDescriptor(dbgraph, builder.getDBGraphName());
        final DialogDescriptor gamerDialog = new DialogDescriptor(gamer, builder.getGamerName());
        // The cast holds because the combo model contains only Strings.
        String algorithm = (String) algorithmComboBox.getSelectedItem();
        if(algorithm != null) {
            if (algorithm.equals("DB-CSC")) {
                if (DialogDisplayer.getDefault().notify(dbgraphDialog).equals(NotifyDescriptor.OK_OPTION)) {
                    dbgraph.setup();
                    dbgraph.unsetup();
                }
            } else {
                if (algorithm.equals("GAMer")) {
                    if (DialogDisplayer.getDefault().notify(gamerDialog).equals(NotifyDescriptor.OK_OPTION)) {
                        gamer.setup();
                        gamer.unsetup();
                    }
                }
            }
        }
    }

    private static class AlgorithmListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            final CombinedClusteringBuilder builder = (CombinedClusteringBuilder) value;
            if (value instanceof CombinedClustering) {
                setText(builder.getDBGraphName());
            } else {
                if (value instanceof CombinedClustering) {
                    setText(builder.getGamerName());
                } else {
                    setText((String) value);
                }
            }
            return this;
        }
    }

    private void settingButtonActionPerformed(ActionEvent evt) {
        settings();
    }

    private void runButtonActionPerformed(ActionEvent evt) {
        run();
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Stores only a version marker; neither the chosen algorithm nor any parameter is saved with
     * the window.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        p.getProperty("version");
    }
}
