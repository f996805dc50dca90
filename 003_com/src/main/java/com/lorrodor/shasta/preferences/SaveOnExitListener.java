/*
 * Application listener, registered by the XmlPreferences constructor, that saves the preferences
 * on every mode change regardless of the event.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.app.ChangeListener2;

final class SaveOnExitListener implements ChangeListener2
{
   final XmlPreferences owner;

   SaveOnExitListener(XmlPreferences preferences)
   {
      owner = preferences;
   }

   @Override
   public void modeChanged(ModeEvent evt)
   {
      owner.save();
   }
}
