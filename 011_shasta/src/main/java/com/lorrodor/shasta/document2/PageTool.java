package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.behavior.BehaviorFactory;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class PageTool extends Panel2
{
    public static final String TYPE_NAME = decodeString(toKeyedChars(""));
    public static final String DISPLAY_NAME = com.lorrodor.shasta.resource.ResourceManager.getInstance().
        getString(decodeString(toKeyedChars("")));
    public static final String ALT_TEXT = com.lorrodor.shasta.resource.ResourceManager.getInstance().
        getString(decodeString(toKeyedChars("")));
    public static final Icon ICON = com.lorrodor.shasta.resource.ResourceManager.getInstance().
        loadIcon(decodeString(toKeyedChars("")));

    private LinkedList handlers;
    private LinkedList listeners;

    /**
     * Constructs a new instance of this element
     */
    public PageTool()
    {
        handlers = new LinkedList();
        listeners = new LinkedList();
    }

    @Override
    public void setup(Page page, String value, boolean expand)
    {
        super.setup(page, value, expand);

        if (expand == false)
        {
            addEntry(page, 0, 95);
        }
    }

    //================================================================
    // Element Methods
    //================================================================ 

    /**
     * @return The type of this object
     */
    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    }

    /**
     * @return The display name of this object
     */
    @Override
    public String getDisplayName()
    {
        return DISPLAY_NAME;
    }

    //================================================================
    // Accessor Methods
    //================================================================ 

    /**
     * Gets an iterator for the handlers collection.
     * 
     * @return An iterator object.
     */
    public Iterator getHandlers()
    {
        return handlers.iterator();
    }

    /**
     * Adds a handler to the internal collection.
     * 
     * @param handler The handler reference to add.
     */
    public void addHandler(Handler handler)
    {
        handlers.add(handler);
    }

    /**
     * Removes a handler from the internal collection.
     * 
     * @param handler The handler reference to remove.
     */
    public void removeHandler(Handler handler)
    {
        handlers.remove(handler);
    }

    /**
     * @return An iterator over the listeners
     */
    public Iterator getListeners()
    {
        return listeners.iterator();
    }

    /**
     * Adds a listener to the back of the list
     * 
     * @param listener A reference to the listener to add
     */
    public void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a listener from the list
     * 
     * @param listener A reference to the listener to remove
     */
    public void removeListener(Listener listener)
    {
        listeners.remove(listener);
    }

    //================================================================
    // User Interface Methods
    //================================================================ 

    /**
     * @return The properties object for this item
     */
    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getVView();
    }

    /**
     * @return The actions object for this item
     */
    @Override
    public ContextPopupMenu getActionMenu()
    {
        return BehaviorFactory.getInstance();
    }

    /**
     * @return The icon for this item
     */
    @Override
    public Icon getIcon()
    {
        return ICON;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++) 
        { 
            chars[i] = (char)(chars[i] ^ "U|)|h".charAt(i % 5));
        } 
    
        return new String(chars).intern();
    }

    private static char[] toKeyedChars(String in)
    {
        char[] chars = in.toCharArray();

        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 0x68);
        }

        return chars;
    }
}
