/*
 * Moves the selected end point of a connector onto a target point and records the move as one
 * edit. findTarget picks the target: from the first node it is the same connector's last node, and
 * from the last node it is a node of the session's next link for the current page. isApplicable
 * and actionPerformed both depend on findTarget, so the action is enabled just when a target
 * exists.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public final class ApplyTargetAction extends SelectionAction2 {
  public static ApplyTargetAction instance;

  public ApplyTargetAction() {
    // The name, the tooltip's resource key and both icon paths come from the strings table, which
    // must already be filled when this constructor runs.
    super(strings[1]);

    setShortDescription(QResourceManager.getInstance().getString(strings[3]));

    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[0]);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    AbstractGroupItem clip = getSelectedClip();
    AbstractGroupItem item = findTarget();
    // Returning before beginEdit means no empty edit is opened when nothing is selected or no
    // target exists.
    if (clip == null || item == null) {
      return;
    }

    beginEdit();
    // The clip's parent must be a ConnectorTool; any other parent makes this cast throw
    // ClassCastException.
    ConnectorTool link = (ConnectorTool) clip.getParent();
    clip.setLocation(item.getLocation());
    DocumentManager.getInstance().notifyUpdated(link);
    SelectionModel.getInstance().fireChange(this);
    endEdit();
  }

  @Override
  public boolean isApplicable() {
    return findTarget() != null;
  }

  private AbstractGroupItem findTarget() {
    CurvePoint clip = getSelectedClip();
    ConnectorTool link = getSelectedItem();
    if (clip == null || link == null) {
      return null;
    }

    if (clip == link.getFirstNode()) {
      return link.getLastNode();
    } else if (clip == link.getLastNode()) {
      ItemGroup session = getActiveSession();
      if (session != null) {
        Page page = getCurrentSettings();
        if (page != null) {
          ConnectorTool next = session.nextLink(page);
          if (next != null) {
            // When the page has a next neighbor, the clip goes to the last node of the next link;
            // otherwise it goes to that link's first node.
            if (session.nextNeighbor(page) != null) {
              return next.getLastNode();
            } else {
              return next.getFirstNode();
            }
          }
        }
      }
    }

    return null;
  }

  private static final String[] strings = new String[]{
          decode(""),
          decode(""),
          decode(""),
          decode("")
  };

  static {
    // This block comes after the strings field in the source, so the array is set before the
    // constructor reads it; placing it earlier would cause a NullPointerException.
    instance = new ApplyTargetAction();
  }

  // Reverses the XOR encoding of the string constants
  private static String decode(String encoded) {
    // Each character is XORed with one of five keys chosen by its index modulo five, and the
    // result is interned.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 63;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 46;
          break;
        default:
          key = 72;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
