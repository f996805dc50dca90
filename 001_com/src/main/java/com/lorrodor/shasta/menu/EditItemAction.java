/*
 * Singleton action that opens a modal settings dialog for a single selected text item and writes
 * the dialog's values back to it. actionPerformed stops unless exactly one TextViewlet is
 * selected, fills the dialog from that item and shows it. onDialogResult is registered as the
 * dialog's listener and is also called directly when showModal returns true. It reads the
 * selection again, applies the values inside a beginEdit/endEdit pair, notifies DocumentManager
 * and reselects the item. After dispose the listener is set back to null.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui3.SettingsDialog2;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public final class EditItemAction extends BaseAction implements ActionTarget
{
    // === Singleton =======================================================================================

    public static EditItemAction instance;

    // === Construction ====================================================================================

    public EditItemAction()
    {
        super(name);
    }

    // === Action ==========================================================================================

    public void actionPerformed(ActionEvent ev)
    {
        logExecution();

        // isApplicable passes only when getSelectedItem finds a single TextViewlet, so item is
        // non-null when setValues receives it.
        if (!isApplicable())
            return;

        TextViewlet item = getSelectedItem();

        SettingsDialog2 dialog = new SettingsDialog2(
            BaseApplication.getInstance().getFrame(),
            true);

        // The method reference registers the same handler that the OK branch below calls.
        dialog.setListener(this::onDialogResult);
        dialog.setValues(item);

        boolean isOk = dialog.showModal();
        if (isOk)
            onDialogResult(dialog);

        dialog.dispose();
        dialog.setListener(null);
    }

    public void onDialogResult(Object result)
    {
        TextViewlet item = getSelectedItem();
        // The selection is read again rather than reused, so if it no longer holds a single
        // TextViewlet nothing is applied.
        if (item == null)
            return;

        SettingsDialog2 dialog = (SettingsDialog2)result;

        // Applying the values, notifying and reselecting all sit between beginEdit and endEdit, so
        // they form a single edit.
        beginEdit();
        dialog.applyValues(item);
        DocumentManager manager = DocumentManager.getInstance();
        manager.notifyUpdated(item);
        SelectionModel.getInstance().select(this, item);
        endEdit();
    }

    // === Helpers =========================================================================================

    protected TextViewlet getSelectedItem()
    {
        TextViewlet ret = null;
        SelectionModel select = SelectionModel.getInstance();
        // With several items selected this returns null even if the selection is a TextViewlet; a
        // selection of any other type also gives null.
        if (!select.hasMultipleSelected())
        {
            Object sel = select.getSelection();
            if (sel instanceof TextViewlet)
                ret = (TextViewlet)sel;
        }
        return ret;
    }

    // === Properties ======================================================================================

    @Override
    public boolean isApplicable()
    {
        return getSelectedItem() != null;
    }

    // === Fields ==========================================================================================

    // Strings are kept XOR-obfuscated with a five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Character i uses the key for i % 5, so index 8 takes the case 3 key; positions 3 and
            // 4 happen to share the same key value.
            switch (i % 5)
            {
                case 0:  key = 43; break;
                case 1:  key = 92; break;
                case 2:  key = 72; break;
                case 3:  key = 97; break;
                default: key = 97; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String name = decode("");

    // Created last, once the name above is set
    static
    {
        instance = new EditItemAction();
    }
}
