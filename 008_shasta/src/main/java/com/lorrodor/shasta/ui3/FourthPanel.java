/*
 * Builds a settings page of stacked titled sections (a decimal duration spinner, an integer count
 * spinner, an optional style combo, a decimal delay spinner and a checkbox) and moves their values
 * to and from a document's LayoutSettings. The constructor adds the sections from top to bottom,
 * and each builder stores its control in a field that load and update read later. load fills the
 * controls from the settings, dividing the stored width and max count by 1000 for the two decimal
 * spinners, and update writes them back, multiplying by 1000. The combo section exists only when
 * the application short name matches a fixed string, so both copy methods skip it while it is
 * null.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.LayoutSettings;
import com.lorrodor.shasta.view.Size;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Page which presents the duration, count, style, delay and option settings.
 */
public class FourthPanel extends JPanel implements ItemBinding {

  /**
   * Display strings looked up once from the shared resource manager in the static block below,
   * each with a key produced by xorDecode.
   */
  private final static String durationTitle;
  private final static String durationHeading;
  private final static String unitLabel;
  private final static String counsTitle;
  private final static String countHeading;
  private final static String countUnit;
  private final static String comboTitle;
  private final static String comboHeading;
  private final static String delayTitle;
  private final static String delayHeading;
  private final static String checkTitle;
  private final static String checkText;
  private final static String checkHeading;

  static {
    // Each key comes from xorDecode over a fresh array from toXorChars; the block runs during
    // class loading, so every string is set before any builder reads it.
    durationTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    durationHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    unitLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    counsTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    countHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    countUnit = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    comboTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    comboHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    delayTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    delayHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    checkTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    checkText = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    checkHeading = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  }

  /**
   * Shared theme metrics supplying the icon-width gap between each spinner and its unit label.
   */
  private final static ThemeMetrics metrics = ThemeMetrics.getInstance();

  /** Duration (width measured in seconds). */
  private JSpinner durationSpinner;
  /** Count (height). */
  private JSpinner countSpinner;
  /** Delay, shown in seconds. */
  private JSpinner delaySpinner;

  /**
   * Stays null when the constructor skips the combo section; load and update both test for that.
   */
  private JComboBox comboBox;
  private JCheckBox checkBox;

  /**
   * The width is handed to every section builder and from there to each heading text area.
   */
  public FourthPanel(int width) {
    super();
    setLayout(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;
    g.weighty = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.fill = GridBagConstraints.HORIZONTAL;
    // The bottom inset puts section spacing under every section; the same constraints object is
    // reused, so only gridy changes from row to row.
    g.insets = new Insets(0, 0, ThemeMetrics.getInstance().getSectionSpacing().height, 0);

    add(buildDurationPanel(width), g);
    g.gridy++;

    add(buildCountPanel(width), g);
    g.gridy++;

    // The combo section is added only when the configured short name equals a fixed decoded
    // string; otherwise comboBox stays null and the later sections each move up one row.
    if (AppConfig.getInstance().getShortName().equals(xorDecode(toXorChars("")))) {
      add(buildComboPanel(width), g);
      g.gridy++;
    }

    add(buildDelayPanel(width), g);
    g.gridy++;

    add(buildCheckPanel(width), g);
    g.gridy++;

    // A last glue cell with weighty 1 takes all spare height, so the sections stay packed at the
    // top instead of spreading apart.
    g.weightx = 1;
    g.weighty = 1;
    g.fill = GridBagConstraints.BOTH;
    add(Box.createVerticalGlue(), g);
  }

  /**
   * Lays out a heading row above a row of spinner, unit label and glue, wraps it in a titled
   * border, and assigns durationSpinner as a side effect.
   */
  private JComponent buildDurationPanel(int width) {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;

    g.fill = GridBagConstraints.HORIZONTAL;
    // The heading spans three columns to match the spinner, label and glue cells in the row below.
    g.gridwidth = 3;
    result.add(ComponentFactory.createTextArea(durationHeading, width), g);
    g.gridy++;

    // This mutates the Insets held by g; GridBagLayout clones the constraints on add, so
    // components already added keep their earlier insets.
    g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    g.fill = GridBagConstraints.NONE;
    g.weightx = 0;
    g.anchor = GridBagConstraints.WEST;
    g.gridwidth = 1;
    durationSpinner = ComponentFactory.createSpinner();
    // A Double model from 0 to 9999 in steps of 1, so getValue returns a Double, which update
    // casts to and which load must also supply.
    durationSpinner.setModel(new SpinnerNumberModel(
      // default value
      new Double(0),
      // min
      new Double(0),
      // max
      new Double(9999),
      // step
      new Double(1))
    );
    // The editor formats the value with the pattern in formats[0] and is sized to five columns.
    JSpinner.NumberEditor widthEditor = new JSpinner.NumberEditor(durationSpinner, formats[0]);
    widthEditor.getTextField().setColumns(5);
    durationSpinner.setEditor(widthEditor);
    result.add(durationSpinner, g);

    g.gridx++;
    // The icon width serves as the gap between the spinner and its unit label.
    g.insets.left = metrics.getIconSize().width;
    result.add(new JLabel(unitLabel), g);

    g.gridx++;
    g.insets.left = 0;
    // The glue column takes all spare width, keeping the spinner and label at the left edge.
    g.weightx = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    result.add(Box.createGlue(), g);

    result.setBorder(ComponentFactory.createTitledBorder(durationTitle));
    return result;
  }

  /**
   * Same layout as the duration section, but with an integer model and its own unit label; assigns
   * countSpinner.
   */
  private JComponent buildCountPanel(int width) {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;

    g.fill = GridBagConstraints.HORIZONTAL;
    g.gridwidth = 3;
    result.add(ComponentFactory.createTextArea(countHeading, width), g);
    g.gridy++;

    g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    g.fill = GridBagConstraints.NONE;
    g.weightx = 0;
    g.anchor = GridBagConstraints.WEST;
    g.gridwidth = 1;
    countSpinner = ComponentFactory.createSpinner();
    // An Integer model from 0 to 9999 stepping by 10, so getValue returns an Integer, which
    // matches the cast in update and the Integer that load sets.
    countSpinner.setModel(new SpinnerNumberModel(
      // default value
      0,
      // min
      0,
      // max
      9999,
      // step
      10
    ));
    result.add(countSpinner, g);

    g.gridx++;
    g.insets.left = metrics.getIconSize().width;
    result.add(new JLabel(countUnit), g);

    g.gridx++;
    g.insets.left = 0;
    g.weightx = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    result.add(Box.createGlue(), g);

    result.setBorder(ComponentFactory.createTitledBorder(counsTitle));
    return result;
  }

  private JComponent buildComboPanel(int width) {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;

    g.fill = GridBagConstraints.HORIZONTAL;
    // Only two columns here, combo and glue, so the heading spans two.
    g.gridwidth = 2;
    result.add(ComponentFactory.createTextArea(comboHeading, width), g);
    g.gridy++;

    g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    g.fill = GridBagConstraints.NONE;
    g.weightx = 0;
    g.anchor = GridBagConstraints.WEST;
    g.gridwidth = 1;

    // The items are Size.VALUES, and the renderer is given this panel.
    comboBox = new JComboBox(Size.VALUES);
    comboBox.setRenderer(new ComboRenderer(this));
    result.add(comboBox, g);

    g.gridx++;
    g.insets.left = 0;
    g.weightx = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    result.add(Box.createGlue(), g);

    result.setBorder(ComponentFactory.createTitledBorder(comboTitle));
    return result;
  }

  /**
   * Repeats the duration layout for the delay value and shares its unitLabel; assigns
   * delaySpinner.
   */
  private JComponent buildDelayPanel(int width) {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;

    g.fill = GridBagConstraints.HORIZONTAL;
    g.gridwidth = 3;
    result.add(ComponentFactory.createTextArea(delayHeading, width), g);
    g.gridy++;

    g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    g.fill = GridBagConstraints.NONE;
    g.weightx = 0;
    g.anchor = GridBagConstraints.WEST;
    g.gridwidth = 1;
    delaySpinner = ComponentFactory.createSpinner();
    delaySpinner.setModel(new SpinnerNumberModel(
      // default value
      new Double(0),
      // min
      new Double(0),
      // max
      new Double(9999),
      // step
      new Double(1))
    );
    JSpinner.NumberEditor widthEditor = new JSpinner.NumberEditor(delaySpinner, formats[0]);
    widthEditor.getTextField().setColumns(5);
    delaySpinner.setEditor(widthEditor);
    result.add(delaySpinner, g);

    g.gridx++;
    g.insets.left = metrics.getIconSize().width;
    result.add(new JLabel(unitLabel), g);

    g.gridx++;
    g.insets.left = 0;
    g.weightx = 1;
    g.fill = GridBagConstraints.HORIZONTAL;
    result.add(Box.createGlue(), g);

    result.setBorder(ComponentFactory.createTitledBorder(delayTitle));
    return result;
  }

  /**
   * A single column: the heading text area over one checkbox, with section spacing between them.
   */
  private JComponent buildCheckPanel(int width) {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();

    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;

    g.fill = GridBagConstraints.HORIZONTAL;
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;

    g.fill = GridBagConstraints.HORIZONTAL;
    result.add(ComponentFactory.createTextArea(checkHeading, width), g);
    g.gridy++;

    g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    g.weightx = 0;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.WEST;
    checkBox = new JCheckBox(checkText);
    result.add(checkBox, g);

    result.setBorder(ComponentFactory.createTitledBorder(checkTitle));
    return result;
  }

  /**
   * Nothing is kept from the document; every copy happens in load and update.
   */
  @Override
  public void setDocument(BaseDocument document) {
  }

  @Override
  public void load(BaseDocument document) {
    LayoutSettings fontSettings = document.getFontSettings();
    // The cast to double comes before the division, so a width of 2500 shows as 2.5 rather than
    // the 2 that integer division would give.
    durationSpinner.setValue(new Double((double) fontSettings.getWidth() / 1000));
    countSpinner.setValue(new Integer(fontSettings.getHeight()));
    // The max count is shown the same way, so 750 becomes 0.75.
    delaySpinner.setValue(new Double((double) fontSettings.getMaxCount() / 1000));
    if (comboBox != null) {
      comboBox.setSelectedItem(fontSettings.getStyle());
    }
    checkBox.setSelected(fontSettings.isVisible());
  }

  @Override
  public void update(BaseDocument document) {
    LayoutSettings fontSettings = document.getFontSettings();
    // Reverses load: 2.5 becomes 2500. The int cast truncates, so 1.0005 gives 1000, not 1001.
    fontSettings.setWidth((int) (1000 * ((Double) durationSpinner.getValue()).doubleValue()));
    fontSettings.setHeight(((Integer) countSpinner.getValue()).intValue());
    // The delay spinner goes back into max count with the same scaling and truncation.
    fontSettings.setMaxCount((int) (1000 * ((Double) delaySpinner.getValue()).doubleValue()));
    if (comboBox != null) {
      fontSettings.setStyle((Size) comboBox.getSelectedItem());
    }
    fontSettings.setVisible(checkBox.isSelected());
  }

  @Override
  public boolean isValid(BaseDocument document) {
    // Returns true for any document, so this page never reports invalid input.
    return true;
  }

  /**
   * No closing work is done for this page.
   */
  @Override
  public void finish(BaseDocument document) {
  }

  /**
   * Copies the text into a new char array; a one-character text also has its char XORed here with
   * the same key xorDecode uses at index 4, before xorDecode applies its index-0 key.
   */
  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 98);
    }
    return chars;
  }

  /**
   * XORs each char in place with one of five keys chosen by index modulo 5, so a seven-char input
   * uses the keys for positions 0, 1, 2, 3, 4, 0, 1; the result is interned, so equal results
   * share one String instance.
   */
  private static String xorDecode(char[] chars) {
    char[] buf = chars;
    for (int i = 0, sz = buf.length; i < sz; i++) {
      char ch = buf[i];
      int key = 0;
      switch (i % 5) {
        case 0:
          key = 22;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 54;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 98;
      }
      buf[i] = (char) (ch ^ key);
    }
    return new String(buf).intern();
  }
  /**
   * Although declared last, this is set during class loading, before any constructor reads
   * formats[0].
   */
  private static final String[] formats = new String[]{
    xorDecode(toXorChars("")), xorDecode(toXorChars(""))
  };
}
