package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.viewletcentral.ErrorDialog;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import java.util.LinkedList;

public class Config {

   private static Config instance;

   private TreeNode root;
   private TreeNode current;
   private LinkedList selected;

   private LinkedList listeners;

   public static Config getInstance() {
      return Config.instance;
   }

   private Config() {

      this.root = new ViewletCatalog();
      this.current = this.root;
      this.selected = new LinkedList();

      this.listeners = new LinkedList();
   }

   public TreeNode getRoot() {
      return root;
   }

   public TreeNode getCurrent() {
      return current;
   }

   public void select(TreeNode document) {

      this.select(document, this);
   }

   // Sets the currently selected folder and notifies all listeners.
   public void select(TreeNode document, Object source) {

      // Sets the current folder.
      this.current = document;

      // Fires the folder selection event.
      this.fireEvent(new ChangeEvent2(source, 1, this.current));
   }

   public LinkedList getSelected() {
      return selected;
   }

   public void selectSingle(TreeNode document) {

      this.selectSingle(document, this);
   }

   public void selectSingle(TreeNode document, Object source) {

      LinkedList documents = new LinkedList();
      documents.add(document);

      selectAll(documents, source);
   }

   public void selectAll(LinkedList documents) {

      this.selectAll(documents, this);
   }

   // Sets the selected documents and notifies all listeners.
   // @param source The object that selected these items.
   public void selectAll(LinkedList documents, Object source) {

      // Set the selected items.
      if (documents == null) {

         this.selected.clear();
      }
      else {

         this.selected.clear();
         this.selected.addAll(documents);
      }

      // Fires the document selection event.
      this.fireEvent(new ChangeEvent2(source, 2, selected));
   }

   public void reset() {

      this.selectSingle((TreeNode)null);
      this.root.reload();
      this.select(this.root);
   }

// --- external listener registration methods -------------------------

   public void addListener(ItemEventListener listener) {
      listeners.add(listener);
   }

   public void removeListener(ItemEventListener listener) {
      listeners.remove(listener);
   }

   public void fireEvent(ChangeEvent2 event) {
      for (ItemEventListener bl : (LinkedList<ItemEventListener>)listeners) {
         bl.onEvent(event);
      }
   }

   public void handleError(Exception e) {

      if (e instanceof ViewletException) {
         ViewletException ve = (ViewletException)e;
         ErrorDialog dlg = new ErrorDialog(Application.getInstance().getFrame(), ve);
         dlg.show();
         dlg.dispose();

         // Resets the browser when the exception carries the reset code.
         if (ve.getKey().equals(resetCode))
            this.reset();
         return;
      }

      // Reports the error.
      ExceptionHandler handler = ExceptionHandler.getInstance();
      handler.reportException(e);
   }

   public static int guard;

   private final static String resetCode;

   static {
      char xor[] = "".toCharArray();
      int i = xor.length;
      for (int j = 0; i > j; j++) {
         xor[j] ^= "\u0070\u0053\u0066\u000e\n".charAt(j % 5);
      }
      resetCode = new String(xor).intern();
      instance = new Config();
   }
}
