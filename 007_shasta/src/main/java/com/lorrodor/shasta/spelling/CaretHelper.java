/*
 * Keeps spelling underlines in a Swing text component in step with typing, deletion and caret
 * moves. Each document or caret event finds the word around the affected offset with wordStartAt
 * and passes it to checkWord. checkWord asks the SpellChecker session about the word and then adds
 * or resizes a WordHighlight in wordHighlights, or removes one. The shared checking flag makes
 * each handler return at once while another handler of this helper is still running. checkAll and
 * recheckRange walk many words with a StringWordParser, and listeners are only registered when a
 * session exists at construction.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.util.LoggerFactory;
import com.wintertree.ssce.EditableLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.util.UniCharacter;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class CaretHelper implements DocumentListener, CaretListener,
		SpellCheckListener {
	private static final Logger logger = LoggerFactory
			.getLogger(xorDecode(toXorChars("")));
	/**
	 * Set true for the length of a handler so that handlers triggered meanwhile return without
	 * doing anything.
	 */
	protected boolean checking;
	protected JTextComponent component;
	/**
	 * Caret offset at the previous caretUpdate; used to find the word the caret has just left.
	 */
	protected int lastDot;
	/**
	 * The WordHighlight objects currently drawn; their starts follow edits through document
	 * Positions.
	 */
	protected Vector wordHighlights;
	public boolean debug;
	protected Highlighter.HighlightPainter painter;
	protected EditableLexicon lexicon;
	/**
	 * Thirteen text prefixes for log, error and debug output, picked by index.
	 */
	private static final String[] messages = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	/**
	 * When painter is null a red WavyHighlightPainter is used; without a session the constructor
	 * returns before lastDot and the listeners are set up, so the helper then never reacts to
	 * edits.
	 */
	public CaretHelper(JTextComponent component,
			Highlighter.HighlightPainter painter) {
		this.wordHighlights = new Vector();
		this.debug = false;

		this.component = component;
		if (painter != null)
			this.painter = painter;
		else {
			this.painter = new WavyHighlightPainter(this, Color.red);
		}
		if (SpellChecker.getInstance().getSession() == null)
			return; // no dictionary loaded (its folder and file names are hidden): no words to check
		FileTextLexicon[] userLexicons = SpellChecker.getInstance()
				.getSession().getUserLexicons();
		if (userLexicons != null)
			this.lexicon = userLexicons[0];
		else
			this.lexicon = null;
		// Seeds lastDot so the first caretUpdate compares against a real caret position.
		this.lastDot = component.getCaret().getDot();
		addListeners();
		// Registers for onSpellCheckRequest, which rechecks the whole text.
		SpellChecker.getInstance().addListener(this);
	}

	public CaretHelper(JTextComponent component) {
		this(component, null);
	}

	/**
	 * A highlight containing offset (start <= offset < start + length) is resized to the word
	 * instead of being duplicated; for example, one at 10 with length 4 covers 10..13, and
	 * markWord("tests", 10) sets its length to 5. Otherwise a new WordHighlight is created, which
	 * adds itself to the component's highlighter at once.
	 */
	public void markWord(String word, int offset)
			throws BadLocationException {
		Enumeration highlights = this.wordHighlights.elements();
		WordHighlight highlight;
		while (true) {
			if (!highlights.hasMoreElements()) {
				highlight = new WordHighlight(this, word, offset);
				break;
			}
			highlight = (WordHighlight) highlights.nextElement();
			if ((offset < highlight.getStart())
					|| (offset >= highlight.getStart()
							+ highlight.getLength()))
				continue;
			highlight.setLength(word.length());
			if (this.debug)
				logState(messages[2]);
			return;
		}

		this.wordHighlights.addElement(highlight);
		if (this.debug)
			logState(messages[3]);
	}

	public void caretUpdate(CaretEvent event) {
		if (this.checking)
			return;
		this.checking = true;
		int dot = event.getDot();
		if (dot == this.lastDot) {
			this.checking = false;
			return;
		}
		int recheck = 0;
		StringBuffer wordBuffer = new StringBuffer();
		// wordStartAt resets wordBuffer itself, so the same buffer is reused below. With a word at
		// 3 of length 4 and a caret moving from 5 to 9, 9 > 7 and the word is rechecked.
		int wordStart = wordStartAt(this.lastDot, wordBuffer);
		if ((wordStart >= 0)
				&& ((dot < wordStart) || (dot > wordStart + wordBuffer.length())))
			recheck = 1;
		// The caret moved right by one: if the character before the old caret is a word character
		// and the one at it is not, a word was just finished (typically a typed space), so the
		// word ending at lastDot - 1 is checked.
		if (dot == this.lastDot + 1) {
			String str = null;
			try {
				// At lastDot 0 the read starts at -1 and throws; str stays null and this case is
				// skipped.
				str = this.component.getDocument().getText(this.lastDot - 1, 2);
			} catch (BadLocationException e) {
			}
			if ((str != null) && (isWordChar(str.charAt(0)))
					&& (!isWordChar(str.charAt(1)))) {
				wordStart = wordStartAt(this.lastDot - 1, wordBuffer);
				recheck = 1;
			}
		}
		if (recheck != 0) {
			String str = wordBuffer.toString();
			checkWord(str, wordStart);
		}
		// lastDot is updated even when nothing was rechecked.
		this.lastDot = dot;
		this.checking = false;
	}

	public void changedUpdate(DocumentEvent event) {
	}

	/**
	 * Always returns false. Results with bit 0x10 or 0x2 mark the word, a result of 0 clears a
	 * highlight overlapping the word, and any other value leaves highlights unchanged. A session
	 * exception is logged and nothing changes.
	 */
	public boolean checkWord(String word, int offset) {
		StringBuffer suggestion = new StringBuffer();
		int result = 0;
		try {
			result = SpellChecker.getInstance().getSession()
					.check(word, suggestion);
		} catch (Exception e) {
			logger.error(messages[9] + word, e);
			return false;
		}
		// flag 0x1 is handled like flag 0x2
		if ((result & 0x1) != 0) {
			// -2 is ~1, so this clears bit 0; a result of 1 becomes 2 and the word is marked.
			result &= -2;
			result |= 2;
		}
		if (((result & 0x10) != 0) || ((result & 0x2) != 0))
			try {
				markWord(word, offset);
			} catch (BadLocationException e) {
				System.err.println(messages[8] + e);
			}
		else if ((result == 0)
				&& (hasWordIn(offset, offset + word.length())))
			removeWordAt(offset);
		return false;
	}

	/**
	 * Painters other than WavyHighlightPainter report black.
	 */
	public Color getPainterColor() {
		return (this.painter instanceof WavyHighlightPainter) ? ((WavyHighlightPainter) this.painter)
				.getColor() : Color.BLACK;
	}

	/**
	 * A single inserted character is handled around the caret; longer insertions go to
	 * recheckRange.
	 */
	public void insertUpdate(DocumentEvent event) {
		if (this.checking)
			return;
		this.checking = true;
		int length = event.getLength();
		int offset = event.getOffset();
		if (length == 1) {
			int before = offset - length;
			StringBuffer wordBuffer = new StringBuffer();
			char c1 = '\000';
			char c2 = '\000';
			try {
				// At offset 0 the first read throws before c2 is read, so both stay '\0' and
				// nothing is rechecked.
				c1 = this.component.getText(before, 1).charAt(0);

				c2 = this.component.getText(offset, 1).charAt(0);
			} catch (BadLocationException e) {
			}
			boolean prevIsWordChar = isWordChar(c1);
			boolean insertedIsWordChar = isWordChar(c2);
			int recheck = 0;

			int recheckPos = offset;
			WordHighlight highlight;
			if (insertedIsWordChar) {
				// A word character was typed right after or inside a marked word, so that word has
				// grown and is checked again.
				if (hasWordIn(before, offset)) {
					recheck = 1;
				} else if ((!isInWord(offset))
						&& ((highlight = findWordAt(offset + 1)) != null)) {
					recheck = 1;
					try {
						highlight.moveTo(offset);
					} catch (BadLocationException e) {
						System.err.println(messages[4] + e);
					}
				}
			} else if (prevIsWordChar) {
				// a separator was typed: the word before it is complete
				char c3 = '\000';
				recheckPos = before;
				recheck = 1;
				try {
					// If a word character follows the separator, a word was split, so the right
					// part is checked too; typing a space at 5 in "helloworld" checks "world" here
					// and "hello" below.
					c3 = this.component.getText(offset + 1, 1).charAt(0);
				} catch (BadLocationException e) {
				}
				if (isWordChar(c3)) {
					int nextStart = wordStartAt(offset + 1, wordBuffer);
					checkWord(wordBuffer.toString(), nextStart);
				}
			}
			if (recheck != 0) {
				int wordStart = wordStartAt(recheckPos, wordBuffer);
				checkWord(wordBuffer.toString(), wordStart);
			}
		} else {
			recheckRange(offset, length);
		}
		this.checking = false;
	}

	/**
	 * Maps the point to a model offset and reports whether a marked word covers it.
	 */
	public boolean hasWordAtPoint(Point point) {
		int offset = this.component.getUI().viewToModel(this.component, point);
		return isInWord(offset);
	}

	public void checkAll() {
		if (SpellChecker.getInstance().getSession() == null)
			return;
		String str = null;
		try {
			str = this.component.getDocument().getText(0,
					this.component.getDocument().getLength());
		} catch (BadLocationException e) {
			System.err.println(messages[5] + e);
			return;
		}
		StringWordParser parser = new StringWordParser(str,
				!SpellChecker.getInstance().getSession()
						.getOption(4096));

		while (parser.hasMoreElements()) {
			// The text starts at document offset 0, so the parser cursor is already an absolute
			// offset.
			checkWord(parser.getWord(), parser.getCursor());
			parser.nextWord();
		}
	}

	/**
	 * Removes only the first highlight containing offset and leaves the loop right after
	 * removeElement, so the enumeration is not advanced over a modified Vector.
	 */
	public void removeWordAt(int offset) {
		int removed = 0;
		Enumeration highlights = this.wordHighlights.elements();
		while (highlights.hasMoreElements()) {
			WordHighlight highlight = (WordHighlight) highlights
					.nextElement();
			int start = highlight.getStart();
			int length = highlight.getLength();
			if ((offset >= start) && (offset < start + length)) {
				highlight.removeHighlight();
				this.wordHighlights.removeElement(highlight);
				removed = 1;
				break;
			}
		}
		if ((this.debug) && (removed == 0))
			System.out.println(messages[12] + offset + messages[10]);
		if (this.debug)
			logState(messages[11]);
	}

	public void removeUpdate(DocumentEvent event) {
		if (this.checking)
			return;
		this.checking = true;
		int offset = event.getOffset();
		int recheck = 0;
		int recheckPos = offset;
		// Only marked words are rechecked after a removal: the deletion point or the character
		// left of it must lie inside a highlight, and the left one wins when both do.
		if (isInWord(offset)) {
			recheck = 1;
		}
		if ((offset > 0) && (isInWord(offset - 1))) {
			recheckPos = offset - 1;
			recheck = 1;
		}
		if (recheck != 0) {
			StringBuffer wordBuffer = new StringBuffer();
			int wordStart = wordStartAt(recheckPos, wordBuffer);
			checkWord(wordBuffer.toString(), wordStart);
		}
		this.checking = false;
	}

	/**
	 * Must be paired with removeListeners; both read the component's current document at call
	 * time.
	 */
	public void addListeners() {
		this.component.getDocument().addDocumentListener(this);
		this.component.addCaretListener(this);
	}

	public void setLexicon(EditableLexicon lexicon) {
		this.lexicon = lexicon;
	}

	public void setPainterColor(Color color) {
		if (this.painter instanceof WavyHighlightPainter)
			((WavyHighlightPainter) this.painter).setColor(color);
	}

	public void removeListeners() {
		this.component.getDocument().removeDocumentListener(this);
		this.component.removeCaretListener(this);
	}

	/**
	 * Returns null when the point is not on a word character.
	 */
	public String getWordAt(Point point) {
		int offset = this.component.getUI()
				.viewToModel(this.component, point);
		StringBuffer wordBuffer = new StringBuffer();
		if (wordStartAt(offset, wordBuffer) < 0)
			return null;
		return wordBuffer.toString();
	}

	/**
	 * Matches when either range end lies inside the word or either word end lies inside start..end
	 * (both inclusive). A word at 10 with length 4 (10..13) matches range 12..20 because 12 is
	 * inside it, and matches 5..10 because 10 is.
	 */
	protected WordHighlight findOverlappingWord(int start, int end) {
		Enumeration highlights = this.wordHighlights.elements();
		while (highlights.hasMoreElements()) {
			WordHighlight highlight = (WordHighlight) highlights
					.nextElement();

			int wordStart = highlight.getStart();
			int wordLength = highlight.getLength();
			if (((start < wordStart) || (start >= wordStart + wordLength))
					&& ((end < wordStart) || (end >= wordStart + wordLength))
					&& ((wordStart < start) || (wordStart > end))
					&& ((wordStart + wordLength - 1 < start) || (wordStart
							+ wordLength - 1 > end)))
				continue;
			return highlight;
		}
		return null;
	}

	/**
	 * Compares the document text now under each highlight, so it follows edits; the match is
	 * case-sensitive.
	 */
	protected WordHighlight findWordByText(String word) {
		for (int i = 0; i < this.wordHighlights.size(); i++) {
			WordHighlight highlight = (WordHighlight) this.wordHighlights
					.get(i);

			if (highlight.getText().equals(word))
				return highlight;
		}
		return null;
	}

	protected WordHighlight findWordAt(int offset) {
		return findOverlappingWord(offset, offset);
	}

	/**
	 * Fills wordBuffer with the word containing offset and returns its absolute start, or -1 when
	 * offset is outside the document or not on a word character. Only a window of up to 200
	 * characters starting up to 100 before offset is read, so words crossing the window edge are
	 * cut; offset 250 in a 1000-character document reads 150..349 with pos 100.
	 */
	protected int wordStartAt(int offset, StringBuffer wordBuffer) {
		if ((offset < 0)
				|| (offset >= this.component.getDocument().getLength()))
			return -1;
		int textStart = Math.max(0, offset - 100);
		int textLength = Math.min(this.component.getDocument().getLength()
				- textStart, 200);
		String str = "";
		try {
			str = this.component.getText(textStart, textLength);
		} catch (BadLocationException e) {
			System.err.println(messages[5] + e);
			return -1;
		}

		// The buffer is only cleared here, so on the earlier -1 returns it keeps whatever a
		// previous call left in it.
		wordBuffer.setLength(0);
		int pos = offset - textStart;

		if (!isWordChar(str.charAt(pos)))
			return -1;
		int start;
		// Walks left to the first non-word character, or to -1 at the window start.
		for (start = pos; (start >= 0) && (isWordChar(str.charAt(start))); start--)
			;
		if (start < 0) {
			start = 0;
		}
		// skip to the first letter or digit
		while ((start < str.length())
				&& (!UniCharacter.isLetterOrDigit(str.charAt(start))))
			start++;
		boolean abbreviation = false;
		for (int i = start; i < str.length()
				&& isWordChar(str.charAt(i)); i++) {
			char ch = str.charAt(i);
			wordBuffer.append(ch);
			// A dot with a letter or digit on each side marks a candidate abbreviation such as
			// "e.g.".
			if ((ch == '.')
					&& (i > 0)
					&& (UniCharacter.isLetterOrDigit(str
							.charAt(i - 1)))
					&& (i < str.length() - 1)
					&& (UniCharacter.isLetterOrDigit(str
							.charAt(i + 1)))) {
				abbreviation = true;
			}
		}
		// a dotted word is an abbreviation only if no part is longer than
		// two letters or digits
		if (abbreviation) {
			boolean shortParts = true;
			int run = 0;
			for (int i = 0; i < wordBuffer.length(); i++)
				if (UniCharacter.isLetterOrDigit(wordBuffer
						.charAt(i))) {
					run++;
					if (run > 2) {
						shortParts = false;
						break;
					}
				} else {
					run = 0;
				}
			abbreviation = shortParts;
		}
		// Repeats until nothing changes. A trailing apostrophe is dropped unless it follows s or
		// S, so "dogs'" keeps it, and a trailing dot is dropped unless the word is an
		// abbreviation. "end.'" loses the apostrophe, then the dot, giving "end", while "e.g."
		// stays whole.
		boolean trimmed = true;
		while (trimmed) {
			trimmed = false;
			if (wordBuffer.length() <= 0)
				break;
			char last = wordBuffer
					.charAt(wordBuffer.length() - 1);
			trimmed = false;
			if ((UniCharacter.isApostrophe(last))
					&& (wordBuffer.length() > 1)
					&& (Character.toLowerCase(wordBuffer.charAt(wordBuffer
							.length() - 2)) != 's')) {
				wordBuffer.setLength(wordBuffer.length() - 1);
				trimmed = true;
			}
			if ((last == '.') && (!abbreviation)) {
				wordBuffer.setLength(wordBuffer.length() - 1);
				trimmed = true;
			}
		}

		// The start comes from the leading skip; the trims only shorten the buffer at its end.
		return start + textStart;
	}

	protected boolean hasWordIn(int start, int end) {
		WordHighlight highlight = findOverlappingWord(start, end);
		return highlight != null;
	}

	protected boolean isInWord(int offset) {
		return hasWordIn(offset, offset);
	}

	protected boolean isWordCharAtView(int x, int y) {
		TextUI ui = this.component.getUI();
		Point point = new Point(x, y);
		int offset = ui.viewToModel(this.component, point);
		String str = null;
		try {
			str = this.component.getText(offset, 1);
		} catch (BadLocationException e) {
		}
		if ((str == null) || (str.length() == 0))
			return false;
		return isWordChar(str.charAt(0));
	}

	/**
	 * Dots and apostrophes count as word characters so contractions and abbreviations stay one
	 * word; wordStartAt trims them again at the end of a word.
	 */
	protected boolean isWordChar(char ch) {
		return (UniCharacter.isLetterOrDigit(ch))
				|| (UniCharacter.isApostrophe(ch))
				|| (ch == '.');
	}

	/**
	 * Widens the range to whole words at both ends; when both ends fall in the same word, that
	 * word is checked once.
	 */
	protected void recheckRange(int offset, int length) {
		StringBuffer firstWord = new StringBuffer();
		StringBuffer lastWord = new StringBuffer();
		int firstStart = wordStartAt(offset, firstWord);

		int lastStart = wordStartAt(offset + length - 1, lastWord);
		int rangeStart = offset;
		int rangeEnd = offset + length;

		if (firstStart >= 0) {
			rangeStart = firstStart;
		}
		if (lastStart >= 0) {
			rangeEnd = lastStart + lastWord.length();
		}
		if ((firstStart >= 0) && (lastStart >= 0) && (firstStart == lastStart)) {
			checkWord(firstWord.toString(), firstStart);
			return;
		}

		String str1 = null;
		try {
			str1 = this.component.getText(rangeStart, rangeEnd - rangeStart);
		} catch (BadLocationException e) {
			System.err.println(messages[1] + e);
			return;
		}

		StringWordParser parser = new StringWordParser(str1,
				!SpellChecker.getInstance().getSession()
						.getOption(4096));
		StringBuffer suggestion = new StringBuffer();
		try {
			// Each word the parser reaches is checked twice: by the session with the parser, whose
			// result only decides when the loop stops (at 8), and again by checkWord, which
			// updates highlights at rangeStart + cursor.
			while (SpellChecker.getInstance().getSession()
					.check(parser, suggestion) != 8) {
				checkWord(parser.getWord(), rangeStart + parser.getCursor());
				parser.nextWord();
			}
		} catch (Exception e) {
			logger.error(messages[0] + this.component.getText(), e);
		}
	}

	/**
	 * indexOf also finds the word inside longer words, and wordStartAt then expands each hit to
	 * the enclosing word. For "ab" in "cab ab", the hit at 1 checks "cab" and the hit at 4 checks
	 * "ab". The search resumes after each match, so overlapping hits are skipped.
	 */
	protected void recheckOccurrences(String word) {
		String str = null;
		try {
			str = this.component.getDocument().getText(0,
					this.component.getDocument().getLength());
		} catch (BadLocationException e) {
			System.err.println(messages[5] + e);
			return;
		}
		StringBuffer wordBuffer = new StringBuffer();
		int wordStart;
		for (int index = str.indexOf(word); index >= 0; index = str.indexOf(
				word, index + word.length())) {
			wordStart = wordStartAt(index, wordBuffer);
			checkWord(wordBuffer.toString(), wordStart);
		}
	}

	/**
	 * Debug output: the highlight count, then the start and length of each highlight.
	 */
	private void logState(String label) {
		System.out.print(label + "" + this.wordHighlights.size()
				+ messages[7]);
		Enumeration highlights = this.wordHighlights.elements();
		while (highlights.hasMoreElements()) {
			WordHighlight highlight = (WordHighlight) highlights
					.nextElement();
			System.out.print("" + highlight.getStart() + ""
					+ highlight.getLength() + messages[6]);
		}
		System.out.println();
	}

	/**
	 * Each pass replaces the first highlight whose current text equals word; replaceRange removes
	 * that highlight first, so the next lookup moves on.
	 */
	public void replaceWord(String replacement, String word) {
		while (findWordByText(word) != null) {
			WordHighlight highlight = findWordByText(word);

			replaceRange(replacement, highlight.getStart(),
					highlight.getLength());
		}
	}

	public void replaceAtPoint(String replacement, Point point) {
		int offset = this.component.getUI()
				.viewToModel(this.component, point);
		StringBuffer wordBuffer = new StringBuffer();
		int wordStart = wordStartAt(offset, wordBuffer);
		int wordLength = wordBuffer.length();
		replaceRange(replacement, wordStart, wordLength);
	}

	/**
	 * The character attributes at start are copied so a styled document keeps the styling of the
	 * replaced word. While listeners are registered, the remove and the insert reach removeUpdate
	 * and insertUpdate, which check the new text.
	 */
	private void replaceRange(String replacement, int start, int length) {
		removeWordAt(start);
		AttributeSet attributes = null;
		if ((this.component.getDocument() instanceof StyledDocument)) {
			attributes = ((StyledDocument) this.component.getDocument())
					.getCharacterElement(start).getAttributes();
		}
		try {
			this.component.getDocument().remove(start, length);
			this.component.getDocument().insertString(start, replacement,
					attributes);
		} catch (BadLocationException e) {
		}
	}

	public void onSpellCheckRequest(SpellChangeEvent event) {
		checkAll();
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '~';
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ "Z\u001f5w~".charAt(i % 5));
		}
		return new String(chars).intern();
	}
}
