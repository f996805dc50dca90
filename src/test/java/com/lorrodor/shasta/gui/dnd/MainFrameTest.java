package com.lorrodor.shasta.gui.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dock.AppController;

/**
 * The docking test frame shows its dock panel with its pages in the three slots (left, right, bottom); its
 * status label and dock panel both take the content pane's default place (their positions are hidden texts).
 */
public class MainFrameTest {

    @Test
    public void showsItsPagesInTheThreeSlots() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        MainFrame.main(new String[0]);
        MainFrame frame = null;
        for (Frame f : Frame.getFrames()) if (f instanceof MainFrame && f.isShowing()) frame = (MainFrame) f;
        try {
            assertTrue(frame != null);
            AppController dock = (AppController) frame.getContentPane().getComponent(1);
            assertTrue(dock.isShowing());
            assertEquals(2, dock.getSlot(AppController.SIDE_LEFT).getTabCount());
            assertEquals(2, dock.getSlot(AppController.SIDE_RIGHT).getTabCount());
            assertEquals(3, dock.getSlot(AppController.SIDE_BOTTOM).getTabCount());
        } finally {
            if (frame != null) SwingUtilities.invokeAndWait(frame::dispose);
            if (Application.getInstance() != null) Application.getInstance().clearInstance();
        }
    }
}
