/*
 * Background job bound to a LazyTreeNode owner; it announces a change to the owner and marks the
 * owner unloaded so its children are fetched again. The job label is built in the static block by
 * XORing each character of a literal with a key that cycles through five values by position.
 * FolderNode.createLoader returns a FolderLoader as one of these jobs.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.browser.jobs.BackgroundJob;
import com.lorrodor.shasta.diagram.Node;

public abstract class RefreshableNode extends BackgroundJob {

  final LazyTreeNode owner;
  private static final String label;

  static {
    String s = "";
    char buf[] = s.toCharArray();
    int len = buf.length;
    for (int k = 0; k < len; k++) {
      int key = ((k % 5 == 0) ? 89
              : (k % 5 == 1) ? 54
              : (k % 5 == 2) ? 6
              : (k % 5 == 3) ? 1
              : 91);
      buf[k] = (char) (buf[k] ^ key);
    }
    label = new String(buf).intern();
  }

  public RefreshableNode(LazyTreeNode owner, FolderNode folder) {
    super(label, LazyTreeNode.getTitle(), folder);
    this.owner = owner;
  }

  @Override
  public void execute() {
    ChangeEvent2 event = new ChangeEvent2(this, 6, owner);
    Config.getInstance().fireEvent(event);
    // The owner is marked unloaded after the event is fired, so the next access to it loads again.
    owner.setLoaded(false);
  }

  @Override
  public void refresh() {
    int debugCounter = AbstractTreeNode.loopGuard ? 1 : 0;
    super.refresh();
    // The owner's children are cleared before the event is fired, so listeners already see an
    // empty list.
    owner.children.clear();
    ChangeEvent2 event = new ChangeEvent2(this, 6, owner);
    Config.getInstance().fireEvent(event);
    owner.setLoaded(false);
    if (Node.flag) {
      debugCounter++;
      AbstractTreeNode.loopGuard = debugCounter;
    }
  }
}
