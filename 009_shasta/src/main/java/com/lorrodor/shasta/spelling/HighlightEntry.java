/*
 * Tracks one misspelled-word highlight: a document Position that shifts as text is edited before
 * it, the tag returned by the component's Highlighter, and a length. The owning TextPaneHelper
 * supplies the component and the painter. setLength and remove update the Highlighter through the
 * stored tag, and remove also sets the length to zero.
 */
package com.lorrodor.shasta.spelling;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

// This class handles a single highlight region.  Multiple highlight
// regions may be present in the document.
class HighlightEntry {
   final TextPaneHelper helper;

   protected Position position;
   protected int length;
   protected Object tag;

   public HighlightEntry(TextPaneHelper helper, String word, int offset) throws javax.swing.text.BadLocationException {
      this.helper = helper;

      // Create a highlighted word in the document
      position = helper.textComponent.getDocument().createPosition(offset);
      // The tag is the only handle for the later changeHighlight and removeHighlight calls, so it
      // must be kept for the life of the entry.
      tag = helper.textComponent.getHighlighter().addHighlight(offset, offset + word.length(), helper.painter);
      length = word.length();
   }

   public int getLength() {
      return length;
   }

   public int getStart() {
      return position.getOffset();
   }

   /**
    * Returns an empty string when the stored start and length no longer fit inside the document.
    */
   public String getText() {
      String str = "";
      try {
         str = helper.textComponent.getText(position.getOffset(), length);
      }
      catch (javax.swing.text.BadLocationException e) {
         System.err.println(e);
      }
      return str;
   }

   public void remove() {
      helper.textComponent.getHighlighter().removeHighlight(tag);
      length = 0;
   }

   public void setLength(int newLength) throws javax.swing.text.BadLocationException {
      int offset;

      length = newLength;
      offset = getStart();

      helper.textComponent.getHighlighter().changeHighlight(tag, offset, offset + newLength);
   }

   /**
    * Only the start Position moves here; the Highlighter keeps its own offsets for the tag until
    * setLength calls changeHighlight.
    */
   public void movePosition(int offset) throws BadLocationException {
      position = helper.textComponent.getDocument().createPosition(offset);
   }

}
