/*
 * Puts a node back at a stored location. LayoutTask creates one before and one after each move,
 * for undo and for redo.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;

class MoveCommand extends Command
{
    private Node element;
    private Point position;

    public MoveCommand(Node node, Point pos)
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
