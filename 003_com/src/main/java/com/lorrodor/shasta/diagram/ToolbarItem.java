/*
 * Describes a labeled group element for a menu panel. Its type id, title, tooltip and default icon
 * are resolved when the class loads, using the same toChars-then-decode key transform and the same
 * QResourceManager lookups. Each instance also carries an icon and a selection flag that callers
 * set and read. getIcon returns only the icon set through setIcon, while the loaded image is
 * exposed separately through getDefaultIcon. The tool panel comes from ToolPanelManager and the
 * popup menu from SettingsMenus.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.SettingsMenus;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.tool.ToolPanelManager;

import javax.swing.Icon;

/**
 * Модель панели меню.
 */
public class ToolbarItem extends LabeledGroup {
    
    public static final String ID = decode(toChars(""));
    
    public static final String TITLE;
    public static final String TOOLTIP;
    
    public static final Icon DEFAULT_ICON;
    
    static {
        String id;
        QResourceManager mgr = QResourceManager.getInstance();
        
        id = decode(toChars(""));
        // TITLE and TOOLTIP are read with getString and the default icon with getImage, each after
        // its key has been transformed.
        TITLE = mgr.getString(id);
        
        mgr = QResourceManager.getInstance();
        id = decode(toChars(""));
        TOOLTIP = mgr.getString(id);
        
        mgr = QResourceManager.getInstance();
        id = decode(toChars(""));
        DEFAULT_ICON = mgr.getImage(id);
    }
    
    /**
     * Null until setIcon is called; getIcon never falls back to DEFAULT_ICON.
     */
    private Icon icon2;
    /**
     * False until setSelected(true) is called; the flag is only stored here and nothing in this
     * class reacts to it.
     */
    private boolean selected;
    
    public ToolbarItem() {
        super();
    }
    
//-----------------------------------------------------------------------------    
    @Override
    public void initLabel(Page page, String id, boolean lazyInit) {
        super.initLabel(page, id, lazyInit);
        
        // Labels are created eagerly only when lazyInit is false, using the page and the fixed
        // arguments 0 and 95.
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
    public Icon getIcon() {
        return icon2;
    }
    
//-----------------------------------------------------------------------------    
    public void setIcon(Icon icon) {
        this.icon2 = icon;
    }

//-----------------------------------------------------------------------------    
    public boolean isSelected() {
        return selected;
    }

//-----------------------------------------------------------------------------    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
//-----------------------------------------------------------------------------    
    @Override
    public ToolPanel getToolPanel() {
        // The panel comes from the ToolPanelManager singleton rather than being owned by this
        // element.
        return ToolPanelManager.getInstance().getToolPanel();
    }   
    
//-----------------------------------------------------------------------------    
    @Override
    public ContextPopupMenu getPopupMenu() {
        return SettingsMenus.create();
    }
    
//-----------------------------------------------------------------------------    
    @Override
    public Icon getDefaultIcon() {
        return DEFAULT_ICON;
    }

//-----------------------------------------------------------------------------    
    // Раскодирование строковых ресурсов, первый шаг.
    private static char[] toChars(String s) {
        // Copies the string into an array. Only a single-character input is XORed with 0x6a before
        // decode; empty or longer inputs are left as they are.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

//-----------------------------------------------------------------------------    
    // Раскодирование строковых ресурсов, второй шаг.
    private static String decode(char[] chars) {
        // Uses the same per-index XOR as the other decoders, with this class's own five keys
        // cycling by index modulo 5; applying it twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded keys share one instance.
        return new String(chars).intern();
    }
}
