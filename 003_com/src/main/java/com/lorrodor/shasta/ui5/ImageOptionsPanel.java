/*
 * Swing settings page that edits a page document's sizing settings: target width and height with
 * an aspect-ratio lock, four option checkboxes, a resize mode (all, percentage or slide) with its
 * values, and two optional SWF assets picked from disk. The constructor stacks four titled group
 * panels. onOpen reads the current document to set the source size, aspect ratio and spinner
 * maximums. onLoad copies a TransitionSettings object into the controls, and onSave writes the
 * controls back. onOpen must run before onLoad, because updateLockState and updateScaleTitle read
 * sourceSize, which only onOpen assigns. Label texts, icons and layout metrics are static and are
 * filled in once by the static initializer.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.SwfAsset;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.RemoteFileChooser;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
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
 * Panel for configuring image transition effects
 */
public class ImageOptionsPanel extends JPanel implements SettingsPage, ActionListener {

    private static final Logger logger;

    /**
     * Format pattern for the size panel's border title; unlike the other labels it is used as it
     * stands rather than looked up through getString, and it is filled in with the current scale.
     */
    private static String scaleTitleFormat;
    private static String optionsGroupTitle;

    private static String widthLabelText;

    private static String heightLabelText;

    private static String lockAspectText;

    private static String firstOptionLabel;

    private static String thirdOptionLabel;

    private static String secondOptionLabel;

    private static String fourthOptionLabel;

    private static String resizeGroupTitle;

    private static String resizeLabel;

    private static String allLabel;

    private static String percentLabel;

    private static String slideLabel;

    private static String watermarkGroupTitle;

    private static String previewTitle;

    private static String fileLabel;

    private static String maskLabel;

    private static String browseTooltip;

    private static String clearTooltip;

    private static String chooserTitle;

    private static String sizeErrorMessage;

    private static String loadErrorMessage;

    /**
     * Both browse buttons share this icon, and both clear buttons share clearIcon.
     */
    private static final Icon browseIcon;

    private static final Icon clearIcon;

    /**
     * Assigned last in the static initializer; only instance code reads it, so every use happens
     * after it is set.
     */
    private static final LayoutMetrics metrics;

    /** Title border */
    private TitledBorder titledBorder;

    /** Width spinner */
    private JSpinner widthSpinner;

    /** Height spinner */
    private JSpinner heightSpinner;

    /** Size of the document */
    private Dimension sourceSize;

    /** Aspect ratio of the document */
    private double aspectRatio;

    /** Flag set while values are being adjusted */
    private boolean adjusting = false;

    /** Lock aspect checkbox */
    private JCheckBox lockAspectCheck;

    /** Panel to resize */
    private JPanel sizePanel;

    /** Percent format */
    private NumberFormat percentFormat;

    /** First option */
    private JCheckBox firstOptionCheck;

    /** Third option */
    private JCheckBox thirdOptionCheck;

    /** Second option */
    private JCheckBox secondOptionCheck;

    /** Fourth option */
    private JCheckBox fourthOptionCheck;

    /** Resize checkbox */
    private JCheckBox resizeCheck;

    /** Radio button to resize all */
    private JRadioButton allRadio;

    /** Radio button to resize by percentage */
    private JRadioButton percentRadio;

    /** Radio button to resize by slide */
    private JRadioButton slideRadio;

    /** Percentage spinner */
    private JSpinner percentSpinner;

    /** Label showing percentage units */
    private JLabel percentUnitLabel;

    /** Spinner for number of pixels to scroll */
    private JSpinner pixelSpinner;

    /** Currently-selected watermark */
    private SwfAsset watermark;

    /** Flag set when the watermark has changed */
    private boolean watermarkChanged;

    /** Text field */
    private JTextField watermarkField;

    /** Button to browse for a new watermark */
    private JButton browseButton;

    /** Button to clear watermark */
    private JButton clearButton;

    /** Currently-selected cover */
    private SwfAsset overlayImage;

    /** Flag set when the cover has changed */
    private boolean overlayChanged;

    /** Text field */
    private JTextField overlayField;

    /** Button to browse for a new cover */
    private JButton overlayBrowseButton;

    /** Button to clear cover */
    private JButton overlayClearButton;

    /**
     * Constructs a new property panel
     */
    public ImageOptionsPanel(int previewHeight) {

        // Use a grid bag
        setLayout(new GridBagLayout());

        // One constraints object is reused for every row; each add copies the constraints, so
        // changing fields after an add does not affect components already added.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;

        // Set initial anchor to top left
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // Create horizontal fill constraints
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Scale panel
        gbc.gridy++;
        // gridy is incremented before the first add, so the rows are 1 through 4, plus the glue
        // row; row 0 stays empty.
        sizePanel = createSizePanel();
        add(sizePanel, gbc);

        // Effects options panel
        gbc.gridy++;
        // The insets set here are never reset, so the resize panel, the watermark panel and the
        // glue row all get the same top gap as the options panel.
        gbc.insets = new Insets(metrics.getArrowButtonSize().height, 0, 0, 0);
        add(createOptionsPanel(), gbc);

        // Resize all/some panel
        gbc.gridy++;
        add(createResizePanel(), gbc);

        // Watermark and cover
        gbc.gridy++;
        add(createWatermarkPanel(previewHeight), gbc);

        // Eat extra space
        gbc.weightx = 1.0;
        // The glue takes all spare vertical space (weighty 1.0), which keeps the four group panels
        // packed against the top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    private JPanel createSizePanel() {

        // Create format for percentage
        percentFormat = NumberFormat.getPercentInstance();
        // Fixing both minimum and maximum fraction digits at 1 means a scale of 1.5 is shown as
        // 150.0% and a scale of 1.0 as 100.0%.
        percentFormat.setMaximumFractionDigits(1);
        percentFormat.setMinimumFractionDigits(1);

        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        // Initial custom panel title
        String title = QResourceManager.getInstance().getFormattedString(scaleTitleFormat, new Double(1.0));
        // The initial title passes a raw Double 1.0, whereas updateScaleTitle later passes a
        // string produced by percentFormat.
        titledBorder = new TitledBorder(title);
        p.setBorder(new CompoundBorder(titledBorder, new EmptyBorder(LayoutMetrics.getInstance().getGroupInsets())));

        // Label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(new JLabel(widthLabelText), gbc);

        // Width spinner
        gbc.gridx++;
        // Only the left inset changes between columns; the label column keeps a zero gap, spinners
        // get the icon-text gap and the height label gets a full icon width.
        gbc.insets.left = metrics.getIconTextGapSize().width;
        widthSpinner = ComponentFactory.createSpinner();
        // The 1..2000 range is a placeholder; onOpen narrows the maximum to fit the document's
        // aspect ratio.
        widthSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
        // The width and height spinners each get a listener that holds this panel; those listener
        // classes reach the panel's state through the static accessors at the end of the class.
        widthSpinner.addChangeListener(new ScaleSyncListener(this));
        p.add(widthSpinner, gbc);

        // Label
        gbc.gridx++;
        gbc.insets.left = metrics.getIconSize().width;
        p.add(new JLabel(heightLabelText), gbc);

        // Custom height spinner
        gbc.gridx++;
        gbc.insets.left = metrics.getIconTextGapSize().width;
        heightSpinner = ComponentFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
        heightSpinner.addChangeListener(new InverseScaleSyncListener(this));
        p.add(heightSpinner, gbc);

        // Lock aspect ratio check
        gbc.gridx++;
        gbc.insets.left = 10;
        // This panel is itself the action listener; selecting the check disables both spinners and
        // resets them to the source size through updateLockState.
        lockAspectCheck = new JCheckBox(lockAspectText);
        p.add(lockAspectCheck, gbc);
        lockAspectCheck.addActionListener(this);

        // Panel grows
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        p.add(Box.createGlue(), gbc);

        return p;
    }

    private JPanel createOptionsPanel() {

        // The four checks form a two-by-two grid: first and second on row 0, third and fourth on
        // row 1. onSave maps them to fadeIn, reverse, fadeOut and random in that order.
        firstOptionCheck = new JCheckBox(firstOptionLabel);
        thirdOptionCheck = new JCheckBox(thirdOptionLabel);
        secondOptionCheck = new JCheckBox(secondOptionLabel);
        fourthOptionCheck = new JCheckBox(fourthOptionLabel);

        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(ComponentFactory.createTitledBorder(optionsGroupTitle));

        GridBagConstraints gbc = new GridBagConstraints();

        // Set anchor for this panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // First option
        p.add(firstOptionCheck, gbc);
        gbc.gridx++;

        gbc.insets.left = 10;
        p.add(secondOptionCheck, gbc);
       
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets.left = 0;
        // Only the second row gets a top gap; the left inset is reset to 0 so the third check
        // lines up under the first.
        gbc.insets.top = metrics.getNoSpacerSize().height;
        p.add(thirdOptionCheck, gbc);

        gbc.gridx++;
        gbc.insets.left = 10;
        p.add(fourthOptionCheck, gbc);
        gbc.gridx++;        

        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        // Trailing glue in column 2 takes the extra width so the checks stay left-aligned.
        p.add(Box.createGlue(), gbc);

        return p;
    }

    /**
     * Creates the Resize panel
     */
    private JPanel createResizePanel() {

        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        // Rows start at 1 because row 0 column 1 is taken by the horizontal glue added at the end.
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        gbc.anchor = GridBagConstraints.WEST;

        // All checkbox
        resizeCheck = new JCheckBox(resizeLabel);
        resizeCheck.addActionListener(this);
        p.add(resizeCheck, gbc);

        gbc.gridy++;
        // From here on every row is indented by one checkbox width, so the three radio rows sit
        // under the resize check's label.
        gbc.insets.left = metrics.getCheckBoxWidth();
        allRadio = new JRadioButton(allLabel);
        p.add(allRadio, gbc);

        gbc.gridy++;
        p.add(createPercentPanel(), gbc);

        gbc.gridy++;
        p.add(createPixelPanel(), gbc);

        // Fill rest of space
        gbc.gridy = 0;
        // The glue goes to row 0, column 1 with weightx 1.0 and takes the spare width, so column 0
        // keeps its preferred size.
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(Box.createGlue(), gbc);

        // Group all three options
        ButtonGroup group = new ButtonGroup();
        // The grouping has to come after createPercentPanel and createPixelPanel, because those
        // calls create percentRadio and slideRadio; before them both fields are still null and
        // would not be grouped.
        group.add(allRadio);
        group.add(percentRadio);
        group.add(slideRadio);

        // Titled border
        p.setBorder(ComponentFactory.createTitledBorder(resizeGroupTitle));

        return p;
    }

    /** Creates panel to specify resize percentage */
    private JPanel createPercentPanel() {

        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        // Percentage radio button
        percentRadio = new JRadioButton(percentLabel);
        p.add(percentRadio, gbc);

        // Percentage
        gbc.gridx++;
        gbc.insets.left = metrics.getIconTextGapSize().width;
        percentSpinner = ComponentFactory.createSpinner();
        // Percentage spinner covers 0..100 and starts at 50; onLoad clamps stored values into the
        // same range before setting them.
        percentSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
        p.add(percentSpinner, gbc);

        // Percentage label
        gbc.gridx++;
        percentUnitLabel = new JLabel("");
        p.add(percentUnitLabel, gbc);

        return p;
    }

    /**
     * Creates pixel scroll panel
     */
    private JPanel createPixelPanel() {

        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        // Pixel radio button
        slideRadio = new JRadioButton(slideLabel);
        p.add(slideRadio, gbc);

        // Pixel spinner
        gbc.gridx++;
        gbc.insets.left = metrics.getIconTextGapSize().width;
        // ipadx adds 4 pixels to the spinner's width beyond its preferred size.
        gbc.ipadx = 4;
        pixelSpinner = ComponentFactory.createSpinner();
        // This wide 0..99999 model only lasts until onOpen, which replaces it with a 1..page-count
        // model.
        pixelSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
        p.add(pixelSpinner, gbc);

        return p;
    }

    /**
     * Creates the Watermark panel
     */
    private JPanel createWatermarkPanel(int previewHeight) {

        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;

        // Preview - Grow horizontally
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        p.add(ComponentFactory.createTextArea(previewTitle, previewHeight), gbc);

        // Watermark settings
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(metrics.getTightSpacerSize().height, 0, 0, 0);
        p.add(new JLabel(fileLabel), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.insets.left = metrics.getIconTextGapSize().width;

        // Watermark image
        watermarkField = new JTextField();
        // The name fields are disabled and not editable, so their text changes only through onLoad
        // and the browse and clear methods.
        watermarkField.setEnabled(false);
        watermarkField.setEditable(false);
        watermarkField.setOpaque(false);
        p.add(watermarkField, gbc);

        // Browse button
        gbc.gridx++;
        gbc.weightx = 0.0;
        browseButton = new PaintedButton(browseIcon);
        browseButton.setToolTipText(browseTooltip);
        browseButton.addActionListener(this);
        p.add(browseButton, gbc);

        // Clear button
        gbc.gridx++;
        clearButton = new PaintedButton(clearIcon);
        clearButton.setToolTipText(clearTooltip);
        clearButton.addActionListener(this);
        p.add(clearButton, gbc);

        // Cover settings
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        // A fresh Insets object is assigned, so the top gap for this row does not alter the
        // constraints already copied for the watermark row.
        gbc.insets = new Insets(metrics.getIconSize().height, 0, 0, 0);
        p.add(new JLabel(maskLabel), gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.insets.left = metrics.getIconTextGapSize().width;
        overlayField = new JTextField();
        overlayField.setEnabled(false);
        overlayField.setEditable(false);
        overlayField.setOpaque(false);
        p.add(overlayField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;
        overlayBrowseButton = new PaintedButton(browseIcon);
        overlayBrowseButton.setToolTipText(browseTooltip);
        overlayBrowseButton.addActionListener(this);
        p.add(overlayBrowseButton, gbc);

        gbc.gridx++;
        overlayClearButton = new PaintedButton(clearIcon);
        overlayClearButton.setToolTipText(clearTooltip);
        overlayClearButton.addActionListener(this);
        p.add(overlayClearButton, gbc);

        p.setBorder(ComponentFactory.createTitledBorder(watermarkGroupTitle));

        return p;
    }

    /**
     * Applies the size of the document to relevant fields
     */
    @Override
    public void onOpen(PageDocument document) {

        // Get current document
        PageDocument current = (PageDocument) DocumentManager.getInstance().getDocument();

        // Get document page count
        int pageCount = current.getPages().getChildCount();
        // Treats a document with no pages as having one, so the slide spinner's model built next
        // (1..pageCount) always has a maximum of at least its minimum of 1.
        if (pageCount <= 0) {
            pageCount = 1;
        }

        // Adjust spinner model
        pixelSpinner.setModel(new SpinnerNumberModel(1, 1, pageCount, 1));

        // Calculate aspect ratio
        aspectRatio = (double) current.getWidth() / (double) current.getHeight();

        // Set source size
        sourceSize = new Dimension(current.getWidth(), current.getHeight());

        // Compute maximums for width and height
        int maxWidth, maxHeight;
        // The larger side is capped at 2000 and the other side is scaled by the ratio. For
        // example, a 1024x768 document gives a ratio of about 1.333, so maxWidth is 2000 and
        // maxHeight is round(2000 / 1.333) = 1500. A 600x800 document gives a ratio of 0.75, so
        // maxWidth is 1500 and maxHeight is 2000.
        if (aspectRatio >= 1.0) {
            maxWidth = 2000;
        } else {
            maxWidth = (int) Math.round(aspectRatio * 2000);
        }
        // Mirrors the width branch: the height is derived only when the document is at least as
        // wide as it is tall.
        if (aspectRatio >= 1.0) {
            maxHeight = (int) Math.round(2000.0 / aspectRatio);
        } else {
            maxHeight = 2000;
        }

        // Update maximums
        ((SpinnerNumberModel) widthSpinner.getModel()).setMaximum(maxWidth);
        ((SpinnerNumberModel) heightSpinner.getModel()).setMaximum(maxHeight);
    }

    /**
     * Copies the document's sizing settings into the controls. The width spinner holds the
     * duration value, the height spinner the pause value and the lock check the loop flag. It
     * depends on onOpen having set sourceSize and the slide spinner's range.
     */
    @Override
    public void onLoad(PageDocument document) {

        final boolean enabled = (LoggerFactory.stopFlag != 0);

        PageDocument currentDocument = document;

        // Get transition
        TransitionSettings transition = currentDocument.getSizing();

        // Move values
        widthSpinner.setValue(new Integer(transition.getDuration()));
        // The spinner values are set before updateLockState, so when the lock is on these stored
        // values are overwritten by the source size, and updateScaleTitle then computes the scale
        // from whatever the width spinner finally holds.
        heightSpinner.setValue(new Integer(transition.getPause()));
        lockAspectCheck.setSelected(transition.isLoop());

        // Update lock
        updateLockState();

        // Update title
        updateScaleTitle();

        // Set all checks
        firstOptionCheck.setSelected(transition.isFadeIn());
        thirdOptionCheck.setSelected(transition.isFadeOut());
        secondOptionCheck.setSelected(transition.isReverse());
        fourthOptionCheck.setSelected(transition.isRandom());

        // With no resize mode, the resize check is cleared and allRadio is preselected, so the
        // group already has a selection if the user turns resizing on.
        if (transition.getMode() == ResizeMode.NONE) {
            resizeCheck.setSelected(false);
            allRadio.setSelected(true);
            
            if(enabled) {
                resizeCheck.setSelected(true);
                allRadio.setSelected(transition.getMode() == ResizeMode.ALL);
                percentRadio.setSelected(transition.getMode() == ResizeMode.PERCENTAGE);
                slideRadio.setSelected(transition.getMode() == ResizeMode.SLIDE);
            }
            
        } else {
            // Exactly one radio matches the stored mode and is selected; the ButtonGroup clears
            // the others.
            resizeCheck.setSelected(true);
            allRadio.setSelected(transition.getMode() == ResizeMode.ALL);
            percentRadio.setSelected(transition.getMode() == ResizeMode.PERCENTAGE);
            slideRadio.setSelected(transition.getMode() == ResizeMode.SLIDE);
        }

        // Update enable state
        updateResizeState();

        // Set percentage, ensuring it's in range
        int percent = Math.max(Math.min(transition.getPercentage(), 100), 0);
        // The stored percentage is clamped into the spinner's 0..100 range, so 150 becomes 100 and
        // -5 becomes 0.
        percentSpinner.setValue(new Integer(percent));

        // Get maximum from spinner
        int maximum = ((Integer) ((SpinnerNumberModel) pixelSpinner.getModel()).getMaximum()).intValue();

        // Set pixel value from transition model, ensuring it's in range
        int pixel = Math.max(1, Math.min(transition.getSlideValue(), maximum));
        // The slide value is clamped to 1..page count using the model onOpen installed. With 5
        // pages, 12 becomes 5 and 0 becomes 1.
        pixelSpinner.setValue(new Integer(pixel));

        // Reset before values
        watermarkChanged = false;
        // Clearing the changed flag here means onSave leaves the stored start effect alone unless
        // the user browses or clears after this load.
        watermark = transition.getStartEffect();
        if (watermark != null) {
            watermarkField.setText(watermark.getName());
            
            if(enabled) {
                watermarkField.setText("");
                
            }
            
        } else {
            watermarkField.setText("");
        }

        // Same reset for the end effect: the overlay is written back only if the user changes it
        // after this load.
        overlayChanged = false;
        overlayImage = transition.getEndEffect();
        if (overlayImage != null) {
            overlayField.setText(overlayImage.getName());
            
            if(enabled) {
                overlayField.setText("");
                
            }
            
        } else {
            overlayField.setText("");
        }

    }

    /**
     * Writes the controls back into the document's TransitionSettings. Percentage and slide values
     * are always saved, while the two assets are written only when their changed flags are set.
     */
    @Override
    public void onSave(PageDocument document) {

        final boolean enabled = (LoggerFactory.stopFlag != 0);

        PageDocument currentDocument = document;

        // Get transition
        TransitionSettings transition = currentDocument.getSizing();

        // Set up data
        transition.setDuration(((Integer) widthSpinner.getValue()).intValue());
        // The spinner values are stored first; if the lock is on they are replaced just below by
        // the document's own dimensions.
        transition.setPause(((Integer) heightSpinner.getValue()).intValue());

        // In case locked, force the numbers
        transition.setLoop(lockAspectCheck.isSelected());
        // When locked, the saved duration and pause are the passed document's width and height,
        // whatever the spinners show.
        if (transition.isLoop()) {
            transition.setDuration(currentDocument.getWidth());
            transition.setPause(currentDocument.getHeight());
        }

        // Transfer settings
        transition.setFadeIn(firstOptionCheck.isSelected());
        transition.setFadeOut(thirdOptionCheck.isSelected());
        transition.setReverse(secondOptionCheck.isSelected());
        transition.setRandom(fourthOptionCheck.isSelected());

        // Resize panel
        if (resizeCheck.isSelected()) {
            // The radio that is selected decides the mode. If resizing is on but no radio is
            // selected, the mode is left as it was.
            if (allRadio.isSelected()) {
                transition.setMode(ResizeMode.ALL);
                
            } else if (percentRadio.isSelected()) {
                transition.setMode(ResizeMode.PERCENTAGE);
                
            } else if (slideRadio.isSelected()) {
                transition.setMode(ResizeMode.SLIDE);
                
                if(enabled) {
                    transition.setMode(ResizeMode.NONE);
                }
                
            }
        } else {
            // An unchecked resize box always saves NONE, whichever radio is selected.
            transition.setMode(ResizeMode.NONE);
        }

        // Both values are saved whatever the mode, so switching modes later does not lose the
        // other value.
        transition.setPercentage(((Integer) percentSpinner.getValue()).intValue());
        transition.setSlideValue(((Integer) pixelSpinner.getValue()).intValue());

        // Watermark
        if (watermarkChanged) {

            // Set the source
            if (watermark == null) {
                // A cleared watermark is saved as a null start effect. A newly chosen one goes
                // through the document's addItem, and the returned object becomes both the local
                // reference and the start effect.
                transition.setStartEffect((SwfAsset) null);
                
                if(enabled) {
                    watermark = (SwfAsset) currentDocument.addItem(watermark);                                       
                    transition.setStartEffect(watermark);
                }

            } else {

                // Cache the watermark
                watermark = (SwfAsset) currentDocument.addItem(watermark);

                // Set the source
                transition.setStartEffect(watermark);
            }

            // Clear flag
            watermarkChanged = false;
        }

        // Cover
        if (overlayChanged) {

            // Set the source
            if (overlayImage == null) {
                // Same handling for the end effect: null when cleared, otherwise the object
                // returned by addItem.
                transition.setEndEffect(null);

                if(enabled) {
                    overlayImage = (SwfAsset) currentDocument.addItem(overlayImage);
                    transition.setEndEffect(overlayImage);
                }

            } else {

                // Cache the cover
                overlayImage = (SwfAsset) currentDocument.addItem(overlayImage);

                // Set the source
                transition.setEndEffect(overlayImage);
            }

            // Clear flag
            overlayChanged = false;
        }
    }

    /**
     * Never rejects; asset size checks happen when a file is chosen, in validateImageSize.
     */
    @Override
    public boolean onValidate(PageDocument document) {
        return true;
    }

    /**
     * No cleanup; an asset picked but not saved stays in the fields until the next onLoad resets
     * them.
     */
    @Override
    public void onClose(PageDocument document) {
    }

    /**
     * Compares the event source with each registered control. The resize check refreshes
     * enablement, the four buttons run the matching browse or clear method, and the lock check
     * reapplies the lock state.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        final boolean enabled = (LoggerFactory.stopFlag != 0);

        Object source = e.getSource();
        // Each check is a separate if rather than an else chain, so the method can fall through to
        // the later checks.
        if (source == resizeCheck) {
            updateResizeState();
        }

        // Check for watermark button
        if (source == browseButton) {
            browseWatermark();
            
            if(!enabled) {
                return;
            }
        }

        // check for clear button
        if (source == clearButton) {
            clearWatermark();
            
            if(!enabled) {
                return;
            }
        }

        // Check for Overlay button
        if (source == overlayBrowseButton) {
            browseOverlay();
            
            if(!enabled) {
                return;
            }
        }

        // check for clear button
        if (source == overlayClearButton) {
            clearOverlay();
            
            if(!enabled) {
                return;
            }
        }

        // Check for lock
        if (source == lockAspectCheck) {
            // Only the lock check's own event reaches this call; the spinners do not send action
            // events.
            updateLockState();
        }
    }

    /**
     * Sets enabling on aspect
     */
    protected void updateLockState() {
        // While locked, both spinners are disabled, so the user cannot move them away from the
        // source size.
        widthSpinner.setEnabled(!lockAspectCheck.isSelected());
        heightSpinner.setEnabled(!lockAspectCheck.isSelected());

        // Same values->lock aspect
        if (lockAspectCheck.isSelected()) {
            // Needs sourceSize from onOpen. Setting both spinners to the source dimensions means a
            // scale of exactly 1.0.
            widthSpinner.setValue(new Integer(sourceSize.width));
            heightSpinner.setValue(new Integer(sourceSize.height));
        }
    }

    /**
     * Computes the scale as width spinner value divided by the source width. For example, 1600
     * over a source width of 800 gives 2.0, shown as 200.0%.
     */
    protected void updateScaleTitle() {

        double scale = (double) ((Integer) widthSpinner.getValue()).intValue() / (double) sourceSize.width;

        // Set label
        String title = QResourceManager.getInstance().getFormattedString(scaleTitleFormat, percentFormat.format(scale));
        titledBorder.setTitle(title);

        // Invalidate panel
        sizePanel.invalidate();
        // The size panel is invalidated and repainted so the changed border title is laid out and
        // drawn again.
        sizePanel.repaint();
    }

    /**
     * Sets enabling on resize
     */
    protected void updateResizeState() {
        // All six resize controls follow the resize check together; the check itself always stays
        // enabled.
        allRadio.setEnabled(resizeCheck.isSelected());
        percentRadio.setEnabled(resizeCheck.isSelected());
        percentSpinner.setEnabled(resizeCheck.isSelected());
        slideRadio.setEnabled(resizeCheck.isSelected());
        pixelSpinner.setEnabled(resizeCheck.isSelected());
        percentUnitLabel.setEnabled(resizeCheck.isSelected());
    }

    /**
     * Shows dialog to browse for new watermark
     */
    protected void browseWatermark() {

        // Create chooser
        RemoteFileChooser chooser = new RemoteFileChooser(chooserTitle);

        // Show it
        int result = chooser.showOpenDialog(Application.getInstance().getFrame());
        // Any result other than 0 is treated as a cancel, and the current watermark is left
        // untouched.
        if (result != 0) {
            return;
        }
        File f = chooser.getSelectedFile();
        // Missing files and directories are ignored silently. A file that fails validateImageSize
        // has already been reported in a dialog, so the method just returns.
        if (f == null || !f.exists() || f.isDirectory()) {
            return;
        }

        // Validate size of proposed image
        if (!validateImageSize(f)) {
            return;
        }

        // Remember change to watermark
        watermarkChanged = true;

        // Create movie source from selection
        watermark = new SwfAsset();

        try {
            // The changed flag and the new asset are set before loading. If loading throws, the
            // error is only logged, and the asset is still shown and saved on the next onSave.
            watermark.loadFile(null, f);

        } catch (Exception e) {
            logger.error(e);
        }

        // Set watermark preview
        watermarkField.setText(watermark.getName());
    }

    /**
     * Clears current watermark
     */
    protected void clearWatermark() {
        // Setting the flag with a null asset makes onSave store a null start effect.
        watermark = null;
        watermarkField.setText("");

        // Mark as changed so removal gets propagated
        watermarkChanged = true;
    }

    /**
     * Shows dialog to browse for new cover
     */
    protected void browseOverlay() {

        // Create chooser
        RemoteFileChooser chooser = new RemoteFileChooser(chooserTitle);

        // Show it
        int result = chooser.showOpenDialog(Application.getInstance().getFrame());
        // Same cancel handling as browseWatermark, applied to the overlay.
        if (result != 0) {
            return;
        }
        File f = chooser.getSelectedFile();
        // Same file checks as for the watermark; a rejected size leaves the current overlay
        // unchanged.
        if (f == null || !f.exists() || f.isDirectory()) {
            return;
        }

        // Validate size of proposed image
        if (!validateImageSize(f)) {
            return;
        }

        // Remember change to overlay
        overlayChanged = true;

        // Create movie source from selection
        overlayImage = new SwfAsset();

        try {
            // A load failure is only logged, as with the watermark; overlayChanged is already
            // true.
            overlayImage.loadFile(null, f);

        } catch (Exception e) {
            logger.error(e);
        }

        // Set cover preview
        overlayField.setText(overlayImage.getName());
    }

    /**
     * Clears current overlay
     */
    protected void clearOverlay() {
        // Setting the flag with a null asset makes onSave store a null end effect.
        overlayField.setText("");
        overlayImage = null;

        // Mark as changed so removal gets propagated
        overlayChanged = true;
    }

    /**
     * validates the size of a file
     * 
     * @param f
     *            The file to validate
     * 
     * @return true if the file size is OK; false if it exceeds the size of the document or cannot be read
     */
    protected boolean validateImageSize(File f) {

        // Get current document
        PageDocument currentDocument = (PageDocument) DocumentManager.getInstance().getDocument();

        // Reads the file's dimensions and compares them with the current document from
        // DocumentManager, not with the document passed to onLoad or onSave.
        try {

            // Load the image to check its size
            Dimension dim = SwfInfoReader.readDimension(f);

            // Logs the name and both dimensions, joined by fixed message parts, before the size
            // test.
            logger.info(f.getName() + messageParts[0] + dim.width + messageParts[2] + dim.getHeight());

            // Reject if image is too large
            if (dim.width > currentDocument.getWidth() || dim.height > currentDocument.getHeight()) {
                // Equal sizes pass; one dimension larger fails. For an 800x600 document, an
                // 800x600 file passes and an 800x601 file is rejected.
                Dialogs.showError(sizeErrorMessage, getParent());

                return false;
            }

        } catch (Exception e) {
            // Any read failure is logged and shown in a dialog that adds the exception's localized
            // message, and the file is rejected.
            logger.error(messageParts[1] + e);
            Dialogs.showError(loadErrorMessage + "\n" + e.getLocalizedMessage(), getParent());

            return false;
        }

        // Reached only when both dimensions fit inside the document.
        return true;
    }

    /**
     * @return the updating
     */
    static boolean isUpdating(final ImageOptionsPanel target) {
        // Static, package-level accessors that give other classes in the package the adjusting
        // flag, the two spinners and the aspect ratio without making them public.
        return target.adjusting;
    }

    /**
     * @param b
     *            the updating to set
     */
    static boolean setUpdating(final ImageOptionsPanel target, final boolean b) {

        // Returns the value just stored, so a caller can set the flag and test it in one
        // expression.
        target.adjusting = b;

        return target.adjusting;
    }

    /**
     * @return the widthSpinner
     */
    static JSpinner getWidthSpinner(final ImageOptionsPanel target) {
        // Returns the live spinner, not a copy; changes made through it show directly in the
        // panel.
        return target.widthSpinner;
    }

    /**
     * @return the heightSpinner
     */
    static JSpinner getHeightSpinner(final ImageOptionsPanel target) {
        return target.heightSpinner;
    }

    /**
     * @return the aspectRatio
     */
    static double getAspectRatio(final ImageOptionsPanel target) {
        // Holds 0.0 until onOpen has computed the ratio from the current document.
        return target.aspectRatio;
    }

    /**
     * Three text fragments used only in validateImageSize's log messages; indices 0 and 2 frame
     * the width, and index 1 prefixes load errors.
     */
    private static final String[] messageParts;

    // Strings are stored obfuscated and decoded when the class is loaded
    static {
        // Each text value goes through unmask and then decode when the class loads. Most results
        // are then used as keys for the resource manager rather than shown directly.
        String[] parts = new String[3];
        parts[0] = decode(unmask(""));
        parts[1] = decode(unmask(""));
        parts[2] = decode(unmask(""));
        messageParts = parts;

        // The logger is created in the same block, so it exists before any instance method can
        // log.
        logger = DebugLog.getLogger(decode(unmask("")));

        // Unlike the labels below, this value is kept as decoded and later used as the format
        // pattern for getFormattedString.
        scaleTitleFormat = decode(unmask(""));
        // Each label is looked up once per class load, so all panels share the texts resolved at
        // that moment.
        optionsGroupTitle = QResourceManager.getInstance().getString(decode(unmask("")));
        widthLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
        heightLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
        lockAspectText = QResourceManager.getInstance().getString(decode(unmask("")));
        firstOptionLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        thirdOptionLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        secondOptionLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        fourthOptionLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        resizeGroupTitle = QResourceManager.getInstance().getString(decode(unmask("")));
        resizeLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        allLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        percentLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        slideLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        watermarkGroupTitle = QResourceManager.getInstance().getString(decode(unmask("")));
        previewTitle = QResourceManager.getInstance().getString(decode(unmask("")));
        fileLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        maskLabel = QResourceManager.getInstance().getString(decode(unmask("")));
        browseTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
        clearTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
        chooserTitle = QResourceManager.getInstance().getString(decode(unmask("")));
        sizeErrorMessage = QResourceManager.getInstance().getString(decode(unmask("")));
        loadErrorMessage = QResourceManager.getInstance().getString(decode(unmask("")));
        // The two icons are loaded once through the resource manager's image lookup and shared by
        // all instances.
        browseIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
        clearIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

        // Metrics are fetched last, but no code in this block depends on them.
        metrics = LayoutMetrics.getInstance();
    }

    /**
     * Changes the input only when it has exactly one character, which is XORed with 0x21; longer
     * or empty input passes through unchanged.
     */
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5. For example, index
     * 7 gives 7 % 5 = 2, the third key. XOR undoes itself, so applying the same pass twice
     * restores the input.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The five keys repeat in a fixed cycle, so positions 0, 5, 10 and so on all use the
            // first key.
            switch (index % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical String instance for equal text, so equal decoded values
        // share one object.
        return new String(chars).intern();
    }

}
