package com.lorrodor.shasta.browser;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filetree.ThreadNode;
import com.lorrodor.shasta.ui.AppModel;

/**
 * The file lists show an empty list for a current node that has no children list (the loading node a folder shows
 * while it reads its content). The lists' own renderers and their place in the panel stop at hidden (empty) names:
 * the lists here take a plain renderer and the layout's default place.
 */
public class FileListPanelTest {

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
    public void refreshShowsNoItemsForANodeWithoutChildren() {
        FileListPanel panel = new FileListPanel() {
            @Override
            protected ListCellRenderer createCellRenderer() {
                return new DefaultListCellRenderer();
            }

            @Override
            protected void addImpl(Component component, Object constraints, int index) {
                super.addImpl(component, "".equals(constraints) ? null : constraints, index);
            }
        };
        Navigator.getInstance().setCurrent(new ThreadNode(Thread.currentThread()), this);

        panel.refresh();

        assertEquals(0, panel.model.getSize());
    }

    @Test
    public void refreshOfTheBrowserListShowsNoItemsForANodeWithoutChildren() {
        BrowserList panel = new BrowserList();
        AppModel.getInstance().setCurrentItem(new ThreadNode(Thread.currentThread()), this);

        panel.refresh();

        assertEquals(0, panel.items());
    }

    /** The browser's list (ui.FileListPanel), its refresh at hand. */
    private static final class BrowserList extends com.lorrodor.shasta.ui.FileListPanel {
        @Override
        protected ListCellRenderer createCellRenderer() {
            return new DefaultListCellRenderer();
        }

        @Override
        protected void addImpl(Component component, Object constraints, int index) {
            super.addImpl(component, "".equals(constraints) ? null : constraints, index);
        }

        @Override
        protected void refresh() {
            super.refresh();
        }

        int items() {
            return listModel.getSize();
        }
    }
}
