package com.lorrodor.shasta.view;

public class Reference
{
  private String name;
  private Target target;

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public Target getTarget()
  {
    return target;
  }

  public void setTarget( Target target )
  {
    this.target = target;
  }
}
