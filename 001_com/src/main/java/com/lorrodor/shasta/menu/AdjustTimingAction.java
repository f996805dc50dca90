/*
 * Applies the start offsets and widths recorded in bookmarks back onto their nodes inside one
 * begin/end edit, then reports the change to the DocumentManager. moveElements first restores
 * every node's behavior from its bookmark and then positions each node, so the BasicTool test in
 * the second pass sees the restored behavior. A node whose behavior is a BasicTool only gets a new
 * start, and the page is extended to cover it. Any other node also gets its span. actionPerformed
 * only logs.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.Bookmark;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

public final class AdjustTimingAction extends BaseAction {
  private static final String name= unmask("");

  /**
   * Shared instance; the constructor is protected, so other code in the package or subclasses can
   * still create more.
   */
  public static AdjustTimingAction instance= new AdjustTimingAction();

  protected AdjustTimingAction() {
    super(name);
  }// constructor

  // Strings are stored XOR-masked with a repeating five-value key
  private static String unmask(String masked) {
    char[] chars= masked.toCharArray();
    // The key is picked by position modulo 5; for example, index 7 gives 7 % 5 = 2 and so key 7.
    // XOR with the same key turns masked text back into plain text.
    for (int i= 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key= 121;
          break;
        case 1:
          key= 54;
          break;
        case 2:
          key= 7;
          break;
        case 3:
          key= 122;
          break;
        default:
          key= 54;
          break;
      }
      chars[i]= (char) (chars[i] ^ key);
    }
    // intern() returns the pooled String equal to the result.
    return new String(chars).intern();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    logExecution();
  }// actionPerformed

  public void moveElements(List<Bookmark> movedNodes) {
    logExecution();
    beginEdit();
    Page doc= getCurrentSettings();
    // First pass: restore every behavior before any node is positioned. With an empty list, an
    // edit is still opened, closed and notified.
    for (Iterator<Bookmark> ii= movedNodes.iterator(); ii.hasNext();) {
      Bookmark bookmark= ii.next();
      bookmark.getNode().setBehavior(bookmark.getRule());
    }

    for (Iterator<Bookmark> ii= movedNodes.iterator(); ii.hasNext();) {
      Bookmark bookmark= ii.next();
      Node node= bookmark.getNode();
      if (node.getBehavior() instanceof BasicTool) {
        node.setStartOffset(bookmark.getStart());
        // The node's span is left unchanged here. The page grows to reach the bookmark's end
        // instead: start 10 and width 5 give extendTo(15).
        doc.extendTo(bookmark.getStart() + bookmark.getWidth());
      } else {
        node.setStartOffset(bookmark.getStart());
        node.setSpan(bookmark.getWidth());
      }
      // Each node is laid out right after it is positioned, before the next bookmark is handled.
      node.layoutTree();
    }
    endEdit();

    // One page-level notification is sent after the edit closes and covers every moved node.
    DocumentManager.getInstance().notifyUpdated(doc);
  }// moveElements

  /**
   * Positions a single node with the same BasicTool rule as moveElements. Here the node itself is
   * notified, and that happens while the edit is still open.
   */
  public void moveElement(Node node, int startT, int spanT) {
    beginEdit();
    Page doc= getCurrentSettings();
    if (node.getBehavior() instanceof BasicTool) {
      node.setStartOffset(startT);
      doc.extendTo(startT + spanT);
    } else {
      node.setStartOffset(startT);
      node.setSpan(spanT);
    }
    DocumentManager.getInstance().notifyUpdated(node);
    endEdit();
  }// moveElement

  @Override
  public boolean isApplicable() {
    // Applicable only while editing is enabled and a current page exists.
    if (!isEditingEnabled() || (getCurrentSettings() == null)) {
      return false;
    }
    return true;
  }
}
