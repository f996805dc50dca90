/*
 * Moves the browser selection from Config's current node up to that node's parent. isApplicable
 * adds one condition to GuardedCommand's own check: the current node must have a parent, so the
 * action is off for a root node. actionPerformed looks up the parent again and calls Config.select
 * only when it is non-null. The static block fills the strings used by the constructor and then
 * creates the shared instance.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

/**
 * Select the parent of the current document.
 *
 */
public class DetachAction extends GuardedCommand
{
  /**
   * Shared instance, assigned at the end of the static block after the strings it needs are set.
   */
  public static DetachAction instance;

  protected DetachAction()
  {
    super(strings[1]);
    setShortDescription(QResourceManager.getInstance().getString(strings[3]));
    setSmallIconFromPath(strings[0]);
    setDisabledIconFromPath(strings[2]);
  }

  @Override
  public boolean isApplicable()
  {
    // The base condition is checked first; when it fails, the current node is never looked at.
    if (!super.isApplicable()) {
      return (false);
    }
    TreeNode target = Config.getInstance().getCurrent();
    // False for a root node, that is, one whose getParent returns null.
    return (target.getParent() != null);
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    Config browser = Config.getInstance();
    TreeNode target = browser.getCurrent().getParent();
    // Repeats the parent check so that a direct call on a root node does nothing instead of
    // passing null to select.
    if (target != null)
    {
      browser.select(target);
    }
  }

  /**
   * Filled in index order by the static block; the constructor reads indexes 0 to 3.
   */
  private static final String[] strings = new String[4];
  // Decodes the resource keys, then creates the shared instance.
  static {
    String tmp = "";
    {
      int idx = -1;
      char[] ch;
      while (true) {
        // idx steps through -1, 0, 1, 2, each case storing one entry; the final case creates the
        // instance and the break ends the loop.
        switch(idx) {
          case -1:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 108 : ix % 5 == 1 ? 79 : ix % 5 == 2 ? 124 : ix % 5 == 3 ? 47 : 107;
            }
            strings[0] = (new String(ch)).intern();
            tmp = "";
            idx = 0;
            continue;
          case 0:
            ch = tmp.toCharArray();
            for(int ix = 0, len = (ch = ch).length; ix < len; ix++) {
              ch[ix] ^= ix % 5 == 0 ? 108 : ix % 5 == 1 ? 79 : ix % 5 == 2 ? 124 : ix % 5 == 3 ? 47 : 107;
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
              ch[ix] ^= ix % 5 == 0 ? 108 : ix % 5 == 1 ? 79 : ix % 5 == 2 ? 124 : ix % 5 == 3 ? 47 : 107;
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
              ch[ix] ^= ix % 5 == 0 ? 108 : ix % 5 == 1 ? 79 : ix % 5 == 2 ? 124 : ix % 5 == 3 ? 47 : 107;
            }
            strings[3] = (new String(ch)).intern();
            // Created last, since the constructor reads all four entries.
            instance = new DetachAction();
        }
        break;
      }
    }
  }
}
