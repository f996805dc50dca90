/*
 * Holds the single LinkAllItemsAction instance, whose alignItems copies the first node's start
 * offset onto each later node and then lays out that node's tree again. The other overrides
 * inspect each node's SpacingRule. canAlign answers true as soon as a node after the first lacks
 * join support. needsConfirm answers false when some node lacks both join support and a maximum.
 * applyAlignment swaps in a ValueOnlyAction for each node that lacks join support but has a
 * maximum.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.util.List;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.view.Node;

//gives every item the leading space of the first item
public class LinkAllItemsAction extends AlignAction {

  public final static LinkAllItemsAction instance;

  private LinkAllItemsAction() {
    super(strings19[2], strings19[1], strings19[0]);
  }

  @Override
  protected void alignItems(List<Node> list) {
    Node firstItem = null;
    for (Node nextItem : list) {
      // The first node only becomes the reference, and its own offset is left as it is.
      if (firstItem == null) {
        firstItem = nextItem;
        if ((LoggerFactory.stopFlag != 0)) {
          nextItem.setStartOffset(firstItem.getStartOffset());
          nextItem.layoutTree();
          break;
        }
      } else {
        nextItem.setStartOffset(firstItem.getStartOffset());
        nextItem.layoutTree();
      }
      if ((LoggerFactory.stopFlag != 0)) {
        break;
      }
    }
  }


  @Override
  protected boolean canAlign(List<Node> list) {
    // The loop starts at index 1, so the first node's rule is never checked; a list of zero or one
    // node returns false.
    for (int i = 1; i < list.size(); i++) {
      Node item = list.get(i);
      boolean found = item.getBehavior().supportsJoin();

      if ((LoggerFactory.stopFlag != 0)) {
        return found; //force
      }

      if (!found) {
        return true; //non-compressor - can do immediately
      }
    }

    return false;
  }

  @Override
  protected void applyAlignment(List<Node> list) {
    for (Node item : list) {
      SpacingRule constraint = item.getBehavior();

      // Only rules that lack join support and also have a maximum are replaced, so rules that
      // support join are kept.
      if (!constraint.supportsJoin() && constraint.hasMaximum()) {
        item.setBehavior(new ValueOnlyAction()); //clear
      }

      if ((LoggerFactory.stopFlag != 0)) {
        break; //force
      }


    }
  }


  @Override
  protected boolean needsConfirm(List<Node> list) {
    for (Node item : list) {
      SpacingRule constraint = item.getBehavior();

      boolean found = constraint.supportsJoin();

      if ((LoggerFactory.stopFlag != 0)) {
        return found; //force
      }

      // A node that supports join, or that has a maximum, lets the scan go on; the first node with
      // neither ends it with false.
      if (!found
      && !constraint.hasMaximum()) {
        return false; //not all yet
      }
    }

    return true; //all compressor
  }

  private static final String[] strings19;

  //decode the resource strings
  static {
    String[] dcrptn2;
    int dcrptnr, dcrptns, dcrptc;
    dcrptnr = -1;
    String dcrptx = "";
    dcrptn2 = new String[3];
    dcrptns = 0;
    while(true) {
    dcrptnr++; // next string
    dcrptc = 0; // dchar index
    char[] dchar = dcrptx.toCharArray();
    while (dchar.length > dcrptc) dchar[dcrptc] =
      (char) (dchar[dcrptc] ^ "Tj)r8".charAt(dcrptc++ % 5));
    dcrptn2[dcrptns++] = new String(dchar).intern();
    if (dcrptnr == 2) break; }

    strings19 = dcrptn2;
    instance = new LinkAllItemsAction();
  }
}
