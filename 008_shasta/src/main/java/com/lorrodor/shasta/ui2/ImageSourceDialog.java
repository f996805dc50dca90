/*
 * Dialog for choosing where an SwfItem's content comes from: a local file or a URL. loadItem
 * copies the item's mode, path, flags and offsets into the dialog. Each browse action reads the
 * bytes and parses them with FlashUtils.loadMovie. The parsed size, quality and behavior are
 * shared through fields such as imageBytes, imageSize, imageInfo and angle, which confirm and
 * validateInput check and saveItem writes back to the item. Calls must come in this order:
 * loadItem first (the loaders read currentItem), then the browse actions, then confirm and
 * saveItem.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.behavior.OffsetPanel;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.filechooser.TemplateFileChooser;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextUtil;
import com.lorrodor.shasta.util.RenderSettings;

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

public class ImageSourceDialog extends AbstractInputDialog
{
	/**
	 * Used only when loadFromFile or chooseFile fails; URL failures show an error dialog without
	 * logging.
	 */
	private static final Logger log;
    
    /**
     * Each title, label, message and pattern below is looked up once, in the static block, through
     * QResourceManager.
     */
    private static final String dialogTitle;
    private static final String readOnlyTitle;
    private static final String sourceBorderTitle;
    private static final String urlLabel;
    private static final String fileLabel;
    private static final String optionsBorderTitle;
    private static final String optionCheckLabel;
    private static final String browseTooltip;
    private static final String tabTitle;
    private static final String tertiaryTitle;
    private static final String urlErrorMessage;
    private static final String fileErrorMessage;
    private static final String primaryTitle;
    /**
     * The four description patterns are filled by describeImage with MessageFormat, picked by the
     * type of the selected behavior.
     */
    private static final String standardDescriptionPattern;
    private static final String tiledDescriptionPattern;
    private static final String stretchedDescriptionPattern;
    private static final String centeredDescriptionPattern;
    private static final String fileChooserTitle;
    private static final String secondaryTitle;
    
    private static final Icon fileBrowseIcon;
    private static final Icon urlBrowseIcon;
    
    /**
     * Width passed to createHtmlPane for the description pane.
     */
    private final static int textAreaWidth = 350;

    /**
     * When true, the constructor disables the first button and hides the apply button, and
     * createPanels leaves out the name and display panels. validateInput then refuses to confirm
     * until imageBytes has been loaded.
     */
    private boolean readOnly;
    
    private JRadioButton urlRadio;
    private JTextField urlField;
    private JButton urlBrowseButton;

    private JRadioButton fileRadio;
    private JTextField fileField;
    private JButton fileBrowseButton;

    private JCheckBox optionCheckBox;

    /**
     * Set by loadItem and read by every loader to decide whether the description is shown, so
     * loadItem must run before any browse action.
     */
    private SwfItem currentItem;
    /**
     * Null until a file or URL load succeeds; saveItem writes a file source only when this is
     * non-null.
     */
    private byte[] imageBytes;
    /**
     * Size reported by the last parse, and possibly halved to fit the screen by validateInput;
     * saveItem writes a URL source only when this is non-null.
     */
    private Dimension imageSize;
    private RenderSettings imageInfo;
    /**
     * Taken from the widget in loadItem, set to zero by the file loaders, and passed to
     * updateBehaviors and applyOffsets.
     */
    private int originX, originY;
    /**
     * In loadItem this holds the item's span, or the movie's version when the item has a renderer.
     * After a load it holds imageInfo.getQuality(). describeImage receives it as the delay, and
     * when the behavior is SetToCurrentAction, saveItem stores it with setSpan and getAngle
     * returns it.
     */
    private int angle;
    private HtmlPane descriptionArea;
    private JTextField widthField;
    private JTextField heightField;
    private JTextField resolutionField;
    /**
     * The six check boxes are created only by createAdjustmentPanel, which createPanels calls only
     * in development mode, so they can be null; displayImageInfo checks each one first.
     */
    private JCheckBox mirrorCheck;
    private JCheckBox flipCheck;
    private JCheckBox invertCheck;
    private JCheckBox stripCheck;
    private JCheckBox smoothCheck;
    private JCheckBox sharpenCheck;

    /**
     * Used by position: 0 is the load-failure log message, 1 is the adjustment border title, 2 to
     * 8 label the check boxes and adjust button, and 9 and 10 are resource keys for the confirm
     * dialog about oversized content.
     */
    private static final String[] labels;

    /**
     * The labels array is filled first; the finals that follow each get exactly one assignment
     * here.
     */
    static
    {
        labels = new String[] {
        /* 0 */  decodeString(toCharArrayXor("")),
        /* 1 */  decodeString(toCharArrayXor("")),
        /* 2 */  decodeString(toCharArrayXor("")),
        /* 3 */  decodeString(toCharArrayXor("")),
        /* 4 */  decodeString(toCharArrayXor("")),
        /* 5 */  decodeString(toCharArrayXor("")),
        /* 6 */  decodeString(toCharArrayXor("")),
        /* 7 */  decodeString(toCharArrayXor("")),
        /* 8 */  decodeString(toCharArrayXor("")),
        /* 9 */  decodeString(toCharArrayXor("")),
        /* 10 */ decodeString(toCharArrayXor("")),
        };
        
        log = LogHelper.getLogger(decodeString(toCharArrayXor("")));
        dialogTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        readOnlyTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        sourceBorderTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        urlLabel = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        fileLabel = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        optionsBorderTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        optionCheckLabel = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        browseTooltip = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        tabTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        tertiaryTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        urlErrorMessage = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        fileErrorMessage = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        primaryTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        standardDescriptionPattern = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        tiledDescriptionPattern = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        stretchedDescriptionPattern = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        centeredDescriptionPattern = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        fileChooserTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        secondaryTitle = QResourceManager.getInstance().getString(decodeString(toCharArrayXor("")));
        fileBrowseIcon = QResourceManager.getInstance().getImage(decodeString(toCharArrayXor("")));
        urlBrowseIcon = QResourceManager.getInstance().getImage(decodeString(toCharArrayXor("")));
    }

    public ImageSourceDialog(Frame frame, boolean readOnly)
    {
        // Picks the title from readOnly before the field itself is set, because the super
        // constructor runs first.
        super(frame, readOnly ? readOnlyTitle : dialogTitle, true, false);

        // Assigned before initComponents, so component building that reads the flag (as
        // createPanels does) sees the right value.
        this.readOnly = readOnly;
        initComponents();
        
        if (this.readOnly)
        {
            // Disabled until a loader succeeds; each loader re-enables it with
            // getFirstButton().setEnabled(true).
            getFirstButton().setEnabled(false);
            getApplyButton().setVisible(false);
        }
        
        // Packed before centring, so the centring uses the final size.
        pack();
        centerDialog();
    }
    
    public Dimension getImageSize()
    {
        return imageSize;    
    }
    
    public int getSourceType()
    {
        // Returns 1 for URL and 0 for file, the same codes that loadItem and saveItem use for
        // SwfItem's mode.
        return urlRadio.isSelected() ? 1 : 0;
    }
    
    public String getUrl()
    {
        return urlField.getText().trim();
    }
    
    public String getFileName()
    {
        return fileField.getText().trim();
    }
    
    public byte[] getImageBytes()
    {
        return imageBytes;
    }
    
    public boolean isOptionChecked() 
    {
        return optionCheckBox.isSelected();
    }

    /**
     * Fills the dialog from a widget that must be an SwfItem, since it is cast without a check.
     */
    @Override
    public void loadItem(Node widget)
    {
        // Captured before super.loadItem runs; originY takes the widget's span.
        originX = widget.getStartOffset();
        originY = widget.getSpan();
        super.loadItem(widget);
        final SwfItem item = (SwfItem)widget;

        currentItem = item;
        // Cleared so that saveItem changes the item's source only after a new file or URL has been
        // loaded in this session.
        imageBytes = null;
        imageSize = null;
        nameField.setText(item.getName());
        urlRadio.setSelected(item.getMode() == 1);
        fileRadio.setSelected(item.getMode() == 0);
        optionCheckBox.setSelected(item.isAutoStart());
        // angle is overwritten twice below. It ends as item.getSpan(), or as the movie's version
        // when createRenderer returns non-null.
        angle = 0;

        if (item.getMode() == 1)
        {
            // Only URL-mode items fill urlField; file mode leaves both text fields as they were.
            urlField.setText(item.getSourcePath());
        }
        
        angle = item.getSpan();
        final SpacingRule renderer =
            item.createRenderer();
        
        if (renderer != null)
        {
            angle = item.getMovie().getVersion();
            descriptionArea.setText(describeImage(renderer, angle));
        }

        // Shown only when a renderer exists and the item's behavior is not a ResetPositionAction.
        descriptionArea.setVisible((renderer != null) &&
                !(item.getBehavior() instanceof ResetPositionAction));

        // Runs last, so the check boxes reflect the item's document and not an earlier load.
        loadFromItem(item);

        validate();
        pack();
        pack();
    }

    /**
     * Does nothing when the item has no movie, so the check boxes keep their earlier state.
     */
    private void loadFromItem(SwfItem item)
    {
        final SwfDocument document = item.getMovie();

        if (document != null)
        {
            // Traced through displayImageInfo, the document flags land as follows: hasMetadata on
            // invertCheck, hasScripts on stripCheck, protected on flipCheck, hasNetwork on
            // smoothCheck, compressed on mirrorCheck and hasVideo on sharpenCheck.
            RenderSettings info = new RenderSettings();
            info.setQuality(document.getVersion2());
            info.setSize(document.getDimension());
            info.setDithered(document.getHasMetadata());
            info.setSharpened(document.getHasScripts());
            info.setRotated(document.getProtected());
            info.setInverted(document.getHasNetwork());
            info.setCropped(document.getCompressed());
            info.setBordered(document.getHasVideo());
            displayImageInfo(info);
        }
    }

    private void displayImageInfo(RenderSettings info)
    {
        // Each target field may be null (see the check-box fields), so each one is checked on its
        // own.
        if ((widthField != null) && (heightField != null))
        {
            final Dimension size = info.getSize();
            widthField.setText(String.valueOf(size.width));
            heightField.setText(String.valueOf(size.height));
        }

        if (resolutionField != null)
        {
            resolutionField.setText(String.valueOf(info.getQuality()));
        }

        if (mirrorCheck != null)
        {
            mirrorCheck.setSelected(info.isCropped());
        }

        if (flipCheck != null)
        {
            flipCheck.setSelected(info.isRotated());
        }

        if (invertCheck != null)
        {
            invertCheck.setSelected(info.isDithered());
        }

        if (stripCheck != null)
        {
            stripCheck.setSelected(info.isSharpened());
        }

        if (smoothCheck != null)
        {
            smoothCheck.setSelected(info.isInverted());
        }

        if (sharpenCheck != null)
        {
            sharpenCheck.setSelected(info.isBordered());
        }
    }

    /**
     * Writes back only what the user loaded. When neither branch matches (no new URL size, no new
     * file bytes), the source is left alone, but auto-start and the base fields are still saved.
     */
    @Override
    public void saveItem(Node widget)
    {
        final SwfItem item = (SwfItem)widget;

        // imageSize is set for a URL either by loadFromUrl or by the fetch in validateInput, which
        // does not fill imageBytes; so this branch tests the size.
        if (urlRadio.isSelected() && (imageSize != null))
        {
            item.setMode(1);
            item.setSourcePath(urlField.getText().trim());
            item.setSize(imageSize);
        }
        else if (fileRadio.isSelected() && (imageBytes != null))
        {
            item.setMode(0);
            final String fileName = fileField.getText().trim();
            // Wraps the loaded bytes in a new document and then loads whatever register returns,
            // not the freshly built instance.
            final SwfDocument document =
                new SwfDocument(imageBytes, imageSize);
            document.setFile(fileName);
            final SwfDocument newDocument = 
                (SwfDocument)item.getHostPanel().register(document);
            item.setSize(imageSize);
            item.loadMovie(newDocument);
        }

        item.setAutoStart(optionCheckBox.isSelected());
        super.saveItem(widget);
        
        // Comes after super.saveItem, so this span is the last value written; it stores the angle
        // for a SetToCurrentAction behavior.
        if (item.getBehavior() instanceof SetToCurrentAction)
        {
            item.setSpan(angle);
        }
    }

    /**
     * Builds a three-column grid: radio, read-only text field, browse button. The file row is row
     * 0 and the URL row is row 1. The text fields are filled only by the loaders.
     */
    private JPanel createSourcePanel()
    {
        final JPanel sourcePanel = new JPanel(new GridBagLayout());
        sourcePanel.setBorder(
        		com.lorrodor.shasta.ui.ComponentFactory.
        		    createTitledBorder(sourceBorderTitle));

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        fileRadio = new JRadioButton(fileLabel);
        // File is the default source until loadItem or a URL load selects the URL radio.
        fileRadio.setSelected(true);
        sourcePanel.add(fileRadio, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // A left gap separates the text and button columns from the radios; it is set back to zero
        // at the start of the second row.
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        fileField = new JTextField(22);
        fileField.setEditable(false);
        sourcePanel.add(fileField, constraints);
        constraints.gridx = 2;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        fileBrowseButton =
            new ToolbarButton(fileBrowseIcon);
        // The dialog itself handles both browse buttons and tells them apart by source in
        // actionPerformed.
        fileBrowseButton.addActionListener(this);
        fileBrowseButton.setToolTipText(browseTooltip);
        sourcePanel.add(fileBrowseButton, constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.left = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        urlRadio = new JRadioButton(urlLabel);
        sourcePanel.add(urlRadio, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        urlField = new JTextField(22);
        urlField.setEditable(false);
        sourcePanel.add(urlField, constraints);
        constraints.gridx = 2;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        urlBrowseButton =
            new ToolbarButton(urlBrowseIcon);
        urlBrowseButton.addActionListener(this);
        urlBrowseButton.setToolTipText(browseTooltip);
        sourcePanel.add(urlBrowseButton, constraints);
        
        // Makes the two radios mutually exclusive, so getSourceType can test only urlRadio.
        final ButtonGroup group = new ButtonGroup();
        group.add(urlRadio);
        group.add(fileRadio);
        
        return sourcePanel;
    }

    /**
     * One full-width check box, read by isOptionChecked and saved as the item's auto-start flag.
     */
    private JPanel createOptionsPanel()
    {
        final JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(
        		com.lorrodor.shasta.ui.ComponentFactory.
        		    createTitledBorder(optionsBorderTitle));

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        optionCheckBox = new JCheckBox(optionCheckLabel);
        optionsPanel.add(optionCheckBox, constraints);

        return optionsPanel;
    }

    /**
     * Lays out two check boxes per row starting at gridy 1, then the adjust button. Left cells
     * span two columns except in the first row, where gridwidth is still the default of one. Right
     * cells take the rest of the row.
     */
    @Override
    protected JPanel createAdjustmentPanel()
    {
        final JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(
        		com.lorrodor.shasta.ui.ComponentFactory.
        		    createTitledBorder(labels[1]));

        final GridBagConstraints constraints =
            new GridBagConstraints();
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        mirrorCheck = new JCheckBox(labels[6]);
        buttonPanel.add(mirrorCheck, constraints);

        constraints.gridx = 2;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        invertCheck = new JCheckBox(labels[8]);
        buttonPanel.add(invertCheck, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.gridwidth = 2;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        flipCheck = new JCheckBox(labels[7]);
        buttonPanel.add(flipCheck, constraints);

        constraints.gridx = 2;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        stripCheck = new JCheckBox(labels[2]);
        buttonPanel.add(stripCheck, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        constraints.gridwidth = 2;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
        smoothCheck = new JCheckBox(labels[3]);
        buttonPanel.add(smoothCheck, constraints);

        constraints.gridx = 2;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        sharpenCheck = new JCheckBox(labels[5]);
        buttonPanel.add(sharpenCheck, constraints);

        constraints.gridx = 0;
        ++constraints.gridy;
        // gridwidth is still REMAINDER from the last right cell, so the centred button spans the
        // whole row from column 0.
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getRowGap();

        final JButton adjustButton = new JButton(labels[4]);
        // Pressing the button leads to applyAdjustments; invokeApplyAdjustments below is the
        // package-level way to reach that private method.
        adjustButton.addActionListener(new AdjustButtonListener(this));
        buttonPanel.add(adjustButton, constraints);

        return buttonPanel;
    }
    
    /**
     * Previews the effect of the check boxes without loading anything. Only the six flags are set,
     * so size and quality in this RenderSettings stay unset. The behavior chosen from them drives
     * the description and the behavior list.
     */
    private void applyAdjustments()
    {
        final RenderSettings info = new RenderSettings();
        info.setDithered(invertCheck.isSelected());
        info.setSharpened(stripCheck.isSelected());
        info.setRotated(flipCheck.isSelected());
        info.setCropped(mirrorCheck.isSelected());
        info.setInverted(smoothCheck.isSelected());
        info.setBordered(sharpenCheck.isSelected());
        // Uses the angle from the last load or loadItem; changing check boxes never changes it.
        final int angle = this.angle;
        final SpacingRule behavior = FlashUtils.createViewlet(info);
        descriptionArea.setText(describeImage(behavior, angle));
        // The last argument is true, so the description shows here even for a ResetPositionAction
        // item, unlike in the loaders.
        updateBehaviors(
                createDescriptorList(info),
                behavior, 
                originX, originY,
                true);
        validate();
        pack();
        pack();
    }
    
    /**
     * Always returns four fixed behaviors and adds ClearOffsetAction as a fifth only when the
     * sharpened flag is set. With stripCheck ticked in applyAdjustments the list has five entries;
     * with it clear, four.
     */
    protected List<SpacingRule> createDescriptorList(RenderSettings info)
    {
        final List<SpacingRule> behaviors = new LinkedList<SpacingRule>();
        behaviors.add(new ValueOnlyAction());
        behaviors.add(new SetToCurrentLockedAction());
        behaviors.add(new BasicTool());
        behaviors.add(new ClearMarginAction());
        
        if (info.isSharpened())
        {
        	behaviors.add(new ClearOffsetAction());
        }
        
        return behaviors;
    }

    @Override
    protected JPanel createDescriptionPanel()
    {
        final JPanel descriptionPanel = new JPanel(new GridBagLayout());

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Starts empty; describeImage output is set into it later.
        descriptionArea = com.lorrodor.shasta.ui.ComponentFactory.
                createHtmlPane("", textAreaWidth, true);
        descriptionPanel.add(descriptionArea, constraints);

        return descriptionPanel;
    }

    /**
     * Returns a description for four behavior types and null for any other, such as
     * ValueOnlyAction. The checks run in this order and the first match wins.
     */
    protected String describeImage(
            SpacingRule behavior, int delay)
    {
    	String duration = "";
        // The value -1 means no duration, so the first two patterns then get an empty string as
        // their first argument.
        if (delay != -1)
        {
            duration = TextUtil.formatSeconds(delay);
        }

        if (behavior instanceof SetToCurrentAction)
        {
        	return MessageFormat.format(standardDescriptionPattern, 
        			duration, SetToCurrentLockedAction.description2);
        }
        else if (behavior instanceof BasicTool)
        {
        	return MessageFormat.format(tiledDescriptionPattern, 
        			duration, BasicTool.description);
        }
        else if (behavior instanceof ClearMarginAction)
        {
        	// The last two patterns receive only the behavior's description, so the delay does not
        	// affect them.
        	return MessageFormat.format(stretchedDescriptionPattern, 
        			ClearMarginAction.description);
        }
        else if (behavior instanceof ClearOffsetAction)
        {
        	return MessageFormat.format(centeredDescriptionPattern, 
        			ClearOffsetAction.description);
        }
        
        return null;
    }

    @Override
    public void confirm()
    {
        // Closes through super.confirm only after validateInput passes; otherwise the dialog stays
        // open.
        if (validateInput())
        {
            super.confirm();
        }
    }

    /**
     * For a URL source with no bytes and not in read-only mode, fetches and parses the URL now,
     * setting imageInfo, imageSize and angle but not imageBytes. In read-only mode it fails
     * whenever imageBytes is null, for either source. Not in read-only mode, a file source with no
     * bytes passes, and saveItem then leaves the source unchanged.
     */
    private boolean validateInput()
    {
        if (urlRadio.isSelected())
        {
            final String url = urlField.getText().trim();

            if (!readOnly && (imageBytes == null))
            {
                InputStream input = null;
                
            	try
                {
            		// Any failure, from a malformed URL to a parse error, reports urlErrorMessage
            		// and keeps the dialog open.
            		input = new URL(url).openStream();
                    imageInfo = 
                        FlashUtils.loadMovie(IoUtils.readBytes(input));
                    imageSize = imageInfo.getSize();
                    angle = imageInfo.getQuality();
                }
                catch (Exception x)
                {
                    Dialogs.showError(urlErrorMessage, this);
                    return false;
                }
                finally
                {
                	IoUtils.closeQuietly(input);
                }
            }
            
            if (readOnly && (imageBytes == null))
            {
                Dialogs.showError(urlErrorMessage, this);
                return false;
            }
        }
        else if (readOnly && (imageBytes == null))
        {
            Dialogs.showError(fileErrorMessage, this);
            return false;
        }

        // A size is too large when either side reaches the screen size. Example: with a 1920x1080
        // screen, 2000x800 fails on width. If the user answers yes, imageSize becomes 960x540; if
        // no, it is kept as is.
        final Dimension maximum = 
            ScreenSizes.getScreenSize();

        if ((imageSize != null) && ((imageSize.width >= maximum.width) ||
                (imageSize.height >= maximum.height)))
        {
            if (JOptionPane.showConfirmDialog(
                    this,
                    QResourceManager.getInstance().getString(labels[9]),
                    QResourceManager.getInstance().getString(labels[10]),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                imageSize = new Dimension(maximum.width / 2, maximum.height / 2);
            }
        }

        return true;
    }

    /**
     * Clears imageBytes and fileField first, so a failed load leaves no stale file selection
     * behind. imageBytes is set only after parsing and the field updates succeed. The file is read
     * into bytes and is also handed, as a File, to FlashUtils.loadMovie.
     */
    public void loadFromFile(File file)
    {
        BufferedInputStream input = null;
        imageBytes = null;
        fileField.setText("");

        try
        {
            input = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = IoUtils.readBytes(input);
            imageInfo = FlashUtils.loadMovie(file);
            imageSize = imageInfo.getSize();
            angle = imageInfo.getQuality();
            fileField.setText(file.getName());
            urlField.setText("");
            fileRadio.setSelected(true);
            imageBytes = bytes;
            // A new file starts at offset zero; loadFromUrl keeps the current origin instead.
            originX = originY = 0;
            SpacingRule behavior = 
                FlashUtils.createViewlet(imageInfo);
            // Always visible in read-only mode; otherwise hidden for items whose behavior is a
            // ResetPositionAction.
            boolean visible = readOnly ||
                !(currentItem.getBehavior() instanceof ResetPositionAction);
            descriptionArea.setText(describeImage(behavior, angle));
            descriptionArea.setVisible(visible);
            updateBehaviors(
                createDescriptorList(imageInfo),
                behavior, 
                originX, originY,
                visible);
            // Shown even in read-only mode, where createPanels hid it, once content has loaded.
            behaviorPanel.setVisible(true);
            displayImageInfo(imageInfo);
            getFirstButton().setEnabled(true);
            
            validate();
            pack();
            pack();
        }
        catch (Exception x)
        {
            log.error(labels[0], x);
            Dialogs.showError(fileErrorMessage, this);
        }
        finally
        {
        	IoUtils.closeQuietly(input);
        }
    }
    
    /**
     * Runs the same load sequence as loadFromFile on the file picked in the chooser. Cancelling
     * returns before any state is cleared, so the previous selection stays.
     */
    private void chooseFile()
    {
    	TemplateFileChooser fileChooser =
    		new TemplateFileChooser(fileChooserTitle);
    	final int option = 
    		fileChooser.showOpenDialog(QViewletBuilderApp.getApp().getMainFrame());
    	
    	if (option != JFileChooser.APPROVE_OPTION)
    	{
    		return;
    	}
    	
        BufferedInputStream input = null;
        imageBytes = null;
        fileField.setText("");
        
        try
        {
        	File file = fileChooser.getSelectedFile();
            input = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = IoUtils.readBytes(input);
            imageInfo = FlashUtils.loadMovie(file);
            imageSize = imageInfo.getSize();
            angle = imageInfo.getQuality();
            fileField.setText(file.getName());
            urlField.setText("");
            fileRadio.setSelected(true);
            imageBytes = bytes;
            originX = originY = 0;
            SpacingRule behavior = 
                FlashUtils.createViewlet(imageInfo);
            boolean visible = readOnly ||
                !(currentItem.getBehavior() instanceof ResetPositionAction);
            descriptionArea.setText(describeImage(behavior, angle));
            descriptionArea.setVisible(visible);
            updateBehaviors(
                createDescriptorList(imageInfo),
                behavior, 
                originX, originY,
                visible);
            behaviorPanel.setVisible(true);
            displayImageInfo(imageInfo);
            getFirstButton().setEnabled(true);
            
            validate();
            pack();
            pack();
        }
        catch (Exception x)
        {
            log.error(labels[0], x);
            Dialogs.showError(fileErrorMessage, this);
        }
        finally
        {
        	IoUtils.closeQuietly(input);
        }
    }

    private void loadFromUrl()
    {
     	// Pre-fills the URL dialog with the current URL when it parses; a malformed URL is ignored
     	// and the dialog opens without one.
     	UrlInputDialog dialog = new UrlInputDialog(this, this);
    	
        if (!StringUtils2.isEmpty(urlField.getText()))
        {
        	try
        	{
        		dialog.setUrl(new URL(urlField.getText()));
        	}
        	catch (MalformedURLException x)
        	{
        		// Do nothing
        	}
        }

        // Cancelling leaves urlField, imageBytes and the other fields untouched.
        if (!dialog.showModal())
        {
            return;
        }

        // Cleared before the fetch, so on failure the URL field is empty and imageBytes is null.
        // Only an error dialog is shown; nothing is logged.
        InputStream input = null;
        imageBytes = null;
        urlField.setText("");

        try
        {
        	URL url = dialog.getUrl();
            input = url.openStream();
            byte[] bytes = IoUtils.readBytes(input);
            imageInfo = FlashUtils.loadMovie(bytes);
            angle = imageInfo.getQuality();
            imageSize = imageInfo.getSize();
            urlField.setText(url.toString());
            fileField.setText("");
            urlRadio.setSelected(true);
            // Unlike the file loaders, this keeps originX and originY as they are.
            imageBytes = bytes;
            SpacingRule behavior = 
                FlashUtils.createViewlet(imageInfo);
            boolean visible = readOnly ||
                !(currentItem.getBehavior() instanceof ResetPositionAction);
            descriptionArea.setText(describeImage(behavior, angle));
            descriptionArea.setVisible(visible);
            updateBehaviors(
                createDescriptorList(imageInfo),
                behavior, 
                originX, originY,
                visible);
            behaviorPanel.setVisible(true);
            displayImageInfo(imageInfo);
            getFirstButton().setEnabled(true);
            
            validate();
            pack();
            pack();
        }
        catch (Exception x)
        {
        	Dialogs.showError(urlErrorMessage, this);
        }
        finally
        {
        	IoUtils.closeQuietly(input);
        }
    }

	/**
	 * Seeds the offset panel with the origin from loadItem, or zero after a file load.
	 */
	@Override
	protected void applyOffsets(OffsetPanel panel) 
	{
        panel.setOffsetX(originX);
        panel.setOffsetY(originY);
	}
    
	@Override	
    public void actionPerformed(ActionEvent e)
    {
        // Handles the browse buttons here; super.actionPerformed below still runs for every event,
        // these included.
        if (e.getSource() == urlBrowseButton)
        {
		    loadFromUrl();
        }
        else if (e.getSource() == fileBrowseButton)
	    {
        	chooseFile();
        }

		super.actionPerformed(e);        
    }

	/**
	 * The order of the list sets the order of the panels. The adjustment panel comes first and
	 * only in development mode; the name and display panels are left out in read-only mode.
	 */
	@Override
	protected List<JPanel> createPanels()
	{
		List<JPanel> panels = new ArrayList<JPanel>();
		
		if (AppConfig.getInstance().isDevelopmentMode())
		{
			panels.add(this.createAdjustmentPanel());
		}
		
		if (!readOnly)
		{
			panels.add(createNamePanel());
		}
		
		panels.add(createSourcePanel());
		panels.add(createOptionsPanel());
		
		if (!readOnly)
		{
			panels.add(createDisplayPanel());
		}
		// Kept in a field so the loaders can show it after a successful load, even though
		// read-only mode starts it hidden.
		behaviorPanel = createBehaviorPanel();
		behaviorPanel.setVisible(!readOnly);
		panels.add(behaviorPanel);
		
		return panels;
	}

	@Override
	protected String getTabTitle()
	{
		return tabTitle;
	}
	
	/**
	 * Returns the dialog's own angle only while a SetToCurrentAction is selected, matching what
	 * saveItem stores with setSpan.
	 */
	@Override
	public int getAngle()
	{
    	return getSelectedBehavior() instanceof SetToCurrentAction ?
    			angle : super.getAngle();
	}

	// Accessors used by other classes of this package
	static void invokeApplyAdjustments(ImageSourceDialog dialog)
	{
		// Lets package classes such as the adjust-button listener trigger applyAdjustments on a
		// given dialog.
		dialog.applyAdjustments();
	}

	/**
	 * Returns a title looked up once in the static block.
	 */
	static String getSecondaryTitle()
	{
		return secondaryTitle;
	}

	static String getTertiaryTitle()
	{
		return tertiaryTitle;
	}

	static String getPrimaryTitle()
	{
		return primaryTitle;
	}
	
	// First step of decoding an obfuscated constant
	private static char[] toCharArrayXor(String unprotected)
	{
		// Changes the array only when it holds exactly one character, by XOR with a fixed value;
		// longer inputs pass through unchanged.
		final char[] passwordBytes = unprotected.toCharArray();
		
		if (passwordBytes.length == 1)
		{
			passwordBytes[0] ^= 0x3a;
		}
		
		return passwordBytes;
	}

	// Second step: xor with a repeating five-character mask, in place
	private static String decodeString(char[] sequence)
	{
	    // The mask depends on i % 5, so positions 0, 5 and 10 share a mask. The argument array is
	    // overwritten, which is why each call gets a fresh array from toCharArrayXor.
	    for (int i  = 0, n = sequence.length; i < n; ++i)
	    {
	        int mask;

	        switch (i % 5)
	        {
	            case 1:
	                mask = 't';
	                break;

	            case 2:
	                mask = '[';
	                break;

	            case 3:
	                mask = 'b';
	                break;

	            case 4:
	                mask = ':';
	                break;

	            case 0:
	            default:
	                mask = '!';
	                break;
	        }
	   
	        sequence[i] ^= mask;
	    }
	    
	    // intern returns the canonical String instance for the result.
	    return new String(sequence).intern();
	}
}
