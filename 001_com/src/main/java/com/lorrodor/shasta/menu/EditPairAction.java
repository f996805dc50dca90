/*
 * Singleton action that edits a linked pair made of a ContentPane and its CaptionNode partner,
 * together with the NodeGroup of the current page. Either half may be selected: getPrimaryTarget
 * and getSecondaryTarget each return the selected node when it has their type, and otherwise ask
 * NodeGroup.getPartner for the other half. actionPerformed fills a NewPairEditor from the group
 * and both targets. Only when the editor is confirmed does it write the values back inside
 * beginEdit/endEdit, notify DocumentManager about the group and restore the selection captured
 * before the dialog opened. isApplicable looks only at the selection and its partner, not at the
 * page.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui4.NewPairEditor;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.NodeGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public final class EditPairAction extends BaseAction
{
    // === Singleton =======================================================================================

    public static EditPairAction instance;

    // === Construction ====================================================================================

    public EditPairAction()
    {
        super(name);
    }

    // === Action ==========================================================================================

    public void actionPerformed(ActionEvent e)
    {
        // logExecution runs only after the applicability check passes, so rejected calls are not
        // logged.
        if (!isApplicable())
            return;

        logExecution();

        // A page with no NodeGroup child gives null here even when isApplicable passed, because
        // that check never looks at the page.
        NodeGroup group = getSelectedItem();
        if (group == null)
            return;

        // The selection is captured before the modal editor opens so that the same object can be
        // reselected after the write.
        Object selectionModel = SelectionModel.getInstance().getSelection();
        ContentPane primaryTarget = getPrimaryTarget();
        CaptionNode secondaryTarget = getSecondaryTarget();                 // May be 'null'

        // If either half is null the action ends before any editor is built, which covers a
        // selected node that has no partner.
        if (primaryTarget == null || secondaryTarget == null)
            return;
        NewPairEditor editor = new NewPairEditor(QViewletBuilderApp.getInstance().getFrame());

        editor.readFrom(group, primaryTarget, secondaryTarget);
        if (editor.showModal())
        {
            beginEdit();
            editor.writeTo(group, primaryTarget, secondaryTarget);
            DocumentManager.getInstance().notifyUpdated(group);
            SelectionModel.getInstance().select(this, selectionModel);
            endEdit();
        }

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

    /**
     * A selected ContentPane is returned as is, a selected CaptionNode is mapped to its partner
     * through NodeGroup.getPartner, and any other selection gives null; with no NodeGroup on the
     * page this also returns null.
     */
    protected ContentPane getPrimaryTarget()
    {
        if (getSelectedItem() == null)
            return null;
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection == null)
            return null;
        if (selection instanceof ContentPane)
            return (ContentPane)selection;
        else if (selection instanceof CaptionNode)
            return (ContentPane)NodeGroup.getPartner((Node)selection);
        else
            return null;
    }

    /**
     * Mirror of getPrimaryTarget: a selected CaptionNode is returned directly, and a selected
     * ContentPane yields its partner.
     */
    protected CaptionNode getSecondaryTarget()
    {
        if (getSelectedItem() == null)
            return null;
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection == null)
            return null;
        if (selection instanceof CaptionNode)
            return (CaptionNode)selection;
        else if (selection instanceof ContentPane)
            return (CaptionNode)NodeGroup.getPartner((Node)selection);
        else
            return null;
    }

    // === Properties ======================================================================================

    @Override
    public boolean isApplicable()
    {
        // The instanceof tests run before the cast to Node, so a selection of any other type
        // short-circuits to false without being cast.
        Object selection = SelectionModel.getInstance().getSelection();
        return selection != null &&
            (selection instanceof ContentPane || selection instanceof CaptionNode) &&
            NodeGroup.getPartner((Node)selection) != null;
    }

    // === Fields ==========================================================================================

    // Strings are kept XOR-obfuscated with a five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Character i is XORed with the key for i % 5, so index 5 reuses the key of index 0.
            switch (i % 5)
            {
                case 0:  key = 107; break;
                case 1:  key = 64;  break;
                case 2:  key = 110; break;
                case 3:  key = 52;  break;
                default: key = 22;  break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String name = decode("");

    // Created last, once the name above is set
    static
    {
        instance = new EditPairAction();
    }
}
