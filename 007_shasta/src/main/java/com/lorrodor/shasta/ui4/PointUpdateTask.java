package com.lorrodor.shasta.ui4;

import java.awt.Point;

/**
 * Runnable class that sets the point in the controller of the
 * owning panel.
 */

final class PointUpdateTask implements Runnable
{

   public PointUpdateTask( CaptureSettingsPanel2 panel, Point point)
   {
      this.panel = panel;
      this.point = point;
   }


   ///////////////////////////////////////////////////////////////////////////
   //
   // Runnable methods
   //
   public void run()
   {
      CaptureSettingsPanel2.getContextMenu( panel).show
         ( CaptureSettingsPanel2.getSettingsList( panel), point);
   }



   ///////////////////////////////////////////////////////////////////////////
   //
   // Data
   //
   private Point point;
   final CaptureSettingsPanel2 panel;
}
