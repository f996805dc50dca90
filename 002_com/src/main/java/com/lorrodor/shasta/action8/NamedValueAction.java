/*
 * Adds a hyperlink with the stored name and value to the selected text box, then notifies the
 * document manager. With no selected text box it does nothing.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class NamedValueAction extends BaseTargetAction
{
  String name = null;
  String value = null;

  public NamedValueAction()
  {
    // Leaves name and value null and sets no action name; actionPerformed would then pass those
    // nulls to addHyperlink.
    super(null, null);
  }

  public NamedValueAction(String name, String value)
  {
    super(null, null);
    this.name = name;
    this.value = value;

    setName(name);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();

    TextViewlet target = findSelectedTextBox();

    if(target == null)
    {
      return;
    }

    target.addHyperlink(name, value);

    // Let the editor know that the text box was updated
    DocumentManager.getInstance().notifyUpdated(target);
  }
}
