/*
 * A tool group that keeps two lists, one of handler entries and one of observer bindings, and
 * links itself to the tools panel and the tools popup menu. Its class id, label, tooltip and icon
 * are static constants built when the class loads. Each name is made from a literal by toXorChars
 * and then xorCharsToString, and every name except the id is then looked up through the resource
 * manager. A tool created fresh, rather than loaded, adds one new item to its parent.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.menu2.ToolsMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class EventTool extends ToolGroup {

    /**
     * The serializing flag separates loading from fresh creation: during loading no default item
     * is added, so only a freshly created tool gets one, with the arguments 0 and 95.
     */
    public void initialize(Page parent, String index, boolean serializing) {
        super.initialize(parent, index, serializing);
        if (!serializing)
            this.addNewItem(parent, 0, 95);

    }

    /**
     * Returned by getClassName; unlike the other constants, it is not passed through the resource
     * manager.
     */
    public static final String ID = xorCharsToString(toXorChars(""));
    
    public static final String LABEL;
    public static final String TOOLTIP;
    public static final Icon ICON;
    
    static {
        // The loop is a three-step state machine driven by switchParam. The first pass (-1, the
        // default branch) sets the label, the next (0) sets the tooltip, and the last (1) loads
        // the icon, after which the labeled break ends the loop. Each pass converts the current
        // literal and uses the result as a resource key.
        QResourceManager resources = QResourceManager.getInstance();        
        String element = "";        
        int switchParam = -1;
        String label = null;
        String tooltip = null;
        Icon icon = null;
        decode:
        do {
            int slot = switchParam;
            String decoded = xorCharsToString(toXorChars(element));
            switch (slot) {
                case 0:
                    tooltip = resources.getString(decoded);
                    resources = QResourceManager.getInstance();                    
                    element = "";                    
                    switchParam = 1;
                    break;
                case 1:
                    icon = resources.getImage(decoded);
                    break decode;
                default:
                    label = resources.getString(decoded);
                    resources = QResourceManager.getInstance();                    
                    element = "";                    
                    switchParam = 0;                    
                    break;
            }
        } while (true);
        LABEL = label;
        TOOLTIP = tooltip;
        ICON = icon;
    }

    public String getClassName() {
        return ID;
    }

    public String getDefaultName() {
        return LABEL;
    }

    /** Contains ItemEntries */
    private LinkedList handlers = new LinkedList();

    /** Contains Bindings */
    private LinkedList observers = new LinkedList();

    /** Access to the handlers */
    public Iterator iterateHandlers() {
        // Returns an iterator over the live list. Adding or removing a handler while iterating
        // makes the next call to next throw ConcurrentModificationException.
        return handlers.iterator();
    }

    /**
     * Duplicates are allowed, so the same entry added twice appears twice.
     */
    public void addHandler(ItemEntry entry) {
        handlers.add(entry);
    }

    public void removeHandler(ItemEntry entry) {
        // Removes only the first entry equal to the argument; if there is none, the list is
        // unchanged.
        handlers.remove(entry);
    }

    /** Access to the observers */
    public Iterator iterateObservers() {
        return observers.iterator();
    }

    public void addObserver(Binding binding) {
        observers.add(binding);
    }

    /**
     * Like removeHandler, removes only the first equal binding.
     */
    public void removeObserver(Binding binding) {
        observers.remove(binding);
    }     

    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getToolsPanel();
    }

    public ContextPopupMenu getSelectionModel() {
        return ToolsMenu.getInstance();
    }

    public Icon getSelectedIcon() { 
        return ICON;
    }

    /**
     * Copies the string into a new array. A one-character string is XORed with 0x3a by postProc
     * before it reaches xorCharsToString, which XORs index 0 with 88 (0x58), so such a character
     * gets a net mask of 0x62.
     */
    private static char[] toXorChars(String str) {
        char[] preChars = str.toCharArray();
        postProc(preChars);
        return preChars;
    }

    private static void postProc(char[] chars) {
        if (chars.length == 1)
            chars[0] ^= 0x3a;
    }

    /**
     * XORs each character in place with a mask picked by index % 5, giving 88, 34, 21, 46 or 58.
     * For example, index 7 gives 7 % 5 = 2, so its mask is 21. The result is interned, so equal
     * names share one String instance.
     */
    private static String xorCharsToString(char[] chars) {
        int charsSize = chars.length;
        for (int index = 0; charsSize > index; index++) {            
            int mask;
            char ch = chars[index];
            switch (index % 5) {
                case 0:
                    mask = 88;
                break;
                case 1:
                    mask = 34;
                break;
                case 2:
                    mask = 21;
                break;
                case 3:
                    mask = 46;
                break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char)(ch ^ mask);
        }
        return (new String(chars)).intern();
    }
}
