/*
 * Imports pages picked in a modal project dialog into the active session, after the current page
 * or at the end when no page is current. When the source and document sizes differ, it first asks
 * for scaling choices in a CaptureSizeDialog. It then begins an undoable list edit, queues a
 * PageRenderTask on the event thread and opens a modal progress dialog. After that it refreshes
 * previews, records the inserted children in the edit, selects the first imported page and
 * commits. Several loops stop early once the shared ProjectListAction.aborted flag is set.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui4.CaptureMode;
import com.lorrodor.shasta.ui4.OpenProjectDialog;
import com.lorrodor.shasta.ui3.CaptureSizeDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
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

public final class ImportFramesAction extends BaseAction {
    /**
     * The action name, the title resource key and the logger name are each built by passing a
     * literal through the two XOR helpers at the end of the class.
     */
    private static final String actionName = xorToString(toCharArrayXor(""));

    /**
     * Declared after actionName because static fields initialize in textual order; placed above
     * it, the constructor would hand null to the superclass.
     */
    public static ImportFramesAction instance = new ImportFramesAction();

    private static final String importTitle = QResourceManager.getInstance().getString(
            xorToString(toCharArrayXor("")));
    private static Logger log = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));

    public ImportFramesAction() {
        super(actionName, null);
    }

    public void actionPerformed(ActionEvent e) {
        int index;
        logExecution();

        // detect current document
        final ItemGroup session = getActiveSession();
        if (session == null) return;

        // When this dialog is cancelled nothing is imported and it is only disposed.
        OpenProjectDialog dialog = new OpenProjectDialog(BaseApplication.getInstance().getFrame(), true);
        if (dialog.showModal()) {
            // detect insert position
            int insertIndex = -1;
            // The insert position is just after the current page, or the end of the session when
            // there is none; with 5 children and the current page at index 2, insertIndex is 3,
            // and with no page it is 5.
            Page page = getCurrentSettings();
            if (page == null) {
                insertIndex = session.getChildCount();
                if (ProjectListAction.aborted) {
                    insertIndex = session.indexOfChild((Node) page) + 1;
                }
            } else {
                insertIndex = session.indexOfChild((Node) page) + 1;
            }

            Document2 document = session.getHostPanel();
            List<Page> selection = dialog.getSelectedItems();
            Dimension templateSize = dialog.getDialogSize();
            // Nothing is imported without a host document or with an empty selection.
            if (document == null || selection.size() == 0) return;
            Dimension imageSize = new Dimension(document.getWidth(), document.getHeight());

            // Set defaults
            boolean usesSecond = false;
            boolean usesFirst = false;
            DisplayMode firstAlignment = null;
            DisplayMode secondAlignment = null;
            int firstGap = 0;
            int secondGap = 0;

            Dimension zoomSize = null;
            // Example: a document of 800x600 and a source of 640x800 fit the first clause, so
            // zoomSize becomes 800x800; a source of 1024x768 is larger both ways, neither clause
            // holds and zoomSize stays null.
            if (imageSize.width != templateSize.width || imageSize.height != templateSize.height) {
                // Sources have different sizes. Display scaling dialog
                if (templateSize.width <= imageSize.width && templateSize.height >= imageSize.height
                        || imageSize.width <= templateSize.width && imageSize.height >= templateSize.height) {
                    zoomSize = new Dimension();
                    zoomSize.width = Math.max(imageSize.width, templateSize.width);
                    zoomSize.height = Math.max(imageSize.height, templateSize.height);
                }

                // frameSize and listSize give the largest overlay box among the document's pages
                // and among the selected pages.
                CaptureSizeDialog sizeDialog = new CaptureSizeDialog(
                        BaseApplication.getInstance().getFrame(),
                        imageSize, templateSize, zoomSize, frameSize(document), listSize(selection), CaptureMode.IMPORT);
                // Cancelling disposes the size dialog and abandons the import before any edit is
                // begun.
                if (!sizeDialog.showModal()) {
                    sizeDialog.dispose();
                    return;
                }

                // The choices are read before dispose; without this dialog they keep the defaults
                // set above.
                usesSecond = sizeDialog.isSecondChosen();
                usesFirst = sizeDialog.isFirstChosen();
                firstAlignment = sizeDialog.getFirstValue();
                secondAlignment = sizeDialog.getSecondValue();
                sizeDialog.dispose();
            }

            // The edit is begun before rendering changes the session and is committed only after
            // the new children are recorded.
            ListUndoableEdit edit = new ListUndoableEdit(this);
            edit.begin(session);

            // start image transfer
            PageRenderTask task = new PageRenderTask(this,
                    document, selection, templateSize, zoomSize,
                    firstAlignment, secondAlignment, usesSecond, usesFirst);
            // Both offsets are always 0 here, taken from the defaults above.
            task.setDocOffset(firstGap);
            task.setListOffset(secondGap);
            // Queued with invokeLater rather than run now, so it runs only after this handler has
            // gone on to open the progress dialog.
            SwingUtilities.invokeLater(new RenderStarter(this, task));

            // show progress dialog
            ProgressDialog progressDialog = new ProgressDialog(
                    BaseApplication.getInstance().getFrame(), importTitle);
            progressDialog.showModal();

            // refresh mini-thumbnails and views
            for (index = 0; index < session.getChildCount(); index++) {
                // Every child's preview is refreshed, not only the imported ones.
                session.childAt(index).refreshPreview();
                if (ProjectListAction.aborted) break;
            }

            // add nodes (views) to undo/redo data structures
            int total = selection.size();
            // The recorded range holds as many children as pages were selected; with insertIndex 3
            // and 2 pages, children 3 and 4 are added, and an abort returns before commit.
            for (index = insertIndex; index < insertIndex + total; index++) {
                edit.addChange(session.childAt(index));
                if (ProjectListAction.aborted) return;
            }

            // focus to first imported frame
            page = session.childAt(insertIndex);
            DocumentManager.getInstance().notifyUpdated(session);
            SelectionModel.getInstance().select(this, page);

            edit.commit();
            ProjectManager.getInstance().showMessages(document);
        }
        dialog.dispose();
    }

    /**
     * Takes the largest width and the largest height separately over the overlay boxes of the
     * document's items; boxes of 300x200 and 250x400 give 300x400, and no boxes give 0x0.
     */
    private Dimension frameSize(Document2 document) {
        Dimension result = new Dimension(0, 0);
        ItemGroup session = document.getItems3();
        for (int j = 0; j < session.getChildCount(); j++) {
            SlideGroup frame = session.childAt(j).getOverlayBox();
            if (frame != null) {
                result.width = Math.max(result.width, frame.getWidth());
                result.height = Math.max(result.height, frame.getHeight());
            }
            if (ProjectListAction.aborted) break;
        }
        return result;
    }

    /**
     * Same maximum as frameSize, taken over the selected pages; pages without an overlay box are
     * skipped.
     */
    private Dimension listSize(List<Page> views) {
        Dimension result = new Dimension(0, 0);
        for (Page page : views) {
            SlideGroup frame = page.getOverlayBox();
            if (frame != null) {
                result.width = Math.max(result.width, frame.getWidth());
                result.height = Math.max(result.height, frame.getHeight());
            }
            if (ProjectListAction.aborted) {
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }

    /**
     * Package-level access to the shared title and logger.
     */
    static String getImportTitle() {
        return importTitle;
    }

    static Logger getLog() {
        return log;
    }

    /**
     * Copies the string into a char array; a one-character string first has its character XORed
     * with 0x57, and longer strings are copied unchanged.
     */
    private static char[] toCharArrayXor(final String s) {
        final char chars[] = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x57;
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, so index 7 uses the
     * key for case 2, and returns the interned result.
     */
    private static String xorToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x74;
                    break;
                case 1:
                    xor = 0x38;
                    break;
                case 2:
                    xor = 0x40;
                    break;
                case 3:
                    xor = 0x43;
                    break;
                default:
                    xor = 0x57;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
