/*
 * Stands in for the Gephi application, which loads this plug-in but is not served here. It does
 * the host's part only: opens the graph file of the first argument in a new workspace, shows the
 * clustering window in a frame, and when the frame is closed exports the workspace (GEXF, with
 * node positions) to the file of the second argument.
 */
package org.i9.GCViz;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.gephi.io.exporter.api.ExportController;
import org.gephi.io.importer.api.ImportController;
import org.gephi.io.processor.plugin.DefaultProcessor;
import org.gephi.project.api.ProjectController;
import org.gephi.project.api.Workspace;
import org.i9.GCViz.CombinedClustering.CombinedClusteringTopComponent;
import org.openide.util.Lookup;

public class Host {

    /** Imports the graph file into the workspace of a new project. */
    public static Workspace open(File graph) throws IOException {
        ProjectController projects = Lookup.getDefault().lookup(ProjectController.class);
        projects.newProject();
        Workspace workspace = projects.getCurrentWorkspace();
        ImportController importer = Lookup.getDefault().lookup(ImportController.class);
        importer.process(importer.importFile(graph.getAbsoluteFile()), new DefaultProcessor(), workspace);
        return workspace;
    }

    public static void main(String[] args) throws Exception {
        open(new File(args[0]));
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("GCViz");
            frame.add(new CombinedClusteringTopComponent());
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    try {
                        Lookup.getDefault().lookup(ExportController.class).exportFile(new File(args[1]));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    System.exit(0);
                }
            });
            frame.pack();
            frame.setVisible(true);
        });
    }
}
