/*
 * Runnable that calls refreshSelection on its thumbnail panel each time it runs.
 */
package com.lorrodor.shasta.selection;

class RefreshTask implements Runnable {

  public void run()
  {
    owner.refreshSelection();
  }

  RefreshTask(ThumbnailPanel owner)
  {
    this.owner = owner;
  }

  final ThumbnailPanel owner;

}
