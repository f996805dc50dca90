/*
 * Asks the user in a modal list dialog for view specs and inserts one new page per chosen spec
 * into the active session's root group, either after the current settings page or at the end. Each
 * page is set up from the root's host panel, inserted, and then filled in by its spec. All the new
 * pages go into one undoable list edit, which is opened before the first insertion. The edit is
 * committed after the document is marked dirty, listeners are notified and the first new page is
 * selected.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui3.ViewSpec;
import com.lorrodor.shasta.ui4.ListDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class InsertPagesAction extends BaseAction{

    private static final String[] labels = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Built during static initialisation, so it must stay below labels: static fields initialise
     * in textual order, and the constructor reads labels.
     */
    public static InsertPagesAction instance = new InsertPagesAction();

    /**
     * labels[3] becomes the action name, labels[0] is looked up as a resource for the short
     * description, and labels[2] and labels[1] give the enabled and disabled icon paths.
     */
    public InsertPagesAction() {

        super(labels[3], null);
        setShortDescription(QResourceManager.getInstance().getString(labels[0]));
        setSmallIconFromPath(labels[2]);
        setDisabledIconFromPath(labels[1]);
    }

    public void actionPerformed(ActionEvent e) {

        logExecution();

        ItemGroup root = getActiveSession();

        // Without an active session there is nowhere to insert, so no dialog is shown.
        if (root == null) {

            return;
        }

        ListDialog panel = new ListDialog(BaseApplication.getInstance().getFrame());

        Page marker;

        if (panel.showModal()) {

            int index = -1;

            // The insert position is just after the current settings page, or the end of the root
            // when there is none; with that page at index 2, the first new page goes to 3 and the
            // second to 4.
            marker = getCurrentSettings();

            if (marker == null) {

                index = root.getChildCount();
            }
            else {

                index = root.indexOfChild((Node) marker) + 1;
            }

            Document2 document = root.getHostPanel();

            Vector list = panel.getItems();

            // No undoable edit is started when nothing was chosen.
            if (list.size() == 0) {

                return;
            }

            ListUndoableEdit undoable = new ListUndoableEdit(this);

            // begin is called on the root before any insertChild, and each new page is then added
            // to the same edit with addChange.
            undoable.begin(root);

            Page node = null;

            for (int i = 0; i < list.size(); i++) {

                ViewSpec spec = (ViewSpec) list.elementAt(i);

                Page page = new Page();

                page.initFromContext((DocumentItem) root.getHostPanel());

                page.loadStyle();

                // index++ keeps pages in dialog order, each after the previous one; the page is
                // already in the tree when its spec creates the view.
                root.insertChild(page, index++);

                spec.createView(page);

                // The first inserted page is selected afterwards.
                if (node == null) {

                    node = page;
                }

                undoable.addChange(page);
            }

            // Marking dirty, notifying and selecting all happen before commit, which closes the
            // edit.
            document.setDirty(true);

            DocumentManager.getInstance().notifyUpdated(root);

            SelectionManager.getInstance().select(this, node);

            undoable.commit();
        }

        panel.dispose();
    }

    @Override
    public boolean isApplicable() {

        return isEditingEnabled();
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(String text) {

        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            int key;

            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 29;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
