package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.ApplicationListener;
import com.lorrodor.shasta.app.ValueEvent;

class SettingsSaver
    implements ApplicationListener {

   final Settings owner;

   SettingsSaver(Settings owner) {
      this.owner = owner;
   }

   @Override
   public void onApplicationEvent(
     ValueEvent event) {
      owner
        .save();

   }
}
