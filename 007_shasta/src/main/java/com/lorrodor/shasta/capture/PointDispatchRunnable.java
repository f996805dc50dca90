package com.lorrodor.shasta.capture;

import java.awt.Point;

/**
 * 
 * Point Dispatch Runnable - Defines a runnable object that passes a point to
 * a screen capture panel.
 * 
 */
class PointDispatchRunnable implements Runnable
{
  /**
   * Point passed to the panel
   */
  private Point point;

  /**
   * Owning panel
   */
  final ScreenCapturePanel owner;

  /**
   * @param screenCapturePanel
   * @param point
   */
  public PointDispatchRunnable(ScreenCapturePanel screenCapturePanel, Point point)
  {
    owner = screenCapturePanel;
    this.point = point;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    ScreenCapturePanel.invokeCapture(owner, point);
  }
}
