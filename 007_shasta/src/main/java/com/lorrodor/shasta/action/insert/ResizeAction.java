/*
 * Brings another page into the active document. actionPerformed requires an active session, an
 * open document and a CaptureSettingsPanel among the checker's items; it then shows a resolution
 * dialog seeded with the document's size and passes this action, as result listener, to the
 * dialog's content. onResult compares the incoming page's size with the document's and asks
 * through CaptureSizeDialog how to handle a difference. It then queues a MergeTask on the Swing
 * event thread behind a progress dialog, records the root children in the insertion range in one
 * undoable edit, and selects the child at the insertion point.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.action2.ListUndoableEdit;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.task.ProgressDialog;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.ui4.CaptureMode;
import com.lorrodor.shasta.ui3.CaptureSizeDialog;
import com.lorrodor.shasta.ui4.CaptureLauncher;
import com.lorrodor.shasta.ui4.CaptureSettingsPanel;
import com.lorrodor.shasta.ui4.Page;
import com.lorrodor.shasta.ui4.ResolutionDialog;
import com.lorrodor.shasta.ui4.ResultListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ProjectIntegrityChecker;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ResizeAction extends BaseAction implements ResultListener {

    private static final String[] labels = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    /**
     * Created before title and logger are set; the constructor reads only labels, which are
     * initialised above it, so title is still null while it runs.
     */
    public static ResizeAction instance = new ResizeAction();

    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

    private static Logger logger = LoggerFactory.getLogger(decode(prepare("")));

    public ResizeAction() {

        // labels[1] is the action name, labels[0] is a resource key for the tooltip, and labels[3]
        // and labels[2] are the enabled and disabled icon resources.
        super(labels[1], null);
        applyToolTip(QResourceManager.getInstance().getString(labels[0]));
        setSmallIconResource(labels[3]);
        setDisabledIconResource(labels[2]);
    }

    public void actionPerformed(ActionEvent e) {

        recordExecution();

        // The same test that decides enablement, checked again on invocation.
        if (!canEnable()) {

            return;
        }

        BasePage document = (BasePage) AppController.getInstance().getDocument();

        if (document == null) {

            return;
        }

        List list = ProjectIntegrityChecker.getInstance().getItems();

        CaptureSettingsPanel panel = null;

        // Only the first CaptureSettingsPanel in the list counts; without one, no dialog is shown.
        for (Page page : (List<Page>) list) {

            if (page instanceof CaptureSettingsPanel) {

                panel = (CaptureSettingsPanel) page;

                break;
            }
        }

        if (panel == null) {

            return;
        }

        ResolutionDialog dialog = new ResolutionDialog(BaseApplication.getInstance().getFrame());

        // getZoom and getOffset serve as width and height here and everywhere else in this class.
        dialog.setPanelSize(new Dimension(document.getZoom(), document.getOffset()));

        dialog.setPreviewVisible(true);

        // Only a confirmed dialog passes this listener on; the dialog is disposed in either case.
        if (dialog.showDialog()) {

            ((CaptureLauncher) dialog.getPanel().getContent()).onEvent(this);
        }

        dialog.dispose();
    }

    @Override
    public boolean canEnable() {

        return hasActiveSession();
    }

    public void onResult(BasePage newPage) {

        Dimension newSize;

        Dimension maxSize;

        boolean merge;

        boolean resize;

        PageView node;

        BasePage document = (BasePage) AppController.getInstance().getDocument();

        newSize = new Dimension(newPage.getZoom(), newPage.getOffset());

        Dimension width = new Dimension(document.getZoom(), document.getOffset());

        maxSize = null;

        resize = false;

        merge = false;

        DisplayMode horizontal = null;

        DisplayMode vertical = null;

        // The size dialog appears only when the sizes differ; with equal sizes the merge runs with
        // no max size, no display modes and both flags false.
        if ((newSize.width != width.width) || (newSize.height != width.height)) {

            // maxSize is set only when each page is at least as large as the other in a different
            // direction: new 800x600 against a current 1024x500 gives 1024x600, while new 800x400
            // inside 1024x768 leaves it null.
            if (((newSize.width <= width.width) && (newSize.height >= width.height)) || ((width.width <= newSize.width) && (width.height >= newSize.height))) {

                maxSize = new Dimension();

                maxSize.width = Math.max(width.width, newSize.width);

                maxSize.height = Math.max(width.height, newSize.height);
            }

            // The dialog also receives the largest marker size found in each page, computed by
            // maxDimension.
            CaptureSizeDialog dialog = new CaptureSizeDialog(BaseApplication.getInstance().getFrame(), width, newSize, maxSize, maxDimension(document), maxDimension(newPage), CaptureMode.CAPTURE);

            // Cancelling returns before any undo tracking or merge starts.
            if (!dialog.showDialog()) {

                dialog.dispose();

                return;
            }

            // Both choices and both display modes are passed to MergeTask unchanged.
            resize = dialog.isSecondChosen();

            merge = dialog.isFirstChosen();

            horizontal = dialog.getFirstValue();

            vertical = dialog.getSecondValue();

            dialog.dispose();
        }

        GroupItem groupItem = newPage.getElements();

        GroupItem root = document.getElements();

        ListUndoableEdit undoable = new ListUndoableEdit(this);

        // Tracking begins on the root before the merge task is queued.
        undoable.beginTracking(root);

        int index = -1;

        PageView marker = ViewUtils.getRootView();

        if (marker == null) {

            // The insertion point is just after the root view's position, or the end of the root
            // group when there is no root view.
            index = root.getChildCount();
        }
        else {

            index = root.findPreviousConnector((ViewNode) marker) + 1;
        }

        // The count of elements in the incoming page is read before the merge is queued.
        int offset = groupItem.getChildCount();

        MergeTask panel = new MergeTask(this, document, newPage, maxSize, horizontal, vertical, resize, merge);

        // The merge runs later on the Swing event thread via ResizeTask, while the progress dialog
        // is opened here.
        SwingUtilities.invokeLater(new ResizeTask(this, panel));

        new ProgressDialog(BaseApplication.getInstance().getFrame(), title).showDialog();

        // Records offset children starting at index; with index 3 and offset 2, children 3 and 4
        // are recorded.
        for (int i = index; i < (index + offset); i++) {

            node = root.getChildAt2(i);

            undoable.recordChange(node);
        }

        // The child at the insertion point is selected after listeners are notified, and
        // finishTracking closes the edit last.
        node = (PageView) root.getChildAt(index);

        AppController.getInstance().notifyListeners(root);

        SelectionManager.getInstance().select(this, node);

        undoable.finishTracking();
    }

    /**
     * Takes the largest width and the largest height separately over the markers of the root's
     * children, skipping null markers; markers of 100x50 and 80x70 give 100x70, and a page with no
     * markers gives 0x0.
     */
    private Dimension maxDimension(BasePage doc) {

        Dimension size = new Dimension(0, 0);

        GroupItem root = doc.getElements();

        for (int n = 0; n < root.getChildCount(); n++) {

            SlideGroup header = root.getChildAt2(n).getMarker();

            if (header != null) {

                size.width = Math.max(size.width, header.getWidth());

                size.height = Math.max(size.height, header.getHeight());
            }
        }

        return size;
    }

    /**
     * Returns the progress-dialog title, which is resolved from resources when the class loads.
     */
    static String getTitle() {

        return title;
    }

    // First step of decoding an obfuscated string literal.
    private static char[] prepare(String text) {

        char[] chars = text.toCharArray();

        if (chars.length == 1) {

            chars[0] ^= 0x18;
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(char[] chars) {

        for (int i = 0; i < chars.length; i++) {

            int key;

            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 24;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
