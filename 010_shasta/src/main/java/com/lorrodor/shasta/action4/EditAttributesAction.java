/*
 * Opens an ImageDialog for the single selected MovieItem and, when the user confirms, saves the
 * dialog's settings back into the item as one undoable edit. actionPerformed registers this object
 * as the dialog's listener and loads the item into the dialog. When showModal returns true, it
 * passes the dialog to handle. handle reads the selection again and does nothing when it is no
 * longer a MovieItem. isApplicable also requires editing to be enabled.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui3.ImageDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.event.ActionEvent;

public class EditAttributesAction extends BaseAction implements Callback  {
    public static EditAttributesAction instance;

    private static final String strings;

    static {
        strings = decode("");
        instance = new EditAttributesAction();
    }

    public EditAttributesAction() {
		super(strings);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        // Checked again here because the action can be invoked while the selection or editing
        // state has changed since it was enabled.
        if (!isApplicable()) return;

        MovieItem item = getSelected();

        ImageDialog dialog = new ImageDialog(QViewletBuilderApp.getInstance().getFrame(), false);
        dialog.setListener(this);
        dialog.setSettings(item);

        if (dialog.showModal()) {
            handle(dialog);
        }

        // The dialog is disposed and its listener cleared, so it holds no reference back to this
        // action.
        dialog.dispose();
        dialog.setListener(null);
    }

    @Override
    public void handle(Object obj) {
        MovieItem mi = getSelected();
        if (mi == null) return;

        // The argument must be an ImageDialog; any other object fails the cast.
        ImageDialog dialog = (ImageDialog) obj;


        beginEdit();

        dialog.saveSettings(mi);

        SelectionManager sm = SelectionManager.getInstance();
        // Re-selecting the item after saving lets selection listeners refresh with its new
        // settings.
        sm.select(this, mi);

        DocumentController dc = DocumentController.getInstance();
        dc.notifyChangedWith(mi);

        endEdit();
    }


	/**
	 * Returns null for no selection or for any selection that is not a MovieItem.
	 */
	private MovieItem getSelected() {
		Object obj = SelectionManager.getInstance().getSelection();
        if (obj instanceof MovieItem) {
			return (MovieItem) obj;
		}

		return null;

    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() &&  getSelected() != null;
    }

    // resource strings are stored XOR-masked
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 96; break;
                case 1: key = 39; break;
                case 2: key = 38; break;
                case 3: key = 61; break;
                default: key = 97; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
