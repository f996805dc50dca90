/*
 * Shows a ConfigEntry as a tree node that takes its title and both icons from the entry. Every
 * instance uses the same resource string, loaded once at class load, as its description.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.dialog4.ConfigEntry;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class WrappedItemNode extends AbstractTreeNode implements DbNode {
   private static final String itemName =
         QResourceManager.getInstance().
               getString("");

   protected ConfigEntry item;

   public WrappedItemNode(ConfigEntry item) {
      this.item = item;
   }

   @Override
   public String getTitle() {
      return item.getName();
   }

   @Override
   public String getDescription() {
      return itemName;
   }

   @Override
   public Icon getSmallIcon() {
      return item.getIcon();
   }

   @Override
   public Icon getLargeIcon() {
      // The large icon is the entry's disabled icon, matching FolderNode.
      return item.getDisabledIcon();
   }

   @Override
   public SettingItem getSource() {
      return item;
   }
}
