/*
 * Keeps two separate registries on a labelled diagram container, one of ItemRef entries and one of
 * ItemBinding entries, each reached through add, remove and an iterator over the live list. Its
 * name, description, tooltip and icon are static values set once when the class loads, through
 * decodeChars and the shared ResourceManager. The tool panel and popup menu are taken from
 * application-wide singletons rather than built per instance.
 */
package com.lorrodor.shasta.diagram;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

/**
 * A labelled container that keeps lists of item references and item bindings.
 */
public
class ListenerSource
        extends LabelledContainer
{
    public static final String name = decodeChars(toChars("")); //$NON-NLS-1$
    public static final String description = ResourceManager.getInstance().getString(decodeChars(toChars(""))); //$NON-NLS-1$
    public static final String tooltip = ResourceManager.getInstance().getString(decodeChars(toChars(""))); //$NON-NLS-1$
    public static final Icon icon = ResourceManager.getInstance().loadIcon(decodeChars(toChars(""))); //$NON-NLS-1$

    /** Registered item references. */
    private LinkedList changeListeners;

    /** Registered item bindings. */
    private LinkedList eventListeners;

    public
    ListenerSource()
    {
        super();

        // Both lists are created here, so the add, remove and get methods never meet a null list.
        changeListeners = new LinkedList();

        eventListeners = new LinkedList();
    }

    @Override
    public void initialize(Page pageNode, String itemText, boolean recursiveFlag)
    {
        super.initialize(pageNode, itemText, recursiveFlag);

        // Layout is built only when recursiveFlag is false; with true, only the superclass
        // initialization runs.
        if (recursiveFlag == false)
        {
            buildLayout(pageNode, 0, 95);
        }
    }

    @Override
    public String getName()
    {
        return(name);
    }

    @Override
    public String getDescription()
    {
        return(description);
    }

    /**
     * The iterators run over the live lists, so adding or removing while iterating makes the
     * LinkedList iterator throw ConcurrentModificationException. The same entry can be added
     * twice, and remove drops only the first equal entry.
     */
    public Iterator getChangeListeners() { return(changeListeners.iterator()); }
    public void addChangeListener(ItemRef listener) { changeListeners.add(listener); }
    public void removeChangeListener(ItemRef listener) { changeListeners.remove(listener); }

    public Iterator getEventListeners() { return(eventListeners.iterator()); }
    public void addEventListener(ItemBinding listener) { eventListeners.add(listener); }
    public void removeEventListener(ItemBinding listener) { eventListeners.remove(listener); }

    /**
     * @return the settings tool bar
     */
    @Override
    public ToolBarPanel getToolPanel()
    {
        return(ViewSwitcher.getInstance().getRView());
    }

    /**
     * @return the settings popup menu
     */
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return(com.lorrodor.shasta.menu2.ToolsMenu.getInstance());
    }

    @Override
    public Icon getIcon()
    {
        return(icon);
    }

    /**
     * A one-character input gets one extra XOR with the mask that decodeChars uses at positions 4,
     * 9, 14 and so on; longer input is left unchanged. The array is modified in place and
     * returned.
     */
    private static
    char[] toChars(final String s)
    {
        final char[] chars;

        chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char) 0x7A;
        }

        return (chars);
    }

    /**
     * Each character is XORed in place with one of five mask values picked by index % 5, so
     * positions 0, 5 and 10 share a mask, 1, 6 and 11 the next, and so on. The result is interned,
     * so equal results from separate calls are the same String instance.
     */
    private static
    String decodeChars(final char[] chars)
    {
        int index, length;

        length = chars.length;
        for (index = 0; index < length; index++)
        {
            switch ((index % 5))
            {
                case 0:
                    chars[index] ^= 0x67;
                    break;

                case 1:
                    chars[index] ^= 0x3E;
                    break;

                case 2:
                    chars[index] ^= 0x31;
                    break;

                case 3:
                    chars[index] ^= 0x2B;
                    break;

                default:
                    chars[index] ^= 0x7A;
                    break;
            }
        }

        return (new String(chars).intern());
    }
}
