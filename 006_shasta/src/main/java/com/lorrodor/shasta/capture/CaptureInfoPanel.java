/*
 * Builds a Swing panel that shows the status and settings of a capture. It places a header icon
 * beside a status grid that shows the screen count and the output-file size. Unless it is built in
 * detached mode, bordered sections follow for the capture rectangle, two durations and a mode
 * combo box. Captions, icons and default texts are loaded once at class initialization, through
 * QResourceManager, using keys produced by decodeMasked. loadSettings copies bounds and mode from
 * QCaptureSettings, and updateCaptureStatus refreshes the counts, size and durations from a
 * QCaptureEvent and the file reported by QCaptureManager. The create methods run inside the
 * constructor and assign the label fields that both update methods write to.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;
import com.lorrodor.shasta.util.DurationFormatter;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CaptureInfoPanel extends CaptureSettingsPanel
{
  /**
   * Default label texts indexed by position. The constructor, createStatusPanel and
   * updateCaptureStatus read indices 0 through 8, so the array must keep nine entries in this
   * order.
   */
  private static final String[] labelTexts;

  /**
   * Runs before the static fields below because Java runs static initializers in textual order.
   * Each entry is a decoded string used directly as text, not as a resource key.
   */
  static
  {
    labelTexts = new String[] {
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars("")),
      decodeMasked(toMaskedChars(""))
    };
  }

  /**
   * Looked up through the resource manager under a decoded key. Like every static resource field
   * below, it is resolved once, when the class is initialized.
   */
  public static final String title =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final ImageIcon headerIcon =
    QResourceManager.getInstance().getImage(decodeMasked(toMaskedChars("")));

  private static final String screenCountCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String fileSizeCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String fileSizeUnit =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String timingTitle =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String positionXCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String positionYCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String widthCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String heightCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String timeTitle =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String captureTimeCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String elapsedTimeCaption =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String modeTitle =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final Icon smartModeIcon =
    QResourceManager.getInstance().getImage(decodeMasked(toMaskedChars("")));

  private static final Icon manualModeIcon =
    QResourceManager.getInstance().getImage(decodeMasked(toMaskedChars("")));

  private static final String smartModeText =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  private static final String manualModeText =
    QResourceManager.getInstance().getString(decodeMasked(toMaskedChars("")));

  /**
   * Single source for every gap in this panel: the section gap between detail panels, the row and
   * label gaps in the status grid, and the value gap in the position and time grids.
   */
  private static LayoutMetrics layoutMetrics = LayoutMetrics.getDefault();

  /**
   * Value labels written by loadSettings and updateCaptureStatus. Each one is created inside a
   * create method, so the labels belonging to the detail panels stay null in detached mode.
   */
  private JLabel screenCountLabel;
  private JLabel fileSizeLabel;
  private JLabel positionXLabel;
  private JLabel positionYLabel;
  private JLabel widthLabel;
  private JLabel heightLabel;
  private JLabel captureTimeLabel;
  private JLabel elapsedTimeLabel;
  private JComboBox modeComboBox;

  /**
   * Formats counts, coordinates and byte sizes with locale digit grouping; for example, 1234567
   * becomes "1,234,567" in an English locale.
   */
  private NumberFormat numberFormat;

  public CaptureInfoPanel(boolean detachedMode)
  {
    super(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    numberFormat = NumberFormat.getNumberInstance();
    numberFormat.setGroupingUsed(true);
    numberFormat.setMinimumFractionDigits(0);

    constraints.gridx = 0;
    constraints.gridy = 0;

    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    constraints.fill = GridBagConstraints.NONE;
    // The same constraints object is reused for every add. GridBagLayout copies the constraints
    // when a component is added, so later changes don't move components that are already placed.
    add(new JLabel(headerIcon), constraints);

    constraints.gridx = 1;

    constraints.fill = GridBagConstraints.HORIZONTAL;
    // Only the status column gets horizontal weight, so extra width goes to it while the icon
    // keeps its natural size.
    constraints.weightx = 1.0;
    constraints.insets.left = 10;

    JComponent statusPanel = createStatusPanel();
    add(statusPanel, constraints);

    // detailed info panels arent shown in detached mode
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    if(detachedMode == false)
    {
      // add position fields
      constraints.gridx = 0;
      // Detail panels start at row 2, leaving row 1 empty, and span both columns so they sit under
      // the icon and the status panel.
      constraints.gridy = 2;
      constraints.gridwidth = 2;
      constraints.insets.left = 0;
      // The top inset set here also applies to the time panel, the mode panel and the glue row,
      // because the same constraints object carries it forward.
      constraints.insets.top = layoutMetrics.getSectionGap().height;
      JComponent positionPanel = createPositionPanel();
      add(positionPanel, constraints);

      constraints.gridy += 1;
      JComponent timePanel = createTimePanel();
      add(timePanel, constraints);
  
      constraints.gridy += 1;
      JComponent modePanel = createModePanel();
      add(modePanel, constraints);
  
      constraints.gridy += 1;
      // The glue row takes all the vertical weight, which pushes the detail panels to the top when
      // the panel is taller than they need.
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      Component glue = Box.createGlue();
      add(glue, constraints);

      // apply default values to the various labels
      positionXLabel.setText(labelTexts[3]);
      positionYLabel.setText(labelTexts[6]);
      widthLabel.setText(labelTexts[4]);
      heightLabel.setText(labelTexts[2]);
      captureTimeLabel.setText(labelTexts[5]);
      elapsedTimeLabel.setText(labelTexts[7]);
    }
  }

  /**
   * Copies the capture rectangle into the four position labels and selects the matching mode.
   * These labels belong to the detail panels, so this method needs a panel that was built outside
   * detached mode.
   */
  @Override
  public void loadSettings(QCaptureSettings settings)
  {
    // load position info from settings
    Rectangle rect = settings.getBounds();
    positionXLabel.setText(numberFormat.format(rect.x));
    positionYLabel.setText(numberFormat.format(rect.y));
    widthLabel.setText(numberFormat.format(rect.width));
    heightLabel.setText(numberFormat.format(rect.height));

    // set capture mode
    QCaptureSettings.Mode mode = settings.getMode();
    // The item is matched against the two Mode values added in createModePanel. For a non-editable
    // JComboBox, a value not in the list leaves the current selection unchanged.
    modeComboBox.setSelectedItem(mode);
  }

  /**
   * Leaves the settings untouched; this panel only displays values.
   */
  @Override
  public void saveSettings(QCaptureSettings settings)
  {
    // nothing to save
  }

  /**
   * Refreshes the status labels. The file size is File.length in bytes, formatted with grouping
   * and followed by a space and the unit; for example, 2048 bytes shows "2,048 " followed by the
   * unit.
   */
  public void updateCaptureStatus(QCaptureEvent state)
  {
    // update capture status display on panel
    File output = 
      QCaptureManager.getInstance().getCaptureFile();
    // While no file exists, default entry 8 is shown with the unit appended directly, without the
    // space used for real sizes.
    if(output.exists() == true)
      fileSizeLabel.setText
      (numberFormat.format(output.length()) + " " + fileSizeUnit);
    else
      fileSizeLabel.setText(labelTexts[8] + fileSizeUnit);

    screenCountLabel.setText(numberFormat.format(state.getScreenCount()));

    // if detailed panels are shown: update values on panel
    if(captureTimeLabel != null)
    {
      captureTimeLabel.setText(DurationFormatter.format(state.getCaptureTime()));
      elapsedTimeLabel.setText(DurationFormatter.format(state.getElapsedTime()));
    }
  }

  /**
   * Builds a two-row caption/value grid, with screen count in row 0 and file size in row 1, and
   * gives extra width to the value column. It assigns the two fields that updateCaptureStatus
   * always writes.
   */
  protected JComponent createStatusPanel()
  {
    JPanel statusPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;

    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;

    constraints.fill = GridBagConstraints.NONE;
    statusPanel.add(new JLabel(screenCountCaption), constraints);

    constraints.gridx = 1;

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    // The label gap separates each value from its caption. It is reset to zero before the next
    // row's caption.
    constraints.insets.left = layoutMetrics.getLabelGap().width;

    screenCountLabel = new JLabel(labelTexts[0]);
    statusPanel.add(screenCountLabel, constraints);

    constraints.gridx = 0;
    constraints.gridy += 1;

    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.left = 0;
    // This row gap also carries over to the file-size value cell, because insets persist on the
    // reused constraints object.
    constraints.insets.top = layoutMetrics.getRowGap().height;

    constraints.fill = GridBagConstraints.NONE;
    statusPanel.add(new JLabel(fileSizeCaption), constraints);

    constraints.gridx = 1;

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.insets.left = layoutMetrics.getLabelGap().width;

    // Default entry 1 is followed by the unit with no space, matching the text updateCaptureStatus
    // shows when no file exists.
    fileSizeLabel = new JLabel(labelTexts[1] + fileSizeUnit);
    statusPanel.add(fileSizeLabel, constraints);

    return statusPanel;
  }

  /**
   * Captions go in columns 0 and 2 and their values in columns 1 and 3, with x and width on row 0
   * and y and height on row 1. Glue in column 4 absorbs extra width, which keeps the grid at the
   * left.
   */
  private JPanel createPositionPanel()
  {
    JPanel positionPanel = new JPanel(new GridBagLayout());
    positionPanel.setBorder(LabelFactory.createTitledBorder(timingTitle));
    GridBagConstraints constraints = new GridBagConstraints();

    // X label
    constraints.gridx = 0;
    constraints.gridy = 0;
    positionPanel.add(new JLabel(positionXCaption), constraints);

    // Y label
    constraints.gridy = 1;
    positionPanel.add(new JLabel(positionYCaption), constraints);

    // width label
    constraints.gridx = 2;
    constraints.gridy = 0;
    // A double label gap separates the x/y pair from the width/height pair; the height caption
    // below inherits this gap.
    constraints.insets.left = 2 * layoutMetrics.getLabelGap().width;
    positionPanel.add(new JLabel(widthCaption), constraints);

    // height label
    constraints.gridy = 1;
    positionPanel.add(new JLabel(heightCaption), constraints);

    // X value
    constraints.gridx = 1;
    constraints.gridy = 0;
    // Values get the value gap and right alignment within their cells. Both settings persist for
    // all four value labels and for the filler.
    constraints.insets.left = layoutMetrics.getValueGap().width;
    constraints.anchor = GridBagConstraints.EAST;
    positionXLabel = new JLabel();
    positionPanel.add(positionXLabel, constraints);

    // Y value
    constraints.gridy = 1;
    positionYLabel = new JLabel();
    positionPanel.add(positionYLabel, constraints);

    // width value
    constraints.gridx = 3;
    constraints.gridy = 0;
    widthLabel = new JLabel();
    positionPanel.add(widthLabel, constraints);

    // height value
    constraints.gridy = 1;
    heightLabel = new JLabel();
    positionPanel.add(heightLabel, constraints);

    // filler
    constraints.gridx = 4;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    positionPanel.add(Box.createGlue(), constraints);

    return positionPanel;
  }

  /**
   * Uses the same caption/value layout as the position panel but with one column pair: capture
   * time on row 0, elapsed time on row 1, and glue in column 2.
   */
  private JPanel createTimePanel()
  {
    JPanel timePanel = new JPanel(new GridBagLayout());
    timePanel.setBorder(LabelFactory.createTitledBorder(timeTitle));
    GridBagConstraints constraints = new GridBagConstraints();

    // capture time label
    constraints.gridx = 0;
    constraints.gridy = 0;
    timePanel.add(new JLabel(captureTimeCaption), constraints);

    // elapsed time label
    constraints.gridy = 1;
    timePanel.add(new JLabel(elapsedTimeCaption), constraints);

    // capture time value
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.insets.left = layoutMetrics.getValueGap().width;
    constraints.anchor = GridBagConstraints.EAST;
    captureTimeLabel = new JLabel();
    timePanel.add(captureTimeLabel, constraints);

    // elapsed time value
    constraints.gridy = 1;
    elapsedTimeLabel = new JLabel();
    timePanel.add(elapsedTimeLabel, constraints);

    // filler
    constraints.gridx = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    timePanel.add(Box.createGlue(), constraints);

    return timePanel;
  }

  private JPanel createModePanel()
  {
    JPanel modePanel = new JPanel(new GridBagLayout());
    modePanel.setBorder(LabelFactory.createTitledBorder(modeTitle));

    // create combobox to select capture mode
    modeComboBox = new JComboBox();
    modeComboBox.setRenderer(new ModeCellRenderer());
    modeComboBox.addItem(QCaptureSettings.Mode.SMART);
    modeComboBox.addItem(QCaptureSettings.Mode.MANUAL);
    // set size to prevent beeing resized
    modeComboBox.setMinimumSize(modeComboBox.getPreferredSize());
    // Index 0 is SMART, the first item added.
    modeComboBox.setSelectedIndex(0);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    modePanel.add(modeComboBox, constraints);

    return modePanel;
  }

  /**
   * Gives package code access to the mode icons and texts loaded at class initialization.
   */
  static Icon getSmartModeIcon()
  {
    return smartModeIcon;
  }

  static String getSmartModeText()
  {
    return smartModeText;
  }

  static Icon getManualModeIcon()
  {
    return manualModeIcon;
  }

  static String getManualModeText()
  {
    return manualModeText;
  }

  /**
   * Returns the characters of s. Only a one-character string has its single character XORed with
   * 0x40; longer strings pass through unchanged.
   */
  private static char[] toMaskedChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 0x40);
    }
    return cs;
  }
  /**
   * XORs each character in place with a key chosen by its position modulo 5, so positions 0, 5 and
   * 10 share a key. The caller's array is changed, and the result is interned so that equal
   * strings share one instance.
   */
  private static String decodeMasked(char[] cs) {
    char[] ds = cs;
    int n = ds.length;
    for (int i = 0; i < n; i += 1) {
      int k;
      switch (i % 5) {
          case 0: k = 0x59; break;
          case 1: k = 0x42; break;
          case 2: k = 0x04; break;
          case 3: k = 0x72; break;
          default: k = 0x40;
      }
      ds[i] = (char)(ds[i] ^ k);
    }
    return new String(ds).intern();
  }
}
