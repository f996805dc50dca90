/*
 * Uses the OpacityAction machinery to read and set the line width of a selected ShapeViewlet, in
 * place of an opacity.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.action4.OpacityAction;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ShapeViewlet;

public class FloatAction2 extends OpacityAction {
  public static FloatAction2 instance = new FloatAction2();

  @Override
  public float getOpacity(Node target) {
    // Any other target reads as 0, and setOpacity ignores it, so a selection that is not a shape
    // is never changed.
    return (target == null || !(target instanceof ShapeViewlet)) ? 0 : ((ShapeViewlet)target).getLineWidth();
  }

  @Override
  public void setOpacity(Node target, float value) {
    if (target == null || !(target instanceof ShapeViewlet)) return;
    ((ShapeViewlet)target).setLineWidth(value);
  }

  @Override
  protected Node getSelectedShape() {
    Object object = ChangeNotifier.getInstance().getValue();
    if (object == null || !(object instanceof ShapeViewlet)) return null;
    return (ShapeViewlet)object;
  }

}
