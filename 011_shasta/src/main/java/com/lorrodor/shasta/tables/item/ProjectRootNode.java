package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.account.DialogItem;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

public class ProjectRootNode
    extends Tag
{
  final CentralFolderNode owner;

  private QFileInfo[] files;

  /**
   * Constructor of the node.
   * @param owner The CentralFolderNode whose children are loaded
   */
  public ProjectRootNode(CentralFolderNode owner,
                         CentralFolderNode projectAncestor)
  {
    super(owner, projectAncestor);
    this.owner = owner;
  }

  /**
   * Loads the files of the owner's folder.
   * @throws Exception
   */
  public void loadData() throws Exception {
    this.files = this.getData().getFiles(CentralFolderNode.getFolderInfo(owner));
  }

  /**
   * Fills the owner with a CategoryNode followed by a FileNode per file;
   * the files are skipped when the owner's data is a DialogItem.
   */
  public void populateChildren() {
    boolean abort = TreeNode.abortFlag;

    owner.children.clear();
    if (files != null) {
      CategoryNode rootNode = new CategoryNode();
      owner.children.add(rootNode);
      rootNode.setParent(owner);

      if (files != null && ! (this.owner.getData() instanceof DialogItem)) {
        for (int i = 0; i < files.length; i++) {
          FileNode node = new FileNode(files[i]);
          owner.children.add(node);
          node.setParent(owner);
          if (abort) {
            return;
          }
        }
      }
    }
    super.populateChildren();
  }

}
