/*
 * Edits a Marker's normal, hover and pressed shape styles and its flag through a modal
 * SettingsDialog. The marker is found from the dispatcher's current value. actionPerformed loads
 * the dialog from the marker, keeps the dialog on screen and saves where it closed. On OK,
 * onDialogResult passes the four values to applyShape. applyShape writes them in a single edit,
 * notifies the document and republishes the marker.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui3.SettingsDialog;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.view.Marker;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Window2;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

//====================================================================================================
//
// ShapeEditAction

public class ShapeEditAction extends BaseAction implements ActionTarget
   {
   /**
    * The dialog's position when it last closed. It stays null until the first run and is saved
    * even on cancel.
    */
   private Point lastLocation;

   private static final String[] strings;

   // Static singleton
   public static ShapeEditAction instance;

   /**
    * strings must be filled before the instance is built because the constructor reads three of
    * its entries.
    */
   static
      {
      String[] encoded = { "", "", "" };
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
         strings[i] = decode(encoded[i]);
      instance = new ShapeEditAction();
      }

   // decode unmasks a stored string

   private static String decode(String text)
      {
      // The XOR mask cycles through five fixed values by index modulo 5, so index 6 uses the case
      // 1 mask. The same routine masks and unmasks.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int mask;
         switch (i % 5)
            {
            case 0:
               mask = 29;
               break;
            case 1:
               mask = 9;
               break;
            case 2:
               mask = 65;
               break;
            case 3:
               mask = 84;
               break;
            default:
               mask = 14;
               break;
            }
         chars[i] = (char)(chars[i] ^ mask);
         }
      return new String(chars).intern();
      }

   public ShapeEditAction()
      {
      // Entry 1 is the label, entry 2 the normal icon path and entry 0 the disabled icon path.
      super(strings[1]);
      setSmallIconFromPath(strings[2]);
      setDisabledIconFromPath(strings[0]);
      }

   @Override
   public void actionPerformed(ActionEvent e)
      {
      logExecution();
      // Without a resolvable marker no dialog opens.
      if (!isApplicable()) return;

      SettingsDialog dlg = new SettingsDialog(QViewletBuilderApp.getInstance().getFrame());
      if (lastLocation != null)
         dlg.setLocation(lastLocation);

      // Each getter resolves the marker afresh. They depend on isApplicable having just found one,
      // because a missing marker would throw in the getter.
      dlg.setFirstValue(getFirst());
      dlg.setSecondValue(getSecond());
      dlg.setThirdValue(getThird());
      dlg.setChecked(getFlag());
      dlg.setListener(this);

      // keepOnScreen adjusts r itself, since its location is read back on the next line. A saved
      // position is therefore corrected before the dialog opens.
      Rectangle r = dlg.getBounds();
      ComponentUtils.keepOnScreen(r);
      dlg.setLocation(r.getLocation());

      boolean result = dlg.showModal();

      // Save position (even if cancelled)
      lastLocation = dlg.getLocation();
      // The listener is cleared before dispose so the closed dialog no longer holds this action.
      dlg.setListener(null);
      dlg.dispose();

      // On cancel the marker is left untouched and only the action state is refreshed.
      if (!result)
         {
         updateState();
         return;
         }

      onDialogResult(dlg);
      }

   /**
    * The set and get pairs map first, second and third to the normal, hover and pressed styles.
    * Each resolves the marker again and needs one to be selected.
    */
   protected void setFirst(ShapeStyle shape)
      {
      Marker item = findShapeTarget();
      item.setNormalStyle(shape);
      }

   protected ShapeStyle getFirst()
      {
      Marker item = findShapeTarget();
      return item.getNormalStyle();
      }

   protected void setSecond(ShapeStyle shape)
      {
      Marker item = findShapeTarget();
      item.setHoverStyle(shape);
      }

   protected ShapeStyle getSecond()
      {
      Marker item = findShapeTarget();
      return item.getHoverStyle();
      }

   protected void setThird(ShapeStyle shape)
      {
      Marker item = findShapeTarget();
      item.setPressedStyle(shape);
      }

   protected ShapeStyle getThird()
      {
      Marker item = findShapeTarget();
      return item.getPressedStyle();
      }

   protected void setFlag(boolean flag)
      {
      Marker item = findShapeTarget();
      item.setFlagged(flag);
      }

   protected boolean getFlag()
      {
      Marker item = findShapeTarget();
      return item.isFlagged();
      }

   // canBeEnabled

   @Override
   public boolean isApplicable()
      {
      return findShapeTarget() != null;
      }

   // findShapeTarget

   public Marker findShapeTarget()
      {
      // A Marker is used directly and a TextNode gives its content. A page counts only when its
      // Window2 holds exactly one marker. Any other value, including null, gives null.
      Object value = EventDispatcher.getInstance().getValue();
      if (value instanceof Marker)
         return (Marker)value;
      else if (value instanceof TextNode)
         return ((TextNode)value).getContent();
      if (value instanceof Page)
         {
         Window2 panel = (Window2)((Page)value).findChild(Window2.class);
         if (panel != null)
            {
            List children = panel.findChildren(Marker.class);
            if (children.size() == 1)
               return (Marker)children.get(0);
            }
         }
      return null;
      }

   protected void applyShape(ShapeStyle first, ShapeStyle second, ShapeStyle third, boolean flag)
      {
      Marker target = findShapeTarget();
      // The target is resolved again here, so if the selection has gone, the dialog values are
      // dropped without opening an edit.
      if (target == null) return;
      // All four setters, the notification and the republish sit between beginEdit and endEdit.
      beginEdit();
      target.setNormalStyle(first);
      target.setHoverStyle(second);
      target.setPressedStyle(third);
      target.setFlagged(flag);
      DocumentManager.getInstance().notifyUpdated(target);
      EventDispatcher.getInstance().setValue(this, target);
      endEdit();
      }

   @Override
   public void onDialogResult(Object target)
      {
      // The dialog returns the edited styles and flag in the same order that applyShape takes
      // them.
      SettingsDialog dialog = (SettingsDialog)target;
      applyShape(dialog.getFirstValue(), dialog.getSecondValue(), dialog.getThirdValue(), dialog.isChecked());
      }
   }
