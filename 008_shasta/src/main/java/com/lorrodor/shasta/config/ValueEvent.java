/*
 * Event carrying a value and a kind, KIND_SET or KIND_CLEAR, with its source; the one-argument
 * constructor gives a null value and KIND_SET.
 */
package com.lorrodor.shasta.config;

import java.util.EventObject;

public class ValueEvent extends EventObject
{
   public static final int KIND_SET = 0;
   public static final int KIND_CLEAR = 1;

   private Object value;
   private int kind;

   public ValueEvent(Object source)
   {
      super(source);

      value = null;
      kind = KIND_SET;
   }

   public ValueEvent(Object source, Object value, int kind)
   {
      super(source);

      this.value = value;
      this.kind = kind;
   }

   public Object getValue()
   {
      return value;
   }

   public int getKind()
   {
      return kind;
   }
}
