/*
 * Finds and highlights misspelled words in a Swing text component as the user types, and supports
 * replacing them. Document and caret events decide which word to look at; extractWord cuts that
 * word out around an offset, checkWord asks the shared SpellingChecker session about it, and then
 * markWord adds or resizes a Misspelling or removeHighlightAt drops one. The highlights Vector is
 * the shared state that every lookup scans in order. The updating flag keeps listener callbacks
 * from running again while one is handling an event, because checks and replacements edit the
 * document and fire more events. The constructor installs the listeners and registers for checker
 * changes, which trigger a full recheck of the document.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.Flags;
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

public class MisspellingOwner
    implements DocumentListener, CaretListener, SpellingListener
{


    public MisspellingOwner(JTextComponent jtextcomponent, Highlighter.HighlightPainter highlightpainter)
    {
        // The shared abort flag is read once at entry and decides the branches below.
        boolean flag = SpellingChecker.abortFlag;
        highlights = new Vector();
        debug = false;
        textComponent = jtextcomponent;
        if(highlightpainter != null)
        {
            painter = highlightpainter;
            // With the abort flag set, a passed painter is replaced by the red squiggle painter as
            // well.
            if(flag)
            {
                LoggerFactory.stopFlag++;
                painter = new SquiggleHighlightPainter(this, Color.red);
            }
        } else
        {
            painter = new SquiggleHighlightPainter(this, Color.red);
        }
        FileTextLexicon userLexicons[] = SpellingChecker.getInstance().getSession().getUserLexicons();
        if(userLexicons != null)
        {
            // Only the first of the session's user lexicons is kept.
            lexicon = userLexicons[0];
            if(flag)
            {
                lexicon = null;
            }
        } else
        {
            lexicon = null;
        }
        // Takes the caret dot before installing, so the first caretUpdate compares against where
        // the caret started.
        lastCaret = jtextcomponent.getCaret().getDot();
        install();
        SpellingChecker.getInstance().addListener(this);
    }

    public MisspellingOwner(JTextComponent jtextcomponent)
    {
        this(jtextcomponent, null);
    }

    /**
     * Marks the word s at offset i. A highlight that already covers i is resized to the word's
     * length instead of being added twice. For example, a highlight starting at 10 with length 4
     * covers 10 to 13, so markWord("spelling", 12) makes it length 8.
     */
    public void markWord(String s, int i)
        throws BadLocationException
    {
        boolean flag = SpellingChecker.abortFlag;
        Misspelling marked = null;
        for(Enumeration enumeration = highlights.elements(); enumeration.hasMoreElements();)
        {
            Misspelling misspelling = (Misspelling)enumeration.nextElement();
            if(flag)
            {
                marked = misspelling;
                break;
            }
            Misspelling existing = misspelling;
            if(i >= existing.getStart() && i < existing.getStart() + existing.getLength())
            {
                existing.setLength(s.length());
                if(debug)
                {
                    logState(strings[4]);
                }
                return;
            }
            if(flag)
            {
                break;
            }
        }

        // No existing highlight covered i, so a new Misspelling is created and appended.
        if(marked == null)
        {
            marked = new Misspelling(this, s, i);
        }
        Misspelling added = marked;
        highlights.addElement(added);
        if(debug)
        {
            logState(strings[5]);
        }
    }

    @Override
    public void caretUpdate(CaretEvent caretevent)
    {
        if(updating)
        {
            return;
        }
        updating = true;
        int i = caretevent.getDot();
        if(i == lastCaret)
        {
            updating = false;
            return;
        }
        boolean flag = false;
        StringBuffer stringbuffer = new StringBuffer();
        // j is the start of the word at the old caret, or -1 when the old caret was not on a word
        // character.
        int j = extractWord(lastCaret, stringbuffer);
        // For example, with "teh" at 5 and the old caret at 6, moving to 20 is past 5 + 3, so
        // "teh" is checked.
        if(j >= 0 && (i < j || i > j + stringbuffer.length()))
        {
            flag = true;
        }
        // A caret step of exactly one, with a word character before the old caret and a non-word
        // character at it, means a separator was typed right after a word. That word is then
        // checked even though the caret has not left the word region.
        if(i == lastCaret + 1)
        {
            String s = null;
            try
            {
                // At the document start lastCaret - 1 is negative, the read throws, and s stays
                // null.
                s = textComponent.getDocument().getText(lastCaret - 1, 2);
            }
            catch(BadLocationException badlocationexception) { }
            if(s != null && isWordChar(s.charAt(0)) && !isWordChar(s.charAt(1)))
            {
                j = extractWord(lastCaret - 1, stringbuffer);
                flag = true;
            }
        }
        if(flag)
        {
            checkWord(stringbuffer.toString(), j);
        }
        lastCaret = i;
        updating = false;
    }

    @Override
    public void changedUpdate(DocumentEvent documentevent)
    {
    }

    /**
     * Checks s as found at offset i. The result is always false; its effect is to add or remove a
     * highlight.
     */
    public boolean checkWord(String s, int i)
    {
        StringBuffer stringbuffer = new StringBuffer();
        boolean flag = false;
        int j;
        try
        {
            j = SpellingChecker.getInstance().getSession().check(s, stringbuffer);
        }
        catch(Exception exception)
        {
            logger.error((new StringBuilder()).append(strings[12]).append(s).toString(), exception);
            return false;
        }
        if((j & 1) != 0)
        {
            // Clears bit 0 and sets bit 1 instead, so a result of 1 becomes 2 and 3 becomes 2.
            // Such results then take the marking branch below.
            j = j & -2 | 2;
        }
        if((j & 0x10) != 0 || (j & 2) != 0)
        {
            try
            {
                markWord(s, i);
                return false;
            }
            catch(BadLocationException badlocationexception)
            {
                System.err.println((new StringBuilder()).append(strings[11]).append(badlocationexception).toString());
                // With the abort flag set, a failed mark falls through to the removal check.
                if(!SpellingChecker.abortFlag)
                {
                    return false;
                }
            }
        }
        // Only a result of exactly zero clears an existing highlight over the word.
        if(j == 0 && hasHighlightIn(i, i + s.length()))
        {
            removeHighlightAt(i);
        }
        return false;
    }

    public Color getColor()
    {
        if(painter instanceof SquiggleHighlightPainter)
        {
            return ((SquiggleHighlightPainter)painter).getColor();
        } else
        {
            return Color.BLACK;
        }
    }

    @Override
    public void insertUpdate(DocumentEvent documentevent)
    {
        boolean flag = SpellingChecker.abortFlag;
        if(updating)
        {
            return;
        }
        updating = true;
        int i = documentevent.getLength();
        int j = documentevent.getOffset();
        // Typing a single character takes the detailed path; longer inserts such as pastes recheck
        // the whole affected range.
        if(i == 1)
        {
            // k is the character just before the insertion. At offset 0 it is -1, the read fails,
            // and c stays '\0', which is not a word character.
            int k = j - i;
            StringBuffer stringbuffer = new StringBuffer();
            int l = -1;
            char c = '\0';
            char inserted = '\0';
            try
            {
                c = textComponent.getText(k, 1).charAt(0);
                inserted = textComponent.getText(j, 1).charAt(0);
            }
            catch(BadLocationException badlocationexception) { }
            boolean previousIsWordChar = isWordChar(c);
            boolean insertedIsWordChar = isWordChar(inserted);
            boolean recheck = false;
            int i1 = j;
            if(insertedIsWordChar)
            {
                // Typing inside or right after a highlighted word rechecks that word.
                if(hasHighlightIn(k, j))
                {
                    recheck = true;
                }
                if(!recheck || flag)
                {
                    if(!hasHighlightAt(j))
                    {
                        // a highlight starting just after the inserted char is moved back onto it
                        Misspelling misspelling = findHighlightAt(j + 1);
                        if(misspelling != null)
                        {
                            recheck = true;
                            try
                            {
                                misspelling.setStart(j);
                            }
                            catch(BadLocationException badlocationexception)
                            {
                                System.err.println((new StringBuilder()).append(strings[0]).append(badlocationexception).toString());
                            }
                        }
                    }
                }
            }
            // A separator typed after a word character rechecks the word ending at k. For example,
            // a space typed at 5 in "helloworld" checks "hello", and the check below also picks up
            // "world", which starts at 6.
            if(previousIsWordChar && (!insertedIsWordChar || flag))
            {
                i1 = k;
                recheck = true;
                char next = '\0';
                try
                {
                    // A word that now starts right after the inserted separator is checked
                    // separately.
                    next = textComponent.getText(j + 1, 1).charAt(0);
                }
                catch(BadLocationException badlocationexception) { }
                if(isWordChar(next))
                {
                    int j1 = extractWord(j + 1, stringbuffer);
                    checkWord(stringbuffer.toString(), j1);
                }
            }
            if(recheck)
            {
                // extractWord is asked at i1, which is the inserted offset, or k when a separator
                // followed a word.
                int k1 = extractWord(i1, stringbuffer);
                checkWord(stringbuffer.toString(), k1);
            }
            if(flag)
            {
                recheckRange(j, i);
            }
        } else
        {
            recheckRange(j, i);
        }
        updating = false;
    }

    public boolean isWordAt(Point point)
    {
        return hasHighlightAt(textComponent.getUI().viewToModel(textComponent, point));
    }

    public void recheckDocument()
    {
        boolean flag = SpellingChecker.abortFlag;
        Object obj = null;
        String s;
        try
        {
            s = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
        }
        catch(BadLocationException badlocationexception)
        {
            System.err.println((new StringBuilder()).append(strings[1]).append(badlocationexception).toString());
            return;
        }
        // The parser's second argument is the negation of session option 4096.
        StringWordParser stringwordparser = new StringWordParser(s, !SpellingChecker.getInstance().getSession().getOption(4096));
        while(stringwordparser.hasMoreElements()) 
        {
            checkWord(stringwordparser.getWord(), stringwordparser.getCursor());
            stringwordparser.nextWord();
            if(flag)
            {
                break;
            }
        }
    }

    public void removeHighlightAt(int i)
    {
        boolean flag = SpellingChecker.abortFlag;
        boolean removed = false;
        boolean aborted = false;
        for(Enumeration enumeration = highlights.elements(); enumeration.hasMoreElements();)
        {
            Misspelling misspelling = (Misspelling)enumeration.nextElement();
            int j = misspelling.getStart();
            int k = misspelling.getLength();
            if(flag)
            {
                aborted = true;
                break;
            }
            if(i >= j && i < j + k)
            {
                // Leaves the loop right after changing the Vector, so the enumeration is not
                // advanced over a modified list.
                misspelling.remove();
                highlights.removeElement(misspelling);
                removed = true;
                break;
            }
        }

        // The not-found message prints when debug is on, or, if the abort flag cut the loop short,
        // when i is not zero.
        if((aborted ? i != 0 : debug) && !removed)
        {
            System.out.println((new StringBuilder()).append(strings[8]).append(i).append(strings[7]).toString());
        }
        if(debug)
        {
            logState(strings[6]);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent documentevent)
    {
        if(updating)
        {
            return;
        }
        updating = true;
        int i = documentevent.getOffset();
        boolean flag = false;
        int j = i;
        if(hasHighlightAt(i))
        {
            flag = true;
        }
        if(i > 0 && hasHighlightAt(i - 1))
        {
            j = i - 1;
            flag = true;
        }
        if(flag)
        {
            StringBuffer stringbuffer = new StringBuffer();
            int k = extractWord(j, stringbuffer);
            checkWord(stringbuffer.toString(), k);
        }
        updating = false;
    }

    /**
     * Registers for document and caret events. The constructor calls it, so calling it again adds
     * a second registration.
     */
    public void install()
    {
        textComponent.getDocument().addDocumentListener(this);
        textComponent.addCaretListener(this);
    }

    public void setLexicon(EditableLexicon editablelexicon)
    {
        lexicon = editablelexicon;
    }

    public void setColor(Color color)
    {
        if(painter instanceof SquiggleHighlightPainter)
        {
            ((SquiggleHighlightPainter)painter).setColor(color);
        }
    }

    /**
     * Stops listening for edits and caret moves. Existing highlights stay painted and the checker
     * listener added in the constructor stays registered.
     */
    public void uninstall()
    {
        textComponent.getDocument().removeDocumentListener(this);
        textComponent.removeCaretListener(this);
    }

    /**
     * Gives the word under a view point, or null when the mapped offset is not on a word
     * character.
     */
    public String getWordAt(Point point)
    {
        int i = textComponent.getUI().viewToModel(textComponent, point);
        StringBuffer stringbuffer = new StringBuffer();
        int j = extractWord(i, stringbuffer);
        if(j < 0)
        {
            return null;
        } else
        {
            return stringbuffer.toString();
        }
    }

    /**
     * Returns the first highlight that overlaps the inclusive range i to j. An endpoint may fall
     * inside the highlight, or the highlight's first or last character may fall inside the range.
     * For a highlight covering 10 to 13, the ranges (12,20), (5,10) and (5,20) all match, and
     * (14,20) does not.
     */
    protected Misspelling findOverlapping(int i, int j)
    {
        boolean flag = SpellingChecker.abortFlag;
        for(Enumeration enumeration = highlights.elements(); enumeration.hasMoreElements();)
        {
            Misspelling misspelling = (Misspelling)enumeration.nextElement();
            int k = misspelling.getStart();
            int l = misspelling.getLength();
            if(i >= k && i < k + l || j >= k && j < k + l)
            {
                return misspelling;
            }
            if(k >= i && k <= j || k + l - 1 >= i && k + l - 1 <= j)
            {
                return misspelling;
            }
            if(flag)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Finds the first highlight whose getWord equals s exactly, case included.
     */
    protected Misspelling findByText(String s)
    {
        boolean flag = SpellingChecker.abortFlag;
        for(int i = 0; i < highlights.size(); i++)
        {
            Misspelling misspelling = (Misspelling)highlights.get(i);
            if(misspelling.getWord().equals(s))
            {
                return misspelling;
            }
            if(flag)
            {
                break;
            }
        }

        return null;
    }

    protected Misspelling findHighlightAt(int i)
    {
        return findOverlapping(i, i);
    }

    /**
     * Fills the buffer with the word around offset i and returns the word's absolute start, or -1
     * if i is outside the document or not on a word character. Only a window of at most 200
     * characters, starting up to 100 before i, is read, so longer words are cut at the window
     * edges.
     */
    protected int extractWord(int i, StringBuffer stringbuffer)
    {
        boolean flag = SpellingChecker.abortFlag;
        if(i < 0 || i >= textComponent.getDocument().getLength())
        {
            return -1;
        }
        int j = Math.max(0, i - 100);
        int k = 200;
        if(j + 200 > textComponent.getDocument().getLength())
        {
            k = textComponent.getDocument().getLength() - j;
        }
        String s = "";
        try
        {
            s = textComponent.getText(j, k);
        }
        catch(BadLocationException badlocationexception)
        {
            System.err.println((new StringBuilder()).append(strings[1]).append(badlocationexception).toString());
            return -1;
        }
        stringbuffer.setLength(0);
        int l = i - j;
        if(!isWordChar(s.charAt(l)))
        {
            return -1;
        }
        int i1;
        // Walks left while characters are word characters; i1 ends one before the word, or at -1
        // when the word reaches the window start.
        for(i1 = l; i1 >= 0 && isWordChar(s.charAt(i1)); i1--)
        {
            if(flag)
            {
                break;
            }
        }

        if(i1 < 0)
        {
            i1 = 0;
        }
        int j1;
        // Moves forward to the first letter or digit, which skips the separator at i1 and any
        // leading apostrophes or dots.
        for(j1 = i1; j1 < s.length(); j1++)
        {
            if(UniCharacter.isLetterOrDigit(s.charAt(j1)))
            {
                break;
            }
            if(flag)
            {
                break;
            }
        }

        // set when the word contains a dot between two letters or digits
        boolean dotted = false;
        int k1 = j1;
        do
        {
            if(flag || k1 >= s.length() || !isWordChar(s.charAt(k1)))
            {
                break;
            }
            char c = s.charAt(k1);
            stringbuffer.append(c);
            // A dot counts as inner only with a letter or digit on both sides, as in "e.g" but not
            // in the trailing dot of "end.".
            if(c == '.' && k1 > 0 && UniCharacter.isLetterOrDigit(s.charAt(k1 - 1)) && k1 < s.length() - 1 && UniCharacter.isLetterOrDigit(s.charAt(k1 + 1)))
            {
                dotted = true;
            }
            k1++;
        } while(!flag);
        // a dotted word without runs of more than two letters or digits is an abbreviation and keeps its trailing dot
        boolean keepDot = false;
        if(dotted)
        {
            keepDot = true;
            int l1 = 0;
            for(int i2 = 0; i2 < stringbuffer.length(); i2++)
            {
                if(UniCharacter.isLetterOrDigit(stringbuffer.charAt(i2)))
                {
                    l1++;
                    if(l1 > 2)
                    {
                        keepDot = false;
                        if(!flag)
                        {
                            break;
                        }
                        l1 = 0;
                    }
                } else
                {
                    l1 = 0;
                }
                if(flag)
                {
                    break;
                }
            }

        }
        // Repeatedly trims trailing apostrophes and dots. An apostrophe stays after an s, so
        // "cats'" is kept and "word'" becomes "word". A dot stays only for abbreviations.
        boolean stripping = true;
        while(stripping)
        {
            k1 = stringbuffer.length();
            if(flag)
            {
                return k1;
            }
            if(k1 <= 0)
            {
                break;
            }
            char last = stringbuffer.charAt(stringbuffer.length() - 1);
            stripping = false;
            if(UniCharacter.isApostrophe(last) && stringbuffer.length() > 1 && Character.toLowerCase(stringbuffer.charAt(stringbuffer.length() - 2)) != 's')
            {
                stringbuffer.setLength(stringbuffer.length() - 1);
                stripping = true;
            }
            if(last == '.' && !keepDot)
            {
                stringbuffer.setLength(stringbuffer.length() - 1);
                stripping = true;
            }
            if(flag)
            {
                break;
            }
        }

        // Converts the window-relative start back to a document offset. For example, in "see e.g.
        // here" with i = 4, the window starts at 0 and j1 = 4, so the result is 4 with "e.g." in
        // the buffer.
        k1 = j1 + j;
        return k1;
    }

    protected boolean hasHighlightIn(int i, int j)
    {
        return findOverlapping(i, j) != null;
    }

    protected boolean hasHighlightAt(int i)
    {
        return hasHighlightIn(i, i);
    }

    protected boolean isWordAtView(int i, int j)
    {
        TextUI textui = textComponent.getUI();
        Point point = new Point(i, j);
        int k = textui.viewToModel(textComponent, point);
        String s = null;
        try
        {
            s = textComponent.getText(k, 1);
        }
        catch(BadLocationException badlocationexception) { }
        if(s == null || s.length() == 0)
        {
            return false;
        }
        return isWordChar(s.charAt(0));
    }

    protected boolean isWordChar(char c)
    {
        // Dots are included so that abbreviations and dotted names come out whole; extractWord
        // trims trailing dots afterwards.
        return UniCharacter.isLetterOrDigit(c) || UniCharacter.isApostrophe(c) || c == '.';
    }

    private void logState(String s)
    {
        boolean flag = SpellingChecker.abortFlag;
        System.out.print((new StringBuilder()).append(s).append("").append(highlights.size()).append(strings[3]).toString());
        for(Enumeration enumeration = highlights.elements(); enumeration.hasMoreElements();)
        {
            Misspelling misspelling = (Misspelling)enumeration.nextElement();
            System.out.print((new StringBuilder()).append("").append(misspelling.getStart()).append("").append(misspelling.getLength()).append(strings[2]).toString());
            if(flag)
            {
                return;
            }
            if(flag)
            {
                break;
            }
        }

        System.out.println();
    }

    protected void recheckRange(int i, int j)
    {
        boolean flag = SpellingChecker.abortFlag;
        StringBuffer stringbuffer = new StringBuffer();
        StringBuffer lastWord = new StringBuffer();
        int k = extractWord(i, stringbuffer);
        int l = extractWord((i + j) - 1, lastWord);
        int i1 = i;
        int j1 = i + j;
        if(k >= 0)
        {
            i1 = k;
        }
        if(l >= 0)
        {
            j1 = l + lastWord.length();
        }
        // Both ends inside one word, such as a short insert in the middle of a word, need just
        // that word checked.
        if(k >= 0 && l >= 0 && k == l)
        {
            checkWord(stringbuffer.toString(), k);
            return;
        }
        Object obj = null;
        String s;
        try
        {
            s = textComponent.getText(i1, j1 - i1);
        }
        catch(BadLocationException badlocationexception)
        {
            System.err.println((new StringBuilder()).append(strings[10]).append(badlocationexception).toString());
            return;
        }
        StringWordParser stringwordparser = new StringWordParser(s, !SpellingChecker.getInstance().getSession().getOption(4096));
        StringBuffer replacement = new StringBuffer();
        try
        {
            do
            {
                // A session result of 8 on the parser ends the walk.
                if(SpellingChecker.getInstance().getSession().check(stringwordparser, replacement) == 8)
                {
                    break;
                }
                // The parser's cursor is relative to the substring, so i1 is added back. For
                // example, cursor 4 in a span starting at 8 marks offset 12.
                checkWord(stringwordparser.getWord(), i1 + stringwordparser.getCursor());
                stringwordparser.nextWord();
                if(flag)
                {
                    break;
                }
            } while(!flag);
        }
        catch(Exception exception)
        {
            logger.error((new StringBuilder()).append(strings[9]).append(textComponent.getText()).toString(), exception);
        }
    }

    /**
     * Finds each literal occurrence of s in the full text and rechecks the word at it. Each search
     * resumes after the previous match, so overlapping occurrences are not visited.
     */
    protected void highlightOccurrences(String s)
    {
        boolean flag = SpellingChecker.abortFlag;
        Object obj = null;
        String text;
        try
        {
            text = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
        }
        catch(BadLocationException badlocationexception)
        {
            System.err.println((new StringBuilder()).append(strings[1]).append(badlocationexception).toString());
            return;
        }
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = text.indexOf(s); i >= 0;)
        {
            int j = extractWord(i, stringbuffer);
            checkWord(stringbuffer.toString(), j);
            i = text.indexOf(s, i + s.length());
            if(flag)
            {
                break;
            }
        }

    }

    /**
     * Replaces the text of each highlight whose word equals word with s. replaceText removes the
     * found highlight before editing, so each pass finds the next one; the inner loop stops once
     * findByText returns null, and the outer do runs only one pass.
     */
    public void replaceAll(String s, String word)
    {
        boolean flag = SpellingChecker.abortFlag;
        do
        {
            Misspelling misspelling;
            do
            {
                misspelling = findByText(word);
                if(misspelling == null)
                {
                    break;
                }
                misspelling = findByText(word);
                replaceText(s, misspelling.getStart(), misspelling.getLength());
                if(flag)
                {
                    break;
                }
            } while(!flag);
            return;
        } while(!flag);
    }

    /**
     * Replaces the word under a view point with s, using the extents that extractWord reports.
     */
    public void replaceWordAt(String s, Point point)
    {
        int i = textComponent.getUI().viewToModel(textComponent, point);
        StringBuffer stringbuffer = new StringBuffer();
        int j = extractWord(i, stringbuffer);
        replaceText(s, j, stringbuffer.length());
    }

    private void replaceText(String s, int i, int j)
    {
        // The highlight goes first, before the edit, because the edit moves or removes the text it
        // covers.
        removeHighlightAt(i);
        AttributeSet attributeset = null;
        if (textComponent.getDocument() instanceof StyledDocument)
        {
            // Takes the character attributes at the start of the old text so the inserted
            // replacement keeps its style in a styled document.
            attributeset = ((StyledDocument) this.textComponent.getDocument()).getCharacterElement(i).getAttributes();
        }
        try
        {
            // These edits fire removeUpdate and insertUpdate on this owner, which recheck the new
            // text unless updating is already set.
            textComponent.getDocument().remove(i, j);
            textComponent.getDocument().insertString(i, s, attributeset);
        }
        catch(BadLocationException badlocationexception) { }
    }

    @Override
    public void onSpellingChanged(SpellingEvent spellingevent)
    {
        recheckDocument();
    }


    protected EditableLexicon lexicon;
    /**
     * Passed to each new Misspelling, which uses it to add its highlight.
     */
    protected Highlighter.HighlightPainter painter;
    /**
     * Caret dot seen at the previous caret event; caretUpdate uses it to find the word the caret
     * left.
     */
    protected int lastCaret;
    /**
     * Reentrancy guard shared by all three listener callbacks. Each sets it on entry and clears it
     * at its normal end.
     */
    protected boolean updating;
    protected JTextComponent textComponent;
    /**
     * Misspelling objects in the order they were added. Every lookup is a linear scan that returns
     * the first match.
     */
    protected Vector highlights;

    /**
     * When true, markWord and removeHighlightAt print the highlight list after each change.
     */
    public boolean debug;
    private static final Logger logger;
    private static final String strings[];

    // decode the message strings, then create the logger
    static
    {
        // Fills the 13-entry message table and the logger name through the two helpers below. This
        // runs at class load, before any message or logger is used.
        String decoded[] = new String[13];
        for(int index = 0; index < decoded.length; index++)
        {
            decoded[index] = decodeStrings(toXorChars(""));
        }
        strings = decoded;
        logger = Flags.getLogger(decodeStrings(toXorChars("")));
    }


    /**
     * Applies a fixed XOR only when the input has exactly one character; longer input is returned
     * unchanged as a char array.
     */
    private static char[] toXorChars(String str)
    {
      char[] charArr = str.toCharArray();
      if(charArr.length == 1)
        charArr[0] ^= 0x14;
      return charArr;
    }

    /**
     * XORs each character with one of five values, chosen by its index modulo 5, and interns the
     * result.
     */
    private static String decodeStrings(char charArr[])
    {
        for(int i = 0; i < charArr.length; i++)
        {
            char c = charArr[i];
            int j;
            switch(i % 5)
            {
            case 0:
                j = 73;
                break;

            case 1:
                j = 74;
                break;

            case 2:
                j = 99;
                break;

            case 3:
                j = 92;
                break;

            default:
                j = 20;
                break;
            }
            charArr[i] = (char)(c ^ j);
        }

        return (new String(charArr)).intern();
    }

}
