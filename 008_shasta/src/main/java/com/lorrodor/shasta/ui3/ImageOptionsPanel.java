package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.filechooser.TemplateFileChooser;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.config.AppConfig;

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
 * <p>
 * Panel editing the image size, the options, the scaling
 * and the image files of a document's settings.
 * </p>
 */
public class ImageOptionsPanel extends JPanel implements ItemBinding, ActionListener {
	
	/*
	 * texts used when logging the size of a selected image.
	 */
	private static  final  String[]		messages				= { decode(unmask("")), decode(unmask("")), decode(unmask("")) };
	/*
	 * logger for this class.
	 */
	private static final  Logger		LOG						= LoggerFactory.getLogger(decode(unmask("")));
	/*
	 * title format of the size section.
	 */
	private static         String		scaleTitleFormat		= decode(unmask(""));
	/*
	 * border title of the options section.
	 */
	private static         String		optionsBorderTitle		= QResourceManager.getInstance().getString(decode(unmask("")));	
	/*
	 * width label of the size section.
	 */
	private static         String		widthLabel				= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * height label of the size section.
	 */
	private static         String		heightLabel				= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * keep aspect ratio label of the size section.
	 */
	private static         String		keepAspectLabel			= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the top left option of the options section.
	 */
	private static         String		topLeftOptionLabel		= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the middle left option of the options section.
	 */
	private static         String		middleLeftOptionLabel	= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the bottom left option of the options section.
	 */
	private static         String		bottomLeftOptionLabel	= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the top right option of the options section.
	 */
	private static         String		topRightOptionLabel		= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the middle right option of the options section.
	 */
	private static         String		middleRightOptionLabel	= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the bottom right option of the options section.
	 */
	private static         String		bottomRightOptionLabel	= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * border title of the background section.
	 */
	private static         String		backgroundBorderTitle	= QResourceManager.getInstance().getString(decode(unmask("")));	
	/*
	 * enable scaling label of the background section.
	 */
	private static         String		enableScalingLabel		= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the scale-all radio button of the background section.
	 */
	private static         String		percentRadioLabel		= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * label of the percentage radio button of the background section.
	 */
	private static         String		fitWidthRadioLabel		= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * slide number label of the background section.
	 */
	private static         String		slideRadioLabel			= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * border title of the image section.
	 */
	private static         String		fileBorderTitle			= QResourceManager.getInstance().getString(decode(unmask("")));	
	/*
	 * description text of the image section.
	 */
	private static         String		fileSectionTitle		= QResourceManager.getInstance().getString(decode(unmask("")));	
	/*
	 * file label of the image section.
	 */
	private static         String		fileLabel				= QResourceManager.getInstance().getString(decode(unmask("")));	
	/*
	 * second file label of the image section.
	 */
	private static         String		secondFileLabel			= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * tooltip of the browse button of the file section.
	 */
	private static         String		browseTooltip			= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * tooltip of the clear button of the file section.
	 */
	private static         String 		clearTooltip			= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * title of the dialog when browsing for an image.
	 */
	private static         String		openDialogTitle			= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * message when the user tries to select an image that is too large.
	 */
	private static         String 		sizeTooLargeMessage		= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * message when the selected image cannot be read.
	 */
	private static         String		loadErrorMessage		= QResourceManager.getInstance().getString(decode(unmask("")));
	/*
	 * icon of the browse button.
	 */
	private static  final  Icon			browseIcon 				= QResourceManager.getInstance().getImage(decode(unmask("")));
	/*
	 * icon of the clear button.
	 */
	private static  final  Icon			clearIcon				= QResourceManager.getInstance().getImage(decode(unmask("")));
	/*
	 * reference to application global layout metrics.
	 */
	private static  final  ThemeMetrics	layoutMetrics				= ThemeMetrics.getInstance();
	
	// Controls in the size panel.
	
	private TitledBorder		sizeBorder;
	private JSpinner			widthSpinner;
	private JSpinner			heightSpinner;
	private Dimension			originalSize;
	private double				aspectRatio;
	private boolean				suppressEvents		= false;
	private JCheckBox			keepAspectCheck;
	private JPanel				sizePanel;
	private NumberFormat		percentFormat;
	
	// Controls in the options panel.
	
	private JCheckBox			topLeftOptionCheck;
	private JCheckBox			bottomRightOptionCheck;
	private JCheckBox			middleLeftOptionCheck;
	private JCheckBox			bottomLeftOptionCheck;
	private JCheckBox			topRightOptionCheck;
	private JCheckBox			middleRightOptionCheck;

	// Controls in the background panel.
	
	private JCheckBox			enableScalingCheck;
	private JRadioButton		percentRadio;
	private JRadioButton		fitWidthRadio;
	private JRadioButton		slideRadio;
	private JSpinner			fitWidthSpinner;
	private JLabel              fitWidthNote;
	private JSpinner			slideSpinner;
	
	// Controls in the file panel.
	
	private SwfDocument			backgroundImage;		// null means no image
	private boolean				backgroundImageChanged;
	private JTextField			backgroundImageField;	// field to show the file name
	private JButton				browseButton;
	private JButton				clearButton;			// clear button
	
	private SwfDocument				secondImage;
	private boolean				secondImageChanged;
	private JTextField			secondImageField;
	private JButton				browseSecondButton;
	private JButton				clearSecondButton;

	/**
	 * Create a new image options panel.
	 * 
	 * @param columns number of columns for the file description text
	 */
	public ImageOptionsPanel (int columns)
	{
		// Set the highest-level layout manager.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill   = GridBagConstraints.HORIZONTAL;

		// Create all the sub-panels.
		gbc.gridy++;
		sizePanel = createSizePanel();
		add(sizePanel, gbc);
				
		gbc.gridy++;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		add(createOptionsPanel(), gbc);
		
		gbc.gridy++;
		add(createBackgroundPanel(), gbc);
		
		gbc.gridy++;
		add(createFilePanel(columns), gbc);
		
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill   = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
		
	}

	/**
	 * Create the size panel.
	 */
	private JPanel createSizePanel ()
	{
		// Set up the percent format.
		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(1);
		percentFormat.setMinimumFractionDigits(1);
		
		// Create the panel.
		JPanel panel   = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Create border and layout.
		String title = QResourceManager.getInstance().getFormattedString(ImageOptionsPanel.scaleTitleFormat, new Double(1));
		sizeBorder = new TitledBorder(title);
		panel.setBorder(new CompoundBorder(
				sizeBorder,
				new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets())
			));
		
		// Create the first row.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(widthLabel), gbc);

		gbc.gridx++;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		widthSpinner = ComponentFactory.createSpinner();
		widthSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
		widthSpinner.addChangeListener(new ScaleDownListener(this));
		panel.add(widthSpinner, gbc);
		
		gbc.gridx++;
		gbc.insets.left = layoutMetrics.getIconSize().width;
		panel.add(new JLabel(heightLabel), gbc);

		gbc.gridx++;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		heightSpinner = ComponentFactory.createSpinner();
		heightSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
		heightSpinner.addChangeListener(new ScaleUpListener(this));
		panel.add(heightSpinner, gbc);
		
		gbc.gridx++;
		gbc.insets.left = 10;
		keepAspectCheck = new JCheckBox(keepAspectLabel);
		panel.add(keepAspectCheck, gbc);
		keepAspectCheck.addActionListener(this);
	
		// Add the trailing glue.
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 0;
		panel.add(Box.createGlue(), gbc);
		
		return panel;
	}
	
	/**
	 * Create the option panel.
	 */
	private JPanel createOptionsPanel ()
	{
		// Create the controls first.
		topLeftOptionCheck = new JCheckBox(topLeftOptionLabel);
		bottomRightOptionCheck = new JCheckBox(bottomRightOptionLabel);
		middleLeftOptionCheck = new JCheckBox(middleLeftOptionLabel);
		topRightOptionCheck = new JCheckBox(topRightOptionLabel);
		middleRightOptionCheck = new JCheckBox(middleRightOptionLabel);
		bottomLeftOptionCheck = new JCheckBox(bottomLeftOptionLabel);

		// Create the options panel and set up a grid bag layout.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx  = 0;
		gbc.gridy  = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(topLeftOptionCheck, gbc);
		
		gbc.gridx++;
		gbc.insets.left = 10;
		panel.add(topRightOptionCheck, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets.left = 0;
		gbc.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
		panel.add(middleLeftOptionCheck, gbc);
		
		gbc.gridx++;
		gbc.insets.left = 10;
		panel.add(middleRightOptionCheck, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets.left = 0;
		gbc.insets.top = ThemeMetrics.getInstance().getGlueSize().height;
		panel.add(bottomLeftOptionCheck, gbc);
		
		gbc.gridx++;
		gbc.insets.left = 10;
		panel.add(bottomRightOptionCheck, gbc);
		
		// Add the trailing glue.
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 0;
		panel.add(Box.createGlue(), gbc);
		
		return panel;
	}

	/**
	 * Create the scaling panel.
	 */
	private JPanel createBackgroundPanel ()
	{
		// Create the background panel and set up a grid bag layout.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx  = 0;
		gbc.gridy  = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor  = GridBagConstraints.WEST;
		enableScalingCheck = new JCheckBox(enableScalingLabel);
		enableScalingCheck.addActionListener(this);
		panel.add(enableScalingCheck, gbc);
		
		gbc.gridy++;
		gbc.insets.left = ThemeMetrics.getInstance().getCheckBoxWidthValue();
		percentRadio = new JRadioButton(percentRadioLabel);
		panel.add(percentRadio, gbc);
		
		gbc.gridy++;
		panel.add(createPercentPanel(), gbc);
		
		gbc.gridy++;
		panel.add(createSlidePanel(), gbc);
		
		// Add the trailing glue.
		gbc.gridy = 0;
		gbc.gridx++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(Box.createGlue(), gbc);
		
		// The radio buttons are bound to the same logic value.
		ButtonGroup group = new ButtonGroup();
		group.add(percentRadio);
		group.add(fitWidthRadio);
		group.add(slideRadio);
		
		panel.setBorder(ComponentFactory.createTitledBorder(backgroundBorderTitle));		
		return panel;
	}
	
	/**
	 * Create the percent panel.
	 */
	private JPanel createPercentPanel ()
	{		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		fitWidthRadio = new JRadioButton(fitWidthRadioLabel);
		panel.add(fitWidthRadio, gbc);
		
		gbc.gridx++;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		fitWidthSpinner = ComponentFactory.createSpinner();
		fitWidthSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
		panel.add(fitWidthSpinner, gbc);
		
		gbc.gridx++;
		fitWidthNote = new JLabel("");
		panel.add(fitWidthNote, gbc);
		
		return panel;
	}

	/**
	 * Create the slide number panel.
	 */
	private JPanel createSlidePanel ()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		slideRadio = new JRadioButton(slideRadioLabel);
		panel.add(slideRadio, gbc);
		
		gbc.gridx++;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		gbc.ipadx = 4;
		slideSpinner = ComponentFactory.createSpinner();
		slideSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
		panel.add(slideSpinner, gbc);
		
		return panel;
	}
	
	/**
	 * Create an image section.
	 * 
	 * @param columns number of columns for the text
	 */
	private JPanel createFilePanel (int columns)
	{
		JPanel panel   = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Add the description.
		gbc.gridx  = 0;
		gbc.gridy  = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill   = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(fileSectionTitle, columns), gbc);
		
		// Background image.
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.anchor  = GridBagConstraints.WEST;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSmallSeparatorSize().height, 0, 0, 0);
		panel.add(new JLabel(fileLabel), gbc);
		
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		backgroundImageField = new JTextField();
		backgroundImageField.setEnabled(false);
		backgroundImageField.setEditable(false);
		backgroundImageField.setOpaque(false);
		panel.add(backgroundImageField, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		browseButton = new ToolbarButton(browseIcon);
		browseButton.setToolTipText(browseTooltip);
		browseButton.addActionListener(this);
		panel.add(browseButton, gbc);
		
		gbc.gridx++;
		clearButton = new ToolbarButton(clearIcon);
		clearButton.setToolTipText(clearTooltip);
		clearButton.addActionListener(this);
		panel.add(clearButton, gbc);

		// Second image.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.insets = new Insets(layoutMetrics.getIconSize().height, 0, 0, 0);
		panel.add(new JLabel(secondFileLabel), gbc);
		
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		secondImageField = new JTextField();
		secondImageField.setEnabled(false);
		secondImageField.setEditable(false);
		secondImageField.setOpaque(false);
		panel.add(secondImageField, gbc);

		gbc.gridx++;
		gbc.weightx = 0.0;
		browseSecondButton = new ToolbarButton(browseIcon);
		browseSecondButton.setToolTipText(browseTooltip);
		browseSecondButton.addActionListener(this);
		panel.add(browseSecondButton, gbc);
		
		gbc.gridx++;
		clearSecondButton = new ToolbarButton(clearIcon);
		clearSecondButton.setToolTipText(clearTooltip);
		clearSecondButton.addActionListener(this);
		panel.add(clearSecondButton, gbc);
	
		panel.setBorder(ComponentFactory.createTitledBorder(fileBorderTitle));
		
		return panel;
	}
	
	/**
	 * Update the limits of the spinners from the current document.
	 * 
	 * @param element element being edited
	 */
	@Override
	public void setDocument (Document2 element)
	{
		DocumentManager manager = DocumentManager.getInstance();
		Document2 doc = (Document2) manager.getDocument();
		
		// Update the maximum slide number.
		int pages = doc.getItems3().getChildCount();
		if (pages <= 0) {
			pages = 1;
		}
		SpinnerNumberModel model = new SpinnerNumberModel(1, 1, pages, 1);
		slideSpinner.setModel(model);
		
		// Get the current document's frame size and save it.
		aspectRatio = (double) doc.getFrameWidth() / (double) doc.getFrameHeight();
		originalSize = new Dimension(doc.getFrameWidth(), doc.getFrameHeight());
		
		// Determine the max size for the document, in order to keep the aspect ratio of the document.
		
		// We want the maximum width to be 2000.
		// If the aspect ratio >= 1.0, that can be achieved by using the default value of 2000.
		// Otherwise, the width has to be scaled according to the aspect ratio.
		int maxWidth = aspectRatio >= 1.0 ? 2000 : (int) Math.round(2000.0 * aspectRatio);
		
		// We want the maximum height to be 2000.
		// If the aspect ratio < 1.0, that can be achieved by using the default value of 2000.
		// Otherwise, the height has to be scaled according to the aspect ratio.
		int maxHeight = aspectRatio < 1.0 ? 2000 : (int) Math.round(2000.0 / aspectRatio);

		// Update the spinners.
		SpinnerNumberModel mw = (SpinnerNumberModel) widthSpinner.getModel();
		mw.setMaximum(maxWidth);
		
		SpinnerNumberModel mh = (SpinnerNumberModel) heightSpinner.getModel();
		mh.setMaximum(maxHeight);
	}
	
	/**
	 * Load all UI controls with settings from the specified element.
	 * 
	 * @param element element to load from
	 */
	@Override
	public void load (Document2 element)
	{		
		TransitionSettings settings = element.getTransitionSettings();
		widthSpinner.setValue(new Integer(settings.getWidth()));
		heightSpinner.setValue(new Integer(settings.getHeight()));
		keepAspectCheck.setSelected(settings.isKeepAspectRatio());
		updateSizeFields();
		updateSizeTitle();
		
		topLeftOptionCheck.setSelected(settings.isTopLeftOption());
		middleLeftOptionCheck.setSelected(settings.isMiddleLeftOption());
		topRightOptionCheck.setSelected(settings.isTopRightOption());
		middleRightOptionCheck.setSelected(settings.isMiddleRightOption());
		bottomLeftOptionCheck.setSelected(settings.isBottomLeftOption());
		bottomRightOptionCheck.setSelected(settings.isBottomRightOption());
			
		if (settings.getMode() == ResizeMode.NONE) {
			enableScalingCheck.setSelected(false);
			percentRadio.setSelected(true);
		}
		else {
			enableScalingCheck.setSelected(true);
			percentRadio.setSelected  (settings.getMode() == ResizeMode.ALL);
			fitWidthRadio.setSelected(settings.getMode() == ResizeMode.PERCENTAGE);
			slideRadio.setSelected  (settings.getMode() == ResizeMode.SLIDE);
		}
		updateSlideFields();
		
		int percent = Math.max(Math.min(settings.getScalePercent(), 100), 0);
		fitWidthSpinner.setValue(new Integer(percent));
		
		int max = (Integer) ((SpinnerNumberModel) slideSpinner.getModel()).getMaximum();
		int slide = Math.max(1, Math.min(settings.getSlideNumber(), max));
		slideSpinner.setValue(new Integer(slide));
		
		// Load the image.
		backgroundImageChanged = false;
		backgroundImage        = settings.getBackgroundImage();
		if (this.backgroundImage != null) {
			this.backgroundImageField.setText(backgroundImage.getFileName());
		}
		else {
			this.backgroundImageField.setText("");
		}
		
		secondImageChanged = false;
		secondImage        = settings.getSecondImage();
		if (this.secondImage != null) {
			this.secondImageField.setText(secondImage.getFileName());
		}
		else {
			this.secondImageField.setText("");			
		}
	}
	
	/**
	 * Save all UI controls to settings in the specified element.
	 * 
	 * @param element element to save to
	 */
	@Override
	public void update (Document2 element)
	{
		Document2 current = element;
		TransitionSettings settings = current.getTransitionSettings();
		settings.setWidth    ((Integer) widthSpinner.getValue());
		settings.setHeight    ((Integer) heightSpinner.getValue());
		settings.setKeepAspectRatio(keepAspectCheck.isSelected());
		if (settings.isKeepAspectRatio()) {
			settings.setWidth (current.getFrameWidth());
			settings.setHeight (current.getFrameHeight());
		}
		settings.setTopLeftOption   (topLeftOptionCheck.isSelected());
		settings.setMiddleLeftOption   (middleLeftOptionCheck.isSelected());
		settings.setTopRightOption(topRightOptionCheck.isSelected());
		settings.setMiddleRightOption(middleRightOptionCheck.isSelected());
		settings.setBottomLeftOption(bottomLeftOptionCheck.isSelected());
		settings.setBottomRightOption (bottomRightOptionCheck.isSelected());

		if (enableScalingCheck.isSelected()) {
			if (percentRadio.isSelected()) {
				settings.setMode(ResizeMode.ALL);
			}
			else if (fitWidthRadio.isSelected()) {
				settings.setMode(ResizeMode.PERCENTAGE);
			}
			else if (slideRadio.isSelected()) {
				settings.setMode(ResizeMode.SLIDE);
			}
		}
		else {
			settings.setScaleMode (ResizeMode.NONE);
		}
		settings.setScalePercent ((Integer) this.fitWidthSpinner.getValue());
		settings.setSlideNumber       ((Integer) this.slideSpinner.getValue());
		
		// Save the image.
		if (this.backgroundImageChanged) {
			if (this.backgroundImage == null) {
				settings.setBackgroundImage     ((SwfDocument) null);
			}
			else {
				this.backgroundImage = (SwfDocument) current.importResource(backgroundImage);
				settings.setBackgroundImage (backgroundImage);
			}
			backgroundImageChanged = false;
		}
		
		if (this.secondImageChanged) {
			if (this.secondImage == null) {
				settings.setSecondImage((SwfDocument) null);
			}
			else {
				this.secondImage = (SwfDocument) current.importResource(secondImage);
				settings.setSecondImage (this.secondImage);
			}
			this.secondImageChanged = false;
		}
	}
	
	/**
	 * Accepts the settings of the specified document; this panel has nothing to validate.
	 * @param config the document being edited.
	 */
	@Override
	public boolean isValid (Document2 config)
	{
		return true;
	}
	
	/**
	 * Does nothing for this panel.
	 * @param doc the document being edited.
	 */
	@Override
	public void finish (Document2 doc) 
	{
		
	}
	
	/**
	 * Process UI events.
	 * @param event fired event object
	 */
	@Override
	public void actionPerformed (ActionEvent event)
	{
		Object source = event.getSource();

		if (source == enableScalingCheck) {
			updateSlideFields();
		}
		if (source == browseButton) {
			this.browseImage();
		}
		if (source == clearButton) {
			this.clearImage();
		}
		if (source == browseSecondButton) {
			this.browseSecondImage();
		}
		if (source == clearSecondButton) {
			this.clearSecondImage();
		}
		if (source == keepAspectCheck) {
			updateSizeFields();
		}
	}
	
	/**
	 * Update the fields in the size panel.
	 */
	protected void updateSizeFields ()
	{
		widthSpinner.setEnabled(!keepAspectCheck.isSelected());
		heightSpinner.setEnabled(!keepAspectCheck.isSelected());
		if (keepAspectCheck.isSelected()) {
			widthSpinner.setValue(new Integer(originalSize.width));
			heightSpinner.setValue(new Integer(originalSize.height));
		}
	}
	
	/**
	 * Update the title of the size fields.
	 */
	protected void updateSizeTitle ()
	{
		double  factor = (double) ((Integer) widthSpinner.getValue()).intValue() / (double) originalSize.width;
		String  title  = QResourceManager.getInstance().getFormattedString(ImageOptionsPanel.scaleTitleFormat, percentFormat.format(factor));
		sizeBorder.setTitle(title);
		sizePanel.invalidate();
		sizePanel.repaint();
	}
	
	/**
	 * Enable and disable the controls in the scaling panel.
	 */
	protected void updateSlideFields ()
	{
		percentRadio.setEnabled(enableScalingCheck.isSelected());
		fitWidthRadio.setEnabled(enableScalingCheck.isSelected());
		fitWidthSpinner.setEnabled(enableScalingCheck.isSelected());
		slideRadio.setEnabled  (enableScalingCheck.isSelected());
		slideSpinner.setEnabled(enableScalingCheck.isSelected());
		fitWidthNote.setEnabled(enableScalingCheck.isSelected());
	}
	
	/**
	 * Browse for a new file.
	 */
	protected void browseImage ()
	{
		// Prompt for a filename.
		TemplateFileChooser chooser = new TemplateFileChooser(ImageOptionsPanel.openDialogTitle);
		AppConfig appState = AppConfig.getInstance();
		if (chooser.showOpenDialog(appState.getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		// Check if the specified file exists.
		File file = chooser.getSelectedFile();
		if ((file != null) && (file.exists() == true) && (file.isDirectory() == false)) {
			// Check the image size.
			if (this.isImageSizeAllowed(file) == false) {
				return;
			}
			// Save the image.
			backgroundImageChanged = true;
			backgroundImage        = new SwfDocument();
			try {
				backgroundImage.writeFile(null, file);
			}
			catch (Exception e) {
				LOG.error(e);
			}
			backgroundImageField.setText(backgroundImage.getFileName());
		}
	}
	
	/**
	 * Clear the current image.
	 */
	protected void clearImage ()
	{
		this.backgroundImage = null;
		this.backgroundImageField.setText("");
		this.backgroundImageChanged = true;
	}
	
	/**
	 * Browse for a new file.
	 */
	protected void browseSecondImage ()
	{
		// Prompt for a filename.
		TemplateFileChooser chooser = new TemplateFileChooser(ImageOptionsPanel.openDialogTitle);
		AppConfig appState = AppConfig.getInstance();
		if (chooser.showOpenDialog(appState.getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		// Check if the specified file exists.
		File file = chooser.getSelectedFile();
		if ((file != null) && (file.exists() == true) && (file.isDirectory() == false)) {
			// Check the image size.
			if (this.isImageSizeAllowed(file) == false) {
				return;
			}
			// Save the image.
			secondImageChanged = true;
			secondImage        = new SwfDocument();
			try {
				secondImage.writeFile(null, file);
			}
			catch (Exception e) {
				LOG.error(e);
			}
			secondImageField.setText(secondImage.getFileName());
		}
	}


	/**
	 * Clear the current image.
	 */
	protected void clearSecondImage ()
	{
		this.secondImageField.setText("");
		this.secondImage = null;
		this.secondImageChanged = true;
	}
	
	/**
	 * Check if the selected image is too large.
	 * 
	 * @param file image file to check
	 * @return true if the size is fine, false otherwise
	 */
	protected boolean isImageSizeAllowed (File file)
	{
		Document2 current = (Document2) DocumentManager.getInstance().getDocument();
		try {
			Dimension size = FlashUtils.readDimension(file);
			LOG.info(file.getName() + messages[1] + size.width + messages[2] + size.getHeight());
			if ((size.width > current.getFrameWidth()) || (size.height > current.getFrameHeight())) {
				Dialogs.showError(ImageOptionsPanel.sizeTooLargeMessage, this.getParent());
				return false;
			}
		}
		catch (Exception e) {
			LOG.error(messages[0] + e);
			Dialogs.showError(ImageOptionsPanel.loadErrorMessage + "\n" + e.getLocalizedMessage(), this.getParent());
			return false;
		}
		return true;
	}

	static boolean isSuppressEvents(ImageOptionsPanel imageOptionsPanel) {
		return imageOptionsPanel.suppressEvents;
	}

	static boolean setSuppressEvents(ImageOptionsPanel imageOptionsPanel, boolean bool) {
		return imageOptionsPanel.suppressEvents = bool;
	}

	static JSpinner getWidthSpinner(ImageOptionsPanel imageOptionsPanel) {
		return imageOptionsPanel.widthSpinner;
	}

	static JSpinner getHeightSpinner(ImageOptionsPanel imageOptionsPanel) {
		return imageOptionsPanel.heightSpinner;
	}

	static double getAspectRatio (ImageOptionsPanel imageOptionsPanel) {
		return imageOptionsPanel.aspectRatio;
	}

	/**
	 * Convert a masked text to characters, flipping the first character of texts shorter than two characters.
	 */
	private static char[] unmask (String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	/**
	 * Decode masked characters with a repeating five-value XOR key.
	 */
	private static String decode (char[] chars)
	{
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 100;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
