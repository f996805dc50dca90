/*
 * Acts as a toolbar and menu toggle that centers the selected text box and shows its centered
 * state as a check box or selectable button. actionPerformed gets the selection from
 * findSelectedTextBox, calls setCentered on it and notifies the document manager.
 * isSelectedByDefault reads isCentered from the same lookup. One shared instance is created in the
 * static initializer.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ApplyAction extends BaseTargetAction
{
  /**
   * Set by the static initializer; the constructor is private, so this is the only instance.
   */
  public static ApplyAction instance;

  private ApplyAction()
  {
    super(strings[0], null);

    setSmallIconFromPath(strings[1]);
    setDisabledIconFromPath(strings[2]);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();

    TextViewlet target = findSelectedTextBox();

    if(target == null)
    {
      // With no selected text box there is nothing to change or announce.
      return;
    }

    target.setCentered();

    // Let the editor know
    DocumentManager.getInstance().notifyUpdated(target);
  }

  @Override
  public boolean isSelectedByDefault()
  {
    TextViewlet target = findSelectedTextBox();

    if(target == null)
    {
      // With no selected text box, the toggle shows as unselected.
      return false;
    }

    return target.isCentered();
  }

  @Override
  public JMenuItem createMenuItem()
  {
    return createCheckBoxMenuItem();
  }

  @Override
  public ToolbarButton createToolItem()
  {
    return createSelectableItem();
  }

  private static final String[] strings;
  static
  {
    String[] decoded = new String[3];

    String s = "";
    char[] xor = new char[]{6, 98, 103, 94, 48};
    char[] cs;

    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[0] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[1] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[2] = new String(cs).intern();
    strings = decoded;
    // Created after strings is filled, because the constructor reads the name from strings[0] and
    // icon paths from strings[1] and strings[2].
    instance = new ApplyAction();
  }
}
