package com.lorrodor.shasta.tablesort;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** A header cell without a value shows no text. */
public class HeaderRendererTest {

    @After
    public void reset() {
        HeaderRenderer.toggleCount = 0;
    }

    @Test
    public void rendersNullValueWhileCounted() {
        HeaderRenderer.toggleCount = 1;
        HeaderRenderer renderer = new HeaderRenderer();
        renderer.getTableCellRendererComponent(null, null, false, false, 0, 0);
        assertEquals("", renderer.getText());
    }
}
