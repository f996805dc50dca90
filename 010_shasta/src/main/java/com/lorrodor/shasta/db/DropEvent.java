package com.lorrodor.shasta.db;

import com.lorrodor.shasta.diagram.Page;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * What changed in a {@link PageStrip}: the selected pages, the name of a
 * page, or the flag of a page.
 */
public class DropEvent extends EventObject
{
    public static final int NONE = 0;
    public static final int SELECTION = 1;
    public static final int TEXT = 2;
    public static final int FLAG = 3;

    private int type = NONE;
    private Page page;
    private LinkedList items;
    private Point point;
    private boolean opensInspector;
    private boolean popup;
    private String oldText;
    private String newText;
    private boolean oldFlag;
    private boolean newFlag;

    public DropEvent(PageStrip source)
    {
        super(source);
    }

    public void setSelection(LinkedList items, Point point, boolean opensInspector, boolean popup)
    {
        this.type = SELECTION;
        this.items = items;
        if (items.size() == 1)
            this.page = (Page)items.getFirst();
        this.point = point;
        this.opensInspector = opensInspector;
        this.popup = popup;
    }

    public void setTextChange(Page page, String oldText, String newText)
    {
        this.type = TEXT;
        this.page = page;
        this.oldText = oldText;
        this.newText = newText;
    }

    public void setFlagChange(Page page, boolean oldFlag, boolean newFlag)
    {
        this.type = FLAG;
        this.page = page;
        this.oldFlag = oldFlag;
        this.newFlag = newFlag;
    }

    public Component getComponent()
    {
        return (Component)getSource();
    }

    public int getType()
    {
        return type;
    }

    public Page getPage()
    {
        return page;
    }

    public LinkedList getItems()
    {
        return items;
    }

    public Point getPoint()
    {
        return point;
    }

    public boolean opensInspector()
    {
        return opensInspector;
    }

    public boolean isPopup()
    {
        return popup;
    }

    public String getOldText()
    {
        return oldText;
    }

    public String getNewText()
    {
        return newText;
    }

    public boolean getOldFlag()
    {
        return oldFlag;
    }

    public boolean getNewFlag()
    {
        return newFlag;
    }
}
