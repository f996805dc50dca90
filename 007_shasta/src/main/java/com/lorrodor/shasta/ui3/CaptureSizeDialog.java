/*
 * Modal dialog that asks the user to pick one of two or three capture sizes, plus a display mode
 * from one of two ModeSelectPanel choosers. Each size appears as a radio button with a
 * width-by-height label and an indented note. updateVisibility shows only the chooser paired with
 * the selected size. accept() calls super.accept() only when no display mode other than NONE is
 * chosen or the size meets its minimum. The texts shown depend on the CaptureMode and on whether
 * RichTextDialog.flags is nonzero.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui4.CaptureMode;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CaptureSizeDialog extends TwoButtonDialog2 {
  /**
   * Each text is fetched from QResourceManager once, when the class loads, after its key passes
   * through scrambleChars and then unscrambleString.
   */
  private static final String dialogTitle=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String captureHintA=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String captureHintB=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String captureNoteA=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String captureNoteB=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String fixedHint=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String fixedNote=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String optionNoteA=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String optionNoteB=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String borderTitle=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String firstOptionLabel=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String captureOptionLabel=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String secondOptionLabel=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String thirdOptionLabel=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String firstBorderTitle=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String secondBorderTitle=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  private static final String thirdBorderTitle=QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
  /**
   * thirdSize may be null, which leaves the third option out of the panel; minFirstSize and
   * minSecondSize pair with firstSize and secondSize in accept().
   */
  private Dimension firstSize;
  private Dimension secondSize;
  private Dimension thirdSize;
  private Dimension minSecondSize;
  private Dimension minFirstSize;
  private CaptureMode mode;
  private JRadioButton firstRadio;
  private JRadioButton secondRadio;
  private JRadioButton thirdRadio;
  /**
   * firstPanel is the chooser shown when the second size is selected, and secondPanel the one
   * shown for the first size; accept() reads them the same crossed way.
   */
  private ModeSelectPanel firstPanel;
  private ModeSelectPanel secondPanel;
  private static final int LABEL_WIDTH=235;
  /**
   * formats[0] is the key of the too-small message in accept(); formats[1] is placed between width
   * and height in each size label.
   */
  private static final String[] formats
      =new String[] { unscrambleString(scrambleChars("")),
                      unscrambleString(scrambleChars("")) };
  
  public CaptureSizeDialog(Frame owner, Dimension firstSize,
                           Dimension secondSize, Dimension thirdSize,
                           Dimension minSecondSize, Dimension minFirstSize,
                           CaptureMode mode) {
    super(owner, dialogTitle, true, false);
    this.secondSize=secondSize;
    this.firstSize=firstSize;
    this.thirdSize=thirdSize;
    this.minFirstSize=minFirstSize;
    this.minSecondSize=minSecondSize;
    this.mode=mode;
    // Fields are set first because the layout code reads mode and the sizes; updateVisibility()
    // comes last since it dereferences the radio buttons and panels that createOptionsPanel and
    // createMainComponent assign.
    layoutComponents();
    updateVisibility();
  }
  
  public DisplayMode getFirstValue() {
    return firstPanel.getSelectedType();
  }
  
  public DisplayMode getSecondValue() {
    return secondPanel.getSelectedType();
  }
  
  /**
   * The third option counts as choosing both sizes, so this method and isSecondChosen both return
   * true for it.
   */
  public boolean isFirstChosen() {
    return firstRadio.isSelected() || thirdRadio.isSelected();
  }
  
  public boolean isSecondChosen() {
    return secondRadio.isSelected() || thirdRadio.isSelected();
  }
  
  @Override
  protected JComponent createMainComponent() {
    boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;
    JPanel mainPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    // fill 2 is HORIZONTAL and anchor 18 NORTHWEST; the width 235 equals LABEL_WIDTH. Reusing one
    // constraints object works because GridBagLayout copies the constraints on each add.
    c.fill = 2;
    c.anchor = 18;
    if (mode == CaptureMode.CAPTURE) {
      mainPanel.add(ComponentFactory.createTextArea(captureHintA, 235), c);
      if (debug)
        mainPanel.add(ComponentFactory.createTextArea(fixedHint, 235), c);
    } else
      mainPanel.add(ComponentFactory.createTextArea(fixedHint, 235), c);
    c.gridy++;
    c.insets.top = ThemeMetrics.getInstance().getLargeGap();
    mainPanel.add(createOptionsPanel(), c);
    c.gridy++;
    firstPanel = new ModeSelectPanel();
    firstPanel.setSelectedType(DisplayMode.NONE);
    firstPanel.setBorder(ComponentFactory
                             .createTitledBorder(firstBorderTitle));
    // gridy advances twice for each panel, so the components land in rows 0, 1, 3 and 5;
    // GridBagLayout gives the empty rows no height.
    c.gridy++;
    c.insets.top = ThemeMetrics.getInstance().getLargeGap();
    mainPanel.add(firstPanel, c);
    c.insets.top = ThemeMetrics.getInstance().getTitleGap();
    c.gridy++;
    secondPanel = new ModeSelectPanel();
    secondPanel.setSelectedType(DisplayMode.NONE);
    if (mode == CaptureMode.CAPTURE) {
      secondPanel.setBorder(ComponentFactory
                                .createTitledBorder(secondBorderTitle));
      if (debug) secondPanel.setBorder(ComponentFactory
                                           .createTitledBorder(thirdBorderTitle));
    } else {
      secondPanel.setBorder(ComponentFactory
                                .createTitledBorder(thirdBorderTitle));
    }
    c.gridy++;
    c.insets.top = ThemeMetrics.getInstance().getTitleGap();
    mainPanel.add(secondPanel, c);
    return mainPanel;
  }
  
  private Component createOptionsPanel() {
    boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;
    JPanel optionsPanel = new JPanel(new GridBagLayout());
    optionsPanel.setBorder(ComponentFactory.createTitledBorder(borderTitle));
    firstRadio = new JRadioButton(firstOptionLabel);
    firstRadio.addActionListener(new ButtonActionListener(this));
    // In CAPTURE mode with nonzero flags, the captureOptionLabel button is replaced before it gets
    // a listener, so secondRadio shows secondOptionLabel.
    if (mode == CaptureMode.CAPTURE) {
      secondRadio = new JRadioButton(captureOptionLabel);
      if (debug) secondRadio = new JRadioButton(secondOptionLabel);
    } else
      secondRadio = new JRadioButton(secondOptionLabel);
    secondRadio.addActionListener(new ActionForwarder(this));
    thirdRadio = new JRadioButton(thirdOptionLabel);
    thirdRadio.addActionListener(new CaptureSizeActionListener(this));
    // The ButtonGroup makes the three options exclusive; the first is preselected, so the
    // constructor's updateVisibility initially shows only secondPanel.
    ButtonGroup group = new ButtonGroup();
    group.add(firstRadio);
    group.add(secondRadio);
    group.add(thirdRadio);
    firstRadio.setSelected(true);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.fill = 2;
    c.anchor = 17;
    optionsPanel.add(firstRadio, c);
    c.gridx = 1;
    c.weightx = 1.0;
    c.insets.left = ThemeMetrics.getInstance().getLineGap();
    // The label is built by concatenation: an 800 by 600 size gives 800, then formats[1], then
    // 600.
    optionsPanel.add(new JLabel((firstSize.width + formats[1]
                                 + firstSize.height)),
                     c);
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 2;
    // Note rows span both columns, and the fixed left inset of 20 indents them under their radio
    // button.
    c.insets.left = 20;
    if (mode == CaptureMode.CAPTURE) {
      optionsPanel.add(new JLabel(captureNoteA), c);
      if (debug) optionsPanel.add(new JLabel(optionNoteA), c);
    } else
      optionsPanel.add(new JLabel(optionNoteA), c);
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.weightx = 0.0;
    // insets.top is set to the title gap for each option row and reset to 0 for its note, because
    // c carries values over from row to row.
    c.insets.top = ThemeMetrics.getInstance().getTitleGap();
    c.insets.left = 0;
    optionsPanel.add(secondRadio, c);
    c.gridx = 1;
    c.weightx = 1.0;
    c.insets.left = ThemeMetrics.getInstance().getLineGap();
    optionsPanel.add(new JLabel((secondSize.width + formats[1]
                                 + secondSize.height)),
                     c);
    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 2;
    c.insets.top = 0;
    c.insets.left = 20;
    if (mode != CaptureMode.CAPTURE)
      optionsPanel.add(new JLabel(fixedNote), c);
    else {
      optionsPanel.add(new JLabel(captureHintB), c);
      if (debug) optionsPanel.add(new JLabel(fixedNote), c);
    }
    // Without a third size, thirdRadio stays in the ButtonGroup but is never added to the panel,
    // so it is not shown.
    if (thirdSize != null) {
      c.gridx = 0;
      c.gridy++;
      c.gridwidth = 1;
      c.weightx = 0.0;
      c.insets.top = ThemeMetrics.getInstance().getTitleGap();
      c.insets.left = 0;
      optionsPanel.add(thirdRadio, c);
      c.gridx = 1;
      c.weightx = 1.0;
      c.insets.left = ThemeMetrics.getInstance().getLineGap();
      optionsPanel.add(new JLabel((thirdSize.width + formats[1]
                                   + thirdSize.height)),
                       c);
      c.gridx = 0;
      c.gridy++;
      c.gridwidth = 2;
      c.insets.top = 0;
      c.insets.left = 20;
      if (mode == CaptureMode.CAPTURE) {
        optionsPanel.add(new JLabel(captureNoteB), c);
        if (debug) optionsPanel.add(new JLabel(optionNoteB), c);
      } else
        optionsPanel.add(new JLabel(optionNoteB), c);
    }
    return optionsPanel;
  }
  
  /**
   * The local mode shadows the CaptureMode field and holds the DisplayMode from the chooser paired
   * with the selected size. With the third option selected, all three locals stay null and the
   * dialog accepts without a size check.
   */
  @Override
  public void accept() {
    Dimension selected = null;
    Dimension minSize = null;
    DisplayMode mode = null;
    if (firstRadio.isSelected()) {
      selected = firstSize;
      minSize = minFirstSize;
      mode = secondPanel.getSelectedType();
    } else if (secondRadio.isSelected()) {
      selected = secondSize;
      minSize = minSecondSize;
      mode = firstPanel.getSelectedType();
    }
    // Example: a 300 by 200 size against a 400 by 150 minimum fails on width, so the message is
    // formatted with 400 and 150 and the dialog stays open.
    if ((mode == null || mode == DisplayMode.NONE)
        || !(selected.width < minSize.width
             || selected.height < minSize.height))
      super.accept();
    else {
      String msg = (QResourceManager.getInstance().getFormattedString
                    (formats[0],
                     new Object[] {
                         Integer.valueOf(minSize.width),
                         Integer.valueOf(minSize.height)
                     }));
      Dialogs.showInfo(msg, this);
    }
  }
  
  /**
   * A selected second radio shows only firstPanel, a selected first radio shows only secondPanel,
   * and otherwise both are shown. A nonzero flags value keeps both visible. pack() then refits the
   * dialog to the new set of visible panels.
   */
  private void updateVisibility() {
    boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;
    if (secondRadio.isSelected()) {
      secondPanel.setVisible(false);
      firstPanel.setVisible(true);
      if (debug) secondPanel.setVisible(true);
      if (debug) firstPanel.setVisible(true);
    } else if (firstRadio.isSelected()) {
      secondPanel.setVisible(true);
      firstPanel.setVisible(false);
      if (debug) secondPanel.setVisible(true);
      if (debug) firstPanel.setVisible(true);
    } else {
      secondPanel.setVisible(true);
      firstPanel.setVisible(true);
    }
    pack();
  }
  
  /**
   * Package-level static entry that lets other classes in the package re-run the private
   * updateVisibility.
   */
  static void refreshLayout(CaptureSizeDialog csd) {
    csd.updateVisibility();
  }
  
  private static char[] scrambleChars(String str) {
    char[] chars;
    // Only a one-character string is changed, by XOR with 40; empty and longer strings pass
    // through unchanged.
    if ((chars = str.toCharArray()).length == 1) {
      chars[0] = (char) (chars[0] ^ 40);
    }
    return chars;
  }
  
  private static String unscrambleString(char[] str) {
    char[] chars = str;
    // Each char is XORed in place with a key chosen by j % 5: 40, 120, 89, 23, 40 for remainders 0
    // to 4. A single character therefore gets 40 again here and comes back unchanged.
    for (int j = 0; j < chars.length; j++) {
      char[] cs = chars;
      int i = j;
      int value = cs[i];
      value ^= (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 40
                                                                 : 23
                                         : 89 : 120 : 40);
      cs[i] = (char) value;
    }
    return new String(chars).intern();
  }
}
