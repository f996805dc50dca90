/*
 * Acts on one icon item resolved from the dispatcher's current value: the item itself, or the
 * single item in a panel or in a page's panel. Image items and icon nodes have their flag or
 * selection flipped in place. Text list widgets, icon text cells and icon rows open a matching
 * modal dialog instead. The dialog is loaded from the item, and on OK its values are written back
 * through onDialogResult, since this class is also the dialog's ActionTarget. The dialog's last
 * screen position is kept between runs. updateState swaps icon pairs according to the kind of
 * target.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.BaseDialog;
import com.lorrodor.shasta.ui3.ExportOptionsDialog;
import com.lorrodor.shasta.ui3.RowTableDialog;
import com.lorrodor.shasta.ui3.SpinnerDialog;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.Window2;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

//====================================================================================================
//
// SelectionDialogAction

public class SelectionDialogAction extends BaseAction implements ActionTarget
   {
   //----------------------------------------------------------------------------------------------
   // Private attributes

   private Icon iconNormal = QResourceManager.getInstance().getImage(strings[0]);
   /**
    * These initializers read strings, which works because the only instance is created at the end
    * of the static block, after strings is filled.
    */
   private Icon iconDisabled = QResourceManager.getInstance().getImage(strings[3]);
   private Icon iconActive = QResourceManager.getInstance().getImage(strings[4]);
   private Icon iconInactive = QResourceManager.getInstance().getImage(strings[2]);
   /**
    * Where the dialog was when it last closed, reused to place the next one. It stays null until a
    * dialog has been shown once.
    */
   private Point lastLocation;

   //----------------------------------------------------------------------------------------------
   // Localization strings

   private static final String[] strings;

   //----------------------------------------------------------------------------------------------
   // Static singleton

   public static SelectionDialogAction instance;

   /**
    * strings is filled before the singleton is constructed because both the constructor and the
    * icon field initializers index into it.
    */
   static
      {
      String[] encoded = { "", "", "", "", "" };
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
         strings[i] = decode(encoded[i]);
      instance = new SelectionDialogAction();
      }

   //----------------------------------------------------------------------------------------------
   // decode unmasks a stored string

   private static String decode(String text)
      {
      // Each char is XORed with one of five masks picked by index modulo 5, so index 9 uses the
      // default mask. Applying the routine twice gives back the input.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int mask;
         switch (i % 5)
            {
            case 0:
               mask = 89;
               break;
            case 1:
               mask = 116;
               break;
            case 2:
               mask = 37;
               break;
            case 3:
               mask = 78;
               break;
            default:
               mask = 98;
               break;
            }
         chars[i] = (char)(chars[i] ^ mask);
         }
      return new String(chars).intern();
      }

   //----------------------------------------------------------------------------------------------
   // Constructor

   public SelectionDialogAction()
      {
      // Entry 1 is the label. The four icons come from the other entries through the field
      // initializers.
      super(strings[1]);
      setSmallIcon(iconNormal);
      setDisabledIcon(iconDisabled);
      }

   //----------------------------------------------------------------------------------------------
   // Action implementation

   @Override
   public void actionPerformed(ActionEvent e)
      {
      boolean guardDebug = BaseTargetAction.refreshPending;
      logExecution();

      // Passing false means a panel or page counts only when it holds exactly one icon item.
      IconItemBase item = findTarget(false);
      if (item == null)
         return;

      // Special case, handle imageItem and iconNode directly
      if (item instanceof ImageItem || item instanceof IconNode)
         {
         toggle:
            {
            // After the toggle, the document is notified and the item is republished as the
            // dispatcher's value, so other actions and views see the change.
            if (item instanceof ImageItem)
               {
               ImageItem imageItem = (ImageItem)item;
               imageItem.setFlagged(!imageItem.isFlagged());
               if (!guardDebug) break toggle;
               }
            if (item instanceof IconNode)
               {
               IconNode iconNode = (IconNode)item;
               iconNode.setSelected(!iconNode.isSelected());
               }
            }

         // Notify the document of the change
         DocumentManager.getInstance().notifyUpdated(item);

         // Propagate selection
         EventDispatcher.getInstance().setValue(this, item);

         // Nothing else to do, so quit
         if (!guardDebug) return;
         }

      // Everything else, show the dialog
      BaseDialog dialog = createDialog(item);
      // Items with no matching dialog type end the action without any change.
      if (dialog == null) return;
      // The item's parent is cast to Window2, and the dialog copies its expanded state.
      dialog.setExpanded(((Window2)item.getParent()).isExpanded());
      List children = getChildren();
      // Multi-select is turned on when the enclosing window holds more than one icon item.
      dialog.setMultiSelect(children != null && children.size() > 1);
      if (lastLocation != null)
         dialog.setLocation(lastLocation);
      // The dialog holds this action as its target only while it is shown. The target is cleared
      // before dispose.
      dialog.setActionTarget(this);
      // The item's current values are loaded into the dialog before it opens.
      dialog.readFrom(item);
      boolean result = dialog.showModal();
      // Save position (even if cancelled)
      lastLocation = dialog.getLocation();
      dialog.setActionTarget(null);
      dialog.dispose();
      // On cancel only the enabled state and icons are refreshed, and nothing is written.
      if (!result)
         {
         updateState();
         return;
         }

      // OK takes the same path as a callback from the dialog, so both ways of finishing write the
      // values identically.
      onDialogResult(dialog);
      }

   //----------------------------------------------------------------------------------------------
   // ActionTarget implementation

   @Override
   public void onDialogResult(Object target)
      {
      boolean guardDebug = BaseTargetAction.refreshPending;
      // The target is looked up again instead of being taken from the dialog, so the values go to
      // whatever is selected now.
      BaseDialog dialog = (BaseDialog)target;
      IconItemBase item = findTarget(false);
      // If nothing is selected any more, no edit is opened and nothing is written.
      if (item == null) return;
      beginEdit();
      // Special case, we have to update the children
      if (dialog.getSelectedCount() == 1)
         {
         // Each icon item in the enclosing window takes the dialog's values.
         for (IconItemBase child : (List<IconItemBase>)getChildren())
            {
            dialog.writeTo(child);
            if (guardDebug) return;
            if (guardDebug) break;
            }
         if (guardDebug) dialog.writeTo(item);
         }
      else
         {
         // With any other selected count, only the target item is written.
         dialog.writeTo(item);
         }
      // The notification and the republish both happen inside the edit, before endEdit.
      DocumentManager.getInstance().notifyUpdated(item);
      EventDispatcher.getInstance().setValue(this, item);
      endEdit();
      updateState();
      }

   //----------------------------------------------------------------------------------------------
   // canBeEnabled override

   @Override
   public boolean isApplicable()
      {
      // The action is enabled only while a single item can be resolved.
      return findTarget(false) != null;
      }

   //----------------------------------------------------------------------------------------------
   // createToggleButton override

   @Override
   public ToolbarButton createToolItem()
      {
      // A selectable button can show the toggled state that isSelectedByDefault reports.
      ToolbarButton button = createSelectableItem();
      return button;
      }

   //----------------------------------------------------------------------------------------------
   // isDefaultSelected override

   @Override
   public boolean isSelectedByDefault()
      {
      // Only image items and icon nodes have a selected state. Dialog-backed items always show as
      // unselected.
      IconItemBase item = findTarget(false);
      if (item != null)
         {
         if (item instanceof ImageItem)
            return ((ImageItem)item).isFlagged();
         if (item instanceof IconNode)
            return ((IconNode)item).isSelected();
         }
      return false;
      }

   //----------------------------------------------------------------------------------------------
   // updateState override

   @Override
   public void updateState()
      {
      super.updateState();
      // Passing true lets a panel or page with several items resolve to its first one for the icon
      // choice.
      IconItemBase item = findTarget(true);
      // Special case, handle imageItem and iconNode differently
      if (item != null && item instanceof ImageItem || item instanceof IconNode)
         {
         // The active and inactive icons mark a target that is toggled in place rather than edited
         // through a dialog.
         setSmallIcon(iconActive);
         setDisabledIcon(iconInactive);
         if (!BaseTargetAction.refreshPending) return;
         }

      setSmallIcon(iconNormal);
      setDisabledIcon(iconDisabled);
      }

   //----------------------------------------------------------------------------------------------
   // createDialog

   protected BaseDialog createDialog(IconItemBase target)
      {
      // Each dialog is owned by the application frame.
      JFrame frame = Application.getInstance().getFrame();
      // Use a specialized dialog for the target
      if (target instanceof TextListWidget)
         return new ExportOptionsDialog(frame);
      if (target instanceof IconTextCell)
         return new RowTableDialog(frame);
      if (target instanceof IconRow)
         return new SpinnerDialog(frame);
      // A null result tells actionPerformed to stop without showing anything.
      return null;
      }

   //----------------------------------------------------------------------------------------------
   // getChildren

   protected List getChildren()
      {
      // This depends on findTarget finding an item that has a Window2 ancestor. The list holds
      // every icon item in that window.
      IconItemBase item = findTarget(false);
      Window2 window = (Window2)item.findAncestor(Window2.class);
      return window.findChildren(IconItemBase.class);
      }

   //----------------------------------------------------------------------------------------------
   // findTarget returns a selected item, or null

   private IconItemBase findTarget(boolean allowMultiple)
      {
      // The order of checks matters. An icon item wins outright, then a panel, then a page, and
      // anything else, including null, yields null.
      Object value = EventDispatcher.getInstance().getValue();
      if (value != null)
         {
         // Special case, target is itself
         if (value instanceof IconItemBase)
            return (IconItemBase)value;
         // Target is the enclosing panel
         if (value instanceof Window2)
            {
            List children = ((Window2)value).findChildren(IconItemBase.class);
            // A single child is returned outright. Several children resolve to the first one only
            // when allowMultiple is set.
            if (children.size() == 1 || allowMultiple)
               return (IconItemBase)children.get(0);
            if (!BaseTargetAction.refreshPending) return null;
            }
         // Target is the active page
         if (value instanceof Page)
            {
            // A page resolves through its Window2 child, and a page without one gives null.
            Window2 window = (Window2)((Page)value).findChild(Window2.class);
            if (window != null)
               {
               List children = window.findChildren(IconItemBase.class);
               if (children.size() == 1 || allowMultiple)
                  return (IconItemBase)children.get(0);
               }
            }
         }
      return null;
      }
   }
