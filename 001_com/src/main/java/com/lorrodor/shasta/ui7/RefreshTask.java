package com.lorrodor.shasta.ui7;

/**
 * A task that passes the owner's value to the owner's target.
 */
class RefreshTask implements Runnable
{
  // DATA
  final ConnectTask owner;

  // CONSTRUCTION
  RefreshTask(ConnectTask owner)
  {
    this.owner = owner;
  }

  // EVENT HANDLING
  public void run()
  {
    owner.target.showStatus(owner.value);
  }
}
