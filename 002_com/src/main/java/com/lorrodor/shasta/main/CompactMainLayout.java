/*
 * Builds a compact variant of MainWindow by overriding its factory hooks for the tools menu, the
 * file menu, the window icons and two toolbar panels. The primary panel is CompactMenuModel and
 * the secondary one is CompactPopupModel. Every menu entry and toolbar button comes from a shared
 * static action instance, so one action can back both a menu item here and a button in a panel.
 * Icon resource names are decoded once, when the class initializes, and getWindowIcons later looks
 * them up through QResourceManager.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action7.ColorTool;
import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.action7.ImportImagesAction;
import com.lorrodor.shasta.action7.ImportItemsAction;
import com.lorrodor.shasta.action7.InsertImageAction;
import com.lorrodor.shasta.action7.InsertShapeAction;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action7.OpenImageAction;
import com.lorrodor.shasta.action7.TextTool;
import com.lorrodor.shasta.action7.ViewOptionsAction;
import com.lorrodor.shasta.action.tools.ToolAction;
import com.lorrodor.shasta.action8.PageSoundAction;
import com.lorrodor.shasta.action.tools.ToolAction12;
import com.lorrodor.shasta.action7.PolygonAction;
import com.lorrodor.shasta.action7.RectangleAction;
import com.lorrodor.shasta.menu.RectangleToolMenuItem;
import com.lorrodor.shasta.action.tools.ToolAction6;
import com.lorrodor.shasta.action.tools.ToolAction7;
import com.lorrodor.shasta.action.tools.ToolAction8;
import com.lorrodor.shasta.menu.SelectionAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.ActionMenu;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JSeparator;

public class CompactMainLayout extends MainWindow {

    /**
     * Holds the decoded icon resource names; getWindowIcons reads indexes 0, 1 and 2, so the array
     * must keep at least three entries in that order.
     */
    private static final String[] iconNames;

    // Icon resource names are stored XOR-encoded.
    static {
        String[] encoded = { "", "", "" };
        String[] names = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles with period five over character positions: position 7 gives 7 % 5
                // = 2 and key 126, and position 10 wraps to case 0 and key 21.
                switch (i % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 127;
                        break;
                }
                // Applying XOR with the same key twice restores the character, so this one step is
                // enough to decode; the cast is needed because the XOR is computed as an int.
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning turns each decoded name into the pooled canonical String.
            names[index] = new String(chars).intern();
        }
        // The static field is assigned only after every entry has been decoded.
        iconNames = names;
    }

    /**
     * Each entry comes from createMenuItem on a shared singleton; InsertImageAction and
     * OpenImageAction also appear in createFileMenu, so one action instance backs an item in both
     * menus.
     */
    @Override
    protected ActionMenu createToolsMenu() {
        ActionMenu menu = new ActionMenu(toolsMenuText);
        menu.setMnemonic(toolsMenuMnemonic);
        menu.add(ToolAction.instance.createMenuItem());
        menu.add(InsertImageAction.instance.createMenuItem());
        menu.add(PolygonAction.instance.createMenuItem());
        menu.add(RectangleAction.instance.createMenuItem());
        menu.add(RectangleToolMenuItem.instance.createMenuItem());
        menu.add(ToolAction6.instance.createMenuItem());
        // This separator is a JSeparator component rather than addSeparator as in createFileMenu;
        // it splits the twelve tool entries into two groups of six.
        menu.add(new JSeparator());
        menu.add(ToolAction7.instance.createMenuItem());
        menu.add(ToolAction8.instance.createMenuItem());
        menu.add(SelectionAction.instance.createMenuItem());
        menu.add(OpenImageAction.INSTANCE.createMenuItem());
        menu.add(PageSoundAction.instance.createMenuItem());
        menu.add(ToolAction12.instance.createMenuItem());
        return menu;
    }

    /**
     * The first group matches the third button group of CompactMenuModel, and the nine entries
     * after it are, in order, the buttons of CompactPopupModel, so keeping menu and toolbars in
     * step means editing both.
     */
    @Override
    public ActionMenu createFileMenu() {
        ActionMenu menu = new ActionMenu(fileMenuText);
        menu.setMnemonic(fileMenuMnemonic);
        menu.add(ImportItemsAction.instance.createMenuItem());
        menu.add(ImportImagesAction.INSTANCE.createMenuItem());
        menu.add(InsertPageAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(PasteAtPointAction.instance.createMenuItem());
        menu.add(InsertShapeAction.instance.createMenuItem());
        menu.add(InsertImageAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(ViewOptionsAction.instance.createMenuItem());
        menu.add(OpenImageAction.INSTANCE.createMenuItem());
        // The fully qualified name is required because the import of action7's InsertShapeAction
        // already takes the simple name; these are two distinct classes.
        menu.add(com.lorrodor.shasta.action3.InsertShapeAction.instance.createMenuItem());
        menu.add(ImportImageAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(TextTool.instance.createMenuItem());
        menu.add(ColorTool.instance.createMenuItem());

        return menu;
    }

    /**
     * Returns the icons in the order iconNames[1], [0], [2]; each lookup is dereferenced directly,
     * so every name must resolve to an image, or this method throws NullPointerException.
     */
    @Override
    protected List<Image> getWindowIcons() {
        List<Image> icons = new LinkedList<Image>();
        QResourceManager rm = QResourceManager.getInstance();
        icons.add(rm.getImage(iconNames[1]).getImage());
        icons.add(rm.getImage(iconNames[0]).getImage());
        icons.add(rm.getImage(iconNames[2]).getImage());

        return icons;
    }

    /**
     * Each call constructs a new CompactPopupModel, whose buttons are built in its constructor.
     */
    @Override
    protected ToolBarPanel createSecondaryLayout() {
        return new CompactPopupModel();
    }

    /**
     * Each call constructs a new CompactMenuModel.
     */
    @Override
    protected ToolBarPanel createPrimaryLayout() {
        return new CompactMenuModel();
    }
}
