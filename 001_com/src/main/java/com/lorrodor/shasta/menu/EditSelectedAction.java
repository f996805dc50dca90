/*
 * Singleton action that edits the image source of a selected SwfWidget through an
 * ImageSourceDialog. isApplicable requires editing to be enabled and the selection to be an
 * SwfWidget. actionPerformed then fills the dialog from the widget, registers this object as its
 * Callback and passes the dialog to handle when showModal returns true. handle reads the selection
 * again, applies the dialog values inside one beginEdit/endEdit pair, reselects the widget and
 * notifies DocumentManager.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.ui3.ImageSourceDialog;
import com.lorrodor.shasta.view.SwfWidget;

import java.awt.event.ActionEvent;

public final class EditSelectedAction extends BaseAction implements Callback
{
    // === Singleton =======================================================================================

    public static EditSelectedAction instance;

    // === Construction ====================================================================================

    public EditSelectedAction()
    {
        super(name);
    }

    // === Actions =========================================================================================

    public void actionPerformed(ActionEvent e)
    {
        // Logging comes before the applicability check, so calls that are then rejected are still
        // logged.
        logExecution();

        if (!isApplicable())
            return;

        SwfWidget           item = getSelectedItem();

        ImageSourceDialog   dialog = new ImageSourceDialog(
            QViewletBuilderApp.getInstance().getFrame(),
            false);

        // The listener set here is removed again after dispose, once the dialog is finished.
        dialog.setListener(this);
        dialog.setValues(item);

        boolean next = dialog.showModal();
        if (next)
            handle(dialog);

        dialog.dispose();
        dialog.setListener(null);
    }

    public void handle(Object result)
    {
        SwfWidget item = getSelectedItem();
        // If the selection has moved away from an SwfWidget, nothing is applied and no edit is
        // opened.
        if (item == null)
            return;
        ImageSourceDialog imp = (ImageSourceDialog)result;
        beginEdit();
        imp.applyValues(item);
        // Here the item is reselected before DocumentManager is notified, and both steps happen
        // inside the edit.
        SelectionModel.getInstance().select(this, item);
        DocumentManager.getInstance().notifyUpdated(item);
        endEdit();
    }

    // === Helpers =========================================================================================

    private SwfWidget getSelectedItem()
    {
        // instanceof is false for null, so an empty selection also gives null.
        Object sel = SelectionModel.getInstance().getSelection();
        if (sel instanceof SwfWidget)
            return (SwfWidget)sel;
        else
            return null;
    }

    // === Properties ======================================================================================

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && getSelectedItem() != null;
    }

    // === Fields ==========================================================================================

    // Strings are kept XOR-obfuscated with a five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Character i takes the key for i % 5; index 9 gives 9 % 5 = 4 and falls to the
            // default branch.
            switch (i % 5)
            {
                case 0:  key = 105; break;
                case 1:  key = 40;  break;
                case 2:  key = 96;  break;
                case 3:  key = 15;  break;
                default: key = 26;  break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String name = decode("");

    // Created last, once the name above is set
    static
    {
        instance = new EditSelectedAction();
    }
}
