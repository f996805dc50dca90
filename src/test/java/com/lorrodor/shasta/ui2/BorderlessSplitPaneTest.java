package com.lorrodor.shasta.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.junit.Test;

/** Disabling the split panes (and their copies in other parts) disables the pane itself, and enabling restores it. */
public class BorderlessSplitPaneTest {

    private static void disablesAndEnables(JSplitPane pane) {
        MouseListener[] listeners = pane.getMouseListeners();
        pane.setEnabled(false);
        assertFalse(pane.isEnabled());
        pane.setEnabled(true);
        assertTrue(pane.isEnabled());
        assertArrayEquals(listeners, pane.getMouseListeners());
    }

    @Test
    public void setEnabledReachesThePane() {
        disablesAndEnables(new BorderlessSplitPane());
        disablesAndEnables(new DisableableSplitPane());
        disablesAndEnables(new FlatSplitPane());
    }

    @Test
    public void disabledDividerIsNotDragged() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        BorderlessSplitPane pane = new BorderlessSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
        JFrame frame = new JFrame();
        try {
            frame.add(pane);
            frame.setSize(400, 300);
            frame.setVisible(true);
            pane.setDividerLocation(100);
            frame.validate();
            pane.setEnabled(false);
            Component divider = ((BasicSplitPaneUI) pane.getUI()).getDivider();
            int down = MouseEvent.BUTTON1_DOWN_MASK;
            divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_PRESSED, 0, down, 1, 5, 1, false, MouseEvent.BUTTON1));
            divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_DRAGGED, 0, down, 101, 5, 1, false, MouseEvent.BUTTON1));
            divider.dispatchEvent(new MouseEvent(divider, MouseEvent.MOUSE_RELEASED, 0, 0, 101, 5, 1, false, MouseEvent.BUTTON1));
            assertEquals(100, pane.getDividerLocation());
        } finally {
            frame.dispose();
        }
    }
}
