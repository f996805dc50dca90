/*
 * Restores a document's size and scale in one step: execute sets width and height from the first
 * dimension, and sets the bounds' start and end positions from the second dimension's width and
 * height. LayoutTask pairs the old size with the old scale for undo, and the new size with the new
 * scale for redo.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;

class ResizeCommand extends Command
{
    private Document2 graphic;
    private Dimension oldSize, newSize;

    public ResizeCommand(Document2 graph,
                         Dimension oldDimension,
                         Dimension newDimension)
    {
        super();
        graphic = graph;
        oldSize = oldDimension;
        newSize = newDimension;
    }
    
    @Override
    public void execute()
    {
        graphic.setWidth(oldSize.width);
        graphic.setHeight(oldSize.height);
        graphic.getBounds().setStartPosition(newSize.width);
        graphic.getBounds().setEndPosition(newSize.height);
    }
}
