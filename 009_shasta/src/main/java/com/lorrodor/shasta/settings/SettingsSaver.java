/*
 * Connects application mode changes to persistence: every modeChanged call makes the owning
 * Settings write its whole tree to its file through save.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;

class SettingsSaver
    implements ChangeListener2 {

   final Settings owner;

   SettingsSaver(Settings owner) {
      this.owner = owner;
   }

   @Override
   public void modeChanged(ModeEvent event) {
      owner
        .save();

   }
}
