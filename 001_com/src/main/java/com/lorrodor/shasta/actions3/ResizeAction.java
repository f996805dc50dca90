/*
 * Brings the pages of a second document into the current document's item group. actionPerformed
 * needs a CaptureSettingsPage among ProjectManager's listeners. It shows an ImageSizeDialog set to
 * the current document's size and, on confirmation, runs the panel's CaptureController with this
 * action as its CaptureCallback. onResult takes a document, asks through a CaptureSizeDialog how
 * to reconcile the sizes when they differ, and queues a SlideTransferTask behind a modal
 * ProgressDialog. When that dialog returns, it records the inserted pages in a ListUndoableEdit,
 * notifies DocumentManager and selects the first inserted page.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui4.CaptureMode;
import com.lorrodor.shasta.ui3.CaptureSizeDialog;
import com.lorrodor.shasta.ui5.CaptureCallback;
import com.lorrodor.shasta.ui5.CaptureController;
import com.lorrodor.shasta.ui5.CaptureSettingsPage;
import com.lorrodor.shasta.ui5.ConfigurablePanel;
import com.lorrodor.shasta.ui5.ImageSizeDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class ResizeAction
        extends BaseAction
        implements CaptureCallback {
    public static ResizeAction instance;
    private static Logger log;
    /**
     * Read by the constructor: entry 1 is the action name, 3 the resource key for the short
     * description, 0 and 2 the enabled and disabled icon paths.
     */
    private static final String[] strings;
    private static final String dialogTitle;

    public ResizeAction() {
        super(strings[1], null);
        this.setShortDescription(QResourceManager.getInstance().getString(strings[3]));
        this.setSmallIconFromPath(strings[0]);
        this.setDisabledIconFromPath(strings[2]);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.logExecution();
        // Checked again here, so invoking the action while editing is disabled does nothing.
        if (!this.isApplicable()) {
            return;
        }
        Document2 document2 = (Document2) DocumentManager.getInstance().getDocument();
        if (document2 == null) {
            return;
        }
        List list = ProjectManager.getInstance().getListeners();
        CaptureSettingsPage captureSettingsPage = null;
        // The first CaptureSettingsPage found is used. The cast means any listener that is not a
        // ConfigurablePanel throws ClassCastException during the loop.
        for (ConfigurablePanel configurablePanel : (List<ConfigurablePanel>) list) {
            if (configurablePanel instanceof CaptureSettingsPage) {
                captureSettingsPage = (CaptureSettingsPage) configurablePanel;
                break;
            }
        }
        // Without such a page, the method returns before any dialog is shown.
        if (captureSettingsPage == null) {
            return;
        }
        ImageSizeDialog imageSizeDialog = new ImageSizeDialog(BaseApplication.getInstance().getFrame());
        // The size dialog starts from the current document's width and height.
        imageSizeDialog.setPanelSize(new Dimension(document2.getWidth(), document2.getHeight()));
        imageSizeDialog.setPanelVisible(true);
        if (imageSizeDialog.showModal()) {
            CaptureController captureController = (CaptureController) imageSizeDialog.getPanel().createController();
            // This action is passed as the CaptureCallback, and onResult is the callback method it
            // implements.
            captureController.run(this);
        }
        imageSizeDialog.dispose();
    }

    @Override
    public boolean isApplicable() {
        return this.isEditingEnabled();
    }

    /**
     * document2 is the incoming document and document2Top the one DocumentManager holds. The
     * global mode is read once at entry.
     */
    public void onResult(Document2 document2) {
        int mode = AbstractZoneAction.mode;
        Document2 document2Top = (Document2) DocumentManager.getInstance().getDocument();
        Dimension dimension = new Dimension(document2.getWidth(), document2.getHeight());
        Dimension dimension2 = new Dimension(document2Top.getWidth(), document2Top.getHeight());
        Dimension dimension3 = null;
        boolean scaleToFit = false;
        boolean keepAspect = false;
        DisplayMode horizontalAlignment = null;
        DisplayMode verticalAlignment = null;
        // Equal sizes skip the dialog and keep the defaults: no combined size, both flags false
        // and both alignments null.
        if (dimension.width != dimension2.width || dimension.height != dimension2.height) {
            // A combined size is offered only when one document is wider and the other taller
            if (dimension.width <= dimension2.width && dimension.height >= dimension2.height || dimension2.width <= dimension.width && dimension2.height >= dimension.height) {
                // Example: current 800x600 and incoming 640x768 combine to 800x768. Equal sides
                // also qualify, so 800x480 against 800x600 gives 800x600. 640x480 against 800x600
                // leaves dimension3 null.
                dimension3 = new Dimension();
                dimension3.width = Math.max(dimension2.width, dimension.width);
                dimension3.height = Math.max(dimension2.height, dimension.height);
            }
            // The dialog receives both document sizes, the combined size (possibly null) and each
            // document's largest overlay box size from getMaxPageSize.
            CaptureSizeDialog captureSizeDialog = new CaptureSizeDialog(BaseApplication.getInstance().getFrame(),
                    dimension2, dimension, dimension3, this.getMaxPageSize(document2Top),
                    this.getMaxPageSize(document2), CaptureMode.CAPTURE);
            // Cancelling returns before any undo edit is begun, so neither document is changed.
            if (!captureSizeDialog.showModal()) {
                captureSizeDialog.dispose();
                return;
            }
            scaleToFit = captureSizeDialog.isSecondChosen();
            keepAspect = captureSizeDialog.isFirstChosen();
            horizontalAlignment = captureSizeDialog.getFirstValue();
            verticalAlignment = captureSizeDialog.getSecondValue();
            captureSizeDialog.dispose();
        }
        ItemGroup itemGroup = document2.getItems3();
        ItemGroup itemGroup2 = document2Top.getItems3();
        ListUndoableEdit listUndoableEdit = new ListUndoableEdit(this);
        // Begun on the target group before the transfer task runs.
        listUndoableEdit.begin(itemGroup2);
        int previousIndex = -1;
        // The insert position comes from the first root view ViewLookup finds, not from the
        // current settings page. With none and mode 0, pages go after the last child.
        Page page = ViewLookup.findFirstRootView();
        int insertIndex;
        if (page == null) {
            insertIndex = itemGroup2.getChildCount();
            if (mode != 0) {
                BaseAction.toggled = !BaseAction.toggled;
                insertIndex = itemGroup2.indexOfChild((Node) page) + 1;
            }
        } else {
            insertIndex = itemGroup2.indexOfChild((Node) page) + 1;
        }
        // The number of pages to record is taken from the incoming group before the task runs.
        int addedCount = itemGroup.getChildCount();
        SlideTransferTask slideTransferTask = new SlideTransferTask(this, document2Top, document2, dimension3,
                horizontalAlignment, verticalAlignment, scaleToFit, keepAspect);
        Runnable runnable = new ResizeTaskRunner(this, slideTransferTask);
        // Same pattern as the import: the task is queued for the event thread and this method
        // waits on the progress dialog.
        SwingUtilities.invokeLater(runnable);
        ProgressDialog taskProgressDialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), dialogTitle);
        taskProgressDialog.showModal();
        int pageIndex = insertIndex;
        Page page2;
        while (true) {
            // With mode 0, pages at insertIndex up to insertIndex + addedCount - 1 go into the
            // undo edit. The page at insertIndex is then selected. For example, insertIndex 3 with
            // addedCount 2 records pages 3 and 4 and selects page 3.
            if (pageIndex < insertIndex + addedCount) {
                page2 = itemGroup2.childAt(pageIndex);
                if (mode != 0) {
                    break;
                }
                Page page3 = page2;
                listUndoableEdit.addChange(page3);
                ++pageIndex;
                if (mode == 0) {
                    continue;
                }
            }
            page2 = itemGroup2.childAt(insertIndex);
            break;
        }
        Page page4 = page2;
        DocumentManager.getInstance().notifyUpdated(itemGroup2);
        SelectionModel.getInstance().select(this, page4);
        listUndoableEdit.commit();
    }

    /**
     * Takes the largest width and the largest height independently over the children's overlay
     * boxes, skipping children without one. For example, boxes of 400x300 and 200x500 give
     * 400x500, and no boxes give 0x0.
     */
    private Dimension getMaxPageSize(Document2 document2) {
        int mode = AbstractZoneAction.mode;
        Dimension dimension = new Dimension(0, 0);
        ItemGroup itemGroup = document2.getItems3();
        int index = 0;
        while (index < itemGroup.getChildCount()) {
            SlideGroup element2 = itemGroup.childAt(index).getOverlayBox();
            if (element2 != null) {
                dimension.width = Math.max(dimension.width, element2.getWidth());
                dimension.height = Math.max(dimension.height, element2.getHeight());
            }
            ++index;
            // With mode 0, every child is visited.
            if (mode != 0) {
                break;
            }
        }
        return dimension;
    }

    static String getDialogTitle() {
        return dialogTitle;
    }

    static Logger getLog() {
        return log;
    }

    static {
        // strings must be set before instance, because the constructor reads it. dialogTitle and
        // log follow instance, since the constructor reads neither.
        strings = new String[]{ResizeAction.xorToString(ResizeAction.toCharArrayXor("")), ResizeAction.xorToString(ResizeAction.toCharArrayXor("")), ResizeAction.xorToString(ResizeAction.toCharArrayXor("")), ResizeAction.xorToString(ResizeAction.toCharArrayXor(""))};
        instance = new ResizeAction();
        dialogTitle = QResourceManager.getInstance().getString(ResizeAction.xorToString(ResizeAction.toCharArrayXor("")));
        log = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharArrayXor(String string) {
        char[] chars = string.toCharArray();
        // Only one-character input gets this extra XOR with a fixed mask. Longer input passes
        // through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xC);
        }
        return chars;
    }

    // Second step of decoding: XOR with a five-character repeating key
    private static String xorToString(char[] chars) {
        // Each character is XORed with one of five key characters picked by i % 5, so the key
        // repeats every five positions. The output is interned.
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '%';
                    break;
                }
                case 1: {
                    key = '+';
                    break;
                }
                case 2: {
                    key = 'E';
                    break;
                }
                case 3: {
                    key = 'c';
                    break;
                }
                default: {
                    key = '\f';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
