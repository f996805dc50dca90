/*
 * Pairs a name with a target Node; both fields stay null until set.
 */
package com.lorrodor.shasta.view;

public class Reference
{
  private String name;
  private Node target;

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public Node getTarget()
  {
    return target;
  }

  public void setTarget( Node target )
  {
    this.target = target;
  }
}
