/*
 * A locale-change event carrying its source and an integer type; LocaleManager always fires
 * DEFAULT_TYPE, which is 0.
 */
package com.lorrodor.shasta.resource;

import java.util.EventObject;

public class LocaleEvent extends EventObject
{
 public static final int DEFAULT_TYPE = 0;
 
 public LocaleEvent(Object source, int type)
 {
  super(source);
  this.type = type;
 }
 
 public int getType()
 {
  return type;
 }
 
 private int type;
}
