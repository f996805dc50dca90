/*
 * Reacts to document events only for documents whose type is an AbstractNodeHandler and whose
 * source is not the ProjectManager singleton. Opening a document runs the check report, item
 * collection and missing-id assignment, in that order, on the owner. An update carrying a
 * non-group Node reassigns the id of its enclosing Page. Saving shows the orphan report.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;

/**
 * Handler of the events of documents whose type is an {@link AbstractNodeHandler}
 */
class ModelListener implements DocumentEventListener {

	final ProjectManager owner;

	ModelListener(final ProjectManager owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void onEvent(DocumentEvent2 event) {
		boolean debugMode = (LoggerFactory.stopFlag != 0);
		if ((event.getDocument() != null) &&
				(event.getDocument().getType() instanceof AbstractNodeHandler) &&
				(event.getSource() != ProjectManager.instance())) {
			// The cast assumes every qualifying document is a Document2.
			Document2 doc = (Document2) event.getDocument();
			if (event.getAction() == EventType.OPENED) {
				owner.showCheckReport(doc);
				// Items are collected before missing ids are assigned, so assignment sees the
				// collected set.
				owner.collectItems(doc);
				owner.assignMissingIds(doc);
				if (!debugMode) return;
			}

			if (event.getAction() == EventType.UPDATED) {
				Object data = event.getValue();
				if ((data != null) && (data instanceof Node) && !(data instanceof ItemGroup)) {
					Node w = (Node) data;
					// A node outside any Page produces no id assignment.
					Page page = (Page) w.findAncestor(Page.class);
					if (page != null) {
						owner.assignId(doc, page);
					}
				}
				if (!debugMode) return;
			}

			if (event.getAction() == EventType.SAVED) {
				owner.showOrphanReport(doc);
			}
		}
	}

} /* ModelListener.java */
