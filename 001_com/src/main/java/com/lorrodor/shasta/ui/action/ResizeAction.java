/*
 * Runs an interactive canvas resize. After a Yes/No confirmation it selects the current page,
 * switches to the Y view, disables most actions and arms the text tool. As a ToolManager listener
 * it then follows that tool: each use refreshes state, completion resets the tool and resizes to
 * the dragged rectangle, and dropping the tool re-enables actions. The resize is queued as a
 * PageLayoutTask under a modal progress dialog, and resizeDocument lays out every page for the new
 * rectangle and stores the new size and bounds.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.CropTool;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.actions.arrange.UndoAction;
import com.lorrodor.shasta.actions2.DeleteAction;
import com.lorrodor.shasta.action4.DuplicateAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.action.ActionEnabler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.AlignBottom;
import com.lorrodor.shasta.action4.AlignCenterX;
import com.lorrodor.shasta.action4.AlignLeft;
import com.lorrodor.shasta.actions.VerticalCenterAction;
import com.lorrodor.shasta.action4.AlignRightLayout;
import com.lorrodor.shasta.action4.AlignTopAction;
import com.lorrodor.shasta.ui.align.DistributeHorizontallyAction;
import com.lorrodor.shasta.ui.align.DistributeVerticallyAction;
import com.lorrodor.shasta.ui.align.SameHeightAction;
import com.lorrodor.shasta.ui.align.SameSizeAction;
import com.lorrodor.shasta.ui.align.SameWidthAction;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class ResizeAction extends BaseAction implements ToolListener
{
    /**
     * Must stay above instance: static fields initialise in text order, and the constructor reads
     * entries 1 to 3. Entry 0 prefixes the resize log line.
     */
    private static final String[] strings = {
            decode(toCharArrayXor("")),
            decode(toCharArrayXor("")),
            decode(toCharArrayXor("")),
            decode(toCharArrayXor("")),
    };

    private static final Logger log = LoggerFactory.getLogger(decode(toCharArrayXor("")));

    /**
     * Created before the three message fields below are loaded, so the constructor must not read
     * them.
     */
    public static ResizeAction instance = new ResizeAction();

    private static final String confirmMessage = QResourceManager.getInstance()
            .getString(decode(toCharArrayXor("")));
    private static final String successMessage = QResourceManager.getInstance()
            .getString(decode(toCharArrayXor("")));
    private static final String sizeDialogTitle = QResourceManager.getInstance()
            .getString(decode(toCharArrayXor("")));

    public ResizeAction()
    {
        super(strings[3]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);

        // Each construction adds one more listener, and every instance receives tool events from
        // then on.
        ToolManager.getInstance().addListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        resetProject();
    }

    public void resetProject() {
        final String title = getName4();
        final int result =
            JOptionPane.showConfirmDialog(BaseApplication.getInstance()
                .getFrame(), confirmMessage, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        // Only an explicit No stops the action; any other result, including closing the dialog,
        // carries on.
        if (result == JOptionPane.NO_OPTION) {
            return;
        }
        logExecution();
        final Page page = getCurrentSettings();
        // Without a current page the view and action states are left untouched.
        if (page == null) {
            return;
        }
        SelectionModel.getInstance().select(this, page);

        final ViewSwitcher manager = ViewSwitcher.getInstance();
        manager.showPanel(manager.getYView());
        // Disables actions wholesale, then turns back on undo, the main view action, and the
        // selection, editing and alignment actions that apply to the current state, so only those
        // stay usable while resizing.
        ActionEnabler.disableActions();

        UndoAction.INSTANCE.setEnabled(true);
        MainViewAction.instance.setEnabled(true);
        SelectAction.instance.setEnabled(SelectAction.instance
            .isApplicable());
        ComponentActivateAction.INSTANCE.setEnabled(ComponentActivateAction.INSTANCE.isApplicable());

        DeleteAction.INSTANCE.setEnabled(DeleteAction.INSTANCE.isApplicable());
        DuplicateAction.instance2.setEnabled(DuplicateAction.instance2.isApplicable());
        AlignLeft.INSTANCE.setEnabled(AlignLeft.INSTANCE.isApplicable());
        AlignCenterX.INSTANCE.setEnabled(AlignCenterX.INSTANCE.isApplicable());
        AlignRightLayout.instance.setEnabled(AlignRightLayout.instance.isApplicable());
        AlignTopAction.INSTANCE.setEnabled(AlignTopAction.INSTANCE.isApplicable());
        VerticalCenterAction.instance.setEnabled(VerticalCenterAction.instance.isApplicable());
        AlignBottom.INSTANCE.setEnabled(AlignBottom.INSTANCE.isApplicable());
        DistributeHorizontallyAction.instance.setEnabled(DistributeHorizontallyAction.instance.isApplicable());
        DistributeVerticallyAction.instance.setEnabled(DistributeVerticallyAction.instance.isApplicable());
        SameWidthAction.instance.setEnabled(SameWidthAction.instance.isApplicable());
        SameHeightAction.instance.setEnabled(SameHeightAction.instance.isApplicable());
        SameSizeAction.instance.setEnabled(SameSizeAction.instance.isApplicable());

        final ToolManager toolManager = ToolManager.getInstance();
        // Arming the text tool is what makes onToolEvent react, since it ignores events while any
        // other tool is active.
        toolManager.setTool(toolManager.getTextTool());
    }

    @Override
    public void onToolEvent(final UpdateEvent event) {
        final ToolManager manager = ToolManager.getInstance();
        if (manager.getTool() != manager.getTextTool()) {
            return;
        }
        // Example: a drag raises USE_TOOL events that each call updateState, then COMPLETE with
        // the final bounds, which resets the tool and resizes; DROP_TOOL only restores the
        // disabled actions.
        if (event.getAction() == EventPhase.USE_TOOL) {

            updateState();

        } else if (event.getAction() == EventPhase.COMPLETE) {

            // The tool is reset before resizing, so later events no longer pass the text-tool
            // check above.
            ToolManager.getInstance().resetTool();

            resizeCanvas(event.getBounds());

        } else if (event.getAction() == EventPhase.DROP_TOOL) {

            ActionEnabler.enableActions();

        }
    }

        private void resizeCanvas(Rectangle rect) {
        log.info(strings[0] + rect);

        final Document2 currentDocument = (Document2) DocumentManager
                .getInstance().getDocument();
        currentDocument.getItems3();

        final Dimension oldSize = new Dimension(currentDocument.getWidth(),
                currentDocument.getHeight());
        // Example: for a document of 800 by 600, a rectangle at 0,0 of 800 by 600 leaves nothing
        // to do; moving it to 10,0 or changing either size goes ahead.
        if (rect.x == 0 && rect.y == 0 && rect.getSize().equals(oldSize)) {
            return;
        }

        final PageLayoutTask task = new PageLayoutTask(this, currentDocument, rect);
        // Queued rather than run directly, so the task starts from the event queue after the
        // progress dialog below has been shown.
        SwingUtilities.invokeLater(new ReloadTask(this, task));

        final ProgressDialog progressDialog = new ProgressDialog(
                BaseApplication.getInstance().getFrame(), sizeDialogTitle);
        progressDialog.showModal();

        final DocumentManager dm = DocumentManager.getInstance();
        // Listeners hear of the changed items and the selection only after the modal dialog
        // returns.
        dm.notifyUpdated(currentDocument.getItems3());

        final SelectionModel selectionModel = SelectionModel.getInstance();
        selectionModel.fireChange(this);
    }

    @Override
    public boolean isApplicable() {
        final Document2 currentDocument = getActiveView();
        if (currentDocument == null) {
            return false;
        }
        // Requires an active view, a current page, and a document at least CropTool.MIN_SIZE in
        // both width and height.
        return getCurrentSettings() != null && currentDocument.getWidth() >= CropTool.MIN_SIZE.width
                && currentDocument.getHeight() >= CropTool.MIN_SIZE.height;
    }

    /**
     * Lays out all pages of doc for rect, then writes the new width and height. Every child of the
     * item group is cast to Page, so the group must hold only pages; ComponentLayouter gets task,
     * the pages, the old size and rect.
     */
    public void resizeDocument(final Task task, final Document2 doc,
            final Rectangle rect) {
        final ItemGroup container = doc.getItems3();
        final Dimension iframeSize = new Dimension(doc.getWidth(), doc
                .getHeight());

        final List<Page> pages = new ArrayList<Page>();
        for (final Node node : container.getChildren()) {
            pages.add((Page) node);
        }

        final ComponentLayouter componentLayouter = new ComponentLayouter(task,
                pages, iframeSize, rect);
        componentLayouter.layoutComponents();

        final Dimension shyPositionBounds = new Dimension(doc.getBounds().getStartPosition(),
                doc.getBounds().getEndPosition());
        // The bounds' start and end positions are packed into a Dimension and compared with the
        // old size. Example: with old size 800 by 600, bounds 800 and 600, and rect 1024 by 768,
        // the bounds become 1024 and 768; with bounds 0 and 0 they become 800 and 600, the old
        // size.
        final Dimension newSize = shyPositionBounds.equals(iframeSize) ? rect
                .getSize() : iframeSize;

                doc.setWidth(rect.width);
                doc.setHeight(rect.height);
                doc.getBounds().setStartPosition(newSize.width);
                doc.getBounds().setEndPosition(newSize.height);

        // Runs after size and bounds are stored, refreshing each child's preview in index order.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.childAt(i).refreshPreview();
                }
                if (toggled) {
                    LayoutStep.skipFlag++;
                }
                    }

    /**
     * Package-level access to resource strings that are looked up once when the class loads.
     */
    static String getSuccessMessage()
    {
        return successMessage;
    }

    static String getSizeDialogTitle()
    {
        return sizeDialogTitle;
    }

    /**
     * Returns the characters of text; only a one-character text has that character XORed with
     * 0x59, and longer texts pass through unchanged.
     */
    private static char[] toCharArrayXor(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        // Each character is XORed with a key chosen by its position modulo 5: 17, 89, 86, 57, then
        // 89 again. Example: position 7 gives 7 % 5 = 2, so key 86. The array is changed in place,
        // and the result is interned so equal results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
