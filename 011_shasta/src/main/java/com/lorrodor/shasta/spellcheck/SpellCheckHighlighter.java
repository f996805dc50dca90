/*
 * Keeps spelling-error highlights in a Swing text component in step with its edits. The
 * constructor registers this object as a document and caret listener and as a listener on the
 * shared SpellChecker. Each insertion, removal or caret move finds the affected word through
 * extractWordAt and passes it to checkWord, which asks the SpellChecker session and then adds,
 * resizes or removes a HighlightRange in the shared highlights vector. The updating flag stops the
 * handlers from re-entering one another, and replaceWord and replaceWordAt edit the document,
 * which reaches those same handlers.
 */
package com.lorrodor.shasta.spellcheck;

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

public class SpellCheckHighlighter implements DocumentListener, CaretListener, SpellCheckListener
{
   /**
    * A null painter falls back to a red SpellHighlightPainter bound to this object. The editable
    * lexicon is the session's first user lexicon, or null when the session returns no array.
    */
   public SpellCheckHighlighter (JTextComponent comp, Highlighter.HighlightPainter painter)
   {
      textComponent = comp;
      if (painter != null)
         this.painter = painter;
      else
         this.painter = new SpellHighlightPainter (this,Color.red);
            
      FileTextLexicon [] userDicts = SpellChecker.getInstance().getSession().getUserLexicons();
      lexicon = (userDicts == null) ? null : (EditableLexicon) userDicts[0];
      
      // Seeding lastCaret with the current dot makes the first caretUpdate compare against the
      // real starting position.
      lastCaret = textComponent.getCaret().getDot();
      addListeners();

      SpellChecker.getInstance().addListener(this);
   }
   
   public SpellCheckHighlighter (JTextComponent comp)
   {
      this (comp,null);
   }

   /**
    * When offset falls inside an existing range, that range keeps its start and only takes the new
    * word's length, and no second range is added. Example: a range at 10 of length 3, then
    * addHighlight("colour", 11), gives start 10 and length 6.
    */
   public void addHighlight (String word, int offset) throws BadLocationException
   {
      HighlightRange range = null;
      
      for (Enumeration e = highlights.elements(); e.hasMoreElements(); /*EMPTY*/)
      {
         HighlightRange hl = (HighlightRange) e.nextElement();
         
         if (offset >= hl.getStart() && offset < hl.getStart()+hl.getLength())
         {
            hl.setLength (word.length());
            if (verbose)
               logHighlights (messages [8]);
            return;
         }
      }
      
      range = new HighlightRange (this,word,offset);
      
      highlights.addElement (range);
      if (verbose)
         logHighlights (messages [7]);
   }

   /**
    * Rechecks the word the caret just left. extractWordAt at lastCaret finds that word, and a
    * check is needed once the new dot lies outside [start, start+length]. Example: "teh" at 4,
    * caret moving from 6 to 20, and 20 > 7, so "teh" is checked.
    */
   public void caretUpdate (CaretEvent e)
   {
      if (updating)
         return;

      updating = true;

      int dot = e.getDot();
      if (dot == lastCaret)
      {
         updating = false;
         return;
      }

      boolean needCheck = false;
      StringBuffer word = new StringBuffer();
      int start = extractWordAt (lastCaret,word);
      if (start >= 0)
      {
         if (dot < start || dot > start + word.length())
            needCheck = true;
      }

      // A one-step move right, with a word character before the old caret and a non-word character
      // at it, means a word was just ended. Example: typing a space after "cat" reads "t " and
      // checks "cat". At lastCaret 0 the read throws, ahead stays null and this step is skipped.
      if (dot == lastCaret + 1)
      {
         String ahead = null;

         try { ahead = textComponent.getDocument().getText (lastCaret-1, 2); }
         catch (BadLocationException ex) { }
         
         if (ahead != null && isWordChar(ahead.charAt(0)) && !isWordChar(ahead.charAt(1)))
         {
            start = extractWordAt (lastCaret - 1, word);
            needCheck = true;
         }
      }

      if (needCheck)
         checkWord (word.toString(),start);

      // lastCaret advances even when nothing was checked, so the next event compares against this
      // position.
      lastCaret = dot;
      updating = false;
   }

   public void changedUpdate (DocumentEvent e)
   {
   }

   /**
    * Bit 1 of the session result is folded into bit 2 before testing. Bit 0x10 or bit 2 adds a
    * highlight. Only a result of exactly zero clears a highlight overlapping the word's span, and
    * other results leave highlights as they are. Both paths return false.
    */
   public boolean checkWord (String word, int offset)
   {
      StringBuffer varInfo = new StringBuffer();
      int attrs = SpellChecker.getInstance().getSession().check (word,varInfo);

      if ((attrs & 1) != 0)
         attrs = (attrs & ~1) | 2;

      if ((attrs & 0x10) != 0 || (attrs & 2) != 0)
      {
         try { addHighlight (word,offset); }
         catch (BadLocationException ex)
         {
            System.err.println (messages [4] + ex);
         }

         return false;
      }
      else if (attrs == 0 && hasHighlightIn (offset, offset+word.length()))
         removeHighlightAt (offset);

      return false;
   }

   /**
    * Painters other than SpellHighlightPainter expose no color here, so black is reported.
    */
   public Color getHighlightColor()
   {
      if (painter instanceof SpellHighlightPainter)
         return ((SpellHighlightPainter) painter).getColor();
      else
         return Color.BLACK;
   }

   /**
    * Single-character insertions get targeted handling, and longer ones go to recheckRange. start
    * is the position before the new character. If a read fails, as for an insert at offset 0, the
    * character stays 0, which isWordChar rejects.
    */
   public void insertUpdate (DocumentEvent e)
   {
      if (updating)
         return;

      updating = true;

      int length = e.getLength();
      int offset = e.getOffset();

      if (length == 1)
      {
         int start = offset - length;

         StringBuffer word = new StringBuffer();
         int begin = -1;
         
         // A newly entered character might break a word into pieces or combine words.
         
         char prevChar = 0;
         char currChar = 0;
   
         try
         { prevChar = textComponent.getText (start,1).charAt(0);
           currChar = textComponent.getText (offset,1).charAt(0);
         } catch (BadLocationException ble) { }
         
         boolean inWord = isWordChar (prevChar);
         boolean nowInWord = isWordChar (currChar);
   
         boolean needRecheck = false;

         // A new word character that touches a highlight forces a recheck. If instead a highlight
         // begins just after it, that range is moved back to start at the new character.
         if (nowInWord)
         {
            if (hasHighlightIn (start,offset))
               needRecheck = true;
            else if (!hasHighlightAt (offset))
            {
               // A new character was added preceding an existing highlight, so
               // we need to extend the highlight to include the new character.
               HighlightRange hl = findHighlightAt (offset + 1);
               if (hl != null)
               {
                  needRecheck = true;
                  try { hl.setStart (offset); }
                  catch (BadLocationException ble)
                  {
                     System.err.println (messages [3] + ble);
                  }
               }
            }
         }
         
         int recheckOffs = offset;
   
         // A non-word character typed right after a word character may split a word. Example: a
         // space at 5 in "helloworld" rechecks "hello" from 4, and because 'w' follows, "world" is
         // checked at 6.
         if (!nowInWord && inWord)
         {
            recheckOffs = start;
            needRecheck = true;
   
            char nextChar = 0;
   
            try { nextChar = textComponent.getText(offset+1,1).charAt(0); }
            catch (BadLocationException ex) { }
   
            // If a word follows the inserted character, recheck it as well.
            if (isWordChar(nextChar))
            {
               int before = extractWordAt (offset + 1, word);
               checkWord (word.toString(),before);
            }
         }
         
         // recheckOffs is the insert offset when the new character joined a word, and the
         // preceding position when it ended one.
         if (needRecheck)
         {
            int wordStart = extractWordAt (recheckOffs,word);
            checkWord (word.toString(),wordStart);
         }
      }
      else
         recheckRange(offset, length);

      updating = false;
   }

   /**
    * True only when the model offset under the point lies inside a highlighted range, not merely
    * inside any word.
    */
   public boolean isWordAt (Point point)
   {
      int offset = textComponent.getUI().viewToModel (textComponent,point);
      return hasHighlightAt (offset);
   }

   /**
    * Parses the whole text with StringWordParser, whose second argument is the negation of session
    * option 4096, and sends each word with its cursor offset to checkWord. Existing ranges are not
    * cleared first; overlapping ones get resized by addHighlight.
    */
   public void checkDocument()
   {
      String content = null;

      try { content = textComponent.getDocument().getText (0,textComponent.getDocument().getLength()); }
      catch (BadLocationException ex)
      {
         System.err.println (messages [6] + ex);
         return;
      }

      StringWordParser parser = new StringWordParser (content,!SpellChecker.getInstance().getSession().getOption(4096));
      while (parser.hasMoreElements())
      {
         checkWord (parser.getWord(),parser.getCursor());
         parser.nextWord();
      }
   }

   /**
    * Clears the painted highlight and drops only the first range containing offset. With verbose
    * set, it logs a miss and then dumps the list.
    */
   public void removeHighlightAt (int offset)
   {
      boolean found = false;
      
      for (Enumeration e = highlights.elements(); e.hasMoreElements(); /*EMPTY*/)
      {
         HighlightRange hl = (HighlightRange) e.nextElement();
         int hlStart = hl.getStart();
         int hlLength = hl.getLength();

         if (offset >= hlStart && offset < hlStart + hlLength)
         { 
            hl.clearHighlight();
            highlights.removeElement (hl);
            found = true;
            break;
         }
      }
      
      if (verbose && !found)
         System.out.println (messages [0] + offset + messages [1]);               
      
      if (verbose)
         logHighlights (messages [2]);
   }

   /**
    * After a deletion, a recheck runs only when a highlight covers the deletion offset or the
    * position before it, and the earlier position wins. Example: "teh" highlighted at 0 to 2 and a
    * delete at 3 gives offset-1 = 2, and extractWordAt(2) returns the word starting at 0.
    */
   public void removeUpdate (DocumentEvent e)
   {
      if (updating)
         return;

      updating = true;

      int offset = e.getOffset();
      boolean needRecheck = false;
      int start = offset;

      if (hasHighlightAt (offset))
         needRecheck = true;
         
      if (offset > 0 && hasHighlightAt (offset-1))
      {
         start = offset - 1;
         needRecheck = true;
      }

      if (needRecheck)
      {
         StringBuffer word = new StringBuffer();
         start = extractWordAt (start,word);
         checkWord (word.toString(),start);
      }

      updating = false;
   }

   /**
    * Both this method and removeListeners use the document held at call time, so removeListeners
    * must run before the document is replaced to detach from the same one.
    */
   public void addListeners()
   {
      textComponent.getDocument().addDocumentListener (this);
      textComponent.addCaretListener(this);
   }

   public void setLexicon (EditableLexicon lexicon)
   {
      this.lexicon = lexicon;
   }

   public void setHighlightColor (Color color)
   {
      if (painter instanceof SpellHighlightPainter)
         ((SpellHighlightPainter) painter).setColor (color) ;
   }

   public void removeListeners()
   {
      textComponent.getDocument().removeDocumentListener (this);
      textComponent.removeCaretListener (this);
   }

   /**
    * Returns null when the point maps outside the text or onto a non-word character; otherwise the
    * trimmed word from extractWordAt.
    */
   public String getWordAt (Point point)
   {
      int offset = textComponent.getUI().viewToModel (textComponent,point);
      StringBuffer word = new StringBuffer();

      return (extractWordAt (offset,word) < 0) ? null : word.toString();
   }

   /**
    * Returns the first range overlapping [start, end] with end inclusive. Either query end may lie
    * inside the range, or the range's first or last character may lie inside the query. Example: a
    * range at 10 of length 4 covers 10 to 13, so (13,20) and (5,10) match but (14,20) does not.
    */
   protected HighlightRange findHighlightInRange (int start, int end)
   {
      for (Enumeration e = highlights.elements(); e.hasMoreElements(); /*EMPTY*/)
      {
         HighlightRange hl = (HighlightRange) e.nextElement();
         int hlStart = hl.getStart();
         int hlLength = hl.getLength();

         if ((start >= hlStart && start < hlStart+hlLength) ||
             (end   >= hlStart && end   < hlStart+hlLength) ||
             (hlStart        >= start  && hlStart        <= end) ||
             (hlStart+hlLength-1 >= start && hlStart+hlLength-1 <= end))
            return hl;
      }

      return null;
   }

   /**
    * Compares each range's getText() with equals, in vector order, and returns the first match.
    */
   protected HighlightRange findHighlightByWord (String word)
   {
      int hindex = 0;

      while (hindex < highlights.size())
      {
         HighlightRange hl = (HighlightRange) highlights.get(hindex);
         if (hl.getText().equals(word))
            return hl;
         hindex++;
      }

      return null;
   }

   protected HighlightRange findHighlightAt (int offset)
   {
      return findHighlightInRange (offset,offset);
   }

   /**
    * Returns -1 when offset is outside the document, the text can't be read, or the character
    * there is not a word character. Otherwise it fills word and returns the document offset where
    * the word begins.
    */
   protected int extractWordAt (int offset, StringBuffer word)
   {
      if (offset < 0 || offset >= textComponent.getDocument().getLength())
         return -1;

      // Only a window of up to 100 characters either side of offset is read, so longer runs of
      // word characters are cut at the window edges.
      int preMin = 100;
      int postMin = 100;
      int start = Math.max (0,offset-preMin);
      int length = Math.min (textComponent.getDocument().getLength()-start,preMin+postMin);

      String sample = "";
      String stext = null;

      try { stext = textComponent.getText(start,length); }
      catch (BadLocationException ex)
      {
         System.err.println (messages [6] + ex);
         return -1;
      }

      word.setLength (0);

      int checkPt = offset-start;
      if (!isWordChar (stext.charAt (checkPt)))
         return -1;

      int index = checkPt;

      // scan back to just before the start of the word
      for (/*EMPTY*/; index >= 0 && isWordChar (stext.charAt (index)); --index) 
         /*EMPTY*/ ;

      // The backward scan ran off the start of the sample and left index at -1.
      if (index < 0) 
         index = 0;  // the word starts at the beginning of the sample

      // Leading apostrophes and periods are skipped, so "'tis" begins at 't' even though the
      // backward scan passed the apostrophe.
      int max = 0;

      // find beginning-of-word
      for (/*EMPTY*/; 
          index < stext.length() && !UniCharacter.isLetterOrDigit (stext.charAt(index));
          ++index)
         /*EMPTY*/ ;

      int wordBegin = index;

      // now scan forward for the end of the word
      boolean appos = false;

      // appos is set when a period sits between two letters or digits inside the word.
      for (/*EMPTY*/; index < stext.length() && isWordChar (stext.charAt (index)); ++index)
      {
         char schar = stext.charAt (index);
         word.append (schar);
         
         if (schar == '.' && index > 0 && UniCharacter.isLetterOrDigit (stext.charAt (index-1)) &&
             index < stext.length()-1 && UniCharacter.isLetterOrDigit (stext.charAt (index+1)) )
            appos = true;
      }

      // A word with an inner period counts as an abbreviation unless it
      // has more than two letters or digits in a row.
      boolean abbr = false;

      // Example: "e.g." never has more than one letter in a row, so it stays an abbreviation;
      // "file.txt" reaches a run of 3 and does not.
      if (appos)
      {
         abbr = true;
         for (index = 0, max = 0; index < word.length(); index++)
            if (UniCharacter.isLetterOrDigit (word.charAt(index)))
            {
               if (++max > 2)
               {
                  abbr = false;
                  break;
               }
            }
            else
               max = 0;   
      }
      
      // strip trailing apostrophes (except after an 's') and, unless the
      // word is an abbreviation, trailing periods
      boolean trimmed = true;

      // The loop repeats while anything was trimmed. Example: "cat'." loses the period and then
      // the apostrophe, giving "cat", while "dogs'" keeps its apostrophe and "e.g." keeps its
      // final period. The returned begin can thus head a word shorter than its span.
      while (trimmed && word.length() > 0)
      {
         char last = word.charAt (word.length()-1);
         trimmed = false;

         if (UniCharacter.isApostrophe (last) && word.length() > 1 &&
            Character.toLowerCase (word.charAt (word.length()-2)) != 's')
         {
            word.setLength (word.length()-1);
            trimmed = true;
         }

         if (last == '.' && !abbr)
         {
            word.setLength (word.length()-1);
            trimmed = true;
         }
      }
      
      return wordBegin+start;
   }

   protected boolean hasHighlightIn (int start, int end)
   {
      return (findHighlightInRange (start,end) != null);
   }

   protected boolean hasHighlightAt (int offset)
   {
      return hasHighlightIn (offset,offset);
   }

   /**
    * True for any word character under the coordinates, highlighted or not; false when the offset
    * can't be read.
    */
   protected boolean isWordAtCoords (int x, int y)
   {
      TextUI ui = textComponent.getUI();
      Point pt = new Point (x,y);
      int offset = ui.viewToModel (textComponent,pt);

      String ch = null;
      try { ch = textComponent.getText (offset,1); }
      catch (BadLocationException ble) { }

      return ch != null && ch.length() != 0 && isWordChar (ch.charAt(0));
   }

   /**
    * Periods and apostrophes count as word characters, so contractions and abbreviations are
    * scanned as one word; extractWordAt trims them at the edges.
    */
   protected boolean isWordChar (char ch)
   {
      return UniCharacter.isLetterOrDigit (ch) ||
             UniCharacter.isApostrophe (ch) ||
             ch == '.';
   }

   /**
    * Widens [start, start+length) to whole words at both ends using extractWordAt. If both ends
    * fall in the same word, only that word is checked.
    */
   protected void recheckRange (int start, int length)
   {
      StringBuffer prefix = new StringBuffer();
      StringBuffer suffix = new StringBuffer();
      
      int prefixBegin = extractWordAt(start,prefix);
      int suffixBegin = extractWordAt(start+length-1,suffix);

      int workStart = start;
      int workEnd = start+length;

      if (prefixBegin >= 0)
         workStart = prefixBegin;      
      if (suffixBegin >= 0)
         workEnd = suffixBegin+suffix.length();

      if (prefixBegin >= 0 && suffixBegin >= 0 && prefixBegin == suffixBegin)
      {
         // The range is contained within a single word, so no point in doing
         // it all over again.
         checkWord(prefix.toString(),prefixBegin);
         return;
      }

      String region = null;

      try
      { region = textComponent.getText(workStart,workEnd-workStart); }
      catch (BadLocationException ex)
      {
         System.err.println (messages [5] + ex);
         return;
      }

      // The session's check on the parser drives the loop until it returns 8. Parser cursors are
      // relative to region, so workStart is added to give document offsets.
      StringWordParser parser = new StringWordParser (region,!SpellChecker.getInstance().getSession().getOption(4096));
      StringBuffer varInfo = new StringBuffer();

      while (SpellChecker.getInstance().getSession().check (parser,varInfo) != 8)
      {
         checkWord (parser.getWord(),workStart+parser.getCursor());
         parser.nextWord();
      }
   }

   /**
    * indexOf matches substrings, so hits inside longer words count too. Each hit's enclosing word
    * is extracted and checked, and the search resumes after the match.
    */
   protected void recheckOccurrences (String word)
   {
      String content = null;

      try { content = textComponent.getDocument().getText (0,textComponent.getDocument().getLength()); }
      catch (BadLocationException ex)
      {
         System.err.println (messages [6] + ex);
         return;
      }

      StringBuffer varWord = new StringBuffer();
      int offset = content.indexOf (word);

      while (offset >= 0)
      {
         int start = extractWordAt (offset,varWord);
         checkWord (varWord.toString(),start);
         offset = content.indexOf (word,offset + word.length());
      }
   }

   /**
    * Prints the count, then each range's start and length, joined by messages entries.
    */
   private void logHighlights (String prefix) 
   { 
      System.out.print (prefix + "" + highlights.size() + messages [10]); 
      for (Enumeration e = highlights.elements(); e.hasMoreElements(); /*EMPTY*/)
      {
         HighlightRange hl = (HighlightRange) e.nextElement();
         System.out.print ("" + hl.getStart() + "" + hl.getLength() + messages [9]);
      }
      System.out.println(); 
   }

   /**
    * Each pass rewrites the first range whose text equals word2change. The loop ends once
    * replaceRange has dropped every such range.
    */
   public void replaceWord (String word, String word2change)
   {
      for (HighlightRange range; (range = findHighlightByWord(word2change)) != null; /*EMPTY*/)
         replaceRange (word, range.getStart(), range.getLength());
   }

   /**
    * Replaces the span of the word under the point as extractWordAt reports it. Trimmed trailing
    * apostrophes or periods fall outside that span and remain in the text.
    */
   public void replaceWordAt (String word, Point point)
   {
      int offset = textComponent.getUI().viewToModel (textComponent, point);
      StringBuffer wordAttr = new StringBuffer();

      int start = extractWordAt (offset,wordAttr);
      int length = wordAttr.length();

      replaceRange (word,start,length);
   }

   /**
    * The attributes of the first replaced character are captured before removal and reused for the
    * insertion, so a StyledDocument keeps its styling; other documents insert with null
    * attributes. The remove and insert fire the document listeners, which recheck the new text,
    * and a failed edit is ignored.
    */
   private void replaceRange (String word, int start, int length)
   {
      removeHighlightAt (start);

      AttributeSet attrs = null;

      if (textComponent.getDocument() instanceof StyledDocument)
         attrs = ((StyledDocument) textComponent.getDocument()).getCharacterElement(start).getAttributes();

      try
      {
         textComponent.getDocument().remove (start,length);
         textComponent.getDocument().insertString (start,word,attrs);
      }
      catch (BadLocationException ex)
      {
      }
   }

   /**
    * Any SpellChecker change triggers a full checkDocument pass.
    */
   public void changed (SpellCheckEvent e)
   {
      checkDocument();
   }

   protected JTextComponent textComponent;
   protected Highlighter.HighlightPainter painter;
   protected EditableLexicon lexicon;
   /**
    * The caret position seen by the last handled caret event.
    */
   protected int lastCaret;
   /**
    * Set while a handler runs, so that events fired by its own checks and edits return early.
    */
   protected boolean updating;
   /**
    * HighlightRange objects in insertion order; all searches return the first match.
    */
   protected Vector highlights = new Vector();
   /**
    * Enables console dumps of the highlight list after it changes.
    */
   public boolean verbose = false;   
   
   /**
    * Text fragments indexed by the log and error output above.
    */
   private static String[] messages = new String[] {
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern()
      };
}
