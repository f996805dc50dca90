/*
 * Action that closes the InlineEditor with close(false), discarding the typed text; it does
 * nothing when no edit is open.
 */
package com.lorrodor.shasta.thumbnail;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelEditAction
  extends AbstractAction {

  final InlineEditor editor;

  CancelEditAction(InlineEditor editor) {
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event) {
    if (editor.isActive()) {
      editor.close(false);
    }
  }

}
