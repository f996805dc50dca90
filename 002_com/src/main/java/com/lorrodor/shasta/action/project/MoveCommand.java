package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.view.ComponentNode;

import java.awt.Point;

class MoveCommand extends Command
{
    private ComponentNode element;
    private Point position;

    public MoveCommand(ComponentNode node, Point pos)
    {
        super();
        element = node;
        position = pos;
    }
    
    @Override
    public void execute()
    {
        element.setLocation(position);
    }
}
