package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.SwfAsset;

import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.CopyParentBehavior;
import com.lorrodor.shasta.layout.OffsetSettingsPanel;
import com.lorrodor.shasta.layout.RelativeCopyBehavior;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.ZeroExtentBehavior;
import com.lorrodor.shasta.layout.ZeroSizeBehavior;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.ImageFactory;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.TextFormatter;
import com.lorrodor.shasta.chooser.RemoteFileChooser;
import com.lorrodor.shasta.app.Application;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
 * Dialog for configuring image items.
 */
public class ImageDialog extends PageSetupDialog {

    /** Logging instance. */
    private static final Logger logger;

    private static final String editTitle;
    private static final String viewTitle;
    private static final String sourceBorderTitle;
    private static final String urlLabel;
    private static final String fileLabel;
    private static final String flagsBorderTitle;
    private static final String keepAspectLabel;
    private static final String browseTooltip;
    private static final String orientationLabel;
    private static final String invalidImageMessage;
    private static final String urlErrorMessage;
    private static final String noImageMessage;
    private static final String loadErrorMessage;
    private static final String copyParentFormat;
    private static final String relativeFormat;
    private static final String zeroSizeFormat;
    private static final String zeroExtentFormat;
    private static final String openFileTitle;
    private static final String fileChooserTitle;
    private static final Icon fileBrowseIcon;
    private static final Icon urlBrowseIcon;
    private static final int panelWidth = 350;

    /** Static initializer loading resources. */
    static {
        logger = DebugLog.getLogger(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        QResourceManager resources = QResourceManager.getInstance();
        editTitle = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        viewTitle = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        sourceBorderTitle = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        urlLabel = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        fileLabel = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        flagsBorderTitle = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        keepAspectLabel = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        browseTooltip = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        orientationLabel = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        invalidImageMessage = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        urlErrorMessage = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        noImageMessage = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        loadErrorMessage = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        copyParentFormat = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        relativeFormat = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        zeroSizeFormat = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        zeroExtentFormat = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        openFileTitle = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        fileChooserTitle = resources.getString(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        fileBrowseIcon = resources.getImage(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
        urlBrowseIcon = resources.getImage(fromXorChars(toXorChars(/*NOI18N*/""/*NOI18N*/)));
    }

    private boolean readOnly;
    private JRadioButton urlRadio;
    private JTextField urlField;
    private JButton urlBrowseButton;
    private JRadioButton fileRadio;
    private JTextField fileField;
    private JButton fileBrowseButton;
    private JCheckBox keepAspectBox;
    private MovieItem currentItem;
    private byte[] imageData;
    private Dimension imageSize;
    private RenderSettings imageInfo;
    private int posX;
    private int posY;
    private int colorMode;
    private HtmlTextPane previewLabel;
    private JTextField widthField2;
    private JTextField heightField2;
    private JTextField depthField;
    private JCheckBox flipHorizontalBox;
    private JCheckBox flipVerticalBox;
    private JCheckBox grayscaleBox;
    private JCheckBox ditherBox;
    private JCheckBox alphaBox;
    private JCheckBox interlaceBox;

    /**
     * Creates the dialog.
     *
     * @param parent owner frame, may be <code>null</code>
     * @param readOnly  if the dialog should be read-only
     */
    public ImageDialog(Frame parent, boolean readOnly) {
        super(parent, readOnly ? viewTitle : editTitle, true, false);
        this.readOnly = readOnly;
        layoutComponents();
        if (this.readOnly) {
            getOkButton().setEnabled(false);
            getExtraButton().setVisible(false);
        }
        pack();
        centerDialog();
    }

    /**
     * Returns the image size.
     *
     * @return the image size, may be <code>null</code>
     */
    public Dimension getImageSize() {
        return imageSize;
    }

    /**
     * Returns the selected image source type.
     *
     * @return 1 for a URL source, 0 for a file source
     */
    public int getSourceType() {
        if (urlRadio.isSelected()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the URL entered in the text field.
     *
     * @return the URL
     */
    public String getUrl() {
        return urlField.getText().trim();
    }

    /**
     * Returns the file name shown in the text field.
     *
     * @return the file name
     */
    public String getFilePath() {
        return fileField.getText().trim();
    }

    /**
     * Returns the image data.
     *
     * @return the byte representation of the image, may be <code>null</code>
     */
    public byte[] getImageData() {
        return imageData;
    }

    /**
     * Returns the selection state of the flag check box.
     *
     * @return if the flag is selected
     */
    public boolean isTransparent() {
        return keepAspectBox.isSelected();
    }

    /**
     * Sets the dialog to show the settings of the given movie item.
     *
     * @param item  the movie item
     */
    @Override
    public void setSettings(Node item) {

        // Retrieve position

        posX = item.getX();
        posY = item.getY();

        // Set generic settings and store item reference

        super.setSettings(item);
        currentItem = (MovieItem) item;
        imageData = null;
        imageSize = null;

        // Set controls

        nameField.setText(currentItem.getName());
        urlRadio.setSelected(currentItem.getMode() == 1);
        fileRadio.setSelected(currentItem.getMode() == 0);
        keepAspectBox.setSelected(currentItem.isLoop());
        colorMode = 0;

        // Load values

        if (currentItem.getMode() == 1) {
            urlField.setText(currentItem.getSource());
        }

        // Get resulting color mode

        colorMode = currentItem.getY();
        Constraint constraint = currentItem.createTool();
        if (constraint != null) {
            colorMode = currentItem.getMovie().getVersion3();
            previewLabel.setText(formatLabel(constraint, colorMode));
        }

        // Show or hide preview label

        previewLabel.setVisible(constraint != null
                && !(currentItem.getConstraint()
                instanceof ResetOriginBehavior));

        // Prepare flags

        applyEncoding(currentItem);

        validate();
        pack();
        pack();
    }

    /**
     * Updates the options panel with the given encoding values.
     *
     * @param item the media item
     */
    private void applyEncoding(MovieItem item) {
        SwfAsset movie = item.getMovie();
        if (movie != null) {
            RenderSettings info = new RenderSettings();
            info.setQuality(movie.getVersion3());
            info.setSize(movie.getSize());
            info.setDithered(movie.isFlagThree());
            info.setSharpened(movie.isFlagFour());
            info.setRotated(movie.isFlagTwo());
            info.setInverted(movie.isFlagFive());
            info.setCropped(movie.isFlagOne());
            info.setBordered(movie.isFlagSix());
            applyOptions(info);
        }
    }

    /**
     * Sets the values from the given image info into the options panel.
     *
     * @param info the image info instance
     */
    private void applyOptions(RenderSettings info) {

        // Apply the given values

        if (widthField2 != null && heightField2 != null) {
            Dimension d = info.getSize();
            widthField2.setText(String.valueOf(d.width));
            heightField2.setText(String.valueOf(d.height));
        }
        if (depthField != null) {
            depthField.setText(String.valueOf(info.getQuality()));
        }
        if (flipHorizontalBox != null) {
            flipHorizontalBox.setSelected(info.isCropped());
        }
        if (flipVerticalBox != null) {
            flipVerticalBox.setSelected(info.isRotated());
        }
        if (grayscaleBox != null) {
            grayscaleBox.setSelected(info.isDithered());
        }
        if (ditherBox != null) {
            ditherBox.setSelected(info.isSharpened());
        }
        if (alphaBox != null) {
            alphaBox.setSelected(info.isInverted());
        }
        if (interlaceBox != null) {
            interlaceBox.setSelected(info.isBordered());
        }

    }

    /**
     * Saves the settings to the given movie item instance. The source is
     * only stored if the image data or size is available.
     *
     * @param fig  the figure
     */
    @Override
    public void saveSettings(Node fig) {
        MovieItem item = (MovieItem) fig;
        if (urlRadio.isSelected() && imageSize != null) {
            item.setMode(1);
            item.setSource(urlField.getText().trim());
            item.setSize(imageSize);
        } else if (fileRadio.isSelected() && imageData != null) {
            item.setMode(0);
            String name = fileField.getText().trim();
            SwfAsset source = new SwfAsset(imageData, imageSize);
            source.setName(name);
            source = (SwfAsset) ((Bundle) item.getDocument()).addItem(source);
            item.setSize(imageSize);
            item.setMovie(source);
        }
        item.setLoop(keepAspectBox.isSelected());

        // Save generic settings

        super.saveSettings(fig);

        // Set color mode for the copy-parent behavior

        if (item.getConstraint() instanceof CopyParentBehavior) {
            item.setLength(colorMode);
        }
    }

    /**
     * Creates the source panel with the input controls.
     *
     * @return the source panel
     */
    private JPanel createSourcePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(sourceBorderTitle));
        GridBagConstraints gbc = new GridBagConstraints();

        // File row

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        fileRadio = new JRadioButton(fileLabel);
        fileRadio.setSelected(true);
        panel.add(fileRadio, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        fileField = new JTextField(22);
        fileField.setEditable(false);
        panel.add(fileField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        fileBrowseButton = new PaintedButton(fileBrowseIcon);
        fileBrowseButton.addActionListener(this);
        fileBrowseButton.setToolTipText(browseTooltip);
        panel.add(fileBrowseButton, gbc);

        // URL row

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.left = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        urlRadio = new JRadioButton(urlLabel);
        panel.add(urlRadio, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        urlField = new JTextField(22);
        urlField.setEditable(false);
        panel.add(urlField, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        urlBrowseButton = new PaintedButton(urlBrowseIcon);
        urlBrowseButton.addActionListener(this);
        urlBrowseButton.setToolTipText(browseTooltip);
        panel.add(urlBrowseButton, gbc);

        // Overall source type

        ButtonGroup group = new ButtonGroup();
        group.add(urlRadio);
        group.add(fileRadio);

        // Finish

        return panel;
    }

    /**
     * Creates the flag panel with the flag check box.
     *
     * @return the flag panel
     */
    private JPanel createFlagPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(flagsBorderTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        keepAspectBox = new JCheckBox(keepAspectLabel);
        panel.add(keepAspectBox, gbc);
        return panel;
    }

    /**
     * Creates and returns the image options panel.
     *
     * @return the panel instance
     */
    @Override
    protected JPanel buildInfoPanel() {

        // Create panel

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory
                .createTitledBorder(labels2[3]));

        // Create constraints

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.LINE_START;

        // Create check boxes for the image options

        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        flipHorizontalBox = new JCheckBox(labels2[8]);
        panel.add(flipHorizontalBox, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        grayscaleBox = new JCheckBox(labels2[9]);
        panel.add(grayscaleBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        flipVerticalBox = new JCheckBox(labels2[4]);
        panel.add(flipVerticalBox, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        ditherBox = new JCheckBox(labels2[7]);
        panel.add(ditherBox, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        alphaBox = new JCheckBox(labels2[5]);
        panel.add(alphaBox, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        interlaceBox = new JCheckBox(labels2[6]);
        panel.add(interlaceBox, gbc);

        // Create update button

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        JButton button = new JButton(labels2[2]);
        button.addActionListener(new OwnerActionListener(this));
        panel.add(button, gbc);

        // Finish

        return panel;
    }

    /**
     * Updates the preview label using the current state of the option
     * check boxes.
     */
    private void updatePreview() {
        RenderSettings info = new RenderSettings();
        info.setDithered(grayscaleBox.isSelected());
        info.setSharpened(ditherBox.isSelected());
        info.setRotated(flipVerticalBox.isSelected());
        info.setCropped(flipHorizontalBox.isSelected());
        info.setInverted(alphaBox.isSelected());
        info.setBordered(interlaceBox.isSelected());
        int colorMode = this.colorMode;
        Constraint constraint = ImageFactory.createConstraint(info);
        previewLabel.setText(formatLabel(constraint, colorMode));
        populateOptions(createFilterList(info), constraint, posX, posY,
                true);

        // Refresh

        validate();
        pack();
        pack();
    }

    /**
     * Returns a list filled with the currently applicable filter list.
     *
     * @param info  the build image info instance
     * @return the list filled with items
     */
    protected List<Constraint> createFilterList(RenderSettings info) {
        LinkedList<Constraint> list = new LinkedList<Constraint>();
        list.add(new NoOpBehavior());
        list.add(new RelativeCopyBehavior());
        list.add(new DurationRule());
        list.add(new ZeroSizeBehavior());
        if (info.isSharpened()) {
            list.add(new ZeroExtentBehavior());
        }
        return list;
    }

    /**
     * Creates and returns the extra panel.
     *
     * @return the panel instance
     */
    @Override
    protected JPanel buildExtraPanel() {

        // Create panel

        JPanel panel = new JPanel(new GridBagLayout());

        // Create constraints

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        previewLabel = ComponentFactory.createFixedWidthPane(/*NOI18N*/""/*NOI18N*/, panelWidth, true);
        panel.add(previewLabel, gbc);

        // Finish

        return panel;
    }

    /**
     * Returns the formatted label for the given parameters. This method
     * returns <code>null</code> if no label applies.
     *
     * @param b the resulting behavior, may be <code>null</code>
     * @param color the resulting color mode, -1 if unknown
     * @return the preview label
     */
    protected String formatLabel(Constraint b, int color) {
        String colorMode = /*NOI18N*/""/*NOI18N*/;
        if (color != -1) {
            colorMode = TextFormatter.formatSecondsFraction(color);
        }
        if (b instanceof CopyParentBehavior) {
            return MessageFormat.format(copyParentFormat,
                    colorMode, RelativeCopyBehavior.DESCRIPTION);
        } else if (b instanceof DurationRule) {
            return MessageFormat.format(relativeFormat,
                    colorMode, DurationRule.DESCRIPTION);
        } else if (b instanceof ZeroSizeBehavior) {
            return MessageFormat.format(zeroSizeFormat,
                    ZeroSizeBehavior.DESCRIPTION);
        } else if (b instanceof ZeroExtentBehavior) {
            return MessageFormat.format(zeroExtentFormat,
                    ZeroExtentBehavior.DESCRIPTION);
        } else {
            return null;
        }
    }

    /**
     * Handles OK events by doing additional validation before. If non of
     * the validation steps where negative the supers implementation will be
     * called.
     */
    @Override
    public void accept() {
        if (validateInput()) {
            super.accept();
        }
    }

    /**
     * Validates the input spanning multiple controls. If this method
     * returns <code>true</code> the supers implementation will be called.
     *
     * @return if the input has been validated
     */
    private boolean validateInput() {
        if (urlRadio.isSelected()) {
            String url = urlField.getText().trim();
            if (!readOnly && imageData == null) {
                InputStream is = null;
                try {
                    is = new URL(url).openStream();
                    imageInfo = FlashUtils.loadMovie(StreamUtils.readAllBytes(is));
                    imageSize = imageInfo.getSize();
                    colorMode = imageInfo.getQuality();
                } catch (Exception ex) {
                    Dialogs.showError(urlErrorMessage, this);
                    return false;
                } finally {
                    StreamUtils.closeQuietly(is);
                }
            }
            if (readOnly && imageData == null) {
                Dialogs.showError(urlErrorMessage, this);
                return false;
            }
        } else if (readOnly && imageData == null) {
            Dialogs.showError(noImageMessage, this);
            return false;
        }

        // Check for oversized image (wrt screen size)

        Dimension screen = ScreenSizes.getScreenSize();
        if (imageSize != null
                && (imageSize.width >= screen.width || imageSize.height >= screen.height)) {
            int result = JOptionPane.showConfirmDialog(this, QResourceManager
                    .getInstance().getString(labels2[1]), QResourceManager
                    .getInstance().getString(labels2[0]),
                    JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                imageSize = new Dimension(screen.width / 2, screen.height / 2);
            }
        }
        return true;
    }

    /**
     * Lets the user choose an image file and loads it. If the image can be
     * read successfully its settings will be displayed to the user.
     */
    private void chooseFile() {

        // Let the user choose a file to load from

        RemoteFileChooser chooser = new RemoteFileChooser(openFileTitle);
        if (chooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame())
                != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // Load the file

        BufferedInputStream is = null;
        imageData = null;
        fileField.setText(/*NOI18N*/""/*NOI18N*/);
        try {
            File file = chooser.getSelectedFile();
            is = new BufferedInputStream(new FileInputStream(file));
            byte[] data = StreamUtils.readAllBytes(is);

            // Update image dialog

            imageInfo = FlashUtils.loadMovie(file);
            imageSize = imageInfo.getSize();
            colorMode = imageInfo.getQuality();
            fileField.setText(file.getName());
            urlField.setText(/*NOI18N*/""/*NOI18N*/);
            fileRadio.setSelected(true);

            // Update label

            imageData = data;
            posX = 0;
            posY = 0;
            Constraint b = ImageFactory.createConstraint(imageInfo);
            boolean visible = true;
            if (readOnly || !(currentItem.getConstraint()
                    instanceof ResetOriginBehavior)) {
                // Show label
            } else {
                visible = false;
            }
            previewLabel.setText(formatLabel(b, colorMode));
            previewLabel.setVisible(visible);

            // Populate box

            populateOptions(createFilterList(imageInfo), b,
                    posX, posY, visible);
            detailPanel.setVisible(true);

            // Set checkbox states

            applyOptions(imageInfo);

            // Finish

            getOkButton().setEnabled(true);
            validate();
            pack();
            pack();

        } catch (Exception ex) {
            logger.error(labels2[10], ex);
            Dialogs.showError(noImageMessage, this);
        } finally {
            StreamUtils.closeQuietly(is);
        }

    }

    /**
     * Asks the user for a URL and loads the image from it. If the image can
     * be read successfully its settings will be displayed to the user.
     */
    private void loadFromUrl() {

        // Display dialog

        UrlDialog ud = new UrlDialog(null, this);
        if (!ud.showModal()) {
            return;
        }

        // Load the URL

        InputStream is = null;
        imageData = null;
        urlField.setText(/*NOI18N*/""/*NOI18N*/);
        try {
            URL url = ud.getUrl();
            is = url.openStream();
            byte[] data = StreamUtils.readAllBytes(is);

            // Update image dialog

            imageInfo = FlashUtils.loadMovie(data);
            colorMode = imageInfo.getQuality();
            imageSize = imageInfo.getSize();
            urlField.setText(url.toString());
            fileField.setText(/*NOI18N*/""/*NOI18N*/);
            urlRadio.setSelected(true);

            // Update label

            imageData = data;
            Constraint b = ImageFactory.createConstraint(imageInfo);
            boolean visible = true;
            if (readOnly || !(currentItem.getConstraint()
                    instanceof ResetOriginBehavior)) {
                // Show label
            } else {
                visible = false;
            }
            previewLabel.setText(formatLabel(b, colorMode));
            previewLabel.setVisible(visible);

            // Populate box

            populateOptions(createFilterList(imageInfo),
                    b, posX, posY, visible);
            detailPanel.setVisible(true);

            // Set checkbox states

            applyOptions(imageInfo);

            // Finish

            getOkButton().setEnabled(true);
            validate();
            pack();
            pack();

        } catch (Exception ex) {
            Dialogs.showError(urlErrorMessage, this);
        } finally {
            StreamUtils.closeQuietly(is);
        }

    }

    /**
     * Applies the stored position to the given settings panel.
     *
     * @param item  the settings panel
     */
    @Override
    protected void applyToItem(OffsetSettingsPanel item) {
        item.setStartMillis(posX);
        item.setEndMillis(posY);
    }

    /**
     * Handles an action event.
     *
     * @param e  the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == urlBrowseButton) {
            loadFromUrl();
        }
        if (e.getSource() == fileBrowseButton) {
            chooseFile();
        }
        super.actionPerformed(e);
    }

    /**
     * Returns the list of all panels for this dialog.
     *
     * @return the list of panels in display order
     */
    @Override
    protected List<JPanel> buildPanels() {
        ArrayList<JPanel> panels = new ArrayList<JPanel>();
        if (Application.getInstance().hasSystemFlag()) {
            panels.add(buildInfoPanel());
        }
        if (!readOnly) {
            panels.add(buildSizePanel());
        }
        panels.add(createSourcePanel());
        panels.add(createFlagPanel());
        if (!readOnly) {
            panels.add(buildMarginPanel());
        }
        detailPanel = buildLayoutPanel();
        detailPanel.setVisible(!readOnly);
        panels.add(detailPanel);
        return panels;
    }

    /**
     * Returns the label used for the orientation panel.
     *
     * @return the label
     */
    @Override
    protected String getOrientationLabel() {
        return orientationLabel;
    }

    /**
     * Returns the selected height; for the copy-parent behavior this is the
     * stored color mode.
     *
     * @return the selected height
     */
    @Override
    public int getSelectedHeight() {
        Constraint constraint = getSelectedType();
        if (constraint instanceof CopyParentBehavior) {
            return colorMode;
        }
        return super.getSelectedHeight();
    }

    /**
     * Provides package-private access to the preview update method.
     *
     * @param d the dialog instance
     */
    static void refreshPreview(ImageDialog d) {
        d.updatePreview();
    }

    /**
     * Returns the file chooser dialog title for this instance.
     *
     * @return the internationalized file chooser title
     */
    static String getFileChooserTitle() {
        return fileChooserTitle;
    }

    /**
     * Returns the invalid file image error message.
     *
     * @return the internationalized message
     */
    static String getInvalidImageMessage() {
        return invalidImageMessage;
    }

    /**
     * Returns the URL load error message.
     *
     * @return the internationalized message
     */
    static String getLoadErrorMessage() {
        return loadErrorMessage;
    }

    private static final String[] labels2;
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'J';
        }
        return chars;
    }
    private static String fromXorChars(char[] chars) {
        for (int i = 0, len, l; i < (len = chars.length); i++) {
            chars[i] ^= ((l = i % 5) == 4 ? 'J'
                    : l == 3 ? '=' : l == 2 ? 19
                    : l == 1 ? 127 : 14);
        }
        return new String(chars).intern();
    }
    static {
        labels2 = new String[11];
        labels2[ 0] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 1] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 2] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 3] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 4] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 5] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 6] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 7] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 8] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[ 9] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
        labels2[10] = fromXorChars(toXorChars(/*NOI18N*/
                ""/*NOI18N*/));
    }

}
