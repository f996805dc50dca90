package com.lorrodor.shasta.spelling;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.Position;

/**
 * A misspelled word in the text component: its position, length and
 * highlight. The position follows changes to the document, so don't use the
 * position member directly. Always call <code>getStart( )</code> to turn it
 * into a real integer position.
 */
class Misspelling {

	protected int length;

	protected Object highlightTag;

	protected Position start;

	final SpellCheckHost owner;

	public Misspelling(final SpellCheckHost host, final String word,
			final int start) throws BadLocationException {
		super();
		owner = host;
		Document doc = host.textComponent.getDocument();
		this.start = doc.createPosition(start);
		Highlighter hilite = host.textComponent.getHighlighter();
		highlightTag = hilite.addHighlight(start, start + word.length(),
				host.painter);
		length = word.length();
	}

	/**
	 * Return the length of the word associated with this instance.
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * Get the position of the associated word within the text component. The
	 * value returned is the same interpretation as in passing the value to the
	 * <code>javax.swing.text.Document.getText( )</code> method.
	 */
	public int getStart() {
		return start.getOffset();
	}

	/**
	 * Get the word that is associated with this position, read from the text
	 * component at the current start and length.
	 * 
	 * @return The string located at the position that goes with this
	 *         instance, or the empty string if it cannot be read
	 */
	public String getWord() {
		String tmp = "";
		try {
			tmp = owner.textComponent.getText(start.getOffset(), length);
		}
		catch (final BadLocationException exc) {
			System.err.println(exc);
		}
		return tmp;
	}

	/**
	 * Remove the highlight of the word represented by this instance and set
	 * its length to zero. This function does not delete the characters
	 * composing the word from the document. The caller is responsible for
	 * removing the entry from the misspellings list.
	 */
	public void remove() {
		owner.textComponent.getHighlighter().removeHighlight(this.highlightTag);
		length = 0;
	}

	/**
	 * Set the length of the word associated with this instance and resize its
	 * highlight accordingly.
	 * 
	 * @param length The length of the word
	 */
	public void setLength(final int length) throws BadLocationException {
		this.length = length;
		int start = getStart();
		owner.textComponent.getHighlighter().changeHighlight(this.highlightTag,
				start, start + length);
	}

	/**
	 * Set the start location of the word associated with this instance.
	 * 
	 * @param pos The position of the word relative to the beginning of the
	 *        text component
	 */
	public void setStart(final int pos) throws BadLocationException {
		Document doc = owner.textComponent.getDocument();
		this.start = doc.createPosition(pos);
	}
}
