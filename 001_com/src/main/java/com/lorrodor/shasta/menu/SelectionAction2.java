/*
 * Abstract base for actions that work on SelectionModel's current single selection. Its helpers
 * resolve that selection to a CurvePoint, or to the ConnectorTool that owns or is the selection.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;

public abstract class SelectionAction2 extends BaseAction {
  public SelectionAction2() {
    super();
  }// constructor

  public SelectionAction2(String actionName) {
    super(actionName);
  }// constructor

  public SelectionAction2(String actionName, String shortcutKey) {
    super(actionName, shortcutKey);
  }// constructor

  protected CurvePoint getSelectedClip() {
    Object item = SelectionModel.getInstance().getSelection();
    if (item instanceof CurvePoint) {
      return (CurvePoint) item;
    }
    return null;
  }// getSelectedClip

  /**
   * A CurvePoint selection yields its parent, cast to ConnectorTool, and the cast throws if the
   * parent is another type. A ConnectorTool is returned as is, and anything else, including no
   * selection, gives null.
   */
  protected ConnectorTool getSelectedItem() {
    Object item = SelectionModel.getInstance().getSelection();
    if (item instanceof CurvePoint) {
      return (ConnectorTool) ((AbstractGroupItem) item).getParent();
    } else if (item instanceof ConnectorTool) {
      return (ConnectorTool) item;
    }
    return null;
  }// getSelectedItem
}
