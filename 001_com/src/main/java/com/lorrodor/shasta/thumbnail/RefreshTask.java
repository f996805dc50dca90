/*
 * Runnable that calls refresh on the given ZoomCanvas when run.
 */
package com.lorrodor.shasta.thumbnail;

class RefreshTask
implements Runnable {

  final ZoomCanvas canvas;

  RefreshTask(ZoomCanvas canvas) {
    this.canvas = canvas;
  }

  public void run() {
    canvas.refresh();
  }

}
