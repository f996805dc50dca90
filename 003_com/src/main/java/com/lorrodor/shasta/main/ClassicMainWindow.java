/*
 * Configures the classic main window on ColorValue in the same way as AlternateMainWindow, but
 * with its own decode masks, a larger insert menu and the Classic bar models. It does not override
 * createSecondMenu, so whatever the superclass gives for that menu stays in use. The window icons
 * are handed over in a different index order from the alternate variant.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.export.ImportItemsAction;
import com.lorrodor.shasta.export.ImportXmlAction;
import com.lorrodor.shasta.action3.InsertLbAction;
import com.lorrodor.shasta.action3.InsertMbAction;
import com.lorrodor.shasta.action3.InsertNbAction;
import com.lorrodor.shasta.action3.ElementFactoryAction;
import com.lorrodor.shasta.action3.ImportAction;
import com.lorrodor.shasta.action3.InsertPanelAction;
import com.lorrodor.shasta.action3.CaptureAreaAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.RefreshingMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

public class ClassicMainWindow extends ColorValue {
    /**
     * Holds the three decoded icon resource names, indexed in the order of the encoded literals
     * and read by getWindowIcons.
     */
    private static final String[] iconNames;

    // Icon resource names are stored XOR-encoded and decoded once at class load.
    static {
        String[] encoded = {"", "", ""};
        iconNames = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The cycle has the same five-position period as in AlternateMainWindow but
                // different masks; for example, position 8 gives 8 % 5 = 3 and so mask 11.
                switch (pos % 5) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                // Applying the same XOR mask a second time restores the character, so decoding
                // reuses the encoding step.
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning makes equal decoded names share one canonical String instance.
            iconNames[index] = new String(chars).intern();
        }
    }

    @Override
    protected RefreshingMenu createToolBar() {
        // This returns a menu, not a bar, titled from toolBarTitle and holding the item-import and
        // XML-import entries.
        RefreshingMenu toolBar = new RefreshingMenu(toolBarTitle);
        toolBar.add(ImportItemsAction.instance.createMenuItem());
        toolBar.add(ImportXmlAction.instance.createMenuItem());
        return toolBar;
    }

    @Override
    public RefreshingMenu createMenuBar() {
        // There are five groups split by separators. Compared with AlternateMainWindow, this menu
        // adds InsertPageAction2, a connector entry and the Kb, element-factory and Lb inserts,
        // and it has no MultiInsertAction.
        RefreshingMenu menu = new RefreshingMenu(menuLabel);
        menu.setMnemonic(menuMnemonic);
        menu.add(com.lorrodor.shasta.action3.InsertPageAction.instance.createMenuItem());
        menu.add(com.lorrodor.shasta.action3.InsertPageAction2.instance.createMenuItem());
        menu.add(com.lorrodor.shasta.action3.ImportFilesAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(com.lorrodor.shasta.action.insert.InsertFrameAction.instance.createMenuItem());
        menu.add(InsertPanelAction.instance.createMenuItem());
        menu.add(CaptureAreaAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(com.lorrodor.shasta.action3.InsertConnectorAction.instance.createMenuItem());
        menu.add(com.lorrodor.shasta.action3.HighlightAction.instance.createMenuItem());
        menu.addSeparator();
        menu.add(com.lorrodor.shasta.action3.InsertImageAction.instance.createMenuItem());
        menu.add(com.lorrodor.shasta.action3.InsertTextAction.instance.createMenuItem());
        menu.add(ImportAction.instance.createMenuItem());
        menu.addSeparator();
        // The last group runs Mb, Kb, element factory, Lb, Nb, the same order as the end of
        // ClassicToolBarModel.
        menu.add(InsertMbAction.instance.createMenuItem());
        menu.add(com.lorrodor.shasta.action3.InsertKbAction.instance.createMenuItem());
        menu.add(ElementFactoryAction.instance.createMenuItem());
        menu.add(InsertLbAction.instance.createMenuItem());
        menu.add(InsertNbAction.instance.createMenuItem());
        return menu;
    }

    @Override
    protected List<Image> getWindowIcons() {
        // The order here is index 0, then 2, then 1, unlike the alternate window's 2, 1, 0; the
        // LinkedList keeps that order.
        List<Image> images = new LinkedList<Image>();
        QResourceManager resourceManager = QResourceManager.getInstance();
        images.add(resourceManager.getImage(iconNames[0]).getImage());
        images.add(resourceManager.getImage(iconNames[2]).getImage());
        images.add(resourceManager.getImage(iconNames[1]).getImage());
        return images;
    }

    @Override
    protected BaseToolBar createToolBarModel() {
        // A new model is built on each call, so windows do not share bar instances.
        return new ClassicToolBarModel();
    }

    @Override
    protected BaseToolBar createMenuModel() {
        return new ClassicMenuModel();
    }
}
