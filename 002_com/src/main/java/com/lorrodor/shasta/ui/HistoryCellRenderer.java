/*
 * Renders tree cells whose node holds a TreeNode user object, replacing the default icon and text
 * with the item's small icon and title. The normal selection colors are used only when this cell's
 * item is the sole entry of the application model's item list. Otherwise the system control and
 * text colors are used. The color getters read the item field, which getTreeCellRendererComponent
 * sets on each call, so they reflect the cell most recently prepared.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HistoryCellRenderer
      extends DefaultTreeCellRenderer
{
   public HistoryCellRenderer()
   {
      this.setIconTextGap(5);
   }

   @Override
   public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
   {
      // Reset on every call so a value without a TreeNode user object keeps the default rendering
      // and is never matched by isSingleSelected.
      item = null;
      if (value instanceof DefaultMutableTreeNode)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
         Object userObject = node.getUserObject();
         if (userObject instanceof TreeNode)
            item = (TreeNode)userObject;
      }
      // The superclass sets the default text, icon and colors first; the icon and text are then
      // replaced only for TreeNode items.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (item != null)
      {
         setIcon(item.getSmallIcon());
         setText(item.getTitle());
      }

      return this;
   }

   @Override
   public Color getBackgroundSelectionColor()
   {
      return (isSingleSelected()) ? super.getBackgroundSelectionColor() : selectedBackground;
   }

   @Override
   public Color getTextSelectionColor()
   {
      return (isSingleSelected()) ? super.getTextSelectionColor() : selectedForeground;
   }

   /**
    * True only when the model's list holds exactly one element and it is this same object
    * (identity, not equals); false when no item was captured. For example, list [a] with item a
    * gives true, and [a, b] gives false.
    */
   private boolean isSingleSelected()
   {
      LinkedList items;
      boolean isSingle;

      isSingle = false;
      if (item != null)
      {
         items = AppModel.getInstance().getItems();
         isSingle = (items.size() == 1) && (items.getFirst() == item);
      }

      return isSingle;
   }

   private TreeNode item;

   /**
    * Used for selected cells whose item is not the single model item.
    */
   private static Color selectedBackground = SystemColor.control;
   private static Color selectedForeground = SystemColor.textText;
}
