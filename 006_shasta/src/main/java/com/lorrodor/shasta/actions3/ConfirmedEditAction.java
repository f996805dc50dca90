/*
 * Lets the user edit the single selected TextViewlet in a modal RichTextDialog and applies the
 * result as one edit. actionPerformed fills the dialog from the node and, only if the dialog is
 * confirmed, passes it to onDialogResult. That method looks the selection up again, writes the
 * dialog back into the node, notifies the document and reselects the node, all between beginEdit
 * and endEdit. Both paths, and isApplicable, rely on getSelectedTextViewlet.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.ui4.RichTextDialog;

import java.awt.event.ActionEvent;

/**
 * Edit the selected text viewlet in a dialog and complete the edit
 *
 */
public class ConfirmedEditAction extends BaseAction implements ActionTarget {

    private static final String strings = decodeString("");

    public static ConfirmedEditAction instance = new ConfirmedEditAction();

    public ConfirmedEditAction(){
        super(strings);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      logExecution();

      if (!isApplicable()) {
        return;
      }

      TextViewlet node = getSelectedTextViewlet();

      RichTextDialog dialog = new RichTextDialog(Application.getInstance().getFrame());
      dialog.setListener(this);
      dialog.readFrom(node);

      if (dialog.showModal()) {
        onDialogResult(dialog);
      }

      // The dialog is disposed only after its values have been written, because writeTo reads from
      // it; clearing the listener afterwards drops the dialog's reference to this shared instance.
      dialog.dispose();
      dialog.setListener(null);
    }

    @Override
    public void onDialogResult(Object data) {
      TextViewlet node = getSelectedTextViewlet();
      // The selection is read again rather than reused, so a selection that has changed or emptied
      // meanwhile makes this a no-op.
      if (node == null) {
        return;
      }

      RichTextDialog dialog = (RichTextDialog)data;

      beginEdit();
      dialog.writeTo(node);

      DocumentManager.getInstance().notifyUpdated(node);
      SelectionManager.getInstance().select(this, node);
      endEdit();
    }

    @Override
    public boolean isApplicable() {
      return getSelectedTextViewlet() != null;
    }

    protected TextViewlet getSelectedTextViewlet() {
      // A multiple selection yields null even if it contains a text viewlet, so the action only
      // ever targets exactly one node.
      if (!SelectionManager.getInstance().hasMultiple()) {
        Object input = SelectionManager.getInstance().getSelection();
        if (input instanceof TextViewlet) {
          return (TextViewlet)input;
        }
      }

      return null;
    }

    // Decodes an XOR-scrambled string
    private static String decodeString(String input) {
      char[] value = input.toCharArray();
      // Each character is XORed with one of five keys, chosen by its index modulo 5; the keys
      // repeat every fifth character.
      for (int n = 0, l = 0; n < value.length; n++) {switch(n % 0x0005) {case 0: l = 0x1a; break; case 1: l = 0x2f; break; case 2: l = 0x21; break; case 3: l = 0x1b; break; default: l = 0x2b; break;} value[n] ^= l;}
      return (new String(value)).intern();
    }
}
