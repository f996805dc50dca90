/*
 * Pairs a name with a component and records the NamedComponentContainer it belongs to.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Component;

class NamedComponent
{
  public String name;
  public Component component;
  final NamedComponentContainer owner;
  
  public NamedComponent(NamedComponentContainer owner, String n, Component comp)
  {
    this.owner = owner;
    name = n;
    component = comp;
  }
}
