/*
 * Describes a labeled group element that keeps two ordered lists, one of action viewlets and one
 * of document viewlets. Its type id, title, tooltip and default icon are resolved when the class
 * loads: each resource key is passed through toChars and then decode, and all but the id are
 * looked up in QResourceManager. Callers add and remove entries and walk them through the returned
 * iterators. The element also supplies the view switcher's R tool panel and an item popup menu.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.menu.ItemMenus;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Модель многоразмерного списка.
 */
public class MultiListItem extends LabeledGroup {
        
    /**
     * ID goes through the same two-step key transform as the static block's keys, but it is used
     * as the type name directly and is never looked up in the resource manager.
     */
    public static final String ID = decode(toChars(""));
    
    public static final String TITLE;
    public static final String TOOLTIP;
    
    public static final Icon DEFAULT_ICON;
    
    static {
        String id;
        QResourceManager mgr = QResourceManager.getInstance();
        
        // Each key is transformed before lookup; TITLE and TOOLTIP come from getString, while the
        // icon comes from getImage.
        id = decode(toChars(""));
        TITLE = mgr.getString(id);
        
        mgr = QResourceManager.getInstance();
        id = decode(toChars(""));
        TOOLTIP = mgr.getString(id);
        
        mgr = QResourceManager.getInstance();
        id = decode(toChars(""));
        DEFAULT_ICON = mgr.getImage(id);
    }
    
    /**
     * Action viewlets are kept in insertion order. Duplicates are allowed, and removeItem drops
     * only the first equal entry.
     */
    private LinkedList<ActionViewlet> items = new LinkedList();
    /**
     * Document viewlets follow the same rules as items: insertion order, duplicates allowed, and
     * only the first equal entry is removed.
     */
    private LinkedList<DocumentViewlet> observers = new LinkedList();
    
    public MultiListItem() {
        super();
    }
    
//-----------------------------------------------------------------------------    
    @Override
    public void initLabel(Page page, String id, boolean lazyInit) {
        super.initLabel(page, id, lazyInit);
        
        // With lazyInit set, no labels are created here. Only the eager path calls createLabels,
        // with the page and the fixed arguments 0 and 95.
        if (!lazyInit) {
            createLabels(page, 0, 95);
        }
    }
    
//-----------------------------------------------------------------------------    
    @Override
    public String getTypeName() {
        return ID;
    }
    
//-----------------------------------------------------------------------------    
    @Override
    public String getDisplayName() {
        return TITLE;
    }
    
//-----------------------------------------------------------------------------    
    public Iterator iterateItems() {
        // Returns the live list's iterator. Adding or removing items while it is in use makes
        // LinkedList's fail-fast iterator throw ConcurrentModificationException on its next step.
        return items.iterator();
    }
    
//-----------------------------------------------------------------------------
    public void addItem(ActionViewlet item) {
        items.add(item);
    }
    
//-----------------------------------------------------------------------------
    public void removeItem(ActionViewlet item) {
        items.remove(item);
    }
    
//-----------------------------------------------------------------------------
    public Iterator iterateObservers() {
        // Returns the live observer iterator, with the same fail-fast behaviour as iterateItems.
        return observers.iterator();
    }
    
//-----------------------------------------------------------------------------
    public void addObserver(DocumentViewlet observer) {
        observers.add(observer);
    }

//-----------------------------------------------------------------------------
    public void removeObserver(DocumentViewlet observer) {
        observers.remove(observer);
    }
    
//-----------------------------------------------------------------------------    
    @Override
    public ToolPanel getToolPanel() {
        // The tool panel is the R view taken from the ViewSwitcher singleton, not a panel owned by
        // this element.
        return ViewSwitcher.getInstance().getRView();
    }  
    
//-----------------------------------------------------------------------------    
    @Override
    public ContextPopupMenu getPopupMenu() {
        return ItemMenus.create();
    }
    
//-----------------------------------------------------------------------------  
    @Override
    public Icon getIcon() {
        // Always returns the class-wide icon loaded in the static block; there is no per-instance
        // icon here.
        return DEFAULT_ICON;
    }

//-----------------------------------------------------------------------------    
    // Раскодирование строковых ресурсов, первый шаг.
    private static char[] toChars(String s) {
        // Copies the string into a new array. Only a one-character input gets an extra XOR with
        // 0x71 before decode runs; empty or longer inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

//-----------------------------------------------------------------------------    
    // Раскодирование строковых ресурсов, второй шаг.
    private static String decode(char[] chars) {
        // XORs each char in place with a key chosen by its index modulo 5, so the five keys repeat
        // every five chars; for example, index 7 uses the case-2 key. Because XOR is its own
        // inverse, running the same pass twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance, so identity comparisons of the
        // resulting constants match.
        return new String(chars).intern();
    }
}
