/*
 * Deletes the nodes held as current values in StateBroadcaster, taking one of two paths depending
 * on whether the selected node is a Page or a Group. Both paths detach the nodes and call the
 * recursive removeFromTree to strip every property that refers to a node's id from the action
 * groups of the surrounding tree. Each path then clears the broadcaster's values and notifies
 * DocumentManager. The Group path first asks for confirmation, and it picks a neighbouring page to
 * select next. That path also records the collected entries in a ShapeMoveEdit and commits it at
 * the end.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.ActionGroup;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ProjectRegistry;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.CompositeProperty;
import com.lorrodor.shasta.ui.ListItem;
import com.lorrodor.shasta.ui.NamedCue;
import com.lorrodor.shasta.ui.Property;
import com.lorrodor.shasta.ui.RowRef;
import com.lorrodor.shasta.ui.TableRef;
import com.lorrodor.shasta.util.EnvironmentUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

public class DeleteAction extends BaseAction {

  private static final String confirmTitle;
  private static final String confirmMessage;
  public static DeleteAction INSTANCE;

  private static final String[] labels;
  static {
    String[] labels2 = {
        "",
        "",
        "",
        ""
    };

    // Decodes the obfuscated label strings.
    for (int i = 0; i < labels2.length; i++) {
      // maskChars changes only one-character strings; longer strings reach decode unchanged.
      labels2[i] = decode(maskChars(labels2[i]));
    }

    labels = labels2;

    // The title and message are fetched from QResourceManager under decoded keys, so the dialog
    // text comes from resources.
    QResourceManager rm = QResourceManager.getInstance();
    confirmTitle = rm.getString(decode(maskChars("")));
    rm = QResourceManager.getInstance();
    confirmMessage = rm.getString(decode(maskChars("")));
    // INSTANCE is built last because the constructor reads labels.
    INSTANCE = new DeleteAction();
  }

  protected DeleteAction() {
    super(labels[3], labels[0]);
    setLargeIconFromResource(labels[1]);
    setDisabledIconFromResource(labels[2]);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    execute();
  }

  @Override
  public void execute() {
    // This repeats the enablement check, so a direct call with no open document or an empty
    // broadcaster does nothing.
    if (!canEnable()) {
      return;
    }

    Node selected = EnvironmentUtils.getSelectedNode();
    if (selected == null) {
      return;
    }

    if (selected instanceof Page) {
      // The Page path is bracketed by beginStateChange and endStateChange; an early return inside
      // it would leave the bracket open.
      beginStateChange();

      Page page = (Page)selected;
      LinkedList addedEntries = new LinkedList();
      LinkedList removedEntries = new LinkedList();

      // Each value is first detached from its own parent, wherever that is, and then its
      // references are purged from the page's subtree.
      for (Iterator iterator = StateBroadcaster.getInstance().getValues().iterator(); iterator.hasNext();) {
        Node n = (Node)iterator.next();
        if (n.getParent() != null) {
          n.getParent().removeChild(n);
        }

        removeFromTree(n, page, addedEntries, removedEntries);
      }

      ProjectRegistry.getInstance().syncAllElements(page);
      StateBroadcaster.getInstance().clearValues(this);
      DocumentManager.getInstance().notifyUpdated(page);
      // After clearing, the page itself becomes the broadcast value, so the selection moves to the
      // page that held the deleted nodes.
      StateBroadcaster.getInstance().setValue(this, page);

      endStateChange();
    } else if (selected instanceof Group) {
      // Any answer other than Yes, including closing the dialog, cancels before anything is
      // changed.
      if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), confirmMessage, confirmTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        return;
      }

      Group g = (Group)selected;
      LinkedList values = StateBroadcaster.getInstance().getValues();

      // The edit is created before any removal, from the group and the values list as they stand
      // at that point.
      ShapeMoveEdit edit = new ShapeMoveEdit(this, g, values);
      Node next = null;
      LinkedList addedEntries = new LinkedList();
      LinkedList removedEntries = new LinkedList();

      for (Iterator iterator = values.iterator(); iterator.hasNext();) {
        Page p = (Page)iterator.next();

        int pageIndex = g.indexOfChild(p);

        // Values that are not children of this group are skipped and leave next unchanged.
        if (pageIndex != -1) {
          g.removeChild((Node)p);

          removeFromTree(p, g, addedEntries, removedEntries);

          // Select the page now at the removed position, or the last one.
          if (g.getChildCount() == 0) {
            next = null;
          } else {
            // With four pages and index 3 removed, three remain and 3 > 2, so the new last page at
            // index 2 is chosen. Removing index 1 instead selects the page that moved into index
            // 1. Only the choice made for the last removed value survives the loop.
            if (pageIndex > g.getChildCount() - 1) {
              next = g.getChild(g.getChildCount() - 1);
            } else {
              next = g.getChild(pageIndex);
            }
          }
        }
      }

      StateBroadcaster.getInstance().clearValues(this);
      DocumentManager.getInstance().notifyUpdated(g);

      // If the group ended up empty, next is null and nothing is selected after the values are
      // cleared.
      if (next != null) {
        StateBroadcaster.getInstance().setValue(this, next);
      }

      DocumentManager.getInstance().notifyUpdated(g);

      edit.setAddedEntries(addedEntries);
      edit.setRemovedEntries(removedEntries);
      edit.commit();
    }
  }

  // Removes the properties that refer to the node from the action groups of the
  // tree and all its descendants, collecting the removed entries.
  protected void removeFromTree(Node n, Node tree, LinkedList insertEntry,
      LinkedList removeEntry) {
    // A null collection skips the filtering, but the recursion into children below still runs.
    Collection actionGroups = tree.getActionGroups();

    if (actionGroups != null) {
      for (Iterator iterator = actionGroups.iterator(); iterator.hasNext();) {
        // Matches are collected and deleted after the scan, because removing from props while
        // iterating over it would break the iterator.
        LinkedList toBeRemoved = new LinkedList();
        ActionGroup cg = (ActionGroup)iterator.next();
        List props = cg.getProperties();
        for (Iterator iterator2 = props.iterator(); iterator2.hasNext();) {
          Property p = (Property)iterator2.next();

          if (p instanceof TableRef) {
            if (n.getId() == ((TableRef)p).getIndex()) {
              // Only top-level TableRef matches are recorded, as InsertEntry items; ListItem,
              // NamedCue and RowRef matches are removed without a record.
              insertEntry.add(new InsertEntry(cg, p));
              toBeRemoved.add(p);
            }
          } else if (p instanceof ListItem) {
            if (n.getId() == ((ListItem)p).getLevel()) {
              toBeRemoved.add(p);
            }
          } else if (p instanceof NamedCue) {
            if (n.getId() == ((NamedCue)p).getTargetId()) {
              toBeRemoved.add(p);
            }
          } else if (p instanceof RowRef) {
            if (n.getId() == ((RowRef)p).getIndex()) {
              toBeRemoved.add(p);
            }
          } else if (p instanceof CompositeProperty) {
            // For a composite property only its children are filtered, and the composite itself
            // stays in props even if it becomes empty. Among the children, only TableRef matches
            // produce a RemoveEntry.
            List children = ((CompositeProperty)p).getChildren();

            LinkedList childnodes = new LinkedList();
            for (Iterator iterator3 = children.iterator(); iterator3.hasNext();) {
              Property cp = (Property)iterator3.next();

              if (cp instanceof TableRef) {
                if (n.getId() == ((TableRef)cp).getIndex()) {
                  removeEntry.add(new RemoveEntry(cg, (CompositeProperty)p, cp));
                  childnodes.add(cp);
                }
              } else if (cp instanceof ListItem) {
                if (n.getId() == ((ListItem)cp).getLevel()) {
                  childnodes.add(cp);
                }
              } else if (cp instanceof NamedCue) {
                if (n.getId() == ((NamedCue)cp).getTargetId()) {
                  childnodes.add(cp);
                }
              } else if (cp instanceof RowRef
                  && n.getId() == ((RowRef)cp).getIndex()) {
                childnodes.add(cp);
              }
            }

            for (Iterator iterator4 = childnodes.iterator(); iterator4.hasNext();) {
              children.remove(iterator4.next());
            }
          }
        }

        for (Iterator iterator5 = toBeRemoved.iterator(); iterator5
            .hasNext();) {
          props.remove(iterator5.next());
        }
      }
    }

    // The recursion visits every descendant depth-first, so a reference anywhere beneath tree is
    // purged and all records go into the same two lists.
    for (int i = 0; i < tree.getChildCount(); i++) {
      removeFromTree(n, tree.getChild(i), insertEntry, removeEntry);
    }
  }

  @Override
  public boolean canEnable() {
    // The action is enabled only while a document is open and the broadcaster holds at least one
    // value.
    return isDocumentOpen()
        && !StateBroadcaster.getInstance().isEmpty();
  }

  private static char[] maskChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3c;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int length = chars.length;
    for (int j = 0; length > j; j++) {
      int key;

      switch (j % 5) {
      case 0:
        key = 104;
        break;

      case 1:
        key = 95;
        break;

      case 2:
        key = 119;
        break;

      case 3:
        key = 81;
        break;

      default:
        key = 60;
        break;
      }

      chars[j] = (char) (chars[j] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
