/*
 * Builds the default MainWindow variant by overriding the file menu, the window icons and both
 * toolbar panels, and leaves the tools menu to the inherited implementation. The first group of
 * the file menu mirrors the third button group of DefaultMenuModel. Its remaining thirteen entries
 * are, in order, the buttons of DefaultPopupModel, and each menu and button pair shares one static
 * action instance. Icon names are decoded once at class initialization and looked up through
 * QResourceManager only when getWindowIcons runs.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action7.ColorTool;
import com.lorrodor.shasta.action7.EllipseAction;
import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.action7.ImportImagesAction;
import com.lorrodor.shasta.action7.ImportImagesAction2;
import com.lorrodor.shasta.action7.ImportItemsAction;
import com.lorrodor.shasta.action7.InsertImageAction;
import com.lorrodor.shasta.action7.InsertShapeAction;
import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.action3.PasteAtPointAction;
import com.lorrodor.shasta.action7.OpenImageAction;
import com.lorrodor.shasta.action3.ConnectorAction;
import com.lorrodor.shasta.action7.RectangleAction2;
import com.lorrodor.shasta.action7.RectangleTool;
import com.lorrodor.shasta.actions3.ResizeAction;
import com.lorrodor.shasta.action7.TextTool;
import com.lorrodor.shasta.action7.ViewOptionsAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.ActionMenu;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

public class DefaultMainLayout extends MainWindow {

    /**
     * Decoded icon resource names, read by getWindowIcons at indexes 0, 1 and 2.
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
                // The period-five cycle matches the other layouts, but the keys differ: position 8
                // gives 8 % 5 = 3 and key 18, and position 4 falls through to the default, key 72.
                switch (i % 5) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 72;
                        break;
                }
                // XOR with the same key reverses the encoding; the int result is cast back to
                // char.
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning turns each decoded name into the pooled canonical String.
            names[index] = new String(chars).intern();
        }
        iconNames = names;
    }

    /**
     * Holds eighteen entries in five groups of 5, 3, 2, 3 and 5; ResizeAction,
     * ImportImagesAction2, ConnectorAction, RectangleAction2, RectangleTool and EllipseAction are
     * in this menu but not in CompactMainLayout's.
     */
    @Override
    public ActionMenu createFileMenu() {
        ActionMenu menu = new ActionMenu(fileMenuText);
        menu.setMnemonic(fileMenuMnemonic);
        menu.add(InsertPageAction.instance.createMenuItem());
        menu.add(ResizeAction.instance.createMenuItem());
        menu.add(ImportImagesAction.INSTANCE.createMenuItem());
        menu.add(ImportImagesAction2.instance.createMenuItem());
        menu.add(ImportItemsAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(PasteAtPointAction.instance.createMenuItem());
        menu.add(InsertShapeAction.instance.createMenuItem());
        menu.add(InsertImageAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(ConnectorAction.instance.createMenuItem());
        menu.add(ViewOptionsAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(OpenImageAction.INSTANCE.createMenuItem());
        // The fully qualified name separates action3's InsertShapeAction from the imported action7
        // class of the same simple name.
        menu.add(com.lorrodor.shasta.action3.InsertShapeAction.instance.createMenuItem());
        menu.add(ImportImageAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(TextTool.instance.createMenuItem());
        menu.add(RectangleAction2.INSTANCE.createMenuItem());
        menu.add(RectangleTool.instance.createMenuItem());
        menu.add(EllipseAction.INSTANCE.createMenuItem());
        menu.add(ColorTool.instance.createMenuItem());

        return menu;
    }

    /**
     * Adds the icons in iconNames order 0, 1, 2 and skips any name for which QResourceManager
     * returns null, so the list holds zero to three images and a missing icon does not throw; each
     * name is looked up twice, once for the check and once for the image.
     */
    @Override
    protected List<Image> getWindowIcons() {
        List<Image> icons = new LinkedList<Image>();
        QResourceManager rm = QResourceManager.getInstance();
        if (rm.getImage(iconNames[0]) != null) icons.add(rm.getImage(iconNames[0]).getImage());
        if (rm.getImage(iconNames[1]) != null) icons.add(rm.getImage(iconNames[1]).getImage());
        if (rm.getImage(iconNames[2]) != null) icons.add(rm.getImage(iconNames[2]).getImage());

        return icons;
    }

    /**
     * Each call constructs a new DefaultPopupModel.
     */
    @Override
    protected ToolBarPanel createSecondaryLayout() {
        return new DefaultPopupModel();
    }

    /**
     * Each call constructs a new DefaultMenuModel.
     */
    @Override
    protected ToolBarPanel createPrimaryLayout() {
        return new DefaultMenuModel();
    }
}
