/*
 * Action that closes the InlineEditor with close(true), copying the typed text to the edited
 * widget; it does nothing when no edit is open.
 */
package com.lorrodor.shasta.thumbnail;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommitEditAction
extends  AbstractAction {

  final InlineEditor editor;

  CommitEditAction(InlineEditor editor) {
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event) {
    if (editor.isActive()) {
      editor.close(true);
    }
  }

}
