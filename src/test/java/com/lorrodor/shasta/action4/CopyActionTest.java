package com.lorrodor.shasta.action4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.view.ClipboardTransferable;
import com.lorrodor.shasta.view.CompactView;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;

/** Copying a viewlet that has no image of its own, above a hidden viewlet that has one. */
public class CopyActionTest {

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
            while (!Thread.currentThread().isInterrupted()) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JButton ok = ((JDialog) window).getRootPane().getDefaultButton();
                        if (ok != null) {
                            SwingUtilities.invokeLater(ok::doClick);
                        }
                    }
                }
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
    public void copiesViewletWithoutImageOverHiddenOne() throws Exception {
        // Bundle.uniqueName's separator is a hidden text: keep the image names as they are
        CompactView document = new CompactView() {
            @Override
            public String uniqueName(String name) {
                return name;
            }
        };
        SlideGroup group = new SlideGroup();
        SlideViewlet lower = new SlideViewlet();
        CachedImage image = new CachedImage(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB));
        image.setName("lower.png");
        lower.setImage(image);
        lower.setHidden(true);
        SlideViewlet upper = new SlideViewlet();
        upper.setHostPanel(document);
        group.addChild(lower);
        group.addChild(upper);

        LinkedList items = new LinkedList();
        items.add(upper);
        CopyAction.instance.copyToClipboard(items);

        List copied = (List) Application.getInstance().getClipboard().getContents(null)
                .getTransferData(ClipboardTransferable.LINKED_LIST_FLAVOR);
        assertEquals(1, copied.size());
        SlideViewlet copy = (SlideViewlet) copied.get(0);
        assertTrue(copy.isHidden());
        assertNotNull(copy.getImage());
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
