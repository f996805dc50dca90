/*
 * A Swing DocumentFilter that removes characters JDOM's Verifier does not accept as XML characters
 * from inserted or replacing text. Each dropped character is logged in hex at debug level, so the
 * text stays writable as XML.
 */
package com.lorrodor.shasta.view;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.jdom.Verifier;

final class XmlCharFilter extends DocumentFilter
{
   XmlCharFilter()
   {
   }
   
   public void insertString(FilterBypass fb,
      int offset, String string, AttributeSet attr) throws BadLocationException
   {
      StringBuffer edited = new StringBuffer();
      for (int ii=0, ll=string.length(); ii<ll; ++ii)
      {
         char ch = string.charAt(ii);
         // If Node.stopFlag becomes set during the loop, the edit is abandoned and nothing is
         // inserted.
         if (Node.stopFlag)
         {
            return;
         }
         if (Verifier.isXMLCharacter(ch))
         {
            edited.append(ch);
         } else
         {
            TextViewlet.getLogger().debug(logPrefix + Integer.toHexString(ch));
         }
      }
      super.insertString(fb, offset, edited.toString(), attr);
   }
   
   /**
    * Filters the same way as insertString. The replaced range is still removed when every incoming
    * character is dropped, because length is passed through unchanged.
    */
   public void replace(FilterBypass fb, 
      int offset, int length, String string, AttributeSet attrs) 
      throws BadLocationException
   {
      StringBuffer edited = new StringBuffer();
      for (int ii=0, ll=string.length(); ii<ll; ++ii)
      {
         char ch = string.charAt(ii);
         if (Node.stopFlag)
         {
            return;
         }
         if (Verifier.isXMLCharacter(ch))
         {
            edited.append(ch);
         } else
         {
            TextViewlet.getLogger().debug(logPrefix + Integer.toHexString(ch));
         }
      }
      super.replace(fb, offset, length, edited.toString(), attrs);
   }
   
   private static final String logPrefix;
   
   static
   {
      logPrefix = "";
   }
}
