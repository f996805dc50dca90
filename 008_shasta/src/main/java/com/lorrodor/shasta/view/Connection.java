package com.lorrodor.shasta.view;

public class Connection
{
  private String name;
  private Target target;
  private Reference reference;

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public void setTarget( Target target )
  {
    this.target = target;
  }

  public Target getTarget()
  {
    return target;
  }

  public void setReference( Reference reference )
  {
    this.reference = reference;
  }

  public Reference getReference()
  {
    return reference;
  }

}
