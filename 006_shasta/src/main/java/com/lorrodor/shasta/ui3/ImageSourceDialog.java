/*
 * Lets the user pick a file or URL as the source of an EmbeddedMovieElement, loads and measures
 * that source, and writes the choice back to the element. loadElement fills the controls from an
 * existing element. The browse buttons reach chooseFile or chooseUrl through actionPerformed; each
 * reads the bytes, gets size, duration and option flags from DimensionReader, and rebuilds the
 * behavior list and description. onOk runs validateSource before the superclass accepts, and
 * saveElement then copies the loaded source into the element. The imageBytes, imageSize,
 * durationMillis and two timing fields carry state between these steps.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.SwfResource;
import com.lorrodor.shasta.filechooser.ConfigFileChooser;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.ClearExtent;
import com.lorrodor.shasta.layout2.ClearPosition;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.ReferenceSync;
import com.lorrodor.shasta.layout2.ReferenceSyncStrict;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.layout2.TimingPanel;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.util.ActiveProject;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.DimensionReader;
import com.lorrodor.shasta.util.ImageOptions;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextFormat;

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

public class ImageSourceDialog extends SettingsDialog
{
	private static final Logger LOG = DebugLog.getLogger(xorToString(toXorChars("")));
	static {
		// Every string and icon is looked up once, at class initialization, and all dialog
		// instances share the results.
		QResourceManager rm = QResourceManager.getInstance();
		NEW_TITLE = rm.getString(xorToString(toXorChars("")));
		EDIT_TITLE = rm.getString(xorToString(toXorChars("")));
		SOURCE_TITLE = rm.getString(xorToString(toXorChars("")));
		URL_LABEL = rm.getString(xorToString(toXorChars("")));
		FILE_LABEL = rm.getString(xorToString(toXorChars("")));
		OPTIONS_TITLE = rm.getString(xorToString(toXorChars("")));
		STOP_ACTIONS_LABEL = rm.getString(xorToString(toXorChars("")));
		BROWSE_TOOLTIP = rm.getString(xorToString(toXorChars("")));
		TITLE = rm.getString(xorToString(toXorChars("")));
		LOAD_ERROR = rm.getString(xorToString(toXorChars("")));
		URL_ERROR = rm.getString(xorToString(toXorChars("")));
		NO_IMAGE_ERROR = rm.getString(xorToString(toXorChars("")));
		SAVE_ERROR = rm.getString(xorToString(toXorChars("")));
		PATTERN_REFERENCE_SYNC = rm.getString(xorToString(toXorChars("")));
		PATTERN_OFFSET_RULE = rm.getString(xorToString(toXorChars("")));
		PATTERN_CLEAR_EXTENT = rm.getString(xorToString(toXorChars("")));
		PATTERN_CLEAR_POSITION = rm.getString(xorToString(toXorChars("")));
		FILE_CHOOSER_TITLE = rm.getString(xorToString(toXorChars("")));
		SOURCE_ERROR = rm.getString(xorToString(toXorChars("")));
		FILE_ICON = rm.getImage(xorToString(toXorChars("")));
		URL_ICON = rm.getImage(xorToString(toXorChars("")));
	}
	
	/**
	 * Width passed to the HTML info pane built in createInfoPanel.
	 */
	private static final int LABEL_WIDTH = 350;
	
	/**
	 * Indexes 1 to 7 are used directly as text for the import-options panel and its controls.
	 * Indexes 8 and 9 are resource keys for the oversize prompt's message and title. Index 10 is
	 * the log message for a failed file load.
	 */
	private final static String[] LABELS =
	{
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
	};
	
	/**
	 * Fixed by the constructor; it decides which panels are built, whether OK starts disabled, and
	 * which validation branch applies.
	 */
	private boolean editing;
	private JRadioButton urlRadio;
	private JTextField urlField;
	private JButton urlButton;
	private JRadioButton fileRadio;
	private JTextField fileField;
	private JButton fileButton;
	private JCheckBox stopActionsBox;
	/**
	 * Set only by loadElement; chooseFile and chooseUrl read its behavior when not editing, so
	 * loadElement must run before a browse in that mode.
	 */
	private EmbeddedMovieElement movieElement;
	/**
	 * Null until a browse loads a source, and cleared again by loadElement and at the start of
	 * each browse; saveElement writes a file source only when it is non-null.
	 */
	private byte[] imageBytes;
	/**
	 * Pixel size of the loaded source; validateSource may replace it with half the slide size.
	 */
	private Dimension imageSize;
	private ImageOptions imageOptions;
	/**
	 * The first and second timing values that initTiming passes to the timing panel.
	 */
	private int firstMillis;
	private int secondMillis;
	/**
	 * Duration reported for the loaded source; getDurationMillis returns it while a ReferenceSync
	 * behavior is selected.
	 */
	private int durationMillis;
	private HtmlPane infoPane;
	
	private JTextField widthField;
	private JTextField heightField;
	private JTextField durationField;
	private JCheckBox option1Box;
	private JCheckBox option2Box;
	private JCheckBox option3Box;
	private JCheckBox option4Box;
	private JCheckBox option5Box;
	private JCheckBox option6Box;
	
	
	/*START OBFUSCATED CONSTANTS*/
	private static final String NEW_TITLE;
	private static final String EDIT_TITLE;
	private static final String SOURCE_TITLE;
	private static final String URL_LABEL;
	private static final String FILE_LABEL;
	private static final String OPTIONS_TITLE;
	private static final String STOP_ACTIONS_LABEL;
	private static final String BROWSE_TOOLTIP;
	private static final String TITLE;
	private static final String LOAD_ERROR;
	private static final String URL_ERROR;
	private static final String NO_IMAGE_ERROR;
	private static final String SAVE_ERROR;
	private static final String PATTERN_REFERENCE_SYNC;
	private static final String PATTERN_OFFSET_RULE;
	private static final String PATTERN_CLEAR_EXTENT;
	private static final String PATTERN_CLEAR_POSITION;
	private static final String FILE_CHOOSER_TITLE;
	private static final String SOURCE_ERROR;
	private static final Icon FILE_ICON;
	private static final Icon URL_ICON;
	//END OBFUSCATED CONSTANTS
	
	public ImageSourceDialog(Frame frame, boolean isEditing)
	{
		// When editing, OK starts disabled and is enabled only after chooseFile or chooseUrl loads
		// a new source.
		super(frame, isEditing ? EDIT_TITLE : NEW_TITLE, true, false);
		editing = isEditing;
		initComponents();
		
		if (editing) {
			getOkButton().setEnabled(false);
			getExtraComponent().setVisible(false);
		}
		
		pack();
		positionDialog();
	}
	
	public Dimension getImageSize()
	{
		return imageSize;
	}
	
	/**
	 * 1 means URL and 0 means file, the same codes loadElement and saveElement exchange with the
	 * element.
	 */
	public int getSourceKind()
	{
		if (urlRadio.isSelected()) {
			return 1;
		}
		
		return 0;
	}
	
	public String getUrl()
	{
		return urlField.getText().trim();
	}
	
	public String getFileName()
	{
		return fileField.getText().trim();
	}
	
	public byte [] getImageBytes()
	{
		return imageBytes;
	}
	
	public boolean isStopActions()
	{
		return stopActionsBox.isSelected();
	}
	
	//set the UI from the element
	@Override
	public void loadElement(Node element)
	{
		// Both timing values are read before the superclass loads the element.
		firstMillis = element.getStartMillis();
		secondMillis = element.getDurationMillis();
		super.loadElement(element);
		EmbeddedMovieElement ee = (EmbeddedMovieElement) element;
		movieElement = ee;
		imageBytes = null;
		imageSize = null;
		nameField.setText(ee.getName());
		urlRadio.setSelected(ee.getSourceKind() == 1);
		fileRadio.setSelected(ee.getSourceKind() == 0);
		stopActionsBox.setSelected(ee.isStopActions());
		durationMillis = 0;
		
		// Only a URL source fills the URL field; a file source leaves the file field as it is.
		if (ee.getSourceKind() == 1) {
			urlField.setText(ee.getUrl());
		}
		
		durationMillis = ee.getDurationMillis();
		
		//interpret behavior
		Behavior behavior = ee.getResourceBehavior();
		
		// With no resource behavior the old description text is left in place, but the next
		// statement hides the pane.
		if (behavior != null) {
			durationMillis = ee.getResource().getDurationMillis();
			infoPane.setText(formatDescription(behavior, durationMillis));
		}
		
		// The description shows only when there is a resource behavior and the element's own
		// behavior is not ResetPosition.
		infoPane.setVisible((behavior != null) && !(ee.getBehavior() instanceof ResetPosition));
		loadFromMovie(ee);
		validate();
		pack();
		pack();
	}
	
	private void loadFromMovie(EmbeddedMovieElement ee)
	{
		// No resource means the option controls keep their current state.
		SwfResource swf = ee.getResource();
		
		if (swf != null) {
			ImageOptions options = new ImageOptions();
			options.setDurationMillis(swf.getDurationMillis());
			options.setSize(swf.getSize());
			options.setOption2(swf.isOption2());
			options.setOption4(swf.isOption4());
			options.setOption3(swf.isOption3());
			options.setOption5(swf.isOption5());
			options.setOption1(swf.isOption1());
			options.setOption6(swf.isOption6());
			applyOptions(options);
		}
	}
	
	/**
	 * Each control is checked for null because the option checkboxes exist only when createPanels
	 * built the import-options panel.
	 */
	private void applyOptions(ImageOptions options)
	{
		if ((widthField != null) && (heightField != null)) {
			Dimension size = options.getSize();
			widthField.setText(String.valueOf(size.width));
			heightField.setText(String.valueOf(size.height));
		}
		
		if (durationField != null) {
			durationField.setText(String.valueOf(options.getDurationMillis()));
		}
		
		if (option1Box != null) {
			option1Box.setSelected(options.isOption1());
		}
		
		if (option3Box != null) {
			option3Box.setSelected(options.isOption3());
		}
		
		if (option2Box != null) {
			option2Box.setSelected(options.isOption2());
		}
		
		if (option4Box != null) {
			option4Box.setSelected(options.isOption4());
		}
		
		if (option5Box != null) {
			option5Box.setSelected(options.isOption5());
		}
		
		if (option6Box != null) {
			option6Box.setSelected(options.isOption6());
		}
	}
	
	//config the element from the UI
	@Override
	public void saveElement(Node element)
	{
		EmbeddedMovieElement ee = (EmbeddedMovieElement) element;
		
		// A URL source is written only once a size is known, and a file source only once bytes are
		// loaded. If neither holds, the element keeps its previous source, but the stop-actions
		// flag and superclass settings are still saved.
		if (urlRadio.isSelected() && (imageSize != null)) {
			ee.setSourceKind(1);
			ee.setUrl(urlField.getText().trim());
			ee.setSize(imageSize);
		} else if (fileRadio.isSelected() && (imageBytes != null)) {
			ee.setSourceKind(0);
			String path = fileField.getText().trim();
			SwfResource original = new SwfResource(imageBytes, imageSize);
			original.setFileName(path);
			// The element keeps the object that register returns, not the one built on the line
			// above.
			SwfResource actual = (SwfResource) ee.getResourcePool().register(original);
			ee.setSize(imageSize);
			ee.setResource(actual);
		}
		
		ee.setStopActions(stopActionsBox.isSelected());
		super.saveElement(element);
		
		//update any durational change
		if (ee.getBehavior() instanceof ReferenceSync) {
			ee.setDurationMillis(durationMillis);
		}
	}
	
	private JPanel createSourcePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(LabelFactory.createTitledBorder(SOURCE_TITLE));
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		// File is preselected; both radios join one ButtonGroup below, so selecting either one
		// clears the other.
		fileRadio = new JRadioButton(FILE_LABEL);
		fileRadio.setSelected(true);
		panel.add(fileRadio, gc);
		gc.gridx++;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = LayoutSpacing.getLabelGap().width;
		fileField = new JTextField(22);
		// Both path fields are read-only; they change only through the browse buttons.
		fileField.setEditable(false);
		panel.add(fileField, gc);
		gc.gridx++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		fileButton = new StatefulButton(FILE_ICON);
		fileButton.addActionListener(this);
		fileButton.setToolTipText(BROWSE_TOOLTIP);
		panel.add(fileButton, gc);
		gc.gridx = 0;
		gc.gridy++;
		gc.insets.left = 0;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		urlRadio = new JRadioButton(URL_LABEL);
		panel.add(urlRadio, gc);
		gc.gridx++;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = LayoutSpacing.getLabelGap().width;
		urlField = new JTextField(22);
		urlField.setEditable(false);
		panel.add(urlField, gc);
		gc.gridx++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		urlButton = new StatefulButton(URL_ICON);
		urlButton.addActionListener(this);
		urlButton.setToolTipText(BROWSE_TOOLTIP);
		panel.add(urlButton, gc);
		ButtonGroup group = new ButtonGroup();
		group.add(urlRadio);
		group.add(fileRadio);
		return panel;
	}
	
	private JPanel createOptionsPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(LabelFactory.createTitledBorder(OPTIONS_TITLE));
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		stopActionsBox = new JCheckBox(STOP_ACTIONS_LABEL);
		panel.add(stopActionsBox, gc);
		return panel;
	}
	
	/**
	 * Panel with the import option checkboxes and the button that applies them.
	 */
	@Override
	protected JPanel createImportOptionsPanel()
	{
		final int COLUMN_GAP = LayoutSpacing.getColumnGap().width;
		final int ROW_GAP = LayoutSpacing.getRowGap().height;
		JPanel panel = new JPanel(new GridBagLayout());
		// The grid is laid out in rows of two checkboxes each. Column 0 spans two cells, and
		// column 2 takes the remaining width after a column gap. The apply button sits centred in
		// the last row.
		panel.setBorder(LabelFactory.createTitledBorder(LABELS[1]));
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.LINE_START;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 0;
		gc.insets.top = ROW_GAP;
		option1Box = new JCheckBox(LABELS[3]);
		panel.add(option1Box, gc);
		gc.gridx = 2;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = COLUMN_GAP;
		option2Box = new JCheckBox(LABELS[2]);
		panel.add(option2Box, gc);
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 2;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 0;
		gc.insets.top = ROW_GAP;
		option3Box = new JCheckBox(LABELS[6]);
		panel.add(option3Box, gc);
		gc.gridx = 2;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = COLUMN_GAP;
		option4Box = new JCheckBox(LABELS[0]);
		panel.add(option4Box, gc);
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 2;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 0;
		gc.insets.top = ROW_GAP;
		option5Box = new JCheckBox(LABELS[7]);
		panel.add(option5Box, gc);
		gc.gridx = 2;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = COLUMN_GAP;
		option6Box = new JCheckBox(LABELS[5]);
		panel.add(option6Box, gc);
		gc.gridx = 0;
		gc.gridy++;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 0;
		gc.insets.top = ROW_GAP;
		JButton button = new JButton(LABELS[4]);
		button.addActionListener(new ActionRelay(this));
		panel.add(button, gc);
		return panel;
	}
	
	/**
	 * All six checkboxes are read without null checks, so this needs the import-options panel to
	 * have been built. It recomputes the behavior and description from the boxes alone and keeps
	 * the last loaded duration.
	 */
	private void refreshFromCheckboxes()
	{
		ImageOptions options = new ImageOptions();
		options.setOption2(option2Box.isSelected());
		options.setOption4(option4Box.isSelected());
		options.setOption3(option3Box.isSelected());
		options.setOption1(option1Box.isSelected());
		options.setOption5(option5Box.isSelected());
		options.setOption6(option6Box.isSelected());
		int durationMillis = this.durationMillis;
		
		//analyze behavior
		Behavior bi2 = DimensionReader.detectBehavior(options);
		
		{
			infoPane.setText(formatDescription(bi2, durationMillis));
			setBehaviors(createBehaviors(options), bi2, firstMillis, secondMillis, true);
			validate();
			pack();
			pack();
		}
	}
	
	/**
	 * Creates specific list of behaviors base on the selected options.
	 */
	protected List<Behavior> createBehaviors(ImageOptions options)
	{
		// Four behaviors are always offered, in this order; ClearPosition is added as a fifth only
		// when option 4 is set.
		List<Behavior> list = new LinkedList<Behavior>();
		list.add(new NullAction());
		list.add(new ReferenceSyncStrict());
		list.add(new OffsetRule());
		list.add(new ClearExtent());
		
		if (options.isOption4()) {
			list.add(new ClearPosition());
		}
		
		return list;
	}
	
	@Override
	protected JPanel createInfoPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.NORTHWEST;
		infoPane = LabelFactory.createHtmlPane("", LABEL_WIDTH, true);
		panel.add(infoPane, gc);
		return panel;
	}
	
	/**
	 * A duration of -1 stands for unknown and is shown as an empty string. The first matching type
	 * wins, and null is returned when the behavior is none of the four types tested.
	 */
	protected String formatDescription(Behavior bi, int durationMillis)
	{
		String duration = "";
		
		if (durationMillis != -1) {
			duration = TextFormat.formatMillisDecimal(durationMillis);
		}
		
		if (bi instanceof ReferenceSync) {
			return MessageFormat.format(PATTERN_REFERENCE_SYNC, duration, ReferenceSyncStrict.DESCRIPTION2);
		} else if (bi instanceof OffsetRule) {
			return MessageFormat.format(PATTERN_OFFSET_RULE, duration, OffsetRule.summary);
		} else if (bi instanceof ClearExtent) {
			return MessageFormat.format(PATTERN_CLEAR_EXTENT, ClearExtent.DESCRIPTION);
		} else if (bi instanceof ClearPosition) {
			return MessageFormat.format(PATTERN_CLEAR_POSITION, ClearPosition.DESCRIPTION);
		}
		
		return null;
	}
	
	@Override
	public void onOk()
	{
		// A failed validation has already shown its error, and the dialog stays open.
		if (validateSource()) {
			super.onOk();
		}
	}
	
	//validate: source selected, source loaded
	private boolean validateSource()
	{
		// A new dialog with no loaded bytes fetches the typed URL here to get size and duration,
		// but imageBytes is left unchanged. In editing mode an empty imageBytes is rejected for
		// either source.
		if (urlRadio.isSelected()) {
			String urlString = urlField.getText().trim();
			
			if (!editing && (imageBytes == null)) {
				InputStream in = null;
				
				try {
					URL url = new URL(urlString);
					in = url.openStream();
					byte [] bytes = StreamUtils.readBytes(in);
					imageOptions = DimensionReader.parseBytes(bytes);
					imageSize = imageOptions.getSize();
					durationMillis = imageOptions.getDurationMillis();
				} catch (Exception e) {
					Dialogs.showError(URL_ERROR, this);
					return false;
				} finally {
					StreamUtils.closeQuietly(in);
				}
			}
			
			if (editing && (imageBytes == null)) {
				Dialogs.showError(URL_ERROR, this);
				return false;
			}
		} else {
			if (editing && (imageBytes == null)) {
				Dialogs.showError(NO_IMAGE_ERROR, this);
				return false;
			}
		}
		
		//see if too large
		ActiveProject project = ActiveProject.getInstance();
		Dimension slideSize = project.getSlideSize();
		Dimension imageSize = this.imageSize;
		
		// Reaching or passing either slide dimension triggers the prompt. For example, with an
		// 800x600 slide, an 800x400 image matches on width; answering yes sets imageSize to
		// 400x300. Answering no keeps the size, and validation still succeeds.
		if ((imageSize != null) && ((imageSize.width >= slideSize.width) || (imageSize.height >= slideSize.height))) {
			String message = QResourceManager.getInstance().getString(LABELS[8]);
			String title = QResourceManager.getInstance().getString(LABELS[9]);
			
			if (JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				this.imageSize = new Dimension(slideSize.width / 2, slideSize.height / 2);
			}
		}
		
		return true;
	}
	
	private void chooseFile()
	{
		ConfigFileChooser chooser = new ConfigFileChooser(FILE_CHOOSER_TITLE);
		
		if (chooser.showOpenDialog(QViewletBuilderApp.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		BufferedInputStream in = null;
		// Cleared first so that a failed load leaves no bytes and an empty path field behind.
		imageBytes = null;
		fileField.setText("");
		
		try {
			File file = chooser.getSelectedFile();
			in = new BufferedInputStream(new FileInputStream(file));
			byte [] bytes = StreamUtils.readBytes(in);
			// Size and options come from parsing the file itself, separately from the bytes read
			// above.
			imageOptions = DimensionReader.parseFile(file);
			imageSize = imageOptions.getSize();
			durationMillis = imageOptions.getDurationMillis();
			fileField.setText(file.getName());
			urlField.setText("");
			fileRadio.setSelected(true);
			// Bytes are stored only after parsing succeeded, and the timing values are reset to
			// zero for the new file.
			imageBytes = bytes;
			firstMillis = secondMillis = 0;
			//interpret behavior
			Behavior bi = DimensionReader.detectBehavior(imageOptions);
			boolean durational = true;
			
			// For a new element whose behavior is ResetPosition, the description is hidden and the
			// behaviors are set as non-durational.
			if (!editing && (movieElement.getBehavior() instanceof ResetPosition)) {
				durational = false;
			}
			
			infoPane.setText(formatDescription(bi, durationMillis));
			infoPane.setVisible(durational);
			setBehaviors(createBehaviors(imageOptions), bi, firstMillis, secondMillis, durational);
			behaviorPanel.setVisible(true);
			applyOptions(imageOptions);
			getOkButton().setEnabled(true);
			validate();
			pack();
			pack();
		} catch (Exception x) {
			// Any failure during read or parse is logged with its exception and reported as no
			// image; the fields stay cleared.
			LOG.error(LABELS[10], x);
			Dialogs.showError(NO_IMAGE_ERROR, this);
			return;
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
	
	private void chooseUrl()
	{
		// A cancelled URL dialog returns before anything is cleared.
		UrlInputDialog dialog = new UrlInputDialog(this, this);
		
		if (!dialog.showDialog()) {
			return;
		}
		
		InputStream in = null;
		imageBytes = null;
		urlField.setText("");
		
		try {
			URL url = dialog.getUrl();
			in = url.openStream();
			byte [] bytes = StreamUtils.readBytes(in);
			imageOptions = DimensionReader.parseBytes(bytes);
			imageSize = imageOptions.getSize();
			durationMillis = imageOptions.getDurationMillis();
			urlField.setText(url.toString());
			fileField.setText("");
			urlRadio.setSelected(true);
			// Same sequence as chooseFile, except the size comes from the downloaded bytes and the
			// timing values are kept rather than reset.
			imageBytes = bytes;
			//interpret behavior
			Behavior bi = DimensionReader.detectBehavior(imageOptions);
			boolean durational = true;
			
			if (!editing && (movieElement.getBehavior() instanceof ResetPosition)) {
				durational = false;
			}
			
			infoPane.setText(formatDescription(bi, durationMillis));
			infoPane.setVisible(durational);
			setBehaviors(createBehaviors(imageOptions), bi, firstMillis, secondMillis, durational);
			behaviorPanel.setVisible(true);
			applyOptions(imageOptions);
			getOkButton().setEnabled(true);
			validate();
			pack();
			pack();
		} catch (Exception x) {
			Dialogs.showError(URL_ERROR, this);
			return;
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
	
	/**
	 * Applies the current first/second millis to the timing panel.
	 */
	@Override
	protected void initTiming(TimingPanel panel)
	{
		panel.setFirstMillis(firstMillis);
		panel.setSecondMillis(secondMillis);
	}
	
	//INTERACTION
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Every event also reaches the superclass handler, including the two browse clicks.
		if (e.getSource() == urlButton) {
			chooseUrl();
		} else
			if (e.getSource() == fileButton) {
				chooseFile();
			}
		
		super.actionPerformed(e);
	}
	
	@Override
	protected List<JPanel> createPanels()
	{
		ArrayList<JPanel> list = new ArrayList<JPanel>();
		
		// The import-options panel, and so the option checkboxes, exist only under a system
		// override.
		if (Application.getInstance().hasSystemOverride()) {
			list.add(createImportOptionsPanel());
		}
		
		if (!editing) {
			list.add(createGeneralPanel());
		}
		
		list.add(createSourcePanel());
		list.add(createOptionsPanel());
		
		if (!editing) {
			list.add(createLayoutPanel());
		}
		
		// When editing, the behavior panel stays hidden until a browse loads a new source.
		behaviorPanel = createBehaviorPanel();
		behaviorPanel.setVisible(!editing);
		list.add(behaviorPanel);
		return list;
	}
	
	@Override
	protected String getTitleText()
	{
		return TITLE;
	}
	
	@Override
	public int getDurationMillis()
	{
		// Under ReferenceSync the source's own duration wins over the superclass value.
		if (getSelectedBehavior() instanceof ReferenceSync) {
			return durationMillis;
		} else {
			return super.getDurationMillis();
		}
	}
	
	//accessors for the helper classes of this dialog
	static void refreshOptions(ImageSourceDialog dialog)
	{
		dialog.refreshFromCheckboxes();
	}
	
	static String getSourceError()
	{
		return SOURCE_ERROR;
	}
	
	static String getLoadError()
	{
		return LOAD_ERROR;
	}
	
	static String getSaveError()
	{
		return SAVE_ERROR;
	}
	
	/*START OBFUSCATION HELPER*/
	private static char[] toXorChars(String s) {
		final char delta = ':';
		final char[] chars = s.toCharArray();
		
		if(chars.length == 1) {
			chars[0] ^= delta;
		}
		
		return chars;
	}
	
	/**
	 * Each character is XORed with the five-entry table in turn, repeating every five characters.
	 * The result is written back into the passed array and returned as an interned string.
	 */
	private static String xorToString(char[] char_array) {
		final int[] cipher = new int[] {67,14,19,117,58};
		final char[] char_array_xor = char_array;
		int i = 0;
		
		for (char c : char_array_xor) {
			c ^= cipher[i % 5];
			char_array[i] = c;
			i++;
		}
		
		return new String(char_array).intern();
	}
	/*END OBFUSCATION HELPER*/
}
