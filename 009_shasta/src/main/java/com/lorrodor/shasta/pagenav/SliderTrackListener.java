/*
 * Mouse handling for the page slider's track. A press jumps the slider straight to the value under
 * the pointer, and movement over the tick area records a hovered value in the SliderUI, repainting
 * only when it changes. The listener keeps no state of its own: it reads and writes the hovered
 * value through SliderUI's static accessors, with -1 meaning nothing is hovered. Every handler
 * returns at once while the slider is disabled.
 */
package com.lorrodor.shasta.pagenav;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicSliderUI;

public class SliderTrackListener
   extends BasicSliderUI.TrackListener
{
   final SliderUI ui;

   public SliderTrackListener(final SliderUI sliderUI)
   {
      sliderUI.super();
      ui = sliderUI;
   }

   public void mousePressed(MouseEvent e)
   {
      if (!SliderUI.getSlider(ui).isEnabled())
      {
         return;
      }
      super.mousePressed(e);
      final int value = ui.valueForXPosition(e.getX());
      // Clearing the hover before setting the value lets the pressed cell be drawn with the
      // current-value icon instead of the hover icon.
      SliderUI.setHoveredValue(ui, -1);
      SliderUI.getSliderForScroll(ui).setValue(value);
   }

   public void mouseExited(MouseEvent e)
   {
      if (!SliderUI.getSliderForMouseExit(ui).isEnabled())
      {
         return;
      }
      if (SliderUI.getHoveredValue(ui) != -1)
      {
         SliderUI.setHoveredValue(ui, -1);
         SliderUI.getSliderForRepaint(ui).repaint();
      }
   }

   public void mouseMoved(MouseEvent e)
   {
      if (!SliderUI.getSliderForMouseMove(ui).isEnabled())
      {
         return;
      }
      if (ui.isPointInTicks(e.getPoint()))
      {
         final int value = ui.valueForXPosition(e.getPoint().x);
         if (value != SliderUI.getHoveredValue(ui))
         {
            SliderUI.setHoveredValue(ui, value);
            SliderUI.getSliderForHover(ui).repaint();
         }
         if (!PageNavigator.flag)
         {
            return;
         }
      }
      if (SliderUI.getHoveredValue(ui) != -1)
      {
         SliderUI.setHoveredValue(ui, -1);
         SliderUI.getSliderForMoveExit(ui).repaint();
      }
   }

   /**
    * Returning false keeps the inherited mousePressed from starting its repeat-scroll timer when
    * the track is held down.
    */
   public boolean shouldScroll(final int direction)
   {
      return false;
   }

}
