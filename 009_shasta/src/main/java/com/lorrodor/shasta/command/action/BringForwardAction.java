package com.lorrodor.shasta.command.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings the selected elements one step forward: each swaps places with the child just above it in its parent.
 * The selection is ChangeNotifier's (as the kb actions read it); the parent keeps its
 * children in drawing order sorted by z-order, first at the back.
 */
public class BringForwardAction extends BaseAction {

  public static final BringForwardAction instance = new BringForwardAction();

  private BringForwardAction() {
  }

  private static List<Node> getSelectedNodes() {
    List<Node> nodes = new ArrayList<Node>();
    for (Object value : ChangeNotifier.getInstance().getValues()) {
      if (value instanceof Node && ((Node) value).getParent() != null) {
        nodes.add((Node) value);
      }
    }
    return nodes;
  }

  private static boolean canMove(Node node) {
    Node parent = node.getParent();
    int index = parent.indexOf(node);
    return index < parent.getChildCount() - 1;
  }

  @Override
  public boolean isApplicable() {
    for (Node node : getSelectedNodes()) {
      if (canMove(node)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    List<Node> nodes = getSelectedNodes();
    if (nodes.isEmpty()) {
      return;
    }
    beginEdit();
    for (Node node : nodes) {
      if (!canMove(node)) {
        continue;
      }
      Node parent = node.getParent();
      int index = parent.indexOf(node);
      // takes the z-order of the child it passes, as the parent keeps its children sorted by it
      node.setZOrder(parent.getChild(index + 1).getZOrder());
      parent.removeChild(node);
      parent.insertChild(node, index + 1);
      DocumentManager.getInstance().notifyUpdated(parent);
    }
    endEdit();
    updateState();
  }
}
