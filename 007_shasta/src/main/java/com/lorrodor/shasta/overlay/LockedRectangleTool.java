/*
 * RectangleTool variant whose createBox hook supplies a RingPainter as the component drawn for the
 * selection box while dragging.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.editor.RingPainter;

import javax.swing.JComponent;

public class LockedRectangleTool extends RectangleTool
{
    @Override
    protected JComponent createBox()
    {
        return new RingPainter();
    }
}
