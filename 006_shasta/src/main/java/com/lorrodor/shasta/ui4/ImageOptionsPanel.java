/*
 * Swing panel that edits the transition and resize settings held in a document's
 * TransitionSettings: a width/height pair with a keep-original-size option, four effect flags, a
 * scaling mode with percent and slide amounts, and two optional effect files. The owning dialog is
 * expected to call prepare first, which reads the current document's size and slide count into the
 * spinner limits, then load to copy the settings into the controls, and store to write them back.
 * Buttons and check boxes route through actionPerformed, which updates control enablement or opens
 * a file chooser. Chosen files are held in fields with a changed flag, so store only touches the
 * document's effect files when the user browsed or cleared.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.SwfResource;
import com.lorrodor.shasta.filechooser.ConfigFileChooser;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.model.TransitionSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.DimensionReader;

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
 * Panel options for the selected image.
 */
public class ImageOptionsPanel extends JPanel implements PanelContract, ActionListener {
    /**
     * Assigned in the static initializer further down, like every other static text and icon in
     * this class.
     */
    private static final Logger LOG;

    /**
     * Unlike the other texts this one is not resolved through getString; it is kept as given and
     * later passed as the pattern to getFormattedString.
     */
    private static String sizeTitleFormat;
    private static String flagsBorderTitle;
    private static String widthLabel;
    private static String heightLabel;
    private static String keepOriginalSizeText;
    private static String flagOneText;
    private static String flagTwoText;
    private static String flagThreeText;
    private static String flagFourText;
    private static String modeBorderTitle;
    private static String enableScalingText;
    private static String allText;
    private static String percentText;
    private static String slideText;
    private static String imageBorderTitle;
    private static String imageTitle;
    private static String watermarkText;
    private static String secondText;
    private static String browseToolTip;
    private static String clearToolTip;
    private static String chooserTitle;
    private static String sizeErrorText;
    private static String loadErrorText;
    private static final Icon browseIcon;
    private static final Icon clearIcon;
    private static final ThemeMetrics metrics;
    /**
     * Kept so updatePercentTitle can change the border's title text after the size panel is built.
     */
    private TitledBorder sizeBorder;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    /**
     * Document size captured by prepare; updateSizeFields and updatePercentTitle dereference it,
     * so they fail with a null pointer if called before prepare.
     */
    private Dimension originalSize;
    /**
     * Document width divided by height, set in prepare; for an 800 by 600 document it is about
     * 1.333.
     */
    private double aspectRatio;
    /**
     * Within the shown code this flag is only read and written through the static isAdjusting and
     * setAdjusting accessors near the end of the class.
     */
    private boolean adjusting = false;  // sync control
    private JCheckBox originalSizeBox;
    private JPanel sizePanel;
    /**
     * Percent formatter with exactly one fraction digit, so a factor of 0.5 shows as 50.0%.
     */
    private NumberFormat percentFormat;
    private JCheckBox flagOneBox;
    private JCheckBox flagTwoBox;
    private JCheckBox flagThreeBox;
    private JCheckBox flagFourBox;
    private JCheckBox scalingBox;
    private JRadioButton allRadio;
    private JRadioButton percentRadio;
    private JRadioButton slideRadio;
    private JSpinner percentSpinner;
    private JLabel percentLabel;
    private JSpinner maxSpinner;
    /**
     * File picked for the in-effect slot, or null after clearing; its flag below records whether
     * store must write it to the document.
     */
    private SwfResource watermarkFile;
    private boolean watermarkChanged;
    private JTextField watermarkField;
    private JButton browseWatermarkButton;
    private JButton clearWatermarkButton;
    /**
     * Same role as the watermark pair, but for the out-effect slot.
     */
    private SwfResource secondFile;
    private boolean secondChanged;
    private JTextField secondField;
    private JButton browseSecondButton;
    private JButton clearSecondButton;


    /**
     * Constructor for ImageOptionsPanel.
     */
    public ImageOptionsPanel(int imageIndex) {
        super();

        // Each section gets its own grid row in one column, stretched horizontally.
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // gridy is incremented before the first add, so the sections occupy rows 1 to 4 and row 0
        // stays empty.
        constraints.gridy++;
        sizePanel = createSizePanel();
        add(sizePanel, constraints);

        constraints.gridy++;
        // These top insets are set once and stay in force, so every section after the size panel
        // gets the same gap above it.
        constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        add(createFlagsPanel(), constraints);

        constraints.gridy++;
        add(createModePanel(), constraints);

        constraints.gridy++;
        add(createImagePanel(imageIndex), constraints);

        // The last row is glue with vertical weight 1, so it takes up spare height and keeps the
        // sections packed at the top.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }


    /**
     * Build the size options panel.
     */
    private JPanel createSizePanel() {

        // percentage adjustment display
        percentFormat = NumberFormat.getPercentInstance();
        // Setting both minimum and maximum to 1 fixes the output at exactly one decimal place.
        percentFormat.setMaximumFractionDigits(1);
        percentFormat.setMinimumFractionDigits(1);

        // size panel
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // titled border showing the scale
        QResourceManager resourceManager = QResourceManager.getInstance();
        // The initial title is formatted with the Double 1.0; load later replaces it with a
        // percent string through updatePercentTitle.
        String title = resourceManager.getFormattedString(ImageOptionsPanel.sizeTitleFormat, new Double(1.0));
        sizeBorder = new TitledBorder(title);
        // The compound border draws the titled frame outside and adds theme padding inside it.
        panel.setBorder(new CompoundBorder(sizeBorder, new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets())));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;

        panel.add(new JLabel(widthLabel), constraints);
        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        widthSpinner = DialogFactory.createSpinner();
        // The range of 1 to 2000 is a starting point; prepare lowers the maximum to match the
        // document's aspect ratio.
        widthSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
        // Width and height each get their own listener object holding this panel, and those
        // listeners can reach the private state through the static accessors below.
        widthSpinner.addChangeListener(new SpinnerSyncListener(this));
        panel.add(widthSpinner, constraints);
        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

        panel.add(new JLabel(heightLabel), constraints);
        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        heightSpinner = DialogFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
        heightSpinner.addChangeListener(new SpinnerSyncListener2(this));
        panel.add(heightSpinner, constraints);
        constraints.gridx++;
        // A fixed 10 pixel indent separates the check box from the height spinner, rather than a
        // theme value.
        constraints.insets.left = 10;

        originalSizeBox = new JCheckBox(keepOriginalSizeText);
        panel.add(originalSizeBox, constraints);
        // Toggling the check box reaches actionPerformed, which calls updateSizeFields.
        originalSizeBox.addActionListener(this);

        // one last thing to prevent flex for alignment
        constraints.gridx++;
        // The trailing glue takes all extra width, so the controls stay at their preferred sizes
        // and aligned on the left.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 0;
        panel.add(Box.createGlue(), constraints);

        return panel;
    }


    /**
     * Build the flags panel.
     */
    private JPanel createFlagsPanel() {
        // The four boxes are laid out two per row: one and three in the first row, two and four in
        // the second.
        flagOneBox = new JCheckBox(flagOneText);
        flagTwoBox = new JCheckBox(flagTwoText);
        flagThreeBox = new JCheckBox(flagThreeText);
        flagFourBox = new JCheckBox(flagFourText);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(flagsBorderTitle));
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(flagOneBox, constraints);

        constraints.gridx++;
        constraints.insets.left = 10;
        panel.add(flagThreeBox, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.left = 0;
        // Only the second row gets the theme row gap above it.
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap().height;
        panel.add(flagTwoBox, constraints);

        constraints.gridx++;
        constraints.insets.left = 10;
        panel.add(flagFourBox, constraints);

        // one last thing to prevent flex for alignment
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 0;
        panel.add(Box.createGlue(), constraints);

        return panel;
    }


    /**
     * Build the mode panel.
     */
    private JPanel createModePanel() {

        // build panel and constraints
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        // Controls start at row 1 because row 0 is used at the end for the space-taking glue in
        // column 1.
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;

        scalingBox = new JCheckBox(enableScalingText);
        // The box enables or disables every mode control through actionPerformed and
        // updateModeControls.
        scalingBox.addActionListener(this);
        panel.add(scalingBox, constraints);
        constraints.gridy++;
        constraints.insets.left = new java.awt.Dimension(ThemeMetrics.getInstance().getSubHeaderInsets().left, ThemeMetrics.getInstance().getSubHeaderInsets().left);

        // now for the button group and the rest of the buttons
        allRadio = new JRadioButton(allText);
        panel.add(allRadio, constraints);
        constraints.gridy++;

        // The helper panel sets percentRadio and percentSpinner as a side effect; createMaxPanel
        // does the same for slideRadio and maxSpinner.
        panel.add(createPercentPanel(), constraints);
        constraints.gridy++;

        panel.add(createMaxPanel(), constraints);

        // steal remaining space
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        panel.add(Box.createGlue(), constraints);

        // group and set border
        ButtonGroup group = new ButtonGroup();
        group.add(allRadio);
        group.add(percentRadio);
        group.add(slideRadio);

        // now finish off our panel
        panel.setBorder(DialogFactory.createTitledBorder(modeBorderTitle));
        return panel;
    }


    /**
     * Build the percent panel.
     */
    private JPanel createPercentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        // percent
        percentRadio = new JRadioButton(percentText);
        panel.add(percentRadio, constraints);
        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        // spinner
        percentSpinner = DialogFactory.createSpinner();
        // Percent range is 0 to 100 with a start of 50; load clamps the stored value into this
        // range.
        percentSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
        panel.add(percentSpinner, constraints);
        constraints.gridx++;

        // slack label
        percentLabel = new JLabel("");
        panel.add(percentLabel, constraints);

        return panel;
    }


    /**
     * Build the max panel.
     */
    private JPanel createMaxPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        // max
        slideRadio = new JRadioButton(slideText);
        panel.add(slideRadio, constraints);
        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // ipadx makes the spinner at least 4 pixels wider than its minimum width.
        constraints.ipadx = 4;

        // spinner
        maxSpinner = DialogFactory.createSpinner();
        // This broad model is replaced in prepare with one bounded by the document's slide count.
        maxSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
        panel.add(maxSpinner, constraints);

        return panel;
    }


    /**
     * Build the image panel.
     */
    private JPanel createImagePanel(int imageIndex) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // layout
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        // The header spans all four columns used by the file rows beneath it.
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(DialogFactory.createHeader(imageTitle, imageIndex), constraints);
        constraints.gridy++;

        // watermark file
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        // Insets are replaced with a new object here, so the title gap does not leak into the
        // constraints used for the header.
        constraints.insets = new Insets(ThemeMetrics.getInstance().getTitleGap().height, 0, 0, 0);
        panel.add(new JLabel(watermarkText), constraints);
        constraints.gridx++;

        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        watermarkField = new JTextField();
        // The field is disabled and not editable, so the file name can only change through the
        // browse and clear buttons.
        watermarkField.setEnabled(false);
        watermarkField.setEditable(false);
        watermarkField.setOpaque(false);
        panel.add(watermarkField, constraints);
        constraints.gridx++;

        constraints.weightx = 0.0;
        browseWatermarkButton = new StatefulButton(browseIcon);
        browseWatermarkButton.setToolTipText(browseToolTip);
        browseWatermarkButton.addActionListener(this);
        panel.add(browseWatermarkButton, constraints);
        constraints.gridx++;

        clearWatermarkButton = new StatefulButton(clearIcon);
        clearWatermarkButton.setToolTipText(clearToolTip);
        clearWatermarkButton.addActionListener(this);
        panel.add(clearWatermarkButton, constraints);
        constraints.gridx = 0;
        constraints.gridy++;

        // second file
        constraints.weightx = 0.0;
        // A new Insets object resets the left indent set for the previous row, so the label starts
        // at column 0 with no indent.
        constraints.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(new JLabel(secondText), constraints);
        constraints.gridx++;

        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        secondField = new JTextField();
        secondField.setEnabled(false);
        secondField.setEditable(false);
        secondField.setOpaque(false);
        panel.add(secondField, constraints);
        constraints.gridx++;

        constraints.weightx = 0.0;
        browseSecondButton = new StatefulButton(browseIcon);
        browseSecondButton.setToolTipText(browseToolTip);
        browseSecondButton.addActionListener(this);
        panel.add(browseSecondButton, constraints);
        constraints.gridx++;

        clearSecondButton = new StatefulButton(clearIcon);
        clearSecondButton.setToolTipText(clearToolTip);
        clearSecondButton.addActionListener(this);
        panel.add(clearSecondButton, constraints);

        panel.setBorder(DialogFactory.createTitledBorder(imageBorderTitle));
        return panel;
    }


    /**
     * Prepare the controls.
     */
    @Override
    public void prepare(Document2 document) {

        // the slide count limits the slide spinner
        Document2 doc = (Document2)DocumentManager.getInstance().getDocument();
        // The document comes from DocumentManager, not from the parameter. With zero or fewer
        // slides the maximum is forced to 1, giving a spinner fixed at 1.
        int max = doc.getSlides().getCount();
        if (max <= 0)
            max = 1;
        maxSpinner.setModel(new SpinnerNumberModel(1, 1, max, 1));

        // set limits
        aspectRatio = (double)doc.getWidth() / (double)doc.getHeight();
        // The wider side keeps the 2000 limit and the other is scaled by the ratio: 800 by 600
        // gives 2000 and round(2000 / 1.333) = 1500; 600 by 800 gives round(2000 * 0.75) = 1500
        // and 2000.
        originalSize = new Dimension(doc.getWidth(), doc.getHeight());
        int maxWidth = aspectRatio >= 1.0 ? 2000 : (int)Math.round(2000 * aspectRatio);
        int maxHeight = aspectRatio < 1.0 ? 2000 : (int)Math.round(2000 / aspectRatio);
        ((SpinnerNumberModel)widthSpinner.getModel()).setMaximum(maxWidth);
        ((SpinnerNumberModel)heightSpinner.getModel()).setMaximum(maxHeight);
    }


    /**
     * Load the controls.
     */
    @Override
    public void load(Document2 document) {

        // get ready
        boolean editorMode = EditorController.editorMode;
        // The width spinner is filled from the transition's step count and the height spinner from
        // its delay, and store writes them back the same way.
        TransitionSettings transition = document.getTransitionSettings();

        // ready size
        widthSpinner.setValue(new Integer(transition.getSteps()));
        heightSpinner.setValue(new Integer(transition.getDelay()));
        originalSizeBox.setSelected(transition.getRepeating());
        // Size fields are refreshed first, so when keep-original is on the spinners already hold
        // the document size before the title's percentage is computed from the width.
        updateSizeFields();
        updatePercentTitle();

        // effect flags
        flagOneBox.setSelected(transition.getFadeIn());
        flagTwoBox.setSelected(transition.getFadeOut());
        flagThreeBox.setSelected(transition.getMirror());
        flagFourBox.setSelected(transition.getLoop());

        // size mode
        if (transition.getType() == ResizeMode.NONE) {
            scalingBox.setSelected(false);
            allRadio.setSelected(true);
        }
        if (transition.getType() != ResizeMode.NONE || editorMode) {
            scalingBox.setSelected(true);
            allRadio.setSelected(transition.getType() == ResizeMode.ALL);
            percentRadio.setSelected(transition.getType() == ResizeMode.PERCENTAGE);
            slideRadio.setSelected(transition.getType() == ResizeMode.SLIDE);
        }
        // Called after the box is set, so the enabled state of the radios and spinners matches the
        // loaded mode.
        updateModeControls();

        // percentage
        int percented = Math.min(transition.getPercentage(), 100);
        percented = Math.max(percented, 0);
        percentSpinner.setValue(new Integer(percented));

        // slide
        SpinnerNumberModel maxModel = (SpinnerNumberModel)maxSpinner.getModel();
        // The upper bound is the slide count set by prepare and the lower bound is 1; with 5
        // slides a stored 7 becomes 5 and a stored 0 becomes 1.
        int max = ((Integer)maxModel.getMaximum()).intValue();
        max = Math.min(transition.getSlideAmount(), max);
        max = Math.max(1, max);
        maxSpinner.setValue(new Integer(max));

        // effect files
        watermarkChanged = false;
        watermarkFile = transition.getInEffect();
        if (watermarkFile != null) {
            watermarkField.setText(watermarkFile.getName());
            // In editor mode the name just written is blanked, leaving the field empty even when a
            // file is set.
            if (editorMode)
                watermarkField.setText("");
        } else
            watermarkField.setText("");

        secondChanged = false;
        secondFile = transition.getOutEffect();
        if (secondFile != null) {
            secondField.setText(secondFile.getName());
            if (editorMode)
                secondField.setText("");
        } else
            secondField.setText("");
    }


    /**
     * Store the controls.
     */
    @Override
    public void store(Document2 document) {

        // get ready
        boolean editorMode = EditorController.editorMode;
        TransitionSettings transition = document.getTransitionSettings();

        // ready size
        transition.setSteps(((Integer)widthSpinner.getValue()).intValue());
        // When keep-original is selected, the spinner values just stored are overwritten with the
        // document's own width and height.
        transition.setDelay(((Integer)heightSpinner.getValue()).intValue());
        transition.setRepeating(originalSizeBox.isSelected());
        if (transition.getRepeating()) {
            transition.setSteps(document.getWidth());
            transition.setDelay(document.getHeight());
        }

        // effect flags
        transition.setFadeIn(flagOneBox.isSelected());
        transition.setFadeOut(flagTwoBox.isSelected());
        transition.setMirror(flagThreeBox.isSelected());
        transition.setLoop(flagFourBox.isSelected());

        // size mode
        mode:
        if (scalingBox.isSelected()) {
            if (allRadio.isSelected()) {
                transition.setType(ResizeMode.ALL);
                if (!editorMode)
                    break mode;
            }
            if (percentRadio.isSelected()) {
                transition.setType(ResizeMode.PERCENTAGE);
                if (!editorMode)
                    break mode;
            }
            if (slideRadio.isSelected()) {
                transition.setType(ResizeMode.SLIDE);
                if (editorMode)
                    transition.setType(ResizeMode.NONE);
            }
        } else
            transition.setType(ResizeMode.NONE);

        // percentage
        transition.setPercentage(((Integer)percentSpinner.getValue()).intValue());

        // slide
        transition.setSlideAmount(((Integer)maxSpinner.getValue()).intValue());

        // effect files
        if (watermarkChanged) {
            // Only entered after browse or clear. A cleared file sets the in-effect to null; a
            // browsed file is added to the document and the returned resource replaces the local
            // reference and becomes the in-effect.
            if (watermarkFile == null) {
                transition.setInEffect((SwfResource)null);
                if (editorMode) {
                    // In editor mode the null reference is passed to addChild and whatever it
                    // returns is stored as the in-effect.
                    watermarkFile = (SwfResource)document.addChild(watermarkFile);
                    transition.setInEffect(watermarkFile);
                }
            } else {
                watermarkFile = (SwfResource)document.addChild(watermarkFile);
                transition.setInEffect(watermarkFile);
            }
            // Clearing the flag stops a second store from adding the same file to the document
            // again.
            watermarkChanged = false;
        }

        // Mirrors the watermark handling for the out-effect slot, using secondFile and
        // secondChanged.
        if (secondChanged) {
            if (secondFile == null) {
                transition.setOutEffect((SwfResource)null);
                if (editorMode) {
                    secondFile = (SwfResource)document.addChild(secondFile);
                    transition.setOutEffect(secondFile);
                }
            } else {
                secondFile = (SwfResource)document.addChild(secondFile);
                transition.setOutEffect(secondFile);
            }
            secondChanged = false;
        }
    }


    /**
     * Check for controls validity.
     */
    @Override
    public boolean isValid(Document2 document) {
        // noop
        return true;
    }


    /**
     * Take down the controls.
     */
    @Override
    public void cleanup(Document2 document) {
        // noop
    }


    /**
    * Handle actions from the buttons and check boxes.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
       // Each source matches at most one branch, so the early returns outside editor mode only
       // skip comparisons that could not match anyway.
       boolean editorMode = EditorController.editorMode;
       Object object = event.getSource();

       // Only enablement changes here; the chosen mode is read from the controls in store.
       if (object == scalingBox)
           updateModeControls();

       if (object == browseWatermarkButton) {
           browseWatermark();
           if (!editorMode)
               return;
       }

       if (object == clearWatermarkButton) {
           clearWatermark();
           if (!editorMode)
               return;
       }

       if (object == browseSecondButton) {
           browseSecond();
           if (!editorMode)
               return;
       }

       if (object == clearSecondButton) {
           clearSecond();
           if (!editorMode)
               return;
       }

       if (object == originalSizeBox)
           updateSizeFields();
   }


    /**
     * Update the size fields.
     */
    protected void updateSizeFields() {
        // With keep-original on, both spinners are disabled and reset to the size captured by
        // prepare; setting the values fires their change listeners.
        widthSpinner.setEnabled(!originalSizeBox.isSelected());
        heightSpinner.setEnabled(!originalSizeBox.isSelected());
        if (originalSizeBox.isSelected()) {
            widthSpinner.setValue(new Integer(originalSize.width));
            heightSpinner.setValue(new Integer(originalSize.height));
        }
    }


    /**
     * Update the percent title.
     */
    protected void updatePercentTitle() {
        // Factor is the spinner width over the document width; for 400 against 800 it is 0.5,
        // which the formatter turns into 50.0% for the title pattern.
        double factor = (double)((Integer)widthSpinner.getValue()).intValue() / (double)originalSize.width;
        QResourceManager resourceManager = QResourceManager.getInstance();
        String title = resourceManager.getFormattedString(ImageOptionsPanel.sizeTitleFormat, percentFormat.format(factor));
        sizeBorder.setTitle(title);
        // A border's new title is not painted until the panel is laid out and repainted again.
        sizePanel.invalidate();
        sizePanel.repaint();
    }


    /**
     * Update the mode controls.
     */
    protected void updateModeControls() {
        // All six mode controls follow the scaling box, so they are disabled together when scaling
        // is off.
        allRadio.setEnabled(scalingBox.isSelected());
        percentRadio.setEnabled(scalingBox.isSelected());
        percentSpinner.setEnabled(scalingBox.isSelected());
        slideRadio.setEnabled(scalingBox.isSelected());
        maxSpinner.setEnabled(scalingBox.isSelected());
        percentLabel.setEnabled(scalingBox.isSelected());
    }


    /**
     * Browse for watermark file.
     */
    protected void browseWatermark() {

        // get file
        ConfigFileChooser chooser = new ConfigFileChooser(chooserTitle);
        // A cancelled or closed chooser ends here with no state changed.
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
            return;

        // examine file
        File file = chooser.getSelectedFile();
        // A missing file or a directory is ignored without any message.
        if (file == null || !file.exists() || file.isDirectory())
            return;

        // An oversized or unreadable image is reported to the user by checkImageSize, and the
        // current choice is kept.
        if (!checkImageSize(file))
            return;

        // load it
        watermarkChanged = true;
        watermarkFile = new SwfResource();
        try {
            watermarkFile.exportFile(null, file);
        } catch (Exception exception) {
            // Load failures are only logged; the field then shows whatever name the new resource
            // reports.
            LOG.error(exception);
        }
        watermarkField.setText(watermarkFile.getName());
    }


    /**
     * Clear out the watermark file.
     */
    protected void clearWatermark() {
        // A null file with the flag set makes store clear the document's in-effect.
        watermarkFile = null;
        watermarkField.setText("");
        watermarkChanged = true;
    }


    /**
     * Browse for second file.
     */
    protected void browseSecond() {

        // get file
        ConfigFileChooser chooser = new ConfigFileChooser(chooserTitle);
        // Same checks and steps as browseWatermark, applied to the second file slot.
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
            return;

        // examine file
        File file = chooser.getSelectedFile();
        if (file == null || !file.exists() || file.isDirectory())
            return;

        // check the size
        if (!checkImageSize(file))
            return;

        // load it
        secondChanged = true;
        secondFile = new SwfResource();
        try {
            secondFile.exportFile(null, file);
        } catch (Exception exception) {
            // As with the watermark, a load failure is only logged and the new resource is kept.
            LOG.error(exception);
        }
        secondField.setText(secondFile.getName());
    }


    /**
     * Clear out the second file.
     */
    protected void clearSecond() {
        // Setting the flag makes the next store write a null out-effect.
        secondField.setText("");
        secondFile = null;
        secondChanged = true;
    }


    /**
     * Check image file dimension.
     */
    protected boolean checkImageSize(File file) {

        // get main context
        Document2 document = (Document2)DocumentManager.getInstance().getDocument();

        // check dimensions
        try {
            // An image must fit inside the current document: with an 800 by 600 document, a 1024
            // by 500 image fails on width and shows the size error.
            Dimension bounds = DimensionReader.readDimension(file);
            // messages entries 0 and 2 wrap the width in this log line; entry 1 prefixes the error
            // log below.
            LOG.info(file.getName() + messages[0] + bounds.width + messages[2] + bounds.getHeight());
            if (bounds.width > document.getWidth() || bounds.height > document.getHeight()) {
                Dialogs.showError(sizeErrorText, getParent());
                return false;
            }
        } catch (Exception exception) {
            // Any exception from reading the dimensions counts as a failure, and the dialog adds
            // the exception's localized message below the load error text.
            LOG.error(messages[1] + exception);
            Dialogs.showError(loadErrorText + "\n" + exception.getLocalizedMessage(), getParent());
            return false;
        }

        // okay
        return true;
    }

    // decode the log messages and resource keys, then resolve texts and icons
    static {
        // Three log text fragments are built and kept in the messages array used by
        // checkImageSize.
        String[] strings = new String[3];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        messages = strings;
        LOG = DebugLog.getLogger(decodeString(decodeChars("")));
        // Only the size title is kept as a format pattern; the texts below are looked up through
        // the resource manager's getString.
        sizeTitleFormat = decodeString(decodeChars(""));
        flagsBorderTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        widthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        heightLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        keepOriginalSizeText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        flagOneText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        flagTwoText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        flagThreeText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        flagFourText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        modeBorderTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        enableScalingText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        allText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        percentText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        slideText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        imageBorderTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        imageTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        watermarkText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        secondText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        browseToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        clearToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        chooserTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        sizeErrorText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        loadErrorText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        // The two button icons are loaded through the resource manager and shared by the browse
        // and clear buttons of both file rows.
        browseIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        clearIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
        metrics = ThemeMetrics.getInstance();
    }

    /**
     * Package-level static accessors expose the private sync flag, spinners and aspect ratio to
     * other classes that hold a panel reference.
     */
    static boolean isAdjusting(ImageOptionsPanel object)
    {
        return object.adjusting;
    }

    static boolean setAdjusting(ImageOptionsPanel object,
                                boolean flag)
    {
        // The assignment's value is returned, so callers get back the flag they just set.
        return object.adjusting = flag;
    }

    static JSpinner getWidthSpinner(ImageOptionsPanel imageoptionspanel)
    {
        return imageoptionspanel.widthSpinner;
    }

    static double getAspectRatio(ImageOptionsPanel imageoptionspanel)
    {
        return imageoptionspanel.aspectRatio;
    }

    static JSpinner getHeightSpinner(ImageOptionsPanel imageoptionspanel)
    {
        return imageoptionspanel.heightSpinner;
    }
    private static final String[] messages;
    /**
     * Only a one-character array has its character XORed with a fixed mask; other lengths are
     * returned unchanged.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x46);
        return ac;
    }

    /**
     * Each character is XORed in place with one of five fixed keys chosen by its position modulo
     * 5, then the result is interned so equal strings share one instance.
     */
    private static String decodeString(char ac[]) {
        int n;
        // The loop starts i at -1 and pre-increments it in the condition, so it covers indices 0
        // to length - 1 and does nothing for an empty array.
        for(int i = -1; (n = ac.length) > ++i; ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 'F' : '\002' : 'Q' : '~' : '\020')));
        String s = (new String(ac)).intern();
        return s;
    }

}
