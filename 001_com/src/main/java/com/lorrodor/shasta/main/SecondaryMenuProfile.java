/*
 * Configures a main-window variant with a reduced File menu and the alternate toolbars. It
 * overrides MainWindow's hooks to build the File menu, supply the window icons, and create
 * AlternateToolbarLayout and AlternateSecondaryToolbarLayout as its primary and secondary panels.
 * It does not override createToolsMenu, so its Tools menu comes from the inherited implementation,
 * unlike the other two profiles.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.document.AddBookmarkAction;
import com.lorrodor.shasta.action.document.CloseAction;
import com.lorrodor.shasta.action.document.CloseAllAction;
import com.lorrodor.shasta.action.document.DeletePageAction;
import com.lorrodor.shasta.action.document.DocumentPropertiesAction;
import com.lorrodor.shasta.action.document.ExitAction;
import com.lorrodor.shasta.action.document.ExportAction;
import com.lorrodor.shasta.actions3.ImportImageAction;
import com.lorrodor.shasta.actions3.InsertBlankAction;
import com.lorrodor.shasta.action.document.InsertPageAction;
import com.lorrodor.shasta.action.document.NewDocumentAction;
import com.lorrodor.shasta.action.document.PrintAction;
import com.lorrodor.shasta.action.document.RemoveBookmarkAction;
import com.lorrodor.shasta.actions3.ResizeAction;
import com.lorrodor.shasta.action.document.RestartAction;
import com.lorrodor.shasta.action.document.RevertAction;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

public final class SecondaryMenuProfile extends MainWindow {

    /**
     * Uses the same five groups and order as PrimaryMenuProfile's File menu, minus
     * ImportPagesAction and PastePagesAction in the first group. The label and mnemonic come from
     * inherited fields.
     */
    @Override
    public UpdatingMenu createFileMenu() {
        UpdatingMenu menu = new UpdatingMenu(fileMenuText);
        menu.setMnemonic(fileMenuMnemonic);

        menu.add(NewDocumentAction.instance.createMenuItem());
        menu.add(ResizeAction.instance.createMenuItem());
        menu.add(DocumentPropertiesAction.instance.createMenuItem());

        menu.addSeparator();

        menu.add(InsertPageAction.instance.createMenuItem());
        menu.add(InsertBlankAction.instance.createMenuItem());
        menu.add(DeletePageAction.instance.createMenuItem());

        menu.addSeparator();

        menu.add(AddBookmarkAction.instance.createMenuItem());
        menu.add(RemoveBookmarkAction.instance.createMenuItem());

        menu.addSeparator();
        menu.add(ExportAction.instance.createMenuItem());
        menu.add(PrintAction.instance.createMenuItem());
        menu.add(ImportImageAction.instance.createMenuItem());            

        menu.addSeparator();
        menu.add(CloseAction.instance.createMenuItem());
        menu.add(CloseAllAction.instance.createMenuItem());                  
        menu.add(RevertAction.instance.createMenuItem());
        menu.add(RestartAction.instance.createMenuItem());
        menu.add(ExitAction.instance.createMenuItem());

        return menu;
    }

    /**
     * Returns the List of icons for MainWindow.
     */
@Override
    protected List<Image> getIconImages() {
        // Adds the images for indices 2, 1 and 0 in that order, reversing the array rather than
        // using the 0, 2, 1 order of the other two profiles, so the first list entry here is the
        // third name's image.
        final List<Image> icons = new LinkedList<Image>();
        final QResourceManager manager = QResourceManager.getInstance();

        icons.add(manager.getImage(iconNames[2]).getImage());
        icons.add(manager.getImage(iconNames[1]).getImage());
        icons.add(manager.getImage(iconNames[0]).getImage());

        return icons;
    }

    /**
     * Builds a new panel per call. Its buttons match SecondaryToolbarLayout, so among the toolbars
     * only the primary one differs in content from PrimaryMenuProfile's choice.
     */
    @Override
    protected ToolBarPanel createSecondaryLayout() {
        return new AlternateSecondaryToolbarLayout();
    }

    @Override
    protected ToolBarPanel createPrimaryLayout() {
        return new AlternateToolbarLayout();
    }

    /**
     * getIconImages reads all three slots by index, so the array must keep at least three entries.
     */
    private static final String [] iconNames = new String [] {
        "".intern(),
        "".intern(),
        "".intern(),
    };
}
