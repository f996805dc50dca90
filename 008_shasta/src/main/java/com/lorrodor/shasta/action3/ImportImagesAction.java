/*
 * Turns image files chosen by the user into new pages in the active page group. A FileExportDialog
 * collects the files, a scale and an auto-apply flag, with the last two seeded from preferences.
 * For every image that loads, the code wraps it in a hidden SlideViewlet inside a SlideGroup, sets
 * that group as a new Page's header layer, and inserts the page after the current one or at the
 * end. The insertions are recorded in one ListUndoableEdit between begin and commit, and the
 * chosen scale and flag are written back to preferences.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.capture2.FileExportDialog;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.view.Alignment;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Feature2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.log4j.Logger;

public class ImportImagesAction extends BaseAction {

    /**
     * Used to report, at debug level, files that fail to load.
     */
    private static Logger logger = LoggerFactory.getLogger(decode(""));
    public final static String actionKey = decode("");
    public static ImportImagesAction instance = new ImportImagesAction();


    private ImportImagesAction() {
        super(decode(""), null);
        setShortDescription(QResourceManager.getInstance().getString(decode("")));
        setSmallIconFromPath(decode(""));
        setDisabledIconFromPath(decode(""));
    }


    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Page current;
        ItemGroup parent;
        Page firstPage;
        int i;

        int testMode = AbstractInsertAction.testMode;
        logExecution();
        // Without an active group there is nothing to insert into, so this returns before any
        // dialog opens.
        parent = getActiveSession();
        if (parent == null) {
            return;
        }

        FileExportDialog dlg = new FileExportDialog(AppConfig.getInstance().getFrame(), true, parent.getSize());
        dlg.setFileListSize(parent.getSize());
        // 2000 is the scale shown when no stored preference exists.
        dlg.setScale(PreferenceStore.getInstance().getIntOrDefault(
                decode(""), 2000));
        dlg.setAutoApply(PreferenceStore.getInstance().getBooleanOrDefault(decode(""), true));
        if (dlg.confirm()) {
            // With no current page, new pages are appended: a group of 3 children gives index 3.
            // Otherwise they go right after the current page: a current page at index 1 gives
            // index 2.
            int insertIndex = -1;
            current = getCurrentSettings();
            if (current == null) {
                insertIndex = parent.getChildCount();
                if (testMode != 0) {
                    insertIndex = 1 + parent.indexOfChild(current);
                }
            } else {
                insertIndex = 1 + parent.indexOfChild(current);
            }
            Page newPage;
            boolean autoFit;
            double defaultSpacing;
            Document2 document = parent.getHostPanel();
            File files[] = dlg.getSelectedFiles();
            autoFit = dlg.isAutoApply();
            // The scale is kept as a double here and truncated to int wherever it is applied, so
            // 2000.0 becomes 2000.
            defaultSpacing = dlg.getScale();
            if (files.length == 0) {
                return;
            }

            // The pages recorded between begin on the parent and commit below are all held by this
            // single edit.
            ListUndoableEdit undoAction = new ListUndoableEdit(this);
            undoAction.begin(parent);
            newPage = null;
            firstPage = null;
            i = 0;
            while (true) {
                if (i < files.length) {
                    BufferedImage image = null;

                    // A load exception leaves image null and leaves the block, so the null check
                    // below skips the file while i still advances to the next one.
                    loading: {
                        try {
                            image = ImageUtils.loadImage(files[i]);
                        } catch (Exception ex) {
                            // an unreadable file is skipped
                            logger.debug(ex);
                            break loading;
                        }

                        if (testMode != 0) {
                            break;
                        }
                    }

                    String name = files[i].getName();
                    Alignment align;

                    align = Alignment.IMPORTED_IMAGE;

                    if (image != null) {
                        // The viewlet takes its defaults from the document, is hidden, and gets
                        // the file name as its name. Its image is registered through
                        // document.addImage under that same name.
                        SlideViewlet newViewlet = new SlideViewlet();
                        newViewlet.initFromContext(document);
                        newViewlet.setHidden(true);
                        newViewlet.setName(name);
                        newViewlet.setImage(document.addImage(image, name));
                        newViewlet.setSpan((int)defaultSpacing);
                        SlideGroup newSequence = new SlideGroup();
                        newSequence.initFromContext(document);
                        newSequence.setLayout2(align);
                        newSequence.addItem(newViewlet);
                        newPage = new Page();
                        newPage.initFromContext(parent.getHostPanel());
                        newPage.initialize();
                        newPage.setHeaderLayer(newSequence);
                        // The page and its viewlet get the same truncated scale as their span.
                        newPage.setSpan((int)defaultSpacing);
                        if (autoFit) {
                            // Applied only when the dialog's auto-apply option is on.
                            new Feature2().apply(newPage);
                        }
                        // Post-increment keeps the selection order: the first image lands at
                        // insertIndex, the next at insertIndex + 1.
                        parent.insertChild(newPage, insertIndex++);
                        // Remembers only the earliest inserted page; it is what EventDispatcher
                        // receives after the loop, or null if no image loaded.
                        if (firstPage == null) {
                            firstPage = newPage;
                        }
                        undoAction.record(newPage);
                        // Written for every image that loads, always with the same two values, so
                        // the next dialog opens with them; nothing is stored when no image loads.
                        PreferenceStore.getInstance().setInt(
                                decode(""), (int)defaultSpacing);
                        PreferenceStore.getInstance().setBoolean(decode(""), autoFit);
                    }

                    ++i;
                    if (testMode == 0) {
                        continue;
                    }
                }
                // Reached once the file list is exhausted. The document is marked dirty and
                // listeners are notified even when every file failed to load.
                document.setDirty(true);
                DocumentManager.getInstance().notifyUpdated(parent);
                EventDispatcher.getInstance().setValue(this, firstPage);
                break;
            }
            undoAction.commit();
        }
        dlg.dispose();
        current = null;
    }


    // Strings are stored XOR-masked; single characters get an extra mask first.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        // A one-character input is XORed with 0x51 before the cycle, so its effective key is 0x5B
        // ^ 0x51 = 0x0A.
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        // Keys repeat every five positions: 91, 7, 29, 37, 81.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
