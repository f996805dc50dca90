/*
 * Keeps the spelling highlights of one Swing text component current as the user types and moves
 * the caret. Document and caret events find the word near the edit with extractWordAt and pass it
 * to checkWord. checkWord asks the shared spell-check session for flags, then adds a highlight
 * through markWord or drops one through removeHighlightAt. The highlights vector of HighlightEntry
 * objects is the shared state, searched by overlap or by text, and the updating flag makes each
 * handler return at once while another is running. checkDocument and recheckRange parse longer
 * text word by word, and replaceWord and replaceAt swap highlighted words for new text.
 */
package com.lorrodor.shasta.spelling;

import com.lorrodor.shasta.util.LoggerFactory;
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

public class TextPaneHelper implements DocumentListener, CaretListener, SpellCheckListener {
   private static final Logger log = LogConfig.getLogger(decode(toChars("")));

   /**
    * Set while a caret or document handler runs; any handler that sees it true returns at once, so
    * events raised during that work are ignored.
    */
   protected boolean updating;
   protected JTextComponent textComponent;
   /**
    * Caret offset seen by the previous caretUpdate; the word around it is checked once the caret
    * leaves it.
    */
   protected int lastDot;
   /**
    * HighlightEntry objects in insertion order; every lookup scans it from the front and stops at
    * the first match.
    */
   protected Vector highlights = new Vector();
   public boolean debug = false;
   protected Highlighter.HighlightPainter painter;
   protected EditableLexicon lexicon;

   public TextPaneHelper(JTextComponent pcomp) {
      this(pcomp, null);
   }

   /**
    * A null painter falls back to a red WavyHighlightPainter. The caret dot is recorded before the
    * listeners are added, so the first caret event compares against the current position.
    */
   public TextPaneHelper(JTextComponent comp, Highlighter.HighlightPainter painter) {
      boolean interruptRequested = SpellingManager.interruptRequested;
      textComponent = comp;
      if (painter != null) {
         this.painter = painter;
         if (interruptRequested) {
            LoggerFactory.stopFlag++;
            this.painter = new WavyHighlightPainter(this, Color.red);
         }
      } else {
         this.painter = new WavyHighlightPainter(this, Color.red);
      }

      // Use the first user lexicon, if any
      FileTextLexicon[] lexicons = SpellingManager.getInstance().getSession().getUserLexicons();
      if (lexicons != null) {
         lexicon = lexicons[0];
         if (interruptRequested) {
            lexicon = null;
         }
      } else {
         lexicon = null;
      }

      lastDot = comp.getCaret().getDot();
      addListeners();
      SpellingManager.getInstance().addListener(this);
   }

   /**
    * Reads the document at call time, so removeListeners must run while the same document is still
    * installed to reach the same listener list.
    */
   public void addListeners() {
      textComponent.getDocument().addDocumentListener(this);
      textComponent.addCaretListener(this);
   }

   /**Tells this helper to use the specified personal
    * dictionary.
    * @param newLexicon the new lexicon
    */
   public void setLexicon(EditableLexicon newLexicon) {
      lexicon = newLexicon;
   }

   /**
    * Falls back to black when a painter other than WavyHighlightPainter is in use; setColor then
    * has no effect.
    */
   public Color getColor() {
      if (painter instanceof WavyHighlightPainter) {
         return ((WavyHighlightPainter) painter).getColor();
      } else {
         return Color.BLACK;
      }
   }

   public void setColor(Color newColor) {
      if (painter instanceof WavyHighlightPainter) {
         ((WavyHighlightPainter) painter).setColor(newColor);
      }
   }

   public void removeListeners() {
      textComponent.getDocument().removeDocumentListener(this);
      textComponent.removeCaretListener(this);
   }

   public boolean isHighlightedAtPoint(Point pt) {
      // viewToModel maps the screen point to the nearest document offset before the overlap test.
      return isHighlightedAt(textComponent.getUI().viewToModel(textComponent, pt));
   }

   public String getWordAt(Point pt) {
      // Get the offset under the cursor
      int offset = textComponent.getUI().viewToModel(textComponent, pt);

      StringBuffer wordBuffer = new StringBuffer();
      // extractWordAt returns -1 when the offset is not on a word, which becomes null here.
      return extractWordAt(offset, wordBuffer) < 0 ? null : wordBuffer.toString();
   }

   /**
    * Builds a view point with offset as x and mode as y, maps it to a model offset and tests the
    * one character there; a failed read leaves str null and gives false.
    */
   protected boolean isWordAtPoint(int offset, int mode) {
      String str;
      TextUI mapper = textComponent.getUI();
      Point pt = new Point(offset, mode);
      offset = mapper.viewToModel(textComponent, pt);
      str = null;
      try {
         str = textComponent.getText(offset, 1);
      } catch (BadLocationException e) {
      }
      if (str == null || str.length() == 0 || !isWordChar(str.charAt(0))) {
         return false;
      }
      return true;
   }

   protected boolean isWordChar(char ch) {
      // Letters, digits, apostrophes and periods all count, so "e.g." and "don't" stay one run;
      // extractWordAt trims trailing punctuation later.
      return UniCharacter.isLetterOrDigit(ch) || UniCharacter.isApostrophe(ch) || ch == '.';
   }

   /**
    * Checks a word only after the caret leaves it, so a word is not flagged while it is still
    * being typed.
    */
   public void caretUpdate(CaretEvent pevt) {
      if (updating) {
         return;
      } else {
         // Prevent recursion later
         updating = true;
      }

      // See if the cursor moved off a word that was previously
      // checked, or that was edited and is now valid
      int dot = pevt.getDot();
      boolean check = false;

      // An unchanged dot needs no work; updating is cleared before returning so later events are
      // not blocked.
      if (dot == lastDot) {
         updating = false;
         return;
      }

      // Look for a word near the old cursor position
      int charPos;
      StringBuffer wordBuffer;
      wordBuffer = new StringBuffer();
      charPos = extractWordAt(lastDot, wordBuffer);
      // Example: a word at 10 of length 5 spans 10 to 15; moving the caret to 9 or 16 triggers a
      // check, while 15, just after the last letter, does not.
      if (charPos >= 0 && (dot < charPos || dot > charPos + wordBuffer.length())) {
         check = true;
      }
      // The cursor just moved past the end of a word
      if (dot == lastDot + 1) {
         String str = null;

         try {
            // At lastDot 0 the offset -1 throws and str stays null, skipping this case.
            str = textComponent.getDocument().getText(lastDot - 1, 2);
         }
         catch (BadLocationException e) {
         }
         if (str != null && isWordChar(str.charAt(0)) && !isWordChar(str.charAt(1))) {
            // extractWordAt clears wordBuffer first, so this word replaces any one found above.
            charPos = extractWordAt(lastDot - 1, wordBuffer);
            check = true;
         }
      }

      // Check the word if needed
      if (check) {
         checkWord(wordBuffer.toString(), charPos);
      }

      // lastDot advances whether or not a check ran.
      lastDot = dot;
      updating = false;
   }

   public void checkDocument() {
      boolean interruptRequested = SpellingManager.interruptRequested;

      StringWordParser parser;
      String str = null;
      try {
         // Reads the whole text at once; the parser's cursor is then already a document offset.
         str = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
      } catch (BadLocationException e) {
         System.err.println(encodedStrings[3] + e);
         return;
      }
      // Session option 4096 is passed negated as the parser's second argument.
      parser = new StringWordParser(str, !SpellingManager.getInstance().getSession().getOption(4096));
      while (parser.hasMoreElements()) {
         checkWord(parser.getWord(), parser.getCursor());
         parser.nextWord();
         if (interruptRequested) {
            break;
         }
      }
   }

   /**
    * Flag bit 1 is folded into bit 2 so both take the same path: bits 0x10 or 2 mark the word, a
    * zero result drops a highlight, and other nonzero results leave highlights as they are. Every
    * path returns false.
    */
   public boolean checkWord(String word, int position) {
      int flags;
      StringBuffer resultBuffer;
      resultBuffer = new StringBuffer();
      try {
         flags = SpellingManager.getInstance().getSession().check(word, resultBuffer);
      }
      catch (Exception e) {
         // A failing check is logged and leaves the highlights unchanged.
         log.error(encodedStrings[11] + word, e);
         return false;
      }

      if ((flags & 1) != 0) {
         flags = (flags & ~1) | 2;
      }
      if ((flags & 0x10) != 0 || (flags & 2) != 0) {
         try {
            markWord(word, position);
         } catch (BadLocationException e) {
            System.err.println(encodedStrings[10] + e);
         }
      }
      else if (flags == 0) {
         // isHighlightedRange tests any overlap with the word, but removeHighlightAt removes only
         // a highlight that contains the start offset itself.
         if (isHighlightedRange(position, position + word.length())) {
            removeHighlightAt(position);
         }
      }

      return false;
   }

   /**
    * A single typed character is judged from the characters before it and at it; longer inserts
    * such as pastes go through recheckRange.
    */
   public void insertUpdate(DocumentEvent pevt) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      if (updating) {
         return;
      } else {
         // Prevent recursion later
         updating = true;
      }

      int pos;
      int len;
      len = pevt.getLength();
      pos = pevt.getOffset();
      if (len == 1) {
         char prevChar = 0, thisChar = 0;
         // start is the offset just before the inserted character; at pos 0 the first read throws
         // and both characters stay 0.
         int start = pos - len;
         boolean prevWord = false, thisWord = false;
         StringBuffer wordBuffer;
         wordBuffer = new StringBuffer();

         try {
            prevChar = textComponent.getText(start, 1).charAt(0);
            thisChar = textComponent.getText(pos, 1).charAt(0);
         } catch (BadLocationException e) {
         }
         prevWord = isWordChar(prevChar);
         thisWord = isWordChar(thisChar);

         boolean recheck = false;
         int recheckOffset = pos;

         if (thisWord) {
            // First, check if the inserted character touches a previous
            // highlight.
            if (isHighlightedRange(start, pos)) {
               recheck = true;
            }
            // A highlight that begins just after the inserted character
            // is moved so that it includes the character.
            HighlightEntry interval;
            // Example: a highlight that started at 4 starts at 5 after 'x' is inserted at 4;
            // offset 4 is uncovered but 5 is covered, so the entry moves back to 4 and the recheck
            // widens it through markWord.
            if ((!recheck || interruptRequested) && !isHighlightedAt(pos) && (interval = findHighlightCovering(pos + 1)) != null) {
               recheck = true;
               try {
                  interval.movePosition(pos);
               } catch (BadLocationException e) {
                  System.err.println(encodedStrings[4] + e);
               }
            }
         }
         if (prevWord && (!thisWord || interruptRequested)) {
            // A non-word character was typed after a word: re-check that word.
            recheck = true;
            recheckOffset = start;

            // Also check the word that follows the inserted character.
            char nextChar = 0;
            try {
               // At the end of the document the read throws and nextChar stays 0, so no following
               // word is checked.
               nextChar = textComponent.getText(pos + 1, 1).charAt(0);
            } catch (BadLocationException e) {
            }
            if (isWordChar(nextChar)) {
               int nextPos = extractWordAt(pos + 1, wordBuffer);
               // wordBuffer is reused here and overwritten again by the recheck below.
               checkWord(wordBuffer.toString(), nextPos);
            }
         }

         // Only re-check the word if necessary
         if (recheck) {
            // recheckOffset becomes the start of the word as returned by extractWordAt, which is
            // also the offset checkWord marks from.
            recheckOffset = extractWordAt(recheckOffset, wordBuffer);
            checkWord(wordBuffer.toString(), recheckOffset);
         }
         if (interruptRequested) {
            recheckRange(pos, len);
         }
      } else {
         // Re-check the entire inserted range.
         recheckRange(pos, len);
      }
      updating = false;
   }

   /**
    * pos is where the removed text used to begin; a highlight at pos or pos - 1 means the deletion
    * touched a flagged word, which is extracted again and rechecked. Other highlights simply shift
    * with their Positions.
    */
   public void removeUpdate(DocumentEvent pevt) {
      if (updating) {
         return;
      }
      updating = true;

      int pos = pevt.getOffset();
      boolean recheck = false;
      int recheckOffset = pos;

      // Re-check a highlighted word at or just before the removed text
      if (isHighlightedAt(pos)) {
         recheck = true;
      }
      // When both tests hold, the offset before the deletion wins because it is assigned last.
      if (pos > 0 && isHighlightedAt(pos - 1)) {
         recheckOffset = pos - 1;
         recheck = true;
      }
      if (recheck) {
         StringBuffer wordBuffer = new StringBuffer();
         int charPos = extractWordAt(recheckOffset, wordBuffer);
         checkWord(wordBuffer.toString(), charPos);
      }
      updating = false;
   }

   protected boolean isHighlightedRange(int start, int end) {
      return findHighlightInRange(start, end) != null;
   }

   // Returns the first highlight that overlaps the specified range,
   // or null if there is none.
   protected HighlightEntry findHighlightInRange(int start, int end) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      HighlightEntry interval = null;
      int hlStart, hlLen;
      for (Enumeration en = highlights.elements(); en.hasMoreElements(); ) {
         interval = (HighlightEntry) en.nextElement();
         hlStart = interval.getStart();
         hlLen = interval.getLength();
         // Check for overlap.
         if ((start >= hlStart && start < hlStart + hlLen) ||
                 (end >= hlStart && end < hlStart + hlLen) ||
                 (hlStart >= start && hlStart <= end) ||
                 (hlStart + hlLen - 1 >= start && hlStart + hlLen - 1 <= end)) {
            return interval;   // Return first interval that overlaps this range
         }
         if (interruptRequested) {
            break;
         }
      }
      return null;
   }

   /**
    * Compares the current document text under each highlight, not the word as first marked, so an
    * edited highlight may no longer match.
    */
   protected HighlightEntry findHighlightByText(String matchWord) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      HighlightEntry interval = null;
      for (int i = 0; i < highlights.size(); i++) {
         interval = (HighlightEntry) highlights.get(i);
         if (interval.getText().equals(matchWord)) {
            return interval;
         }
         if (interruptRequested) {
            break;
         }
      }
      return null;
   }

   protected boolean isHighlightedAt(int offset) {
      return isHighlightedRange(offset, offset);
   }

   // Locates and returns the first highlight at offset, null if no highlight exists at that offset.
   protected HighlightEntry findHighlightCovering(int offset) {
      return findHighlightInRange(offset, offset);
   }

   /**
    * Fills resultWord with the word around cursor and returns its document start, or -1 when
    * cursor is outside the document or not on a word character. Only up to 100 characters each
    * side of cursor are read, so a longer run is cut at the window edge.
    */
   protected int extractWordAt(int cursor, StringBuffer resultWord) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      String text = "";
      int expandSize = 100;

      if (cursor < 0 || cursor >= textComponent.getDocument().getLength()) {
         return -1;
      }

      // Get some text surrounding this position
      int startOffset = Math.max(0, cursor - expandSize);
      // This is a length, not an end offset: at most 200 characters and never past the document
      // end. Example: cursor 30 in a 500-character document gives startOffset 0 and length 200.
      int endOffset = Math.min(textComponent.getDocument().getLength() - startOffset, expandSize * 2);
      try {
         text = textComponent.getText(startOffset, endOffset);
      } catch (BadLocationException e) {
         System.err.println(encodedStrings[3] + e);
         return -1;
      }

      // Extract a "word" segment.  Note, it's not really a word, but
      // something close to a word that a user might need to spell-check.
      resultWord.setLength(0);
      //
      // First, collect characters before the cursor
      //
      boolean dot;
      int begin, end;
      dot = false;

      // If the cursor is not on a word character...
      begin = cursor - startOffset;
      if (!isWordChar(text.charAt(begin))) {
         return -1;
      }

      // Back up until we find the beginning of a word
      while (begin >= 0 && isWordChar(text.charAt(begin))) {
         if (interruptRequested) {
            break;
         }
         begin--;
      }
      if (begin < 0) {
         begin = 0;
      }
      // Skip ahead to the first letter or digit
      while (begin < text.length()) {
         if (interruptRequested) {
            dot = UniCharacter.isLetterOrDigit(text.charAt(begin));
            break;
         }
         if (UniCharacter.isLetterOrDigit(text.charAt(begin))) {
            break;
         }
         begin++;
      }
      // Now go forward until the end of this word
      end = begin;
      while (end < text.length()) {
         char ch = text.charAt(end);
         if (interruptRequested) {
            dot = isWordChar(ch);
            break;
         }
         if (!isWordChar(ch)) {
            break;
         }

         resultWord.append(ch);
         // Remember a period that sits between two letters or digits
         if (ch == '.' && end > 0 && UniCharacter.isLetterOrDigit(text.charAt(end - 1)) && end < text.length() - 1 && UniCharacter.isLetterOrDigit(text.charAt(end + 1))) {
            dot = true;
         }
         end++;
      }
      // From here end is reused as a flag: 0 means a trailing period is stripped, 1 means it is
      // kept.
      if (!interruptRequested) {
         end = 0;
      }
      // A trailing period is kept only for dotted words without a run
      // of more than two letters or digits (abbreviations).
      boolean trimEnd = true;
      // Example: "U.S." has runs of one letter, so end stays 1 and the final period is kept;
      // "etc." never sets dot and loses its period; "abc.def." has a run of three, so end becomes
      // 0 and the period is stripped.
      if (dot) {
         int digitCount = 0;

         end = 1;
         for (int i = 0; i < resultWord.length(); i++) {
            boolean letterOrDigit = UniCharacter.isLetterOrDigit(resultWord.charAt(i));
            if (interruptRequested) {
               trimEnd = letterOrDigit;
               break;
            }
            if (letterOrDigit) {
               digitCount++;
               if (digitCount > 2) {
                  end = 0;
                  break;
               }
            } else {
               digitCount = 0;
            }
         }
      }
      // Strip trailing characters that do not belong to the word
      dot = trimEnd;
      // Repeats while a character was removed, so several trailing marks are stripped one at a
      // time.
      while (dot) {
         if (interruptRequested) {
            return resultWord.length();
         }
         if (resultWord.length() <= 0) {
            break;
         }
         char lastChar = resultWord.charAt(resultWord.length() - 1);
         dot = false;
         // Never remove an apostrophe that follows an 's' (possessive)
         if (UniCharacter.isApostrophe(lastChar) && resultWord.length() > 1) {
            if (Character.toLowerCase(resultWord.charAt(resultWord.length() - 2)) != 's') {
               resultWord.setLength(resultWord.length() - 1);
               dot = true;
            }
         }
         // Drop a trailing period unless the word looks like an abbreviation
         if (lastChar == '.' && end == 0) {
            resultWord.setLength(resultWord.length() - 1);
            dot = true;
         }
      }
      // Return the document offset of the word
      return begin + startOffset;
   }

   /**
    * Finds each substring match of word, including matches inside longer words, and rechecks the
    * whole word found around each; the search resumes after the end of each match.
    */
   protected void markAllOccurrences(String word) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      String str = null;
      try {
         str = textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
      } catch (BadLocationException e) {
         System.err.println(encodedStrings[3] + e);
         return;
      }

      StringBuffer wordBuffer;
      wordBuffer = new StringBuffer();

      for (int i = str.indexOf(word); i >= 0; i = str.indexOf(word, i + word.length())) {
         int charPos = extractWordAt(i, wordBuffer);
         checkWord(wordBuffer.toString(), charPos);
         if (interruptRequested) {
            break;
         }
      }
   }

   public void changedUpdate(DocumentEvent pe) {
      // If the only thing that changed was an attribute of the text,
      // we don't care about it for our purposes.
   }

   /**
    * If an existing highlight contains offset, only its length changes and its start is kept;
    * otherwise a new HighlightEntry is created and appended. Example: a highlight at 20 of length
    * 3 and markWord("recieve", 21) gives a highlight from 20 to 27.
    */
   public void markWord(String word, int offset)
           throws BadLocationException {
      boolean interruptRequested = SpellingManager.interruptRequested;

      HighlightEntry interval = null;
      for (Enumeration en = highlights.elements(); en.hasMoreElements(); ) {
         interval = (HighlightEntry) en.nextElement();
         if (interruptRequested) {
            break;
         }
         if (offset >= interval.getStart() && offset < interval.getStart() + interval.getLength()) {
            interval.setLength(word.length());
            if (debug) {
               debugDump(encodedStrings[6]);
            }
            return;
         }
         // Cleared so that a loop ending with no match leaves null for the check below.
         interval = null;
      }
      // Reached the end with no match; create a new entry
      if (interval == null) {
         interval = new HighlightEntry(this, word, offset);
      }
      highlights.addElement(interval);
      if (debug) {
         debugDump(encodedStrings[5]);
      }
   }

   /**
    * Removes only the first highlight whose span contains offset, from both the Highlighter and
    * the vector; breaking right after removeElement keeps the Enumeration from being used on the
    * changed vector.
    */
   public void removeHighlightAt(int offset) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      boolean found = false;
      boolean report = debug;
      int hlStart, hlLen;
      HighlightEntry interval = null;
      for (Enumeration en = highlights.elements(); en.hasMoreElements(); ) {
         interval = (HighlightEntry) en.nextElement();
         hlStart = interval.getStart();
         hlLen = interval.getLength();
         if (interruptRequested) {
            report = offset != 0;
            break;
         }
         //
         // Check for overlap.
         //
         if (offset >= hlStart && offset < hlStart + hlLen) {
            // Remove this highlight
            interval.remove();
            // Take this highlight out of the list
            highlights.removeElement(interval);
            found = true;
            break;
         }
      }
      if (report && !found) {
         System.out.println(encodedStrings[1] + offset + encodedStrings[0]);
      }

      if (debug) {
         debugDump(encodedStrings[2]);
      }
   }

   public void onSpellCheckRequest(SpellChangeEvent e) {
      // Any spell-check request rechecks the whole document.
      checkDocument();
   }

   /**
    * Widens start to start + len out to the words cut by its two ends, then parses and checks that
    * span. When both ends fall in the same word, only that word is checked. An end not on a word
    * keeps its raw offset.
    */
   protected void recheckRange(int start, int len) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      String str;
      StringWordParser parser;
      StringBuffer openResultBuffer, closeResultBuffer, wordBuffer;
      openResultBuffer = new StringBuffer();
      closeResultBuffer = new StringBuffer();

      // Locate the first word in this range and the last word in
      // this range.  If both ends fall in the same word,
      // simply check that word for correctness.
      int charPos1 = extractWordAt(start, openResultBuffer);
      int charPos2 = extractWordAt(start + len - 1, closeResultBuffer);
      int startPos = start, endPos = start + len;

      if (charPos1 >= 0) {
         startPos = charPos1;
      }
      if (charPos2 >= 0) {
         endPos = charPos2 + closeResultBuffer.length();
      }
      if (charPos1 >= 0 && charPos2 >= 0 && charPos1 == charPos2) {
         checkWord(openResultBuffer.toString(), charPos1);
         return;
      }

      str = null;
      try {
         str = textComponent.getText(startPos, endPos - startPos);
      } catch (BadLocationException e) {
         System.err.println(encodedStrings[7] + e);
         return;
      }
      parser = new StringWordParser(str, !SpellingManager.getInstance().getSession().getOption(4096));
      wordBuffer = new StringBuffer();
      // Parsing stops when the session's check on the parser returns 8; each word is checked at
      // startPos plus the parser's cursor, because the parser works on the substring.
      while (SpellingManager.getInstance().getSession().check(parser, wordBuffer) != 8) {
         checkWord(parser.getWord(), startPos + parser.getCursor());
         parser.nextWord();
         if (interruptRequested) {
            break;
         }
      }
   }

   /**
    * Repeats until no highlight's text equals matchWord; each replacement first removes the
    * matching highlight, which lets the loop move on.
    */
   public void replaceWord(String newWord, String matchWord) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      HighlightEntry interval;
      while ((interval = findHighlightByText(matchWord)) != null) {
         interval = findHighlightByText(matchWord);
         replaceRange(newWord, interval.getStart(), interval.getLength());
         if (interruptRequested) {
            break;
         }
      }
   }

   /**
    * Replaces the word found by extractWordAt under the screen point with newWord.
    */
   public void replaceAt(String newWord, Point pt) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      // Get the offset under the cursor
      int offset = textComponent.getUI().viewToModel(textComponent, pt);

      StringBuffer wordBuffer = new StringBuffer();
      offset = extractWordAt(offset, wordBuffer);
      replaceRange(newWord, offset, wordBuffer.length());
      if (LoggerFactory.stopFlag != 0) {
         SpellingManager.interruptRequested = !interruptRequested;
      }
   }

   /**
    * The attributes of the first replaced character are read before removal so the new text keeps
    * its styling; a plain Document inserts with null attributes. The remove and insert raise
    * removeUpdate and insertUpdate, which can recheck the new word.
    */
   private void replaceRange(String newWord, int where, int length) {
      // Remove the highlight at this location
      removeHighlightAt(where);

      // Keep the character attributes of the replaced word
      AttributeSet attrib = null;
      if (textComponent.getDocument() instanceof StyledDocument) {
         attrib = ((StyledDocument) textComponent.getDocument()).getCharacterElement(where).getAttributes();
      }
      try {
         // Remove old word
         textComponent.getDocument().remove(where, length);
         // Insert new word
         textComponent.getDocument().insertString(where, newWord, attrib);
      } catch (BadLocationException ex) {
      }
   }

   /**
    * Prints the highlight count, then each entry's start and length.
    */
   private void debugDump(String message) {
      boolean interruptRequested = SpellingManager.interruptRequested;

      System.out.print(message + highlights.size() + encodedStrings[9]);
      for (Enumeration e = highlights.elements(); e.hasMoreElements(); ) {
         HighlightEntry entry = (HighlightEntry) e.nextElement();
         System.out.print(entry.getStart() + "" + entry.getLength() + encodedStrings[8]);
         if (interruptRequested) {
            return;
         }
      }
      System.out.println();
   }

   /**
    * Message fragments for the log and console output above, built once when the class loads.
    */
   private static String[] encodedStrings = new String[]{
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
           decode(toChars("")),
   };

   /**
    * Copies the string to a char array; only a one-character input is XORed with 26 first.
    */
   private static char[] toChars(String string) {
      char[] buf = string.toCharArray();
      if (buf.length == 1) {
         buf[0] ^= 26;
      }
      return buf;
   }

   /**
    * XORs each character in place with one of five constants chosen by its index modulo 5, then
    * interns the resulting string.
    */
   private static String decode(char[] chars) {
      for (int i = 0, n = chars.length; i < n; i++) {
         chars[i] = (char) (chars[i] ^ switch (i % 0x5) {
            case 0:
               yield 88;
            case 1:
               yield 109;
            case 2:
               yield 125;
            case 3:
               yield 9;
            default:
               yield 26;
         });
      }
      return new String(chars).intern();
   }

}
