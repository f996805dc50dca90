/*
 * Key action that ends an inline edit without copying the typed text back, and does nothing when
 * no edit is active.
 */
package com.lorrodor.shasta.selection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelEditAction extends AbstractAction {

  public void actionPerformed(ActionEvent event)
  {
    if (editor.isEditing()) {
      editor.endEdit(false);
    }
  }

  CancelEditAction(InlineTextEditor editor)
  {
    super();
    this.editor = editor;
  }

  final InlineTextEditor editor;

}
