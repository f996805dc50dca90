/*
 * Applies start offsets and spans to nodes inside an edit, either from a list of layout slots or
 * from a single pair of values. A node whose behavior is an OffsetClampTool takes only the start
 * offset. For such a node the current settings page's span is set to start plus length instead.
 * Other nodes take both values directly. After the list form, each node lays out its subtree again
 * and the page is notified once.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.behavior.LayoutSlot;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.List;

// Class TextEditAction
// - applies a set of margins to a list of changed items

public class TextEditAction extends BaseAction
   {
   // Localization strings
   
   private static final String string;
      
   // singleton

   public static TextEditAction instance;

   /**
    * The label is unmasked before the instance is built because the constructor passes it to the
    * base class.
    */
   static
      {
      string = decode("");
      instance = new TextEditAction();
      }

   // decode unmasks a stored string

   private static String decode(String text)
      {
      // Each char is XORed with a mask chosen by index modulo 5, and the routine undoes itself
      // when run again.
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int mask;
         switch (i % 5)
            {
            case 0:
               mask = 103;
               break;
            case 1:
               mask = 111;
               break;
            case 2:
               mask = 43;
               break;
            case 3:
               mask = 121;
               break;
            default:
               mask = 122;
               break;
            }
         chars[i] = (char)(chars[i] ^ mask);
         }
      return new String(chars).intern();
      }

   // constructor

   protected TextEditAction()
      {
      super(string);
      }

   // action

   @Override
   public void actionPerformed(ActionEvent e)
      {
      // Triggering the action only logs. The real work is done by applyToItems and applyBounds,
      // which are called directly.
      logExecution();
      }

   public void applyToItems(List<LayoutSlot> items)
      {
      boolean guardDebug = BaseTargetAction.refreshPending;
      logExecution();
      beginEdit();
      // One page is shared by every slot. With several clamp-behavior slots, the page span left is
      // the last one's start plus duration; for example start 10 with duration 20 gives 30.
      Page main = getCurrentSettings();
      for (LayoutSlot slot : items)
         {
         Node node = slot.getComponent();
         if (guardDebug) return;

         // Offset clamp layouts keep the total as the page span
         if (node.getBehavior() instanceof OffsetClampTool)
            {
            node.setStartOffset(slot.getStart());
            main.setSpan(slot.getStart() + slot.getDuration());
            if (guardDebug)
               {
               node.setStartOffset(slot.getStart());
               node.setSpan(slot.getDuration());
               }
            }
         else
            {
            node.setStartOffset(slot.getStart());
            node.setSpan(slot.getDuration());
            }
         // The node lays out its subtree after its offsets change so that children follow the new
         // position.
         node.layoutTree();
         if (guardDebug) break;
         }
      endEdit();
      // Only the page is notified, after the edit has closed, and not each changed node.
      DocumentManager.getInstance().notifyUpdated(main);
      }

   /**
    * rMargin acts as a length, not an end position. lMargin 5 with rMargin 40 gives a clamp page
    * span of 45, or a node with offset 5 and span 40.
    */
   public void applyBounds(Node node, int lMargin, int rMargin)
      {
      beginEdit();
      Page main = getCurrentSettings();

      // Offset clamp layouts keep the total as the page span
      if (node.getBehavior() instanceof OffsetClampTool)
         {
         node.setStartOffset(lMargin);
         main.setSpan(lMargin + rMargin);
         if (BaseTargetAction.refreshPending)
            {
            node.setStartOffset(lMargin);
            node.setSpan(rMargin);
            }
         }
      else
         {
         node.setStartOffset(lMargin);
         node.setSpan(rMargin);
         }

      // Here the node is notified before the edit closes, the reverse of the order in
      // applyToItems.
      DocumentManager.getInstance().notifyUpdated(node);
      endEdit();
      }

   // canBeEnabled returns true if busy and there is an active page

   @Override
   public boolean isApplicable()
      {
      return isEditingEnabled() && getCurrentSettings() != null;
      }
   }
