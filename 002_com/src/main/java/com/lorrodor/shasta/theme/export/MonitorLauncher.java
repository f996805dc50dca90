package com.lorrodor.shasta.theme.export;

/**
 * Starts the page progress monitor on the event thread, which shows its progress
 * (as 008 preview.render.ProgressLauncher for its ThumbnailGenerator).
 */
class MonitorLauncher implements Runnable {
  final DocumentRenderer owner;
  private final ProgressMonitor monitor;

  MonitorLauncher(DocumentRenderer owner, ProgressMonitor monitor) {
    this.owner = owner;
    this.monitor = monitor;
  }

  @Override
  public void run() {
    monitor.start2();
  }
}
