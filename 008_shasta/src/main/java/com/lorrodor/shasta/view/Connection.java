/*
 * Holds a named link to a target Node, plus an optional Reference; all three fields stay null
 * until their setters are called.
 */
package com.lorrodor.shasta.view;

public class Connection
{
  private String name;
  private Node target;
  private Reference reference;

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public void setTarget( Node target )
  {
    this.target = target;
  }

  public Node getTarget()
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
