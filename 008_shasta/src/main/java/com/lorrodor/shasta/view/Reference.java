package com.lorrodor.shasta.view;

public class Reference
{
  private String name;
  private Widget target;

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public Widget getTarget()
  {
    return target;
  }

  public void setTarget( Widget target )
  {
    this.target = target;
  }
}
