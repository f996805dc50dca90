/*
 * A tool group with an optional custom icon and a selected flag, linked to the help panel and the
 * shape tool popup menu. Its id, label, tooltip and icon are built once when the class loads. Each
 * comes from a literal passed through toXorChars and xorCharsToString, and all but the id are then
 * looked up through the resource manager. A default item is added only when the tool is created,
 * not when it is deserialized.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu2.ShapeToolMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;

import javax.swing.Icon;

public class ToolItem extends ToolGroup {

    /**
     * Only stored and returned; getSelectedIcon returns the class-wide ICON, not this value.
     */
    private Icon customIcon;

    private boolean selected;

    /**
     * When serializing is false, the base initialization runs first and then one new item is added
     * to the parent with the arguments 0 and 95.
     */
    public void initialize(Page parent, String index, boolean serializing) {
        super.initialize(parent, index, serializing);
        if (!serializing)
            this.addNewItem(parent, 0, 95);

    }

    /**
     * Returned by getClassName; unlike the label, tooltip and icon, the converted string is used
     * directly, not as a resource key.
     */
    public static final String ID = xorCharsToString(toXorChars(""));

    public static final String LABEL;
    public static final String TOOLTIP;
    public static final Icon ICON;

    static {
        // Three passes driven by switchParam: -1 loads the label string, 0 the tooltip string and
        // 1 the icon, and then the labeled break leaves the loop. Each pass converts the current
        // literal before using it as a resource key.
        QResourceManager r = QResourceManager.getInstance();
        String element = "";
        int switchParam = -1;
        String label = null;
        String tooltip = null;
        Icon icon = null;
        decode:
        do {
            String elementEnc = xorCharsToString(toXorChars(element));
            switch (switchParam) {
                case 0:
                    tooltip = r.getString(elementEnc);
                    r = QResourceManager.getInstance();
                    element = "";
                    switchParam = 1;
                    break;
                case 1:
                    icon = r.getImage(elementEnc);
                    break decode;
                default:
                    label = r.getString(elementEnc);
                    r = QResourceManager.getInstance();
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
     
    public Icon getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(Icon icon) {
        this.customIcon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getHelpPanel();
    }

    public ContextPopupMenu getSelectionModel() {
        return ShapeToolMenu.getInstance();
    }

    public Icon getSelectedIcon() { 
        return ICON;
    }

    /**
     * Copies the string into a new array. A one-character input is first XORed with 0x78 by
     * postProc; combined with the index-0 mask of 89 (0x59), that character gets a net mask of
     * 0x21.
     */
    private static char[] toXorChars(String str) {
        char[] preChars = str.toCharArray();
        postProc(preChars);
        return preChars;
    }

    private static void postProc(char[] chars) {
        if (chars.length == 1)
            chars[0] ^= 0x78;
    }

    /**
     * XORs each character in place with a mask picked by index % 5: 89, 81, 28, 50 or 120. For
     * example, index 9 gives 9 % 5 = 4, so its mask is 120. The result is interned.
     */
    private static String xorCharsToString(char[] chars) {
        int charsSize = chars.length;
        for (int index = 0; charsSize > index; index++) {
            int mask;
            char ch = chars[index];
            switch (index % 5) {
                case 0:
                    mask = 89;
                break;
                case 1:
                    mask = 81;
                break;
                case 2:
                    mask = 28;
                break;
                case 3:
                    mask = 50;
                break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char)(ch ^ mask);
        }
        return (new String(chars)).intern();
    }
}
