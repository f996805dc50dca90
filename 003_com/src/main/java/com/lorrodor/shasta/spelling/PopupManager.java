package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.DebugLog;
import com.wintertree.ssce.EditableLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.util.UniCharacter;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class PopupManager implements DocumentListener, CaretListener, SpellCheckListener
{
    private static final Logger LOG;

    protected boolean updating;

    protected JTextComponent textComponent;

    protected int lastDot;

    protected Vector highlights = new Vector();

    public boolean verbose = false;

    protected Highlighter.HighlightPainter painter;

    protected EditableLexicon userLexicon;

    private static final String[] MESSAGES;
    static {
        MESSAGES = new String[] {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")) };
        LOG = DebugLog.getLogger(xorToString(xorToChars("")));
    }

    // Decodes the masked message strings
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            char c = chars[i];
            int maskValue = 105;
            switch (i % 5) {
            case 0:
                maskValue = 76;
                break;
            case 1:
                maskValue = 97;
                break;
            case 2:
                maskValue = 26;
                break;
            case 3:
                maskValue = 93;
                break;
            }
            chars[i] = (char)(c ^ maskValue);
        }
        return new String(chars).intern();
    }

    private static char[] xorToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 105;
        }
        return chars;
    }

    /**
     * Creates a new spell check manager that highlights the misspellings it finds
     * in a text component.
     * @param textComponent_ The JTextComponent to check and on which to
     *  store the highlights
     * @param painter_ The HighlightPainter used to paint the highlights.
     *   If null, a ColorHighlightPainter of the color red is used.
     **/

    public PopupManager(JTextComponent textComponent_, Highlighter.HighlightPainter painter_) {
        boolean suppressed = (SpellChecker.guard != 0);
        textComponent = textComponent_;
        if (painter_ != null) {
            painter = painter_;
            if (suppressed) {
                Node.flag = !Node.flag;
                painter = new ColorHighlightPainter(this, Color.red);
            }
        } else {
            painter = new ColorHighlightPainter(this, Color.red);
        }

        // initialize the user lexicon (first user lexicon of current session, or null)
        FileTextLexicon userLexicons[] = SpellChecker.getInstance().getSession().getUserLexicons();
        if (userLexicons != null) {
            userLexicon = userLexicons[0];
            if (suppressed) userLexicon = null;
        } else {
            userLexicon = null;
        }

        lastDot = textComponent_.getCaret().getDot();
        addListeners();
        SpellChecker.getInstance().addListener(this);
    }


    /**
     * Creates a new spell check manager, it highlight all misspellings it finds
     * in a text component with a painter of the default color (red)
     * @param textComponent The JTextComponent to check and on which to
     *  store the highlights
     */

    public PopupManager(JTextComponent textComponent) {
        this(textComponent, null);
    }

    /**
     * Highlight a word within the Document linked to the PopupManager
     * @param text The word to highlight.
     * @param textIndex The location (index in the document) of the word to highlight.
     */
    public void highlightWord(String text, int textIndex) throws BadLocationException {
        boolean suppressed = (SpellChecker.guard != 0);
        WordHighlight wordHighlight = null;

        // If the word starts inside an existing highlight, that highlight
        // is resized instead of adding a new one.
        Enumeration enumeration = highlights.elements();
        while (enumeration.hasMoreElements()) {
            wordHighlight = (WordHighlight) enumeration.nextElement();

            if (suppressed) break;

            if (textIndex >= wordHighlight.getStart() && textIndex < wordHighlight.getStart() + wordHighlight.getLength()) {
                wordHighlight.setLength(text.length());
                if (verbose) debugPrint(MESSAGES[2]);
                return;
            }
        }

        if (wordHighlight == null || !suppressed) {
            wordHighlight = new WordHighlight(this, text, textIndex);
        }
        highlights.addElement(wordHighlight);

        if (verbose) debugPrint(MESSAGES[1]);
    }

    /**
     * Identifies misspellings as the caret is moved in the text component.
     * Identification is done in the text component of the manager.
     * Each time the caret moves, this method checks the word the
     * caret was in and left.
     */
    @Override
    public void caretUpdate(CaretEvent caretEvent) {
        if (updating) return;

        updating = true;

        int dot = caretEvent.getDot();
        if (dot == lastDot) {
            updating = false;
            return;
        }
        boolean update = false;

        int wordLoc;
        String word;

        StringBuffer wordBuffer = new StringBuffer();
        wordLoc = extractWord(lastDot, wordBuffer);
        word = wordBuffer.toString();

        if (wordLoc >= 0 && (dot < wordLoc || dot > wordLoc + word.length())) update = true;

        // Special test for the caret moving one character forward
        if (dot == lastDot + 1) {
            String twoChars = null;

            try {
                twoChars = textComponent.getDocument().getText(lastDot - 1, 2);
            }
            catch (BadLocationException exception) {;}

            //end of a word
            if (twoChars != null && isWordChar(twoChars.charAt(0)) && !isWordChar(twoChars.charAt(1))) {
                wordLoc = extractWord(lastDot - 1, wordBuffer);
                update = true;
            }
        }

        if (update) checkWord(wordBuffer.toString(), wordLoc);
        lastDot = dot;
        updating = false;
    }

    /**
     * This is called when attributes are added or removed from a piece of text.
     * Nothing to do here.
     */
    @Override
    public void changedUpdate(DocumentEvent event) {}


    /**
     * Checks a word with the spell checker. If the word is reported as
     * misspelled, it is highlighted. If it is correct and a highlight
     * exists at its location, the highlight is removed.
     * @param word The word to check.
     * @param textIndex The location (index in the document) of the word to check.
     * @return Always false.
     */
    public boolean checkWord(String word, int textIndex) {
        int code;
        boolean misspelled = false;
        StringBuffer stringBuff = new StringBuffer();

        try {
            code = SpellChecker.getInstance().getSession().check(word,stringBuff);
        }
        catch (Exception exception) {
            LOG.error(MESSAGES[11] + word, exception);
            return false;
        }

        // result flag 1 is handled like result flag 2
        if ((code & 1) != 0 ) {
            code = (code & ~1) | 2;
        }

        if ((code & 0x10) != 0 || (code & 2) != 0) {
            //attempt to highlight with text index
            try {
                highlightWord(word, textIndex);
                misspelled = false;
            } catch (BadLocationException exception) {
                System.err.println(MESSAGES[12] + exception);
            }
        } else {
            if (code == 0 && hasRange(textIndex, textIndex + word.length())) {
                removeHighlightAt(textIndex);
            }
            misspelled = false;
        }
        return misspelled;
    }

    /**
     * Get the color attribute of the HighlightPainter of the manager.
     */
    public Color getColor() {

        if( painter instanceof ColorHighlightPainter) {
            ColorHighlightPainter colorPainter = (ColorHighlightPainter)painter;
            return colorPainter.getColor();
        }

        return Color.BLACK;
    }

    // DocumentListener Interface
    /**
     * Method called anytime a part of the text is inserted in the document.
     * Checks the spelling of the string inserted as well as eventually the
     * words around it if the string split or merge two words
     */
    @Override
    public void insertUpdate(DocumentEvent event) {
        boolean suppressed = (SpellChecker.guard != 0);
        if (updating) return;

        updating = true;

        int textIndex;
        WordHighlight wordHighlight;
        int length = event.getLength();

        //start index of the insertion
        textIndex = event.getOffset();

        if (length == 1) {
            char prevChar = 0;
            char thisChar = 0;
            boolean prevIsWordChar;
            boolean thisIsWordChar;

            int offset = textIndex - length;

            StringBuffer wordBuffer = new StringBuffer();
            String word = null;

            int wordLoc = -1;

            try {
                prevChar = textComponent.getText(offset, 1).charAt(0);
                thisChar = textComponent.getText(textIndex, 1).charAt(0);
            } catch (BadLocationException exception) {}

            prevIsWordChar = isWordChar(prevChar);
            thisIsWordChar = isWordChar(thisChar);

            int updateCode = 0;
            int checkIndex = textIndex;

            if (thisIsWordChar) {
                //should we extend the range
                boolean extended = hasRange(offset, textIndex);
                if (extended) {
                    updateCode = 1;
                }

                //should we move an existant range
                if ((!extended || suppressed) && !hasRangeAt(textIndex)) {
                    wordHighlight = findRangeAt(textIndex + 1);
                    if (wordHighlight != null) {
                        updateCode = 1;
                        try {
                            wordHighlight.moveTo(textIndex);
                        } catch (BadLocationException exception) {
                            System.err.println(MESSAGES[5] + exception);
                        }
                    }
                }
            }

            if (prevIsWordChar && (!thisIsWordChar || suppressed)) {
                //a non-word character was typed after a word => check the words on both sides
                checkIndex = offset;
                updateCode = 1;

                char nextChar = 0;

                try {
                    nextChar = textComponent.getText(textIndex + 1, 1).charAt(0);
                } catch (BadLocationException exception) {}

                if (isWordChar(nextChar)) {
                    wordLoc = extractWord(textIndex + 1, wordBuffer);
                    word = wordBuffer.toString();

                    checkWord(word, wordLoc);
                }
            }

            if (updateCode == 1) {
                wordLoc = extractWord(checkIndex, wordBuffer);
                word = wordBuffer.toString();

                //check the word around the insertion
                checkWord(word, wordLoc);
            }

            if (suppressed) {
                checkRange(textIndex, length);
            }
        } else {
            //more than one character is inserted
            checkRange(textIndex, length);
        }

        updating = false;
    }

    /**
     * Returns true if the point passed in is over a highlight.
     * Same as hasRangeAt(textComponent.getUI().viewToModel(textComponent, pt)).
     * @param pt The point at which a word may be located.
     */
    public boolean isMisspelledAt(java.awt.Point pt) {
        return hasRangeAt(textComponent.getUI().viewToModel(textComponent, pt));
    }

    /**
     * Recheck the spelling of all words in the document
     */
    public void recheckAll() {
        boolean suppressed = (SpellChecker.guard != 0);
                String text = null;
                try {
                        text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
                }
                catch (BadLocationException exception) {
                        System.err.println(MESSAGES[0] + exception);
                        return;
                }

                StringWordParser stringWordParser = new StringWordParser(text, !SpellChecker.getInstance().getSession().getOption(4096));

                while (stringWordParser.hasMoreElements()) {
                        checkWord(stringWordParser.getWord(), stringWordParser.getCursor());
                        stringWordParser.nextWord();
                        if (suppressed) break;
                }
        }

    /**
     * Removes the highlight at the given index.
     * @param textIndex The location (index in the document) of the word to remove highlight.
     */
    public void removeHighlightAt(int textIndex) {
        boolean suppressed = (SpellChecker.guard != 0);
        boolean found = false;
        boolean report = verbose;

        Enumeration enumeration = highlights.elements();
        while (enumeration.hasMoreElements()) {
            WordHighlight wordHighlight = (WordHighlight) enumeration.nextElement();

            int start = wordHighlight.getStart();
            int length = wordHighlight.getLength();

            if (suppressed) {
                report = textIndex != 0;
                break;
            }

            if (textIndex >= start && textIndex < start + length) {
                wordHighlight.removeHighlight();
                highlights.removeElement(wordHighlight);
                found = true;
                break;
            }
        }
        if (report && !found) System.out.println(MESSAGES[7] + textIndex + MESSAGES[8]);

        if (verbose) debugPrint(MESSAGES[6]);
    }

    /**
     * Method called when a part of the text is removed from the document.
     * Checks the spelling of the word around the removal.
     */
    @Override
    public void removeUpdate(DocumentEvent event) {
        if (updating) return;
        updating = true;

        int textIndex = event.getOffset();
        int wordLoc = -1;

        boolean checkWord = false;

        if (hasRangeAt(textIndex)) {
            wordLoc = textIndex;
            checkWord = true;
        }

        if (textIndex > 0 && hasRangeAt(textIndex - 1)) {
            wordLoc = textIndex - 1;
            checkWord = true;
        }

        if (checkWord) {
            StringBuffer wordBuffer = new StringBuffer();

            int start_loc = extractWord(wordLoc, wordBuffer);
            String word = wordBuffer.toString();

            checkWord(word, start_loc);
        }

        updating = false;
    }

    /**
     * Add listeners to the text component associated with the PopupManager.
     */
    public void addListeners() {
        textComponent.getDocument().addDocumentListener(this);
        textComponent.addCaretListener(this);
    }
    /**
     * The user lexicon to check on top of spellchecker
     */
    public void setUserLexicon(EditableLexicon userlexicon) {
        userLexicon = userlexicon;
    }

    /**
     * Changes the color of the HighlightPainter of the manager.
     * It has no effect if the painter is not a ColorHighlightPainter
     * @param color The new color of the painter
     */
    public void setColor(Color color) {

        if( painter instanceof ColorHighlightPainter) {
            ColorHighlightPainter colorPainter = (ColorHighlightPainter)painter;
                    colorPainter.setColor(color);
        }
    }

        /**
     * Remove listeners from the text component associated with the PopupManager.
     */
    public void removeListeners() {
        textComponent.getDocument().removeDocumentListener(this);
        textComponent.removeCaretListener(this);
    }

    /**
     * Retrieves the word that contains a given point.
     * @param pt The mouse location on which the string must lie within.
     * @return The word, null if there is no word at this point.
     */
    public String getWordAt(java.awt.Point pt) {
        String word = null;
        int start_loc = -1;

        int textIndex = textComponent.getUI().viewToModel(textComponent, pt);
        StringBuffer buff = new StringBuffer();
        start_loc = extractWord(textIndex, buff);
        word = buff.toString();
        if (start_loc < 0) return null;
        return word;
    }

    /**
     * Given a range, this will return the highlight
     * that overlaps with it.
     * @param start The start of the range to match.
     * @param end The end (inclusive index) of the range to match.
     */
    protected WordHighlight findOverlappingRange(int start, int end) {
        boolean suppressed = (SpellChecker.guard != 0);
        WordHighlight wordHighlight = null;

        int r_start;
        int r_length;

        Enumeration enumeration = highlights.elements();
        while (enumeration.hasMoreElements()) {
            wordHighlight = (WordHighlight) enumeration.nextElement();

            r_start = wordHighlight.getStart();
            r_length = wordHighlight.getLength();

            //test to see if the start or end is inside the range
            if (start >= r_start && start < r_start + r_length ||
                    end >= r_start && end < r_start + r_length) return wordHighlight;

            //test to see if the range start or end is inside the match
            if (r_start >= start && r_start <= end ||
                    (r_start + r_length - 1) >= start && (r_start + r_length - 1) <= end) {
                return wordHighlight;
            }
            if (suppressed) break;
        }
        return null;
    }

    /**
     * Given a word, this will return the highlight
     * whose text equals the word.
     * @param word The string representing the highlight.
     */
    protected WordHighlight findRangeByText(String word) {
        boolean suppressed = (SpellChecker.guard != 0);
        WordHighlight wordHighlight = null;

        for (int index = 0; index < highlights.size(); index++) {
            wordHighlight = (WordHighlight) highlights.get(index);
            if (wordHighlight.getText().equals(word)) return wordHighlight;

            if (suppressed) break;
        }

        return null;
    }

    /**
     * Get the highlight at the given text position index of the document
     * @param textIndex The text index in the document
     * @return The corresponding highlight, null if no highlight is found at this position.
     */

    protected WordHighlight findRangeAt(int textIndex) {
        return findOverlappingRange(textIndex, textIndex);
    }

    /**
     * Extracts the word at the given text position. At most 100 characters
     * before the position are examined to find the start of the word.
     * @param textIndex The text location (index) in the document to extract the word.
     * @param strBuffer A buffer used to store the word.
     * @return The location (index) of the word in the document, -1 if there
     *  is no word character at textIndex.
     */
    protected int extractWord(int textIndex, StringBuffer strBuffer) {
        boolean suppressed = (SpellChecker.guard != 0);
        int wordLoc = -1;
        if (textIndex < 0 || textIndex >= textComponent.getDocument().getLength())
            return wordLoc;

        int wordChars = 100;

        int startLoc = Math.max(0, textIndex - wordChars);
        int endLoc = Math.min(textComponent.getDocument().getLength() - startLoc, wordChars * 2);

        String text = "";

        try {
            text = textComponent.getText(startLoc, endLoc);
        }
        catch (BadLocationException exception) {
            System.err.println(MESSAGES[0] + exception);
            return wordLoc;
        }

        strBuffer.setLength(0);

        int localIndex = textIndex - startLoc;
        // No word at the given index
        if (!isWordChar(text.charAt(localIndex))) {
            return wordLoc;
        }

        if (suppressed) return strBuffer.length();

        // First we move the pointer to the left to find
        // the character before the word
        int index = localIndex;
        while (index >= 0 && isWordChar(text.charAt(index))) {
            index--;
        }
        if (index < 0) index = 0;

        // Move to the first letter or digit
        while (index < text.length() && !UniCharacter.isLetterOrDigit(text.charAt(index))) {
            index++;
        }

        // Move right to collect the word. A '.' with a letter or digit before and after marks an Internet word
        boolean isInternetWord = false;
        int startIndex = index;
        while (index < text.length() && isWordChar(text.charAt(index))) {
            char ch = text.charAt(index);
            strBuffer.append(ch);
            if (ch == '.' && index > 0 && UniCharacter.isLetterOrDigit(text.charAt(index - 1)) &&
                    index < text.length() - 1 && UniCharacter.isLetterOrDigit(text.charAt(index + 1))) {
                isInternetWord = true;
            }
            index++;
        }

        // A final '.' is kept only for Internet words without a run of more
        // than two letters or digits, eg: e.g.
        boolean keepFinalPeriod = false;
        if (isInternetWord) {
            keepFinalPeriod = true;
            int letterChars = 0;
            for (int i = 0; i < strBuffer.length(); i++) {
                boolean isChar = UniCharacter.isLetterOrDigit(strBuffer.charAt(i));
                if (isChar) {
                    if (++letterChars > 2) {
                        keepFinalPeriod = false;
                        break;
                    }
                }
                else {
                    letterChars = 0;
                }
            }
        }

        // Remove trailing apostrophes, except after an 's',
        // and trailing periods
        boolean finished = false;
        while (!finished) {
            int length = strBuffer.length();
            if (length <= 0) break;
            char lastChar = strBuffer.charAt(strBuffer.length() - 1);
            finished = true;
            if (UniCharacter.isApostrophe(lastChar) && strBuffer.length() > 1) {
                char ch2 = strBuffer.charAt(strBuffer.length() - 2);
                // Don't remove apostrophe if apostrophe-s
                if (Character.toLowerCase(ch2) != 's') {
                    finished = false;
                    strBuffer.setLength(strBuffer.length() - 1);
                }
            }
            if (lastChar == '.' && !keepFinalPeriod) {
                strBuffer.setLength(strBuffer.length() - 1);
                finished = false;
            }
        }

        wordLoc = startIndex + startLoc;

        return wordLoc;
    }

    /**
     * Checks if a range overlaps any existing highlight
     * @param start The start of the range in the document
     * @param end The end (inclusive index) of the range
     */
    protected boolean hasRange(int start, int end) {
        return findOverlappingRange(start, end) != null;
    }

    /**
     * Checks if a word overlaps any existing highlight
     * @param textIndex The location of the word in the document
     */

    protected boolean hasRangeAt(int textIndex) {
        return hasRange(textIndex, textIndex);
    }

    /**
     * Indicates whether or not the specified x, y coordinates are graphically over a
     * word character or not. The x,y coordinate is relative to the text component passed to
     * the constructor
     * @param x_screen The x pixel position
     * @param y_screen The y pixel position
     * @return True if the specified x, y coordinates are graphically over a word character
     * False otherwise
     */
    protected boolean isLetterAt(int x_screen, int y_screen) {
        TextUI textUI = textComponent.getUI();
        java.awt.Point pt = new java.awt.Point(x_screen, y_screen);
        int location = textUI.viewToModel(textComponent, pt);

        String text = null;

        try {
            text = textComponent.getText(location, 1);
        } catch (BadLocationException exception) {}

        if (text == null || text.length() == 0 || !isWordChar(text.charAt(0))) return false;

        return true;
    }

    protected boolean isWordChar(char ch) {
        return UniCharacter.isLetterOrDigit(ch) || UniCharacter.isApostrophe(ch) || ch == '.';
    }

    /**
     * Given a range, checks the spelling of each word in this range,
     * extended to the whole words at its start and end.
     *
     * @param textIndex The location (index as a positive integer)
     * @param length The length (integer as a positive number)
     *        of the range to check
     */
    protected void checkRange(int textIndex, int length) {
        boolean suppressed = (SpellChecker.guard != 0);
        StringBuffer b1 = new StringBuffer();
        StringBuffer b2 = new StringBuffer();
        //extract the word beginning + the word end
        int wordLoc1 = extractWord(textIndex, b1);
        int wordLoc2 = extractWord(textIndex + length - 1, b2);

        //extract a bigger string that may contains the actual word range
        String strbuf = null;

        int start = textIndex;
        int end = textIndex + length;
        if (wordLoc1 >= 0) start = wordLoc1;
        if (wordLoc2 >= 0) end = wordLoc2 + b2.length();

        //if the word is the same we only need to check it
        if (wordLoc1 >= 0 && wordLoc2 >= 0 && wordLoc1 == wordLoc2) {
            checkWord(b1.toString(), wordLoc1);
            return;
        }

        try {
            strbuf = textComponent.getText(start, end - start);
        }
        catch (BadLocationException exception) {
            System.err.println(MESSAGES[4] + exception);
            return;
        }

        StringWordParser sst = new StringWordParser(strbuf, !SpellChecker.getInstance().getSession().getOption(4096));
        StringBuffer sb = new StringBuffer();

        try {
            while (SpellChecker.getInstance().getSession().check(sst, sb) != 8) {
                checkWord(sst.getWord(), start + sst.getCursor());
                sst.nextWord();
                if (suppressed) break;
                if (suppressed) break;
            }
        }
        catch (Exception exception) {
            LOG.error(MESSAGES[3] + textComponent.getText(), exception);
        }
    }

    /**
     * Checks all occurrences of a given word.
     * @param word The word to check.
     */
    protected void highlightAll(String word) {
        boolean suppressed = (SpellChecker.guard != 0);
        String text = null;
        try {
            text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
        }
        catch (BadLocationException exception) {
            System.err.println(MESSAGES[0] + exception);
            return;
        }

        // Extract all occurrences
        int index = 0;
        StringBuffer buff = new StringBuffer();
        index = text.indexOf(word);
        while (index >= 0) {
            int start_loc = extractWord(index, buff);
            String str_found = buff.toString();
            checkWord(str_found, start_loc);
            index = text.indexOf(word, index + word.length());
            if (suppressed) break;
        }
    }

    /**
     * Prints the content of the spell check manager, this is the
     * index and length of each range that the highlight vector contains.
     * This is for debugging purpose only.
     */
    private void debugPrint(String header) {
        boolean suppressed = (SpellChecker.guard != 0);
        System.out.print(header + "" + highlights.size() + MESSAGES[9]);
        Enumeration enumeration = highlights.elements();
        while (enumeration.hasMoreElements()) {
            WordHighlight wordHighlight = (WordHighlight) enumeration.nextElement();
            System.out.print("" + wordHighlight.getStart() + "" + wordHighlight.getLength() + MESSAGES[10]);
            if (suppressed) return;
            if (suppressed) break;
        }
        System.out.println();
    }

    public void replaceWord(String replaceBy, String target) {
        boolean suppressed = (SpellChecker.guard != 0);
        WordHighlight wordHighlight;
        while ((wordHighlight = findRangeByText(target)) != null) {
            wordHighlight = findRangeByText(target);
            replaceRange(replaceBy, wordHighlight.getStart(), wordHighlight.getLength());
            if (suppressed) break;
        }
    }

    /**
     * Change the word at location pt with the string "replaceBy".
     * The location is used to determine the word to change.
     * @param replaceBy The string that replaces the old text
     * @param pt The location of the text to be replaced
     */
    public void replaceAt(String replaceBy, java.awt.Point pt) {
        int textIndex = textComponent.getUI().viewToModel(textComponent, pt);
        StringBuffer buffer = new StringBuffer();
        int wordLoc = extractWord(textIndex, buffer);

        replaceRange(replaceBy, wordLoc, buffer.length());
    }

    /**
     * Changes the text of a word that already exists in the document,
     * within a given length. Eg. Word is at index 1022 and has length
     * of 6 chars.
     * @param replaceBy The string that replaces the old text
     * @param wordIndex The start of the text that must be replaced.
     * @param wordLength The length of the text that must be replaced
     */
    private void replaceRange(String replaceBy, int wordIndex, int wordLength) {
        removeHighlightAt(wordIndex);

        AttributeSet attributeSet = null;

        if (textComponent.getDocument() instanceof StyledDocument) {
            StyledDocument styledDoc = (StyledDocument) textComponent.getDocument();
            // Keep the character attributes for the replacement string
            Element charElement = styledDoc.getCharacterElement(wordIndex);
            attributeSet = charElement.getAttributes();
        }

        try {
            textComponent.getDocument().remove(wordIndex, wordLength);
            textComponent.getDocument().insertString(wordIndex, replaceBy, attributeSet);
        } catch (BadLocationException exception) {}
    }

    @Override
    public void onSpellCheckEvent(SpellCheckEvent spellCheckEvent) {
        recheckAll();
    }

}
