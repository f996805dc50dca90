/*
 * Turns the images picked in an ImageListDialog into new pages, one per image, each holding a
 * hidden SlideViewlet inside a SlideGroup. Pages go in selection order after the current page, or
 * at the end when no page is current. All inserted pages are recorded in one ListUndoableEdit. The
 * container is notified once after the loop, and the first new page is published through
 * EventDispatcher.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.picker.ImageListDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageEntry;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class ImportImagesAction extends BaseAction {

    public static ImportImagesAction INSTANCE;

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        // Created after strings is filled, since the constructor reads all four entries.
        INSTANCE = new ImportImagesAction();
    }

    private ImportImagesAction() {
        super(strings[3], null);
        setShortDescription(QResourceManager.getInstance().getString(strings[1]));
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean skip = ElementAction.skipChecks;
        logExecution();
        ItemGroup container = getActiveSession();
        if (container == null) {
            return;
        }
        ImageListDialog dialog = new ImageListDialog(Application.getInstance().getFrame(), true);
        // The dialog is given the container's width and height as its display size.
        dialog.setDisplaySize(new Dimension(container.getWidth(), container.getHeight()));
        if (dialog.showModal()) {
            // Insertion index: after the current page, or the end of the container when none is
            // current; with five pages and no current page the images fill positions 5, 6 and so
            // on.
            int index = -1;
            Page page = getCurrentSettings();
            if (page == null) {
                index = container.getChildCount();
                if (skip) {
                    index = container.indexOfChild(page) + 1;
                }
            } else
                index = container.indexOfChild(page) + 1;
            Document2 project = container.getHostPanel();
            Vector items = dialog.getItems();
            // An empty selection returns before any edit is begun.
            if (items.size() == 0) {
                return;
            }
            // The edit starts from the container and receives each inserted page through addChange
            // before commit, so the whole import is recorded as one list edit.
            ListUndoableEdit edit = new ListUndoableEdit(this);
            edit.begin(container);
            Page resultPage = null;
            fill:
            {
                for (int c = 0; c < items.size(); c++) {
                    ImageEntry info = ((ImageEntry) items.elementAt(c));
                    String name = info.getFile().getName();
                    // Each image is centred unless its entry is selected, in which case it is
                    // stretched.
                    DisplayMode layout = DisplayMode.CENTER;
                    if (skip)
                        break fill;
                    if (info.isSelected()) {
                        layout = DisplayMode.STRETCH;
                    }
                    SlideViewlet item = new SlideViewlet();
                    item.initFromContext((DocumentItem) project);
                    item.setHidden(true);
                    item.setName(name);
                    // The image is registered with the project under its file name, and the value
                    // that addImage returns is what the item holds.
                    item.setImage(project.addImage(info.getImage(), name));
                    SlideGroup group = new SlideGroup();
                    group.initFromContext((DocumentItem) project);
                    group.setLayout2(layout);
                    group.addItem(item);
                    Page newPage = new Page();
                    newPage.initFromContext((DocumentItem) container.getHostPanel());
                    newPage.loadStyle();
                    newPage.attachBox(group);
                    // Post-incrementing keeps the pages in the order the dialog listed them.
                    container.insertChild(newPage, index++);
                    // The first page inserted is the one published as the result.
                    if (resultPage == null) {
                        resultPage = newPage;
                    }
                    edit.addChange(newPage);
                }
                // Runs once, after every page is in place, so listeners see a single container
                // update.
                project.setLoaded(true);
                DocumentManager.getInstance().notifyUpdated(container);
                EventDispatcher.getInstance().setValue(this, resultPage);
            }
            edit.commit();
        }
        dialog.dispose();
        dialog = null;
    }

    @Override
    public boolean isApplicable() {
        // Unlike the element actions, this needs no current page, only editing enabled.
        return isEditingEnabled();
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
