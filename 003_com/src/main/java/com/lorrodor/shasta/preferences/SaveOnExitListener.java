package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.ApplicationEvent;
import com.lorrodor.shasta.app.ApplicationListener;

final class SaveOnExitListener implements ApplicationListener
{
   final XmlPreferences owner;

   SaveOnExitListener(XmlPreferences preferences)
   {
      owner = preferences;
   }

   @Override
   public void onApplicationEvent(ApplicationEvent evt)
   {
      owner.save();
   }
}
