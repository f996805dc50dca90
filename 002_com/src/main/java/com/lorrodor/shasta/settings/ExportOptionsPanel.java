/*
 * A Swing panel that edits a document's export settings: output width and height with a
 * keep-aspect option, five on/off flags, a resize mode with percentage and slide-step values, and
 * a watermark file and a footer file. The constructor builds four stacked sub-panels. onShow then
 * reads the current document's slide count and size into the slide spinner, imageSize and scale,
 * and it must run before loadFrom, which copies a Document2's TransitionSettings into the controls
 * and depends on imageSize. saveTo writes the controls back, and adds a newly chosen watermark or
 * footer to the document only when a browse or clear action has set its changed flag. Resource
 * strings, icons and theme metrics are loaded once in the static initializer.
 */
package com.lorrodor.shasta.settings;


import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser2.ArchiveFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.view.TransitionSettings;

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
 * The panel is its own ActionListener for the resize and keep-aspect check boxes and the four
 * browse and clear buttons; actionPerformed dispatches by comparing the event source with those
 * fields.
 */
public class ExportOptionsPanel
        extends JPanel
        implements ItemEditor , ActionListener
{
//- CONSTANTS

  private static final Logger LOG;

//- FIELDS

// resources

  private static String titleFormat;
  /**
   * Like the label fields after it, this is resolved once through QResourceManager.getString in
   * the static initializer, whereas titleFormat above is kept unresolved and passed to
   * getFormattedString.
   */
  private static String borderTitle;
  private static String widthLabel;
  private static String heightLabel;
  private static String keepAspectLabel;
  private static String grayscaleLabel;
  private static String sharpenLabel;
  private static String optimizeLabel;
  private static String invertLabel;
  private static String sepiaLabel;
  private static String resizeBorderTitle;
  private static String resizeLabel;
  private static String percentLabel;
  private static String percentOptionLabel;
  private static String slideLabel;
  private static String watermarkBorderTitle;
  private static String watermarkTitle;
  private static String watermarkFieldLabel;
  private static String footerLabel;
  private static String browseTooltip;
  private static String clearTooltip;
  private static String fileDialogTitle;
  private static String tooLargeMessage;
  private static String loadErrorMessage;
  private static final Icon browseIcon;
  private static final Icon clearIcon;
  /**
   * Theme sizes supply most insets in the layout builders; the static initializer reads them, so
   * they are ready before any instance is built.
   */
  private static final ThemeMetrics metrics;

  /**
   * The size panel's titled border is kept here so updateSizeTitle can change its text after
   * construction.
   */
  private TitledBorder sizeBorder;

  private JSpinner widthSpinner;

  private JSpinner heightSpinner;

  /**
   * The document size is captured by onShow and stays null until then, so updateSizeEnabled and
   * updateSizeTitle need onShow to have run first.
   */
  private Dimension imageSize;

  /**
   * Document width divided by height, set in onShow; a document of 800 by 600 gives about 1.333.
   */
  private double scale;

  /**
   * Read and written only through isBusy and setBusy.
   */
  private boolean busy = false ;


  private JCheckBox keepAspectBox;

  private JPanel sizePanel;


  /**
   * Created in buildSizePanel with exactly one fraction digit and used by updateSizeTitle.
   */
  private NumberFormat percentFormat;

  private JCheckBox grayscaleBox;

  private JCheckBox sharpenBox;

  private JCheckBox optimizeBox;

  private JCheckBox invertBox;

  private JCheckBox sepiaBox;


  private JCheckBox resizeBox;
  private JRadioButton allRadio;
  private JRadioButton percentRadio;
  private JRadioButton slideRadio;
  private JSpinner percentSpinner;
  private JLabel percentUnitLabel;
  private JSpinner slideSpinner;


  /**
   * The currently chosen watermark document, or null after clearWatermark; loadFrom resets it from
   * the settings.
   */
  private SwfDocument watermarkImage;

  /**
   * True once a browse or clear has changed watermarkImage since the last loadFrom or saveTo;
   * saveTo touches the start effect only while this is set.
   */
  private boolean watermarkChanged;

  private JTextField watermarkField;

  private JButton watermarkBrowse;

  private JButton watermarkClear;


  /**
   * The footer counterparts of the watermark fields, handled the same way by chooseFooter,
   * clearFooter, loadFrom and saveTo.
   */
  private SwfDocument footerImage;

  private boolean footerChanged;

  private JTextField footerField;

  private JButton footerBrowse;

  private JButton footerClear;

  /**
   * Three strings built in the static initializer and joined into the log lines of checkImageSize.
   */
  private static final String[] messages;
//- CONSTRUCTORS

  public ExportOptionsPanel(int maxFieldWidth)
  {
    // Stacks the sub-panels in one column: size, flags, resize and file rows, each stretched to
    // the full width.
    setLayout(new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;

    // gridy is incremented before the first add, so the size panel sits in row 1 and row 0 stays
    // empty.
    gc.gridy++;
    sizePanel = buildSizePanel();
    add(sizePanel, gc);

    gc.gridy++;
    // This top inset is set once and carries over to every later add, including the glue, because
    // gc is reused.
    gc.insets = new Insets(metrics.getBorderSize().height, 0, 0, 0);
    add(buildFlagsPanel(), gc);

    gc.gridy++;
    add(buildResizePanel(), gc);

    gc.gridy++;
    add(buildFileRowsPanel(maxFieldWidth), gc);

    // The glue gets all the vertical weight, so extra height goes below the controls instead of
    // spreading them apart.
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), gc);
  }

  // LAYOUT

  private JPanel buildSizePanel()
  {
    // One fraction digit is fixed as both minimum and maximum, so 0.5 formats as 50.0% in an
    // English locale.
    percentFormat = NumberFormat.getPercentInstance();
    percentFormat.setMaximumFractionDigits(1);
    percentFormat.setMinimumFractionDigits(1);

    JPanel sizePanel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    // init size border
    QResourceManager res = QResourceManager.getInstance();
    // The first title formats the Double 1.0 directly; later titles from updateSizeTitle pass the
    // string from percentFormat instead.
    String borderTitle = res.getFormattedString(titleFormat, new Double(1.0));
    sizeBorder = new TitledBorder(borderTitle);
    sizePanel.setBorder(new CompoundBorder(sizeBorder,
        new EmptyBorder(ThemeMetrics.getInstance().getDialogInsets())));

    // init width label
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    JLabel label = new JLabel(widthLabel);
    sizePanel.add(label, gc);

    // init width spinner
    gc.gridx++;
    // gc is reused for every cell; GridBagLayout copies the constraints on add, so changing the
    // insets here does not move components already added.
    gc.insets.left = metrics.getCheckBoxSpacing().width;
    widthSpinner = ComponentFactory.createSpinner();
    // Value 1 in the range 1 to 2000; onShow later lowers the maximum of one of the two axes to
    // match the document ratio.
    widthSpinner.setModel(new SpinnerNumberModel(1, 1, 2000 ,1));
    // Each sync listener is given this panel, so it can reach the state exposed by the
    // package-private static accessors below.
    widthSpinner.addChangeListener(new DivideSyncListener(this));
    sizePanel.add(widthSpinner, gc);

    // init height label
    gc.gridx++;
    gc.insets.left = metrics.getIconSize().width;
    label = new JLabel(heightLabel);
    sizePanel.add(label, gc);

    // init height spinner
    gc.gridx++;
    gc.insets.left = metrics.getCheckBoxSpacing().width;
    heightSpinner = ComponentFactory.createSpinner();
    heightSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
    heightSpinner.addChangeListener(new MultiplySyncListener(this));
    sizePanel.add(heightSpinner, gc);

    // init keep aspect ratio checkbox
    gc.gridx++;
    gc.insets.left = 10;
    keepAspectBox = new JCheckBox(keepAspectLabel);
    sizePanel.add(keepAspectBox, gc);
    // Toggling this box runs updateSizeEnabled through actionPerformed.
    keepAspectBox.addActionListener(this);

    // add glue
    gc.gridx++;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.left = 0;
    // The trailing glue column takes the spare width, so the size controls stay left-aligned.
    sizePanel.add(Box.createGlue(), gc);

    return sizePanel;
  }

  private JPanel buildFlagsPanel()
  {
    // The boxes are created first so the grid can be filled in row order: grayscale and invert,
    // then sharpen and sepia, then optimize alone.
    grayscaleBox = new JCheckBox(grayscaleLabel);
    sharpenBox = new JCheckBox(sharpenLabel);
    invertBox = new JCheckBox(invertLabel);
    sepiaBox = new JCheckBox(sepiaLabel);
    optimizeBox = new JCheckBox(optimizeLabel);

    // create panel
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(ComponentFactory.createTitledBorder(borderTitle));
    GridBagConstraints gc = new GridBagConstraints();

    // add checkboxes in a grid
    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;

    panel.add(grayscaleBox, gc);
    gc.gridx++;
    gc.insets.left = 10;
    panel.add(invertBox, gc);

    gc.gridx = 0;
    gc.gridy = 1;
    gc.insets.left = 0;
    // The vertical gap between rows comes from the theme's glue height.
    gc.insets.top = metrics.getGlueSize().height;
    panel.add(sharpenBox, gc);
    gc.gridx++;
    gc.insets.left = 10;
    panel.add(sepiaBox, gc);

    gc.gridx = 0;
    gc.gridy = 2;
    gc.insets.left = 0;
    gc.insets.top = metrics.getGlueSize().height;
    panel.add(optimizeBox, gc);

    // add glue only into second column
    gc.gridx++;
    // The glue goes beside optimize in the last row's second column and absorbs the spare width
    // for the whole grid.
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.left = 0;
    panel.add(Box.createGlue(), gc);

    return panel;
  }

  private JPanel buildResizePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    // Rows start at 1 because row 0 holds only the glue that is placed in column 1 at the end.
    gc.gridy = 1;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.anchor = GridBagConstraints.WEST;

    // resize checkbox
    resizeBox = new JCheckBox(resizeLabel);
    // Its action events enable or disable every resize choice through updateResizeEnabled.
    resizeBox.addActionListener(this);
    panel.add(resizeBox, gc);

    // 1st radiobutton
    gc.gridy++;
    // A left inset equal to one check box width indents the radio rows under the resize box, and
    // it stays set for the next two rows.
    gc.insets.left = metrics.getCheckBoxWidthValue();
    allRadio = new JRadioButton(percentLabel);
    panel.add(allRadio, gc);

    // 2nd radiobutton
    gc.gridy++;
    // buildPercentPanel and buildSlidePanel create percentRadio and slideRadio, so both must run
    // before the ButtonGroup below adds them.
    panel.add(buildPercentPanel(), gc);

    // 3rd radiobutton
    gc.gridy++;
    panel.add(buildSlidePanel(), gc);

    // add glue
    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    panel.add(Box.createGlue(), gc);

    // The group makes the three radios mutually exclusive, and saveTo relies on at most one being
    // selected.
    ButtonGroup bg = new ButtonGroup();
    bg.add(allRadio);
    bg.add(percentRadio);
    bg.add(slideRadio);

    panel.setBorder(ComponentFactory.createTitledBorder(resizeBorderTitle));

    return panel;
  }

  private JPanel buildPercentPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    percentRadio = new JRadioButton(percentOptionLabel);
    panel.add(percentRadio, gc);

    gc.gridx++;
    gc.insets.left = metrics.getCheckBoxSpacing().width;
    percentSpinner = ComponentFactory.createSpinner();
    // Starts at 50 within 0 to 100, the same range that loadFrom clamps stored percentages to.
    percentSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
    panel.add(percentSpinner, gc);

    gc.gridx++;
    // Its text is empty; it is kept so updateResizeEnabled can grey it out together with the
    // spinner.
    percentUnitLabel = new JLabel("");
    panel.add(percentUnitLabel, gc);

    return panel;
  }

  private JPanel buildSlidePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    slideRadio = new JRadioButton(slideLabel);
    panel.add(slideRadio, gc);

    gc.gridx++;
    gc.insets.left = metrics.getCheckBoxSpacing().width;
    // Adds 4 pixels of internal width to the slide spinner.
    gc.ipadx = 4;
    slideSpinner = ComponentFactory.createSpinner();
    // we don't know the # of slides at this time; to be adjusted later
    slideSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
    panel.add(slideSpinner, gc);

    return panel;
  }

  private JPanel buildFileRowsPanel(int maxFieldWidth)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.weighty = 0;
    // The description text spans all four columns of the label, field, browse and clear rows
    // beneath it.
    gc.gridwidth = 4;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;

    panel.add(ComponentFactory.createTextArea(watermarkTitle, maxFieldWidth), gc);

    // watermark row

    // label
    gc.gridy++;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.anchor = GridBagConstraints.WEST;
    // A fresh Insets object sets the row gap from the theme; the cells after it keep this top
    // inset and add a left gap.
    gc.insets = new Insets(metrics.getSmallSeparatorSize().height, 0, 0, 0);
    JLabel nameLabel = new JLabel(watermarkFieldLabel);
    panel.add(nameLabel, gc);


    // text
    gc.gridx++;
    gc.weightx = 1;
    gc.insets.left = metrics.getCheckBoxSpacing().width;
    watermarkField = new JTextField();
    // Disabled and read-only: the field only shows the chosen document's name, set by
    // chooseWatermark, clearWatermark and loadFrom.
    watermarkField.setEnabled(false);
    watermarkField.setEditable(false);
    watermarkField.setOpaque(false);
    panel.add(watermarkField, gc);

    // browse button
    gc.gridx++;
    gc.weightx = 0;
    // The browse and clear buttons report to actionPerformed, which compares the event source
    // against these fields.
    watermarkBrowse = new ToolbarButton(browseIcon);
    watermarkBrowse.setToolTipText(browseTooltip);
    watermarkBrowse.addActionListener(this);
    panel.add(watermarkBrowse, gc);

    // clear button
    gc.gridx++;
    watermarkClear = new ToolbarButton(clearIcon);
    watermarkClear.setToolTipText(clearTooltip);
    watermarkClear.addActionListener(this);
    panel.add(watermarkClear, gc);

    // footer row

    // label
    gc.gridx = 0;
    // gridx is reset to 0, while gridwidth stays 1 from the watermark row.
    gc.gridy++;
    gc.weightx = 0;
    gc.insets = new Insets(metrics.getIconSize().height, 0, 0, 0);
    nameLabel = new JLabel(footerLabel);
    panel.add(nameLabel, gc);

    // text
    gc.gridx++;
    gc.weightx = 1;
    gc.insets.left = metrics.getCheckBoxSpacing().width;
    footerField = new JTextField();
    footerField.setEnabled(false);
    footerField.setEditable(false);
    footerField.setOpaque(false);
    panel.add(footerField, gc);

    // browse button
    gc.gridx++;
    gc.weightx = 0;
    footerBrowse = new ToolbarButton(browseIcon);
    footerBrowse.setToolTipText(browseTooltip);
    footerBrowse.addActionListener(this);
    panel.add(footerBrowse, gc);

    // clear button
    gc.gridx++;
    footerClear = new ToolbarButton(clearIcon);
    footerClear.setToolTipText(clearTooltip);
    footerClear.addActionListener(this);
    panel.add(footerClear, gc);

    panel.setBorder(ComponentFactory.createTitledBorder(watermarkBorderTitle));

    return panel;
  }

  // IO

  @Override
  public void onShow(Document2 view)
  {
    // Slide count and size come from the DocumentManager's current document, not from the view
    // argument.
    Document2 proj = (Document2)DocumentManager.getInstance().getDocument();

    // set the # of slides
    int count = proj.getItems3().getChildCount();
    // An empty document still gets a 1-to-1 model, because SpinnerNumberModel rejects a maximum
    // below its minimum.
    if (count <= 0)
      count = 1;
    // Replaces the 0 to 99999 model set at build time; loadFrom later reads this maximum to clamp
    // the slide step.
    slideSpinner.setModel(new SpinnerNumberModel(1, 1, count, 1));

    scale = (double)proj.getWidth() / (double)proj.getHeight();
    imageSize = new Dimension(proj.getWidth(), proj.getHeight());

    // The longer side keeps the 2000 limit and the other side is scaled to match. A document of
    // 800 by 600 gives a width maximum of 2000 and a height maximum of round(2000 / 1.333) = 1500.
    // A document of 600 by 800 gives 1500 and 2000.
    int widthMax = (scale >= 1.0 ? 2000 : (int)Math.round(2000.0 * scale));
    int heightMax = (scale < 1.0 ? 2000 : (int)Math.round(2000.0 / scale));

    ((SpinnerNumberModel)widthSpinner.getModel()).setMaximum(widthMax);
    ((SpinnerNumberModel)heightSpinner.getModel()).setMaximum(heightMax);
  }

  @Override
  public void loadFrom(Document2 docView)
  {
    // The value of LoggerFactory.stopFlag is read once and tested by the branches below.
    final int ninjago = LoggerFactory.stopFlag;
    // Every control maps onto the TransitionSettings object returned by getBounds.
    TransitionSettings settings = docView.getBounds();

    // size controls
    widthSpinner.setValue(new Integer(settings.getStartPosition()));
    // Together with the line above: width is stored as the start position, height as the end
    // position, and keep-aspect as the reverse flag.
    heightSpinner.setValue(new Integer(settings.getEndPosition()));
    keepAspectBox.setSelected(settings.getReverse());
    // updateSizeEnabled may overwrite the spinners with imageSize when keep-aspect is on, so it
    // runs before the title is computed from the width.
    updateSizeEnabled();
    updateSizeTitle();

    // flags
    grayscaleBox.setSelected(settings.getFadeIn());
    // The flags map to fade-in (grayscale), fade-out (sharpen), skip-empty (invert), loop (sepia)
    // and auto-play (optimize).
    sharpenBox.setSelected(settings.getFadeOut());
    invertBox.setSelected(settings.getSkipEmpty());
    sepiaBox.setSelected(settings.getLoop());
    optimizeBox.setSelected(settings.getAutoPlay());

    // resizing radio buttons
    resizeModes:
    {
      // Mode NONE clears the resize box and preselects allRadio; when ninjago is zero, the break
      // skips the assignments below.
      if (settings.getMode() == ResizeMode.NONE)
      {
        resizeBox.setSelected(false);
        allRadio.setSelected(true);

        if (ninjago == 0)
          break resizeModes;
      }

      // Any other mode checks the resize box and selects the radio that matches ALL, PERCENTAGE or
      // SLIDE.
      resizeBox.setSelected(true);
      allRadio.setSelected(settings.getMode() == ResizeMode.ALL);
      percentRadio.setSelected(settings.getMode() == ResizeMode.PERCENTAGE);
      slideRadio.setSelected(settings.getMode() == ResizeMode.SLIDE);
    }
    // Runs after the radios are set, so their enabled state follows the resize box.
    updateResizeEnabled();

    // percent controls; limited bounds check
    int value = Math.max(Math.min(settings.getPercentage(), 100), 0);
    // The clamp above keeps the value inside the spinner's range of 0 to 100, which
    // SpinnerNumberModel would otherwise reject: 150 becomes 100 and -5 becomes 0.
    percentSpinner.setValue(new Integer(value));

    // This is the maximum set by onShow, so onShow must run first for the real slide count to
    // apply.
    int slideCount = ((Integer)((SpinnerNumberModel)slideSpinner.getModel()).getMaximum()).intValue();
    // Clamped to the range 1 to that maximum: a step of 0 becomes 1, and a step of 7 with 5 slides
    // becomes 5.
    value = Math.max(1, Math.min(settings.getSlideStep(), slideCount));
    slideSpinner.setValue(new Integer(value));

    // watermark
    watermarkChanged = false;
    // The changed flag is reset here, so only a later browse or clear makes saveTo write the
    // watermark.
    watermarkImage = settings.getStartEffect();
    // When an effect is set and ninjago is zero, the field shows its name; when no effect is set,
    // the field is emptied.
    if (watermarkImage != null)
    {
      watermarkField.setText(watermarkImage.getName());

      if (ninjago != 0)
      {
        watermarkField.setText("");
      }
    }
    else
      watermarkField.setText("");


    // footer
    footerChanged = false;
    // Mirrors the watermark handling, using the end effect.
    footerImage = settings.getEndEffect();
    if (footerImage != null)
    {
      footerField.setText(footerImage.getName());

      if (ninjago != 0)
      {
        footerField.setText("");
      }
    }
    else
      footerField.setText("");
  }

  @Override
  public void saveTo(Document2 docView)
  {
    final int ninjago = LoggerFactory.stopFlag;
    TransitionSettings settings = docView.getBounds();

    // width & height
    settings.setStartPosition( ((Integer)widthSpinner.getValue()).intValue() );
    // The spinner values are written first and are replaced below when keep-aspect is on.
    settings.setEndPosition( ((Integer)heightSpinner.getValue()).intValue() );

    settings.setReverse(keepAspectBox.isSelected());

    // use the document size when keeping the aspect
    if (settings.getReverse())
    {
      // With keep-aspect on, the stored size becomes the view's own width and height, whatever the
      // spinners show.
      settings.setStartPosition(docView.getWidth());
      settings.setEndPosition(docView.getHeight());
    }

    // flags attributes -- may be enabled or disabled
    settings.setFadeIn(grayscaleBox.isSelected());
    // Uses the same flag mapping as loadFrom; the flags are saved whether or not the boxes are
    // enabled.
    settings.setFadeOut(sharpenBox.isSelected());
    settings.setSkipEmpty(invertBox.isSelected());
    settings.setLoop(sepiaBox.isSelected());
    settings.setAutoPlay(optimizeBox.isSelected());

    // resize attributes
    resizeModes:
    {
      // With the resize box on and ninjago zero, the first selected radio decides the mode. If no
      // radio is selected, the stored mode stays unchanged. With the box off, the mode becomes
      // NONE.
      if (resizeBox.isSelected())
      {
        if (allRadio.isSelected())
        {
          settings.setMode(ResizeMode.ALL);

          if (ninjago == 0)
            break resizeModes;
        }

        if (percentRadio.isSelected())
        {
          settings.setMode(ResizeMode.PERCENTAGE);

          if (ninjago == 0)
            break resizeModes;
        }

        if (slideRadio.isSelected())
        {
          settings.setMode(ResizeMode.SLIDE);

          if (ninjago != 0)
            settings.setMode(ResizeMode.NONE);
        }
      }
      else
        settings.setMode(ResizeMode.NONE);
    }

    // The percentage and the slide step are saved in every mode, NONE included.
    settings.setPercentage(((Integer)percentSpinner.getValue()).intValue());
    settings.setSlideStep(((Integer)slideSpinner.getValue()).intValue());


    // watermark

    if (watermarkChanged)
    {
      // This point is reached only after a browse or clear since the last load; a cleared
      // watermark removes the start effect.
      if (watermarkImage == null)
      {
        settings.setStartEffect((SwfDocument)null);

        if (ninjago != 0)
        {
          watermarkImage = (SwfDocument)docView.addItem(watermarkImage);

          settings.setStartEffect(watermarkImage);
        }
      }
      else
      {
        // A new choice goes through docView.addItem, and the returned object, cast to SwfDocument,
        // becomes both the field value and the start effect.
        watermarkImage = (SwfDocument)docView.addItem(watermarkImage);

        settings.setStartEffect(watermarkImage);
      }

      // Resetting the flag stops a later saveTo without a new choice from calling addItem again
      // with the same image.
      watermarkChanged = false;
    }

    // footer

    if (footerChanged)
    {
      // The footer follows the same rules and writes the end effect.
      if (footerImage == null)
      {
        settings.setEndEffect((SwfDocument)null);

        if (ninjago != 0)
        {
          footerImage = (SwfDocument)docView.addItem(footerImage);

          settings.setEndEffect(footerImage);
        }
      }
      else
      {
        footerImage = (SwfDocument)docView.addItem(footerImage);

        settings.setEndEffect(footerImage);
      }

      footerChanged = false;
    }
  }

  @Override
  public boolean isValid(Document2 docView)
  {
    // Every state is accepted; the spinner models already bound the numeric values.
    return true;
  }

  @Override
  public void onHide(Document2 docView)
  {
  }

  // GUI

  @Override
  public void actionPerformed(ActionEvent e)
  {
    final int ninjago = LoggerFactory.stopFlag;

    Object source = e.getSource();

    // The resize and keep-aspect cases only refresh enabled state; the four button cases call the
    // chooser or clear helpers.
    if (source == resizeBox)
    {
      updateResizeEnabled();
    }

    if (source == watermarkBrowse)
    {
      chooseWatermark();

      // When ninjago is zero, handling stops after the matching button's helper.
      if (ninjago == 0)
        return;
    }

    if (source == watermarkClear)
    {
      clearWatermark();

      if (ninjago == 0)
        return;
    }

    if (source == footerBrowse)
    {
      chooseFooter();

      if (ninjago == 0)
        return;
    }

    if (source == footerClear)
    {
      clearFooter();

      if (ninjago == 0)
        return;
    }

    if (source == keepAspectBox)
    {
      updateSizeEnabled();
    }
  }

  /**
   * Keep-aspect disables both spinners and resets them to the document size from onShow; a changed
   * value notifies the spinners' change listeners.
   */
  protected void updateSizeEnabled()
  {
    widthSpinner.setEnabled( ! keepAspectBox.isSelected() );
    heightSpinner.setEnabled( ! keepAspectBox.isSelected() );

    if (keepAspectBox.isSelected())
    {
      widthSpinner.setValue(new Integer(imageSize.width));
      heightSpinner.setValue(new Integer(imageSize.height));
    }
  }

  protected void updateSizeTitle()
  {
    // Divides the width spinner by the document width: 400 against 800 gives 0.5, which is shown
    // as 50.0%.
    double proportion = (double)((Integer)widthSpinner.getValue()).intValue() / (double)imageSize.width;
    String title = QResourceManager.getInstance().getFormattedString(titleFormat, percentFormat.format(proportion));
    sizeBorder.setTitle(title);

    // invalidate & repaint size panel to update border
    sizePanel.invalidate();
    sizePanel.repaint();
  }

  protected void updateResizeEnabled()
  {
    // The five resize controls and the unit label all follow the resize box.
    allRadio.setEnabled( resizeBox.isSelected() );
    percentRadio.setEnabled( resizeBox.isSelected() );
    percentSpinner.setEnabled( resizeBox.isSelected() );
    slideRadio.setEnabled( resizeBox.isSelected() );
    slideSpinner.setEnabled( resizeBox.isSelected() );
    percentUnitLabel.setEnabled( resizeBox.isSelected() );
  }

  protected void chooseWatermark()
  {
    ArchiveFileChooser chooser = new ArchiveFileChooser(fileDialogTitle);

    // Cancelling the dialog leaves the current watermark and its changed flag untouched.
    if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
      return;


    File file = chooser.getSelectedFile();
    // Missing files and directories are ignored without a message; checkImageSize rejects files
    // that are too large or unreadable, with a warning.
    if (file == null || !file.exists() || file.isDirectory())
      return;


    if (!checkImageSize(file))
      return;


    // Create a new SWF file and set its source.
    this.watermarkChanged = true;
    // The flag is set before loading, so if the load below fails, the failure is only logged and
    // the new document is still kept and shown by name.
    this.watermarkImage = new SwfDocument();
    try
    {
      this.watermarkImage.loadFile(null , file);
    }
    catch ( Exception exc )
    {
      LOG.error( exc );
    }

    watermarkField.setText(watermarkImage.getName());
  }

  protected void clearWatermark()
  {
    // A null image marks a removal, and saveTo then clears the start effect.
    watermarkImage = null;
    watermarkField.setText("");
    watermarkChanged = true;
  }

  protected void chooseFooter()
  {
    ArchiveFileChooser chooser = new ArchiveFileChooser(fileDialogTitle);

    if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
      return;


    File file = chooser.getSelectedFile();
    if (file == null || !file.exists() || file.isDirectory())
      return;


    if (!checkImageSize(file))
      return;


    // Create a new SWF file and set its source.
    this.footerChanged = true;
    // Follows the same sequence as chooseWatermark, using the footer fields.
    this.footerImage = new SwfDocument();
    try
    {
      this.footerImage.loadFile(null , file);
    }
    catch ( Exception exc )
    {
      LOG.error( exc );
    }

    footerField.setText(footerImage.getName());
  }

  protected void clearFooter()
  {
    footerField.setText("");
    footerImage = null;
    footerChanged = true;
  }

  protected boolean checkImageSize(File file)
  {
    // Compares against the DocumentManager's current document, the same one that onShow reads.
    Document2 docView = (Document2)DocumentManager.getInstance().getDocument();

    try
    {
      // FlashUtils.readDimension supplies the file's width and height; any failure it raises lands
      // in the catch below.
      Dimension movieSize = FlashUtils.readDimension(file);
      LOG.info(file.getName() + messages[2] + movieSize.width + messages[0] + movieSize.getHeight());

      // The file is rejected if either side is larger. With a 640 by 480 document, 800 by 400
      // fails on width, while 640 by 480 passes.
      if (movieSize.width > docView.getWidth() || movieSize.height > docView.getHeight())
      {
        MessageDialogs.showWarning(tooLargeMessage, getParent());
        return false;
      }
    }
    catch (Exception error)
    {
      // Any exception is logged and shown as a warning, with the localized message on a new line
      // under loadErrorMessage, and the file is rejected.
      LOG.error(messages[1] + error);
      MessageDialogs.showWarning(loadErrorMessage + "\n" + error.getLocalizedMessage(), getParent());
      return false;
    }

    return true;
  }

  // accessors for the size sync listeners

  static boolean isBusy(ExportOptionsPanel panel)
  {
    // These package-private static accessors let classes in this package read the private state of
    // a given panel.
    return panel.busy;
  }

  static boolean setBusy(ExportOptionsPanel panel, boolean busy)
  {
    panel.busy = busy;
    // Returns the value just stored, so a caller can set and test the flag in one expression.
    return busy;
  }

  static JSpinner getWidthSpinner(ExportOptionsPanel panel)
  {
    return panel.widthSpinner;
  }

  static JSpinner getHeightSpinner(ExportOptionsPanel panel)
  {
    return panel.heightSpinner;
  }

  static double getScale(ExportOptionsPanel panel)
  {
    return panel.scale;
  }

//- MISC

  // string unmasking: first step, flips a lone character
  private static char[] toChars(String s)
  {
    // A string of exactly one character has that character XORed with 0x78 before decode; strings
    // of other lengths are only copied into an array.
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x78;
    return chars;
  }

  // string unmasking: second step, xors with a five character cycle
  private static String decode(char[] chars)
  {
    // Each character is changed in place in the array from toChars, using the key chosen by its
    // index modulo 5.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 126;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 124;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 120;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // intern returns the shared canonical instance, so equal results are the same object.
    return new String(chars).intern();
  }

  static
  {
    // Runs once when the class loads, before any constructor, so the layout builders can read the
    // labels, icons and metrics.
    String[] parts = new String[3];
    parts[0] = decode(toChars(""));
    parts[1] = decode(toChars(""));
    parts[2] = decode(toChars(""));
    messages = parts;
    // LOG is assigned here, after messages, so the logger exists before any instance method logs.
    LOG = LoggerFactory.getLogger(decode(toChars("")));

    // The decoded string is kept as it is and later used as the format for getFormattedString,
    // whereas the other labels are resolved to text now.
    titleFormat = decode(toChars(""));
    borderTitle =
        QResourceManager.getInstance().getString(decode(toChars("")));
    widthLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    heightLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    keepAspectLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    grayscaleLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    sharpenLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    optimizeLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    invertLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    sepiaLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    resizeBorderTitle =
        QResourceManager.getInstance().getString(decode(toChars("")));
    resizeLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    percentLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    percentOptionLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    slideLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    watermarkBorderTitle =
        QResourceManager.getInstance().getString(decode(toChars("")));
    watermarkTitle =
        QResourceManager.getInstance().getString(decode(toChars("")));
    watermarkFieldLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    footerLabel =
        QResourceManager.getInstance().getString(decode(toChars("")));
    browseTooltip =
        QResourceManager.getInstance().getString(decode(toChars("")));
    clearTooltip =
        QResourceManager.getInstance().getString(decode(toChars("")));
    fileDialogTitle =
        QResourceManager.getInstance().getString(decode(toChars("")));
    tooLargeMessage =
        QResourceManager.getInstance().getString(decode(toChars("")));
    loadErrorMessage =
        QResourceManager.getInstance().getString(decode(toChars("")));

    // Icons are looked up with getImage and shared by the browse and clear buttons of both rows.
    browseIcon =
        QResourceManager.getInstance().getImage(decode(toChars("")));
    clearIcon =
        QResourceManager.getInstance().getImage(decode(toChars("")));
    // The same instance that buildSizePanel also fetches directly through
    // ThemeMetrics.getInstance.
    metrics =
        ThemeMetrics.getInstance();
  }
}
