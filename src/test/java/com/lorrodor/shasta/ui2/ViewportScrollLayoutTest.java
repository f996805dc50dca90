package com.lorrodor.shasta.ui2;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.junit.Test;

/** A scroll pane with an extra viewport below its main one asks room for both. */
public class ViewportScrollLayoutTest {

    private static JPanel sized(int width, int height) {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(width, height));
        return panel;
    }

    @Test
    public void sizeCountsTheExtraViewport() {
        SyncedScrollPane pane = new SyncedScrollPane(sized(50, 40));
        Dimension preferred = pane.getPreferredSize();
        Dimension minimum = pane.getMinimumSize();
        pane.setView2(sized(300, 30));
        pane.getSyncedViewport().setMinimumSize(new Dimension(300, 30));
        assertEquals(preferred.height + 30, pane.getPreferredSize().height);
        assertEquals(minimum.height + 30, pane.getMinimumSize().height);
        assertEquals(300, pane.getMinimumSize().width);
    }

    @Test
    public void extraViewportLayoutCountsTheExtraViewport() {
        SyncViewportScrollPane pane = new SyncViewportScrollPane(sized(50, 40));
        Dimension preferred = pane.getPreferredSize();
        Dimension minimum = pane.getMinimumSize();
        pane.setView2(sized(300, 30));
        pane.getViewport2().setMinimumSize(new Dimension(300, 30));
        assertEquals(preferred.height + 30, pane.getPreferredSize().height);
        assertEquals(minimum.height + 30, pane.getMinimumSize().height);
        assertEquals(300, pane.getMinimumSize().width);
    }
}
