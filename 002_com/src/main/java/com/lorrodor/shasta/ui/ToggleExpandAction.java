/*
 * A queued action that collapses the tree's lead selected row when it is expanded and expands it
 * otherwise, and does nothing when no row is selected. updateState renames the action to match:
 * one title while the row is expanded, the menu title otherwise. The tree is fetched from the
 * owning panel on every call, so the action follows the panel's current tree.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.action2.QueuedAction;

import java.awt.event.ActionEvent;

class ToggleExpandAction
      extends QueuedAction
{
   final ResourceTreePanel owner;

   public ToggleExpandAction( ResourceTreePanel owner )
   {
      super(actionKey);
      this.owner = owner;
   }

   @Override
   public void actionPerformed( ActionEvent ev )
   {
      // Logs before acting, even when no row is selected.
      logExecution();
      int selectedRow = ResourceTreePanel.getTree(owner).getLeadSelectionRow();
      // -1 means there is no lead selection, so neither the tree nor the name changes.
      if (selectedRow != -1)
      {
         if (ResourceTreePanel.getTree(owner).isExpanded(selectedRow))
         {
            ResourceTreePanel.getTree(owner).collapseRow(selectedRow);
            if (AppModel.DISPLAY_CHILDREN == 0) return;
         }

         ResourceTreePanel.getTree(owner).expandRow(selectedRow);
      }
   }

   @Override
   public void updateState()
   {
      super.updateState();
      int selectedRow = ResourceTreePanel.getTree(owner).getLeadSelectionRow();
      if (selectedRow != -1)
      {
         if (ResourceTreePanel.getTree(owner).isExpanded(selectedRow))
         {
            setName(ResourceTreePanel.getTitle());
            if (AppModel.DISPLAY_CHILDREN == 0) return;
         }

         setName(ResourceTreePanel.getMenuTitle());
      }
   }

   private static final String actionKey;

   /**
    * Built when the class loads, so the key exists before the constructor passes it to the
    * superclass.
    */
   static
   {
      char[] chars = "".toCharArray();
      for (int i = 0, len = chars.length; i < len; i++)
      {
         chars[i] ^= new int[]{0x7d, 0x41, 0x30, 0x1c, 0x55}[i % 5];
      }
      actionKey = new String(chars).intern();
   }
}
