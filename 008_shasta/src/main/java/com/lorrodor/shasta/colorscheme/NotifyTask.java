package com.lorrodor.shasta.colorscheme;

/** This runnable task calls the directory listeners from the event-dispatching thread. */
class NotifyTask implements Runnable
{
  /** The event to pass to the listeners. */
  private DirectoryEntry event;

  /** Class constructor. */
  public NotifyTask(DirectoryEntry event)
  {
    this.event = event;
  }

  /** Notify the listeners of the assigned event. */
  @Override
  public void run()
  {
    ScriptManager.getInstance().notifyListeners(event);
  }
}
