package com.lorrodor.shasta.arrange;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.DefaultLayoutContext;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

/**
 * An update of a page brings the link points of the pages on both sides of it in line with their own neighbours.
 */
public class SyncManagerTest {

    /** The data folder the caches make under their hidden (empty) names. */
    private final File dataFolder = new File("null");
    private boolean dataFolderExisted;
    private Thread answerer;

    @Before
    public void start() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        dataFolderExisted = dataFolder.exists();
        if (Application.getInstance() == null) {
            new Application();
        }
        // the resource cache says on its way that its default data is missing: answer with the default button
        answerer = new Thread(() -> {
            Set<Window> seen = new HashSet<Window>();
            while (!Thread.currentThread().isInterrupted()) {
                Set<Window> showing = new HashSet<Window>();
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JButton ok = ((JDialog) window).getRootPane().getDefaultButton();
                        // a dialog is answered once it has shown for a round (an option pane clears its value when shown)
                        if (ok != null && seen.contains(window)) {
                            SwingUtilities.invokeLater(ok::doClick);
                        } else {
                            showing.add(window);
                        }
                    }
                }
                seen = showing;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    @After
    public void stop() {
        if (answerer != null) {
            answerer.interrupt();
        }
        if (answerer != null && !dataFolderExisted) {
            delete(dataFolder);
        }
    }

    @Test
    public void updateOfAPageSynchronizesThePreviousPage() {
        Document2 document = new DefaultLayoutContext();
        ItemGroup pages = document.getItems3();
        Page first = addPage(document, pages, 0);
        Page second = addPage(document, pages, 100);
        Page third = addPage(document, pages, 200);
        addPage(document, pages, 300);

        SyncManager.getInstance().handleUpdate(document, third);

        // the second page (before the updated one) is synchronized: the first page's link ends where it starts
        assertEquals(second.getToolbar().getFirstNode().getLocation(), first.getToolbar().getLastNode().getLocation());
    }

    /** A page with a link of two points at x and x + 5. */
    private static Page addPage(Document2 document, ItemGroup pages, int x) {
        Page page = new Page();
        // the page default layout copies each child rule as a behavior.Behavior, which a link rule is not: keep it plain
        page.setBehavior(new ValueOnlyAction());
        page.initFromContext(document);
        pages.addChild(page);
        ConnectorTool link = new ConnectorTool();
        link.initFromContext(document);
        page.addChild(link);
        for (int i = 0; i < 2; i++) {
            CurvePoint point = new CurvePoint();
            point.initFromContext(document);
            link.addChild(point);
            point.setLocation(new Point(x + 5 * i, 0));
        }
        return page;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
