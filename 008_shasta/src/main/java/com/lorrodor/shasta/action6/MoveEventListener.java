/*
 * Snaps waypoint drags. On a MOVE layout event whose dispatcher value is a snapped Waypoint, it
 * converts the event location out of the tool scale, lets the waypoint place it, and scales it
 * back. It then centres the source panel on that point. The waypoint's owner is relaid out for any
 * Waypoint value, snapped or not.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.ui.ImagePanel;
import com.lorrodor.shasta.ui.LayoutEvent;
import com.lorrodor.shasta.ui.LayoutEventListener;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.view.Waypoint;
import com.lorrodor.shasta.workspace.ToolEventManager;

import java.awt.Point;

class MoveEventListener implements LayoutEventListener
{
   final LinkedPositionSync owner;
   MoveEventListener(LinkedPositionSync owner)
   {this.owner=owner;}
   @Override
   public void onEvent(LayoutEvent e)
   {
     if( e.getItem() == LayoutItem.MOVE )
      {
        Object obj = EventDispatcher.getInstance().getValue();
         // Values that are null or not Waypoints are ignored, so moves of other items pass through
         // untouched.
         if( (obj != null) && (obj instanceof Waypoint))
         {
           Waypoint pt = (Waypoint) obj;
            if( pt.isSnapped() ) {
              float scale = ToolEventManager.getInstance().getScale();
              ImagePanel target = e.getSourcePanel();

              Point loc = GeometryUtils.unscalePoint(e.getLocation(),scale) ;
              loc = pt.placeAt(loc);
              loc = GeometryUtils.scalePoint(loc, scale) ;

              // Shifts from centre to top-left corner: a scaled point (100, 60) with a 20×10 panel
              // puts the panel at (90, 55).
              loc.translate(0-(target.getWidth()/2), 0-(target.getHeight()/2));
              target.setLocation(loc);
            }
            pt.getOwner().relayout();
         }
      }
   }
}
