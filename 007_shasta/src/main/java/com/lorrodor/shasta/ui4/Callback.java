package com.lorrodor.shasta.ui4;

/**
 * Callback that handles a settings event.
 */
public abstract class Callback {
   
   /**
    * The implementor should provide the method to handle the event.
    * 
    * @param event a SettingsEvent.
    */
   public abstract void onEvent(ResultListener event);
}
