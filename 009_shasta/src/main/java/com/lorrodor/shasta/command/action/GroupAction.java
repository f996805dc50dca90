package com.lorrodor.shasta.command.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.GroupComponent;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups the selected elements: they leave their common parent for a new group
 * (diagram.GroupComponent, the element that holds other elements and takes their bounds),
 * which takes the place and the z-order of the backmost of them and becomes the selection.
 * The selection is ChangeNotifier's (as the kb actions read it); pages are not grouped.
 */
public class GroupAction extends BaseAction {

  public static final GroupAction instance = new GroupAction();

  private GroupAction() {
  }

  private static List<Node> getSelectedNodes() {
    List<Node> nodes = new ArrayList<Node>();
    Node parent = null;
    for (Object value : ChangeNotifier.getInstance().getValues()) {
      if (!(value instanceof Node) || value instanceof Page || ((Node) value).getParent() == null) {
        continue;
      }
      Node node = (Node) value;
      if (parent == null) {
        parent = node.getParent();
      }
      if (node.getParent() == parent) {
        nodes.add(node);
      }
    }
    return nodes;
  }

  @Override
  public boolean isApplicable() {
    return getSelectedNodes().size() > 1;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    List<Node> nodes = getSelectedNodes();
    if (nodes.size() < 2) {
      return;
    }
    beginEdit();
    Node parent = nodes.get(0).getParent();
    // in drawing order, so the group keeps the elements' stacking
    List<Node> ordered = new ArrayList<Node>();
    for (Node child : parent.getChildren()) {
      if (nodes.contains(child)) {
        ordered.add(child);
      }
    }
    Node back = ordered.get(0);
    int index = parent.indexOf(back);
    GroupComponent group = new GroupComponent();
    group.attachTo(parent.getDocument());
    group.setZOrder(back.getZOrder());
    for (Node node : ordered) {
      parent.removeChild(node);
      group.addChild(node);
    }
    parent.insertChild(group, index);
    DocumentManager.getInstance().notifyUpdated(parent);
    ChangeNotifier.getInstance().setValue(this, group);
    endEdit();
    updateState();
  }
}
