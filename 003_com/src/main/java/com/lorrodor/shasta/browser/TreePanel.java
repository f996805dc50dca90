/*
 * Shows the folder hierarchy from Config's root as a single-selection JTree of HistoryNode
 * wrappers, with a right-click menu. A user's tree selection is pushed into the shared Config as a
 * folder selection plus a one-item document selection, tagged with this panel as source. Config
 * events come back through onEvent: folder changes from other sources expand and select the
 * matching node, document changes repaint, and two other types rebuild one node's children. The
 * ignoreSelection flag keeps programmatic selection from being echoed back into Config.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.ui.HistoryCellRenderer;
import com.lorrodor.shasta.ui.HistoryNode;

import com.lorrodor.shasta.actions.CloseDocumentAction;
import com.lorrodor.shasta.actions.DeleteCommand;
import com.lorrodor.shasta.actions.PropertiesCommand;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreePanel extends JPanel
   implements ItemEventListener, MouseListener, TreeSelectionListener {

   private JTree tree;

   private HistoryNode
      rootNode;

   /**
    * When true, valueChanged forwards tree selections to Config; expandTo sets it false only while
    * it selects a node itself, so that selection causes no second round of Config events.
    */
   private boolean ignoreSelection;

   private JPopupMenu popupMenu;
   private TreeMenuActions menuActions;
   private final static String centerConstraint;
   private final static String treeLabelKey;
   private final static String rootLabelKey;

   public TreePanel() {

      Config.getInstance().addListener(this);

      this.setLayout(new BorderLayout());

      this.ignoreSelection = true;
      this.rootNode= new HistoryNode(Config.getInstance().getRoot(), true);

      this.createTree(this.rootNode);

      JScrollPane scrollPane = new JScrollPane(this.tree);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      scrollPane.setOpaque(false);
      scrollPane.getViewport().setOpaque(false);
      this.add(scrollPane, TreePanel.centerConstraint);

      this.popupMenu = this.createPopupMenu();
   }

// --- tree and menu creation -----------------------------------------

   protected void createTree(HistoryNode root) {

      // Builds on the rootNode field rather than the parameter, so rootNode has to be assigned
      // first, as the constructor does.
      this.tree = new JTree(this.rootNode, true);
      this.tree.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // The model is replaced before the mode is set and the listener added, so both apply to the
      // new model.
      this.tree.setSelectionModel(new NotifyingTreeSelectionModel());
      this.tree.getSelectionModel().setSelectionMode(
         TreeSelectionModel.SINGLE_TREE_SELECTION
      );
      this.tree.setCellRenderer(new HistoryCellRenderer());

      this.tree.getSelectionModel().addTreeSelectionListener(this);

      this.tree.setShowsRootHandles(true);
      this.tree.setRootVisible(true);
      this.tree.setRowHeight(18);

      this.tree.addMouseListener(this);
   }

   private ContextPopupMenu createPopupMenu() {

      ContextPopupMenu result = new ContextPopupMenu();

      // The menu actions hold this panel; their item comes first, in bold.
      this.menuActions = new TreeMenuActions(this);

      JMenuItem item = this.menuActions.createMenuItem();
      item.setFont(item.getFont().deriveFont(Font.BOLD));
      result.add(item);
      result.add(new JSeparator());

      item = DeleteCommand.INSTANCE.createMenuItem();
      result.add(item);

      item = CloseDocumentAction.instance.createMenuItem();
      result.add(item);

      result.add(new JSeparator());
      item = PropertiesCommand.INSTANCE.createMenuItem();
      result.add(item);

      Config config = Config.getInstance();
      // Every Config event, of any type, refreshes the menu so its items follow the current
      // selection.
      MenuRefreshListener menuRefreshListener = new MenuRefreshListener(this, result);
      config.addListener(menuRefreshListener);

      return result;
   }

// --- protected methods ----------------------------------------------

   protected void expandTo(HistoryNode node) {

      // Cleared so the valueChanged call caused by setSelectionPath does not call Config again;
      // restored at the end.
      this.ignoreSelection = false;
      TreePath treePath = new TreePath(node.getPath());
      this.tree.expandPath(treePath);
      this.tree.setSelectionPath(treePath);
      this.tree.makeVisible(treePath);
      this.tree.scrollPathToVisible(treePath);
      this.ignoreSelection = true;
   }

// --- methods from interface MouseListener ---------------------------

   public void mousePressed(MouseEvent me) {

      // Some platforms flag the popup trigger on press and others on release, so both handlers
      // check it.
      if (me.isPopupTrigger()) {
         this.showPopup(me);
      }
   }

   public void mouseClicked(MouseEvent me) {
   }

   public void mouseEntered(MouseEvent me) {
   }

   public void mouseExited(MouseEvent me) {
   }

   public void mouseReleased(MouseEvent me) {

      if (me.isPopupTrigger()) {
         this.showPopup(me);
      }
   }

   private void showPopup(MouseEvent me) {
      // Selects the node under the pointer first, so the resulting selection event updates Config
      // and the menu refresh runs before the menu appears; a click on empty space keeps the
      // current selection.
      TreePath path = this.tree.getPathForLocation(me.getX(), me.getY());
      if (
         path != null
         && !path.equals(this.tree.getSelectionPath())
         )
         this.tree.setSelectionPath(path);
      if (this.popupMenu != null)
         this.popupMenu.show(this.tree, me.getPoint().x, me.getPoint().y);
   }

// --- listener methods -----------------------------------------------

   public void onEvent(ChangeEvent2 event) {

      // Type 1 comes from Config.select with the folder as data; events from this panel are
      // skipped since the tree already shows that selection.
      if (event.getType() == 1) {
         // Gets the new folder.
         TreeNode folder = (TreeNode)event.getData();

         // Expands the tree node to the new folder.
         if (event.getSource() != this) {
            HistoryNode node = this.findNode(folder);
            if (node != null)
               this.expandTo(node);
         }

      } else if (event.getType() == 2) {
         // Type 2 comes from Config.selectAll; only changes made elsewhere cause a repaint.
         if (event.getSource() == this)
            return;
         this.tree.repaint();
      }
      else if (event.getType() == 6) {
         // Resets the matching node, then reloads the model from it so the JTree rereads that
         // subtree; nothing happens when no node matches.
         HistoryNode newNode = this.findNode((TreeNode)event.getData());
         if (newNode != null) {
            newNode.reset();
            DefaultTreeModel model = (DefaultTreeModel)this.tree.getModel();
            model.reload(newNode);
            newNode.getChildCount();
         }
      }
      else if (event.getType() == 4) {
         // Same rebuild, but for Config's current folder rather than the event data.
         HistoryNode newNode = this.findNode(Config.getInstance().getCurrent());
         if (newNode != null) {
            newNode.reset();
            DefaultTreeModel model = (DefaultTreeModel)this.tree.getModel();
            model.reload(newNode);
            newNode.getChildCount();
         }
      }
   }

   private HistoryNode findNode(TreeNode folder) {

      // Finds the tree node that corresponds to the new folder.
      HistoryNode matching = null;
      // Breadth-first search from rootNode; the first match wins, and null is returned when none
      // matches.
      Enumeration nodes = this.rootNode.breadthFirstEnumeration();
      while (nodes.hasMoreElements()) {

         // Gets the next node in the tree.
         HistoryNode candidate = (HistoryNode)nodes.nextElement();

         // If the new directory matches the candidate node's
         // document and both have no parent or equal parents,
         // we've found the matching node.
         TreeNode candidateFolder = candidate.getInfo();
         boolean same = candidateFolder.equals(folder);
         // Equal infos are not enough: parents must match too, both null for roots or equal
         // otherwise, so equal infos under different parents are skipped.
         boolean bothRoots = folder.getParent() == null && candidateFolder.getParent() == null;
         boolean equivalentRoots = folder.getParent() != null && candidateFolder.getParent() != null && folder.getParent().equals(candidateFolder.getParent());
         if (same && (bothRoots || equivalentRoots)) {
            matching = candidate;
            break;
         }
      }
      return matching;
   }

   // Sets the current directory to the selected node.
   public void valueChanged(TreeSelectionEvent event) {

      // The last path component is the selected HistoryNode, whose info is the folder for Config.
      TreeNode folder = ((HistoryNode)event.getPath().getLastPathComponent()).getInfo();
      if (this.ignoreSelection) {
         Config config = Config.getInstance();
         // select fires type 1, then selectSingle fires type 2 with a list holding only this
         // folder; both name this panel as source, so onEvent here skips them.
         config.select(folder, this);
         config.selectSingle(folder, this);
      }
   }

   static JTree treeOf(TreePanel cc) {
      return cc.tree;
   }

   static String getTreeLabelKey() {
      return TreePanel.treeLabelKey;
   }

   static String getRootLabelKey() {
      return TreePanel.rootLabelKey;
   }

   private static char[] toKeyChars(String kPath) {
      // A one-character key is XORed with 0x60 before the shared pass; longer keys are left as
      // they are.
      char keyChars[] = kPath.toCharArray();
      if (keyChars.length == 1)
         keyChars[0] ^= 0x60;
      return keyChars;
   }

   private static String xorDecode(char[] xorChars) {
      int i = xorChars.length;
      // Each character is XORed in place with the five-character key, cycling through it with j %
      // 5; the result is interned.
      for (int j = 0; i > j; j++) {
         xorChars[j] ^= ("" + "{/eu`").charAt(j % 5);
      }
      java.lang.String xor = new String(xorChars).intern();
      return xor;
   }

   static {
      // Runs at class load, so centerConstraint is set before any constructor adds the scroll
      // pane; both label strings are looked up in QResourceManager with keys built the same way.
      centerConstraint = xorDecode( toKeyChars("") );
      QResourceManager rm = QResourceManager.getInstance();
      String xor = xorDecode( toKeyChars("") );
      treeLabelKey = rm.getString(xor);
      rm = QResourceManager.getInstance();
      xor = xorDecode( toKeyChars("") );
      rootLabelKey = rm.getString(xor);
   }
}
