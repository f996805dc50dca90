/*
 * Wraps caller text in an HTML envelope built from a fixed string table and the pane's current
 * font family, boldness and size, and sends hyperlink events to a listener, falling back to a
 * shared default. Because setText is redirected into setHtml, text set through either method is
 * wrapped.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

public class HtmlPane extends JEditorPane
{
   private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("") };

   // XOR-decodes an obfuscated string literal
   private static String decode(String s)
   {
      // Each char is XORed with a key that cycles every five positions; interning makes equal
      // results share one instance.
      char[] cb = s.toCharArray();
      for (int i = 0; i < cb.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 64;
            break;
         case 1:
            key = 92;
            break;
         case 2:
            key = 99;
            break;
         case 3:
            key = 115;
            break;
         default:
            key = 126;
            break;
         }
         cb[i] = (char) (cb[i] ^ key);
      }
      return new String(cb).intern();
   }

   public HtmlPane()
   {
      this(null);
   }

   public HtmlPane(HyperlinkListener listener)
   {
      // A null listener is replaced by the shared ResourceHyperlinkListener instance.
      if (listener == null) {
         listener = ResourceHyperlinkListener.getInstance();
      }
      addHyperlinkListener(listener);
   }

   @Override
   public void setText(String text)
   {
      setHtml(text, null);
   }

   public void setHtml(String text, String style)
   {
      setContentType(STRINGS[3]);
      Font f = this.getFont();
      StringBuffer sb = new StringBuffer();
      sb.append(STRINGS[4]);
      if (style != null) {
         sb.append(STRINGS[5]);
         sb.append(style);
         sb.append(STRINGS[1]);
      }
      sb.append(STRINGS[8]);
      sb.append(f.getFamily());
      if (f.isBold()) {
         sb.append(STRINGS[0]);
      }
      sb.append(STRINGS[6]);
      sb.append(f.getSize());
      sb.append(STRINGS[2]);
      sb.append(text);
      sb.append(STRINGS[7]);
      // Calls the superclass setText because this class's override would route straight back into
      // setHtml and recurse without end.
      super.setText(sb.toString());
   }
}
