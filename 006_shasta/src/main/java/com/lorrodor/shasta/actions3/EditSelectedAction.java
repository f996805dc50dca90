/*
 * Lets the user edit the selected EmbeddedMovieElement in a modal ImageSourceDialog.
 * actionPerformed stops when isApplicable is false, fills the dialog from the movie with setValues
 * and, if the dialog is confirmed, calls handle. handle fetches the selected movie again, applies
 * the dialog's values to it, reselects it and notifies the document, all inside one
 * beginEdit/endEdit pair. The dialog is disposed after handle has read from it.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.ui3.ImageSourceDialog;

import java.awt.event.ActionEvent;

/**
 * Edit the selected embedded movie element in a dialog
 *
 */
public class EditSelectedAction extends BaseAction implements Callback{

    private static final String strings = decodeString("");

    public static EditSelectedAction instance = new EditSelectedAction();

    public EditSelectedAction(){
        super(strings);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      logExecution();

      if (!isApplicable()) {
        return;
      }

      EmbeddedMovieElement movie = getSelectedMovie();

      ImageSourceDialog dialog = new ImageSourceDialog(QViewletBuilderApp.getInstance().getFrame(), false);
      dialog.setListener(this);
      dialog.setValues(movie);

      if (dialog.showModal()) {
        handle(dialog);
      }

      dialog.dispose();
      dialog.setListener(null);
    }

    @Override
    public void handle(Object data) {
      // Looked up again because handle is the Callback entry point and may run when the selection
      // no longer holds a movie; in that case nothing is edited.
      EmbeddedMovieElement movie = getSelectedMovie();
      if (movie == null) {
        return;
      }

      ImageSourceDialog dialog = (ImageSourceDialog)data;

      beginEdit();

      dialog.applyValues(movie);

      SelectionManager.getInstance().select(this, movie);
      DocumentManager.getInstance().notifyUpdated(movie);
      endEdit();
    }

    /**
     * Unlike the text action, this does not check for a multiple selection; it only requires
     * getSelection to return an EmbeddedMovieElement.
     */
    private EmbeddedMovieElement getSelectedMovie() {
      Object input = SelectionManager.getInstance().getSelection();
      if (input instanceof EmbeddedMovieElement) {
        return (EmbeddedMovieElement)input;
      }

      return null;
    }

    @Override
    public boolean isApplicable() {
      // Disabled editing wins over any selection: the action is not applicable even when a movie
      // is selected.
      if (isEditingEnabled() == false) {
        return false;
      }

      EmbeddedMovieElement movie = getSelectedMovie();
      if (movie == null) {
        return false;
      }

      return true;
    }

    // Decodes an XOR-scrambled string
    private static String decodeString(String input) {
      char[] value = input.toCharArray();
      // Uses its own five keys, cycled by index modulo 5, so strings scrambled for another class
      // do not decode here.
      for (int n = 0, l = 0; n < value.length; n++) {switch(n % 0x0005) {case 0: l = 0x2; break; case 1: l = 0x57; break; case 2: l = 0x6b; break; case 3: l = 0x4b; break; default: l = 0x1b; break;} value[n] ^= l;}
      return (new String(value)).intern();
    }
}
