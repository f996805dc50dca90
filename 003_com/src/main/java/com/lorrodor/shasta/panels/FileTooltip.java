/*
 * Builds a tooltip that shows details of one file item in a two-column grid. The item's icon sits
 * centred on top, with seven captions on the left and the matching values on the right. Captions,
 * formats and the background colour key are resolved once in the static block and shared by every
 * tooltip. The item's values are read once in the constructor, so a later change to the item does
 * not update a tooltip that is already built. updateUI installs no UI delegate, so painting comes
 * from the background fill in paintComponent, the border and the child labels.
 */
package com.lorrodor.shasta.panels;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ToolTipUI;

public class FileTooltip extends JToolTip {
   public FileTooltip(ViewletFileItem node) {
      boolean debug = StartPage.debugFlag;
      // A black outline with 10 pixels of padding on every side.
      this.setBorder(new CompoundBorder(LineBorder.createBlackLineBorder(), new EmptyBorder(10, 10, 10, 10)));
      this.setOpaque(true);
      // UIManager.getColor returns null when the look and feel has no entry for the key.
      this.setBackground(UIManager.getColor(backgroundKey));
      this.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // gridwidth 2 makes the icon span both columns, and anchor 11 (NORTH) centres it at the top.
      constraints.gridwidth = 2;
      constraints.anchor = 11;
      JLabel titleLabel = new JLabel(node.getIcon());
      titleLabel.setBorder(LineBorder.createBlackLineBorder());
      this.add(titleLabel, constraints);
      // Anchor 18 (NORTHWEST) left-aligns every caption and every value that follows.
      constraints.anchor = 18;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      // Only the first caption row gets a 6 pixel gap below the icon, and later rows reset it to
      // 0.
      constraints.insets.top = 6;
      this.add(new JLabel(caption1), constraints);
      ++constraints.gridy;
      constraints.insets.top = 0;
      this.add(new JLabel(caption2), constraints);
      ++constraints.gridy;
      this.add(new JLabel(caption3), constraints);
      ++constraints.gridy;
      this.add(new JLabel(caption4), constraints);
      ++constraints.gridy;
      this.add(new JLabel(caption5), constraints);
      ++constraints.gridy;
      this.add(new JLabel(caption6), constraints);
      ++constraints.gridy;
      this.add(new JLabel(caption7), constraints);
      // Values start again at row 1 in column 1, so the value for caption N lands on row N. The
      // order of the values must match the order of the captions.
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.insets.top = 6;
      // A 4 pixel left gap keeps the values apart from the captions.
      constraints.insets.left = 4;
      // Null strings and null dates are shown as empty labels.
      this.add(new JLabel(node.getDescription() == null ? "" : node.getDescription()), constraints);
      ++constraints.gridy;
      constraints.insets.top = 0;
      this.add(new JLabel(node.getTitle3() == null ? "" : node.getTitle3()), constraints);
      ++constraints.gridy;
      this.add(new JLabel(Integer.toString(node.getRating())), constraints);
      ++constraints.gridy;
      // numberFormat groups digits and keeps at most two fraction digits, so 1234567 becomes
      // 1,234,567 in an English locale. The result is then put into the sizeFormat resource
      // pattern.
      this.add(new JLabel(QResourceManager.getInstance().getFormattedString(sizeFormat, numberFormat.format(node.getSize()))), constraints);
      ++constraints.gridy;
      // SizeInfo turns the item's width and height into the text for the dimensions row.
      SizeInfo sizeInfo = new SizeInfo(node.getWidth(), node.getHeight());
      this.add(new JLabel(sizeInfo.toString()), constraints);
      ++constraints.gridy;
      this.add(new JLabel(node.getDate2() == null ? "" : dateFormat.format(node.getDate2())), constraints);
      ++constraints.gridy;
      this.add(new JLabel(node.getDate() == null ? "" : dateFormat.format(node.getDate())), constraints);
      // When the debug flag is set, building each tooltip flips the shared Node.flag.
      if (debug) {
         Node.flag = !Node.flag;
      }

   }

   protected void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      // The current colour is saved and restored, so later painting with this Graphics keeps its
      // colour.
      Color previousColor = graphics.getColor();
      graphics.setColor(this.getBackground());
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(previousColor);
   }

   public void updateUI() {
      // With a null delegate, a change of look and feel cannot replace the custom border, layout
      // or colours.
      this.setUI((ToolTipUI)null);
   }

   private static final String caption1;
   private static final String caption2;
   private static final String caption3;
   private static final String caption4;
   private static final String caption5;
   private static final String caption6;
   private static final String caption7;
   private static final String sizeFormat;
   private static final DateFormat dateFormat;
   private static final NumberFormat numberFormat;
   private static final String backgroundKey;

   /**
    * A one-char input has its only char XORed with 70 here, and decode then XORs index 0 again
    * with 63, so both keys apply to it. Longer inputs pass through unchanged.
    */
   private static char[] prepare(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 70);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string with a repeating five-value key
   private static String decode(char[] chars) {
      // Works in place on the array that prepare returns, choosing the key value by index % 5.
      int length = chars.length;

      char c;
      for(int index = 0; length > index; ++index) {
         c = chars[index];
         switch(index % 5) {
         case 0:
            c = (char)(c ^ 63);
            break;
         case 1:
            c = (char)(c ^ 85);
            break;
         case 2:
            c = (char)(c ^ 13);
            break;
         case 3:
            c = (char)(c ^ 2);
            break;
         default:
            c = (char)(c ^ 70);
         }

         chars[index] = c;
      }

      return (new String(chars)).intern();
   }

   static {
      backgroundKey = decode(prepare(""));
      sizeFormat = decode(prepare(""));
      QResourceManager resources = QResourceManager.getInstance();
      caption1 = resources.getString(decode(prepare("")));
      resources = QResourceManager.getInstance();
      caption2 = resources.getString(decode(prepare("")));
      resources = QResourceManager.getInstance();
      caption3 = resources.getString(decode(prepare("")));
      resources = QResourceManager.getInstance();
      caption4 = resources.getString(decode(prepare("")));
      resources = QResourceManager.getInstance();
      caption5 = resources.getString(decode(prepare("")));
      resources = QResourceManager.getInstance();
      caption6 = resources.getString(decode(prepare("")));
      resources = QResourceManager.getInstance();
      caption7 = resources.getString(decode(prepare("")));
      // Style 3 is DateFormat.SHORT for both the date and the time.
      dateFormat = DateFormat.getDateTimeInstance(3, 3);
      numberFormat = NumberFormat.getNumberInstance();
      numberFormat.setGroupingUsed(true);
      numberFormat.setMaximumFractionDigits(2);
   }
}
