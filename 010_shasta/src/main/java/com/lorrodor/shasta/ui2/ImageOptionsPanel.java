/*
 * Builds a Swing settings panel that edits a page document's sizing values: an output width and
 * height with a keep-aspect option, four option checkboxes, a resize mode with a percentage or
 * slide number, and two optional image assets picked from disk. The host drives it through the
 * SettingsPanel calls. reset reads limits from the document held by DocumentController, load
 * copies the document's TransitionSettings into the controls, and save writes them back. reset
 * must run before load, because load can read originalSize and only reset sets it. Button and
 * checkbox events go through actionPerformed, which enables controls, clears assets or opens a
 * file chooser whose pick is checked against the current document size.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.filechooser.RecentFileChooser;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.SwfInfoReader;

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
import javax.swing.JFileChooser;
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
 * An options panel for setting different options to a set of images.
 */
public class ImageOptionsPanel extends JPanel implements SettingsPanel, ActionListener
{
  /**
   * Assigned in the static initializer at the end of the class, along with the other static texts
   * and icons, so it is set before any instance is built.
   */
  private static final Logger logger;
  /**
   * Resource key of the size panel title format.
   */
  private static String sizeLabelFormat;
  /**
   * Options section label text.
   */
  private static String optionsBorderTitle;
  
  /**
   * Width label.
   */
  private static String widthLabel;
  /**
   * Height label.
   */
  private static String heightLabel;
  /**
   * Keep aspect ratio label.
   */
  private static String keepAspectLabel;
  /**
   * First option label text.
   */
  private static String optionOneLabel;
  /**
   * Second option label text.
   */
  private static String optionTwoLabel;
  /**
   * Third option label text.
   */
  private static String optionThreeLabel;
  /**
   * Fourth option label text.
   */
  private static String optionFourLabel;
  /**
   * Resize section label text - mode section.
   */
  private static String modeBorderTitle;
  /**
   * Resize section label text - enable resize.
   */
  private static String modeEnableLabel;
  /**
   * Resize section label text - resize all images.
   */
  private static String modeAllLabel;
  /**
   * Resize section label text - resize by percent.
   */
  private static String modePercentLabel;
  /**
   * Resize section label text - resize on slide number.
   */
  private static String modeSlideLabel;
  
  /**
   * Watermark section label text.
   */
  private static String watermarkBorderTitle;
  /**
   * Label of the watermark text area.
   */
  private static String watermarkRowLabel;
  /**
   * Path to swf label.
   */
  private static String watermarkPathLabel;
  /**
   * Path to image label.
   */
  private static String secondImagePathLabel;
  /**
   * Browse button tooltip text.
   */
  private static String browseTooltip;
  /**
   * Clear button tooltip text.
   */
  private static String clearTooltip;
  /**
   * File chooser title text.
   */
  private static String chooseFileTitle;
  /**
   * Image size error text.
   */
  private static String imageTooLargeMessage;
  /**
   * Error loading image text.
   */
  private static String imageLoadErrorMessage;
  /**
   * Browse button icon.
   */
  private static final Icon browseIcon;
  /**
   * Clear button icon.
   */
  private static final Icon clearIcon;
  /**
   * UI metrics.
   */
  private static final UiMetrics layoutMetrics;
  
  /**
   * Titled border of the size panel.
   */
  private TitledBorder sizeBorder;
  /**
   * The width spinner.
   */
  private JSpinner widthSpinner;
  /**
   * The height spinner.
   */
  private JSpinner heightSpinner;
  /**
   * The size of the current document.
   */
  private Dimension originalSize;
  /**
   * Aspect ratio of the current document.
   */
  private double aspectRatio;
  /**
   * Flag to guard event handling.
   */
  private boolean updating = false;
  /**
   * Keep aspect checkbox.
   */
  private JCheckBox keepAspectCheckBox;
  /**
   * Panel that holds size components.
   */
  private JPanel sizePanel;
  /**
   * Percent format.
   */
  private NumberFormat percentFormat;
  /**
   * First option checkbox.
   */
  private JCheckBox optionOneBox;
  /**
   * Second option checkbox.
   */
  private JCheckBox optionTwoBox;
  /**
   * Third option checkbox.
   */
  private JCheckBox optionThreeBox;
  /**
   * Fourth option checkbox.
   */
  private JCheckBox optionFourBox;
  /**
   * Resize enable checkbox.
   */
  private JCheckBox modeEnableBox;
  /**
   * Radio button to enable resizing all images.
   */
  private JRadioButton modeAllRadio;
  /**
   * Radio button to enable resizing images by percent value.
   */
  private JRadioButton modePercentRadio;
  /**
   * Radio button to enable resizing images on slide.
   */
  private JRadioButton modeSlideRadio;
  /**
   * Spinner to choose resize percent.
   */
  private JSpinner percentSpinner;
  /**
   * Units label next to the percent spinner.
   */
  private JLabel slideUnitLabel;
  /**
   * Slide spinner.
   */
  private JSpinner slideSpinner;
  /**
   * Watermark swf asset.
   */
  private SwfAsset watermarkFile;
  /**
   * Flag that watermark file has changed.
   */
  private boolean watermarkChanged;
  /**
   * Watermark swf path field.
   */
  private JTextField watermarkPathField;
  /**
   * Browse button for watermark swf file.
   */
  private JButton browseWatermarkButton;
  /**
   * Clear watermark swf button.
   */
  private JButton clearWatermarkButton;
  /**
   * Second image asset.
   */
  private SwfAsset secondImageFile;
  /**
   * Flag that second image has changed.
   */
  private boolean secondImageChanged;
  /**
   * Second image text field.
   */
  private JTextField secondImagePathField;
  /**
   * Second image browse button.
   */
  private JButton browseSecondImageButton;
  /**
   * Second image clear button.
   */
  private JButton clearSecondImageButton;
  
  /**
   * Stacks the four sections in one column, followed by a glue row. editRows only sets the height
   * of the watermark text area. Every control exists once this returns, but limits and values keep
   * their defaults until reset and load run.
   */
  public ImageOptionsPanel(int editRows)
  {
    
    super();
    setLayout(new GridBagLayout());
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    
    // add size panel.
    gridBagConstraints.gridy++;
    // gridy was raised from 0 before this add, so the size panel sits in row 1 and row 0 stays
    // empty.
    sizePanel = createSizePanel();
    add(sizePanel, gridBagConstraints);
    
    // add options panel.
    gridBagConstraints.gridy++;
    // This Insets object stays on the constraints for the mode, watermark and glue rows, so each
    // of those rows gets the same top gap; the size panel above has none.
    gridBagConstraints.insets = new Insets(layoutMetrics.getArrowSize().height, 0, 0, 0);
    add(createOptionsPanel(), gridBagConstraints); 
    
    // add resize mode panel.
    gridBagConstraints.gridy++;
    add(createModePanel(), gridBagConstraints);
    
    // add text watermark panel.
    gridBagConstraints.gridy++;
    add(createWatermarkPanel(editRows), gridBagConstraints);
    
    gridBagConstraints.weightx = 1.0;
    // With weighty 1.0 the glue row takes all spare height, which keeps the sections packed at the
    // top instead of spread over the panel.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), gridBagConstraints);
  }
  /**
   * Create the size panel.
   */
  private JPanel createSizePanel()
  {
    
    // Fixing one fraction digit makes the size title read like 50.0% rather than switching between
    // 50% and 50.5%.
    percentFormat = NumberFormat.getPercentInstance();
    percentFormat.setMaximumFractionDigits(1);
    percentFormat.setMinimumFractionDigits(1);
    
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    
    // Before any document is loaded the title shows a factor of 1.0; updateSizeTitle later
    // replaces it with the ratio of the width spinner to the document width.
    String title = QResourceManager.getInstance().getFormattedString(sizeLabelFormat, new Double(1.0));
    sizeBorder = new TitledBorder(title);
    panel.setBorder(new CompoundBorder(this.sizeBorder, new EmptyBorder(UiMetrics.getInstance().getToolbarInsets())));
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    
    panel.add(new JLabel(widthLabel), gridBagConstraints);
    
    gridBagConstraints.gridx++;
    // The constraints' insets object is changed in place, so each later cell keeps the most recent
    // left gap until it is set again.
    gridBagConstraints.insets.left = layoutMetrics.getIconGapSize().width;
    
    widthSpinner = ComponentFactory.createSpinner();
    // The 2000 maximum is only a starting bound. reset lowers one of the two maxima to fit the
    // document's aspect ratio.
    widthSpinner.setModel((new SpinnerNumberModel(1, 1, 2000, 1)));
    // The listener is given this panel. The static accessors near the end of the class expose the
    // spinners, the aspect ratio and the updating flag within the package.
    widthSpinner.addChangeListener(new WidthSpinnerListener(this));
    panel.add(widthSpinner, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.insets.left = layoutMetrics.getCheckIconSize().width;
    
    panel.add(new JLabel(heightLabel), gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.insets.left = layoutMetrics.getIconGapSize().width;
    
    heightSpinner = ComponentFactory.createSpinner();
    heightSpinner.setModel((new SpinnerNumberModel(1, 1, 2000, 1)));
    heightSpinner.addChangeListener(new HeightSpinnerListener(this));
    panel.add(heightSpinner, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.insets.left = 10;
    
    keepAspectCheckBox = new JCheckBox(keepAspectLabel);
    panel.add(keepAspectCheckBox, gridBagConstraints);
    // The checkbox reports to actionPerformed, which calls updateSizeEnabled to lock or unlock
    // both spinners.
    keepAspectCheckBox.addActionListener(this);
    
    gridBagConstraints.gridx++;
    // The trailing glue cell takes the spare width so the size controls stay left-aligned.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 0;
    panel.add(Box.createGlue(), gridBagConstraints);
    
    return panel;
  }
  
  /**
   * Create the options panel.
   */
  private JPanel createOptionsPanel()
  {
    
    // The four checkboxes form a two-by-two grid: one and three on the first row, two and four on
    // the second, with a glue cell after the fourth.
    optionOneBox = new JCheckBox(optionOneLabel);
    optionTwoBox = new JCheckBox(optionTwoLabel);
    optionThreeBox = new JCheckBox(optionThreeLabel);
    optionFourBox = new JCheckBox(optionFourLabel);
    
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    
    panel.add(optionOneBox, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.insets.left = 10;
    panel.add(optionThreeBox, gridBagConstraints);
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets.left = 0;
    // This top gap separates the second row from the first. It stays on the constraints for the
    // fourth checkbox and the glue cell too.
    gridBagConstraints.insets.top = layoutMetrics.getSpacerSize().height;
    
    panel.add(optionTwoBox, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.insets.left = 10;
    panel.add(optionFourBox, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 0;
    panel.add(Box.createGlue(), gridBagConstraints);
    
    return panel;
  }
  
  /**
   * Create the resize mode panel.
   */
  private JPanel createModePanel()
  {
    
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    
    gridBagConstraints.gridx = 0;
    // Rows start at 1, leaving row 0 for the glue cell that is added at column 1 further down to
    // take the spare width.
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    
    modeEnableBox = new JCheckBox(modeEnableLabel);
    modeEnableBox.addActionListener(this);
    panel.add(modeEnableBox, gridBagConstraints);
    
    gridBagConstraints.gridy++;
    // Indenting the radios by one checkbox width lines them up under the enable checkbox's label
    // text.
    gridBagConstraints.insets.left = layoutMetrics.getCheckBoxWidth();
    
    modeAllRadio = new JRadioButton(modeAllLabel);
    panel.add(modeAllRadio, gridBagConstraints);
    
    gridBagConstraints.gridy++;
    // createPercentPanel also creates modePercentRadio, percentSpinner and slideUnitLabel, which
    // the grouping and enabling code relies on.
    panel.add(createPercentPanel(), gridBagConstraints);
    
    gridBagConstraints.gridy++;
    panel.add(createSlidePanel(), gridBagConstraints);
    
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    panel.add(Box.createGlue(), gridBagConstraints);
    
    // The group is built only after createPercentPanel and createSlidePanel have created their
    // radios, so it holds all three and selecting one deselects the others.
    ButtonGroup modeGroup = new ButtonGroup();
    modeGroup.add(modeAllRadio);
    modeGroup.add(modePercentRadio);
    modeGroup.add(modeSlideRadio);
    
    panel.setBorder(ComponentFactory.createTitledBorder(modeBorderTitle));
    
    return panel;
  }
  
  /**
   * Create resize by percentage panel.
   */
  private JPanel createPercentPanel()
  {
    
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    
    modePercentRadio = new JRadioButton(modePercentLabel);
    panel.add(modePercentRadio, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.insets.left = layoutMetrics.getIconGapSize().width;
    
    percentSpinner = ComponentFactory.createSpinner();
    // Starts at 50 within 0 to 100, the same range that load clamps stored percentages into.
    percentSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
    panel.add(percentSpinner, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    // Created with empty text. updateModeEnabled enables and disables it together with the other
    // mode controls.
    slideUnitLabel = new JLabel("");
    panel.add(slideUnitLabel, gridBagConstraints);
    
    return panel;
  }
  
  /**
   * Create the slide mode panel.
   */
  private JPanel createSlidePanel()
  {
    
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    
    modeSlideRadio = new JRadioButton(modeSlideLabel);
    panel.add(modeSlideRadio, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.insets.left = layoutMetrics.getIconGapSize().width;
    // ipadx widens the slide spinner by 4 pixels beyond its preferred width.
    gridBagConstraints.ipadx = 4;
    
    slideSpinner = ComponentFactory.createSpinner();
    // A placeholder range. reset replaces the whole model with one that runs from 1 to the
    // document's page count.
    slideSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
    panel.add(slideSpinner, gridBagConstraints);
    
    return panel;
  }
  
  /**
   * Create the watermark panel.
   */
  private JPanel createWatermarkPanel(int editRows)
  {
    
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    // The text area spans the four columns of the rows below it: label, path field, browse button
    // and clear button.
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    
    panel.add(ComponentFactory.createTextArea(watermarkRowLabel, editRows), gridBagConstraints);
    
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(layoutMetrics.getTitleGapSize().height, 0, 0, 0);
    
    panel.add(new JLabel(watermarkPathLabel), gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets.left = layoutMetrics.getIconGapSize().width;
    
    watermarkPathField = new JTextField();
    // The path fields are disabled and read-only, so only the browse and clear buttons change the
    // shown path and it stays in step with the asset fields.
    watermarkPathField.setEnabled(false);
    watermarkPathField.setEditable(false);
    watermarkPathField.setOpaque(false);
    panel.add(watermarkPathField, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 0.0;
    
    browseWatermarkButton = new ToolbarButton(browseIcon);
    browseWatermarkButton.setToolTipText(browseTooltip);
    browseWatermarkButton.addActionListener(this);
    panel.add(browseWatermarkButton, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    
    clearWatermarkButton = new ToolbarButton(clearIcon);
    clearWatermarkButton.setToolTipText(clearTooltip);
    clearWatermarkButton.addActionListener(this);
    panel.add(clearWatermarkButton, gridBagConstraints);
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    
    gridBagConstraints.weightx = 0.0;
    // A fresh Insets object gives this row its own top gap and puts the left gap back to 0 for the
    // label; the path field then sets its own left gap.
    gridBagConstraints.insets = new Insets(layoutMetrics.getCheckIconSize().height, 0, 0, 0);
    
    panel.add(new JLabel(secondImagePathLabel), gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets.left = layoutMetrics.getIconGapSize().width;
    
    secondImagePathField = new JTextField();
    secondImagePathField.setEnabled(false);
    secondImagePathField.setEditable(false);
    secondImagePathField.setOpaque(false);
    panel.add(secondImagePathField, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    gridBagConstraints.weightx = 0.0;
    
    browseSecondImageButton = new ToolbarButton(browseIcon);
    browseSecondImageButton.setToolTipText(browseTooltip);
    browseSecondImageButton.addActionListener(this);
    panel.add(browseSecondImageButton, gridBagConstraints);
    
    gridBagConstraints.gridx++;
    
    clearSecondImageButton = new ToolbarButton(clearIcon);
    clearSecondImageButton.setToolTipText(clearTooltip);
    clearSecondImageButton.addActionListener(this);
    panel.add(clearSecondImageButton, gridBagConstraints);
    
    panel.setBorder(ComponentFactory.createTitledBorder(watermarkBorderTitle));
    
    return panel;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.lorrodor.shasta.ui2.SettingsPanel#reset(com.lorrodor.shasta.diagram.PageDocument)
   */
  @Override
  public void reset(PageDocument document)
  {
    
    // The limits come from the current document, not from the argument.
    PageDocument currentDocument = (PageDocument) DocumentController.getInstance().getDocument();
    
    // A document with no pages still gets a range of 1 to 1, because SpinnerNumberModel throws
    // when its maximum is below its value.
    int slideCount = currentDocument.getPages().getChildCount();
    if (slideCount <= 0)
      slideCount = 1;
    // The new model resets the slide value to 1. load later sets the stored value, clamped to this
    // maximum.
    slideSpinner.setModel(new SpinnerNumberModel(1, 1, slideCount, 1));
    
    // Get original page size for aspect ratio and size limits.
    aspectRatio = (double) currentDocument.getWidth() / (double) currentDocument.getHeight();
    originalSize = new Dimension(currentDocument.getWidth(), currentDocument.getHeight());
    
    // Set size limits.
    int maxWidth;
    int maxHeight;
    // The longer side gets 2000 and the shorter side scales by the ratio. An 800x600 page gives
    // 1.333, so width max 2000 and height max round(2000 / 1.333) = 1500. A 600x800 page gives
    // 0.75, so width max 1500 and height max 2000.
    if (aspectRatio >= 1.0)
    {
      maxWidth = 2000;
      maxHeight = (int) Math.round(2000.0 / aspectRatio);
    }
    else
    {
      maxWidth = (int) Math.round(2000.0 * aspectRatio);
      maxHeight = 2000;
    }
    ((SpinnerNumberModel) widthSpinner.getModel()).setMaximum(maxWidth);
    ((SpinnerNumberModel) heightSpinner.getModel()).setMaximum(maxHeight);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.lorrodor.shasta.ui2.SettingsPanel#load(com.lorrodor.shasta.diagram.PageDocument)
   */
  @Override
  public void load(PageDocument document)
  {
    
    // Theses are stored in the sizing values and get applied on save.
    TransitionSettings sizing = document.getSizing();
    
    // Width is kept in the sizing duration field, height in pause and keep-aspect in loop; save
    // writes the controls back to these same fields.
    widthSpinner.setValue(new Integer(sizing.getDuration()));
    heightSpinner.setValue(new Integer(sizing.getPause()));
    keepAspectCheckBox.setSelected(sizing.isLoop());
    
    // With keep aspect on, updateSizeEnabled replaces the values just loaded with the document
    // size, so the title computed next shows 100.0%.
    updateSizeEnabled();
    updateSizeTitle();
    
    optionOneBox.setSelected(sizing.isFadeIn());
    optionTwoBox.setSelected(sizing.isFadeOut());
    optionThreeBox.setSelected(sizing.isReverse());
    optionFourBox.setSelected(sizing.isRandom());
    
    // The resize mode.
    ResizeMode currentMode = sizing.getMode();
    
    // With no resize mode the All radio is still preselected, so turning resizing on later starts
    // from a valid choice and save finds a selected radio.
    if (currentMode == ResizeMode.NONE)
    {
      modeEnableBox.setSelected(false);
      modeAllRadio.setSelected(true);
    }
    else
    {
      modeEnableBox.setSelected(true);
      modeAllRadio.setSelected(currentMode == ResizeMode.ALL);
      modePercentRadio.setSelected(currentMode == ResizeMode.PERCENTAGE);
      modeSlideRadio.setSelected(currentMode == ResizeMode.SLIDE);
    }
    
    // Enabling must follow the selection changes above so the mode controls reflect the loaded
    // checkbox state.
    updateModeEnabled();
    
    // Positive values between 0 and 100.
    int newMode = sizing.getPercentage();
    // Clamping keeps the value inside the spinner's 0 to 100 range, so a stored 150 becomes 100
    // and -5 becomes 0.
    newMode = Math.min(newMode, 100);
    newMode = Math.max(newMode, 0);
    percentSpinner.setValue(new Integer(newMode));
    
    // Clamp the slide value to the range of the slide spinner.
    int maxSlideNumber = ((Integer) ((SpinnerNumberModel) slideSpinner.getModel())
      .getMaximum()).intValue();
    int newSize = sizing.getSlideValue();
    // With a maximum of 3 slides, a stored 0 becomes 1 and a stored 7 becomes 3.
    newSize = Math.max(1, Math.min(newSize, maxSlideNumber));
    slideSpinner.setValue(new Integer(newSize));
    
    // Load watermark file.
    watermarkChanged = false;
    // With the changed flag cleared, save leaves the stored start effect alone unless the user
    // browses or clears after this load.
    watermarkFile = sizing.getStartEffect();
    if (watermarkFile != null)
    {
      watermarkPathField.setText(watermarkFile.getName());
    }
    else
    {
      watermarkPathField.setText("");
    }
    
    // Load second image item.
    secondImageChanged = false;
    // The end effect follows the same rule: the flag was just cleared, so save keeps it unless the
    // user picks or clears a file.
    secondImageFile = sizing.getEndEffect();
    if (secondImageFile != null)
    {
      secondImagePathField.setText(secondImageFile.getName());
    }
    else
    {
      secondImagePathField.setText("");
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.lorrodor.shasta.ui2.SettingsPanel#save(com.lorrodor.shasta.diagram.PageDocument)
   */
  @Override
  public void save(PageDocument document)
  {
    
    // Resize values are stored in the sizing.
    TransitionSettings sizing = document.getSizing();
    
    sizing.setDuration(((Integer) widthSpinner.getValue()).intValue());
    sizing.setPause(((Integer) heightSpinner.getValue()).intValue());
    sizing.setLoop(keepAspectCheckBox.isSelected());
    // With keep aspect on, the spinner values just written are replaced by the document's own
    // width and height, so in that case the stored size always matches the page.
    if (sizing.isLoop())
    {
      sizing.setDuration(document.getWidth());
      sizing.setPause(document.getHeight());
    }
    
    sizing.setFadeIn(optionOneBox.isSelected());
    sizing.setFadeOut(optionTwoBox.isSelected());
    sizing.setReverse(optionThreeBox.isSelected());
    sizing.setRandom(optionFourBox.isSelected());
    
    if (modeEnableBox.isSelected())
    {
      // If the enable box is on but no radio is selected, none of these branches runs and the
      // stored mode stays as it was.
      if (modeAllRadio.isSelected())
      {
        sizing.setMode(ResizeMode.ALL);
      }
      else if (modePercentRadio.isSelected())
      {
        sizing.setMode(ResizeMode.PERCENTAGE);
      }
      else if (modeSlideRadio.isSelected())
      {
        sizing.setMode(ResizeMode.SLIDE);
      }
    }
    else
    {
      sizing.setMode(ResizeMode.NONE);
    }
    
    // The percentage and slide number are stored whatever the mode, so they survive when the mode
    // is switched off and on again.
    sizing.setPercentage(((Integer) percentSpinner.getValue()).intValue());
    sizing.setSlideValue(((Integer) slideSpinner.getValue()).intValue());
    
    // Save watermark setting changes.
    if (watermarkChanged)
    {
      // Reached only after a browse or clear since the last load or save. A cleared asset removes
      // the start effect.
      if (watermarkFile == null)
      {
        sizing.setStartEffect((SwfAsset) null);
      }
      else
      {
        // The picked asset goes through document.addItem and the returned object is kept, so both
        // the settings and this panel refer to what the document holds.
        watermarkFile = (SwfAsset)document.addItem(watermarkFile);
        sizing.setStartEffect(watermarkFile);
      }
      // Resetting the flag means a second save without a new pick does not add the asset again.
      watermarkChanged = false;
    }
    
    if (secondImageChanged)
    {
      if (secondImageFile == null)
      {
        sizing.setEndEffect((SwfAsset) null);
      }
      else
      {
        // Same as the start effect: the object returned by addItem is stored and kept, and the
        // flag is then reset.
        secondImageFile = (SwfAsset)document.addItem(secondImageFile);
        sizing.setEndEffect(secondImageFile);
      }
      secondImageChanged = false;
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.lorrodor.shasta.ui2.SettingsPanel#isValid(com.lorrodor.shasta.diagram.PageDocument)
   */
  @Override
  public boolean isValid(PageDocument document)
  {
    
    // Always returns true. Spinner ranges bound the numeric inputs, and picked files are checked
    // when chosen.
    return true;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.lorrodor.shasta.ui2.SettingsPanel#onUnload(com.lorrodor.shasta.diagram.PageDocument)
   */
  @Override
  public void onUnload(PageDocument document)
  {
    
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    
    // Each test is a separate if that compares the source by identity. The sources are distinct
    // components, so at most one branch runs per event.
    Object source = event.getSource();
    
    if (source == modeEnableBox)
      updateModeEnabled();
    
    if (source == browseWatermarkButton)
    {
      chooseWatermark();
    }
    
    if (source == clearWatermarkButton)
    {
      clearWatermark();
    }
    
    if (source == browseSecondImageButton)
    {
      chooseSecondImage();
    }
    
    if (source == clearSecondImageButton)
    {
      clearSecondImage();
    }
    
    if (source == keepAspectCheckBox)
      updateSizeEnabled();
  }
  
  /**
   * Update the width / height spinners given the aspect button state.
   */
  protected void updateSizeEnabled()
  {
    
    // Both spinners are locked while keep aspect is on and unlocked when it is off. The values are
    // only reset when it turns on.
    widthSpinner.setEnabled(!keepAspectCheckBox.isSelected());
    heightSpinner.setEnabled(!keepAspectCheckBox.isSelected());
    if (keepAspectCheckBox.isSelected())
    {
      // Uses originalSize, which reset sets. Setting these values fires the change listeners
      // registered on the spinners.
      widthSpinner.setValue(new Integer(originalSize.width));
      heightSpinner.setValue(new Integer(originalSize.height));
    }
  }
  
  /**
   * Change the border title to show percentage change in size.
   */
  protected void updateSizeTitle()
  {
    
    // Only the width is compared: 400 on an 800-wide page gives 0.5, formatted as 50.0%, with the
    // exact form set by the default locale.
    double percent = ((double) ((Integer) widthSpinner.getValue()).intValue())
      / ((double) originalSize.width);
    String title = QResourceManager.getInstance().getFormattedString(sizeLabelFormat,
      percentFormat.format(percent));
    sizeBorder.setTitle(title);
    // Changing the title text does not relayout or redraw the border by itself, so the panel is
    // invalidated and repainted.
    sizePanel.invalidate();
    sizePanel.repaint();
  }
  
  /**
   * Enable / disable the resize mode components.
   */
  protected void updateModeEnabled()
  {
    
    // All six mode controls follow the enable checkbox. The radio selection itself is left
    // unchanged.
    modeAllRadio.setEnabled(modeEnableBox.isSelected());
    modePercentRadio.setEnabled(modeEnableBox.isSelected());
    percentSpinner.setEnabled(modeEnableBox.isSelected());
    modeSlideRadio.setEnabled(modeEnableBox.isSelected());
    slideSpinner.setEnabled(modeEnableBox.isSelected());
    slideUnitLabel.setEnabled(modeEnableBox.isSelected());
  }
  /**
   * Let the user pick the watermark file.
   */
  protected void chooseWatermark()
  {
    
    RecentFileChooser fileChooser = new RecentFileChooser(chooseFileTitle);
    
    // The dialog is modal on the application frame. Any result other than approve, such as cancel,
    // leaves the current asset untouched.
    int opt = fileChooser.showOpenDialog(Application.getInstance().getFrame());
    if (opt != JFileChooser.APPROVE_OPTION)
      return;
    
    File newFile = fileChooser.getSelectedFile();
    
    // A path that does not exist or is a folder is dropped silently, without an alert.
    if (newFile == null || !newFile.exists() || newFile.isDirectory())
      return;
    
    if (!validateImage(newFile))
      return;
    
    // The changed flag is set before loading. If loadFile throws, the error is logged, and the new
    // asset still replaces the old one and is shown by name.
    watermarkChanged = true;
    
    watermarkFile = new SwfAsset();
    try
    {
      watermarkFile.loadFile(null, newFile);
    }
    catch (Exception ex)
    {
      logger.error(ex);
    }
    
    watermarkPathField.setText(watermarkFile.getName());
  }
  /**
   * Remove the watermark file.
   */
  protected void clearWatermark()
  {
    // Clearing counts as a change, so the next save sets the start effect to null.
    watermarkFile = null;
    watermarkPathField.setText("");
    watermarkChanged = true;
  }
  /**
   * Let the user pick the second image file.
   */
  protected void chooseSecondImage()
  {
    
    // Same flow as chooseWatermark, but the result goes to the second image fields and later to
    // the end effect.
    RecentFileChooser fileChooser = new RecentFileChooser(chooseFileTitle);
    
    int opt = fileChooser.showOpenDialog(Application.getInstance().getFrame());
    if (opt != JFileChooser.APPROVE_OPTION)
      return;
    
    File newFile = fileChooser.getSelectedFile();
    
    if (newFile == null || !newFile.exists() || newFile.isDirectory())
      return;
    
    if (!validateImage(newFile))
      return;
    
    secondImageChanged = true;
    
    secondImageFile = new SwfAsset();
    try
    {
      secondImageFile.loadFile(null, newFile);
    }
    catch (Exception ex)
    {
      logger.error(ex);
      
    }
    
    secondImagePathField.setText(secondImageFile.getName());
  }
  /**
   * Remove the second image file.
   */
  protected void clearSecondImage()
  {
    // Clearing counts as a change, so the next save sets the end effect to null.
    secondImagePathField.setText("");
    secondImageFile = null;
    secondImageChanged = true;
  }
  
  /**
   * Make sure the image size is not larger than our current document size.
   */
  protected boolean validateImage(File imageFile)
  {
    
    // The limits come from the document held by the controller, so a file is checked against the
    // current page size.
    PageDocument template = (PageDocument) DocumentController.getInstance().getDocument();
    
    try
    {
      
      Dimension size = SwfInfoReader.readDimension(imageFile);
      logger.info(imageFile.getName() + logMessages[1] + size.width + logMessages[2] + size.getHeight());
      
      // Either side may trigger the alert. On an 800x600 page, a 640x700 image fails because 700 >
      // 600. A size equal to the page passes.
      if (size.width > template.getWidth() || size.height > template.getHeight())
      {
        DialogUtils.showAlert(imageTooLargeMessage, getParent());
        return false;
      }
      
      return true;
    }
    catch (Exception ex)
    {
      
      // Any failure while reading the size is logged, then shown to the user with the exception's
      // message on a new line, and the file is rejected.
      logger.error(logMessages[0] + ex);
      DialogUtils.showAlert(imageLoadErrorMessage + "\n" + ex.getLocalizedMessage(), getParent());
      return false;
    }
  }
  
  /**
   * These package-level static accessors let other classes in this package read and set the
   * updating flag, and reach the size spinners and the aspect ratio, without public members.
   */
  static boolean isUpdating(ImageOptionsPanel imageOptionsPanel) 
  {
    return imageOptionsPanel.updating;
  }
  static boolean setUpdating(ImageOptionsPanel imageOptionsPanel, boolean updating) 
  {
    // Returns the value just assigned, so a caller can set the flag and test it in one expression.
    return imageOptionsPanel.updating=updating;
  }
  static JSpinner getWidthSpinner(ImageOptionsPanel imageOptionsPanel) 
  {
    return imageOptionsPanel.widthSpinner;
  }
  static JSpinner getHeightSpinner(ImageOptionsPanel imageOptionsPanel) 
  {
    return imageOptionsPanel.heightSpinner;
  }
  static double getAspectRatio(ImageOptionsPanel imageOptionsPanel) 
  {
    return imageOptionsPanel.aspectRatio;
  }
  /**
   * Index 0 prefixes load errors in validateImage. Indexes 1 and 2 sit between the file name,
   * width and height in its size log line.
   */
  private static final String[] logMessages;
  
  // Decodes the log texts, the logger name and the resource keys, then loads the texts and icons.
  static
  {
    String[] messages = new String[3];
    messages[0] = unscrambleString(scrambleChars(""));
    messages[1] = unscrambleString(scrambleChars(""));
    messages[2] = unscrambleString(scrambleChars(""));
    logMessages = messages;
    
    logger = LoggerFactory.getLogger(unscrambleString(scrambleChars("")));
    // sizeLabelFormat keeps a key, not a text. updateSizeTitle passes it to getFormattedString
    // each time the title changes.
    sizeLabelFormat = unscrambleString(scrambleChars(""));
    
    // Every label, title, tooltip, message and icon is looked up once, when the class is
    // initialised, and shared by all instances.
    optionsBorderTitle = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    widthLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    heightLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    keepAspectLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    optionOneLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    optionTwoLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    optionThreeLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    optionFourLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    modeBorderTitle = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    modeEnableLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    modeAllLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    modePercentLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    modeSlideLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    watermarkBorderTitle = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    watermarkRowLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    watermarkPathLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    secondImagePathLabel = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    browseTooltip = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    clearTooltip = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    chooseFileTitle = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    imageTooLargeMessage = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    imageLoadErrorMessage = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    browseIcon = QResourceManager.getInstance().getImage(unscrambleString(scrambleChars("")));
    clearIcon = QResourceManager.getInstance().getImage(unscrambleString(scrambleChars("")));
    // layoutMetrics is read by the constructor and the layout methods. Being static, it is set
    // before any instance exists.
    layoutMetrics = UiMetrics.getInstance();
  }
  /**
   * Only a one-character input is altered, by XOR with 17; a character with code 65 becomes 65 ^
   * 17 = 80. Arrays of any other length come back unchanged.
   */
  private static char[] scrambleChars(String s)
  {
    char[] c = s.toCharArray();
    int cl = c.length;
    if (cl == 1)
    {
      int k1 = c[0];
      int k2 = k1 ^ 17;
      c[0] = (char) k2;
    }
    return c;
  }
  /**
   * Changes the array in place, then builds the string. Each character is XORed with a key chosen
   * by its position modulo 5, so position 7 uses key 67. Applying the same keys again restores the
   * input.
   */
  private static String unscrambleString(char[] c)
  {
    int cl = c.length;
    for (int i = 0; i < cl; i++)
    {
      char k1 = c[i];
      int k2;
      switch (i % 5)
      {
      // Positions 3 and 4 share the last branch and both use key 17.
      case 0:
        k2 = 127;
        break;
      case 1:
        k2 = 113;
        break;
      case 2:
        k2 = 67;
        break;
      case 3:
      default:
        k2 = 17;
      }
      int k3 = k1 ^ k2;
      c[i] = (char) k3;
    }
    String s = new String(c);
    // Interning makes equal results share one String instance.
    s = s.intern();
    return s;
  }
}
