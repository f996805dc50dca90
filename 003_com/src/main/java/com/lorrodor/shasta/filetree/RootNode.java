/*
 * Top of the file tree, whose children are built from the RecentItems entries. getChildren creates
 * the list once and maps each entry to a node type by its class. The constructor registers the
 * node as a RecentItems listener, and onRefresh clears the children and fires an event through
 * ProjectController. The name, label and icons are resource values loaded once for all instances.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.browser.BusEvent;
import com.lorrodor.shasta.browser.ProjectController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui6.AppEvent;
import com.lorrodor.shasta.ui6.EntryListener;
import com.lorrodor.shasta.ui6.FileResource;
import com.lorrodor.shasta.ui6.FtpServer;
import com.lorrodor.shasta.ui6.NamedItem;
import com.lorrodor.shasta.ui6.RecentItems;
import com.lorrodor.shasta.ui6.ServerItem;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class RootNode extends AbstractTreeNode implements EntryListener {

  private static final String title;
  private static final String subtitle;
  private static final Icon icon;
  private static final Icon largeIcon;

  static {
    QResourceManager resourcemanager = QResourceManager.getInstance();

    title = resourcemanager.getString("");
    subtitle = resourcemanager.getString("");
    icon = resourcemanager.getImage("");
    largeIcon = resourcemanager.getImage("");
  }

  public RootNode() {
    RecentItems.getInstance().addListener(this);
  }

  @Override
  public String getName() {
    return title;
  }

  @Override
  public String getLabel() {
    return subtitle;
  }

  @Override
  public Icon getOpenIcon() {
    return icon;
  }

  @Override
  public Icon getClosedIcon() {
    return largeIcon;
  }

  @Override
  public LinkedList getChildren() {
    int debugCounter = mode;
    // Children are built only while the list is null, so later calls return the same list.
    if (children == null) {
      children = new LinkedList();
      for (Iterator it = RecentItems.getInstance().getEntries().iterator(); it.hasNext();) {
        NamedItem item = (NamedItem) it.next();
        // With mode 0 the checks run in this order and the first match wins, so an entry that is
        // both a FileResource and a ServerItem becomes a PropertyItem. Entries that match none of
        // the three types add nothing.
        if (item instanceof FileResource) {
          addChild(new PropertyItem((FileResource) item));
          if (debugCounter == 0) {
            continue;
          }
        }
        if (item instanceof FtpServer) {
          addChild(new LibraryNode((FtpServer) item));
          if (debugCounter == 0) {
            continue;
          }
        }
        if (item instanceof ServerItem) {
          addChild(new FolderNode((ServerItem) item));
        }
        if (debugCounter == 0) {
          continue;
        }
        break;
      }
    }
    return children;
  }

  @Override
  public void onRefresh(AppEvent e) {
    // The children are cleared before the event is fired, so listeners that read this node see the
    // refreshed state.
    clearChildren();
    BusEvent be = new BusEvent(this, 6, this);
    ProjectController.getInstance().fireEvent(be);
    ProjectController.getInstance().addListener(this);
  }
}
