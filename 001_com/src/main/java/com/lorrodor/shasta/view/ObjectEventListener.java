/*
 * Passes document events to a ProjectManager, but only for events whose document type is a
 * RootProvider and whose source is not the shared manager. OPENED initializes the document, and
 * UPDATED on a Node that is not an ItemGroup reapplies ids for its enclosing Page. SAVED reports
 * errors and then clears the document's cache.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;

class ObjectEventListener implements DocumentEventListener {
  /**
   * The manager that receives the initialize, applyIds and reportErrorsFor calls.
   */
  final ProjectManager outer;

  ObjectEventListener(ProjectManager outer) {
    this.outer = outer;
  }

  @Override
  public void onEvent(final DocumentEvent2 event) {
    final boolean m = Node.stopFlag;
    if (event.getDocument() != null && event.getDocument().getType() instanceof RootProvider && event.getSource() != ProjectManager.getSharedInstance()) {
      final Document2 document = (Document2) event.getDocument();
      if (event.getAction() == EventType.OPENED) {
        outer.initialize(document);
        if (!m)
          return;
      }
      if (event.getAction() == EventType.UPDATED) {
        final Object value = event.getValue();
        if (value != null && value instanceof Node && !(value instanceof ItemGroup)) {
          // If the updated node has no Page ancestor, nothing is applied.
          final Page view = (Page) ((Node) value).findAncestor(Page.class);
          if (view != null)
            ProjectManager.applyIds(outer, document, view);
        }
        if (!m)
          return;
      }
      if (event.getAction() == EventType.SAVED) {
        ProjectManager.reportErrorsFor(outer, document);
        // The cache is cleared only after errors have been reported for the saved document.
        document.clearCache();
      }
    }
  }
}
