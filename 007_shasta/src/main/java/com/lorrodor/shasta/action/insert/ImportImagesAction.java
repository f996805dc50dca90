/*
 * Imports a batch of images chosen in ResolutionListDialog as new pages of the active model, one
 * page per image. A selection may carry a rotation; the bitmap is then rotated and written to a
 * temporary cache folder before the resource is added to the document. A mirrored flag, or an
 * image larger than the page, selects SCALE_TO_FIT. Each page is built as a SlideViewlet inside a
 * SlideGroup that becomes the marker of a new PageView. The pages are inserted in order from the
 * insertion point and recorded in one ListUndoableEdit, and the first new page is selected at the
 * end.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.action2.ListUndoableEdit;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui4.ResolutionListDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.RotatableImage;
import com.lorrodor.shasta.util.Rotation;
import com.lorrodor.shasta.view.AlignmentMode;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.SlideGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ImportImagesAction extends BaseAction {
    /**
     * Filled before instance is created, because static initialisers run in textual order and the
     * constructor reads indices 0 to 3.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
    };
    private static Logger logger = LoggerFactory.getLogger(decodeString(stringToChars("")));
    /**
     * The single shared instance, since the constructor is private.
     */
    public static ImportImagesAction instance = new ImportImagesAction();

    private ImportImagesAction() {
        super(encodedStrings[1], null);
        applyToolTip(QResourceManager.getInstance().getString(encodedStrings[3]));
        setSmallIconResource(encodedStrings[0]);
        setDisabledIconResource(encodedStrings[2]);
    }

    public void actionPerformed(ActionEvent event) {
        int flag = AbstractPlaceholderAction.controlFlag;
        recordExecution();
        GroupItem model = getActiveModel();
        if (model == null)
            return;
        ResolutionListDialog dialog = new ResolutionListDialog(BaseApplication.getInstance().getFrame(), true);
        dialog.setContentSize(new Dimension(model.getWidth(), model.getHeight()));
        if (dialog.showModal()) {
            // With a current page, the new pages go right after the position findPreviousConnector
            // reports for it. With no current page, they are appended after the model's last
            // child.
            int index = -1;
            PageView slide = getContext();
            if (slide != null) {
                index = model.findPreviousConnector(slide) + 1;
            } else {
                index = model.getChildCount();
                if (flag != 0) index = model.findPreviousConnector(slide) + 1;
            }
            BasePage doc = model.getDocument();
            // An empty selection ends the action before any undo tracking starts.
            ArrayList fileList = dialog.getSelections();
            if (fileList.size() == 0)
                return;
            // All inserted pages are gathered into one undoable edit between beginTracking and
            // finishTracking.
            ListUndoableEdit listEdit = new ListUndoableEdit(this);
            listEdit.beginTracking(model);
            PageView first = null;
            File folder = null;
            insertion: {
                for (Iterator it = fileList.iterator(); it.hasNext();) {
                    RotatableImage rotImage = (RotatableImage) it.next();
                    FileResource resource = new FileResource();
                    resource.setFile(rotImage.getFile());
                    if (flag != 0) break insertion;
                    // Rotation rewrites the bitmap: ROTATE_90 turns it right once, ROTATE_180
                    // right twice and ROTATE_240 left once. ROTATE_0 keeps the chosen file as it
                    // is.
                    if (rotImage.getRotation() != Rotation.ROTATE_0) {
                        BufferedImage image =
                            resource.getImage();
                        if (rotImage.getRotation() == Rotation.ROTATE_90) {
                            image = ImageUtils.rotateRight(image);
                        }
                        if (rotImage.getRotation() == Rotation.ROTATE_180) {
                            image = ImageUtils.rotateRight(image);
                            image = ImageUtils.rotateRight(image);
                        }
                        if (rotImage.getRotation() == Rotation.ROTATE_240) {
                            image = ImageUtils.rotateLeft(image);
                        }
                        resource.setImage(image);
                        // The rotated image is saved under its original file name in a fresh
                        // unique folder in the cache directory, so the resource refers to a file
                        // holding the rotated pixels. A save failure is logged and rethrown as
                        // WrappedException, which ends the whole import.
                        folder = FileUtils.createUniqueDirectory(FileIO.getCacheDirectory(), encodedStrings[4]);
                        File file = new File(folder, resource.getFile().getName());
                        try {
                            resource.saveTo(file);
                        } catch (Exception e) {
                            logger.error(encodedStrings[5], e);
                            throw new WrappedException(e);
                        }
                    }
                    String title = rotImage.getFile().getName();
                    AlignmentMode layout = rotImage.isMirrored() ? AlignmentMode.SCALE_TO_FIT : AlignmentMode.ACTUAL_SIZE;
                    // addResource returns the resource the document keeps, and it replaces the
                    // local one. The temporary folder is deleted only after this call.
                    resource = (FileResource) doc.addResource(resource);
                    if (folder != null) FileUtils.deleteRecursively(folder);
                    // The fit mode taken from the mirrored flag is overridden when either side
                    // exceeds the page. For example, a 2000 by 1000 image on a 1024 by 768 page is
                    // scaled to fit.
                    Dimension dsize = resource.getSize();
                    if (dsize.getWidth() > doc.getPageWidth() || dsize.getHeight() > doc.getPageHeight())
                        layout = AlignmentMode.SCALE_TO_FIT;
                    SlideViewlet frame = new SlideViewlet();
                    frame.attach(doc);
                    frame.setMarked(true);
                    frame.setTitle(title);
                    frame.setImage(resource);
                    SlideGroup pattern = new SlideGroup();
                    pattern.attachToContext(doc);
                    pattern.setLayout(layout);
                    pattern.addPage(frame);
                    PageView imageSlide = new PageView();
                    imageSlide.setContext(model.getDocument());
                    imageSlide.applyStyle();
                    imageSlide.setMarker(pattern);
                    // index++ keeps selection order: three images starting at index 4 land at 4, 5
                    // and 6.
                    model.insertChildAt(imageSlide, index++);
                    if (first == null)
                        first = imageSlide;
                    listEdit.recordChange(imageSlide);
                }
                // The document is marked modified and listeners are notified once for the whole
                // batch.
                doc.setModified(true);
                AppController.getInstance().notifyListeners(model);
                SelectionManager.getInstance().select(this, first);
            }
            listEdit.finishTracking();
        }
        dialog.dispose();
        Object o = null;
    }

    @Override
    public boolean canEnable() {
        // Enabled whenever there is an active session, whether or not a page is current.
        return hasActiveSession();
    }

    /**
     * A one-character input gets an extra XOR with a fixed character before decodeString runs.
     */
    private static char[] stringToChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 'c';
        }
        return ac;
    }

    /**
     * XORs each character in place with a key value chosen by index modulo 5 and interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        char[] tmpArray = chars;
        int i = 0;
        for (int j = tmpArray.length; j > i; ++i) {
            tmpArray[i] ^= i % 5 == 0 ? 'p' :
                           i % 5 == 1 ? '}' :
                           i % 5 == 2 ? 4 :
                           i % 5 == 3 ? '=' :
                           'c';
        }
        return new String(tmpArray).intern();
    }
}
