/*
 * Builds a tooltip for a ViewletFileItem: a thumbnail across the top, then a left column of eight
 * captions from the resource manager and a right column of eight values taken from the item. One
 * GridBagConstraints object is reused throughout, so each step adjusts only what differs from the
 * previous cell. The static block resolves the captions, background key, usage format and the
 * shared date and number formats once for all tooltips. updateUI installs no UI delegate, and
 * paintComponent fills the whole area with the background colour.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.util.FileUtils;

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

public class ViewletToolTip extends JToolTip {
   private static final String nameLabelText;
   private static final String typeLabelText;
   private static final String sizeLabelText;
   private static final String pagesLabelText;
   private static final String authorLabelText;
   private static final String versionLabelText;
   private static final String dateLabelText;
   private static final String updatedLabelText;
   private static final String usageFormat;
   private static final DateFormat dateFormat;
   private static final NumberFormat numberFormat;
   private static final String decodeKey;

   public ViewletToolTip(final ViewletFileItem file) {
      super();
      final boolean abort = StartPanel.abortFlag;
      this.setBorder(new CompoundBorder(LineBorder
         .createBlackLineBorder(), new EmptyBorder(10, 10, 10, 10)));
      this.setOpaque(true);
      // The colour comes from UIManager under a key unmasked at class load, and UIManager.getColor
      // returns null when the key is absent.
      this.setBackground(UIManager.getColor(ViewletToolTip.decodeKey));
      this.setLayout(new GridBagLayout());
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // The thumbnail spans both columns (gridwidth 2), and anchor 11 (NORTH) centres it at the
      // top.
      constraints.gridwidth = 2;
      constraints.anchor = 11;
      final JLabel thumbLabel = new JLabel(file.getIcon());
      thumbLabel.setBorder(LineBorder.createBlackLineBorder());
      this.add(thumbLabel, constraints);
      // From here on, anchor 18 (NORTHWEST) left-aligns every caption and value.
      constraints.anchor = 18;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      // Only the first text row gets a top gap of 6 to separate it from the thumbnail; later rows
      // reset the gap to 0.
      constraints.insets.top = 6;
      this.add(new JLabel(ViewletToolTip.nameLabelText), constraints);
      ++constraints.gridy;
      constraints.insets.top = 0;
      this.add(new JLabel(ViewletToolTip.typeLabelText), constraints);
      ++constraints.gridy;
      this.add(new JLabel(ViewletToolTip.sizeLabelText), constraints);
      ++constraints.gridy;
      this.add(new JLabel(ViewletToolTip.pagesLabelText),
         constraints);
      ++constraints.gridy;
      this.add(new JLabel(ViewletToolTip.authorLabelText),
         constraints);
      ++constraints.gridy;
      this.add(new JLabel(ViewletToolTip.versionLabelText),
         constraints);
      ++constraints.gridy;
      this.add(new JLabel(ViewletToolTip.dateLabelText), constraints);
      ++constraints.gridy;
      this.add(new JLabel(ViewletToolTip.updatedLabelText),
         constraints);
      // Values restart at row 1 in column 1, so the n-th value shares a row with the n-th caption;
      // the left inset of 4 spaces the two columns apart.
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.insets.top = 6;
      constraints.insets.left = 4;
      // A null file gives an empty cell instead of a dereference.
      this.add(new JLabel((file.getFile() == null) ? "" : file
         .getFile().getName()), constraints);
      ++constraints.gridy;
      constraints.insets.top = 0;
      this.add(new JLabel(FileUtils.getDisplayPath(file.getFile())),
         constraints);
      ++constraints.gridy;
      this.add(new JLabel((file.getAuthor() == null) ? "" : file
         .getAuthor()), constraints);
      ++constraints.gridy;
      // The int rating is shown as plain digits.
      this.add(new JLabel(Integer.toString(file.getRating())),
         constraints);
      ++constraints.gridy;
      // The size is formatted with grouping before it goes into the usage format; for example,
      // 1234567 becomes 1,234,567 in an English locale.
      this.add(
         new JLabel(QResourceManager.getInstance().getFormattedString(
            ViewletToolTip.usageFormat, ViewletToolTip.numberFormat
               .format(file.getSize()))), constraints);
      ++constraints.gridy;
      // Width and height are wrapped in a SizeValue, whose toString supplies the shown text.
      final SizeValue dims =
         new SizeValue(file.getWidth(), file.getHeight());
      this.add(new JLabel(dims.toString()), constraints);
      ++constraints.gridy;
      // Both dates use the SHORT date and time style, and a null date leaves its cell empty.
      this.add(new JLabel((file.getDate2() == null) ? ""
         : ViewletToolTip.dateFormat.format(file.getDate2())),
         constraints);
      ++constraints.gridy;
      this.add(new JLabel((file.getDate() == null) ? ""
         : ViewletToolTip.dateFormat.format(file.getDate())),
         constraints);
      if (abort) {
         final int n = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
         com.lorrodor.shasta.util.LoggerFactory.stopFlag = n + 1;
      }
   }

   protected void paintComponent(final Graphics g) {
      super.paintComponent(g);
      final Color oldColor = g.getColor();
      g.setColor(this.getBackground());
      // The fill comes after super.paintComponent, so it covers whatever that call drew; Swing
      // paints the child labels after this method, so they stay visible.
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      g.setColor(oldColor);
   }

   public void updateUI() {
      // Passing null leaves the tooltip without a UI delegate, so look-and-feel changes do not
      // restyle it.
      this.setUI(null);
   }

   static {
      // This runs once at class load, so every tooltip shares these strings, and the caption
      // lookups call QResourceManager at that point.
      decodeKey = decode(toChars(""));
      usageFormat = decode(toChars(""));
      nameLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      typeLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      sizeLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      pagesLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      authorLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      versionLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      dateLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      updatedLabelText =
         QResourceManager.getInstance().getString(decode(toChars("")));
      dateFormat =
         DateFormat.getDateTimeInstance(3, 3);
      numberFormat = NumberFormat.getNumberInstance();
      // Grouping separators and at most two fraction digits apply to every size shown.
      ViewletToolTip.numberFormat.setGroupingUsed(true);
      ViewletToolTip.numberFormat.setMaximumFractionDigits(2);
   }

   private static char[] toChars(final String s) {
      final char[] chars = s.toCharArray();
      // Only one-character input gets this extra mask; combined with key 22 in decode, 0x56 ^ 0x16
      // gives a net XOR of 0x40 on that character.
      if (chars.length == 1) {
         chars[0] ^= 0x56;
      }
      return chars;
   }

   // Strings are stored XOR-masked and unmasked on class load.
   private static String decode(final char[] chars) {
      // The key cycles 22, 115, 21, 77, 86 by position modulo 5, and the array from toChars is
      // changed in place before it becomes the returned string.
      for (int n = 0; n < chars.length; ++n) {
         final int key;
         switch (n % 5) {
            case 0:
               key = 22;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 21;
               break;
            case 3:
               key = 77;
               break;
            default:
               key = 86;
               break;
         }
         chars[n] ^= key;
      }
      return new String(chars).intern();
   }
}
