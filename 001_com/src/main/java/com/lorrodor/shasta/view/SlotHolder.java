package com.lorrodor.shasta.view;

public interface SlotHolder {

  public ShapeStyle2 getFirst();

  public void setFirst(ShapeStyle2 first);

  public ShapeStyle2 getSecond();

  public void setSecond(ShapeStyle2 second);

  public ShapeStyle2 getThird();

  public void setThird(ShapeStyle2 third);

}
