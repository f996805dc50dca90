/*
 * A singleton action that holds a template ConnectorViewlet and starts shape drawing. The
 * constructor sets up the tooltip and icons, and gives the template a light blue fill with a black
 * one-pixel stroke. actionPerformed checks that the action applies, then calls DrawShapeAction's
 * beginDrawing. getShape returns the template object itself.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.event.ActionEvent;

//##################################################################################################################
public class ShapeAction extends BaseAction
{
   /**
    * The only instance, built by the static block because the constructor is private.
    */
   public static ShapeAction instance;

   /**
    * Declared above the static block, so it is decoded before the constructor reads it.
    */
   private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

   /**
    * One template per action, created in the constructor; getShape hands out this same object each
    * time.
    */
   private ConnectorViewlet shape;

   static
   {
      instance = new ShapeAction();
   }

   private ShapeAction()
   {
      super(strings[1], strings[0]);

      QResourceManager resMgr = QResourceManager.getInstance();

      // The tooltip joins a resource lookup, a separator and the accelerator text.
      setShortDescription(resMgr.getString(strings[4]) + strings[3] + StringUtils2.describeKeyStroke(getAccelerator()));

      setSmallIconFromPath(strings[5]);
      setDisabledIconFromPath(strings[2]);

      // Create shape viewlet
      shape = new ConnectorViewlet();
      // RGB 102, 204, 255, a light blue fill.
      shape.setFillColor(new Color(102, 204, 255));
      shape.setLineWidth(1.0F);
      shape.setStrokeWidth(1);
      shape.setStrokeColor(Color.BLACK);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      logExecution();

      // Returns without drawing when editing is off or there are no current settings.
      if ( !isApplicable() ) return;

      DrawShapeAction.instance.beginDrawing();
   }

   public ConnectorViewlet getShape()
   {
      return shape;
   }

   @Override
   public boolean isApplicable()
   {
      return isEditingEnabled() && ( getCurrentSettings() != null );
   }

   //-----------------------------------------------------------------------------------------------------------------
   // XOR-decodes a string with a five-character key
   private static String decode(String s)
   {
      // Each character is XORed with 64, 100, 104, 79 or 46, chosen by its index mod 5, and the
      // result is interned.
      char[] chars = s.toCharArray();
      for (int i=0; i<chars.length; i++)
      {
         char c = chars[i];

         switch(i%5)
         {
            case 0: chars[i] = (char)(c ^ 64); break;
            case 1: chars[i] = (char)(c ^ 100); break;
            case 2: chars[i] = (char)(c ^ 104); break;
            case 3: chars[i] = (char)(c ^ 79); break;
            default: chars[i] = (char)(c ^ 46); break;
         }
      }

      return new String(chars).intern();
   }
}
//##################################################################################################################
