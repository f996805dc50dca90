/*
 * Configures a main-window variant whose File menu is a superset of the File menus in
 * SecondaryMenuProfile and TertiaryMenuProfile. It overrides MainWindow's factory hooks to build
 * the Tools and File menus, supply the window icons, and pair itself with PrimaryToolbarLayout and
 * SecondaryToolbarLayout. Each menu is a new UpdatingMenu, labelled and given a mnemonic from
 * inherited fields, then filled in a fixed order from the shared static instance of each action
 * class. Icon names come from a private static array and are resolved through the QResourceManager
 * singleton.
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
import com.lorrodor.shasta.actions3.ImportPagesAction;
import com.lorrodor.shasta.actions3.InsertBlankAction;
import com.lorrodor.shasta.action.document.InsertPageAction;
import com.lorrodor.shasta.action.document.NewDocumentAction;
import com.lorrodor.shasta.action.document.PastePagesAction;
import com.lorrodor.shasta.action.document.PrintAction;
import com.lorrodor.shasta.action.document.RemoveBookmarkAction;
import com.lorrodor.shasta.actions3.ResizeAction;
import com.lorrodor.shasta.action.document.RestartAction;
import com.lorrodor.shasta.action.document.RevertAction;
import com.lorrodor.shasta.action.tool.BatchTaskAction;
import com.lorrodor.shasta.action.tool.CompressTaskAction;
import com.lorrodor.shasta.action.tool.ConsoleAction;
import com.lorrodor.shasta.action.tool.ConvertTaskAction;
import com.lorrodor.shasta.action.tool.ExtractTaskAction;
import com.lorrodor.shasta.action.tool.FormEditorAction;
import com.lorrodor.shasta.action.tool.ImageEditorAction;
import com.lorrodor.shasta.action.tool.LinkEditorAction;
import com.lorrodor.shasta.action.tool.MarkEditorAction;
import com.lorrodor.shasta.action.tool.MergeTaskAction;
import com.lorrodor.shasta.action.tool.SecureTaskAction;
import com.lorrodor.shasta.action.tool.SignTaskAction;
import com.lorrodor.shasta.action.tool.SplitTaskAction;
import com.lorrodor.shasta.action.tool.TextEditorAction;
import com.lorrodor.shasta.action.tool.WatermarkTaskAction;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JSeparator;

public final class PrimaryMenuProfile extends MainWindow {

    /**
     * Builds the Tools menu in three groups: the item from the inherited createPreferencesItem,
     * then nine task actions from batch through signing, then five editors followed by the
     * console, with no separator before it. Separators here are added as JSeparator components,
     * whereas the File menu calls addSeparator.
     */
    @Override
    protected UpdatingMenu createToolsMenu() {
        final UpdatingMenu menu = new UpdatingMenu(toolsMenuText);
        menu.setMnemonic(toolsMenuMnemonic);

        menu.add(createPreferencesItem());

        menu.add(new JSeparator());

        menu.add(BatchTaskAction.instance.createMenuItem());
        menu.add(ConvertTaskAction.instance.createMenuItem());
        menu.add(ExtractTaskAction.instance.createMenuItem());
        menu.add(MergeTaskAction.instance.createMenuItem());
        menu.add(SplitTaskAction.instance.createMenuItem());
        menu.add(WatermarkTaskAction.instance.createMenuItem());
        menu.add(SecureTaskAction.instance.createMenuItem());
        menu.add(CompressTaskAction.instance.createMenuItem());
        menu.add(SignTaskAction.instance.createMenuItem());

        menu.add(new JSeparator());

        menu.add(TextEditorAction.instance.createMenuItem());        
        menu.add(ImageEditorAction.instance.createMenuItem());
        menu.add(MarkEditorAction.instance.createMenuItem());
        menu.add(FormEditorAction.instance.createMenuItem());
        menu.add(LinkEditorAction.instance.createMenuItem());

        menu.add(ConsoleAction.instance.createMenuItem());

        return menu;
    }

    /**
     * Builds the File menu in five groups split by four separators: document creation and
     * properties with page import and paste, page insertion and deletion, bookmarks, export, print
     * and image import, and close through exit. Compared with SecondaryMenuProfile, it only adds
     * ImportPagesAction and PastePagesAction to the first group, and the rest of the order is
     * identical.
     */
    @Override
    public UpdatingMenu createFileMenu() {
        final UpdatingMenu menu = new UpdatingMenu(fileMenuText);
        menu.setMnemonic(fileMenuMnemonic);

        menu.add(NewDocumentAction.instance.createMenuItem());
        menu.add(ResizeAction.instance.createMenuItem());
        menu.add(DocumentPropertiesAction.instance.createMenuItem());
        menu.add(ImportPagesAction.instance.createMenuItem());
        menu.add(PastePagesAction.instance.createMenuItem());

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
        // Names are looked up in index order 0, 2, 1, so the list holds the first name's image,
        // then the third's, then the second's; a LinkedList keeps that insertion order.
        final List<Image> icons = new LinkedList<Image>();
        final QResourceManager manager = QResourceManager.getInstance();
        icons.add(manager.getImage(iconNames[0]).getImage());
        icons.add(manager.getImage(iconNames[2]).getImage());
        icons.add(manager.getImage(iconNames[1]).getImage());
        return icons;
    }

    /**
     * A new secondary panel is constructed on every call rather than cached.
     */
    @Override
    protected ToolBarPanel createSecondaryLayout() {
        return new SecondaryToolbarLayout();
    }

    /**
     * Returns a new PrimaryToolbarLayout, the 28-item toolbar that also carries the import-pages
     * and paste-pages buttons matching this profile's File menu.
     */
    @Override
    protected ToolBarPanel createPrimaryLayout() {
        return new PrimaryToolbarLayout();
    }

    /**
     * getIconImages reads indices 0 to 2 directly, so the array needs at least three entries or
     * that method throws ArrayIndexOutOfBoundsException, and reordering it changes which image
     * sits at each list position.
     */
    private static final String [] iconNames = new String [] {
        "".intern(),
        "".intern(),
        "".intern(),
    };
}
