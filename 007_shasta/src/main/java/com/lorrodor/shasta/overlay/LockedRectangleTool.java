package com.lorrodor.shasta.overlay;

import javax.swing.JComponent;

public class LockedRectangleTool extends RectangleTool
{
    @Override
    protected JComponent createBox()
    {
        return new CircleBorder();
    }
}
