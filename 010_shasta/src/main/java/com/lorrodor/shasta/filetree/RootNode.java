package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.FileItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.ServerConfig;
import com.lorrodor.shasta.view.RecentFileList;
import com.lorrodor.shasta.view.SettingItem;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

/**
 * Tree root node that lists the entries of the recent file list.
 */
public class RootNode extends AbstractTreeNode implements TaskListener {

  private static final String title =
      QResourceManager.getInstance().getString("");
  private static final String description =
      QResourceManager.getInstance().getString("");

  private static final Icon icon =
      QResourceManager.getInstance().getImage("");

  private static final Icon openIcon =
      QResourceManager.getInstance().getImage("");

  /**
   * Creates the root node and registers it for recent file updates
   */
  public RootNode() {
    // Listen for recent file updates
    RecentFileList.getInstance().addListener(this);
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public Icon getSmallIcon()  {
    return icon;
  }

  public Icon getLargeIcon() {
    return openIcon;
  }

  /**
   * Returns the list of child objects, building it from the recent file
   *   list on the first call.
   * @return LinkedList with child objects
   */
  public LinkedList getChildren() {
    int flag = LoggerFactory.stopFlag;
    if (children == null) {
      // Allocate an empty list of child elements
      children = new LinkedList();
      // Add all entries of the RecentFileList object
	  Iterator it = RecentFileList.getInstance().getEntries().iterator();
	  while(it.hasNext()) {
        ProfileItem item = (ProfileItem)it.next();
         if( item instanceof FileItem ) {
		   addChild(new FileItemNode((FileItem)item));
           if (flag == 0) {
             continue;
           }
         }
         if( item instanceof ServerConfig ) {
		   addChild(new DbNode((ServerConfig)item));
           if (flag == 0) {
             continue;
           }
         }
         if( item instanceof SettingItem ) {
		   addChild(new FolderNode((SettingItem)item));
	    }
         if (flag != 0) {
           break;
         }
      }
    }
    // Return the list of sub-nodes
	return children;
  }

  /**
   * This method is called when the recent files list is updated.
   */
  public void onTaskEvent(ChangeEvent2 e) {
	  reload();
	  AppModel.getInstance().fireEvent(new ChangeEvent2(this, 6, this));
	  // Notify listeners that this node needs to be refreshed
	  AppModel.getInstance().addListener(this);
  }

}
