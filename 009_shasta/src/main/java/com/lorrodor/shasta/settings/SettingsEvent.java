/*
 * Event passed to SettingsListener.onChanged, carrying its source object and an integer kind fixed
 * at construction.
 */
package com.lorrodor.shasta.settings;

import java.util.EventObject;

public class SettingsEvent extends EventObject {

   public static final int DEFAULT_KIND = 0;

   private int kind;

   public SettingsEvent(Object source,
     int kind) {
      super(source);
      this.kind = kind;
   }

   public int getKind() {
      return kind;
   }
}
