/*
 * Carries an integer code along with the event source; KIND_FLAG is a declared code constant.
 */
package com.lorrodor.shasta.config;

import java.util.EventObject;

public class CodeEvent extends EventObject
{
   public static final int KIND_FLAG = 1;

   private int code;

   public CodeEvent(Object source, int code)
   {
      super(source);

      this.code = code;
   }

   public int getCode()
   {
      return code;
   }
}
