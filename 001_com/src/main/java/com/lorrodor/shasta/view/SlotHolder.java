/*
 * Declares a getter and a setter for each of three ShapeStyle slots: first, second and third.
 */
package com.lorrodor.shasta.view;
import com.lorrodor.shasta.view.ShapeStyle;

public interface SlotHolder {

  public ShapeStyle getFirst();

  public void setFirst(ShapeStyle first);

  public ShapeStyle getSecond();

  public void setSecond(ShapeStyle second);

  public ShapeStyle getThird();

  public void setThird(ShapeStyle third);

}
