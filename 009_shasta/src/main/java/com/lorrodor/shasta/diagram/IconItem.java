/*
 * Specializes LabelledContainer with its own type name, description, tool panel, popup menu and
 * large icon, and adds an Icon and a selection flag that it only stores for callers. initialize
 * runs the container setup and then, for items that do not autosize, calls buildLayout with fixed
 * arguments.
 */
package com.lorrodor.shasta.diagram;

import javax.swing.Icon;

import com.lorrodor.shasta.menu.BasicPopupMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

public class IconItem
    extends LabelledContainer {

    public static final String TYPE_NAME = unscrambleString(scrambleChars(
            ""));

    public static final String DESCRIPTION2 = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars("")));

    public static final String DISPLAY_NAME = ResourceManager
            .getInstance().getString(unscrambleString(scrambleChars("")));

    public static final Icon DEFAULT_ICON = ResourceManager.getInstance().loadIcon(unscrambleString(scrambleChars("")));

    private Icon icon;

    private boolean selected;


    /////////////////////////////////////////////////////////////////////

    @Override
    public void initialize(
            Page node,
            String text,
            boolean autosize) {

        // The container setup runs first, so the embedded text element already exists when
        // buildLayout is called; autosized items skip buildLayout.
        super.initialize(node, text, autosize);

        if (!autosize) {
            buildLayout(node, 0, 95);
        }
    }


    /////////////////////////////////////////////////////////////////////
    
    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }
    
    @Override
    public String getDescription() {
        // Returns DESCRIPTION2 rather than LabelledContainer.DESCRIPTION, and
        // LabelledContainer.getTitle compares against whatever getDescription() returns.
        return DESCRIPTION2;
    }


    public Icon getIcon() {
        return icon;
    }


    /**
     * Only stores the icon; getLargeIcon still returns DEFAULT_ICON whatever is set here.
     */
    public void setIcon(
            Icon icon) {
        this.icon = icon;
    }


    public boolean getSelected() {
        return selected;
    }


    public void setSelected(
            boolean selected) {
        this.selected = selected;
    }


    @Override
    public ToolBarPanel getToolPanel() {
        // The tool panel and popup menu come from shared singletons, so every IconItem hands out
        // the same instances.
        return ViewSwitcher.getInstance().getPView();
    }


    @Override
    public ContextPopupMenu getPopupMenu() {
        return BasicPopupMenu.getInstance();
    }


    @Override
    public Icon getLargeIcon() {
        return DEFAULT_ICON;
    }


    private static char[] scrambleChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 28;
        }

        return chars;
    }


    /**
     * Same position-modulo-5 XOR as the other diagram classes, with this class's own masks,
     * returning an interned string.
     */
    private static String unscrambleString(char[] chars) {

        for (int i = 0, nc = chars.length; i < nc; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 0x0E;
                    break;
                case 1:
                    mask = 0x28;
                    break;
                case 2:
                    mask = 0x6D;
                    break;
                case 3:
                    mask = 0x60;
                    break;
                default:
                    mask = 0x1C;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
}
