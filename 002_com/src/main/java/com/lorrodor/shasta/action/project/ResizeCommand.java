package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.view.Project;

import java.awt.Dimension;

class ResizeCommand extends Command
{
    private Project graphic;
    private Dimension oldSize, newSize;

    public ResizeCommand(Project graph,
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
        graphic.setPageIndex(oldSize.width);
        graphic.setPageCount(oldSize.height);
        graphic.getScale().setStartPosition(newSize.width);
        graphic.getScale().setEndPosition(newSize.height);
    }
}
