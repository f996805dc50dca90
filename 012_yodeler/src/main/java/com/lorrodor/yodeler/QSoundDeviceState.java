/*
 * Lists five sound device states: initializing, ready, started, paused and stopped.
 */
package com.lorrodor.yodeler;

public enum QSoundDeviceState 
{  
  INITIALIZING,
  READY,
  STARTED,
  PAUSED,
  STOPPED
}
