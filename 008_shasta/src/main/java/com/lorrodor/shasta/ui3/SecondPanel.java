/*
 * Presents four mutually exclusive quality choices as radio buttons, each followed by an indented
 * summary, plus a checkbox that turns the first three into their stereo counterparts. currentMode
 * combines the selected radio and the checkbox into one AudioQuality, which update stores as the
 * document's layout, and load goes the other way through applyMode. Clicking any radio runs
 * actionPerformed, which disables the checkbox while the off choice is selected. The third choice
 * starts selected.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Document2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Represents UI screen where one option from four can be selected.
 */
public class SecondPanel extends JPanel implements ItemBinding, ActionListener {

  /**
   * Logger that currentMode writes its chosen mode to at debug level.
   */
  static final Logger log = LogManager.getLogger(xorDecode(toXorChars("")));

  private static String groupTitle ;
  private static String checkLabel ;

  static {
    // Both labels are looked up once from the shared resource manager during class loading.
    groupTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    checkLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  }

  private final static ThemeMetrics metrics = ThemeMetrics.getInstance();

  /**
   * All four radios join one ButtonGroup, so selecting one deselects the others.
   */
  private JRadioButton firstRadio;
  private JRadioButton secondRadio;
  private JRadioButton thirdRadio;
  private JRadioButton noneRadio;

  /**
   * When ticked, the selected tier maps to its stereo mode; currentMode ignores it when the off
   * radio is chosen.
   */
  private JCheckBox flagCheckBox;

  public SecondPanel(int width) {
    super();
    ButtonGroup group = new ButtonGroup();
    setLayout(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;

    add(ComponentFactory.createTextArea(groupTitle, width), g);

    g.gridy++;
    g.weightx = 0;
    g.fill = GridBagConstraints.NONE;
    // The first radio gets a small separator above it to set it apart from the heading text.
    g.insets = new Insets(ThemeMetrics.getInstance().getSmallSeparatorSize().height, 0, 0, 0);
    firstRadio = new JRadioButton(AudioQuality.HIGH_MONO.getTitle());
    firstRadio.addActionListener(this);
    group.add(firstRadio);
    add(firstRadio, g);

    g.gridy++;
    g.weightx = 1;
    g.insets.top = 0;
    // Each summary is indented by the radio button width and fills the row horizontally.
    g.insets.left = metrics.getRadioButtonWidth();
    g.fill = GridBagConstraints.HORIZONTAL;
    add(ComponentFactory.createTextArea(AudioQuality.HIGH_MONO.getSummary(), width), g);

    g.gridy++;
    g.weightx = 0;
    g.fill = GridBagConstraints.NONE;
    // Each later radio gets the vertical gap plus 5 pixels above it, separating it from the
    // previous summary.
    g.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    g.insets.left = 0;
    secondRadio = new JRadioButton(AudioQuality.MID_MONO.getTitle());
    secondRadio.addActionListener(this);
    group.add(secondRadio);
    add(secondRadio, g);

    g.gridy++;
    g.weightx = 1;
    g.insets.top = 0;
    g.insets.left = metrics.getRadioButtonWidth();
    g.fill = GridBagConstraints.HORIZONTAL;
    add(ComponentFactory.createTextArea(AudioQuality.MID_MONO.getSummary(), width), g);

    g.gridy++;
    g.weightx = 0;
    g.fill = GridBagConstraints.NONE;
    g.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    g.insets.left = 0;
    thirdRadio = new JRadioButton(AudioQuality.LOW_MONO.getTitle());
    thirdRadio.addActionListener(this);
    group.add(thirdRadio);
    add(thirdRadio, g);
    // The default choice, in place until load applies a document's layout.
    thirdRadio.setSelected(true);

    g.gridy++;
    g.weightx = 1;
    g.insets.top = 0;
    g.insets.left = metrics.getRadioButtonWidth();
    g.fill = GridBagConstraints.HORIZONTAL;
    add(ComponentFactory.createTextArea(AudioQuality.LOW_MONO.getSummary(), width), g);

    g.gridy++;
    g.weightx = 0;
    g.fill = GridBagConstraints.NONE;
    g.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    g.insets.left = 0;
    noneRadio = new JRadioButton(AudioQuality.OFF.getTitle());
    noneRadio.addActionListener(this);
    group.add(noneRadio);
    add(noneRadio, g);

    g.gridy++;
    g.weightx = 1;
    g.insets.top = 0;
    g.insets.left = metrics.getRadioButtonWidth();
    g.fill = GridBagConstraints.HORIZONTAL;
    add(ComponentFactory.createTextArea(AudioQuality.OFF.getSummary(), width), g);

    g.gridy++;
    g.weightx = 0;
    g.fill = GridBagConstraints.NONE;
    g.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    g.insets.left = 0;
    flagCheckBox = new JCheckBox(checkLabel);
    add(flagCheckBox, g);

    g.gridy++;
    g.weightx = 1;
    g.weighty = 1;
    g.fill = GridBagConstraints.BOTH;
    // Glue with weighty 1 absorbs spare height so the controls stay at the top.
    add(Box.createGlue(), g);
  }

  /**
   * Starts from OFF and keeps it unless one of the first three radios is selected; then the
   * checkbox picks stereo or mono, so the second radio with the box ticked gives MID_STEREO.
   */
  private AudioQuality currentMode() {
    AudioQuality result = AudioQuality.OFF;
    if (firstRadio.isSelected()) {
      result = flagCheckBox.isSelected() ? AudioQuality.HIGH_STEREO : AudioQuality.HIGH_MONO;
    } else if (secondRadio.isSelected()) {
      result = flagCheckBox.isSelected() ? AudioQuality.MID_STEREO : AudioQuality.MID_MONO;
    } else if (thirdRadio.isSelected()) {
      result = flagCheckBox.isSelected() ? AudioQuality.LOW_STEREO : AudioQuality.LOW_MONO;
    }

    log.debug(xorDecode(toXorChars("")) + result);
    return result;
  }

  /**
   * Selects the radio for the mode's tier and ticks the checkbox only for the three stereo modes;
   * OFF selects the off radio and disables the checkbox, and a value matching no branch changes no
   * radio but still clears the box.
   */
  private void applyMode(AudioQuality mode) {
    if (mode == AudioQuality.HIGH_MONO || mode == AudioQuality.HIGH_STEREO) {
      firstRadio.setSelected(true);
      flagCheckBox.setSelected(mode == AudioQuality.HIGH_STEREO
        || mode == AudioQuality.MID_STEREO || mode == AudioQuality.LOW_STEREO);
    } else if (mode == AudioQuality.MID_MONO || mode == AudioQuality.MID_STEREO) {
      secondRadio.setSelected(true);
      flagCheckBox.setSelected(mode == AudioQuality.HIGH_STEREO
        || mode == AudioQuality.MID_STEREO || mode == AudioQuality.LOW_STEREO);
    } else if (mode == AudioQuality.LOW_MONO || mode == AudioQuality.LOW_STEREO) {
      thirdRadio.setSelected(true);
      flagCheckBox.setSelected(mode == AudioQuality.HIGH_STEREO
        || mode == AudioQuality.MID_STEREO || mode == AudioQuality.LOW_STEREO);
    } else if (mode == AudioQuality.OFF) {
      noneRadio.setSelected(true);
      flagCheckBox.setEnabled(false);
    }
    // Runs after every branch, so OFF also ends with the checkbox unticked.
    flagCheckBox.setSelected(mode == AudioQuality.HIGH_STEREO
      || mode == AudioQuality.MID_STEREO || mode == AudioQuality.LOW_STEREO);
  }

  @Override
  public void setDocument(Document2 document) {

  }

  /**
   * The document's layout value becomes the radio and checkbox state through applyMode.
   */
  @Override
  public void load(Document2 document) {
    applyMode(document.getLayout());
  }

  /**
   * The current radio and checkbox combination is stored back as the document's layout.
   */
  @Override
  public void update(Document2 document) {
    document.setLayout(currentMode());
  }

  /**
   * Any combination is accepted, so this page never reports invalid input.
   */
  @Override
  public boolean isValid(Document2 document) {
    return true;
  }

  @Override
  public void finish(Document2 document) {

  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Runs on every radio click; the checkbox is enabled exactly when the off radio is not
    // selected, and the panel is then invalidated and repainted.
    flagCheckBox.setEnabled(!noneRadio.isSelected());
    invalidate();
    repaint();
  }

  /**
   * Copies the text into a new char array; a one-character text is also XORed here with the key
   * xorDecode uses at index 4.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 59);
    }
    return chars;
  }

  /**
   * XORs each char in place with one of five keys cycling by index modulo 5, then interns the
   * result so equal strings share one instance.
   */
  private static String xorDecode(char[] chars) {
    char[] buf = chars;
    for (int i = 0, sz = buf.length; i < sz; i++) {
      char ch = buf[i];
      int key = 0;
      switch (i % 5) {
        case 0:
          key = 84;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 59;
      }
      buf[i] = (char) (ch ^ key);
    }
    return new String(buf).intern();
  }
}
