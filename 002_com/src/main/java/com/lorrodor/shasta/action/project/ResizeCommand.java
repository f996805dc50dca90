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
        graphic.setWidth(oldSize.width);
        graphic.setHeight(oldSize.height);
        graphic.getScale().setStartPosition(newSize.width);
        graphic.getScale().setEndPosition(newSize.height);
    }
}
