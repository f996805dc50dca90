package com.lorrodor.shasta.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui.TreeSelectionNotifier;

/**
 * The tree selection models that also announce a selection whose lead row stays the same take a null selection,
 * which clears it, as the base class does; a selection of the same path is still announced.
 */
public class NotifyingTreeSelectionModelTest {

    /** The folder the application makes under its hidden (empty) name. */
    private final File dataFolder = new File("null");
    private boolean dataFolderExisted;

    @Before
    public void start() {
        dataFolderExisted = dataFolder.exists();
        if (Application.getInstance() == null) {
            new Application();
        }
    }

    @After
    public void stop() {
        if (!dataFolderExisted) {
            dataFolder.delete();
        }
    }

    @Test
    public void clearingAnEmptySelectionWithNullIsTaken() {
        clearsWithNull(new NotifyingTreeSelectionModel());
    }

    @Test
    public void clearingAnEmptySelectionWithNullIsTakenByTheTreeSelectionNotifier() {
        clearsWithNull(new TreeSelectionNotifier());
    }

    private static void clearsWithNull(DefaultTreeSelectionModel model) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(new DefaultMutableTreeNode("child"));
        JTree tree = new JTree(root);
        tree.setSelectionModel(model);
        List<TreeSelectionEvent> events = new ArrayList<TreeSelectionEvent>();
        model.addTreeSelectionListener(events::add);

        tree.setSelectionPath(null);
        assertTrue(model.isSelectionEmpty());

        TreePath root0 = tree.getPathForRow(0);
        tree.setSelectionPath(root0);
        tree.setSelectionPath(root0);
        assertEquals(2, events.size());
        assertEquals(root0, events.get(1).getPath());
    }
}
