/*
 * Fetches the given file items from the session and writes each one's content into a local
 * directory, then refreshes the matching selected nodes. execute gathers an id per node from
 * getSlideCount, calls searchFiles, and streams each returned QFileInfo's data to a file. Its
 * results are kept in infos, which onComplete later reads to update nodes and fire change event
 * type 5.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.soap.util.mime.ByteArrayDataSource;

class DownloadFilesTask extends BackgroundTask {
  private static final String taskName = "".intern();

  private LinkedList items;

  private QFileInfo[] infos;

  private String directory;

  public DownloadFilesTask(FolderNode a, LinkedList b, String c) {
    // The task's display name comes from MoveFilesAction.instance.
    super(taskName, MoveFilesAction.instance.getName4(), a);
    items = b;
    directory = c;
  }

  @Override
  public void execute() throws Exception {
    int[] ids = new int[items.size()];
    int j = 0;
    Iterator i = items.iterator();
    while (i.hasNext()) {
      FileItemNode node = (FileItemNode) i.next();
      ids[j++] = node.getSlideCount();
    }
    infos = getSession().searchFiles(ids, directory);
    // A null result means there is nothing to write; infos stays null, so onComplete returns early
    // as well.
    if (infos == null) {
      return;
    }
    OutputStream bos = null;
    DataHandler dh;
    DataSource ds;
    ByteArrayDataSource bds;
    QFileInfo info;
    File f;
    try {
      for (int m = 0; m < infos.length; m++) {
        info = infos[m];
        dh = info.getDataHandler();
        ds = dh.getDataSource();
        bds = new ByteArrayDataSource(
            ds.getInputStream(), dh.getContentType());
        bos = new BufferedOutputStream(new FileOutputStream(
            resolveTarget(directory, info.getName())));
        bds.writeTo(bos);
        bos.flush();
        bos.close();
        // Setting bos to null after a clean close tells the finally block there is nothing left to
        // close. Only a stream left open by a failure mid-write is closed there, and errors from
        // that close are swallowed so the original exception propagates.
        bos = null;
        // Drops the content from the info once it is written; these infos are later stored on the
        // nodes.
        info.setDataHandler(null);
      }
    } finally {
      if (bos != null) {
        try {
          bos.flush();
          bos.close();
        } catch (Exception e) {

        }
      }
    }
  }

  /**
   * Returns dir/name only if its canonical path lies inside the canonical dir; otherwise it throws
   * IOException. For example, with dir /tmp/d, the name ../x resolves to /tmp/x and is rejected.
   * The trailing separator keeps /tmp/dx from counting as inside /tmp/d.
   */
  private static File resolveTarget(String dir, String name)
      throws IOException {
    File target = new File(dir, name);
    String base = new File(dir, ".").getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    if (!target.getCanonicalPath().startsWith(base)) {
      throw new IOException("Invalid file name: " + name);
    }
    return target;
  }
  @Override
  public void onComplete() {
    LinkedList sel = Config.getInstance().getSelected();
    // Skips the update when the selection count no longer equals the number of results.
    if (infos == null || sel.size() != infos.length) {
      return;
    }
    for (int i = 0; i < infos.length; i++) {
      QFileInfo info = infos[i];
      Iterator si = sel.iterator();
      while (si.hasNext()) {
        FileItemNode node = (FileItemNode) si.next();
        // The first selected node whose info equals the result receives it; break stops further
        // matching for that result.
        boolean match = node.getFileInfo().equals(info);
        if (match) {
          node.setFileInfo(info);
          break;
        }
      }
    }
    Config.getInstance().fireEvent(new ChangeEvent2(this, 5, sel));
  }
}
