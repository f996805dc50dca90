package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Default item of the folder tree's popup menu: expands the selected folder,
 * or collapses it when it is expanded (as 002 ui.ToggleExpandAction does for
 * ui.ResourceTreePanel).
 */
final class TreeMenuActions extends BaseAction {

   final TreePanel owner;

   TreeMenuActions(TreePanel owner) {
      super();
      this.owner = owner;
      setName(TreePanel.getRootLabelKey());
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      logExecution();
      int row = TreePanel.treeOf(owner).getLeadSelectionRow();
      if (row == -1)
         return;
      if (TreePanel.treeOf(owner).isExpanded(row))
         TreePanel.treeOf(owner).collapseRow(row);
      else
         TreePanel.treeOf(owner).expandRow(row);
   }

   @Override
   public void updateState() {
      super.updateState();
      int row = TreePanel.treeOf(owner).getLeadSelectionRow();
      if (row == -1)
         return;
      if (TreePanel.treeOf(owner).isExpanded(row))
         setName(TreePanel.getTreeLabelKey());
      else
         setName(TreePanel.getRootLabelKey());
   }
}
