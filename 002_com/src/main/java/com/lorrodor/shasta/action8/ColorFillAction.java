/*
 * Backs an icon-panel color picker for a shape's fill color. The target is the PortedShape the
 * EventDispatcher currently holds, or else the shape from the view settings. Reading returns that
 * shape's fill. Writing changes the fill between beginEdit and endEdit, copies the color into the
 * view settings and notifies the document.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action7.ViewOptionsAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Color;

/**
 * This edit allows picking the fill color of the current shape style
 */
public class ColorFillAction extends IconPanelAction
   {
   // Singleton
   public static ColorFillAction instance = new ColorFillAction();

   public ColorFillAction()
      {
      }

   @Override
   public Color getColor()
      {
      PortedShape target = findCurrentStyle();
      // Blue is the answer only when neither the dispatched value nor the view settings yield a
      // shape.
      if (target != null) return target.getFillColor();
      else return Color.BLUE;
      }

   @Override
   protected Node getTarget()
      {
      return findCurrentStyle();
      }

   @Override
   public void setColor(Color color)
      {
      PortedShape target = findCurrentStyle();
      if (target != null)
         {
         beginEdit();
         target.setFillColor(color);
         endEdit();
         // The settings take the color even when the target was a selected shape rather than the
         // settings themselves.
         ViewOptionsAction.instance.getSettings().setFillColor(color);
         DocumentManager.getInstance().notifyUpdated(target);
         }
      }

   protected PortedShape findCurrentStyle()
      {
      Object value = EventDispatcher.getInstance().getValue();
      // Any other dispatched value, including null, falls back to the settings shape.
      if (value != null && value instanceof PortedShape)
         return (PortedShape)value;
      return ViewOptionsAction.instance.getSettings();
      }
   }
