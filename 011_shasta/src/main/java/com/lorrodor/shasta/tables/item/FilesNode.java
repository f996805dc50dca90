/*
 * Loader for a FileNode: loadData fetches the records under the owner's info, then
 * populateChildren clears the owner's children, dropping the placeholder task, and adds one
 * FileNode per record.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class FilesNode extends Tag {

  final FileNode owner;
  private QFileInfo[] files;

  public FilesNode(FileNode owner, CentralFolderNode projectAncestor) {
    super(owner, projectAncestor);
    this.owner = owner;
  }

  public void loadData()
  throws Exception
  {
    this.files = this.getData().getFiles(this.owner.getFileInfo());
  }

  public void populateChildren()
  {
    boolean abort = TreeNode.abortFlag;

    owner.children.clear();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        FileNode node = new FileNode(files[i]);
        owner.children.add(node);
        node.setParent(owner);
        // A set abortFlag returns after the first child and skips super.populateChildren().
        if (abort == true) {
          return;
        }
      }
    }
    super.populateChildren();
  }

}
