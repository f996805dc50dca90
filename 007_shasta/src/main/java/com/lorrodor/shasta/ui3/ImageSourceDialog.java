/*
 * Modal dialog that takes an image or animation source either from a local file or from a
 * downloaded URL, reads its bytes into memory, derives RenderSettings from them, and writes the
 * result into an SwfItem. setValues fills the controls from an existing item. The browse buttons
 * reach loadFromChooser or loadFromUrl through actionPerformed. Each loader fills the shared
 * fileData, imageInfo, imageSize and frameCount fields, picks a renderer rule, refreshes the info
 * pane and type panel, and enables OK. applyValues then copies mode, path, size and movie into the
 * target. The update button in the position panel rebuilds the preview from the check boxes
 * through updatePreview.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.arrange.ClearExtentAction;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.layout.TimeRangePanel;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.filechooser2.ArchiveFileChooser;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.swf.rewrite.SwfInspector;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.archive2.SwfDocument;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.SwfMovieLoader;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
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
 * Dialog which prompts the user for the path to an image or animation.
 */
public final class ImageSourceDialog extends PropertyDialog {
    private static final long serialVersionUID = 8878892378024795531L;

    /**
     * Each title, label, message and icon below is fetched from the resource manager under a key
     * built by decode(toKeyChars(...)), once, when the class is initialised.
     */
    private static final Logger logger = LoggerFactory.getLogger(

    decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String titleNew =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String titleEdit =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String sourceBorderTitle =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String urlLabel =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String fileLabel =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String optionsBorderTitle =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String optionLabel =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String browseTooltip =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String tabTitle =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String scaleLabel =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String loadErrorMessage =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String missingImageMessage =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String sourceLabel =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String downloadTitle =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String sequencePattern =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String rangePattern =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String fixedPattern =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String scalePattern =
    	QResourceManager.getInstance().getString(
    	decode(toKeyChars(""))); //$NON-NLS-1$
    private static final String openDialogTitle =
        QResourceManager.getInstance().getString(
        decode(toKeyChars(""))); //$NON-NLS-1$


    private static final String browseTitle =
        QResourceManager.getInstance().getString(
        decode(toKeyChars(""))); //$NON-NLS-1$
    /**
     * Shown on fileBrowseButton; fetchIcon below is shown on urlBrowseButton.
     */
    private static final Icon openIcon =

    QResourceManager.getInstance().getImage(

    decode(toKeyChars(""))); //$NON-NLS-1$
    private static final Icon fetchIcon =

    QResourceManager.getInstance().getImage(

    decode(toKeyChars(""))); //$NON-NLS-1$
    /**
     * Width handed to ComponentFactory.createHtmlPane for the info pane built in createExtraPanel.
     */
    private static final int textAreaWidth = 350;
    /**
     * Fixed in the constructor. It decides whether OK starts disabled, which panels createPanels
     * builds, whether the type panel starts hidden, and which checks validateInput makes.
     */
    private boolean editMode;
    private JRadioButton urlRadio;
    private JTextField urlField;
    private JButton urlBrowseButton;
    private JRadioButton fileRadio;
    private JTextField fileNameField;
    private JButton fileBrowseButton;
    private JCheckBox optionCheckBox;
    /**
     * Set by setValues. The three load methods read its behavior when not in edit mode, so
     * setValues must run before a browse button is used; otherwise the load fails inside its try
     * and only an error dialog or notice appears.
     */
    private SwfItem currentItem;
    /**
     * Raw bytes of the source loaded since the last setValues, or null when nothing was loaded.
     * The file branch of applyValues and the edit-mode checks in validateInput both test it for
     * null.
     */
    private byte[] fileData;
    /**
     * Size reported by the last load. It may be replaced by half the screen size in validateInput,
     * and it is written to the item in applyValues.
     */
    private Dimension imageSize;
    private RenderSettings imageInfo;
    /**
     * offsetX and offsetY come from the node's start offset and span in setValues. The file
     * loaders reset both to 0, and applyPanelTo writes them as offset and duration in
     * milliseconds.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Taken from getQuality() of the loaded settings. describeImage formats it as time,
     * getSelectedMinValue uses it as the minimum, and applyValues writes it to the span for
     * SetToCurrentAction.
     */
    private int frameCount;
    private HtmlTextPane infoArea;
    /**
     * The fields and check boxes from here down are created in createPositionPanel. createPanels
     * builds that panel only when the application system flag is set, so they may stay null, which
     * is why populateFields checks each one.
     */
    private JTextField widthField;
    private JTextField heightField;
    private JTextField rateField;
    private JCheckBox trimCheckBox;
    private JCheckBox dropCheckBox;
    private JCheckBox alphaCheckBox;
    private JCheckBox smoothCheckBox;
    private JCheckBox tweenCheckBox;
    private JCheckBox optimizeCheckBox;
    /**
     * Index use in this class: 0 update button, 1 tween, 2 smooth, 3 border title, 4 optimize, 5
     * trim, 6 alpha, 7 drop, 8 and 9 the oversize confirm title and message, 10 the log message
     * for load failures.
     */
    private static final String[] labels2 =
    { decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")), //$NON-NLS-1$
      decode(toKeyChars("")) }; //$NON-NLS-1$

    /**
     * layoutComponents must run before pack so the panels exist. In replace mode OK stays disabled
     * until a load succeeds, and the extra button is hidden. centerDialog follows pack so the
     * final size is known when centering.
     */
    public ImageSourceDialog(Frame dialogParent, boolean inReplaceMode) {
        super(dialogParent, inReplaceMode ? titleEdit : titleNew, true, false);
        this.editMode = inReplaceMode;
        layoutComponents();
        if (editMode) {
            getOkButton().setEnabled(false);
            getExtraButton().setVisible(false);
        }
        pack();
        centerDialog();
    }

    public Dimension getImageSize() {
        return imageSize;
    }

    /**
     * 1 for URL and 0 for file, the same mode codes that setValues reads and applyValues writes on
     * the SwfItem.
     */
    public int getSourceType() {
        if (urlRadio.isSelected()) {
            return 1;
        }
        else {
            return 0;
        }
    }

    public String getUrlText() {
        return urlField.getText().trim();
    }

    public String getFileName() {
        return fileNameField.getText().trim();
    }

    /**
     * Returns the field itself, so the caller shares the array with the dialog.
     */
    public byte[] getFileData() {
        return fileData;
    }

    public RenderSettings getImageInfo() {
        return imageInfo;
    }

    public boolean isOptionChecked() {
        return optionCheckBox.isSelected();
    }

    /**
     * Offsets are read from the node before delegating to the superclass. The cast to SwfItem
     * fails for any other Node. Clearing fileData and imageSize stops a source loaded for an
     * earlier item from being applied to this one.
     */
    @Override
    public void setValues(Node inSource) {
        offsetX = inSource.getStartOffset();
        offsetY = inSource.getSpan();
        super.setValues(inSource);
        SwfItem swfItem = (SwfItem) inSource;
        currentItem = swfItem;
        fileData = null;
        imageSize = null;

        // Strip a leading slash from the item name
        String simpleItemName = swfItem.getName();
        // charAt(0) throws on an empty name, so the item must have a non-empty name. The stripped
        // name is written back into the item itself as well as the name field.
        if (simpleItemName.charAt(0) == '/') {
            simpleItemName = simpleItemName.substring(1);
        }
        swfItem.setName(simpleItemName);
        nameField.setText(simpleItemName);

        // Mode 1 selects the URL radio and mode 0 the file radio; any other mode leaves both as
        // they were.
        urlRadio.setSelected(swfItem.getMode() == 1);
        fileRadio.setSelected(swfItem.getMode() == 0);
        optionCheckBox.setSelected(swfItem.isAutoStart());
        // frameCount ends as the item span, unless a renderer rule is selected, in which case it
        // is replaced by the movie version for the description.
        frameCount = 0;
        if (swfItem.getMode() == 1) {
            urlField.setText(swfItem.getSourcePath());
        }
        frameCount = swfItem.getSpan();

        SpacingRule selectedTool = swfItem.selectTool();
        if (selectedTool != null) {
            frameCount = swfItem.getMovie().getVersion();
            infoArea.setText(describeImage(selectedTool, frameCount));
        }
        // The info pane shows only when a rule was chosen and the behavior is not a
        // ResetPositionAction.
        infoArea

        .setVisible(selectedTool != null

        && !(swfItem.getBehavior() instanceof ResetPositionAction));
        populateFromItem(swfItem);
        validate();
        pack();
        pack();
    }

    /**
     * Maps movie properties onto settings: version to quality, metadata to dithered, scripted to
     * sharpened, protected to rotated, network to inverted, compressed to cropped and preloader to
     * bordered. With no movie the fields are left as they are.
     */
    private void populateFromItem(SwfItem inItem) {
        SwfDocument movie = inItem.getMovie();
        if (movie != null) {
            RenderSettings settings = new RenderSettings();
            settings.setQuality(movie.getVersion());
            settings.setSize(movie.getSize());
            settings.setDithered(movie.isMetadata());
            settings.setSharpened(movie.isScripted());
            settings.setRotated(movie.isProtected());
            settings.setInverted(movie.isNetwork());
            settings.setCropped(movie.isCompressed());
            settings.setBordered(movie.isPreloader());
            populateFields(settings);
        }
    }

    /**
     * Each control is skipped when its panel was never built. The mapping is cropped to trim,
     * rotated to drop, dithered to alpha, sharpened to smooth, inverted to tween, bordered to
     * optimize, and quality to the rate field.
     */
    private void populateFields(RenderSettings inSettings) {
        if (widthField != null && heightField != null) {
            Dimension imgSize = inSettings.getSize();
            widthField.setText(String.valueOf(imgSize.width));
            heightField.setText(String.valueOf(imgSize.height));
        }
        if (rateField != null) {
            rateField.setText(String.valueOf(inSettings.getQuality()));
        }
        if (trimCheckBox != null) {
            trimCheckBox.setSelected(inSettings.isCropped());
        }
        if (dropCheckBox != null) {
            dropCheckBox.setSelected(inSettings.isRotated());
        }
        if (alphaCheckBox != null) {
            alphaCheckBox.setSelected(inSettings.isDithered());
        }
        if (smoothCheckBox != null) {
            smoothCheckBox.setSelected(inSettings.isSharpened());
        }
        if (tweenCheckBox != null) {
            tweenCheckBox.setSelected(inSettings.isInverted());
        }
        if (optimizeCheckBox != null) {
            optimizeCheckBox.setSelected(inSettings.isBordered());
        }
    }

    @Override
    public void applyValues(Node inTarget) {

        // True when the static flags field of RichTextDialog is non-zero. It controls whether the
        // URL branch breaks out early and whether the file branch loads the movie after applying
        // its state.
        boolean flag = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;
        SwfItem swfItem = (SwfItem) inTarget;

        applySource: {
            // The URL branch needs a size from a prior load. When flag is false the labelled break
            // skips the file branch. Since both radios share a ButtonGroup, at most one of the two
            // branch tests can pass anyway.
            if (urlRadio.isSelected() && imageSize != null) {
                swfItem.setMode(1);
                swfItem.setSourcePath(urlField.getText().trim());
                swfItem.setSize(imageSize);
                if (!flag) {
                    break applySource;
                }
            }
            // The bytes are wrapped in a new SwfDocument named after the file name field. The host
            // panel's addItem result, cast back to SwfDocument, is the movie that gets applied and
            // loaded.
            if (fileRadio.isSelected() && fileData != null) {
                swfItem.setMode(0);

                String simpleItemName = fileNameField.getText().trim();
                SwfDocument tmpMovie =
                new SwfDocument(fileData, imageSize);
                tmpMovie.setName(simpleItemName);
                SwfDocument lvMovie =
                (SwfDocument) swfItem.getHostPanel().addItem(tmpMovie);

                swfItem.setSize(imageSize);
                // With settings from a load, the item state is applied first and the movie is
                // loaded only when flag is set; without settings, the movie is loaded directly.
                if (imageInfo != null) {
                    swfItem.applyMovieState(lvMovie, imageInfo);
                    if (flag) {
                        swfItem.loadMovie(lvMovie);
                    }
                }
                else {
                    swfItem.loadMovie(lvMovie);
                }
            }
        }

        swfItem.setAutoStart(optionCheckBox.isSelected());
        super.applyValues(inTarget);

        // This runs after super.applyValues, so for SetToCurrentAction the span written here is
        // the last one set by this method.
        if (swfItem.getBehavior() instanceof SetToCurrentAction) {
            swfItem.setSpan(frameCount);
        }
    }

    /**
     * Two rows of radio, stretching text field and browse button. The text fields are read-only,
     * so only the browse actions fill them. The shared constraints object carries weightx, fill
     * and insets forward, so each is reset before the next cell.
     */
    private JPanel createSourcePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(

        ComponentFactory.createTitledBorder(sourceBorderTitle));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        fileRadio = new JRadioButton(fileLabel);
        // File is the default source until setValues or a load changes it.
        fileRadio.setSelected(true);
        panel.add(fileRadio, c);
        c.gridx++;

        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        fileNameField = new JTextField(22);
        fileNameField.setEditable(false);
        panel.add(fileNameField, c);
        c.gridx++;

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        fileBrowseButton = new ToolbarButton(openIcon);
        fileBrowseButton.addActionListener(this);
        fileBrowseButton.setToolTipText(browseTooltip);
        panel.add(fileBrowseButton, c);
        c.gridx = 0;
        c.gridy++;
        // Clears the left gap so the URL radio lines up with the file radio in column 0.
        c.insets.left = 0;

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        urlRadio = new JRadioButton(urlLabel);
        panel.add(urlRadio, c);
        c.gridx++;

        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        urlField = new JTextField(22);
        urlField.setEditable(false);
        panel.add(urlField, c);
        c.gridx++;

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        urlBrowseButton = new ToolbarButton(fetchIcon);
        urlBrowseButton.addActionListener(this);
        urlBrowseButton.setToolTipText(browseTooltip);
        panel.add(urlBrowseButton, c);

        // Make sure buttons work together
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(urlRadio);
        buttonGroup.add(fileRadio);

        return panel;
    }

    /**
     * Holds the single option check box, whose state becomes the item's auto-start flag in
     * applyValues.
     */
    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(

        ComponentFactory.createTitledBorder(optionsBorderTitle));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        optionCheckBox = new JCheckBox(optionLabel);
        panel.add(optionCheckBox, c);

        return panel;
    }

    /**
     * Gridy is bumped before the first row, so rows 1 to 3 hold two check boxes each and row 4
     * holds the update button. gridwidth 0 is GridBagConstraints.REMAINDER, so each right-hand box
     * takes the rest of its row.
     */
    @Override
    protected JPanel createPositionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(

        ComponentFactory.createTitledBorder(labels2[3]));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
        trimCheckBox = new JCheckBox(labels2[5]);
        panel.add(trimCheckBox, c);
        c.gridx += 2;
        c.weightx = 1;
        c.gridwidth = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        alphaCheckBox = new JCheckBox(labels2[6]);
        panel.add(alphaCheckBox, c);

        c.gridx = 0;
        c.gridy++;
        // From the second row on, the left box spans two columns and the right one starts at gridx
        // 2, as in the first row.
        c.gridwidth = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
        dropCheckBox = new JCheckBox(labels2[7]);
        panel.add(dropCheckBox, c);
        c.gridx += 2;
        c.weightx = 1;
        c.gridwidth = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        smoothCheckBox = new JCheckBox(labels2[2]);
        panel.add(smoothCheckBox, c);

        // Add the third row of check boxes
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();

        tweenCheckBox = new JCheckBox(labels2[1]);
        panel.add(tweenCheckBox, c);
        c.gridx += 2;
        c.weightx = 1;
        c.gridwidth = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        optimizeCheckBox = new JCheckBox(labels2[4]);
        panel.add(optimizeCheckBox, c);

        // The button inherits gridwidth REMAINDER and weightx 1 from the row above and is centred
        // across the panel.
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getRowGap();
        JButton updateButton = new JButton(labels2[0]);
        // ActionForwarder2 receives this dialog; refreshPreview below gives package classes a way
        // to run updatePreview.
        updateButton.addActionListener(new ActionForwarder2(this));
        panel.add(updateButton, c);

        return panel;
    }

    /**
     * Only the six check box flags are set; size and quality stay at RenderSettings defaults. The
     * renderer rule and modifier list are rebuilt from these flags, while the current offsets and
     * frameCount are kept. The final true keeps the type panel's info visible.
     */
    private void updatePreview() {
        // Set up the parameters based on checkboxes for the preview
        RenderSettings movieSettings = new RenderSettings();
        movieSettings.setDithered(alphaCheckBox.isSelected());
        movieSettings.setSharpened(smoothCheckBox.isSelected());
        movieSettings.setRotated(dropCheckBox.isSelected());
        movieSettings.setCropped(trimCheckBox.isSelected());
        movieSettings.setInverted(tweenCheckBox.isSelected());
        movieSettings.setBordered(optimizeCheckBox.isSelected());

        int savedFrameCount = frameCount;
        SpacingRule selectedTool =
        SwfMovieLoader.chooseRenderer(movieSettings);

        // Now update the various panels.
        infoArea.setText(describeImage(selectedTool, savedFrameCount));
        populateTypes(createModifiers(movieSettings), selectedTool, offsetX,
        offsetY, true);
        validate();
        pack();
        pack();
    }

    /**
     * The list always starts with the same four rules in this order, and ClearExtentAction is
     * appended fifth only when sharpening is on. For example, sharpened settings give five entries
     * and unsharpened ones give four.
     */
    protected List<SpacingRule> createModifiers(RenderSettings inSettings) {
        LinkedList<SpacingRule> results = new LinkedList<SpacingRule>();
        results.add(new ValueOnlyAction());
        results.add(new SetToCurrentLockedAction());
        results.add(new BasicTool());
        results.add(new ClearMarginAction());
        if (inSettings.isSharpened()) {
            results.add(new ClearExtentAction());
        }
        return results;
    }

    /**
     * Creates infoArea, which setValues, updatePreview and the loaders all write to, so this panel
     * must be built before any of them runs.
     */
    @Override
    protected JPanel createExtraPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;

        String hyperlinkAddr = "";
        infoArea =
        ComponentFactory.createHtmlPane(hyperlinkAddr,
        textAreaWidth);
        panel.add(infoArea, c);
        return panel;
    }

    /**
     * A frame count of -1 means no time text. Sequence and range patterns take the time as {0} and
     * a description as {1}; fixed and scale patterns take only the description. A null rule or one
     * of no listed type gives null.
     */
    protected String describeImage(SpacingRule inRule, int inFrameCount) {
        String timeString = "";
        if (inFrameCount != -1) {
            timeString = FormatUtils.formatSeconds(inFrameCount);
        }
        if (inRule instanceof SetToCurrentAction) {
            return MessageFormat.format(sequencePattern, timeString,
            SetToCurrentLockedAction.description2);
        }
        else if (inRule instanceof BasicTool) {
            return MessageFormat.format(rangePattern, timeString,
            BasicTool.description);
        }
        else if (inRule instanceof ClearMarginAction) {
            return MessageFormat.format(fixedPattern,
            ClearMarginAction.description);
        }
        else if (inRule instanceof ClearExtentAction) {
            return MessageFormat.format(scalePattern,
            ClearExtentAction.description);
        }
        return null;
    }

    @Override
    public void accept() {
        super.accept();
    }

    /**
     * Check that input has been supplied for the required fields
     *
     * @return true if the input is valid
     */
    private boolean validateInput() {

        // Verify URL
        if (urlRadio.isSelected()) {
            String urlText = urlField.getText().trim();
            // Fetch the image from the URL if it has not been loaded yet
            if (!editMode && fileData == null) {
                InputStream urlStream = null;

                try {
                    URL imageURL = new URL(urlText);

                    // Try for a stream
                    urlStream = imageURL.openStream();

                    imageInfo =
                    SwfMovieLoader.loadMovie(StreamUtils
                    .readAllBytes(urlStream));

                    imageSize = imageInfo.getSize();
                    frameCount = imageInfo.getQuality();
                }
                catch (Exception e) {
                    Dialogs.showError(loadErrorMessage, this);
                    return false;
                }
                finally {
                    StreamUtils.closeQuietly(urlStream);
                }
            }
            // Editing with no loaded bytes is rejected in URL mode here. The check just below
            // catches the same case for the file radio.
            if (editMode && fileData == null) {
                Dialogs.showError(

                loadErrorMessage, this);
                return false;

            }
        }
        // Verify local file
        if (editMode && fileData == null) {
            Dialogs.showError(

            missingImageMessage, this);
            return false;

        }
        // A size at or over either screen dimension prompts the user, and Yes halves the screen
        // size without keeping the aspect ratio. For example, a 2000x900 image on a 1920x1080
        // screen becomes 960x540.
        Dimension rootSize = ScreenSizes.getScreenSize();
        if (imageSize != null
            && (imageSize.width >= rootSize.width || imageSize.height >= rootSize.height)) {
            int r = JOptionPane.showConfirmDialog(this, QResourceManager
            .getInstance().getString(labels2[9]), QResourceManager
            .getInstance().getString(labels2[8]), JOptionPane.YES_NO_OPTION);
            if (r == JOptionPane.YES_OPTION) {
                imageSize = new Dimension(rootSize.width / 2, rootSize.height / 2);
            }
        }
        return true;
    }

    /**
     * fileData and the name field are cleared first. The bytes come from the stream, while the
     * settings come from SwfMovieLoader reading the file itself. Any exception is logged, shown as
     * the missing image error, and the stream is closed in finally.
     */
    public void loadFromFile(File inFile) {
        BufferedInputStream fileStream = null;
        fileData = null;
        fileNameField.setText("");
        try {
            fileStream = new BufferedInputStream(

            new FileInputStream(inFile));

            // Read the whole file into memory
            byte[] data = StreamUtils.readAllBytes(fileStream);

            imageInfo = SwfMovieLoader.loadMovie(inFile);
            imageSize = imageInfo.getSize();
            frameCount = imageInfo.getQuality();

            // Copy the filename over
            fileNameField.setText(inFile.getName());
            urlField.setText("");
            fileRadio.setSelected(true);
            // fileData is assigned only after the settings are read, so a parse failure leaves it
            // null and OK is not enabled by this call.
            fileData = data;

            offsetX = 0;
            offsetY = 0;

            SpacingRule selectedTool =
            SwfMovieLoader.chooseRenderer(imageInfo);

            // Reset behaviours hide the info area unless replacing
            boolean editFixed = true;
            if (!editMode

            && currentItem.getBehavior() instanceof ResetPositionAction) {
                editFixed = false;
            }

            // Now update the various panels.
            infoArea.setText(describeImage(selectedTool, frameCount));
            infoArea.setVisible(editFixed);
            populateTypes(createModifiers(imageInfo), selectedTool,
            offsetX, offsetY, editFixed);
            positionPanel.setVisible(true);
            populateFields(imageInfo);

            // Enable the OK button.
            getOkButton().setEnabled(true);

            // Let the components settle down.
            validate();
            pack();
            pack();

        }
        catch (Exception e) {
            logger.error(labels2[10], e);
            Dialogs.showError(missingImageMessage, this);
        }
        finally {
            StreamUtils.closeQuietly(fileStream);
        }
    }

    /**
     * Cancelling the chooser returns before any state changes. The chooser is parented to the
     * application frame rather than to this dialog.
     */
    private void loadFromChooser() {

        ArchiveFileChooser chooser =
        new ArchiveFileChooser(openDialogTitle);

        int result =
        chooser.showOpenDialog(QViewletBuilderApp.getInstance()
        .getFrame());
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // Copy selected file into memory
        BufferedInputStream fileStream = null;
        fileData = null;
        fileNameField.setText("");
        try {
            File selectedFile = chooser.getSelectedFile();
            fileStream =
            new BufferedInputStream(new FileInputStream(selectedFile));

            // Read the whole file into memory
            byte[] data = StreamUtils.readAllBytes(fileStream);

            // The inspector records whether the movie uses goto, next, previous and play actions
            // as the smoothed, tinted, mirrored and blurred flags. readMovieInfo then returns the
            // settings object that replaces imageInfo.
            imageInfo = new RenderSettings();
            SwfInspector inspector = new SwfInspector();
            ByteArrayInputStream bis =
            new ByteArrayInputStream(data);
            Movie movie =
            inspector.parseMovie(bis, true);
            imageInfo.setSmoothed(inspector.hasGotoFrame());
            imageInfo.setTinted(inspector.hasNextFrame());
            imageInfo.setMirrored(inspector.hasPrevFrame());
            imageInfo.setBlurred(inspector.hasPlay());
            imageInfo = SwfMovieLoader.readMovieInfo(movie, imageInfo);
            imageSize = imageInfo.getSize();
            frameCount = imageInfo.getQuality();

            // Move the filename to the appropriate location
            fileNameField.setText(selectedFile.getName());
            urlField.setText("");
            fileRadio.setSelected(true);
            fileData = data;

            offsetX = 0;
            offsetY = 0;

            SpacingRule selectedTool =
            SwfMovieLoader.chooseRenderer(imageInfo);

            // Reset behaviours hide the info area unless replacing
            boolean editFixed = true;
            if (!editMode

            && currentItem.getBehavior() instanceof ResetPositionAction) {
                editFixed = false;
            }

            // Now update the various panels.
            infoArea.setText(describeImage(selectedTool, frameCount));
            infoArea.setVisible(editFixed);
            populateTypes(createModifiers(imageInfo), selectedTool,
            offsetX, offsetY, editFixed);
            positionPanel.setVisible(true);
            populateFields(imageInfo);

            // Enable the OK button.
            getOkButton().setEnabled(true);

            // Let the components settle down.
            validate();
            pack();
            pack();

        }
        catch (Exception e) {
            logger.error(labels2[10], e);
            Dialogs
            .showError(missingImageMessage, this);
        }
        finally {
            StreamUtils.closeQuietly(fileStream);
        }
    }

    /**
     * A URL already in the field prefills the input dialog. A malformed one is ignored, so the
     * dialog opens without a URL.
     */
    private void loadFromUrl() {

        UrlInputDialog urlDialog = new UrlInputDialog(this, this);
        if (!StringUtils2.isEmpty(urlField.getText())) {
            try {
                urlDialog.setUrl(new URL(urlField.getText()));
            }
            catch (MalformedURLException e) {
            }
        }
        if (!urlDialog.showModal()) {
            return;
        }

        // Download the selected URL into memory
        InputStream fileStream = null;
        fileData = null;
        // The URL field is cleared before the download, so a cancelled or failed download leaves
        // both it and fileData empty.
        urlField.setText("");
        try {
            URL url = urlDialog.getUrl();
            fileStream = url.openStream();

            // Start reading the stream and wait on the progress dialog
            SwfLoadTask dlgTask =
            new SwfLoadTask(this, fileStream);
            dlgTask.start2();
            ProgressDialog dlgProgress =
            new ProgressDialog(BaseApplication.getInstance()
            .getFrame(), downloadTitle);
            if (!dlgProgress.showModal()) {
                return;
            }

            byte[] data = dlgTask.getData();
            imageInfo = new RenderSettings();
            SwfInspector inspector = new SwfInspector();
            ByteArrayInputStream bis =
            new ByteArrayInputStream(dlgTask.getData());
            Movie movie =
            inspector.parseMovie(bis, true);
            imageInfo.setSmoothed(inspector.hasGotoFrame());
            imageInfo.setTinted(inspector.hasNextFrame());
            imageInfo.setMirrored(inspector.hasPrevFrame());
            imageInfo.setBlurred(inspector.hasPlay());
            imageInfo = SwfMovieLoader.readMovieInfo(movie, imageInfo);
            frameCount = imageInfo.getQuality();
            imageSize = imageInfo.getSize();

            // Move the URL to the appropriate location
            urlField.setText(url.toString());
            fileNameField.setText("");
            urlRadio.setSelected(true);
            // Unlike the file loaders, this path keeps the current offsetX and offsetY.
            fileData = data;

            SpacingRule selectedTool =
            SwfMovieLoader.chooseRenderer(imageInfo);

            // Reset behaviours hide the info area unless replacing
            boolean editFixed = true;
            if (!editMode

            && currentItem.getBehavior() instanceof ResetPositionAction) {
                editFixed = false;
            }

            // Now update the various panels.
            infoArea.setText(describeImage(selectedTool, frameCount));
            infoArea.setVisible(editFixed);
            populateTypes(createModifiers(imageInfo), selectedTool,
            offsetX, offsetY, editFixed);
            positionPanel.setVisible(true);
            populateFields(imageInfo);

            // Enable the OK button.
            getOkButton().setEnabled(true);

            // Let the components settle down.
            validate();
            pack();
            pack();

        }
        catch (Exception e) {
            // Download failures show a notice without logging, unlike the file loaders, which log
            // and show an error.
            Dialogs.showNotice(loadErrorMessage);
        }
        finally {
            StreamUtils.closeQuietly(fileStream);
        }
    }

    /**
     * The two offsets captured in setValues or reset by a file load become the panel's offset and
     * duration in milliseconds.
     */
    @Override
    protected void applyPanelTo(TimeRangePanel inRange) {
        inRange.setOffsetMs(offsetX);
        inRange.setDurationMs(offsetY);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Browse buttons are handled here first; every event, including these, is then passed to
        // the superclass.
        if (e.getSource() == urlBrowseButton) {
            loadFromUrl();
        }
        if (e.getSource() == fileBrowseButton) {
            loadFromChooser();
        }
        super.actionPerformed(e);
    }

    /**
     * In edit mode the panels from createNamePanel and createSizePanel
     * are left out and the type panel starts hidden.
     */
    @Override
    protected List<JPanel> createPanels() {
        // The position panel comes first and only with the system flag. The name and size panels
        // are added only when not in edit mode. positionPanel holds the type panel, which the
        // loaders make visible.
        ArrayList<JPanel> panels = new ArrayList<JPanel>();
        if (BaseApplication.getInstance().hasSystemFlag()) {
            panels.add(createPositionPanel());
        }
        if (!editMode) {
            panels.add(createNamePanel());
        }
        panels.add(createSourcePanel());
        panels.add(createOptionsPanel());
        if (!editMode) {
            panels.add(createSizePanel());
        }
        positionPanel = createTypePanel();
        positionPanel.setVisible(!editMode);
        panels.add(positionPanel);
        return panels;
    }

    @Override
    protected String getHelpKey() {
        return tabTitle;
    }

    /**
     * For credit behaviours the frame count is the lowest possible value.
     *
     * @return an integer, the lowest possible value
     */
    @Override
    public int getSelectedMinValue() {
        // With SetToCurrentAction selected, the minimum is the frame count of the loaded source;
        // for example, a load reporting quality 12 makes 12 the lowest value allowed.
        if (getSelectedType() instanceof SetToCurrentAction) {
            return frameCount;
        }
        else {
            return super.getSelectedMinValue();
        }
    }

    static void refreshPreview(ImageSourceDialog inCurrent) {
        inCurrent.updatePreview();
    }

    static String getBrowseTitle() {
        return browseTitle;
    }

    static String getScaleLabel() {
        return scaleLabel;
    }

    static String getSourceLabel() {
        return sourceLabel;
    }

    static String getDownloadTitle() {
        return downloadTitle;
    }

    static Logger getLogger() {
        return logger;
    }

    /**
     * A one-character input has that character XORed with 50. Longer or empty input comes back as
     * its character array unchanged.
     */
    private static char[] toKeyChars(String string) {
        char[] result = string.toCharArray();
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 50);
        }
        return result;
    }

    /**
     * XORs each character in place with one of five constants chosen by its index modulo 5, then
     * returns the result as an interned String. For example, index 7 gives 7 % 5 = 2 and so uses
     * 111.
     */
    private static String decode(char[] string) {
        int len;
        for (int i = 0, c = (len = string.length); i < c; i++) {
            int keyRem;
            switch (i % 5) {
            case 0:
                keyRem = 72;
                break;
            case 1:
                keyRem = 88;
                break;
            case 2:
                keyRem = 111;
                break;
            case 3:
                keyRem = 74;
                break;
            default:
                keyRem = 50;
            }
            string[i] = (char) (string[i] ^ keyRem);
        }
        return new String(string).intern();
    }
}
