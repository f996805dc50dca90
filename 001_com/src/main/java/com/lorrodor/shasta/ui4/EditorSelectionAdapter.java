/*
 * Connects a SelectionAction to a RichTextDialog. The current link is read from the dialog,
 * changes go back through applyLink, and the selected text comes from the dialog's editor.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.menu.SelectionAction;
import com.lorrodor.shasta.view.SectionGroup;

final class EditorSelectionAdapter extends SelectionAction {
	
		final RichTextDialog dialog;

		EditorSelectionAdapter(RichTextDialog dialog) {
			super();
			this.dialog = dialog;
		}

		@Override
		protected SectionGroup getSelection() {
			return this.dialog.getCurrentLink();
		}

		@Override
		protected void applyChange(SectionGroup item) {
		
			this.dialog.applyLink(item);
		
		}

		@Override
		protected String getSelectedText() {
			return RichTextDialog.getEditor(this.dialog).getSelectedText();
		}
	}
