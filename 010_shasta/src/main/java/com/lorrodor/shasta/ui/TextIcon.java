/*
 * Draws a string either as a stacked column of single characters or as one line turned 90 degrees,
 * sized from the host component's font metrics. resolveMode picks the layout from the text and a
 * requested mode, computeMetrics fills the per-character arrays and the width and height, and
 * paintIcon may shorten the text to fit the component's height, recompute, draw, then restore the
 * full text. The icon listens to the component's property changes and recomputes its size when one
 * named property fires.
 */
package com.lorrodor.shasta.ui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.lorrodor.shasta.util.StringUtils2;

public class TextIcon implements Icon, PropertyChangeListener
{
   String text;
   String[] chars;
   int[] charWidths;
   int[] kinds;
   int width;
   int height;
   int lineHeight;
   int descent;
   int mode;
   Component component;

   static final int KIND_PLAIN = 0;
   static final int KIND_RAISED = 1;
   static final int KIND_LOWERED = 2;

   public static final int MODE_HORIZONTAL = 0;
   public static final int MODE_MULTILINE = 1;
   public static final int MODE_ROTATED_UP = 2;
   public static final int MODE_ROTATED_DOWN = 4;
   
   private static final String TRUNCATION_MARK;
   static final String RAISED_CHARS;
   static final String LOWERED_CHARS;

   static final int FLAG_CJK = 1;
   /**
    * FLAG_ANY is 7, the bits of the multiline and both rotated modes; FLAG_RTL_MIX is 6, the
    * rotated bits only, so right-to-left text cannot stay multiline.
    */
   static final int FLAG_ANY = FLAG_CJK | (1 << 1) | (1 << 2);

   static final int FLAG_LATIN = 4;
   static final int FLAG_RTL_MIX = (1 << 1) | (1 << 2);
   static final int FLAG_RTL = 1 << 1;

   static final double ROTATION_ANGLE = Math.toRadians(90);

   static final int FLAG_ROTATE = 5;

   private static final String PROPERTY_NAME;

   static
   {
      PROPERTY_NAME = decode("");
      LOWERED_CHARS = decode("");
      TRUNCATION_MARK = decode("");
      RAISED_CHARS = decode(
         "\u3027\u307d\u3050\u3062\u3007\u3005\u30bd\u3090\u30a2\u30c0\u30c7\u309d\u30b0\u3082\u30e7\u30a5\u30dd\u30f0\u30c2\u30a0\u3093\u30c8");
   }

   // XOR-decodes an obfuscated string literal
   private static String decode(String s)
   {
      char[] cb = s.toCharArray();
      for (int i = 0; i < cb.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 102;
            break;
         case 1:
            key = 62;
            break;
         case 2:
            key = 21;
            break;
         case 3:
            key = 37;
            break;
         default:
            key = 78;
            break;
         }
         cb[i] = (char) (cb[i] ^ key);
      }
      return new String(cb).intern();
   }

   public TextIcon(Component c, String text)
   {
      this(c, text, 0);
   }

   public TextIcon(Component c, String text, int mode)
   {
      component = c;
      this.text = text;
      this.mode = resolveMode(text, mode);
      computeMetrics();
      component.addPropertyChangeListener(this);
   }

   public void setText(String text)
   {
      this.text = text;
      // The current mode is passed as the request, so a multiline mode picked for CJK text
      // survives later Latin text, while later Hebrew text turns it into MODE_ROTATED_UP.
      mode = resolveMode(text, mode);
      updateSize();
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt)
   {
      String prop = evt.getPropertyName();
      if (PROPERTY_NAME.equals(prop)) {
         updateSize();
      }
   }

   void updateSize()
   {
      int oldW = getIconWidth();
      int oldH = getIconHeight();
      computeMetrics();
      // The component is invalidated only when the size actually changed, so its layout is redone
      // just when needed.
      if (oldW != getIconWidth() || oldH != getIconHeight()) {
         component.invalidate();
      }
   }

   void computeMetrics()
   {
      FontMetrics metrics;
      metrics = component.getFontMetrics(component.getFont());

      lineHeight = metrics.getAscent() + metrics.getDescent();
      descent = metrics.getDescent();

      if (mode == MODE_MULTILINE) {
         int len = text.length();
         char[] cb = new char[len];

         text.getChars(0, len, cb, 0);

         width = 0;
         chars = new String[len];
         charWidths = new int[len];
         kinds = new int[len];

         for (int i = 0; i < len; i++) {
            char c = cb[i];
            charWidths[i] = metrics.charWidth(c);
            if (charWidths[i] > width) {
               width = charWidths[i];
            }
            chars[i] = new String(cb, i, 1);
            if (RAISED_CHARS.indexOf(c) >= 0) {
               kinds[i] = KIND_RAISED;
            }
            else if (LOWERED_CHARS.indexOf(c) >= 0) {
               kinds[i] = KIND_LOWERED;
            }
            else {
               kinds[i] = KIND_PLAIN;
            }
         }

         // The column is as wide as its widest character, but never narrower than the truncation
         // mark or one line height.
         width = Math.max(metrics.stringWidth(TRUNCATION_MARK), width);
         width = Math.max(lineHeight, width);

         // One line per character plus a trailing descent: lineHeight 16, descent 4 and three
         // characters give 52.
         height = lineHeight * len + descent;
      }
      else {
         width = lineHeight;
         // Rotated text is one line high across and its pixel length plus 10 along, covering the 5
         // pixel lead used by drawString in paintIcon and 5 at the far end.
         height = metrics.stringWidth(text) + 10;
      }
   }

   @Override
   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      g.setColor(c.getForeground());
      g.setFont(c.getFont());

      Insets insets = new Insets(0, 0, 0, 0);
      if (component instanceof JComponent) {
         insets = ((JComponent) component).getInsets();
      }

      int availHeight = component.getHeight() - (insets.top + insets.bottom);

      String oldText = text;

      FontMetrics metrics = component.getFontMetrics(component.getFont());

      if (mode == MODE_MULTILINE) {
         if ((c instanceof JComponent) && (availHeight < height)) {
            // Leaves one row for the truncation mark: availHeight 50 and lineHeight 16 give 50 /
            // 16 - 1 = 2 characters.
            int numChars = availHeight / lineHeight - 1;
            text = text.substring(0, numChars);
            computeMetrics();
         }

         int yc = y + lineHeight;
         int dx;

         for (int i = 0; i < chars.length; i++) {
            switch (kinds[i]) {
            case KIND_PLAIN:
               // Plain characters are centred in the column; raised and lowered ones are offset by
               // thirds of the line height, e.g. lineHeight 18 draws raised at x+3 with baseline
               // yc-6 and lowered at x+6 with baseline yc-12.
               dx = width - charWidths[i];
               g.drawString(chars[i], x + dx / 2, yc);
               break;
            case KIND_RAISED:
               dx = lineHeight / 3;
               g.drawString(chars[i], x + dx / 2, yc - dx);
               break;
            case KIND_LOWERED:
               dx = lineHeight - lineHeight / 3;
               g.drawString(chars[i], x + dx / 2, yc - dx);
               break;
            }
            yc += lineHeight;
         }

         // text can only be a different object from oldText if the shortening branch above
         // assigned it.
         if (text != oldText) {
            dx = width - metrics.stringWidth(TRUNCATION_MARK);
            g.drawString(TRUNCATION_MARK, x + Math.max(0, dx) / 2, yc);
         }
      }
      else {
         if ((c instanceof JComponent) && (availHeight < height)) {
            text = StringUtils2.ellipsize((JComponent) c, metrics, text, availHeight - 10);
            computeMetrics();
         }

         if (mode == MODE_ROTATED_UP) {
            // Moving the origin to the bottom-right corner and rotating by -90 degrees runs the
            // text upward from 5 pixels above the bottom; the baseline at -descent keeps the
            // glyphs inside the lineHeight-wide icon.
            g.translate(x + width, y + height);
            ((Graphics2D) g).rotate(-ROTATION_ANGLE);
            g.drawString(text, 5, -descent);
            ((Graphics2D) g).rotate(ROTATION_ANGLE);
            g.translate(-(x + width), -(y + height));
         }

         if (mode == MODE_ROTATED_DOWN) {
            // Rotating by +90 degrees at the top-left corner runs the text downward from 5 pixels
            // below the top; rotation and translation are undone in reverse order so later drawing
            // on g is unaffected.
            g.translate(x, y);
            ((Graphics2D) g).rotate(ROTATION_ANGLE);
            g.drawString(text, 5, -descent);
            ((Graphics2D) g).rotate(-ROTATION_ANGLE);
            g.translate(-x, -y);
         }
      }

      // Restores the full text and its metrics so getIconWidth and getIconHeight keep reporting
      // the untruncated size.
      if (text != oldText) {
         text = oldText;
         computeMetrics();
      }
   }

   @Override
   public int getIconWidth()
   {
      return width;
   }

   @Override
   public int getIconHeight()
   {
      return height;
   }

   /**
    * Any CJK ideograph or kana forces MODE_MULTILINE; otherwise the request is kept if it shares a
    * bit with the allowed flags, else RTL text gets 2 (rotated up) and other text 4 (rotated
    * down). A request of 0 for Latin text gives 0 & 7 = 0, so 4; MODE_HORIZONTAL is never
    * returned.
    */
   public static int resolveMode(String text, int mode)
   {
      boolean cjk = false;
      boolean rtl = false;
      int len = text.length();
      char[] cb = new char[len];
      text.getChars(0, len, cb, 0);

      for (int i = 0; i < len; i++) {
         char c = cb[i];

         // CJK ideographs
         if ((c >= '\u4e00' && c <= '\u9fff') || (c >= '\u3400' && c <= '\u4dff')
            || (c >= '\uf900' && c <= '\ufaff')) {
            cjk = true;
         }

         // kana
         if ((c >= '\u3040' && c <= '\u309f') || (c >= '\u30a0' && c <= '\u30ff')) {
            cjk = true;
         }

         // rtl scripts
         if ((c >= '\u0590' && c <= '\u05ff') || // hebrew
            (c >= '\u0600' && c <= '\u06ff') || // arabic
            (c >= '\u0700' && c <= '\u074f')) //   syriac
         {
            rtl = true;
         }
      }

      if (cjk) {
         return TextIcon.MODE_MULTILINE;
      }

      int flags = rtl ? FLAG_RTL_MIX : FLAG_ANY;

      if ((mode & flags) > 0) {
         return mode;
      }

      return rtl ? FLAG_RTL : FLAG_LATIN;
   }
}
