/*
 * Adapts SettingsPanel to Runnable: each run() call forwards to the panel's onDeferredRun method.
 */
package com.lorrodor.shasta.dialog2;

class RunForwarder implements Runnable
{
  RunForwarder(final SettingsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.onDeferredRun();
  }
  
  final SettingsPanel owner;
}
