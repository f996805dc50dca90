/*
 * Panel that shows the JVM's initial and maximum heap sizes in megabytes inside an icon-titled
 * panel, followed by a button wired to a JavaLaunchListener. The constructor builds the layout
 * first and then calls updateValues, which reads both sizes from the platform MemoryMXBean and
 * writes them, formatted with digit grouping, into the two value labels. Package-level static
 * accessors expose the two readers and the logger to other classes in the package. All captions,
 * resource names and the logger are set once by the static initializer.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.ui.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.management.ManagementFactory;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class MemoryPanel extends JPanel {
   private static final String titleText;
   private static final String memoryHeading;
   private static final String initLabelText;
   private static final String maxLabelText;
   private static final String unitLabelText;
   private static final String collectButtonText;
   private static final Logger logger;
   private static final ThemeMetrics spacing;
   /**
    * Width passed to ComponentFactory.createTextArea for wrapping the heading text.
    */
   private int wrapWidth;
   /**
    * The two value labels are created in createMemoryPanel with an initial text and are
    * overwritten by updateValues; they stay null until buildLayout has run.
    */
   private JLabel initValueLabel;
   private JLabel maxValueLabel;
   private static final String[] lookupStrings;

   public MemoryPanel(int wrapWidth) {
      this.wrapWidth = wrapWidth;
      // Order matters: updateValues writes into labels that buildLayout creates, so swapping these
      // calls would fail on null labels.
      this.buildLayout();
      this.updateValues();
   }

   private void buildLayout() {
      // Two rows: the titled memory panel on top, stretched across (fill 2 is HORIZONTAL, anchor
      // 18 is NORTHWEST), and a glue row with weighty 1 and fill 1 (BOTH) that takes the spare
      // height, keeping the content at the top.
      this.setLayout(new GridBagLayout());
      this.setBorder(new EmptyBorder(spacing.getFrameInsets()));
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 0.0D;
      gridBagConstraints.fill = 2;
      gridBagConstraints.anchor = 18;
      JPanel memoryPanel = this.createMemoryPanel();
      IconTitledPanel iconTitlePanel = new IconTitledPanel(titleText, QResourceManager.getInstance().getImage(lookupStrings[3]), memoryPanel);
      this.add(iconTitlePanel, gridBagConstraints);
      ++gridBagConstraints.gridy;
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 1.0D;
      gridBagConstraints.fill = 1;
      this.add(Box.createGlue(), gridBagConstraints);
   }

   private JPanel createMemoryPanel() {
      // Grid of four columns: a heading spanning all of them, then two rows of caption,
      // right-aligned value (anchor 13 is EAST) and unit (anchor 17 is WEST), then the button
      // spanning four columns at EAST.
      JPanel result = new JPanel(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.fill = 2;
      gridBagConstraints.anchor = 17;
      gridBagConstraints.gridwidth = 4;
      JComponent introText = ComponentFactory.createTextArea(memoryHeading, this.wrapWidth);
      result.add(introText, gridBagConstraints);
      ++gridBagConstraints.gridy;
      gridBagConstraints.weightx = 0.0D;
      gridBagConstraints.gridwidth = 1;
      // fill 0 (NONE) keeps each caption, value and unit label at its preferred size instead of
      // stretching it across its cell.
      gridBagConstraints.fill = 0;
      gridBagConstraints.insets.top = spacing.getTitleSpacing().height;
      JLabel initHeapLabel = new JLabel(initLabelText);
      result.add(initHeapLabel, gridBagConstraints);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets.left = spacing.getTitleSpacing().width;
      gridBagConstraints.anchor = 13;
      this.initValueLabel = new JLabel(lookupStrings[0]);
      result.add(this.initValueLabel, gridBagConstraints);
      gridBagConstraints.gridx = 2;
      gridBagConstraints.anchor = 17;
      gridBagConstraints.insets.left = spacing.getCheckBoxSpacing().width;
      JLabel initUnitLabel = new JLabel(unitLabelText);
      result.add(initUnitLabel, gridBagConstraints);
      gridBagConstraints.gridx = 0;
      ++gridBagConstraints.gridy;
      // The left inset is reset to 0 so the second caption lines up with the first instead of
      // inheriting the unit label's gap.
      gridBagConstraints.insets.left = 0;
      gridBagConstraints.insets.top = spacing.getCheckBoxSpacing().height;
      JLabel maxHeapLabel = new JLabel(maxLabelText);
      result.add(maxHeapLabel, gridBagConstraints);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets.left = spacing.getTitleSpacing().width;
      gridBagConstraints.anchor = 13;
      this.maxValueLabel = new JLabel(lookupStrings[1]);
      result.add(this.maxValueLabel, gridBagConstraints);
      gridBagConstraints.gridx = 2;
      gridBagConstraints.anchor = 17;
      gridBagConstraints.insets.left = spacing.getCheckBoxSpacing().width;
      JLabel maxUnitLabel = new JLabel(unitLabelText);
      result.add(maxUnitLabel, gridBagConstraints);
      ++gridBagConstraints.gridy;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.anchor = 13;
      gridBagConstraints.insets.left = 0;
      gridBagConstraints.insets.top = spacing.getSmallSeparatorSize().height;
      gridBagConstraints.fill = 0;
      gridBagConstraints.gridwidth = 4;
      JButton collectButton = new JButton(collectButtonText);
      // The button gets its icon only when QSystemUtilities reports Irix; elsewhere it shows text
      // alone.
      if(QSystemUtilities.isIrix()) {
         collectButton.setIcon(QResourceManager.getInstance().getImage(lookupStrings[2]));
      }

      collectButton.addActionListener(new JavaLaunchListener(this));
      result.add(collectButton, gridBagConstraints);
      return result;
   }

   public void updateValues() {

      // getInstance uses the default locale, so with grouping a value of 4096 shows as "4,096"
      // under an English locale.
      NumberFormat format = NumberFormat.getInstance();
      format.setGroupingUsed(true);

      int initHeap = this.readInitHeapMb();
      int maxHeap = this.readMaxHeapMb();
      this.initValueLabel.setText(format.format(initHeap));
      this.maxValueLabel.setText(format.format(maxHeap));
   }

   /**
    * Has no body: the panel holds only values it reads itself, so there is nothing to commit.
    */
   public void finishEditing() {
   }

   private int readInitHeapMb() {

      long bytes = ManagementFactory.getMemoryMXBean()
              .getHeapMemoryUsage().getInit();
      int mb = (int) (bytes / 1048576L);
      return mb;
   }

   private int readMaxHeapMb() {

      long bytes = ManagementFactory.getMemoryMXBean()
              .getHeapMemoryUsage().getMax();
      int mb = (int) (bytes / 1048576L);
      return mb;
   }

   /**
    * Package-level bridges to the private readers, so classes such as listeners in this package
    * can read the same figures.
    */
   static int getInitHeapMb(MemoryPanel panel) {
      return panel.readInitHeapMb();
   }

   static int getMaxHeapMb(MemoryPanel panel) {
      return panel.readMaxHeapMb();
   }

   static Logger getLogger() {
      return logger;
   }

   // Prepares an encoded string constant for decodeXor.
   private static char[] toXorChars(final String str) {
      final char[] chars = str.toCharArray();
      // A one-character string gets an extra XOR with the last key value before decodeXor applies
      // its own key.
      if(chars.length == 1) {
         chars[0] ^= 120;
      }
      return chars;
   }

   // Decodes an encoded string constant with a repeating five-value XOR key.
   private static String decodeXor(final char[] chars) {
      final int len = chars.length;
      for(int i = 0; i<len; i++) {
         final char c = chars[i];
         final int xor;
         // The key depends on the position modulo 5, so positions 0, 5, 10 and so on share the
         // first value.
         switch(i%5) {
            case 0: xor = 10; break;
            case 1: xor = 27; break;
            case 2: xor = 47; break;
            case 3: xor = 111; break;
            default: xor = 120; break;
         }
         chars[i] = (char)(c ^ xor);
      }
      // intern returns the pooled instance, so equal decoded constants are one shared String.
      return new String(chars).intern();
   }

   static {
      // lookupStrings index 0 and index 1 are the initial texts of the two value labels, index 2
      // is the Irix button icon name and index 3 is the title icon name. spacing is assigned here,
      // before any constructor runs, so buildLayout can use it.
      String[] strings = new String[4];
      strings[0] = decodeXor(toXorChars(""));
      strings[1] = decodeXor(toXorChars(""));
      strings[2] = decodeXor(toXorChars(""));
      strings[3] = decodeXor(toXorChars(""));
      lookupStrings = strings;
      QResourceManager manager = QResourceManager.getInstance();
      titleText = manager.getString(decodeXor(toXorChars("")));
      manager = QResourceManager.getInstance();
      memoryHeading = manager.getString(decodeXor(toXorChars("")));
      manager = QResourceManager.getInstance();
      initLabelText = manager.getString(decodeXor(toXorChars("")));
      manager = QResourceManager.getInstance();
      maxLabelText = manager.getString(decodeXor(toXorChars("")));
      manager = QResourceManager.getInstance();
      unitLabelText = manager.getString(decodeXor(toXorChars("")));
      manager = QResourceManager.getInstance();
      collectButtonText = manager.getString(decodeXor(toXorChars("")));
      logger = LoggerFactory.getLogger(decodeXor(toXorChars("")));
      spacing = ThemeMetrics.getInstance();
   }
}
