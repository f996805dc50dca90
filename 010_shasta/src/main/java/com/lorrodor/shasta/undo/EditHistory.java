/*
 * Keeps one application-wide undo history, created eagerly at class load. It holds at most 50
 * edits and is emptied whenever the DocumentEventBus reports a document CLOSED. Edits enter
 * through addEdit, either directly or via undoableEditHappened. Each accepted edit is re-posted to
 * the listeners registered with addEditListener.
 */
package com.lorrodor.shasta.undo;

import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.document.DocumentAction;
import com.lorrodor.shasta.document.DocumentChangeEvent;
import com.lorrodor.shasta.document.DocumentChangeListener;
import com.lorrodor.shasta.document.DocumentEventBus;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class EditHistory extends UndoManager implements DocumentChangeListener {
   private static final EditHistory instance = new EditHistory();
   public static boolean reentrant;
   private UndoableEditSupport editSupport;

   public static EditHistory getInstance() {
      return instance;
   }

   private EditHistory() {
      super();
      // UndoManager drops the oldest edits once more than 50 are held.
      this.setLimit(50);
      this.editSupport = new UndoableEditSupport();
      DocumentEventBus.getInstance().addListener(this);
   }

   @Override
   public void onEvent(DocumentChangeEvent event) {
      if (event.getAction() == DocumentAction.CLOSED) {
         this.discardAllEdits();
      }
   }

   public synchronized UndoableEdit[] getEdits() {
      boolean f = com.lorrodor.shasta.undo.EditHistory.reentrant;
      // Returns a copy of the edit list, so callers can iterate it while edits are added or
      // removed.
      UndoableEdit[] edits = new UndoableEdit[this.edits.size()];
      this.edits.copyInto(edits);
      if (f) {
         AppSettings.toggleCount++;
      }

      return edits;
   }

   @Override
   public synchronized boolean addEdit(UndoableEdit anEdit) {
      boolean addedEdit = super.addEdit(anEdit);
      // UndoManager refuses edits once it has been ended, and in that case listeners are not told.
      if (addedEdit) {
         this.editSupport.postEdit(anEdit);
      }

      return addedEdit;
   }

   @Override
   public synchronized void undoableEditHappened(UndoableEditEvent e) {
      boolean f = com.lorrodor.shasta.undo.EditHistory.reentrant;
      // Routes through the overridden addEdit so that edits arriving as events also reach the
      // editSupport listeners.
      this.addEdit(e.getEdit());
      if (AppSettings.toggleCount != 0) {
         com.lorrodor.shasta.undo.EditHistory.reentrant = !f;
      }

   }

   public synchronized void addEditListener(UndoableEditListener l) {
      this.editSupport.addUndoableEditListener(l);
   }

   public synchronized void removeEditListener(UndoableEditListener l) {
      this.editSupport.removeUndoableEditListener(l);
   }
}
