package com.lorrodor.shasta.ui4;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The size spinners step by their arrows after keep-ratio has moved them and after the sizes are set. */
public class ImageSizeDialogTest {

    private ImageSizeDialog dialog;
    private JSpinner width;
    private JSpinner height;

    @Before
    public void open() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        dialog = new ImageSizeDialog((Frame) null);
        dialog.showSize(new Dimension(100, 50));
        width = ImageSizeDialog.getWidthSpinner(dialog);
        height = ImageSizeDialog.getHeightSpinner(dialog);
    }

    @After
    public void close() {
        if (dialog != null) {
            dialog.dispose();
        }
    }

    @Test
    public void keptRatioSpinnerSteps() {
        // keep-ratio is on: a new width sets the height, whose arrow then steps, and the other way round
        width.setValue(200);
        assertEquals(100, ((Number) height.getValue()).intValue());
        assertEquals(101, ((Number) height.getNextValue()).intValue());
        height.setValue(60);
        assertEquals(120, ((Number) width.getValue()).intValue());
        assertEquals(119, ((Number) width.getPreviousValue()).intValue());
    }

    @Test
    public void spinnersStepAfterSizeLimits() {
        dialog.setSizeLimits(new Dimension(1, 1), new Dimension(100, 50));
        assertEquals(101, ((Number) width.getNextValue()).intValue());
        assertEquals(49, ((Number) height.getPreviousValue()).intValue());
    }
}
