package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.util.LogConfig;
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

/**
 * The part of the spell-checker that glues the text component, spell checker
 * session, and user actions together.
 */
public class SpellCheckHost implements DocumentListener, CaretListener,
		SpellCheckListener {

	private static final Logger log;

	protected boolean busy;
	protected JTextComponent textComponent;
	protected int lastDot;
	protected Vector misspellings = new Vector();
	public boolean debug = false;
	protected Highlighter.HighlightPainter painter;
	protected EditableLexicon userLexicon;

	private static final String nonNls[];

	static {
		// Decode the message strings and the logger name.
		nonNls = new String[13];
		for (int cipherIndex = 0; cipherIndex < nonNls.length; cipherIndex++) {
			nonNls[cipherIndex] = xorToString(toXorChars(""));
		}
		log = LogConfig.getLogger(xorToString(toXorChars("")));
	}

	public SpellCheckHost(final JTextComponent comp,
			final Highlighter.HighlightPainter painter) {
		super();
		post(this, comp, painter);
	}

	private void post(final SpellCheckHost host, final JTextComponent comp,
			final Highlighter.HighlightPainter painter) {
		host.textComponent = comp;
		if (painter != null) {
			host.painter = painter;
		} else {
			final Color color = Color.RED;
			host.painter = new SpellSquigglePainter(host, color);
		}
		final FileTextLexicon[] userLexicons = SpellChecker.getInstance()
				.getSession().getUserLexicons();
		host.userLexicon = userLexicons == null ? null : userLexicons[0];
		host.lastDot = comp.getCaret().getDot();
		host.addListeners();
		SpellChecker.getInstance().addListener(host);
	}

	/**
	 * Create a new spelling host and show squiggles in red.
	 */
	public SpellCheckHost(final JTextComponent comp) {
		this(comp, null);
	}

	/**
	 * Record a misspelled word at the specified position and highlight it. If
	 * a known misspelling already covers that position, only its length is
	 * updated.
	 * 
	 * @param w the word to add
	 * @param atPos The starting location of the word within the text component
	 * @throws BadLocationException
	 */
	public void addWord(final String w, final int atPos)
			throws BadLocationException {
		final SpellCheckHost host = this;
		final Enumeration enumeration = host.misspellings.elements();
		final Misspelling tmpMisspelling;
		if (enumeration.hasMoreElements()) {
			while (true) {
				final Misspelling misspelling = (Misspelling) enumeration.nextElement();
				if (atPos >= misspelling.getStart()
						&& atPos < misspelling.getStart() + misspelling.getLength()) {
					misspelling.setLength(w.length());
					if (host.debug) {
						dumpState(nonNls[12]);
					}
					return;
				}
				if (!enumeration.hasMoreElements()) {
					break;
				}
			}
		}
		tmpMisspelling = new Misspelling(host, w, atPos);
		host.misspellings.addElement(tmpMisspelling);
		if (host.debug) {
			dumpState(nonNls[11]);
		}
	}

	/*==========================================================================
	 CaretListener (selection marker has been moved)
	 ==========================================================================*/

	/**
	 * Invoked when the caret has been updated. If it is moved beyond the scope
	 * of its previous position, invoke <code>checkWord( )</code> for the
	 * complete word.
	 * 
	 * @see #checkWord(String,int)
	 */
	@Override
	public void caretUpdate(final CaretEvent ce) {
		if (busy) {
			return;
		}
		busy = true;
		// Check to see if the caret has been moved from the previous position.
		// In that event, the <lastDot> member holds that position;
		final int caretLoc = ce.getDot();
		if (caretLoc == lastDot) {
			busy = false;
			return;
		}
		// See if the caret has been moved beyond the limits of the word
		// at <lastDot>. If so, we need to <checkWord> at <lastDot>.
		boolean hasCheckedWord = false;
		final StringBuffer buf = new StringBuffer();
		int wordStartAt = extractWord(lastDot, buf);
		if (wordStartAt >= 0
				&& (caretLoc < wordStartAt || caretLoc > wordStartAt
						+ buf.length())) {
			hasCheckedWord = true;
		}
		// If the caret was moved as a result of a one-character insertion,
		// then the insertion could have generated two words and <lastDot>
		// may be at the last character of the second one. Check now.
		if (caretLoc == (lastDot + 1)) {
			String twoChars = null;
			try {
				twoChars = textComponent.getDocument().getText(lastDot - 1, 2);
			}
			catch (BadLocationException exc) {
			}
			if (twoChars != null && isWordChar(twoChars.charAt(0))
					&& !isWordChar(twoChars.charAt(1))) {
				hasCheckedWord = true;
				wordStartAt = extractWord(lastDot - 1, buf);
			}
		}
		if (hasCheckedWord) {
			checkWord(buf.toString(), wordStartAt);
		}
		lastDot = caretLoc;
		busy = false;
	}

	/*==========================================================================
	 DocumentListener (document has been modified in some way)
	 ==========================================================================*/

	/**
	 * Invoked when a document change invoked only an attribute change. Ignore.
	 * 
	 * @param de
	 */
	@Override
	public void changedUpdate(final DocumentEvent de) {
	}

	/*------------------------------------------------------------------------
	 editing
	 ------------------------------------------------------------------------*/

	/**
	 * Given a word and its location within the text component, check the
	 * spelling. If the word is misspelled, then enter it into the internal
	 * <code>misspellings</code> list and highlight it in the text component. If
	 * the word is correct and is present in the internal
	 * <code>misspellings</code> list, then remove it from the list and unmark
	 * it in the text component.
	 * 
	 * @param word
	 * @param atPos The starting location of the word within the text component
	 * @return always false
	 */
	public boolean checkWord(final String word, final int atPos) {
		// Check the spelling, add it to the misspellings table, and highlight
		// it if it's misspelled. Otherwise, remove it, if present, from the
		// misspellings table and remove the highlight.
		final StringBuffer buf = new StringBuffer();
		int state = 0;
		try {
			state = SpellChecker.getInstance().getSession()
					.check(word, buf);
		}
		catch (final Exception exc) {
			log.error(SpellCheckHost.nonNls[10] + word, exc);
			return false;
		}
		// Result flag 0x1 is handled the same way as result flag 0x2.
		if ((state & 0x1) != 0) {
			state &= ~0x1;
			state |= 0x2;
		}
		// A result with flag 0x10 or 0x2 set is recorded as a misspelling.
		if ((state & 0x10) != 0
				|| (state & 0x2) != 0) {
			try {
				addWord(word, atPos);
				return false;
			}
			catch (final BadLocationException exc) {
				System.err.println(SpellCheckHost.nonNls[9] + exc);
				return false;
			}
		}
		// The spelling is ok. If the word is in the misspellings table, then
		// it must have been corrected. Remove it.
		if (state == 0 && hasMisspellingIn(atPos, atPos + word.length())) {
			removeWordAt(atPos);
		}
		return false;
	}

	public Color getHighlightColor() {
		if (painter instanceof SpellSquigglePainter) {
			return ((SpellSquigglePainter) painter).getColor();
		}
		return Color.BLACK;
	}

	/*==========================================================================
	 DocumentListener (document has been modified in some way)
	 ==========================================================================*/

	@Override
	public void insertUpdate(final DocumentEvent de) {
		final SpellCheckHost host = this;
		if (host.busy) {
			return;
		}
		host.busy = true;
		final int length = de.getLength();
		final int offset = de.getOffset();
		if (length == 1) {
			final int charPos = offset - length;
			final StringBuffer buf = new StringBuffer();
			int wordStartAt = -1;
			boolean check = false;
			int checkPos = offset;
			char prevChar = '\0';
			char insChar = '\0';
			try {
				prevChar = host.textComponent.getText(charPos, 1).charAt(0);
				insChar = host.textComponent.getText(offset, 1).charAt(0);
			}
			catch (final BadLocationException exc) {
			}
			final boolean insertedWordChar = isWordChar(insChar);
			final boolean prevCharIsWordChar = isWordChar(prevChar);
			if (insertedWordChar) {
				// A word character was inserted: recheck the word if it touches
				// a misspelling, or move a misspelling that started right at
				// the insertion point.
				if (host.hasMisspellingIn(charPos, offset)) {
					check = true;
				} else {
					Misspelling spelling;
					if (!host.hasMisspellingAt(offset)
							&& (spelling = host
									.findMisspellingAt(offset + 1)) != null) {
						check = true;
						try {
							spelling.setStart(offset);
						}
						catch (final BadLocationException exc) {
							System.err
									.println(SpellCheckHost.nonNls[1] + exc);
						}
					}
				}
			} else if (prevCharIsWordChar) {
				// A separator was inserted after a word: check the word before
				// it and, if there is one, the word after it.
				check = true;
				checkPos = charPos;
				char nextChar = '\0';
				try {
					nextChar = host.textComponent.getText(offset + 1, 1)
							.charAt(0);
				}
				catch (final BadLocationException exc) {
				}
				if (isWordChar(nextChar)) {
					final int insertPos = host.extractWord(offset + 1, buf);
					host.checkWord(buf.toString(), insertPos);
				}
			}
			if (check) {
				wordStartAt = host.extractWord(checkPos, buf);
				host.checkWord(buf.toString(), wordStartAt);
			}
		} else {
			recheckRange(offset, length);
		}
		host.busy = false;
	}

	/**
	 * Is there a misspelled word at the specified mouse cursor location? We
	 * use the UI authority to convert <code>p</code> to a model position.
	 * 
	 * @param p The location in pixels of the mouse cursor above the document
	 * @return true if a known misspelling covers that location, false if not
	 */
	public boolean isWordAt(final Point p) {
		final TextUI tUI = textComponent.getUI();
		final int atPos = tUI.viewToModel(textComponent, p);
		return hasMisspellingAt(atPos);
	}

	/**
	 * Run through the document and check each word.
	 */
	public void checkDocument() {
		final SpellCheckHost host = this;
		String text = null;
		try {
			text = host.textComponent.getDocument().getText(0,
					host.textComponent.getDocument().getLength());
		}
		catch (final BadLocationException exc) {
			System.err.println(SpellCheckHost.nonNls[0] + exc);
			return;
		}
		final StringWordParser parser = new StringWordParser(text,
				!SpellChecker.getInstance().getSession().getOption(4096));
		while (parser.hasMoreElements()) {
			host.checkWord(parser.getWord(), parser.getCursor());
			parser.nextWord();
		}
	}

	/**
	 * Remove a word from the misspellings lists. This method scans the <code>
	 * misspellings</code>
	 * list for the first match and removes it (if present). It does not parse
	 * any text within the text component.
	 * 
	 * @param atPos The text component location of the word to remove
	 */
	public void removeWordAt(final int atPos) {
		final SpellCheckHost host = this;
		final Enumeration enumeration = host.misspellings.elements();
		boolean found = false;
		if (enumeration.hasMoreElements()) {
			while (true) {
				final Misspelling misspelling = (Misspelling) enumeration.nextElement();
				final int startPos = misspelling.getStart();
				final int wordLen = misspelling.getLength();
				if (atPos >= startPos && atPos < startPos + wordLen) {
					misspelling.remove();
					host.misspellings.removeElement(misspelling);
					found = true;
					break;
				}
				if (!enumeration.hasMoreElements()) {
					break;
				}
			}
		}
		if (host.debug && !found) {
			System.out.println(SpellCheckHost.nonNls[6] + atPos
					+ SpellCheckHost.nonNls[8]);
		}
		if (host.debug) {
			dumpState(SpellCheckHost.nonNls[7]);
		}
	}

	/*==========================================================================
	 DocumentListener (document has been modified in some way)
	 ==========================================================================*/

	@Override
	public void removeUpdate(final DocumentEvent de) {
		if (busy) {
			return;
		}
		busy = true;
		final int atPos = de.getOffset();
		boolean needCheck = false;
		int checkPos = atPos;
		if (hasMisspellingAt(atPos)) {
			needCheck = true;
		}
		if (atPos > 0 && hasMisspellingAt(atPos - 1)) {
			needCheck = true;
			checkPos = atPos - 1;
		}
		if (needCheck) {
			final StringBuffer buf = new StringBuffer();
			final int wordStartAt = extractWord(checkPos, buf);
			checkWord(buf.toString(), wordStartAt);
		}
		busy = false;
	}

	/**
	 * Add listeners for the document and caret.
	 */
	public void addListeners() {
		textComponent.getDocument().addDocumentListener(this);
		textComponent.addCaretListener(this);
	}

	public void setUserLexicon(final EditableLexicon lex) {
		userLexicon = lex;
	}

	/**
	 * Set the color used for highlighting misspelled words.
	 */
	public void setHighlightColor(final Color color) {
		if (painter instanceof SpellSquigglePainter) {
			((SpellSquigglePainter) painter).setColor(color);
		}
	}

	/**
	 * Remove listeners for the document and caret.
	 */
	public void removeListeners() {
		textComponent.getDocument().removeDocumentListener(this);
		textComponent.removeCaretListener(this);
	}

	/**
	 * Get the word at the specified location.
	 * 
	 * @param p The location in the view from which to extract the word
	 * @return The word at the specified location, or <code>null</code> if there
	 *         is no word at the location.
	 */
	public String getWordAt(final Point p) {
		final TextUI tUI = textComponent.getUI();
		final int atPos = tUI.viewToModel(textComponent, p);
		final StringBuffer buf = new StringBuffer();
		return extractWord(atPos, buf) < 0 ? null : buf.toString();
	}

	protected Misspelling findMisspelling(final int startPos, final int endPos) {
		final SpellCheckHost host = this;
		final Enumeration enumeration = host.misspellings.elements();
		while (enumeration.hasMoreElements()) {
			final Misspelling misspelling = (Misspelling) enumeration.nextElement();
			final int misspellingStart = misspelling.getStart();
			final int misspellingLength = misspelling.getLength();
			if (startPos >= misspellingStart
					&& startPos < misspellingStart + misspellingLength
					|| endPos >= misspellingStart
					&& endPos < misspellingStart + misspellingLength
					|| misspellingStart >= startPos
					&& misspellingStart <= endPos
					|| misspellingStart + misspellingLength
							- 1 >= startPos
					&& misspellingStart + misspellingLength
							- 1 <= endPos) {
				return misspelling;
			}
		}
		return null;
	}

	/**
	 * Search the misspellings list for a specific text string. If the text
	 * string is found, then return the matching entry. Otherwise return
	 * <code>null</code>.
	 */
	protected Misspelling findByText(final String text) {
		for (int i = 0; i < misspellings.size(); i++) {
			final Misspelling misspelling = (Misspelling) misspellings.get(i);
			if (misspelling.getWord().equals(text)) {
				return misspelling;
			}
		}
		return null;
	}

	protected Misspelling findMisspellingAt(final int atPos) {
		return findMisspelling(atPos, atPos);
	}

	/*------------------------------------------------------------------------
	 utilities
	 ------------------------------------------------------------------------*/

	/**
	 * Extract the word that contains the character at the specified location.
	 * A word is a string of contiguous alphanumeric characters, apostrophes
	 * and dots that starts with a letter or digit. Trailing apostrophes not
	 * preceded by an 's' are dropped, and so is a trailing dot unless the word
	 * is a short abbreviation.
	 * 
	 * @param pos The starting position
	 * @return the character offset of the word within the text component or
	 *         minus one if a word could not be found at that location.
	 * @param buf Is set so that it contains the word at the specified location.
	 */
	protected int extractWord(final int pos, final StringBuffer buf) {
		final SpellCheckHost host = this;
		if (pos < 0 || pos >= host.textComponent.getDocument().getLength()) {
			return -1;
		}
		// Take up to 100 characters before <pos> and up to 200 characters in
		// all.
		final int textOffset = Math.max(0, pos - 100);
		final int textLength = Math.min(
				host.textComponent.getDocument().getLength() - textOffset, 200);
		String textString = "";
		try {
			textString = host.textComponent.getText(textOffset, textLength);
		}
		catch (final BadLocationException exc) {
			System.err.println(SpellCheckHost.nonNls[0] + exc);
			return -1;
		}
		buf.setLength(0);
		final int offset = pos - textOffset;
		char posChar = textString.charAt(offset);
		// If the character at <pos> isn't part of a word, then there's no
		// word to isolate to return.
		if (!isWordChar(posChar)) {
			return -1;
		}
		// Scan backwards from the start position past all word characters.
		int endPos;
		for (endPos = offset; endPos >= 0; endPos--) {
			if (!isWordChar(textString.charAt(endPos))) {
				break;
			}
		}
		if (endPos < 0) {
			endPos = 0;
		}
		// Scan forwards to the first letter or digit; the word starts there.
		boolean isAbbrev = false;
		int startPos;
		for (startPos = endPos; startPos < textString.length(); startPos++) {
			posChar = textString.charAt(startPos);
			if (UniCharacter.isLetterOrDigit(posChar)) {
				break;
			}
		}
		for (endPos = startPos; endPos < textString.length(); endPos++) {
			posChar = textString.charAt(endPos);
			if (isWordChar(posChar)) {
				buf.append(posChar);
				if (posChar == '.'
						&& endPos > 0
						&& UniCharacter.isLetterOrDigit(textString
								.charAt(endPos - 1)) && endPos < textString.length() - 1
						&& UniCharacter.isLetterOrDigit(textString.charAt(endPos + 1))) {
					isAbbrev = true;
				}
			} else {
				break;
			}
		}
		// A trailing dot is kept only for an abbreviation with no more than
		// two consecutive letters or digits.
		boolean keepTrailingDot = false;
		if (isAbbrev) {
			final int maxAcronymChars = 2;
			int consecutiveLetters = 0;
			keepTrailingDot = true;
			for (int i = 0; i < buf.length(); i++) {
				posChar = buf.charAt(i);
				if (UniCharacter.isLetterOrDigit(posChar)) {
					consecutiveLetters++;
					if (consecutiveLetters > maxAcronymChars) {
						keepTrailingDot = false;
						break;
					}
				} else {
					consecutiveLetters = 0;
				}
			}
		}
		boolean isPossessive = true;
		// Remove a trailing apostrophe unless it is preceded by an 's', and
		// remove a trailing dot that is not part of an abbreviation.
		while (isPossessive && buf.length() > 0) {
			isPossessive = false;
			posChar = buf.charAt(buf.length() - 1);
			if (UniCharacter.isApostrophe(posChar) && buf.length() > 1
					&& Character.toLowerCase(buf.charAt(buf.length() - 2)) != 's') {
				buf.setLength(buf.length() - 1);
				isPossessive = true;
			}
			if (posChar == '.' && !keepTrailingDot) {
				buf.setLength(buf.length() - 1);
				isPossessive = true;
			}
		}
		return startPos + textOffset;
	}

	/**
	 * Does the text component contain a misspelled word in the specified range? 
	 * @param startPos The zero-based start of the range
	 * @param endPos The zero-based end (inclusive) of the range
	 * @return true if the range contains a misspelled word or false if not
	 */
	protected boolean hasMisspellingIn(final int startPos, final int endPos) {
		return findMisspelling(startPos, endPos) != null;
	}

	/**
	 * Does the text component contain a misspelled word at the specified
	 * position? This is a little weird because a position doesn't contain a
	 * word; characters do. However, this method interprets a location to be
	 * part of a word if the word contains the character at that location.
	 * 
	 * @param atPos the zero-based index into the text component&rsquo;s
	 *        document
	 * @return <code>true</code> if the character at <code>atPos</code> is part
	 *         of a misspelled word
	 */
	protected boolean hasMisspellingAt(final int atPos) {
		return hasMisspellingIn(atPos, atPos);
	}

	/**
	 * Given a location on the component, determine if the character under the
	 * mouse cursor is part of a word or not. We use the UI authority to turn
	 * <code>(p1,p2)</code> into a model position, then check the text in the
	 * document at that
	 * position and use the <code>isWordChar( )</code> method to do the work.
	 * 
	 * @return <code>true</code> if the character under the mouse cursor is an
	 *         alphanumeric character, apostrophe or dot.
	 */
	protected boolean isWordCharAt(final int p1, final int p2) {
		final TextUI tUI = textComponent.getUI();
		final Point p = new Point(p1, p2);
		final int atPos = tUI.viewToModel(textComponent, p);
		String possChar = null;
		try {
			possChar = textComponent.getText(atPos, 1);
		}
		catch (final BadLocationException exc) {
		}
		return (possChar == null || possChar.length() == 0 ? false
				: isWordChar(possChar.charAt(0)));
	}

	/**
	 * Is the specified character an alphanumeric, apostrophe, or dot (.)?
	 * 
	 * @note Dots are a word separator, but they are also used in acronyms and
	 *       abbreviations, so they are accepted here and sorted out by
	 *       <code>extractWord( )</code>.
	 * @param c
	 * @return <code>true</code> if the specified character is an alphanumeric
	 *         (Unicode), apostrophe, or dot.
	 */
	protected boolean isWordChar(final char c) {
		return (UniCharacter.isLetterOrDigit(c) || UniCharacter
				.isApostrophe(c) || c == '.');
	}

	/**
	 * Words changed in the range <code>off</code> to <code>off + len -
	 * 1</code>;
	 * check the set of affected words and eliminate the misspellings that were
	 * corrected, and add the ones that were newly misspelled.
	 * 
	 * @param off The document location where the change occurred
	 * @param len The number of characters added or removed
	 */
	protected void recheckRange(final int off, final int len) {
		final SpellCheckHost host = this;
		int startPos = off;
		int endPos;
		final StringBuffer tmpBuf = new StringBuffer();
		final StringBuffer tmpBuf2 = new StringBuffer();
		// Extract the words at each end of the change. If there was a word
		// at either end, then <startPos> and <endPos>
		// get the position of the words. If there is no word, the range
		// itself is used.
		startPos = host.extractWord(off, tmpBuf);
		endPos = host.extractWord(off + len - 1, tmpBuf2);
		int startAt = off;
		int stopAt = off + len;
		if (startPos >= 0) {
			startAt = startPos;
		}
		if (endPos >= 0) {
			stopAt = endPos + tmpBuf2.length();
		}
		// If the two ends are the same and contain a word, recheck it now.
		if (startPos >= 0 && endPos >= 0 && startPos == endPos) {
			host.checkWord(tmpBuf.toString(), startPos);
			return;
		}
		// Otherwise check every word in the range with a word parser.
		String checkString = null;
		try {
			checkString = host.textComponent.getText(startAt, stopAt - startAt);
		}
		catch (final BadLocationException exc) {
			System.err.println(SpellCheckHost.nonNls[5] + exc);
			return;
		}
		final StringWordParser parser = new StringWordParser(checkString,
				!SpellChecker.getInstance().getSession().getOption(4096));
		final StringBuffer wordBuffer = new StringBuffer();
		try {
			// A check result of 8 ends the scan.
			while (SpellChecker.getInstance().getSession().check(parser, wordBuffer) != 8) {
				host.checkWord(parser.getWord(), startAt + parser.getCursor());
				parser.nextWord();
			}
		}
		catch (final Exception e) {
			log.error(SpellCheckHost.nonNls[4]
					+ textComponent.getText(), e);
		}
	}

	protected void markAllOccurrences(final String word) {
		final SpellCheckHost host = this;
		String text = null;
		try {
			text = host.textComponent.getDocument().getText(0,
					host.textComponent.getDocument().getLength());
		}
		catch (final BadLocationException exc) {
			System.err.println(SpellCheckHost.nonNls[0] + exc);
			return;
		}
		final StringBuffer buf = new StringBuffer();
		int pos = text.indexOf(word);
		while (true) {
			if (pos >= 0) {
				final int posStart = host.extractWord(pos, buf);
				host.checkWord(buf.toString(), posStart);
				pos = text.indexOf(word, pos + word.length());
			} else {
				break;
			}
		}
	}

	private void dumpState(final String message) {
		System.out.print(message + ""
				+ misspellings.size() + SpellCheckHost.nonNls[3]);
		final Enumeration enumeration = misspellings.elements();
		if (enumeration.hasMoreElements()) {
			while (true) {
				final Misspelling poss = (Misspelling) enumeration.nextElement();
				System.out.print("" + poss.getStart()
						+ "" + poss.getLength()
						+ SpellCheckHost.nonNls[2]);
				if (!enumeration.hasMoreElements()) {
					break;
				}
			}
		}
		System.out.println();
	}

	/**
	 * Given a word, find all occurrences in the misspelled words table and
	 * replace the specified word with the specified text.
	 * 
	 * @param newstr The new word to use in place of the specified word
	 * @param word The word to replace
	 * @note If <code>newstr</code> contains spaces, then multiple words will
	 *       be inserted into the document. No validity checking is performed
	 *       on the string (e.g., contains invalid characters, begins with a
	 *       non-alpha character, etc.).
	 */
	public void replaceWord(final String newstr, final String word) {
		Misspelling misspelling;
		while ((misspelling = findByText(word)) != null) {
			final Misspelling misspelling2 = findByText(word);
			replaceRange(newstr, misspelling2.getStart(), misspelling2
					.getLength());
		}
	}

	/**
	 * Given a position within the document, replace the word at that location.
	 * The actual replacement is performed by
	 * <code>replaceRange( )</code>.
	 * 
	 * @param newstr The replacement string
	 * @param p The location of the word to replace
	 */
	public void replaceWordAt(final String newstr, final Point p) {
		final SpellCheckHost host = this;
		final TextUI tUI = host.textComponent.getUI();
		final int atPos = tUI.viewToModel(host.textComponent, p);
		final StringBuffer buf = new StringBuffer();
		final int startPos = host.extractWord(atPos, buf);
		host.replaceRange(newstr, startPos, buf.length());
	}

	private void replaceRange(final String newstr, final int startPos,
			final int endPos) {
		final SpellCheckHost host = this;
		host.removeWordAt(startPos);
		AttributeSet style = null;
		if (host.textComponent.getDocument() instanceof StyledDocument) {
			style = ((StyledDocument) host.textComponent.getDocument())
					.getCharacterElement(startPos).getAttributes();
		}
		try {
			host.textComponent.getDocument().remove(startPos, endPos);
			host.textComponent.getDocument().insertString(startPos, newstr,
					style);
		}
		catch (final BadLocationException exc) {
		}

	}

	@Override
	public void onSpellCheckRequest(final SpellChangeEvent sce) {
		checkDocument();
	}
	
	private static char[] toXorChars(String source) {

		final char[] result;

		result = source.toCharArray();
		if (result.length == 1) {
			result[0] ^= (char) 81;
		}
		return result;
	}

	private static String xorToString(char[] xor) {
		int endSentMarker = xor.length;
		char[] origBuffer = xor;
		for (int index = 0; index < endSentMarker; index++) {
			int tmpxor;
			switch (index % 5) {
			
			case 0:
				tmpxor = 33;
				break;
			case 1:
				tmpxor = 75;
				break;
			case 2:
				tmpxor = 124;
				break;
			case 3:
				tmpxor = 24;
				break;
			default:
				tmpxor = 81;
				break;
			}
			origBuffer[index] = (char) (origBuffer[index] ^ tmpxor);
		}

		return new String(origBuffer).intern();
	}
}
