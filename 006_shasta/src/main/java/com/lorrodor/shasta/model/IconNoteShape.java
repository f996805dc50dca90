/*
 * Specializes NoteShape with a fixed type name, a display name and description read from
 * QResourceManager, and a default icon. When initialized collapsed it adds one tab button through
 * the inherited addNewChild. It also stores a custom icon and a locked flag that only their own
 * getters and setters touch. The resource-backed constants are filled in the static block at class
 * load, so the resource manager must be usable before this class is first used.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BasicPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import javax.swing.Icon;

/**
 * A note shape shown with an icon.
 */
public class IconNoteShape extends NoteShape {

    /*
     * constants
     */
    public static final String TYPE_NAME = xorDecode(toXorChars("")),
        DISPLAY_NAME, DESCRIPTION;
    public static final Icon DEFAULT_ICON;

    /*
     * params
     */
    private Icon customIcon;
    private boolean locked;


    public IconNoteShape() {
        super();
    }

    @Override
    public void initialize(Page refresh, String label, boolean expanded) {
        super.initialize(refresh, label, expanded);
        
        // a collapsed note gets a default tab button
        if (!expanded) {
            // The numbers are passed to the new button as its x and y position; expanded notes get
            // no button here.
            addNewChild(refresh, 0, 95);
        }
    }

    @Override
    public String getClassName() {
        return TYPE_NAME;
    }

    @Override
    public String getDefaultName() {
        return DISPLAY_NAME;
    }

    public Icon getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(Icon param) {
        this.customIcon = param;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean param) {
        this.locked = param;
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getHelpPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return BasicPopupMenu.getInstance();
    }

    @Override
    public Icon getIcon() {
        // Always the class-wide default icon: customIcon is not consulted, and this replaces the
        // icon NoteShape would return.
        return DEFAULT_ICON;
    }


    static {
        QResourceManager resources = QResourceManager.getInstance();
        DISPLAY_NAME = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        DESCRIPTION = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        DEFAULT_ICON = resources.getImage(xorDecode(toXorChars("")));
    }
    
    
    private static char[] toXorChars(final String param) {
        char[] chars = param.toCharArray();
        // A one-character input is XORed here first and then again by xorDecode; longer inputs
        // pass through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '{');
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        final char[] b = chars;
        // Each character is XORed in place with one of five keys chosen by index mod 5, changing
        // the array passed in.
        for (int j = 0; j < b.length; j++) {
            int key;
            switch (j % 5) {
            case 0:
                key = 66;
                break;
            case 1:
                key = 72;
                break;
            case 2:
                key = 119;
                break;
            case 3:
                key = 58;
                break;
            default:
                key = 123;
                break;
            }
            b[j] = (char) (b[j] ^ key);
        }
        return new String(b).intern();
    }
}
