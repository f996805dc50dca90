/*
 * Builds a settings page whose stacked sections edit a document's TransitionSettings: a width and
 * height pair with a keep-ratio switch, six option check boxes, a mode choice with percentage and
 * slide values, two optional document files, and a quality value. onAttach reads the current
 * document from DocumentManager to set the spinner limits and the image size, and loadFrom then
 * copies the settings into the controls. saveTo writes the controls back. onAttach must run before
 * loadFrom, because the size helpers read the image size it stores. actionPerformed routes check
 * box and button events to helpers that toggle control states or pick and clear the two files, and
 * each file slot keeps a changed flag so saveTo only replaces it after a browse or clear.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.fileinfo.TextFileChooser;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.ResizeMode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 *
 * This class provides a settings UI panel for performing both size and mode
 * resize operations.
 *
 */
public final class ResizeOptionsPanel extends JPanel implements SettingsPage, ActionListener
{
  /**
   * Logger whose name is built through decodeString at class load; isAcceptableImage writes the
   * read dimensions and any read error to it.
   */
  private static final Logger log = LoggerFactory.getLogger(decodeString(toXoredChars("")));

  /**
   * Used directly as a message format pattern rather than as a resource key; createSizePanel
   * formats it with the number 1, and updateSizeTitle formats it with a percentage string.
   */
  private static String titleFormat;
  private static String optionsBorderTitle;
  private static String widthLabel;
  private static String heightLabel;
  private static String keepRatioLabel;
  private static String optionOneLabel;
  private static String optionThreeLabel;
  private static String optionFiveLabel;
  private static String optionTwoLabel;
  private static String optionFourLabel;
  private static String optionSixLabel;
  private static String modeBorderTitle;
  private static String enableModeLabel;
  private static String allModeLabel;
  private static String percentModeLabel;
  private static String slideModeLabel;
  private static String fileBorderTitle;
  private static String sourceHeader;
  private static String sourceLabel;
  private static String overlayLabel;
  private static String qualityBorderTitle;
  private static String qualityLabel;
  private static String browseTooltip;
  private static String clearTooltip;
  private static String fileDialogTitle;
  private static String tooLargeMessage;
  private static String unreadableMessage;
  /**
   * Each icon is shared by two buttons: browseIcon by both browse buttons and clearIcon by both
   * clear buttons; both are loaded once in the static block.
   */
  private static final Icon browseIcon;
  private static final Icon clearIcon;

  /**
   * Supplies the text gap above the first file row in createFilePanel.
   */
  private static final LookAndFeelMetrics layoutMetrics;

  private TitledBorder sizeBorder;
  private JSpinner widthSpinner, heightSpinner;
  /**
   * Read and written only through the static accessors isSuppressEvents and setSuppressEvents; no
   * method of this class checks it on its own.
   */
  private boolean suppressEvents = false;
  /**
   * Document width divided by height, taken in onAttach; it sets the spinner maxima there and is
   * exposed through getAspectRatio.
   */
  private double aspectRatio;
  /**
   * Set only in onAttach; updateSizeFields and updateSizeTitle dereference it, so calling them
   * before onAttach throws a NullPointerException.
   */
  private Dimension imageSize;
  private JCheckBox keepRatioCheck;
  private JPanel sizePanel;
  /**
   * Percent formatter that updateSizeTitle uses to turn the width scale into the border title
   * text.
   */
  private NumberFormat percentFormat;
  private JCheckBox optionOneCheck;
  private JCheckBox optionSixCheck;
  private JCheckBox optionThreeCheck;
  private JCheckBox optionFiveCheck;
  private JCheckBox optionTwoCheck;
  private JCheckBox optionFourCheck;
  private JCheckBox enableModeCheck;
  private JRadioButton allModeRadio;
  private JRadioButton percentModeRadio;
  private JRadioButton slideModeRadio;
  private JSpinner percentSpinner;
  private JLabel percentValueLabel;
  private JSpinner slideSpinner;
  private JSpinner qualitySpinner;
  /**
   * Current source choice, null when cleared or never set; saveTo looks at it only while
   * sourceChanged is true.
   */
  private SwfDocument sourceImage;
  private boolean sourceChanged;
  private JTextField sourcePathField;
  private JButton browseSourceButton, clearSourceButton;
  private SwfDocument overlayImage;
  private boolean overlayChanged;
  private JTextField overlayPathField;
  private JButton browseOverlayButton, clearOverlayButton;
  /**
   * Text fragments for the log lines in isAcceptableImage: index 2 goes between file name and
   * width, index 0 between width and height, and index 1 prefixes read errors.
   */
  private static final String[] messages = { decodeString(toXoredChars("")), decodeString(toXoredChars("")), decodeString(toXoredChars("")) };

  /**
   * Constructs a new Resize Options UI panel.
   *
   * @param oneLineHeight
   *    The height passed to the header text area of the file panel
   */
  public ResizeOptionsPanel(int oneLineHeight)
  {
    // Every section occupies its own grid row in one column and fills the width; the extra
    // vertical space goes to a glue row added last.
    this.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // gridy is incremented before the first add, so row 0 stays empty and the size panel sits in
    // row 1.
    gbc.gridy++;
    this.sizePanel = this.createSizePanel();
    this.add(sizePanel, gbc);

    gbc.gridy++;
    // gbc is reused for all later rows, so this top spacing applies to every section after the
    // size panel and to the glue; GridBagLayout copies the constraints on each add, so changing
    // them later leaves earlier rows unchanged.
    gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
    this.add(this.createOptionsPanel(), gbc);

    gbc.gridy++;
    this.add(this.createModePanel(), gbc);

    gbc.gridy++;
    this.add(this.createFilePanel(oneLineHeight), gbc);

    gbc.gridy++;
    this.add(this.createQualityPanel(), gbc);

    // The glue row takes all leftover height, which keeps the sections packed against the top.
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    this.add(Box.createGlue(), gbc);
  }

  /**
   * Creates the panel containing the size controls.
   */
  private JPanel createSizePanel()
  {
    // Fixes the output to exactly one fraction digit, so a scale of 0.5 formats as 50.0 with the
    // locale's percent sign.
    this.percentFormat = NumberFormat.getPercentInstance();
    this.percentFormat.setMaximumFractionDigits(1);
    this.percentFormat.setMinimumFractionDigits(1);

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // Before any document is known, the title is formatted with the number 1; updateSizeTitle
    // replaces it once loadFrom runs.
    String title = QResourceManager.getInstance().getFormattedString(titleFormat, new Double(1));
    this.sizeBorder = new TitledBorder(title);

    panel.setBorder(new CompoundBorder(this.sizeBorder, new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets())));

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;

    panel.add(new JLabel(widthLabel), gbc);

    gbc.gridx++;
    // Changing insets on the reused gbc is safe because the layout keeps its own copy of the
    // constraints from each earlier add.
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    this.widthSpinner = DialogFactory.createSpinner();
    // Range starts at 1 to 2000; onAttach later lowers the maximum to suit the document's shape.
    this.widthSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
    // Each change listener receives the panel itself, so it can reach the spinners, the aspect
    // ratio and the suppress flag through the static accessors below.
    this.widthSpinner.addChangeListener(new WidthChangeListener(this));
    panel.add(this.widthSpinner, gbc);

    gbc.gridx++;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(new JLabel(heightLabel), gbc);

    gbc.gridx++;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    this.heightSpinner = DialogFactory.createSpinner();
    this.heightSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
    this.heightSpinner.addChangeListener(new HeightChangeListener(this));
    panel.add(this.heightSpinner, gbc);

    gbc.gridx++;
    // A fixed 10 pixel gap separates the check box from the height spinner, rather than the theme
    // gap used between the other controls.
    gbc.insets.left = 10;
    this.keepRatioCheck = new JCheckBox(keepRatioLabel);
    panel.add(this.keepRatioCheck, gbc);
    // Toggling the check box reaches updateSizeFields through actionPerformed.
    this.keepRatioCheck.addActionListener(this);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    // The last column is weighted glue that absorbs extra width and keeps the controls
    // left-aligned.
    panel.add(Box.createGlue(), gbc);

    return panel;
  }

  /**
   * Creates the panel containing the special option check boxes.
   */
  private JPanel createOptionsPanel()
  {
    // Creation order differs from placement; the grid below puts one and two in row 0, three and
    // four in row 1, and five and six in row 2.
    this.optionOneCheck = new JCheckBox(optionOneLabel);
    this.optionSixCheck = new JCheckBox(optionSixLabel);
    this.optionThreeCheck = new JCheckBox(optionThreeLabel);
    this.optionTwoCheck = new JCheckBox(optionTwoLabel);
    this.optionFourCheck = new JCheckBox(optionFourLabel);
    this.optionFiveCheck = new JCheckBox(optionFiveLabel);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(DialogFactory.createTitledBorder(optionsBorderTitle));
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(this.optionOneCheck, gbc);
    gbc.gridx++;
    gbc.insets.left = 10;
    panel.add(this.optionTwoCheck, gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets.left = 0;
    // The theme's vertical gap is added above rows 1 and 2 only; row 0 was added with zero insets.
    gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(this.optionThreeCheck, gbc);
    gbc.gridx++;
    gbc.insets.left = 10;
    panel.add(this.optionFourCheck, gbc);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.insets.left = 0;
    gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(this.optionFiveCheck, gbc);
    gbc.gridx++;
    gbc.insets.left = 10;
    panel.add(this.optionSixCheck, gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    panel.add(Box.createGlue(), gbc);

    return panel;
  }

  /**
   * Creates the mode panel containing the enable check box and the mode choices,
   * which are only enabled when the enable checkbox is selected.
   */
  private JPanel createModePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    // Row 0 is left for the glue placed in column 1 at the end, so the enable check box starts at
    // row 1.
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.WEST;

    this.enableModeCheck = new JCheckBox(enableModeLabel);
    this.enableModeCheck.addActionListener(this);
    panel.add(this.enableModeCheck, gbc);

    gbc.gridy++;
    // This left indent is set once and carries to all three radio rows below, indenting them under
    // the enable check box.
    gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
    this.allModeRadio = new JRadioButton(allModeLabel);
    panel.add(this.allModeRadio, gbc);

    gbc.gridy++;
    panel.add(this.createPercentPanel(), gbc);

    gbc.gridy++;
    panel.add(this.createSlidePanel(), gbc);

    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    panel.add(Box.createGlue(), gbc);

    // The group makes the three radios mutually exclusive; percentModeRadio and slideModeRadio
    // only exist after createPercentPanel and createSlidePanel have run above, so the grouping
    // must come after those calls.
    ButtonGroup group = new ButtonGroup();
    group.add(this.allModeRadio);
    group.add(this.percentModeRadio);
    group.add(this.slideModeRadio);

    panel.setBorder(DialogFactory.createTitledBorder(modeBorderTitle));

    return panel;
  }

  /**
   * Creates the panel containing the controls of the percentage mode.
   */
  private JPanel createPercentPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;

    this.percentModeRadio = new JRadioButton(percentModeLabel);
    panel.add(this.percentModeRadio, gbc);

    gbc.gridx++;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    this.percentSpinner = DialogFactory.createSpinner();
    // Range 0 to 100, starting at 50; loadFrom clamps the stored percentage into this range before
    // setting it.
    this.percentSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
    panel.add(this.percentSpinner, gbc);

    gbc.gridx++;
    // Starts with empty text, and this class only switches its enabled state in updateModeEnabled.
    this.percentValueLabel = new JLabel("");
    panel.add(this.percentValueLabel, gbc);

    return panel;
  }

  /**
   * Creates the panel containing the controls of the slide mode.
   */
  private JPanel createSlidePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;

    this.slideModeRadio = new JRadioButton(slideModeLabel);
    panel.add(this.slideModeRadio, gbc);

    gbc.gridx++;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    // Adds internal horizontal padding so the slide spinner is drawn wider than its minimum size.
    gbc.ipadx = 4;
    this.slideSpinner = DialogFactory.createSpinner();
    // Placeholder model; onAttach replaces it with a range of 1 to the document's slide count.
    this.slideSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
    panel.add(this.slideSpinner, gbc);

    return panel;
  }

  /**
   * Creates the panel containing controls for selecting the two image files.
   *
   * @param oneLineHeight
   *    The height passed to the header text area
   */
  private JPanel createFilePanel(int oneLineHeight)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    // The header text area spans all four columns of the label, path, browse and clear grid below.
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    panel.add(DialogFactory.createTextArea(sourceHeader, oneLineHeight), gbc);

    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    // A new Insets object replaces the previous one, so the left inset starts again at 0 for the
    // label column.
    gbc.insets = new Insets(layoutMetrics.getTextGap(), 0, 0, 0);

    panel.add(new JLabel(sourceLabel), gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    this.sourcePathField = new JTextField();
    // The path fields only show the chosen document's name, set by code; the user cannot type into
    // them.
    this.sourcePathField.setEnabled(false);
    this.sourcePathField.setEditable(false);
    this.sourcePathField.setOpaque(false);
    panel.add(this.sourcePathField, gbc);

    gbc.gridx++;
    gbc.weightx = 0;
    // All four file buttons share this panel as listener, and actionPerformed tells them apart by
    // source identity.
    this.browseSourceButton = new ToolbarButton(browseIcon);
    this.browseSourceButton.setToolTipText(browseTooltip);
    this.browseSourceButton.addActionListener(this);
    panel.add(this.browseSourceButton, gbc);

    gbc.gridx++;
    this.clearSourceButton = new ToolbarButton(clearIcon);
    this.clearSourceButton.setToolTipText(clearTooltip);
    this.clearSourceButton.addActionListener(this);
    panel.add(this.clearSourceButton, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0;
    // Fresh insets again reset the left gap for the overlay label row, with the theme gap on top.
    gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);

    panel.add(new JLabel(overlayLabel), gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    this.overlayPathField = new JTextField();
    this.overlayPathField.setEnabled(false);
    this.overlayPathField.setEditable(false);
    this.overlayPathField.setOpaque(false);
    panel.add(this.overlayPathField, gbc);

    gbc.gridx++;
    gbc.weightx = 0;
    this.browseOverlayButton = new ToolbarButton(browseIcon);
    this.browseOverlayButton.setToolTipText(browseTooltip);
    this.browseOverlayButton.addActionListener(this);
    panel.add(this.browseOverlayButton, gbc);

    gbc.gridx++;
    this.clearOverlayButton = new ToolbarButton(clearIcon);
    this.clearOverlayButton.setToolTipText(clearTooltip);
    this.clearOverlayButton.addActionListener(this);
    panel.add(this.clearOverlayButton, gbc);

    panel.setBorder(DialogFactory.createTitledBorder(fileBorderTitle));

    return panel;
  }

  /**
   * Creates the panel for setting the quality factor.
   */
  private JPanel createQualityPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(DialogFactory.createTitledBorder(qualityBorderTitle));
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    this.qualitySpinner = DialogFactory.createSpinner();
    // Range 10 to 100, starting at 30; saveTo stores the value through setFrameRate.
    this.qualitySpinner.setModel(new SpinnerNumberModel(30, 10, 100, 1));
    panel.add(this.qualitySpinner, gbc);
    gbc.gridx++;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(new JLabel(qualityLabel), gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    panel.add(Box.createGlue(), gbc);

    return panel;
  }

  /**
   * Updates the spinner limits based on the current document.
   *
   * @see SettingsPage#onAttach(Document2)
   */
  public void onAttach(Document2 doc)
  {
    // The argument is replaced by DocumentManager's current document, so the limits always follow
    // that document.
    doc = (Document2)DocumentManager.getInstance().getDocument();

    // The slide count is the child count of getItems3, raised to 1 when it is zero or negative so
    // the spinner range is never empty.
    int slides = doc.getItems3().getChildCount();
    if (slides <= 0)
    { // at least one slide
      slides = 1;
    }
    // A new model resets the value to 1; loadFrom later clamps the stored slide step into
    // 1..slides.
    this.slideSpinner.setModel(new SpinnerNumberModel(1, 1, slides, 1));

    // Example: an 800x600 document gives 1.333, so widthMax stays 2000 and heightMax becomes
    // round(2000/1.333)=1500; a 600x800 document gives 0.75, widthMax 1500 and heightMax 2000.
    this.aspectRatio = (double)doc.getWidth() / doc.getHeight();
    this.imageSize = new Dimension(doc.getWidth(), doc.getHeight());

    // the longer side may reach 2000, the shorter one is scaled by the aspect ratio
    int widthMax = ((this.aspectRatio >= 1) ? 2000 : (int)Math.round(2000 * this.aspectRatio));
    int heightMax = ((this.aspectRatio < 1) ? 2000 : (int)Math.round(2000 / this.aspectRatio));

    ((SpinnerNumberModel)this.widthSpinner.getModel()).setMaximum(widthMax);
    ((SpinnerNumberModel)this.heightSpinner.getModel()).setMaximum(heightMax);
  }

  /**
   * Loads the settings from the image settings of the specified document.
   *
   * @see SettingsPage#loadFrom(Document2)
   */
  public void loadFrom(Document2 doc)
  {
    // getBounds returns the TransitionSettings object that holds every value this page shows.
    TransitionSettings settings = doc.getBounds();

    // The width spinner maps to startPosition, the height spinner to endPosition, and the
    // keep-ratio check box to reverse.
    this.widthSpinner.setValue(new Integer(settings.getStartPosition()));
    this.heightSpinner.setValue(new Integer(settings.getEndPosition()));
    this.keepRatioCheck.setSelected(settings.getReverse());
    // The check box must be set first, because updateSizeFields overwrites both spinners with the
    // image size when it is checked; the title is then computed from the final width.
    this.updateSizeFields();
    this.updateSizeTitle();

    this.optionOneCheck.setSelected(settings.getFadeIn());
    this.optionThreeCheck.setSelected(settings.getFadeOut());
    this.optionTwoCheck.setSelected(settings.getSkipEmpty());
    this.optionFourCheck.setSelected(settings.getLoop());
    this.optionFiveCheck.setSelected(settings.getAutoPlay());
    this.optionSixCheck.setSelected(settings.getLocked());

    // Any mode other than NONE turns on the enable box and selects the matching radio.
    if (settings.getMode() != ResizeMode.NONE)
    {
      this.enableModeCheck.setSelected(true);
      this.allModeRadio.setSelected(settings.getMode() == ResizeMode.ALL);
      this.percentModeRadio.setSelected(settings.getMode() == ResizeMode.PERCENTAGE);
      this.slideModeRadio.setSelected(settings.getMode() == ResizeMode.SLIDE);
    }
    else
    {
      this.enableModeCheck.setSelected(false);
      // With mode NONE, the all radio is still selected, so the group has a choice ready if the
      // user enables the mode later.
      this.allModeRadio.setSelected(true);
    }
    this.updateModeEnabled();

    // Clamped to 0..100, so a stored 150 shows as 100 and -5 shows as 0.
    int percent = Math.max(Math.min(settings.getPercentage(), 100), 0);
    this.percentSpinner.setValue(new Integer(percent));

    // Clamped to 1..maximum from onAttach; with five slides, a stored step of 0 becomes 1 and a
    // step of 9 becomes 5.
    int slideNum = ((Integer)((SpinnerNumberModel)this.slideSpinner.getModel()).getMaximum()).intValue();
    slideNum = Math.max(1, Math.min(settings.getSlideStep(), slideNum));
    this.slideSpinner.setValue(new Integer(slideNum));

    this.qualitySpinner.setValue(new Integer(settings.getFrameRate()));

    // Freshly loaded files count as unchanged, so saveTo leaves them in place unless the user
    // browses or clears afterwards.
    this.sourceChanged = false;
    this.sourceImage = settings.getStartEffect();
    if (this.sourceImage != null)
    {
      this.sourcePathField.setText(this.sourceImage.getName());
    }
    else
    {
      this.sourcePathField.setText("");
    }

    this.overlayChanged = false;
    this.overlayImage = settings.getEndEffect();
    if (this.overlayImage != null)
    {
      this.overlayPathField.setText(this.overlayImage.getName());
    }
    else
    {
      this.overlayPathField.setText("");
    }
  }

  /**
   * Saves the settings to the image settings of the specified document.
   *
   * @see SettingsPage#saveTo(Document2)
   */
  public void saveTo(Document2 doc)
  {
    // Writes into the same settings object that loadFrom read from.
    TransitionSettings settings = doc.getBounds();

    settings.setStartPosition(((Integer)this.widthSpinner.getValue()).intValue());
    settings.setEndPosition(((Integer)this.heightSpinner.getValue()).intValue());
    settings.setReverse(this.keepRatioCheck.isSelected());
    // With keep ratio on, the document's own width and height are stored, replacing the spinner
    // values written just above.
    if (settings.getReverse())
    {
      settings.setStartPosition(doc.getWidth());
      settings.setEndPosition(doc.getHeight());
    }

    settings.setFadeIn(this.optionOneCheck.isSelected());
    settings.setFadeOut(this.optionThreeCheck.isSelected());
    settings.setSkipEmpty(this.optionTwoCheck.isSelected());
    settings.setLoop(this.optionFourCheck.isSelected());
    settings.setAutoPlay(this.optionFiveCheck.isSelected());
    settings.setLocked(this.optionSixCheck.isSelected());

    // If the mode is enabled but no radio is selected, the stored mode is left as it was.
    if (this.enableModeCheck.isSelected())
    {
      if (this.allModeRadio.isSelected())
      {
        settings.setMode(ResizeMode.ALL);
      }
      else if (this.percentModeRadio.isSelected())
      {
        settings.setMode(ResizeMode.PERCENTAGE);
      }
      else if (this.slideModeRadio.isSelected())
      {
        settings.setMode(ResizeMode.SLIDE);
      }
    }
    else
    {
      settings.setMode(ResizeMode.NONE);
    }

    // Percentage, slide step and quality are saved whatever mode is chosen.
    settings.setPercentage(((Integer)this.percentSpinner.getValue()).intValue());

    settings.setSlideStep(((Integer)this.slideSpinner.getValue()).intValue());

    settings.setFrameRate(((Integer)this.qualitySpinner.getValue()).intValue());

    // The start effect is only touched after a browse or clear since the last load or save; a null
    // choice removes it.
    if (this.sourceChanged)
    {
      if (this.sourceImage == null)
      {
        settings.setStartEffect((SwfDocument)null);
      }
      else
      {
        // addItem's result replaces the panel's reference, so the settings and later saves use the
        // document that doc holds.
        this.sourceImage = (SwfDocument)doc.addItem(this.sourceImage);
        settings.setStartEffect(this.sourceImage);
      }
      // Resetting the flag keeps a second save from adding the same document again.
      this.sourceChanged = false;
    }

    if (this.overlayChanged)
    {
      if (this.overlayImage == null)
      {
        settings.setEndEffect(null);
      }
      else
      {
        this.overlayImage = (SwfDocument)doc.addItem(this.overlayImage);
        settings.setEndEffect(this.overlayImage);
      }
      this.overlayChanged = false;
    }
  }

  /**
   * @see SettingsPage#isValid(Document2)
   */
  public boolean isValid(Document2 doc)
  {
    // No check is done; the spinners already limit every numeric value.
    return true;
  }

  /**
   * @see SettingsPage#onDetach(Document2)
   */
  public void onDetach(Document2 doc)
  {
  }

  /**
   * Handles action events.
   *
   * @see ActionListener#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
  {
    // Separate if statements test the source by identity, and each source matches at most one of
    // them.
    Object source = e.getSource();

    if (source == this.enableModeCheck)
    {
      this.updateModeEnabled();
    }

    if (source == this.browseSourceButton)
    {
      this.chooseSource();
    }

    if (source == this.clearSourceButton)
    {
      this.clearSource();
    }

    if (source == this.browseOverlayButton)
    {
      this.chooseOverlay();
    }

    if (source == this.clearOverlayButton)
    {
      this.clearOverlay();
    }

    if (source == this.keepRatioCheck)
    {
      this.updateSizeFields();
    }
  }

  /*
   * Update the width and height enabled states and values depending on the state of the 'keep ratio' check box.
   */
  protected void updateSizeFields()
  {
    // Both spinners are editable only while keep ratio is off.
    this.widthSpinner.setEnabled(!this.keepRatioCheck.isSelected());
    this.heightSpinner.setEnabled(!this.keepRatioCheck.isSelected());
    // Setting the values fires the spinners' change listeners, just as an edit by the user would.
    if (this.keepRatioCheck.isSelected())
    {
      this.widthSpinner.setValue(new Integer(this.imageSize.width));
      this.heightSpinner.setValue(new Integer(this.imageSize.height));
    }
  }

  /*
   * Update the title to display the size in percent relative to the original image size.
   */
  protected void updateSizeTitle()
  {
    // Only the width enters the title: a width of 400 on an 800 pixel image gives 0.5, shown as
    // 50.0 percent.
    double widthScale = ((Integer)this.widthSpinner.getValue()).intValue() / (double)this.imageSize.width;

    String value = this.percentFormat.format(widthScale);
    String title = QResourceManager.getInstance().getFormattedString(titleFormat, value);
    this.sizeBorder.setTitle(title);
    // The border title changed outside the layout's notice, so the panel is invalidated and
    // repainted to show the new text.
    this.sizePanel.invalidate();
    this.sizePanel.repaint();
  }

  /*
   * Update the enable state of the three mode options.
   */
  protected void updateModeEnabled()
  {
    // All six mode controls follow the enable box; radio selection survives while disabled, which
    // is why saveTo tests the enable box first.
    this.allModeRadio.setEnabled(this.enableModeCheck.isSelected());
    this.percentModeRadio.setEnabled(this.enableModeCheck.isSelected());
    this.percentSpinner.setEnabled(this.enableModeCheck.isSelected());
    this.slideModeRadio.setEnabled(this.enableModeCheck.isSelected());
    this.slideSpinner.setEnabled(this.enableModeCheck.isSelected());
    this.percentValueLabel.setEnabled(this.enableModeCheck.isSelected());
  }

  /**
   * Opens a file dialog for the user to select the source image document.
   * The source document must have the same dimensions or smaller than the
   * current document.
   */
  protected void chooseSource()
  {
    // Cancelling the dialog returns at once and leaves the current source as it is.
    TextFileChooser chooser = TextFileChooser.create(fileDialogTitle);
    if (chooser.showOpenDialog(BaseApplication.getInstance().getFrame()) != TextFileChooser.APPROVE_OPTION)
    {
      return;
    }

    File file = chooser.getSelectedFile();    

    // A missing file, a directory or no selection is ignored without a message.
    if (file == null || file.exists() == false || file.isDirectory())
    {
      return;
    }

    // The size check comes before sourceChanged is set, so a rejected file leaves the previous
    // source and flag unchanged.
    if (!this.isAcceptableImage(file))
    {
      return;
    }

    this.sourceChanged = true;

    this.sourceImage = new SwfDocument();
    try
    {
      // A load exception is only logged; the new document stays assigned and its name is shown
      // below.
      this.sourceImage.loadFile(null, file);
    }
    catch (Exception ex)
    {
      ResizeOptionsPanel.log.error(ex);
    }

    this.sourcePathField.setText(this.sourceImage.getName());
  }

  /**
   * Clears the current source.
   */
  protected void clearSource()
  {
    // Marks the source as changed so the next saveTo clears the start effect in the settings.
    this.sourceImage = null;
    this.sourcePathField.setText("");
    this.sourceChanged = true;
  }

  /**
   * Opens a file dialog for the user to select the overlay image document.
   * The overlay document must have the same dimensions or smaller than the
   * current document.
   */
  protected void chooseOverlay()
  {
    TextFileChooser chooser = TextFileChooser.create(fileDialogTitle);

    if (chooser.showOpenDialog(BaseApplication.getInstance().getFrame()) != TextFileChooser.APPROVE_OPTION)
    {
      return;
    }

    File file = chooser.getSelectedFile();

    if (file == null || file.exists() == false || file.isDirectory())
    {
      return;
    }

    if (!this.isAcceptableImage(file))
    {
      return;
    }

    // From here on, the overlay follows the same steps as chooseSource, with its own document,
    // flag and path field.
    this.overlayChanged = true;
    this.overlayImage = new SwfDocument();
    try
    {
      this.overlayImage.loadFile(null, file);
    }
    catch (Exception ex)
    {
      ResizeOptionsPanel.log.error(ex);
    }

    this.overlayPathField.setText(this.overlayImage.getName());
  }

  /**
   * Clears the current overlay.
   */
  protected void clearOverlay()
  {
    // Marks the overlay as changed so the next saveTo clears the end effect in the settings.
    this.overlayPathField.setText("");
    this.overlayImage = null;
    this.overlayChanged = true;
  }

  /**
   * Checks whether the file contains a document with the same dimensions or
   * smaller than the current document.
   *
   * @param file
   *    the file to check
   * @return
   *    true if the file is acceptable
   */
  protected boolean isAcceptableImage(File file)
  {
    // Compares against DocumentManager's current document, the same one onAttach used.
    Document2 doc = (Document2)DocumentManager.getInstance().getDocument();
    try
    {
      // readDimension reads the file's width and height; any exception it throws leads to the
      // unreadable-file path below.
      java.awt.Dimension size = FlashUtils.readDimension(file);
      ResizeOptionsPanel.log.info(file.getName() + messages[2] + size.width + messages[0] + size.getHeight());
      // Each side is checked on its own: with an 800x600 document, an 800x601 file is rejected,
      // while 800x600 or 400x300 is accepted.
      if (size.width > doc.getWidth() || size.height > doc.getHeight())
      {
        Dialogs.showError(tooLargeMessage);
        return false;
      }
      return true;
    }
    catch (Exception ex)
    {
      // Every failure shows the same unreadable-file dialog and returns false.
      ResizeOptionsPanel.log.error(messages[1] + ex);
      Dialogs.showError(unreadableMessage);
      return false;
    }
  }

  /**
   * These package-level static accessors expose private state to other classes in this package,
   * which are the classes the spinner change listeners are built from.
   */
  @SuppressWarnings({ "PMD" })
  static boolean isSuppressEvents(ResizeOptionsPanel panel)
  {
    return panel.suppressEvents;
  }

  @SuppressWarnings({ "PMD" })
  static boolean setSuppressEvents(ResizeOptionsPanel panel, boolean suppress)
  {
    // Returns the value it was given, so the caller can set the flag and test it in one
    // expression.
    panel.suppressEvents = suppress;
    return suppress;
  }

  @SuppressWarnings({ "PMD" })
  static JSpinner getWidthSpinner(ResizeOptionsPanel panel)
  {
    return panel.widthSpinner;
  }

  @SuppressWarnings({ "PMD" })
  static JSpinner getHeightSpinner(ResizeOptionsPanel panel)
  {
    return panel.heightSpinner;
  }

  @SuppressWarnings({ "PMD" })
  static double getAspectRatio(ResizeOptionsPanel panel)
  {
    return panel.aspectRatio;
  }

  /**
   * Turns the text into a char array and XORs the single character with '&' only when the array
   * has exactly one element; other lengths pass through unchanged.
   */
  private static char[] toXoredChars(String text)
  {
    final char[] target = text.toCharArray();
    if (target.length == 1)
    {
      target[0] ^= '&';
    }
    return target;
  }

  /**
   * XORs every character in place with a key that repeats every five positions, so the array
   * passed in is modified, and returns the interned string.
   */
  private static String decodeString(char[] encoded)
  {
    final int len = encoded.length;
    final char[] output = encoded;
    for (int i = 0; i < len; i++)
    {
      output[i] = (char)(output[i] ^ (i % 5 == 0 ? 'J' : i % 5 == 1 ? 'J' : i % 5 == 2 ? 22 : i % 5 == 3 ? '/' : '&'));
    }
    return new String(output).intern();
  }

  /**
   * Runs once at class load, before any panel is built, so every label, tooltip and icon is fixed
   * for the life of the class.
   */
  static
  {
    // Unlike the entries below, this value is not looked up in the resources; it is used directly
    // as the format pattern.
    titleFormat = decodeString(toXoredChars(""));

    // load the UI text from the resource file
    optionsBorderTitle = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    widthLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    heightLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    keepRatioLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    optionOneLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    optionThreeLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    optionFiveLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    optionTwoLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    optionFourLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    optionSixLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    modeBorderTitle = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    enableModeLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    allModeLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    percentModeLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    slideModeLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    fileBorderTitle = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    sourceHeader = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    sourceLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    overlayLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    qualityBorderTitle = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    qualityLabel = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    browseTooltip = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    clearTooltip = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    fileDialogTitle = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    tooLargeMessage = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    unreadableMessage = QResourceManager.getInstance().getString(decodeString(toXoredChars("")));
    // Both images are loaded through the same resource manager as the strings.
    browseIcon = QResourceManager.getInstance().getImage(decodeString(toXoredChars("")));
    clearIcon = QResourceManager.getInstance().getImage(decodeString(toXoredChars("")));
    // Taken from LookAndFeelMetrics at class load and then used when the file panel is built.
    layoutMetrics = LookAndFeelMetrics.getInstance();
  }
}
