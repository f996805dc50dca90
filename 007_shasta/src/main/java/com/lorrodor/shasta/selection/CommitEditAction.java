/*
 * Key action that ends an inline edit and copies the field's text into the edited widget, and does
 * nothing when no edit is active.
 */
package com.lorrodor.shasta.selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommitEditAction extends AbstractAction {

  public void actionPerformed(ActionEvent event)
  {
    if (editor.isEditing()) {
      editor.endEdit(true);
    }
  }

  CommitEditAction(InlineTextEditor editor)
  {
    super();
    this.editor = editor;
  }

  final InlineTextEditor editor;

}
