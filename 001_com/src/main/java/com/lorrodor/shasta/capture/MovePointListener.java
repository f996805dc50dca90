/*
 * Passes the location of each received drag event whose part is a move or a size, together with
 * the owning selection capture frame, to that frame class's static moveHintFor method.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.ui2.DragEvent;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.MessageListener;

import java.awt.Point;

//--------------------------------------------------------------------
/**
 * A MessageListener that passes the point of move and size events to
 * its owner frame.
 */
class MovePointListener
      implements MessageListener
   {
   /**
    * Set once by the constructor and handed to moveHintFor on every matching event.
    */
   final SelectionCaptureFrame $owner$;

   //--------------------------------------------------------------------
   MovePointListener
      (SelectionCaptureFrame owner)
      {
      $owner$ = owner;
      }

   //--------------------------------------------------------------------
   public void received
      (DragEvent _event)
      {
      // Events of any other part are ignored, so moveHintFor is not called for them.
      if ((_event.getPart() == BoxEventType.MOVE) ||
          (_event.getPart() == BoxEventType.SIZE))
         {
         Point start = _event.getLocation();
         SelectionCaptureFrame.moveHintFor($owner$, start);
         }
      }
   }
