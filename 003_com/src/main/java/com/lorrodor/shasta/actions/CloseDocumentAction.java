/*
 * Reloads the tree node that Config reports as current and then tells Config's listeners about it
 * with a ChangeEvent2 that carries the code 6 and that node. The constructor takes the action
 * name, the tooltip key and both icon paths from the strings array. The static block fills that
 * array before it creates the single shared instance, so the instance exists and is fully set up
 * as soon as the class has loaded.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

/**
 * Close the current document.
 *
 */
public class CloseDocumentAction extends GuardedCommand
{
  /**
   * Shared instance, assigned only by the static block once all four strings are set; the
   * constructor is protected, so callers reach the action through this field.
   */
  public static CloseDocumentAction instance;

  protected CloseDocumentAction()
  {
    super(strings[1]);
    // Only the short description goes through QResourceManager; the name and icon paths are used
    // as stored.
    setShortDescription(QResourceManager.getInstance().getString(strings[3]));
    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[0]);
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    TreeNode target = Config.getInstance().getCurrent();
    // The node is reloaded before the event fires, so listeners handling the event see its
    // refreshed state.
    target.reload();
    Config.getInstance().fireEvent(new ChangeEvent2(this, 6, target));
  }

  /**
   * Filled in index order 0 to 3 by the static block; the constructor reads all four entries.
   */
  private static final String[] strings = new String[4];
  // Decodes the resource keys, then creates the shared instance.
  static {
    String tmp = "";
    {
      int idx = -1;
      char[] ch;
      // Each pass through the switch stores one entry and moves idx to the next case: -1 fills
      // strings[0], 0 fills strings[1], 1 fills strings[2], and 2 fills strings[3]; the last case
      // falls through to the break, which ends the loop.
      while (true) {
        switch(idx) {
          case -1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              // Each char is XORed in place with one of five values, chosen by its position modulo
              // 5, so positions 0, 5, 10 and so on share the first value.
              ch[ix] ^= ix % 5 == 0 ? 44 : ix % 5 == 1 ? 100 : ix % 5 == 2 ? 15 : ix % 5 == 3 ? 41 : 79;
            }
            strings[0] = (new String(ch)).intern();
            tmp = "";
            idx = 0;
            continue;
          case 0:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 44 : ix % 5 == 1 ? 100 : ix % 5 == 2 ? 15 : ix % 5 == 3 ? 41 : 79;
            }
            strings[1] = (new String(ch)).intern();
            tmp = "";
            {
              idx = 1;
              continue;
            }
          case 1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 44 : ix % 5 == 1 ? 100 : ix % 5 == 2 ? 15 : ix % 5 == 3 ? 41 : 79;
            }
            strings[2] = (new String(ch)).intern();
            tmp = "";
            {
              idx = 2;
              continue;
            }
          case 2:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 44 : ix % 5 == 1 ? 100 : ix % 5 == 2 ? 15 : ix % 5 == 3 ? 41 : 79;
            }
            strings[3] = (new String(ch)).intern();
            // Created only after strings[3] is stored, because the constructor reads every entry.
            instance = new CloseDocumentAction();
        }
        break;
      }
    }
  }
}
