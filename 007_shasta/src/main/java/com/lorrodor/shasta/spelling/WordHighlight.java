/*
 * Represents one marked word. Its start is a document Position, so it shifts with edits made
 * before it, while its length is a plain int changed only through setLength. tag is the
 * Highlighter handle used to resize or remove the painted underline, and getText reads whatever
 * text now lies under the range.
 */
package com.lorrodor.shasta.spelling;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

class WordHighlight {
	protected int length;
	protected Position start;
	protected Object tag;
	final CaretHelper owner;

	public WordHighlight(CaretHelper owner, String word,
			int offset) throws BadLocationException {
		this.owner = owner;
		this.start = owner.component.getDocument()
				.createPosition(offset);
		this.tag = owner.component.getHighlighter().addHighlight(
				offset, offset + word.length(),
				owner.painter);
		this.length = word.length();
	}

	public int getLength() {
		return this.length;
	}

	public int getStart() {
		return this.start.getOffset();
	}

	public String getText() {
		String str = "";
		try {
			str = this.owner.component.getText(this.start.getOffset(),
					this.length);
		} catch (BadLocationException e) {
			System.err.println(e);
		}
		return str;
	}

	public void removeHighlight() {
		this.owner.component.getHighlighter().removeHighlight(this.tag);
		// A zero length makes every later containment test on this object fail.
		this.length = 0;
	}

	/**
	 * Re-syncs the painted range to the current start and the new length.
	 */
	public void setLength(int length) throws BadLocationException {
		this.length = length;
		int offset = getStart();
		this.owner.component.getHighlighter().changeHighlight(this.tag, offset,
				offset + length);
	}

	/**
	 * Only the start Position changes here; the painted range keeps its old bounds until the next
	 * setLength.
	 */
	public void moveTo(int offset) throws BadLocationException {
		this.start = this.owner.component.getDocument().createPosition(
				offset);
	}
}
