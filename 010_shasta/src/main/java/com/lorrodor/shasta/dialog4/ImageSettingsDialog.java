/*
 * Swing dialog that edits a movie item on a diagram, taking its content either from a local file
 * or from a URL and showing a short description of the controller type read from that content.
 * loadSettings copies the item's mode, source, loop flag, offsets and display flags into the
 * widgets, and saveSettings writes them back, storing file content as a new asset in the item's
 * document. The browse actions read the chosen bytes, parse them with SwfInfoReader, and refresh
 * the preview, type options and flag checkboxes from the parsed options. accept runs validateInput
 * first, which may fetch a URL and offer to shrink a size that reaches the first stage's width or
 * height. loadSettings must run before either browse action when the dialog is not read-only,
 * because both read the parent item it stores.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.filechooser.RecentFileChooser;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.FlaggedLinkRule;
import com.lorrodor.shasta.rules.LinkRule;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ResetRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.TimeShiftPanel;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.rules.ZeroRule;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.util.DisplayOptions;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.SwfInfoReader;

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
 * Subclass of PageSettingsDialog that adds source, options, info and preview panels and keeps the
 * loaded content, size and offsets in fields between the browse, validate and save steps.
 */
public class ImageSettingsDialog extends PageSettingsDialog {
	private static final Logger logger;

	private static final String newTitle;
	private static final String editTitle;
	private static final String sourceBorderTitle;
	private static final String urlLabel;
	private static final String fileLabel;
	private static final String optionsBorderTitle;
	private static final String optionLabel;
	private static final String browseTooltip;
	private static final String panelTitle;
	private static final String browseErrorMessage;
	private static final String loadErrorMessage;
	private static final String missingImageMessage;
	private static final String filePrompt;
	private static final String sizeFormat;
	private static final String pixelsFormat;
	private static final String mapFormat;
	private static final String layersFormat;
	private static final String fileChooserTitle;
	private static final String urlPrompt;
	private static final Icon browseFileIcon;
	private static final Icon browseUrlIcon;

	/**
	 * Fixed width handed to createFixedWidthPane when the preview pane is built in
	 * createHeaderPanel.
	 */
	private static final int previewWidth = 350;

	/**
	 * When true, the constructor uses editTitle, disables OK and hides Help, and getPanels leaves
	 * out the text and size panels.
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
	 * Item passed to the last loadSettings call; the browse actions read its constraint to decide
	 * whether the preview may be shown.
	 */
	private MovieItem parentSettings;
	/**
	 * Bytes from the last successful browse; null means no new content has been read since the
	 * last load or the last browse attempt.
	 */
	private byte[] imageData;
	private Dimension imageSize;
	private DisplayOptions imageInfo;
	/**
	 * Start and end values taken from the item in loadSettings; a file browse resets both to 0,
	 * and they feed setTypeOptions and applySettings.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Value shown as the delay in formatInfo, returned by getSelectedHeight for LinkRule types,
	 * and saved as the item's length.
	 */
	private int imageType;
	private HtmlTextPane previewPanel;
	private JTextField widthField;
	private JTextField heightField;
	private JTextField scaleField;
	private JCheckBox leftBox;
	private JCheckBox topBox;
	private JCheckBox rightBox;
	private JCheckBox bottomBox;
	private JCheckBox mirrorBox;
	private JCheckBox invertBox;

	/**
	 * Builds every panel through layoutComponents before pack, so all widget fields are set by the
	 * time the constructor returns.
	 */
	public ImageSettingsDialog(final Frame aFrame, boolean readOnly) {
		super(aFrame, readOnly ? editTitle : newTitle, true, false);
		this.readOnly = readOnly;
		layoutComponents();
		if (this.readOnly) {
			getOkButton().setEnabled(false);
			getHelpButton().setVisible(false);
		}
		pack();
		centerDialog();
	}

	public Dimension getImageSize() {
	    return imageSize;
	}
	
	/**
	 * Returns 1 for URL and 0 for file, the same codes loadSettings and saveSettings use with the
	 * item's mode.
	 */
	public int getSourceType() {
		if (urlRadio.isSelected()) {
			return 1;
		}
		return 0;
	}

	public String getUrl() {
		return urlField.getText().trim();
	}

	public String getFilePath() {
		return fileField.getText().trim();
	}

	public byte[] getImageData() {
		return imageData;
	}

	public boolean isOptionSelected() {
		return optionCheckBox.isSelected();
	}

	/**
	 * Offsets are read from the node before super.loadSettings runs; imageData and imageSize are
	 * cleared, so saveSettings changes the source only after a new browse or URL fetch.
	 */
	@Override
	public void loadSettings(Node settings) {
		offsetX = settings.getStart();
		offsetY = settings.getEnd();
		super.loadSettings(settings);
		MovieItem imageSettings = (MovieItem) settings;
		parentSettings = imageSettings;
		imageData = null;
		imageSize = null;
		nameField.setText(imageSettings.getName());
		urlRadio.setSelected(imageSettings.getMode() == 1);
		fileRadio.setSelected(imageSettings.getMode() == 0);
		optionCheckBox.setSelected(imageSettings.isLoop());
		imageType = 0;
		if (imageSettings.getMode() == 1) {
			urlField.setText(imageSettings.getSource());
		}
		// imageType starts as the item's end value and is replaced by the movie's version3 only
		// when createTool returns a type.
		imageType = imageSettings.getEnd();
		LinkType linkType = imageSettings.createTool();
		if (linkType != null) {
			imageType = imageSettings.getMovie().getVersion3();
			previewPanel.setText(formatInfo(linkType, imageType));
		}
		// The preview is hidden when there is no tool type or when the constraint is a
		// ZeroPositionRule.
		previewPanel.setVisible(linkType != null && (!(imageSettings.getConstraint() instanceof ZeroPositionRule)));
		// The static type here is MovieItem, so this call resolves to the private overload below
		// rather than calling this method again.
		loadSettings(imageSettings);
		validate();
		pack();
		pack();
	}

	/**
	 * Copies the movie asset's level, size and six flags into a DisplayOptions so fillFields can
	 * share one path with the browse actions; nothing is done when the item has no movie.
	 */
	private void loadSettings(MovieItem aData) {
		SwfAsset asset = aData.getMovie();
		if (asset != null) {
			DisplayOptions displayInfo = new DisplayOptions();
			displayInfo.setLevel(asset.getVersion3());
			displayInfo.setSize(asset.getSize());
			displayInfo.setEditable(asset.isFlagThree());
			displayInfo.setFocusable(asset.isFlagFour());
			displayInfo.setSelected(asset.isFlagTwo());
			displayInfo.setOpaque(asset.isFlagFive());
			displayInfo.setVisible(asset.isFlagOne());
			displayInfo.setResizable(asset.isFlagSix());
			fillFields(displayInfo);
		}
	}

	/**
	 * Each widget is null-checked because the info panel that creates the checkboxes is built only
	 * when the application's system flag is set. Mapping: visible to leftBox, selected to topBox,
	 * editable to rightBox, focusable to bottomBox, opaque to mirrorBox, resizable to invertBox.
	 */
	private void fillFields(DisplayOptions displayInfo) {
		if (widthField != null && heightField != null) {
			Dimension imageSize = displayInfo.getSize();
			widthField.setText(String.valueOf(imageSize.width));
			heightField.setText(String.valueOf(imageSize.height));
		}
		if (scaleField != null) {
			scaleField.setText(String.valueOf(displayInfo.getLevel()));
		}
		if (leftBox != null) {
			leftBox.setSelected(displayInfo.isVisible());
		}
		if (topBox != null) {
			topBox.setSelected(displayInfo.isSelected());
		}
		if (rightBox != null) {
			rightBox.setSelected(displayInfo.isEditable());
		}
		if (bottomBox != null) {
			bottomBox.setSelected(displayInfo.isFocusable());
		}
		if (mirrorBox != null) {
			mirrorBox.setSelected(displayInfo.isOpaque());
		}
		if (invertBox != null) {
			invertBox.setSelected(displayInfo.isResizable());
		}
	}

	/**
	 * The source is changed only when the chosen radio has fresh data: URL mode needs imageSize,
	 * file mode needs imageData. Otherwise only the loop flag and the base-class settings are
	 * written.
	 */
	@Override
	public void saveSettings(Node aData) {
		MovieItem imageSettings = (MovieItem) aData;
		if (urlRadio.isSelected() && imageSize != null) {
			imageSettings.setMode(1);
			String imageUrl = urlField.getText().trim();
			imageSettings.setSource(imageUrl);
			imageSettings.setSize(imageSize);
		} else if (fileRadio.isSelected() && imageData != null) {
			imageSettings.setMode(0);
			String fileName = fileField.getText().trim();
			SwfAsset swfStore = new SwfAsset(imageData, imageSize);
			swfStore.setName(fileName);
			// The item stored on the movie item is the one returned by addItem, not the asset
			// built on the line above.
			SwfAsset newStore = (SwfAsset) imageSettings.getDocument().addItem(swfStore);
			imageSettings.setSize(imageSize);
			imageSettings.setMovie(newStore);
		}
		imageSettings.setLoop(optionCheckBox.isSelected());
		super.saveSettings(aData);
		// Runs after super.saveSettings, so for a LinkRule constraint this length is the last
		// value written here.
		if (imageSettings.getConstraint() instanceof LinkRule) {
			imageSettings.setLength(imageType);
		}
	}

	/**
	 * Two rows of radio, read-only text field and browse button; the field column alone takes
	 * spare width. The shared constraints object carries its settings forward, so each row resets
	 * insets, weight and fill before its radio.
	 */
	private JPanel createSourcePanel() {
		GridBagConstraints c;

		JPanel sourcePanel = new JPanel(new GridBagLayout());
		sourcePanel.setBorder(ComponentFactory.createTitledBorder(sourceBorderTitle));

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		fileRadio = new JRadioButton(fileLabel);
		// File is preselected; the ButtonGroup at the end keeps only one source selected.
		fileRadio.setSelected(true);
		sourcePanel.add(fileRadio, c);

		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = (int) ThemeMetrics.getInstance().getVerticalGap();
		fileField = new JTextField(22);
		// Not editable by hand: the text is set only by loadSettings and the browse actions.
		fileField.setEditable(false);
		sourcePanel.add(fileField, c);

		c.gridx++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		fileBrowseButton = new ToolbarButton(browseFileIcon);
		fileBrowseButton.addActionListener(this);
		fileBrowseButton.setToolTipText(browseTooltip);
		sourcePanel.add(fileBrowseButton, c);

		c.gridx = 0;
		c.gridy++;
		c.insets.left = 0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		urlRadio = new JRadioButton(urlLabel);
		sourcePanel.add(urlRadio, c);

		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = (int) ThemeMetrics.getInstance().getVerticalGap();
		urlField = new JTextField(22);
		urlField.setEditable(false);
		sourcePanel.add(urlField, c);

		c.gridx++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		urlBrowseButton = new ToolbarButton(browseUrlIcon);
		urlBrowseButton.addActionListener(this);
		urlBrowseButton.setToolTipText(browseTooltip);
		sourcePanel.add(urlBrowseButton, c);

		ButtonGroup sourceGroup = new ButtonGroup();
		sourceGroup.add(urlRadio);
		sourceGroup.add(fileRadio);

		return sourcePanel;
	}

	private JPanel createOptionsPanel() {
		GridBagConstraints c;

		JPanel optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		optionCheckBox = new JCheckBox(optionLabel);
		optionsPanel.add(optionCheckBox, c);

		return optionsPanel;
	}

	/**
	 * Lays the six display-flag checkboxes out in three rows of two, with the second box in each
	 * row taking the rest of the width, and a centred button in a last row that refreshes the
	 * preview through RefreshPreviewListener. The row counter is incremented before the first row,
	 * so the checkboxes start at row 1.
	 */
	@Override
	protected JPanel createInfoPanel() {
		GridBagConstraints postConstraints = null;

		JPanel infoPanelPost = new JPanel(new GridBagLayout());
		infoPanelPost.setBorder(ComponentFactory.createTitledBorder(labels[4]));
		postConstraints = new GridBagConstraints();
		postConstraints.anchor = GridBagConstraints.LINE_START;
		postConstraints.gridx = 0;
		postConstraints.gridy = 0;
		postConstraints.gridx = 0;
		postConstraints.gridy++;
		postConstraints.weightx = 0.0;
		postConstraints.fill = GridBagConstraints.NONE;
		postConstraints.insets.left = 0;
		postConstraints.insets.top = (int) ThemeMetrics.getInstance().getVerticalGap();
		leftBox = new JCheckBox(labels[6]);
		infoPanelPost.add(leftBox, postConstraints);
		postConstraints.gridx = 2;
		postConstraints.weightx = 1.0;
		postConstraints.gridwidth = GridBagConstraints.REMAINDER;
		postConstraints.fill = GridBagConstraints.HORIZONTAL;
		postConstraints.insets.left = (int) ThemeMetrics.getInstance().getTitleGap();
		rightBox = new JCheckBox(labels[3]);
		infoPanelPost.add(rightBox, postConstraints);
		postConstraints.gridx = 0;
		postConstraints.gridy++;
		postConstraints.gridwidth = 2;
		postConstraints.weightx = 0.0;
		postConstraints.fill = GridBagConstraints.NONE;
		postConstraints.insets.left = 0;
		postConstraints.insets.top = (int) ThemeMetrics.getInstance().getVerticalGap();
		topBox = new JCheckBox(labels[9]);
		infoPanelPost.add(topBox, postConstraints);
		postConstraints.gridx = 2;
		postConstraints.weightx = 1.0;
		postConstraints.gridwidth = GridBagConstraints.REMAINDER;
		postConstraints.fill = GridBagConstraints.HORIZONTAL;
		postConstraints.insets.left = (int) ThemeMetrics.getInstance().getTitleGap();
		bottomBox = new JCheckBox(labels[8]);
		infoPanelPost.add(bottomBox, postConstraints);
		postConstraints.gridx = 0;
		postConstraints.gridy++;
		postConstraints.gridwidth = 2;
		postConstraints.weightx = 0.0;
		postConstraints.fill = GridBagConstraints.NONE;
		postConstraints.insets.left = 0;
		postConstraints.insets.top = (int) ThemeMetrics.getInstance().getVerticalGap();
		mirrorBox = new JCheckBox(labels[10]);
		infoPanelPost.add(mirrorBox, postConstraints);
		postConstraints.gridx = 2;
		postConstraints.weightx = 1.0;
		postConstraints.gridwidth = GridBagConstraints.REMAINDER;
		postConstraints.fill = GridBagConstraints.HORIZONTAL;
		postConstraints.insets.left = (int) ThemeMetrics.getInstance().getTitleGap();
		invertBox = new JCheckBox(labels[7]);
		infoPanelPost.add(invertBox, postConstraints);
		postConstraints.gridx = 0;
		postConstraints.gridy++;
		postConstraints.anchor = GridBagConstraints.CENTER;
		postConstraints.fill = GridBagConstraints.NONE;
		postConstraints.insets.left = 0;
		postConstraints.insets.top = (int) ThemeMetrics.getInstance().getVerticalGap();
		JButton refreshButton = new JButton(labels[5]);
		refreshButton.addActionListener(new RefreshPreviewListener(this));
		infoPanelPost.add(refreshButton, postConstraints);

		return infoPanelPost;
	}

	/**
	 * Builds a DisplayOptions from the checkboxes only (no size or level), lets SwfInfoReader pick
	 * a controller type from it, and rebuilds the preview text and type options with the current
	 * imageType and offsets. Type options are always allowed here, unlike the browse actions.
	 */
	private void updatePreview() {
		DisplayOptions info = new DisplayOptions();
		info.setEditable(rightBox.isSelected());
		info.setFocusable(bottomBox.isSelected());
		info.setSelected(topBox.isSelected());
		info.setVisible(leftBox.isSelected());
		info.setOpaque(mirrorBox.isSelected());
		info.setResizable(invertBox.isSelected());
		int linkType = imageType;
		LinkType selectedType = SwfInfoReader.selectController(info);
		previewPanel.setText(formatInfo(selectedType, linkType));
		List<LinkType> effects = createEffects(info);
		setTypeOptions(effects, selectedType, offsetX, offsetY, true);
		validate();
		pack();
		pack();
	}

	/**
	 * The first four types are always offered; ResetRule is added only for focusable options.
	 * Example: with bottomBox unchecked the list holds four entries, with it checked five.
	 */
	protected List<LinkType> createEffects(DisplayOptions info) {
		LinkedList<LinkType> effects = new LinkedList<LinkType>();
		effects.add(new NoopRule());
		effects.add(new FlaggedLinkRule());
		effects.add(new ShiftLengthAction());
		effects.add(new ZeroRule());
		if (info.isFocusable()) {
			effects.add(new ResetRule());
		}
		return effects;
	}

	@Override
	protected JPanel createHeaderPanel() {
		GridBagConstraints c;

		JPanel headerPanel = new JPanel(new GridBagLayout());

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		previewPanel = ComponentFactory.createFixedWidthPane("", previewWidth, true);
		headerPanel.add(previewPanel, c);

		return headerPanel;
	}

	/**
	 * A delay of -1 gives an empty string in place of the formatted seconds. The instanceof checks
	 * run in order, so a type matching an earlier branch never reaches a later one, and a type
	 * matching none yields null. sizeFormat and pixelsFormat receive the delay and a name,
	 * mapFormat and layersFormat receive only a name.
	 */
	protected String formatInfo(LinkType type, int delaySeconds) {
		String delay = "";
		if (delaySeconds != -1) {
			delay = DisplayFormat.formatSecondsOneDecimal(delaySeconds);
		}
		if (type instanceof LinkRule) {
			return MessageFormat.format(sizeFormat, delay, FlaggedLinkRule.KIND_NAME);
		} else if (type instanceof ShiftLengthAction) {
			return MessageFormat.format(pixelsFormat, delay, ShiftLengthAction.description);
		} else if (type instanceof ZeroRule) {
			return MessageFormat.format(mapFormat, ZeroRule.DISPLAY_NAME);
		} else if (type instanceof ResetRule) {
			return MessageFormat.format(layersFormat, ResetRule.DISPLAY_NAME);
		} else {
			return null;
		}
	}

	@Override
	public void accept() {
		if (validateInput()) {
			super.accept();
		}
	}

	/**
	 * In URL mode without content, fetches and parses the URL to set imageInfo, imageSize and
	 * imageType; any exception shows loadErrorMessage and stops acceptance. The stream is closed
	 * in the finally block whether or not the read succeeds.
	 */
	private boolean validateInput() {
		if (urlRadio.isSelected()) {
			String imageUrl = urlField.getText().trim();
			if (!readOnly && imageData == null) {
				InputStream ins = null;
				try {
					URL url = new URL(imageUrl);
					ins = url.openStream();
					byte[] imageData = StreamUtils.readAllBytes(ins);
					imageInfo = SwfInfoReader.readMovieInfo(imageData);
					imageSize = imageInfo.getSize();
					imageType = imageInfo.getLevel();
				} catch (Exception ex) {
					DialogUtils.showNotice(loadErrorMessage, this);
					return false;
				} finally {
					StreamUtils.closeQuietly(ins);
				}
			}
			if (readOnly && imageData == null) {
				DialogUtils.showNotice(loadErrorMessage, this);
				return false;
			}
		} else if (readOnly && imageData == null) {
			DialogUtils.showNotice(missingImageMessage, this);
			return false;
		}

		// Example: with a stage of 800x600, an image of 800x400 counts as too big because its
		// width equals the stage width. Answering yes replaces the size with 400x300, half of each
		// stage dimension, without keeping the image's aspect ratio; answering no keeps the size,
		// and both answers accept.
		Dimension stageSize = SelectionResolver.getFirstDc().getSize();
		boolean tooBig = (imageSize != null && ((int) imageSize.getWidth() >= stageSize.width || (int) imageSize
				.getHeight() >= stageSize.height));
		if (tooBig) {
			int answer = JOptionPane.showConfirmDialog(this, QResourceManager.getInstance().getString(labels[1]),
					QResourceManager.getInstance().getString(labels[0]), JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				int maxWidth = stageSize.width / 2;
				int maxHeight = stageSize.height / 2;
				imageSize = new Dimension(maxWidth, maxHeight);
			}
		}
		return true;
	}

	/**
	 * Cancelling the chooser returns before any state is touched. After approval, imageData and
	 * the file field are cleared first, so a failed read leaves no content from an earlier choice.
	 */
	private void browseFile() {
		RecentFileChooser fileChooser = new RecentFileChooser(fileChooserTitle);
		int retVal = fileChooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame());
		if (retVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		BufferedInputStream ins = null;
		imageData = null;
		fileField.setText("");
		try {
			File file = fileChooser.getSelectedFile();
			ins = new BufferedInputStream(new FileInputStream(file));
			// The bytes are read from the stream, while the options are parsed from the File
			// itself.
			byte[] imageData = StreamUtils.readAllBytes(ins);
			imageInfo = SwfInfoReader.readMovieInfo(file);
			imageSize = imageInfo.getSize();
			imageType = imageInfo.getLevel();
			fileField.setText(file.getName());
			urlField.setText("");
			fileRadio.setSelected(true);
			this.imageData = imageData;
			// A new file resets both offsets to 0; browseUrl keeps the loaded offsets.
			offsetX = 0;
			offsetY = 0;
			LinkType linkType = SwfInfoReader.selectController(imageInfo);
			// Short-circuits when read-only, so parentSettings is consulted only for editable
			// dialogs.
			boolean allowPre = readOnly || !(parentSettings.getConstraint() instanceof ZeroPositionRule);
			previewPanel.setText(formatInfo(linkType, imageType));
			previewPanel.setVisible(allowPre);
			setTypeOptions(createEffects(imageInfo), linkType, offsetX, offsetY, allowPre);
			sizePanel.setVisible(true);
			fillFields(imageInfo);
			// A successful load enables OK, which the constructor disables in read-only mode.
			getOkButton().setEnabled(true);
			validate();
			pack();
			pack();
		} catch (Exception ex) {
			logger.error(labels[2], ex);
			DialogUtils.showNotice(missingImageMessage, this);
		} finally {
			StreamUtils.closeQuietly(ins);
		}
	}

	/**
	 * Same flow as browseFile but with the URL from UrlInputDialog; returns when showModal reports
	 * cancel. Failures show loadErrorMessage without logging.
	 */
	private void browseUrl() {
		UrlInputDialog urlDialog = new UrlInputDialog(this, this);
		if (!urlDialog.showModal()) {
			return;
		}
		InputStream ins = null;
		imageData = null;
		urlField.setText("");
		try {
		    URL url = urlDialog.getUrl();
			ins = url.openStream();
			byte[] imageData = StreamUtils.readAllBytes(ins);
			imageInfo = SwfInfoReader.readMovieInfo(imageData);
			imageType = imageInfo.getLevel();
			imageSize = imageInfo.getSize();
			urlField.setText(url.toString());
			fileField.setText("");
			urlRadio.setSelected(true);
			this.imageData = imageData;
			LinkType linkType = SwfInfoReader.selectController(imageInfo);
			boolean allowPre = readOnly || !(parentSettings.getConstraint() instanceof ZeroPositionRule);
			previewPanel.setText(formatInfo(linkType, imageType));
			previewPanel.setVisible(allowPre);
			setTypeOptions(createEffects(imageInfo), linkType, offsetX, offsetY, allowPre);
			sizePanel.setVisible(true);
			fillFields(imageInfo);
			getOkButton().setEnabled(true);
			validate();
			pack();
			pack();
		} catch (Exception ex) {
			DialogUtils.showNotice(loadErrorMessage, this);
		} finally {
			StreamUtils.closeQuietly(ins);
		}
	}

	@Override
	protected void applySettings(TimeShiftPanel options) {
		options.setStartMillis(offsetX);
		options.setEndMillis(offsetY);
	}

	@Override
	public void actionPerformed(ActionEvent aEvent) {
		if (aEvent.getSource() == urlBrowseButton) {
			browseUrl();
		} else if (aEvent.getSource() == fileBrowseButton) {
			browseFile();
		}
		super.actionPerformed(aEvent);
	}

	@Override
	protected List<JPanel> getPanels() {
		List<JPanel> panels = new ArrayList<JPanel>();
		if (Application.getInstance().hasSystemFlag()) {
			JPanel infoPanel = createInfoPanel();
			panels.add(infoPanel);
		}
		if (!readOnly) {
			JPanel textPanel = createTextPanel();
			panels.add(textPanel);
		}
		JPanel sourcePanel = createSourcePanel();
		panels.add(sourcePanel);
		JPanel optionsPanel = createOptionsPanel();
		panels.add(optionsPanel);
		if (!readOnly) {
			panels.add(createSizePanel());
		}
		sizePanel = createTypePanel();
		sizePanel.setVisible(!readOnly);
		panels.add(sizePanel);
		return panels;
	}

	@Override
	protected String getSettingsTitle() {
		return panelTitle;
	}

	@Override
	public int getSelectedHeight() {
		if (getSelectedType() instanceof LinkRule) {
			return imageType;
		}
		return super.getSelectedHeight();
	}

    /**
     * Eleven resource keys or messages used by index: 0 and 1 for the confirm dialog title and
     * message, 2 for the log message, 3 and 6 to 10 for checkbox labels, 4 for the info border and
     * 5 for the refresh button.
     */
    private static final String[] labels;

    // Prepares an encoded string constant for decoding.
    private static char[] prepareChars(String s) {
        char[] ch = s.toCharArray();
        // Only a one-character input gets this extra XOR, so its single character is XORed with
        // 0x10 here and then with 0x2 in decryptString.
        if (ch.length == 1)
            ch[0] = (char) (ch[0] ^ 0x10);

        return ch;
    }
    
    // Decodes a string constant with a five-key XOR cycle.
    private static String decryptString(char[] ct) {
        // pt and ct are the same array, so decoding overwrites the input in place; prepareChars
        // supplies a fresh array, which keeps the caller's String intact.
        char[] pt = ct;
        int l = ct.length;
        for (int i = 0; i < l; ++i) {
            switch(i % 5){
            case 0: pt[i] = (char) (ct[i] ^ 0x2);
                break;
            case 1: pt[i] = (char) (ct[i] ^ 0x45);
                break;
            case 2: pt[i] = (char) (ct[i] ^ 0x2A);
                break;
            case 3: pt[i] = (char) (ct[i] ^ 0x72);
                break;
            default: pt[i] = (char) (ct[i] ^ 0x10);
            }
        }
        return new String(pt).intern();
    }
    
    /**
     * Fills the array in index order; it must run before anything reads labels.
     */
    private static void setLabels(String[] strs) {
        strs[0] = decryptString(prepareChars(""));
        strs[1] = decryptString(prepareChars(""));
        strs[2] = decryptString(prepareChars(""));
        strs[3] = decryptString(prepareChars(""));
        strs[4] = decryptString(prepareChars(""));
        strs[5] = decryptString(prepareChars(""));
        strs[6] = decryptString(prepareChars(""));
        strs[7] = decryptString(prepareChars(""));
        strs[8] = decryptString(prepareChars(""));
        strs[9] = decryptString(prepareChars(""));
        strs[10] = decryptString(prepareChars(""));
    }
    
    static {
        // Runs once at class load: labels are filled before the logger and the resource lookups,
        // and every title, message, format and icon is then resolved through QResourceManager and
        // kept in static final fields.
        labels = new String[11];
        setLabels(labels);
        logger = LogConfig.getLogger(decryptString(prepareChars("")));
        newTitle = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        editTitle = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        sourceBorderTitle = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        urlLabel = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        fileLabel = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        optionsBorderTitle = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        optionLabel = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        browseTooltip = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        panelTitle = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        browseErrorMessage = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        loadErrorMessage = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        missingImageMessage = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        filePrompt = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        sizeFormat = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        pixelsFormat = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        mapFormat = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        layersFormat = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        fileChooserTitle = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        urlPrompt = QResourceManager.getInstance().getString(decryptString(prepareChars("")));
        browseFileIcon = QResourceManager.getInstance().getImage(decryptString(prepareChars("")));
        browseUrlIcon = QResourceManager.getInstance().getImage(decryptString(prepareChars("")));
    }
	/**
	 * Package-private accessors giving other classes in this package the URL prompt, browse error
	 * and file prompt resources.
	 */
	static String getUrlPrompt() {
		return urlPrompt;
	}

	static String getBrowseErrorMessage() {
		return browseErrorMessage;
	}

	static String getFilePrompt() {
		return filePrompt;
	}

    /**
     * Package-level entry point to the private updatePreview, taking the dialog to refresh as its
     * argument.
     */
    static void refreshPreview(ImageSettingsDialog aDlg) {
        aDlg.updatePreview();
    }
}
