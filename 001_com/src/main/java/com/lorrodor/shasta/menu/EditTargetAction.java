/*
 * Singleton action that edits the ContentPane enclosing the current selection, together with the
 * current page's NodeGroup, through a modal BasicDialog. getPrimaryTarget asks the selected node's
 * findAncestor for a ContentPane, and isApplicable is true only when the page has a NodeGroup and
 * that search succeeds. When the dialog is confirmed, actionPerformed calls editor.create inside
 * beginEdit/endEdit, notifies DocumentManager about the group and selects the ContentPane that was
 * found.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui4.BasicDialog;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.NodeGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public final class EditTargetAction extends BaseAction
{
    // === Singleton =======================================================================================

    public static EditTargetAction instance;

    // === Construction ====================================================================================

    public EditTargetAction()
    {
        super(name);
    }

    // === Action ==========================================================================================

    public void actionPerformed(ActionEvent e)
    {
        if (!isApplicable())
            return;

        logExecution();

        // The group and the pane are looked up again rather than taken from isApplicable, and
        // these null checks guard that second lookup.
        NodeGroup group = getSelectedItem();
        if (group == null)
            return;
        ContentPane primaryTarget = getPrimaryTarget();
        if (primaryTarget == null)
            return;
        BasicDialog editor = new BasicDialog(QViewletBuilderApp.getInstance().getFrame());
        // edit fills the dialog from the group and pane before it is shown; create writes back
        // only after showModal returns true.
        editor.edit(group, primaryTarget);
        if (editor.showModal())
        {
            beginEdit();
            editor.create(group, primaryTarget);
            DocumentManager.getInstance().notifyUpdated(group);
            SelectionModel.getInstance().select(this, primaryTarget);
            endEdit();
        }
        // dispose runs whether or not the dialog was confirmed.
        editor.dispose();
    }

    // === Helpers =========================================================================================

    public NodeGroup getSelectedItem()
    {
        Page settings = getCurrentSettings();           // (1) Find settings
        if (settings != null)                           // (2) Get the correct item
            return (NodeGroup)settings.findChild(NodeGroup.class);
        else
            return null;
    }

    protected ContentPane getPrimaryTarget()
    {
        if (getSelectedItem() == null)
            return null;
        // The selection is cast to Node without an instanceof test, so this path expects either a
        // Node or null to be selected.
        Node root = (Node)SelectionModel.getInstance().getSelection();
        // findAncestor is called once to test for null and again to get the result that is
        // returned.
        return root != null && root.findAncestor(ContentPane.class) != null
            ? (ContentPane)root.findAncestor(ContentPane.class)
            : null;
    }

    // === Properties ======================================================================================

    @Override
    public boolean isApplicable()
    {
        return getPrimaryTarget() != null;
    }

    // === Fields ==========================================================================================

    // Strings are kept XOR-obfuscated with a five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Character i is XORed with the key for i % 5, and the result is interned, so equal
            // results are one shared String.
            switch (i % 5)
            {
                case 0:  key = 116; break;
                case 1:  key = 66;  break;
                case 2:  key = 65;  break;
                case 3:  key = 77;  break;
                default: key = 52;  break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String name = decode("");

    // Created last, once the name above is set
    static
    {
        instance = new EditTargetAction();
    }
}
