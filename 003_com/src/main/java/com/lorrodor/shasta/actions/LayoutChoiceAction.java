/*
 * A radio-style menu action that switches ContentPanel to the card named by strings[0] and reports
 * itself as selected while that card is showing. strings[1] supplies the action name.
 * ViewModeMenuAction takes this action's menu item and groups it with the other view choices.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.ContentPanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Layout view choice.
 *
 */
public class LayoutChoiceAction extends GuardedCommand
{
  /**
   * Shared instance, read by ViewModeMenuAction when it builds its popup; the constructor is
   * public here, so other instances can also be made.
   */
  public static LayoutChoiceAction instance;

  public LayoutChoiceAction()
  {
    super(strings[1]);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    ContentPanel.getInstance().showCard(strings[0]);
  }

  @Override
  public boolean isSelectedByDefault()
  {
    // Compares the card ContentPanel is showing with the same name that actionPerformed switches
    // to, so the default selection matches the visible view.
    return (ContentPanel.getInstance().getCurrentCard().equals(strings[0]));
  }

  @Override
  public JMenuItem createMenuItem()
  {
    // A radio item, so it can join the ButtonGroup built in ViewModeMenuAction, where at most one
    // view is selected.
    return createRadioMenuItem();
  }

  private static final String[] strings = new String[2];
  // Decodes the resource keys, then creates the shared instance.
  static {
    String tmp = "";
    {
      int idx = -1;
      char[] ch;
      while (true) {
        switch(idx) {
          case -1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 121 : ix % 5 == 1 ? 32 : ix % 5 == 2 ? 61 : ix % 5 == 3 ? 64 : 118;
            }
            strings[0] = (new String(ch)).intern();
            tmp = "";
            idx = 0;
            continue;
          case 0:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 121 : ix % 5 == 1 ? 32 : ix % 5 == 2 ? 61 : ix % 5 == 3 ? 64 : 118;
            }
            strings[1] = (new String(ch)).intern();
            // Created once both entries are stored, because the constructor reads strings[1].
            instance = new LayoutChoiceAction();
        }
        break;
      }
    }
  }
}
