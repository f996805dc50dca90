package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.Shape2;
import com.lorrodor.shasta.diagram.ShapeViewlet;

public class FloatAction2 extends FloatAction {
  public static FloatAction2 instance = new FloatAction2();

  @Override
  public float getValue(Shape2 target) {
    return (target == null || !(target instanceof ShapeViewlet)) ? 0 : ((ShapeViewlet)target).getLineWidth();
  }

  @Override
  public void setValue(Shape2 target, float value) {
    if (target == null || !(target instanceof ShapeViewlet)) return;
    ((ShapeViewlet)target).setLineWidth(value);
  }

  @Override
  protected Shape2 getCurrentTarget() {
    Object object = ChangeNotifier.getInstance().getValue();
    if (object == null || !(object instanceof ShapeViewlet)) return null;
    return (ShapeViewlet)object;
  }

}
