/*
 * Builds a Swing form for editing a PageDocument's TransitionSettings. It has three titled
 * sections stacked vertically: two numeric spinners with four check boxes, an enable box with
 * three mutually exclusive mode choices, and two asset pickers. Callers go through the
 * EntityEditor methods. prepare reads the current document from DocumentManager to bound the
 * third-mode spinner and compute aspectRatio; loadFrom copies settings into the controls; saveTo
 * writes them back. Picked SWF assets stay in local fields with a changed flag and are registered
 * in the document only during saveTo. Clicks arrive at actionPerformed, which dispatches on the
 * event source.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
 * The panel is its own ActionListener for the enable box and the four image buttons, while the two
 * top spinners report changes to separate listener objects built with this panel.
 */
public class PageSettingsPanel extends JPanel implements EntityEditor, ActionListener {

    // ************************************************************************
    // * PRIVATE STATIC DATA
    // *

    private static final Logger LOG = LogConfig.getLogger(charsToString(stringToChars("")));
    /**
     * Label and message texts are shared by every instance and assigned once in the static block
     * below.
     */
    private static String pageSizeTitle;
    private static String widthLabel;
    private static String heightLabel;
    private static String fitWidthLabel;
    private static String fitHeightLabel;
    private static String stretchLabel;
    private static String keepRatioLabel;
    private static String modeTitle;
    private static String enableLabel;
    private static String firstModeLabel;
    private static String secondModeLabel;
    private static String thirdModeLabel;
    private static String imageTitle;
    private static String imageLabel;
    private static String pathLabel;
    private static String backgroundLabel;
    private static String browseTooltip;
    private static String clearTooltip;
    private static String openDialogTitle;
    private static String errorTitle;
    private static String tooBigMessage;
    private static String loadFailedMessage;
    /**
     * One browse icon and one clear icon are shared by both asset rows.
     */
    private static final Icon browseIcon;
    private static final Icon clearIcon;
    private static final DialogMetrics sizes;

    static {
        // Runs once when the class loads: every text and icon comes from the ResourceManager
        // singleton, with each key produced by charsToString, so the values cannot differ between
        // panels.
        ResourceManager resources = ResourceManager.getInstance();
        pageSizeTitle = resources.getString(charsToString(stringToChars("")));
        widthLabel = resources.getString(charsToString(stringToChars("")));
        heightLabel = resources.getString(charsToString(stringToChars("")));
        fitWidthLabel = resources.getString(charsToString(stringToChars("")));
        fitHeightLabel = resources.getString(charsToString(stringToChars("")));
        stretchLabel = resources.getString(charsToString(stringToChars("")));
        keepRatioLabel = resources.getString(charsToString(stringToChars("")));
        modeTitle = resources.getString(charsToString(stringToChars("")));
        enableLabel = resources.getString(charsToString(stringToChars("")));
        firstModeLabel = resources.getString(charsToString(stringToChars("")));
        secondModeLabel = resources.getString(charsToString(stringToChars("")));
        thirdModeLabel = resources.getString(charsToString(stringToChars("")));
        imageTitle = resources.getString(charsToString(stringToChars("")));
        imageLabel = resources.getString(charsToString(stringToChars("")));
        pathLabel = resources.getString(charsToString(stringToChars("")));
        backgroundLabel = resources.getString(charsToString(stringToChars("")));
        browseTooltip = resources.getString(charsToString(stringToChars("")));
        clearTooltip = resources.getString(charsToString(stringToChars("")));
        openDialogTitle = resources.getString(charsToString(stringToChars("")));
        errorTitle = resources.getString(charsToString(stringToChars("")));
        tooBigMessage = resources.getString(charsToString(stringToChars("")));
        loadFailedMessage = resources.getString(charsToString(stringToChars("")));
        browseIcon = resources.loadIcon(charsToString(stringToChars("")));
        clearIcon = resources.loadIcon(charsToString(stringToChars("")));
        // These shared metrics supply nearly every inset and gap in the layout, so spacing follows
        // the dialog theme; the fixed 10-pixel column gap in createCheckPanel is the exception.
        sizes = DialogMetrics.getInstance();
    }

    // ************************************************************************
    // * CONSTRUCTORS
    // *

    public PageSettingsPanel(int nStringMaxLength) {
        super();
        super.setLayout(new GridBagLayout());

        // One constraints object is reused for all sections; gridy is bumped before each add, so
        // the first section lands on row 1 and row 0 stays empty.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Create a page size panel.
        gbc.gridy += 1;
        add(createSizePanel(), gbc);

        // Add spacer.
        gbc.gridy += 1;
        // This top inset is never reset, so the mode panel, the image panel and the glue each get
        // a gap of one check box height above them.
        gbc.insets = new Insets(sizes.getCheckBoxSize().height, 0, 0, 0);

        // Create the mode panel.
        add(createModePanel(), gbc);

        // Create the image panel.
        gbc.gridy += 1;
        add(createImagePanel(nStringMaxLength), gbc);

        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    // ************************************************************************
    // * PRIVATE METHODS
    // *

    private JPanel createSizePanel() {
        // Column 0 stacks the spinner row over the check box grid, and the glue in column 1 takes
        // the spare width so both stay at the left.
        JPanel stacker = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        stacker.add(createCountPanel(), gbc);
        gbc.gridy += 1;
        // Only the check box row gets this top gap, because it is set after the first row is
        // added.
        gbc.insets.top = sizes.getIconSize().height;
        stacker.add(createCheckPanel(), gbc);

        gbc.gridy = 0;
        gbc.gridx += 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        stacker.add(Box.createGlue(), gbc);

        stacker.setBorder(new CompoundBorder(new TitledBorder(pageSizeTitle),
                new EmptyBorder(sizes.getButtonInsets())));
        return stacker;
    }

    /**
     * The row runs label, spinner, label, spinner; the insets.left values alternate between a
     * small gap before each spinner and a wider gap before the second label.
     */
    private JPanel createCountPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(new JLabel(widthLabel), gbc);

        // Create the page width spinner.
        gbc.gridx += 1;
        gbc.insets.left = sizes.getRadioWidth();
        pageWidthSpinner = ComponentFactory.createSpinner();
        // Both spinners accept integers from 1 to 99999 starting at 1, which keeps the Integer
        // casts in saveTo valid.
        pageWidthSpinner.setModel(new SpinnerNumberModel(1, 1, 99999, 1));
        // Each spinner gets its own listener instance that holds this panel.
        pageWidthSpinner.addChangeListener(new SpinnerSyncListener(this));
        panel.add(pageWidthSpinner, gbc);

        gbc.gridx += 1;
        gbc.insets.left = sizes.getIconSize().width;
        panel.add(new JLabel(heightLabel), gbc);

        // Create the page height spinner.
        gbc.gridx += 1;
        gbc.insets.left = sizes.getRadioWidth();
        pageHeightSpinner = ComponentFactory.createSpinner();
        pageHeightSpinner.setModel(new SpinnerNumberModel(1, 1, 99999, 1));
        pageHeightSpinner.addChangeListener(new SpinnerSyncListener2(this));
        panel.add(pageHeightSpinner, gbc);

        return panel;
    }

    /**
     * The four boxes form a 2x2 grid: fitWidth and stretch on the first row, fitHeight and
     * keepRatio on the second.
     */
    private JPanel createCheckPanel() {
        fitWidthBox = new JCheckBox(fitWidthLabel);
        fitHeightBox = new JCheckBox(fitHeightLabel);
        stretchBox = new JCheckBox(stretchLabel);
        keepRatioBox = new JCheckBox(keepRatioLabel);

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        // Make a first row.
        panel.add(fitWidthBox, gbc);
        gbc.gridx += 1;
        gbc.insets.left = 10;
        panel.add(stretchBox, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        // insets.left is reset for column 0 and then set back to 10 for column 1, while the new
        // top inset applies to both boxes of the second row.
        gbc.insets.left = 0;
        gbc.insets.top = sizes.getStrutSize().height;
        panel.add(fitHeightBox, gbc);
        gbc.gridx += 1;
        gbc.insets.left = 10;
        panel.add(keepRatioBox, gbc);

        return panel;
    }

    /**
     * gridy starts at 1, leaving row 0 for the glue in column 1 that pushes the controls left.
     */
    private JPanel createModePanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;

        // Create the enable check box.
        enableBox = new JCheckBox(enableLabel);
        // Toggling this box calls updateEnabledState through actionPerformed, greying out or
        // enabling every mode control together.
        enableBox.addActionListener(this);
        panel.add(enableBox, gbc);

        // Create the first mode selector radio button.
        gbc.gridy += 1;
        // This indent is never reset, so all three mode rows sit one check box width to the right
        // of the enable box.
        gbc.insets.left = sizes.getCheckBoxWidth();
        firstModeButton = new JRadioButton(firstModeLabel);
        panel.add(firstModeButton, gbc);

        // Create the second mode selector panel.
        gbc.gridy += 1;
        panel.add(createSecondModePanel(), gbc);

        // Create the third mode selector panel.
        gbc.gridy += 1;
        panel.add(createThirdModePanel(), gbc);

        gbc.gridy = 0;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        panel.add(Box.createGlue(), gbc);

        // Group all mode buttons together.
        ButtonGroup group = new ButtonGroup();
        group.add(firstModeButton);
        group.add(secondModeButton);
        group.add(thirdModeButton);

        panel.setBorder(new CompoundBorder(new TitledBorder(modeTitle),
                new EmptyBorder(sizes.getButtonInsets())));
        return panel;
    }

    private JPanel createSecondModePanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        secondModeButton = new JRadioButton(secondModeLabel);
        panel.add(secondModeButton, gbc);

        // Create a spinner for the second mode value.
        gbc.gridx += 1;
        gbc.insets.left = sizes.getRadioWidth();
        secondModeSpinner = ComponentFactory.createSpinner();
        // The range is 0 to 100 with a start of 50; loadFrom clamps stored values into the same
        // range before setting them.
        secondModeSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
        panel.add(secondModeSpinner, gbc);

        gbc.gridx += 1;
        // The label starts with empty text; the code only changes its enabled state, in step with
        // the spinner.
        secondModeUnitLabel = new JLabel("");
        panel.add(secondModeUnitLabel, gbc);

        return panel;
    }

    private JPanel createThirdModePanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        thirdModeButton = new JRadioButton(thirdModeLabel);
        panel.add(thirdModeButton, gbc);

        // Create a spinner for the third mode value.
        gbc.gridx += 1;
        gbc.insets.left = sizes.getRadioWidth();
        // ipadx adds 4 pixels to the spinner's width.
        gbc.ipadx = 4;
        thirdModeSpinner = ComponentFactory.createSpinner();
        // This 0 to 99999 model is temporary: prepare replaces it with one bounded by the
        // document's page count.
        thirdModeSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
        panel.add(thirdModeSpinner, gbc);

        return panel;
    }

    /**
     * A wrapped text of imageLabel spans all four columns. It is followed by two rows of label,
     * read-only name field, browse button and clear button. The pathLabel row drives
     * backgroundImage, and the backgroundLabel row drives overlayImage.
     */
    private JPanel createImagePanel(int nStringMaxLength) {
        JPanel stacker = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        // gridwidth 4 lets the description span all four columns of the rows below.
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        stacker.add(ComponentFactory.createWrappedTextArea(imageLabel,
                nStringMaxLength), gbc);

        gbc.gridy += 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(sizes.getSmallStrutSize().height, 0, 0, 0);
        stacker.add(new JLabel(pathLabel), gbc);

        gbc.gridx += 1;
        gbc.weightx = 1.0;
        gbc.insets.left = sizes.getRadioWidth();
        backgroundField = new JTextField();
        // The field is disabled, non-editable and non-opaque, so it only shows the asset name;
        // only the browse and clear buttons change it.
        backgroundField.setEnabled(false);
        backgroundField.setEditable(false);
        backgroundField.setOpaque(false);
        stacker.add(backgroundField, gbc);

        gbc.gridx += 1;
        gbc.weightx = 0.0;
        browseButton = new ImageButton(browseIcon);
        browseButton.setToolTipText(browseTooltip);
        browseButton.addActionListener(this);
        stacker.add(browseButton, gbc);

        gbc.gridx += 1;
        clearButton = new ImageButton(clearIcon);
        clearButton.setToolTipText(clearTooltip);
        clearButton.addActionListener(this);
        stacker.add(clearButton, gbc);

        gbc.gridx = 0;
        gbc.gridy += 1;
        gbc.weightx = 0.0;
        // Replacing insets gives the second row a larger top gap and clears the left indent set
        // for the previous field; the indent is then set again for this row's field.
        gbc.insets = new Insets(sizes.getIconSize().height, 0, 0, 0);
        stacker.add(new JLabel(backgroundLabel), gbc);

        gbc.gridx += 1;
        gbc.weightx = 1.0;
        gbc.insets.left = sizes.getRadioWidth();
        overlayField = new JTextField();
        overlayField.setEnabled(false);
        overlayField.setEditable(false);
        overlayField.setOpaque(false);
        stacker.add(overlayField, gbc);

        gbc.gridx += 1;
        gbc.weightx = 0.0;
        overlayBrowseButton = new ImageButton(browseIcon);
        overlayBrowseButton.setToolTipText(browseTooltip);
        overlayBrowseButton.addActionListener(this);
        stacker.add(overlayBrowseButton, gbc);

        gbc.gridx += 1;
        overlayClearButton = new ImageButton(clearIcon);
        overlayClearButton.setToolTipText(clearTooltip);
        overlayClearButton.addActionListener(this);
        stacker.add(overlayClearButton, gbc);

        stacker.setBorder(new CompoundBorder(new TitledBorder(imageTitle),
                new EmptyBorder(sizes.getButtonInsets())));
        return stacker;
    }

    // ************************************************************************
    // * IMPLEMENTATION OF EntityEditor INTERFACE
    // *

    public void prepare(PageDocument entity) {
        // The entity argument is not used; the bounds come from whatever document DocumentManager
        // currently holds.
        DocumentManager manager = DocumentManager.getInstance();
        PageDocument document = (PageDocument) manager.getDocument();
        // Limit the third mode spinner to the document's range.
        thirdModeSpinner.setModel(new SpinnerNumberModel(1, 1, document.getPages().getChildCount(), 1));
        // The division is in double, so an 800x600 document gives about 1.333; a zero height gives
        // infinity, or NaN if the width is zero as well.
        aspectRatio = (double) document.getWidth() / (double) document.getHeight();
    }

    public void loadFrom(PageDocument document) {
        TransitionSettings settings = document.getSizing();

        // Going by the code, the width spinner holds the settings' duration and the height spinner
        // holds its pause, while the four boxes map to fadeIn, fadeOut, reverse and random.
        pageWidthSpinner.setValue(new Integer(settings.getDuration()));
        pageHeightSpinner.setValue(new Integer(settings.getPause()));
        fitWidthBox.setSelected(settings.isFadeIn());
        fitHeightBox.setSelected(settings.isFadeOut());
        stretchBox.setSelected(settings.isReverse());
        keepRatioBox.setSelected(settings.isRandom());

        // Ordinal 0 turns the feature off and selects the first button as the default. Otherwise,
        // ordinal 1 selects the first button, 3 the second and 2 the third.
        int n = settings.getMode().ordinal();
        if (n == 0) {
            enableBox.setSelected(false);
            firstModeButton.setSelected(true);
        } else {
            enableBox.setSelected(true);
            firstModeButton.setSelected(n == 1);
            secondModeButton.setSelected(n == 3);
            thirdModeButton.setSelected(n == 2);
        }

        // This call must follow the selection changes, because setSelected on enableBox fires no
        // ActionEvent to trigger it.
        updateEnabledState();

        // The stored percentage is clamped into the spinner's 0 to 100 range, so 150 becomes 100
        // and -5 becomes 0.
        n = Math.min(settings.getPercentage(), 100);
        n = Math.max(n, 0);
        secondModeSpinner.setValue(new Integer(n));

        SpinnerNumberModel model = (SpinnerNumberModel) thirdModeSpinner
                .getModel();
        // The maximum comes from the model that prepare installed, so calling prepare first bounds
        // this to the page count; otherwise it is still 99999.
        int k = ((Integer) model.getMaximum()).intValue();

        // The stored value is shifted up by one and clamped to 1..k. With k = 10, a value of 4
        // becomes 5 and a value of 20 becomes 10.
        n = Math.max(1, Math.min(settings.getSlideValue() + 1, k));
        thirdModeSpinner.setValue(new Integer(n));

        // Resetting the flag means saveTo leaves the start effect alone until the user browses or
        // clears.
        backgroundChanged = false;
        backgroundImage = settings.getStartEffect();
        // When the stored asset is null, the field keeps whatever text it already had.
        if (backgroundImage != null)
            backgroundField.setText(backgroundImage.getName());

        overlayChanged = false;
        overlayImage = settings.getEndEffect();
        if (overlayImage != null)
            overlayField.setText(overlayImage.getName());
    }

    /**
     * The spinner values are cast to Integer, which holds because every model here is a
     * SpinnerNumberModel built with int values.
     */
    public void saveTo(PageDocument document) {
        TransitionSettings settings = document.getSizing();

        settings.setDuration(((Integer) pageWidthSpinner.getValue()).intValue());
        settings.setPause(((Integer) pageHeightSpinner.getValue()).intValue());
        settings.setFadeIn(fitWidthBox.isSelected());
        settings.setFadeOut(fitHeightBox.isSelected());
        settings.setReverse(stretchBox.isSelected());
        settings.setRandom(keepRatioBox.isSelected());

        // If the box is enabled but no radio button is selected, the mode stays as it was; the
        // percentage and slide values below are written whatever the mode.
        if (enableBox.isSelected()) {
            if (firstModeButton.isSelected())
                settings.setMode(ResizeMode.ALL);
            else if (secondModeButton.isSelected())
                settings.setMode(ResizeMode.PERCENTAGE);
            else if (thirdModeButton.isSelected())
                settings.setMode(ResizeMode.SLIDE);
        } else
            settings.setMode(ResizeMode.NONE);

        settings.setPercentage(((Integer) secondModeSpinner.getValue()).intValue());
        // The spinner value is stored as shown, without the one-step shift that loadFrom applies
        // when reading.
        settings.setSlideValue(((Integer) thirdModeSpinner.getValue()).intValue());

        // The document is touched only when browse or clear was used since the last load or save.
        // A cleared asset removes the effect, and a new one is first passed through
        // document.addItem.
        if (backgroundChanged) {
            if (backgroundImage == null) {
                settings.setStartEffect(null);
            } else {
                // Register the newly loaded resource.
                backgroundImage = (SwfAsset) document.addItem(backgroundImage);
                // The resource is inserted.
                settings.setStartEffect(backgroundImage);
            }
            // Clearing the flag stops a second saveTo from adding the same asset again.
            backgroundChanged = false;
        }

        if (overlayChanged) {
            if (overlayImage == null) {
                settings.setEndEffect(null);
            } else {
                // Register the newly loaded resource.
                overlayImage = (SwfAsset) document.addItem(overlayImage);
                // The resource is inserted.
                settings.setEndEffect(overlayImage);
            }
            overlayChanged = false;
        }
    }

    public boolean isValid(PageDocument entity) {
        // Always accepts, so any combination of control values can be saved.
        return true;
    }

    public void release(PageDocument entity) {
    }

    // ************************************************************************
    // * IMPLEMENTATION OF ActionListener INTERFACE
    // *

    public void actionPerformed(ActionEvent e) {
        // The checks are independent ifs comparing source identity, so an event from any other
        // component does nothing.
        Object o = e.getSource();
        if (o == enableBox)
            updateEnabledState();
        if (o == browseButton)
            chooseBackground();
        if (o == clearButton)
            clearBackground();
        if (o == overlayBrowseButton)
            chooseOverlay();
        if (o == overlayClearButton)
            clearOverlay();
    }

    // ************************************************************************
    // * UTILITY METHODS
    // *

    protected void updateEnabledState() {
        // Every mode control follows the enable box, including the second spinner and its unit
        // label; the two top spinners and the four size check boxes are never disabled.
        firstModeButton.setEnabled(enableBox.isSelected());
        secondModeButton.setEnabled(enableBox.isSelected());
        secondModeSpinner.setEnabled(enableBox.isSelected());
        thirdModeButton.setEnabled(enableBox.isSelected());
        thirdModeSpinner.setEnabled(enableBox.isSelected());
        secondModeUnitLabel.setEnabled(enableBox.isSelected());
    }

    protected void chooseBackground() {
        FileChooser chooser = new FileChooser(
                openDialogTitle);

        // Show a dialog. Return if Cancel is pressed.
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
            return;

        File f = chooser.getSelectedFile();
        // A missing file or a directory is ignored silently, with no dialog shown.
        if (f == null || !f.exists() || f.isDirectory())
            return;

        // checkImageSize shows its own warning, so this branch just returns.
        if (!checkImageSize(f))
            return;

        // The flag is set before loading, so if loadFile throws, the error is only logged and the
        // new asset is still kept for saveTo.
        backgroundChanged = true;
        backgroundImage = new SwfAsset();

        try {
            backgroundImage.loadFile(null, f);
        } catch (Exception e) {
            LOG.error(e);
        }

        backgroundField.setText(backgroundImage.getName());
    }

    protected void clearBackground() {
        // A null asset with the flag set makes saveTo clear the start effect.
        backgroundImage = null;
        backgroundField.setText("");
        backgroundChanged = true;
    }

    protected void chooseOverlay() {
        FileChooser chooser = new FileChooser(
                openDialogTitle);

        // Show a dialog. Return if Cancel is pressed.
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
            return;

        File f = chooser.getSelectedFile();
        if (f == null || !f.exists() || f.isDirectory())
            return;

        if (!checkImageSize(f))
            return;

        // As with the background, the asset is marked changed before loading, and a load exception
        // is only logged.
        overlayChanged = true;
        overlayImage = new SwfAsset();

        try {
            overlayImage.loadFile(null, f);
        } catch (Exception e) {
            LOG.error(e);
        }
        overlayField.setText(overlayImage.getName());
    }

    protected void clearOverlay() {
        // A null asset with the flag set makes saveTo clear the end effect.
        overlayField.setText("");
        overlayImage = null;
        overlayChanged = true;
    }

    /**
     * Accepts a file only when its width and height both fit within the current document's size;
     * equal sizes pass. With a 800x600 page, 800x600 is accepted and 801x600 is rejected with a
     * warning dialog.
     */
    protected boolean checkImageSize(File f) {
        PageDocument page = (PageDocument) DocumentManager.getInstance()
                .getDocument();
        Dimension dim;

        try {
            // Any exception from reading the file, not only an I/O failure, ends in the catch
            // below; it shows a dialog with the exception's localized message and returns false.
            dim = FlashUtils.readDimension(f);
            // The height is logged through getHeight(), which returns a double, so it prints with
            // a decimal part.
            LOG.info(f.getName() + messages[2] + dim.width
                    + messages[0] + dim.getHeight());

            // Compare dimensions.
            if (dim.width <= page.getWidth()
                    && dim.height <= page.getHeight())
                return true;

            JOptionPane.showMessageDialog(getTopLevelAncestor(),
                    tooBigMessage,
                    errorTitle,
                    JOptionPane.WARNING_MESSAGE);
            return false;
        } catch (Exception ioe) {
            LOG.error(messages[1] + ioe);
            JOptionPane.showMessageDialog(getTopLevelAncestor(),
                    loadFailedMessage + "\n"
                            + ioe.getLocalizedMessage(), errorTitle,
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }

    // ************************************************************************
    // * PRIVATE DATA MEMBERS
    // *

    private JSpinner pageWidthSpinner;
    private JSpinner pageHeightSpinner;
    /**
     * Set by prepare as document width over height and read only through getAspectRatio.
     */
    private double aspectRatio;
    /**
     * This field changes only through the static accessors below.
     */
    private boolean suppressed = false;
    private JCheckBox fitWidthBox;
    private JCheckBox fitHeightBox;
    private JCheckBox stretchBox;
    private JCheckBox keepRatioBox;
    private JCheckBox enableBox;
    private JRadioButton firstModeButton;
    private JRadioButton secondModeButton;
    private JSpinner secondModeSpinner;
    private JLabel secondModeUnitLabel;
    private JRadioButton thirdModeButton;
    private JSpinner thirdModeSpinner;
    /**
     * Holds the background asset picked or loaded into the form, while the flag beside it records
     * whether saveTo must write it back.
     */
    private SwfAsset backgroundImage;
    private boolean backgroundChanged;
    private JTextField backgroundField;
    private JButton browseButton;
    private JButton clearButton;
    /**
     * Holds the overlay asset, with its own changed flag, and follows the same rules as the
     * background pair.
     */
    private SwfAsset overlayImage;
    private boolean overlayChanged;
    private JTextField overlayField;
    private JButton overlayBrowseButton;
    private JButton overlayClearButton;

    // ************************************************************************
    // * ACCESSOR METHODS
    // *

    static boolean isSuppressed(PageSettingsPanel panel) {
        // The static accessors take the panel as an argument and expose its private state to other
        // classes in this package.
        return panel.suppressed;
    }

    static boolean setSuppressed(PageSettingsPanel panel, boolean suppressed) {
        // The assignment's value is returned, so the result is always the argument passed in.
        return panel.suppressed = suppressed;
    }

    static JSpinner getPageWidthSpinner(PageSettingsPanel panel) {
        return panel.pageWidthSpinner;
    }

    static JSpinner getPageHeightSpinner(PageSettingsPanel panel) {
        return panel.pageHeightSpinner;
    }

    static double getAspectRatio(PageSettingsPanel panel) {
        return panel.aspectRatio;
    }

    /**
     * Three strings used as separators and prefixes in checkImageSize's log lines; like every
     * other string constant, they are built with charsToString.
     */
    private static String messages[] = {
            charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")) };

    // Decodes the string constants.
    static private char[] stringToChars(String s) {
        // Only a one-character string is changed here, by XOR with 0x4d; longer strings pass
        // through as their raw characters.
        char[] data = s.toCharArray();

        if (data.length == 1) {
            data[0] = (char) (data[0] ^ 0x4d);
        }

        return data;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, from 31, 67, 102, 22 and
     * 77. For example, index 7 uses key 102 and index 10 uses key 31. mask is the same array as
     * data, so the input is changed in place, and the interned result is shared with equal
     * strings.
     */
    static private String charsToString(char[] data) {
        char[] mask = data;
        for (int i = 0, n = data.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                mask[i] = (char) (data[i] ^ 31);
                break;
            case 1:
                mask[i] = (char) (data[i] ^ 67);
                break;
            case 2:
                mask[i] = (char) (data[i] ^ 102);
                break;
            case 3:
                mask[i] = (char) (data[i] ^ 22);
                break;
            default:
                mask[i] = (char) (data[i] ^ 77);
            }
        }
        return new String(mask).intern();
    }

}
