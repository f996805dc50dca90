/*
 * Presents an AbstractConfigEntry as a folder in the tree, reading title, icons, owner, key and
 * visibility from that entry. A synthetic QFileInfo marks the node as a folder of type 1. Children
 * are produced through FolderContentsNode. The first getChildren call on a disabled, incomplete
 * entry queues a RefreshTask on the Swing event thread and returns an empty list.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.dialog4.AbstractConfigEntry;
import com.lorrodor.shasta.dialog4.SettingItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class FolderNode extends LazyTreeNode implements DbNode {
   private static final String folderName =
         QResourceManager.getInstance().
               getString("");

   private QFileInfo fileInfo;
   private AbstractConfigEntry source;

   public FolderNode(AbstractConfigEntry source) {
      this.source = source;
      fileInfo = new QFileInfo();
      fileInfo.setFolder(true);
      // Type 1 lies outside the 2 and 3 that FileItemNode.isProject and isLocked accept.
      fileInfo.setFolderType(1);
   }

   @Override
   public String getTitle() {
      return source.getName();
   }

   @Override
   public String getDescription() {
      return folderName;
   }

   @Override
   public Icon getSmallIcon() {
      return source.getIcon();
   }

   @Override
   public Icon getLargeIcon() {
      // The large icon is the entry's disabled icon.
      return source.getDisabledIcon();
   }

   @Override
   public SettingItem getSource() {
      return source;
   }

   public ViewletCentralClient createInfo() {
      return new ViewletCentralClient();
   }

   public String getPath() {
      return source.getName();
   }

   public String getOwner() {
      // This value is what FileItemNode.isHidden compares with a file's checkout user.
      return source.getValue();
   }

   public String getKey() {
      return source.getPath();
   }

   public boolean isVisible() {
      return source.isEnabled();
   }

   /**
    * Schedules loading of the children on first access and returns an empty list meanwhile.
    */
   @Override
   public LinkedList getChildren() {
      // The deferred path runs only while children is null and the entry is neither enabled nor
      // complete. The returned empty list is new and not stored in children.
      if (children == null && !source.isEnabled() && !source.isComplete()) {
         setLoaded(true);
         // invokeLater runs the refresh after the current event finishes, so getChildren returns
         // without waiting for it.
         SwingUtilities.invokeLater(new RefreshTask(this));
         return new LinkedList();
      } else {
         return super.getChildren();
      }
   }

   @Override
   protected AbstractViewletNode createLoader(FolderNode parent) {
      return new FolderContentsNode(this, parent);
   }

   /**
    * These package-level accessors let other classes in the package read the entry and record
    * without public getters.
    */
   static AbstractConfigEntry getConfigEntry(FolderNode node) {
      return node.source;
   }

   static QFileInfo getFileInfo(FolderNode node) {
      return node.fileInfo;
   }
}
