/*
 * Lets the user pick an image source, either a local file or a URL, then loads its bytes, reads
 * size and level through SwfUtils.readMovieInfo, and shows an info text and a list of display
 * effects in the preview inherited from ShapeEditorDialog. The fields imageBytes, imageSize, depth
 * and settings are shared state: browseFile, loadFromFile, loadFromUrl and validateInput fill
 * them, loadElement resets them from an existing SwfItem, and storeElement writes them back into
 * one. Outside edit mode, loadElement must run before any file or URL load, because those loads
 * read the layout of currentElement, which only loadElement sets. Static tables of texts and icons
 * are filled once, when the class loads.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.behavior.SizeSyncAltRule;
import com.lorrodor.shasta.behavior.SizeSyncRule;
import com.lorrodor.shasta.behavior.TimeOffsetPanel;
import com.lorrodor.shasta.behavior.ZeroPositionAltRule;
import com.lorrodor.shasta.behavior.ZeroPositionRule;
import com.lorrodor.shasta.chooser.ImageFileChooser;
import com.lorrodor.shasta.document.SwfFile;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.SwfUtils;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.util.ViewState;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.SwfItem;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Dialog for configuring the image source and preview.
 */
public class ImageSourceDialog extends ShapeEditorDialog {
    private static final Logger logger;
    private static String defaultTitle;
    private static String editTitle;
    private static String sourceBorderTitle;
    private static String urlRadioLabel;
    private static String fileRadioLabel;
    private static String optionsBorderTitle;
    private static String optionLabel;
    private static String browseTooltip;
    private static String helpText;
    private static String panelTitle;
    private static String loadErrorMessage;
    private static String noSourceMessage;
    private static String emptyHint;
    private static String rangeFormat;
    private static String pixelFormat;
    private static String gradientFormat;
    private static String tileFormat;
    private static String chooserTitle;
    private static String sourceTitle;
    private static Icon fileIcon;
    private static final Icon urlIcon;
    /**
     * Width handed to ComponentFactory.createHtmlPane when the info pane is built in
     * createInfoPanel.
     */
    private static final int textWidth = 350;
    /**
     * Set once by the constructor. In edit mode OK starts disabled, Apply is hidden, the name and
     * timing panels are left out, the preview starts hidden and validateInput insists on loaded
     * bytes.
     */
    private boolean editing;
    private JRadioButton urlRadio;
    private JTextField urlField;
    private JButton urlButton;
    private JRadioButton fileRadio;
    private JTextField fileField;
    private JButton fileButton;
    private JCheckBox optionCheckBox;
    /**
     * Element passed to the last loadElement call. The load methods read its layout to decide
     * whether the info pane and effect options are shown.
     */
    private SwfItem currentElement;
    /**
     * Null until a file or URL load succeeds. Each load clears it first, so a failed load leaves
     * no bytes, and storeElement writes a file source only when it is non-null.
     */
    private byte[] imageBytes;
    /**
     * Size read from the loaded source's movie info. validateInput may replace it with half the
     * maximum size from AppContext.
     */
    private Dimension imageSize;
    /**
     * ViewState from the last successfully read source, holding its size, level and flags.
     */
    private ViewState settings;
    /**
     * Start offset, taken from the element's left margin in loadElement, set to zero by file loads
     * and handed to setEffectOptions and initTimeOffsets.
     */
    private int offsetX;
    /**
     * End offset, taken from the element's right margin in loadElement and zeroed by file loads,
     * like offsetX.
     */
    private int offsetY;
    /**
     * Level of the loaded source. getDepth returns it while a SizeSyncRule effect is selected, and
     * storeElement writes it to the right margin for a SizeSyncRule layout.
     */
    private int depth;
    private HtmlTextPane infoPane;
    private JTextField widthField;
    private JTextField heightField;
    private JTextField depthField;
    private JCheckBox smoothBox;
    private JCheckBox invertBox;
    private JCheckBox mirrorBox;
    private JCheckBox tileBox;
    private JCheckBox grayBox;
    private JCheckBox sharpenBox;
    /**
     * Eleven texts filled by the static block: slot 0 is the log message for file load errors,
     * slots 1 and 2 are resource keys for the size confirmation, and slots 3 to 10 label the
     * settings panel.
     */
    private static final String[] strings;

    static {
        // Builds the string table with a small state machine: each pass turns the current text
        // into a string with unscrambleString, stores it at slot i and moves to the next state and
        // slot.
        String[] data = new String[11];
        String[] result = data;
        int i = 0;
        String s = "";
        int offset = -1;
        // The default branch handles the start state -1 and fills slot 0. Cases 0 to 8 fill slots
        // 1 to 9, and case 9 fills slot 10, publishes the array as strings and leaves the loop.
        L0: while (true) {
            String decoded = unscrambleString(toScrambledChars(s));
            switch (offset) {
                case 0: {
                    result[i] = decoded;
                    result = data;
                    i = 2;
                    s = "";
                    offset = 1;
                    continue;
                }
                case 1: {
                    result[i] = decoded;
                    result = data;
                    i = 3;
                    s = "";
                    offset = 2;
                    continue;
                }
                case 2: {
                    result[i] = decoded;
                    result = data;
                    i = 4;
                    s = "";
                    offset = 3;
                    continue;
                }
                case 3: {
                    result[i] = decoded;
                    result = data;
                    i = 5;
                    s = "";
                    offset = 4;
                    continue;
                }
                case 4: {
                    result[i] = decoded;
                    result = data;
                    i = 6;
                    s = "";
                    offset = 5;
                    continue;
                }
                case 5: {
                    result[i] = decoded;
                    result = data;
                    i = 7;
                    s = "";
                    offset = 6;
                    continue;
                }
                case 6: {
                    result[i] = decoded;
                    result = data;
                    i = 8;
                    s = "";
                    offset = 7;
                    continue;
                }
                case 7: {
                    result[i] = decoded;
                    result = data;
                    i = 9;
                    s = "";
                    offset = 8;
                    continue;
                }
                case 8: {
                    result[i] = decoded;
                    result = data;
                    i = 10;
                    s = "";
                    offset = 9;
                    continue;
                }
                case 9: {
                    result[i] = decoded;
                    strings = data;
                    break L0;
                }
                default: {
                    result[i] = decoded;
                    result = data;
                    i = 1;
                    s = "";
                    offset = 0;
                    continue;
                }
            }
        }
        // The logger name goes through the same unscrambleString step as the table entries.
        logger = LogUtil.getLogger(unscrambleString(toScrambledChars(s)));
        QResourceManager resources = QResourceManager.getInstance();
        String encoded = "";
        int index = -1;
        // A second state machine of the same shape turns each key into a resource lookup. The
        // default branch sets defaultTitle, cases 0 to 17 set the remaining texts in the order the
        // fields are declared, and cases 18 and 19 load the file and URL icons, the last one
        // ending the loop.
        L0: while (true) {
            String key = unscrambleString(toScrambledChars(encoded));
            switch (index) {
                case 0: {
                    editTitle = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 1;
                    continue;
                }
                case 1: {
                    sourceBorderTitle = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 2;
                    continue;
                }
                case 2: {
                    urlRadioLabel = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 3;
                    continue;
                }
                case 3: {
                    fileRadioLabel = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 4;
                    continue;
                }
                case 4: {
                    optionsBorderTitle = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 5;
                    continue;
                }
                case 5: {
                    optionLabel = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 6;
                    continue;
                }
                case 6: {
                    browseTooltip = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 7;
                    continue;
                }
                case 7: {
                    helpText = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 8;
                    continue;
                }
                case 8: {
                    panelTitle = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 9;
                    continue;
                }
                case 9: {
                    loadErrorMessage = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 10;
                    continue;
                }
                case 10: {
                    noSourceMessage = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 11;
                    continue;
                }
                case 11: {
                    emptyHint = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 12;
                    continue;
                }
                case 12: {
                    rangeFormat = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 13;
                    continue;
                }
                case 13: {
                    pixelFormat = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 14;
                    continue;
                }
                case 14: {
                    gradientFormat = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 15;
                    continue;
                }
                case 15: {
                    tileFormat = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 16;
                    continue;
                }
                case 16: {
                    chooserTitle = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 17;
                    continue;
                }
                case 17: {
                    sourceTitle = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 18;
                    continue;
                }
                case 18: {
                    fileIcon = resources.getImage(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 19;
                    continue;
                }
                case 19: {
                    urlIcon = resources.getImage(key);
                    break L0;
                }
                default: {
                    defaultTitle = resources.getString(key);
                    resources = QResourceManager.getInstance();
                    encoded = "";
                    index = 0;
                    continue;
                }
            }
        }
    }

    /**
     * Creates the dialog.
     *
     * @param owner   the parent frame
     * @param edit    {@code true} for edit mode
     */
    public ImageSourceDialog(Frame owner, boolean edit) {
        // The title depends on the mode: editTitle when editing, defaultTitle when creating.
        super(owner, edit ? editTitle : defaultTitle, true, false);
        editing = edit;
        initComponents();

        // In edit mode OK stays disabled until a load re-enables it, since browseFile,
        // loadFromFile and loadFromUrl each call getOkButton().setEnabled(true) on success.
        if (editing) {
            getOkButton().setEnabled(false);
            getApplyButton().setVisible(false);
        }

        // pack sizes the dialog before centerOnOwner, so centering uses the final size.
        pack();
        centerOnOwner();
    }

    /**
     * Returns the detected image size.
     *
     * @return the image dimensions
     */
    public Dimension getImageSize() {
        return imageSize;
    }

    /**
     * Returns the selected source type.
     *
     * @return 1 for a URL source, 0 for a file source
     */
    public int getSourceType() {
        // Only urlRadio is tested. The two radios share a ButtonGroup and fileRadio starts
        // selected, so anything other than a URL choice reports 0.
        return urlRadio.isSelected() ? 1 : 0;
    }

    /**
     * Returns the URL text.
     *
     * @return the trimmed URL
     */
    public String getUrlText() {
        return urlField.getText().trim();
    }

    /**
     * Returns the selected file name.
     *
     * @return the trimmed file name
     */
    public String getFileName() {
        return fileField.getText().trim();
    }

    /**
     * Returns the loaded image bytes.
     *
     * @return the image data
     */
    public byte[] getImageBytes() {
        return imageBytes;
    }

    /**
     * Returns whether the lock option is checked.
     *
     * @return the checkbox state
     */
    public boolean isOptionChecked() {
        return optionCheckBox.isSelected();
    }

    /**
     * Loads the selected element data into the dialog.
     *
     * @param element the active element
     */
    @Override
    public void loadElement(ComponentNode element) {
        // The element's left margin becomes the start offset and its right margin the end offset,
        // the values initTimeOffsets later hands to the time panel.
        offsetX = element.getLeftMargin();
        offsetY = element.getRightMargin();
        super.loadElement(element);

        SwfItem image = (SwfItem) element;
        currentElement = image;
        // Clearing any earlier load means storeElement will not write bytes or a size from a
        // previous element unless the user loads a new source.
        imageBytes = null;
        imageSize = null;
        nameField.setText(image.getDisplayName());
        // Source kind 1 means URL and 0 means file, the same encoding getSourceType returns.
        urlRadio.setSelected(image.getSourceKind() == 1);
        fileRadio.setSelected(image.getSourceKind() == 0);
        optionCheckBox.setSelected(image.isLocked());
        depth = 0;

        if (image.getSourceKind() == 1) {
            urlField.setText(image.getPath());
        }

        // depth starts as the right margin and is replaced by the source's version when the
        // element has a painter.
        depth = image.getRightMargin();
        Behavior handler = image.pickPainter();
        if (handler != null) {
            depth = image.getSource().getVersion();
            infoPane.setText(formatInfoText(handler, depth));
        }

        // The info pane shows only when a painter exists and the layout is not a ResetOffsetRule.
        infoPane.setVisible((handler != null) && !(image.getLayout() instanceof ResetOffsetRule));
        populateFromElement(image);
        validate();
        pack();
        pack();
    }

    /**
     * Copies the flags of the element's SwfFile into a ViewState and pushes them to the settings
     * checkboxes: metadata goes to mirrorBox, script to tileBox, audio to invertBox, text to
     * grayBox, compression to smoothBox and video to sharpenBox. An element with no source leaves
     * the fields as they were.
     */
    private void populateFromElement(SwfItem element) {
        SwfFile bytes = element.getSource();
        if (bytes != null) {
            ViewState settings = new ViewState();
            settings.setLevel(bytes.getVersion());
            settings.setSize(bytes.getSize());
            settings.setResizable(bytes.hasMetadata());
            settings.setModified(bytes.hasScript());
            settings.setEnabled(bytes.hasAudio());
            settings.setLocked(bytes.hasText());
            settings.setVisible(bytes.isCompressed());
            settings.setSelected(bytes.hasVideo());
            populateSettingsFields(settings);
        }
    }

    /**
     * Each control is checked for null because these fields are only assigned in
     * createSettingsPanel, which createPanels calls only in expert mode. The ViewState flag names
     * do not match the checkbox names, so the mapping here is the one to keep in step with
     * refreshPreview.
     */
    private void populateSettingsFields(ViewState settings) {
        if ((widthField != null) && (heightField != null)) {
            Dimension size = settings.getSize();
            widthField.setText(String.valueOf(size.width));
            heightField.setText(String.valueOf(size.height));
        }

        if (depthField != null) {
            depthField.setText(String.valueOf(settings.getLevel()));
        }

        if (smoothBox != null) {
            smoothBox.setSelected(settings.isVisible());
        }

        if (invertBox != null) {
            invertBox.setSelected(settings.isEnabled());
        }

        if (mirrorBox != null) {
            mirrorBox.setSelected(settings.isResizable());
        }

        if (tileBox != null) {
            tileBox.setSelected(settings.isModified());
        }

        if (grayBox != null) {
            grayBox.setSelected(settings.isLocked());
        }

        if (sharpenBox != null) {
            sharpenBox.setSelected(settings.isSelected());
        }
    }

    /**
     * Writes the current image source configuration back to the element.
     *
     * @param element the target element
     */
    @Override
    public void storeElement(ComponentNode element) {
        // The labelled block lets the URL branch skip the file branch when ShapeEditorDialog.mode
        // is 0.
        SwfItem image = (SwfItem) element;

        source:
        {
            // A URL source is written only once a size has been read, and it stores the path and
            // size but no bytes.
            if (urlRadio.isSelected() && (imageSize != null)) {
                image.setSourceKind(1);
                image.setPath(urlField.getText().trim());
                image.setSize(imageSize);
                if (ShapeEditorDialog.mode == 0) {
                    break source;
                }
            }
            // A file source wraps the loaded bytes and size in a new SwfFile named after the file
            // field, registers it with the host container, and uses the object addResource returns
            // as the element's source.
            if ((fileRadio.isSelected()) && (imageBytes != null)) {
                image.setSourceKind(0);
                String path = fileField.getText().trim();
                SwfFile swfFile = new SwfFile(imageBytes, imageSize);
                swfFile.setFileName(path);
                SwfFile source = (SwfFile) image.getHostContainer().addResource(swfFile);
                image.setSize(imageSize);
                image.setSource(source);
            }
        }
        image.setLocked(optionCheckBox.isSelected());

        // Runs after this class has set the source and lock flag, so the base class sees those
        // values.
        super.storeElement(element);

        // For a SizeSyncRule layout the level is written to the right margin after
        // super.storeElement, so this is the last value written to it here.
        if (image.getLayout() instanceof SizeSyncRule) {
            image.setRightMargin(depth);
        }
    }

    /**
     * Builds the source selection panel.
     *
     * @return the panel
     */
    private JPanel buildSourcePanel() {
        // Lays out two rows, each holding a radio, a read-only text field and an icon button. The
        // fields cannot be edited, so their text changes only through the load methods.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(sourceBorderTitle));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        fileRadio = new JRadioButton(fileRadioLabel);
        // The file row starts selected, which makes 0 the default source type.
        fileRadio.setSelected(true);
        panel.add(fileRadio, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getLabelGap().width;
        fileField = new JTextField(22);
        fileField.setEditable(false);
        panel.add(fileField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        fileButton = new IconButton2(fileIcon);
        // Both buttons send their events to this dialog's actionPerformed, which tells them apart
        // by event source.
        fileButton.addActionListener(this);
        fileButton.setToolTipText(browseTooltip);
        panel.add(fileButton, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.left = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        urlRadio = new JRadioButton(urlRadioLabel);
        panel.add(urlRadio, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getLabelGap().width;
        urlField = new JTextField(22);
        urlField.setEditable(false);
        panel.add(urlField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        urlButton = new IconButton2(urlIcon);
        urlButton.addActionListener(this);
        urlButton.setToolTipText(browseTooltip);
        panel.add(urlButton, gbc);

        // The ButtonGroup keeps the two radios exclusive, so exactly one source type is selected
        // at any time.
        ButtonGroup group = new ButtonGroup();
        group.add(urlRadio);
        group.add(fileRadio);

        return panel;
    }

    /**
     * Builds the option panel.
     *
     * @return the panel
     */
    private JPanel buildOptionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        optionCheckBox = new JCheckBox(optionLabel);
        panel.add(optionCheckBox, gbc);

        return panel;
    }

    /**
     * Builds the image-setting panel.
     *
     * @return the panel
     */
    @Override
    protected JPanel createSettingsPanel() {
        // Builds a grid of six checkboxes in three rows of two, with the right-hand box of each
        // row at column 2 spanning the rest of the row, and an apply button centred on the last
        // row.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(strings[9]));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridx = 0;
        gbc.gridy = 0;

        // gridy moves to 1 before the first checkbox, so row 0 stays empty.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getRowGap().height;
        smoothBox = new JCheckBox(strings[7]);
        panel.add(smoothBox, gbc);

        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getColumnGap().width;
        mirrorBox = new JCheckBox(strings[3]);
        panel.add(mirrorBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getRowGap().height;
        invertBox = new JCheckBox(strings[4]);
        panel.add(invertBox, gbc);

        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getColumnGap().width;
        tileBox = new JCheckBox(strings[10]);
        panel.add(tileBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getRowGap().height;
        grayBox = new JCheckBox(strings[5]);
        panel.add(grayBox, gbc);

        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getColumnGap().width;
        sharpenBox = new JCheckBox(strings[6]);
        panel.add(sharpenBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getRowGap().height;
        JButton applyButton = new JButton(strings[8]);
        // The apply button's listener receives this dialog. The static refreshDialog gives other
        // classes access to refreshPreview.
        applyButton.addActionListener(new CommandListener(this));

        panel.add(applyButton, gbc);

        return panel;
    }

    /**
     * Rebuilds the preview using the current image-setting controls.
     */
    private void refreshPreview() {
        // Rebuilds the preview from the checkbox states only. Size and level are left unset in the
        // new ViewState, and depth supplies the level shown in the info text.
        ViewState settings = new ViewState();
        settings.setResizable(mirrorBox.isSelected());
        settings.setModified(tileBox.isSelected());
        settings.setEnabled(invertBox.isSelected());
        settings.setVisible(smoothBox.isSelected());
        settings.setLocked(grayBox.isSelected());
        settings.setSelected(sharpenBox.isSelected());
        int version = depth;
        Behavior handler = SwfUtils.createHandler(settings);
        infoPane.setText(formatInfoText(handler, version));
        // The tile box feeds isModified, so ticking it adds ZeroPositionRule to the effect list.
        // The info and effect options are always shown here, since true is passed for visibility.
        setEffectOptions(buildEffectList(settings), handler, offsetX, offsetY, true);

        validate();
        pack();
        pack();
    }

    /**
     * Builds the ordered list of available display effects.
     *
     * @param settings current preview settings
     * @return the display-effect list
     */
    protected List<Behavior> buildEffectList(ViewState settings) {
        // Four effects are always offered, in a fixed order. ZeroPositionRule is appended only
        // when the settings report isModified, which is the script flag of a loaded source or the
        // tile checkbox in refreshPreview.
        LinkedList<Behavior> effects = new LinkedList<Behavior>();

        effects.add(new NoopSizeRule());
        effects.add(new SizeSyncAltRule());
        effects.add(new OffsetClampTool());
        effects.add(new ZeroPositionAltRule());

        if (settings.isModified()) {
            effects.add(new ZeroPositionRule());
        }
        return effects;
    }

    /**
     * Builds the info-panel content.
     *
     * @return the panel
     */
    @Override
    protected JPanel createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        // The pane starts with empty text and is filled later by loadElement, refreshPreview or a
        // successful load.
        infoPane = ComponentFactory.createHtmlPane("", textWidth, true);
        panel.add(infoPane, gbc);

        return panel;
    }

    /**
     * Formats the info message for the selected display effect.
     *
     * @param effect the current effect
     * @param level  the effect level
     * @return the info message
     */
    protected String formatInfoText(Behavior effect, int level) {
        // A level of -1 gives an empty level text. The effect is then matched against four types
        // in order, and the first match picks the message pattern.
        String levelText = "";
        if (level != -1) {
            levelText = Texts.formatLevel(level);
        }

        // For example, a SizeSyncRule with level 8 formats rangeFormat with {0} set to
        // Texts.formatLevel(8) and {1} set to SizeSyncAltRule.displayName2.
        if (effect instanceof SizeSyncRule) {
            Object[] args = new Object[]{levelText, SizeSyncAltRule.displayName2};
            return MessageFormat.format(rangeFormat, args);
        }

        if (effect instanceof OffsetClampTool) {
            Object[] args = new Object[]{levelText, OffsetClampTool.DESCRIPTION};
            return MessageFormat.format(pixelFormat, args);
        }

        if (effect instanceof ZeroPositionAltRule) {
            Object[] args = new Object[]{ZeroPositionAltRule.displayName};
            return MessageFormat.format(gradientFormat, args);
        }

        if (effect instanceof ZeroPositionRule) {
            Object[] args = new Object[]{ZeroPositionRule.displayName};
            return MessageFormat.format(tileFormat, args);
        }

        // A null effect, or one matching none of the four types, yields null as the info text.
        return null;
    }

    /**
     * Attempts to commit the dialog after input validation.
     */
    @Override
    public void onOk() {
        // super.onOk runs only after validation passes, so a failed check keeps the dialog open
        // with its current state.
        if (validateInput()) {
            super.onOk();
        }
    }

    /**
     * Validates the selected image source and loads preview metadata.
     *
     * @return {@code true} when the dialog can be committed
     */
    private boolean validateInput() {
        // For a new URL source with no bytes yet, the URL is opened and read here to get its size
        // and level. Only settings, imageSize and depth are filled; imageBytes stays null.
        if (urlRadio.isSelected()) {
            String url = urlField.getText().trim();
            if ((!editing) && (imageBytes == null)) {
                InputStream input = null;

                try {
                    input = new URL(url).openStream();
                    byte[] imageData = StreamUtils.readBytes(input);
                    settings = SwfUtils.readMovieInfo(imageData);
                    imageSize = settings.getSize();
                    depth = settings.getLevel();
                } catch (Exception ex) {
                    // Any failure to open, read or parse the URL shows loadErrorMessage and
                    // returns false, so the dialog stays open.
                    MessageDialogs.showError(loadErrorMessage, this);
                    return false; // do not close dialog
                } finally {
                    StreamUtils.closeQuietly(input);
                }
            }
            // In edit mode a URL source is accepted only after loadFromUrl has stored bytes.
            if ((editing) && (imageBytes == null)) {
                MessageDialogs.showError(loadErrorMessage, this);
                return false; // do not close dialog
            }
            if (ShapeEditorDialog.mode != 0) {
                if ((editing) && (imageBytes == null)) {
                    MessageDialogs.showError(noSourceMessage, this);
                    return false; // do not close dialog
                }
            }
        } else if ((editing) && (imageBytes == null)) {
            MessageDialogs.showError(noSourceMessage, this);
            return false; // do not close dialog
        }

        // Sizes are compared against the maximum image size from AppContext.
        Dimension maxSize = AppContext.getInstance().getImageSize();

        // Either side reaching the limit, equality included, triggers the question. For example,
        // with a maximum of 800x600, an image of 800x400 is asked about, and a yes answer makes
        // imageSize 400x300, half of each maximum side rather than a scaled copy of the image
        // size.
        if ((imageSize != null)
            && ((imageSize.width >= maxSize.width) || (imageSize.height >= maxSize.height))) {
            if (JOptionPane.showConfirmDialog(this, QResourceManager.getInstance().getString(strings[2]),
                QResourceManager.getInstance().getString(strings[1]), JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
                imageSize = new Dimension(maxSize.width / 2, maxSize.height / 2);
            }
        }

        // Reached also when the user answers no, so an oversized image is kept at its own size.
        return true;
    }

    /**
     * Loads image metadata and preview content from a file.
     *
     * @param file the selected file
     */
    public void loadFromFile(File file) {
        // Loads the given file and updates the dialog in the same way as browseFile. The bytes
        // come from the stream, while the movie info is read from the file itself.
        BufferedInputStream input = null;
        imageBytes = null;
        // Bytes and file name are cleared first, so a failed load leaves no file source for
        // storeElement.
        fileField.setText("");

        try {
            input = new BufferedInputStream(new FileInputStream(file));
            byte[] imageData = StreamUtils.readBytes(input);
            settings = SwfUtils.readMovieInfo(file);
            imageSize = settings.getSize();
            depth = settings.getLevel();
            fileField.setText(file.getName());
            urlField.setText("");
            fileRadio.setSelected(true);
            imageBytes = imageData;
            // A new file resets both offsets to zero before they are handed to setEffectOptions.
            offsetX = 0;
            offsetY = 0;
            Behavior handler = SwfUtils.createHandler(settings);
            boolean visible = true;
            // Outside edit mode the info pane and effect options are hidden when the current
            // element's layout is a ResetOffsetRule. This reads currentElement, so loadElement
            // must have run first.
            if (!(editing)) {
                if (currentElement.getLayout() instanceof ResetOffsetRule) {
                    visible = false;
                }
            }
            infoPane.setText(formatInfoText(handler, depth));
            infoPane.setVisible(visible);
            setEffectOptions(buildEffectList(settings), handler, offsetX, offsetY, visible);
            previewPanel.setVisible(true);
            populateSettingsFields(settings);
            getOkButton().setEnabled(true);
            validate();
            pack();
            pack();
        } catch (Exception ex) {
            logger.error(strings[0], ex);
            MessageDialogs.showError(noSourceMessage, this);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    /**
     * Opens the file chooser and loads the selected image file.
     */
    private void browseFile() {
        // The chooser is parented to the application frame. Cancelling returns before any state is
        // cleared, so the previous source stays in place.
        ImageFileChooser chooser = new ImageFileChooser(chooserTitle);
        if (chooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame())
            != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // From here on the steps match loadFromFile: clear, read bytes and movie info, fill the
        // fields, reset offsets and refresh the info pane, effect options and settings fields.
        BufferedInputStream input = null;
        imageBytes = null;
        fileField.setText("");

        try {
            File file = chooser.getSelectedFile();
            input = new BufferedInputStream(new FileInputStream(file));
            byte[] imageData = StreamUtils.readBytes(input);
            settings = SwfUtils.readMovieInfo(file);
            imageSize = settings.getSize();
            depth = settings.getLevel();
            fileField.setText(file.getName());
            urlField.setText("");
            fileRadio.setSelected(true);

            imageBytes = imageData;
            offsetX = 0;
            offsetY = 0;

            Behavior handler = SwfUtils.createHandler(settings);
            boolean visible = true;
            if (!(editing)) {
                if (currentElement.getLayout() instanceof ResetOffsetRule) {
                    visible = false;
                }
            }

            infoPane.setText(formatInfoText(handler, depth));
            infoPane.setVisible(visible);

            setEffectOptions(buildEffectList(settings), handler, offsetX, offsetY, visible);
            previewPanel.setVisible(true);
            populateSettingsFields(settings);
            getOkButton().setEnabled(true);
            validate();
            pack();
            pack();
        } catch (Exception ex) {
            logger.error(strings[0], ex);
            MessageDialogs.showError(noSourceMessage, this);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    /**
     * Opens the URL dialog and loads the remote image.
     */
    private void loadFromUrl() {
        // Shows a UrlDialog, loads the chosen URL and fills the dialog state like the file loads
        // do, except that the movie info is parsed from the downloaded bytes and the offsets are
        // left as they are.
        UrlDialog dialog = new UrlDialog(this, this);

        // The current URL text is passed to the dialog as its starting value when it parses. A
        // malformed URL is ignored and the dialog opens without one.
        if (!(StringUtils2.isEmpty(urlField.getText()))) {
            try {
                URL url = new URL(urlField.getText());
                dialog.setUrl(url);
            } catch (MalformedURLException ignored) {
            }
        }

        // A cancelled URL dialog returns before any state is cleared.
        if (!(dialog.showModal())) {
            return;
        }

        InputStream input = null;
        imageBytes = null;
        urlField.setText("");

        try {
            URL url = dialog.getUrl();
            input = url.openStream();
            byte[] imageData = StreamUtils.readBytes(input);
            settings = SwfUtils.readMovieInfo(imageData);
            depth = settings.getLevel();
            imageSize = settings.getSize();

            urlField.setText(url.toString());
            fileField.setText("");
            urlRadio.setSelected(true);
            imageBytes = imageData;

            Behavior handler = SwfUtils.createHandler(settings);
            boolean visible = true;
            if (!(editing)) {
                if (currentElement.getLayout() instanceof ResetOffsetRule) {
                    visible = false;
                }
            }

            infoPane.setText(formatInfoText(handler, depth));
            infoPane.setVisible(visible);

            setEffectOptions(buildEffectList(settings), handler, offsetX, offsetY, visible);
            previewPanel.setVisible(true);
            populateSettingsFields(settings);
            getOkButton().setEnabled(true);
            validate();
            pack();
            pack();
        } catch (Exception ex) {
            MessageDialogs.showError(loadErrorMessage, this);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    /**
     * Loads the interval values into the time-offset panel.
     *
     * @param panel the target panel
     */
    @Override
    protected void initTimeOffsets(TimeOffsetPanel panel) {
        // The start and end offsets, taken from the element's margins or zeroed by a file load,
        // become the panel's start and end times.
        panel.setStartTime(offsetX);
        panel.setEndTime(offsetY);
    }

    /**
     * Handles local button actions.
     *
     * @param event the action event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // For the URL button with mode 0, super.actionPerformed runs once and the method returns.
        // With any other mode the event falls through to the final call instead, so the base class
        // handles each event exactly once.
        if (event.getSource() == urlButton) {
            loadFromUrl();
            if (ShapeEditorDialog.mode == 0) {
                super.actionPerformed(event);
                return;
            }
        }
        // The file button first loads through browseFile, then the base class handles the event.
        if (event.getSource() == fileButton) {
            browseFile();
        }
        super.actionPerformed(event);
    }

    /**
     * Builds the ordered content panels for the configuration dialog.
     *
     * @return the configuration panel list
     */
    @Override
    protected List<JPanel> createPanels() {
        // Panels are returned in display order: settings in expert mode only, name when creating,
        // source, options, timing when creating, and the preview last.
        List<JPanel> result = new ArrayList<JPanel>();
        if (Application.getInstance().isExpertMode()) {
            result.add(createSettingsPanel());
        }
        if (!(editing)) {
            result.add(createNamePanel());
        }
        result.add(buildSourcePanel());
        result.add(buildOptionPanel());
        if (!(editing)) {
            result.add(createTimingPanel());
        }
        previewPanel = createPreviewPanel();
        // In edit mode the preview stays hidden until a successful load sets it visible.
        previewPanel.setVisible(!(editing));
        result.add(previewPanel);
        return result;
    }

    /**
     * Returns the help topic resource id.
     *
     * @return the help topic resource id
     */
    @Override
    protected String getHelpTopic() {
        return helpText;
    }

    /**
     * Returns the preview depth value.
     *
     * @return the preview depth
     */
    @Override
    public int getDepth() {
        // While a SizeSyncRule effect is selected the loaded level is reported. Otherwise the base
        // class decides.
        if (getSelectedEffect() instanceof SizeSyncRule) {
            return depth;
        }
        return super.getDepth();
    }

    /**
     * Package-level hook that lets other classes run the private refreshPreview on a given dialog.
     */
    static void refreshDialog(ImageSourceDialog dialog) {
        dialog.refreshPreview();
    }

    static String getSourceTitle() {
        return sourceTitle;
    }

    static String getPanelTitle() {
        return panelTitle;
    }

    static String getEmptyHint() {
        return emptyHint;
    }

    // obfuscated string table accessors
    private static char[] toScrambledChars(String s) {
        // A one-character string gets an extra XOR with 0x60 before unscrambleString processes it.
        // Longer or empty strings pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x60);
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed values, chosen by its position modulo 5,
     * and returns the interned result. The passed array is changed, not copied.
     */
    private static String unscrambleString(char[] chars) {
        int length = chars.length;
        char[] buffer;
        length = (buffer = chars).length;
        for (int i = 0; i < length; ++i) {
            buffer[i] ^= (char) (switch (i % 5) {
                case 0 -> 69;
                case 1 -> 96;
                case 2 -> 24;
                case 3 -> 120;
                case 4 -> 96;
                default -> 96;
            });
        }
        return new String(buffer).intern();
    }
}
