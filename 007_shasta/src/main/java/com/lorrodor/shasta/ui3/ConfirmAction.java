/*
 * Adds the action's name to the spell checker's user word list, then asks the owning Flags2 to
 * refresh its view.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.actions2.SearchAction;
import com.lorrodor.shasta.spelling.SpellChecker;

final class ConfirmAction extends SearchAction
{
  private static final long serialVersionUID = 8614740312161535235L;
  final Flags2 owner;

  private ConfirmAction(Flags2 owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // The word is added before the refresh so that the redrawn view already counts it as known.
    SpellChecker.getInstance().addUserWord(getName());
    owner.refreshView();
  }
}
