package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.diagram.Contentful;
import com.lorrodor.shasta.editor.ToolAction;

import java.util.EventObject;

/**
 * What the {@link TextTool} tells its handler: the tool was left
 * ({@link ToolAction#QUIT_TOOL}), or an item with content was picked
 * ({@link ToolAction#SELECT_ITEM}).
 */
public class TextEditRequest extends EventObject
{
    private final ToolAction type;
    private final Contentful item;

    public TextEditRequest(Object source)
    {
        super(source);
        this.type = ToolAction.QUIT_TOOL;
        this.item = null;
    }

    public TextEditRequest(Object source, Contentful item)
    {
        super(source);
        this.type = ToolAction.SELECT_ITEM;
        this.item = item;
    }

    public ToolAction getType()
    {
        return type;
    }

    public Contentful getItem()
    {
        return item;
    }
}
