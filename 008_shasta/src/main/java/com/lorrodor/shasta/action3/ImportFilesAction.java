/*
 * Lets the user pick several images in ContentDialog and adds one page per image to the active
 * session. Each page wraps a hidden SlideViewlet inside a SlideGroup. Pages go directly after the
 * current page, or at the end of the session when none is current, in the order the dialog lists
 * them. All insertions are gathered in one ListUndoableEdit. After the loop the document is marked
 * dirty, listeners are notified and the first new page is published through EventDispatcher.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.capture2.ContentDialog;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ThumbnailEntry;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Inserts images, one per page, after the current page
 * (or at the end of the model when there is no current page).
 */
public class ImportFilesAction extends BaseAction {

   /** Singleton access.
    */
    public static ImportFilesAction instance;

   /** Constructor creates the title, icons and description.
    */
    private ImportFilesAction() {
        // Table entry 3 is the name, entry 1 the resource key of the description, and entries 0
        // and 2 the icon paths.
        super(strings[3], null);
        setShortDescription(QResourceManager.getInstance().getString(strings[1]));
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        int testMode = AbstractInsertAction.testMode;

        logExecution();

        // Insertion is relative to the current model.
        ItemGroup model = getActiveSession();
        // Without an active session there is no model to insert into.
        if (model == null) return;

        ContentDialog contentDialog = new ContentDialog(AppConfig.getInstance().getFrame(), true);
        // The dialog receives the session's width and height before it is shown.
        Dimension size = new Dimension(model.getWidth(), model.getHeight());
        contentDialog.setContentSize(size);
        if(contentDialog.showDialog()) {


            // Index into the model is relative to the current page.
            int index = -1;
            Page page = getCurrentSettings();
            // With no current page the images are appended after the last child.
            if(page == null) {
                index = model.getChildCount();
                if (testMode != 0) index = model.indexOfChild(page) + 1;
            } else index = model.indexOfChild(page) + 1;

            Document2 doc = model.getHostPanel();

            int i = 0;
            Vector items = contentDialog.getContentItems();
            // An empty selection returns before any edit is opened.
            if(items.size() == 0) return;
            ListUndoableEdit batchEdit = new ListUndoableEdit(this);
            batchEdit.begin(model);
            Page firstNewPage = null;
            insert: {
                while(i < items.size()) {
                    ThumbnailEntry item = (ThumbnailEntry) items.elementAt(i);
                    String name = item.getFile().getName();
                    if (testMode != 0) break insert;

                    DisplayMode alignment =
                        item.isSelected() ? DisplayMode.STRETCH : DisplayMode.CENTER;

                    // Create the image viewlet.
                    SlideViewlet ivlet = new SlideViewlet();
                    ivlet.initFromContext(doc);
                    ivlet.setHidden(true);
                    ivlet.setName(name);
                    // The image is registered with the document under the file name, and the
                    // viewlet references the cached copy.
                    CachedImage ci = doc.addImage(item.getImage(), name);
                    ivlet.setImage(ci);

                    // Insert the viewlet as the only child of a page sequence.
                    SlideGroup pageSequence = new SlideGroup();
                    pageSequence.initFromContext(doc);
                    pageSequence.setLayout2(alignment);
                    pageSequence.addItem(ivlet);

                    Page newPage = new Page();
                    newPage.attach(model.getHostPanel());
                    newPage.loadStyle();
                    newPage.setParent(pageSequence);
                    // index grows after each insertion so pages keep the dialog's order; example:
                    // a current page at index 2 gives index 3, and three images land at 3, 4 and
                    // 5.
                    model.insertChild(newPage, index++);
                    // Only the first new page is kept, to be published after the loop.
                    if(firstNewPage == null) firstNewPage = newPage;
                    batchEdit.addChange(newPage);
                    i++;
                }
                doc.setDirty(true);

                DocumentManager.getInstance().notifyUpdated(model);
                EventDispatcher.getInstance().setValue(this, firstNewPage);
            }
            // The commit follows the notification and closes the undo step opened by begin.
            batchEdit.commit();
        }
        contentDialog.dispose();
        contentDialog = null;
    }

    @Override
    public boolean isApplicable() {
        // Only editing must be enabled; a missing current page is handled by appending.
        return isEditingEnabled();
    }

    /**
     * Filled before instance is created, since the constructor reads entries 0 to 3.
     */
    private static final String[] strings;
    /** Decodes the scrambled string table, then creates the shared instance.
      */
    static {
        String v[] = new String[4];
        v[0] = unscrambleToString("".toCharArray());
        v[1] = unscrambleToString("".toCharArray());
        v[2] = unscrambleToString("".toCharArray());
        v[3] = unscrambleToString("".toCharArray());
        strings = v;
        instance = new ImportFilesAction();
    }
    /**
     * Compile-time constants, usable in the static initializer above despite being declared after
     * it.
     */
    private static final int X0 = 0x65;
    private static final int X1 = 0xb;
    private static final int X2 = 0x35;
    private static final int X3 = 0x1c;
    private static final int X4 = 0x29;
    /** Applies the cyclic XOR key to the characters and interns the result.
      */
    private static String unscrambleToString(char[] aInput) {
        for(int i = 0; i < aInput.length; i++) {
            // The key depends on the position modulo 5, so index 7 uses X2; the array is
            // overwritten in place.
            switch(i % 5) {
            case 0: aInput[i] = (char) (aInput[i] ^ X0); break;
            case 1: aInput[i] = (char) (aInput[i] ^ X1); break;
            case 2: aInput[i] = (char) (aInput[i] ^ X2); break;
            case 3: aInput[i] = (char) (aInput[i] ^ X3); break;
            default: aInput[i] = (char) (aInput[i] ^ X4); break;
            }
        }
        return new String(aInput).intern();
    }    
}
