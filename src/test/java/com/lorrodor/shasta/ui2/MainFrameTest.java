package com.lorrodor.shasta.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.Test;

/** The test frame of the user-interface components lays out its button panel (its layout position is a hidden text). */
public class MainFrameTest {

    @Test
    public void buildsItsButtonPanel() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        MainFrame frame = new MainFrame();
        try {
            assertEquals(1, frame.getContentPane().getComponentCount());
        } finally {
            frame.dispose();
        }
    }
}
