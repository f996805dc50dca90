/*
 * Tracks misspelled words in one Swing text component and marks them with highlighter underlines
 * as the user types, moves the caret or pastes. Document and caret events narrow each change down
 * to the word or range around it. extractWord finds the word boundaries, and checkWord asks the
 * shared spelling session, then adds, resizes or removes a WordHighlight in the highlights list.
 * The updating flag is shared by the caret, insert and remove handlers, so any of those events
 * that arrives while one of them is running is ignored. Construction installs the listeners and
 * registers with SpellChecker; uninstall detaches only the two Swing listeners.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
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

public class HighlightContext implements DocumentListener, CaretListener, SpellCheckListener {
    private static final Logger log;


    /**
     * True while a caret, insert or remove handler is running; any such event arriving in that
     * time returns at once instead of being handled.
     */
    protected boolean updating;
    protected JTextComponent textComponent;
    /**
     * Caret position seen at the last handled caret event; caretUpdate compares the new dot with
     * it to tell which word the caret has just left.
     */
    protected int dot;
    /**
     * WordHighlight entries for the currently flagged words, in insertion order; every lookup
     * returns the first matching entry.
     */
    protected Vector highlights = new Vector();
    public boolean debug = false;
    protected Highlighter.HighlightPainter painter;
    protected EditableLexicon userLexicon;

    /**
     * Text for debug and error output, filled once by the static initializer and read by index.
     */
    private static final String[] messages = new String[13];



    /**
     * Uses the given painter, or a red wavy underline when painter is null, and takes the first of
     * the session's user lexicons when there are any. The caret dot is recorded before the
     * listeners are installed, so the first caretUpdate compares against the real starting
     * position.
     */
    public HighlightContext(JTextComponent textComponent, Highlighter.HighlightPainter painter) {
        int guard = SpellChecker.guard;
        this.textComponent = textComponent;
        if (painter != null) {
            this.painter = painter;
            if (guard != 0) {
                int globalCounter = Node.globalCounter +1;
                Node.globalCounter = globalCounter;
                this.painter = new WavyUnderlinePainter(this, Color.red);
            }
        } else {
            this.painter = new WavyUnderlinePainter(this, Color.red);
        }
        FileTextLexicon userLexicons[] = SpellChecker.getInstance().getSession().getUserLexicons();
        if (userLexicons != null) {
            userLexicon = userLexicons[0];
            if (guard != 0)
                userLexicon = null;
        } else {
            userLexicon = null;
        }
        dot = textComponent.getCaret().getDot();
        install();
        SpellChecker.getInstance().addListener(this);
    }

    public HighlightContext(JTextComponent textComponent) {
        this(textComponent, null);
    }

    /**
     * Resizes an existing highlight instead of adding a second one when offset falls inside it.
     * For example, a highlight at 10 with length 4 covers 10 to 13, so a call with offset 12 and a
     * six-letter word resets its length to 6 and returns. Otherwise a new WordHighlight is painted
     * and appended.
     */
    public void addHighlight(String word, int offset)
            throws BadLocationException {
        boolean flag = SpellChecker.guard != 0;
        WordHighlight wh = null;
        Enumeration enumeration = highlights.elements();
        while (enumeration.hasMoreElements()) {
            WordHighlight wordhighlight = (WordHighlight) enumeration.nextElement();
            if (flag) {
                wh = wordhighlight;
                break;
            }
            if (offset >= wordhighlight.getStart() && offset < wordhighlight.getStart() + wordhighlight.getLength()) {
                wordhighlight.setLength(word.length());
                if (debug)
                    debugPrint(messages[12]);
                return;
            }
        }
        if (wh == null)
            wh = new WordHighlight(this, word, offset);
        highlights.addElement(wh);
        if (debug)
            debugPrint(messages[11]);
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        if (updating)
            return;
        updating = true;
        int newdot = e.getDot();
        if (newdot == dot) {
            updating = false;
            return;
        }
        boolean mustCheck = false;
        StringBuffer word = new StringBuffer();
        String s = null;
        int offset = extractWord(dot, word);
        // A new dot equal to offset + word length still counts as inside the word, so a caret just
        // after the last letter does not trigger a check.
        if (offset >= 0 && (newdot < offset || newdot > offset + word.length()))
            mustCheck = true;
        if (newdot == dot + 1)
            try {
                s = textComponent.getDocument().getText(dot - 1, 2);
            }
            catch (BadLocationException badlocationexception) {
            }
        if (s != null && isWordChar(s.charAt(0)) && !isWordChar(s.charAt(1))) {
            offset = extractWord(dot - 1, word);
            mustCheck = true;
        }
        // word and offset hold whichever extraction ran last, so when the second extraction ran,
        // the newly ended word is the one checked.
        if (mustCheck)
            checkWord(word.toString(), offset);
        // dot is updated only after the checks, so the extractions above used the old position.
        dot = newdot;
        updating = false;
    }

    @Override
    public void changedUpdate(DocumentEvent documentevent) {
    }

    /**
     * Maps the session's result bits before acting on them. The 1 bit is folded into the 2 bit (&
     * -2 clears it, | 2 sets the other), so a result of 1 or 3 becomes 2. A result with the 0x10
     * or 2 bit adds or resizes a highlight at offset. A result of exactly 0 removes a highlight
     * overlapping offset to offset + word length, and other results leave highlights alone.
     * Returns false on every path; a failing session check is logged and changes nothing.
     */
    public boolean checkWord(String word, int offset) {
        StringBuffer tempBuffer = new StringBuffer();
        int error = 0;
        try {
            error = SpellChecker.getInstance().getSession().check(word, tempBuffer);
        }
        catch (Exception exception) {
            log.error(
                    messages[4] + word, 
                    exception);
            return false;
        }
        if ((error & 1) != 0)
            error = error & -2 | 2;
        if ((error & 0x10) != 0 || (error & 2) != 0)
            try {
                addHighlight(word, offset);
                return false;
            }
            catch (BadLocationException badlocationexception) {
                System.err.println(messages[5] + badlocationexception);
                if (SpellChecker.guard == 0)
                    return false;
            }
        if (error == 0 && hasHighlight(offset, offset + word.length()))
            removeHighlight(offset);
        return false;
    }

    /**
     * Black is returned for a painter that is not a WavyUnderlinePainter, since only that painter
     * exposes a color here.
     */
    public Color getColor() {
        if (painter instanceof WavyUnderlinePainter)
            return ((WavyUnderlinePainter) painter).getColor();
        return Color.BLACK;
    }

    /**
     * e.getLength() is the length of the inserted text, not of the document. A single typed
     * character is handled by looking at it and at the character before it. Anything longer, such
     * as a paste, is rechecked whole words at a time by checkRange.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        int guard = SpellChecker.guard;
        if (updating)
            return;
        updating = true;
        int documentLength = e.getLength();
        int index = e.getOffset();
        if (documentLength == 1) {
            // For a one-character insert this is index - 1, the character just before the
            // insertion.
            int foundWordOffset = index - documentLength;
            StringBuffer foundWord = new StringBuffer();
            char charBefore = '\0';
            char charAt = '\0';
            try {
                // If this read fails, for example at index 0, the second read is skipped and both
                // characters stay '\0'.
                charBefore = textComponent.getText(foundWordOffset, 1).charAt(0);
                charAt = textComponent.getText(index, 1).charAt(0);
            }
            catch (BadLocationException badlocationexception) {
            }
            boolean charBeforeIsWordChar = isWordChar(charBefore);
            boolean charAtIsWordChar = isWordChar(charAt);
            boolean needCheck = false;
            int checkOffset = index;
            // A word character typed inside or just after a flagged word changes that word, so it
            // is rechecked. One typed just before a flagged word, with no highlight at index
            // itself, extends that word to the left, so its highlight is moved to start at index
            // before the recheck.
            if (charAtIsWordChar) {
                if (hasHighlight(foundWordOffset, index)) {
                    needCheck = true;
                }
                if (!needCheck || guard != 0) {
                    WordHighlight wordhighlight1;
                    if (!hasHighlightAt(index) && null != (wordhighlight1 = findHighlightAt(index + 1))) {
                        needCheck = true;
                        try {
                            wordhighlight1.moveTo(index);
                        }
                        catch (BadLocationException badlocationexception1) {
                            System.err.println(messages[7] + badlocationexception1);
                        }
                    }
                }
            }
            // A non-word character typed after a word character ends that word, so the word before
            // it is checked. If a word character follows, the insert split a word, and the
            // right-hand part is checked as well. For example, a space typed at 5 in "helloworld"
            // checks "world" at 6 and then "hello" at 0.
            if (charBeforeIsWordChar && (!charAtIsWordChar || guard != 0)) {
                checkOffset = foundWordOffset;
                needCheck = true;
                char charAfter = '\0';
                try {
                    charAfter = textComponent.getText(index + 1, 1).charAt(0);
                }
                catch (BadLocationException badlocationexception2) {
                }
                if (isWordChar(charAfter)) {
                    int offset = extractWord(index + 1, foundWord);
                    checkWord(foundWord.toString(), offset);
                }
            }
            if (needCheck) {
                // checkOffset is index or index - 1 here, and extractWord widens it back to the
                // start of the whole word.
                checkOffset = extractWord(checkOffset, foundWord);
                checkWord(foundWord.toString(), checkOffset);
            }
            if (guard != 0)
                checkRange(index, documentLength);
        } else {
            checkRange(index, documentLength);
        }
        updating = false;
    }

    /**
     * Maps the view point to a document offset and reports whether a flagged word covers it.
     */
    public boolean isWordAt(Point point) {
        return hasHighlightAt(textComponent.getUI().viewToModel(textComponent, point));
    }

    /**
     * Rechecks every word of the whole text in parser order. parser.getCursor() serves directly as
     * the offset because the parsed text starts at document offset 0.
     */
    public void checkDocument() {
        int guard = SpellChecker.guard;
        String text = null;
        try {
            text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
        }
        catch (BadLocationException badlocationexception) {
            System.err.println(messages[6] + badlocationexception);
            return;
        }
        StringWordParser parser = new StringWordParser(text, !SpellChecker.getInstance().getSession().getOption(4096));
        while (parser.hasMoreElements()) {
            checkWord(parser.getWord(), parser.getCursor());
            parser.nextWord();
            if (guard != 0)
                break;
        }

    }

    /**
     * Removes only the first entry whose span covers offset: it calls that entry's removeHighlight
     * and drops it from the list. The loop stops right away, so the enumeration is not used after
     * the Vector changes. When nothing covers offset and debug is on, a message with the offset is
     * printed.
     */
    public void removeHighlight(int offset) {
        boolean found = false;
        boolean flag = SpellChecker.guard != 0;
        boolean report = debug;
        Enumeration enumeration = highlights.elements();
        while (enumeration.hasMoreElements()) {
            WordHighlight wordhighlight = (WordHighlight) enumeration.nextElement();
            int woffset = wordhighlight.getStart();
            int wlength = wordhighlight.getLength();
            if (flag) {
                report = offset != 0;
                break;
            }
            if (offset >= woffset && offset < woffset + wlength) {
                wordhighlight.removeHighlight();
                highlights.removeElement(wordhighlight);
                found = true;
                break;
            }
        }
        if (report && !found)
            System.out.println(messages[8] + offset + messages[9]);
        if (debug)
            debugPrint(messages[10]);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (updating)
            return;
        updating = true;
        int offset = e.getOffset();
        boolean mustCheck = false;
        int changedOffset = offset;
        if (hasHighlightAt(offset))
            mustCheck = true;
        if (offset > 0 && hasHighlightAt(offset - 1)) {
            changedOffset = offset - 1;
            mustCheck = true;
        }
        if (mustCheck) {
            StringBuffer word = new StringBuffer();
            offset = extractWord(changedOffset, word);
            checkWord(word.toString(), offset);
        }
        updating = false;
    }

    /**
     * Registers for document and caret events. uninstall undoes both registrations but not the
     * SpellChecker listener added in the constructor.
     */
    public void install() {
        textComponent.getDocument().addDocumentListener(this);
        textComponent.addCaretListener(this);
    }

    public void setUserLexicon(EditableLexicon editablelexicon) {
        userLexicon = editablelexicon;
    }

    public void setColor(Color color) {
        if (painter instanceof WavyUnderlinePainter)
            ((WavyUnderlinePainter) painter).setColor(color);
    }

    public void uninstall() {
        textComponent.getDocument().removeDocumentListener(this);
        textComponent.removeCaretListener(this);
    }

    /**
     * Returns null when the point maps past the end of the text or onto a non-word character,
     * because extractWord then returns -1.
     */
    public String getWordAt(Point point) {
        int x = textComponent.getUI().viewToModel(textComponent, point);
        StringBuffer word = new StringBuffer();
        int offset = extractWord(x, word);
        if (offset < 0)
            return null;
        return word.toString();
    }

    /**
     * Returns the first highlight overlapping the inclusive range offset1 to offset2. It matches
     * when either end of the range lies inside the highlight, or when the highlight's first or
     * last character lies inside the range. For example, a highlight at 10 with length 4 matches
     * the range 5 to 10 but not 14 to 20. findHighlightAt passes the same offset twice.
     */
    protected WordHighlight findHighlight(int offset1, int offset2) {
        boolean flag = SpellChecker.guard != 0;
        Enumeration e = highlights.elements();
        while (e.hasMoreElements()) {
            WordHighlight wh = (WordHighlight) e.nextElement();
            int wOffset = wh.getStart();
            int wLength = wh.getLength();
            if (offset1 >= wOffset && offset1 < wOffset + wLength || offset2 >= wOffset && offset2 < wOffset + wLength || wOffset >= offset1 && wOffset <= offset2 || wOffset + wLength - 1 >= offset1 && wOffset + wLength - 1 <= offset2)
                return wh;
            if (flag)
                break;
        }
        return null;
    }

    /**
     * Compares each highlight's getText with word exactly, case included, and returns the first
     * match.
     */
    protected WordHighlight findHighlightByWord(String word) {
        boolean flag = SpellChecker.guard != 0;
        int i = 0;
        while (i < highlights.size()) {
            WordHighlight wh = (WordHighlight) highlights.get(i);
            if (wh.getText().equals(word))
                return wh;
            i++;
            if (flag)
                break;
        }
        return null;
    }

    protected WordHighlight findHighlightAt(int offset) {
        return findHighlight(offset, offset);
    }

    /**
     * Finds the whole word containing offset and writes it into word. Returns the document offset
     * of its first letter or digit, or -1 when offset is outside the text, the text cannot be
     * read, or offset is not on a word character. Only a window of up to 200 characters is read,
     * starting up to 100 before offset, so a longer word is cut at the window edges. For example,
     * with offset 350 in a 400-character text, the window is 250 to 399.
     */
    protected int extractWord(int offset, StringBuffer word) {
        boolean flag = SpellChecker.guard != 0;
        if (offset < 0 || offset >= textComponent.getDocument().getLength())
            return -1;
        int len = 200;
        int startOffset = Math.max(0, offset - len / 2);
        len = Math.min(textComponent.getDocument().getLength() - startOffset, len);
        String buffer = "";
        try {
            buffer = textComponent.getText(startOffset, len);
        }
        catch (BadLocationException badlocationexception) {
            System.err.println(messages[6] + badlocationexception);
            return -1;
        }
        // Cleared only after the text has been read, so a -1 for an out-of-range offset or a
        // failed read leaves the caller's buffer unchanged.
        word.setLength(0);
        int bufferOffset = offset - startOffset;
        if (!isWordChar(buffer.charAt(bufferOffset)))
            return -1;
        if (flag)
            return word.length();
        int start = bufferOffset;
        // Stops on the character before the word, or at -1 when the word begins at the window
        // start; the clamp below puts that case back to 0.
        while (start >= 0 && isWordChar(buffer.charAt(start)))
            start--;
        if (start < 0)
            start = 0;
        // Skips the non-word character the backward scan stopped on, plus any leading apostrophes
        // or dots, so the word starts at a letter or digit.
        while (start < buffer.length() && !UniCharacter.isLetterOrDigit(buffer.charAt(start)))
            start++;

        boolean innerDot = false;
        int end = start;
        while (end < buffer.length() && isWordChar(buffer.charAt(end))) {
            char c = buffer.charAt(end);
            word.append(c);
            // A dot counts as inner only when a letter or digit stands on each side, as in "e.g"
            // but not in a trailing "end.".
            if (c == '.' && end > 0 && UniCharacter.isLetterOrDigit(buffer.charAt(end - 1)) && end < buffer.length() - 1 && UniCharacter.isLetterOrDigit(buffer.charAt(end + 1)))
                innerDot = true;
            end++;
        }
        // an abbreviation has inner dots and no run of more than two letters or digits
        boolean abbreviation = false;
        // For example, "U.S." has runs of one letter and stays an abbreviation, while "etc.a" has
        // the run "etc" and does not.
        if (innerDot) {
            abbreviation = true;
            int consecLetters = 0;
            for (int i = 0; i < word.length(); i++) {
                if (UniCharacter.isLetterOrDigit(word.charAt(i))) {
                    consecLetters++;
                    if (consecLetters > 2) {
                        abbreviation = false;
                        break;
                    }
                } else {
                    consecLetters = 0;
                }
            }

        }
        // strip trailing apostrophes (except after 's') and, outside abbreviations, trailing dots
        boolean flag1 = true;
        // For example, "word.'" loses the apostrophe and then the dot, giving "word", while
        // "cats'" keeps its apostrophe because it follows s. The returned offset still marks the
        // word start, so only the length shrinks.
        while (flag1 && word.length() > 0) {
            char last = word.charAt(word.length() - 1);
            flag1 = false;
            if (UniCharacter.isApostrophe(last) && word.length() > 1 && Character.toLowerCase(word.charAt(word.length() - 2)) != 's') {
                word.setLength(word.length() - 1);
                flag1 = true;
            }
            if (last == '.' && !abbreviation) {
                word.setLength(word.length() - 1);
                flag1 = true;
            }
        }
        return start + startOffset;
    }

    protected boolean hasHighlight(int offset1, int offset2) {
        if (findHighlight(offset1, offset2) != null)
            return true;
        else
            return false;
    }

    protected boolean hasHighlightAt(int offset) {
        return hasHighlight(offset, offset);
    }

    /**
     * Maps the view point to a document offset and tests the single character there; a failed read
     * or empty text counts as not a word character.
     */
    protected boolean isWordCharAt(int x, int y) {
        TextUI ui = textComponent.getUI();
        int viewX = x;
        int viewY = y;
        int offset = ui.viewToModel(textComponent, new Point(viewX, viewY));
        String s = null;
        try {
            s = textComponent.getText(offset, 1);
        }
        catch (BadLocationException badlocationexception) {
        }
        if (s == null || s.length() == 0 || !isWordChar(s.charAt(0)))
            return false;
        else
            return true;
    }

    /**
     * Dots and apostrophes count, so abbreviations and contractions stay in one word; extractWord
     * later trims those that end a word.
     */
    protected boolean isWordChar(char c) {
        if (UniCharacter.isLetterOrDigit(c) || UniCharacter.isApostrophe(c) || c == '.')
            return true;
        else
            return false;
    }

    /**
     * Widens begin to begin + length out to whole words at both edges, then checks each word in
     * that span; an edge not on a word character stays where it is. When both edges fall in the
     * same word, only that word is checked. In "hello world", offset 2 with length 3 checks only
     * "hello", while offset 3 with length 5 widens to 0 to 11 and parses "hello world".
     */
    protected void checkRange(int begin, int length) {
        int guard = SpellChecker.guard;
        StringBuffer wordbegin = new StringBuffer();
        StringBuffer wordend = new StringBuffer();
        int beginEdgeOffset = extractWord(begin, wordbegin);
        int endEdgeOffset = extractWord(begin + length - 1, wordend);
        int rangeStart = begin;
        int rangeEnd = begin + length;
        if (beginEdgeOffset >= 0)
            rangeStart = beginEdgeOffset;
        if (endEdgeOffset >= 0)
            rangeEnd = endEdgeOffset + wordend.length();
        if (beginEdgeOffset >= 0 && endEdgeOffset >= 0 && beginEdgeOffset == endEdgeOffset) {
            checkWord(wordbegin.toString(), beginEdgeOffset);
            return;
        }
        String checkText = null;
        try {
            checkText = textComponent.getText(rangeStart, rangeEnd - rangeStart);
        }
        catch (BadLocationException badlocationexception) {
            System.err.println(messages[0] + badlocationexception);
            return;
        }
        StringWordParser parser = new StringWordParser(checkText, !SpellChecker.getInstance().getSession().getOption(4096));
        StringBuffer suggestions = new StringBuffer();
        try {
            // The loop ends when the session check returns 8. parser.getCursor() is relative to
            // checkText, so adding rangeStart turns it into a document offset.
            while (SpellChecker.getInstance().getSession().check(parser, suggestions) != 8) {
                checkWord(parser.getWord(), rangeStart + parser.getCursor());
                parser.nextWord();
                if (guard != 0)
                    return;
            }
        }
        catch (Exception exception) {
            log.error(
                    messages[1] + textComponent.getText(), 
                    exception);
        }
    }

    /**
     * Finds each raw occurrence of word in the text, widens it to the enclosing word and rechecks
     * that word. The search resumes after the occurrence, so overlapping occurrences are skipped.
     * For example, "cat" in "cat concatenate" checks "cat" at 0 and "concatenate" at 4.
     */
    protected void highlightAll(String word) {
        boolean flag = SpellChecker.guard != 0;
        String buffer = null;
        try {
            buffer = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
        }
        catch (BadLocationException badlocationexception) {
            System.err.println(messages[6] + badlocationexception);
            return;
        }
        StringBuffer wordbuf = new StringBuffer();
        int offset = buffer.indexOf(word);
        while (offset >= 0) {
            int wordOffset = extractWord(offset, wordbuf);
            checkWord(wordbuf.toString(), wordOffset);
            offset = buffer.indexOf(word, offset + word.length());
            if (flag)
                break;
        }

    }

    /**
     * Prints s, the highlight count, and then the start and length of each highlight on one line.
     */
    private void debugPrint(String s) {
        boolean flag = SpellChecker.guard != 0;
        System.out.print(s + "" + highlights.size() + messages[3]);
        Enumeration el = highlights.elements();
        while (el.hasMoreElements()) {
            WordHighlight wh = (WordHighlight) el.nextElement();
            System.out.print("" + wh.getStart() + "" + wh.getLength() + messages[2]);
            if (flag)
                return;
        }
        System.out.println();
    }

    /**
     * Keeps replacing while a highlight with targetStr's text remains. Each pass relies on
     * replaceRange removing that highlight first; otherwise findHighlightByWord would return the
     * same entry again.
     */
    public void replaceWord(String replStr, String targetStr) {
        boolean flag = SpellChecker.guard != 0;
        WordHighlight wh = null;
        while ((wh = findHighlightByWord(targetStr)) != null) {
            wh = findHighlightByWord(targetStr);
            replaceRange(replStr, wh.getStart(), wh.getLength());
            if (flag)
                return;
        }
    }

    /**
     * Replaces the word under the view point. Its extent comes from extractWord, so trailing dots
     * or apostrophes trimmed there stay in the text.
     */
    public void replaceAt(String replStr, Point point) {
        int x = textComponent.getUI().viewToModel(textComponent, point);
        StringBuffer targetStr = new StringBuffer();
        replaceRange(replStr, extractWord(x, targetStr), targetStr.length());
    }

    /**
     * The character attributes at offset are read before the removal, so in a styled document the
     * replacement gets the same style. The removal and the insertion each fire this context's
     * document listeners, which may recheck the new word.
     */
    private void replaceRange(String replStr, int offset, int length) {
        removeHighlight(offset);
        AttributeSet attrSet = null;
        if (textComponent.getDocument() instanceof StyledDocument)
            attrSet = ((StyledDocument) textComponent.getDocument()).getCharacterElement(offset).getAttributes();
        try {
            textComponent.getDocument().remove(offset, length);
            textComponent.getDocument().insertString(offset, replStr, attrSet);
        }
        catch (BadLocationException badlocationexception) {
        }
    }

    @Override
    public void fireChange(SpellCheckEvent spellcheckevent) {
        checkDocument();
    }

    /**
     * XORs the character with 109 when the input has exactly one character; longer input comes
     * back unchanged as a char array.
     */
    private static char[] toXorChars(String input) {
        char s[] = input.toCharArray();
        if (s.length == 1)
            s[0] = (char) (s[0] ^ 109);
        return s;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5 and returns the interned result.
     */
    private static String decodeString(char input[]) {
        String s = new String(input);
        char s2[] = s.toCharArray();
        for (int i = 0; i < s2.length; i++) {
            char b = s2[i];
            int start;
            switch (i % 5) {
                case 0:
                    start = 97;
                    break;
                case 1:
                    start = 103;
                    break;
                case 2:
                    start = 109;
                    break;
                case 3:
                    start = 25;
                    break;
                default:
                    start = 109;
                    break;
            }
            s2[i] = (char) (b ^ start);
        }

        String result = new String(s2);
        return result.intern();
    }

    static  {
        // Builds the message table and the logger name through decodeString when the class loads,
        // so log is set before any instance can use it.
        messages[2] = decodeString(toXorChars(""));
        messages[3] = decodeString(toXorChars(""));
        messages[8] = decodeString(toXorChars(""));
        messages[9] = decodeString(toXorChars(""));
        messages[10] = decodeString(toXorChars(""));
        messages[11] = decodeString(toXorChars(""));
        messages[12] = decodeString(toXorChars(""));
        messages[0] = decodeString(toXorChars(""));
        messages[1] = decodeString(toXorChars(""));
        messages[4] = decodeString(toXorChars(""));
        messages[5] = decodeString(toXorChars(""));
        messages[6] = decodeString(toXorChars(""));
        messages[7] = decodeString(toXorChars(""));
        log = LoggerFactory.getLogger(decodeString(toXorChars("")));
    }
}
