/*
 * Removes the selected nodes from the view tree, together with every entry elsewhere in the tree
 * that refers to them by node id. actionPerformed checks that the action applies and that a root
 * exists. When that root is an ItemGroup it asks for a yes/no confirmation, then hands off to
 * beforeAction. beforeAction branches on the root type: for a Page it detaches each selected node
 * and cleans up after its whole subtree inside beginEdit/endEdit. For an ItemGroup it detaches the
 * selected Page children and records the removals in a MoveEdit. Both paths use the recursive
 * collectLinks, which strips matching entries throughout the tree and gathers them into lists
 * supplied by the caller.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Remove current selection.
 * 
 */
public class RemoveAction extends BaseAction {

  /**
   * The constructor uses indexes 2 and 3 as the super arguments and 1 and 0 as the icon paths. The
   * array must be declared above instance, because static initialisation runs in textual order.
   */
  private static final String[] strings = new String[] { 
      /* 0 */ decodeString(stringToChars("")), 
      /* 1 */ decodeString(stringToChars("")),
      /* 2 */ decodeString(stringToChars("")),
      /* 3 */ decodeString(stringToChars("")), }; 
    
  /**
   * The title and confirmMessage keys are resolved through the resource manager once, at class
   * load, and are used only by the confirmation dialog.
   */
  private static final String title = QResourceManager.getInstance().getString(
    decodeString(stringToChars(""))); 
  
  private static final String confirmMessage = QResourceManager.getInstance().getString(
      decodeString(stringToChars(""))); 
  
  /**
   * Instance.
   */
  public static RemoveAction instance = new RemoveAction();

  /**
   * Constructor.
   */
  protected RemoveAction() {
    super(strings[2], strings[3]);
    setSmallIconFromPath(strings[1]);
    setDisabledIconFromPath(strings[0]);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public void actionPerformed(ActionEvent e) {
    // Logging happens before the applicability check, so invocations that are rejected are logged
    // too.
    logExecution();

    if (!isApplicable()) {
      return;
    }
    Node root = ViewUtils.getRootOrFallback();
    if (root == null) {
      return;
    }
    // Only ItemGroup roots ask for confirmation. Any answer other than YES cancels, including
    // closing the dialog.
    if (root instanceof ItemGroup) {
      if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), confirmMessage, title,
          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        return;
      }
    }

    // beforeAction checks applicability and the root again, because it is public and can be
    // reached without going through this method.
    beforeAction();
  }

  /**
   * {@inheritDoc}
   * 
   */
  @Override
  public void beforeAction() {
    if (!isApplicable()) {
      return;
    }

    Node root = ViewUtils.getRootOrFallback();
    if (root == null) {
      return;
    }
    if (root instanceof Page) {
      // The Page branch runs inside beginEdit/endEdit; endEdit is reached only when the loop and
      // the notifications finish without an exception.
      beginEdit();
      Page rootItem = (Page) root;
      List<RemovedRecord> itemList = new LinkedList<RemovedRecord>();
      List<ItemLocation> rList = new LinkedList<ItemLocation>();
      List<LayoutItem> layouts = new LinkedList<LayoutItem>();
      Node child = null;
      // Each selected node is detached from its parent before collectLinks runs, so the later
      // recursive search from rootItem no longer walks into the removed subtree. The node and each
      // of its descendants is then searched against the whole tree, so any reference to an id in
      // that subtree is stripped.
      for (Iterator<Node> si = SelectionManager.getInstance().getItems().iterator(); si.hasNext();) {
        child = si.next();

        if (child.getParent() != null) {
          child.getParent().removeChild(child);
        }
        collectLinks(child, rootItem, itemList, rList, layouts);
        List<Node> children = new LinkedList<Node>();
        child.collectDescendants(children);
        for (Iterator<Node> ui = children.iterator(); ui.hasNext();) {
          Node el = ui.next();
          collectLinks(el, rootItem, itemList, rList, layouts);
        }
      }

      // The tree is checked once, after every selected node has been removed.
      ProjectManager.getInstance().checkTree(rootItem);

      // Clearing the selection and then selecting the root means the selection never points at a
      // detached node.
      SelectionManager.getInstance().clearItems(this);
      DocumentManager.getInstance().notifyUpdated(rootItem);
      SelectionManager.getInstance().select(this, rootItem);
      BaseApplication.getInstance().getFrame().requestFocusInWindow();
      endEdit();
    } else if (root instanceof ItemGroup) {
      // Raw list: only entries that are Page instances are handled, and anything else in the
      // selection is ignored.
      List itemList = SelectionManager.getInstance().getItems();
      ItemGroup group = (ItemGroup) root;
      Node lastNode = null;

      // The edit is created from the selection before anything is removed; its old, new and extra
      // lists are filled in after the loop.
      MoveEdit edit = new MoveEdit(this, group, itemList);

      List<RemovedRecord> rList = new LinkedList<RemovedRecord>();
      List<ItemLocation> toItems = new LinkedList<ItemLocation>();
      List<LayoutItem> extraItems = new LinkedList<LayoutItem>();
      for (Iterator<Object> i = itemList.iterator(); i.hasNext();) {
        Object item = i.next();
        if ((item instanceof Page)) {
          Page pop = (Page) item;
          int pos = group.indexOfChild(pop);
          // A result of -1 means the page is not a direct child of the group, so it is skipped.
          if (pos != -1) {
            group.removeChild(pop);
            collectLinks(pop, group, rList, toItems, extraItems);
            // Picks the neighbour to select next, and the last removed page decides it. With 4
            // children, removing index 3 leaves 3, and 3 > 2 selects the child at index 2.
            // Removing index 1 selects the new index 1, which was formerly index 2. An empty group
            // leaves nothing selected.
            if (group.getChildCount() == 0) {
              lastNode = null;
            } else if (pos > (group.getChildCount() - 1)) {
              lastNode = group.getChildAt(group.getChildCount() - 1);
            } else {
              lastNode = group.getChildAt(pos);
            }
          }
        }
      }
      SelectionManager.getInstance().clearItems(this);
      DocumentManager.getInstance().notifyUpdated(group);
      if (lastNode != null) {
        SelectionManager.getInstance().select(this, lastNode);
      }
      // RemovedRecords from top-level provider entries become the old items, ItemLocations from
      // grouped entries become the new items, and removed links become the extra items.
      edit.setOldItems(rList);
      edit.setNewItems(toItems);
      edit.setExtraItems(extraItems);
      edit.postEdit();
    }

  }

  /**
   * Collect item links.
   * 
   * @param child the removed node
   * @param rootItem the node whose paint parts, links and children are searched
   * @param itemList collects the removed view items
   * @param rList collects the removed items of action scopes
   * @param borders collects the removed layout items
   */
  @SuppressWarnings("unchecked")
  protected void collectLinks(Node child, Node rootItem, List<RemovedRecord> itemList, List<ItemLocation> rList,
      List<LayoutItem> borders) {
    // In each extra provider of rootItem, a child entry matches when its id field equals the
    // node's id. NodeSetting compares page index, AccountItem compares count, and the two named
    // entry types compare index.
    Collection<ContainerNode> topPaintParts = rootItem.getExtraProviders();
    if (topPaintParts != null) {
      for (Iterator<ContainerNode> pi = topPaintParts.iterator(); pi.hasNext();) {
        ContainerNode paintPart = pi.next();
        List<ElementType> localList = new LinkedList<ElementType>();
        List<ElementType> list = paintPart.getChildren();
        for (Iterator<ElementType> li = list.iterator(); li.hasNext();) {
          ElementType prop = li.next();
          if (prop instanceof NodeSetting) {
            NodeSetting vi = (NodeSetting) prop;
            if (child.getNodeId() == vi.getPageIndex()) {
              // Only NodeSetting matches produce a record; other matching kinds are dropped
              // without one.
              itemList.add(new RemovedRecord(paintPart, prop));
              localList.add(prop);
              continue;
            }
          } else if (prop instanceof AccountItem) {
            AccountItem ln = (AccountItem) prop;
            if (child.getNodeId() == ln.getCount()) {
              localList.add(prop);
              continue;
            }
          } else if (prop instanceof NamedValueEntry) {
            NamedValueEntry tn = (NamedValueEntry) prop;
            if (child.getNodeId() == tn.getIndex()) {
              localList.add(prop);
              continue;
            }
          } else if (prop instanceof NamedEntry) {
            NamedEntry pn = (NamedEntry) prop;
            if (child.getNodeId() == pn.getIndex()) {
              localList.add(prop);
              continue;
            }
          } else if (prop instanceof GroupNode) {
            // Only the direct children of a GroupNode are searched, and a matching NodeSetting is
            // recorded together with both its container and its group.
            GroupNode pn = (GroupNode) prop;
            List<ElementType> sub = pn.getChildren();
            List<ElementType> items = new LinkedList<ElementType>();
            for (Iterator<ElementType> ii = sub.iterator(); ii.hasNext();) {
              ElementType p = ii.next();
              if (p instanceof NodeSetting) {
                NodeSetting vi = (NodeSetting) p;
                if (child.getNodeId() == vi.getPageIndex()) {
                  rList.add(new ItemLocation(paintPart, pn, p));
                  items.add(p);
                  continue;
                }
              } else if (p instanceof AccountItem) {
                AccountItem ln = (AccountItem) p;
                if (child.getNodeId() == ln.getCount()) {
                  items.add(p);
                  continue;
                }
              } else if (p instanceof NamedValueEntry) {
                NamedValueEntry tn = (NamedValueEntry) p;
                if (child.getNodeId() == tn.getIndex()) {
                  items.add(p);
                  continue;
                }
              } else if (p instanceof NamedEntry) {
                NamedEntry pt = (NamedEntry) p;
                if (child.getNodeId() == pt.getIndex()) {
                  items.add(p);
                  continue;
                }
              }
            }
            // Removal is deferred until the scan finishes, so the list being iterated is not
            // changed during iteration.
            for (Iterator<ElementType> ii = items.iterator(); ii.hasNext();) {
              sub.remove(ii.next());
            }
          }
        }
        for (Iterator<ElementType> si = localList.iterator(); si.hasNext();) {
          list.remove(si.next());
        }
      }
    }
    // Each link of rootItem whose index equals the node's id is removed. So is each of the node's
    // own links that can merge with such a link.
    if (rootItem.getLinks() != null) {
      List<LayoutItem> toRemove = new LinkedList<LayoutItem>();

      for (Iterator<LayoutItem> vi = rootItem.getLinks().iterator(); vi.hasNext();) {
        LayoutItem vn = vi.next();
        int index = vn.getIndex();
        if (index == child.getNodeId()) {
          toRemove.add(vn);
          if (child.getLinks() != null) {
            for (Iterator<LayoutItem> ni = child.getLinks().iterator(); ni.hasNext();) {
              LayoutItem node = ni.next();
              if (vn.canMergeWith(node)) {
                toRemove.add(node);
              }
            }
          }
        }
      }
      // Links are reported before they are detached. Each one is detached from the node returned
      // by getTrack, not necessarily from rootItem.
      borders.addAll(toRemove);

      for (Iterator<LayoutItem> ri = toRemove.iterator(); ri.hasNext();) {
        LayoutItem vi = ri.next();
        Node parent = vi.getTrack();
        parent.removeLink(vi);
      }

    }
    // handle children
    List<Node> children = rootItem.getChildren();
    // Recursion repeats the search for the same removed node in each child, and every level adds
    // to the same lists.
    for (Iterator<Node> ci = children.iterator(); ci.hasNext();) {
      Node node = ci.next();
      collectLinks(child, node, itemList, rList, borders);
    }
  }

  /**
   * {@inheritDoc}
   * 
   */
  @Override
  public boolean isApplicable() {
    // Both actionPerformed and beforeAction stop early unless editing is enabled and the selection
    // is non-empty.
    return (isEditingEnabled() && !SelectionManager.getInstance().isEmpty());
  }

  /**
   * Converts an encoded string constant to its characters, adjusting single characters.
   */
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    // Only single-character strings are changed here, by XOR with 0x7c before decoding; longer
    // strings pass through unchanged.
    if (chars.length == 1) {
      chars[0] ^= 0x7c;
    }
    return chars;
  }

  /**
   * Decodes encoded string characters with a repeating five-value XOR key.
   */
  private static String decodeString(char[] chars) {
    // The key is picked by index modulo 5 and the array is changed in place. The array comes from
    // toCharArray, so the source string stays untouched.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 68;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 95;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the canonical shared instance of the decoded text.
    return new String(chars).intern();
  }

}
