/*
 * Builds a settings panel with four bordered sections: output image size, six on/off options, a
 * resize mode, and two optional imported documents. It copies those values between the controls
 * and a document's ImageSettings. The expected order is onShow, which reads the current document
 * from AppController to bound the spinners and record the original size, then readFrom to fill the
 * controls, then writeTo to store them back. Button and check box events reach actionPerformed,
 * which enables or disables controls, opens a file chooser or clears a file. Chosen files are
 * checked against the document's dimensions and loaded into new SwfDocument objects, and are only
 * handed to the document in writeTo, guided by per-file changed flags.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.SwfDocument;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.filechooser2.ArchiveFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.SwfMovieLoader;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ImageSettings;
import com.lorrodor.shasta.view.ResizeMode;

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
 * Panel for image size, options, resize settings and two optional files
 */
final public class ImageResizePanel extends JPanel implements SettingsSection,
		ActionListener {

	private static final long serialVersionUID = 6754229364500377554L;

	// Logging
	private static final Logger logger = LoggerFactory.getLogger(charsToString(stringToChars("")));

	// UI labels
	private static String borderTitleFormat;
	private static String optionsBorderTitle;
	private static String widthLabelText;
	private static String separatorText;
	private static String sameSizeLabel;
	private static String firstOptionLabel;
	private static String secondOptionLabel;
	private static String thirdOptionLabel;
	private static String fourthOptionLabel;
	private static String fifthOptionLabel;
	private static String sixthOptionLabel;
	private static String resizeGroupTitle;
	private static String resizeEnableLabel;
	private static String allLabel;
	private static String percentageLabel;
	private static String slideLabel;
	private static String fileGroupTitle;
	private static String headerText;
	private static String firstFileLabel;
	private static String secondFileLabel;
	private static String browseTooltip;
	private static String clearTooltip;
	private static String chooserTitle;
	private static String tooLargeMessage;
	private static String loadErrorMessage;

	// Images
	private static final Icon browseIcon;
	private static final Icon clearIcon;

	// Look and feel
	private final static UiMetrics theme;

	// Static initializer
	static {

		// Unlike the labels below, this value is not looked up through QResourceManager; it is
		// later passed to getFormattedString as the format for the size border title.
		borderTitleFormat = charsToString(stringToChars(""));

		// Each label and message is looked up once, when the class loads, and is shared by every
		// panel instance, so the texts do not follow later resource changes.
		optionsBorderTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		widthLabelText = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		separatorText = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		sameSizeLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		firstOptionLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		secondOptionLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		thirdOptionLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		fourthOptionLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		fifthOptionLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		sixthOptionLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		resizeGroupTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		resizeEnableLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		allLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		percentageLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		slideLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		fileGroupTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		headerText = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		firstFileLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		secondFileLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		browseTooltip = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		clearTooltip = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		chooserTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		tooLargeMessage = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
		loadErrorMessage = QResourceManager.getInstance().getString(charsToString(stringToChars("")));

		// Both file rows share these two icons, one for browse and one for clear.
		browseIcon = QResourceManager.getInstance().getImage(charsToString(stringToChars("")));
		clearIcon = QResourceManager.getInstance().getImage(charsToString(stringToChars("")));

		// Cached metrics supplying the small gap, row gap and indent used by the section builders.
		theme = UiMetrics.getInstance();
	}

	// Local log message parts
	private static final String[] messageParts =
		{charsToString(stringToChars("")), 
		charsToString(stringToChars("")),
		charsToString(stringToChars(""))};

		// Size panel
	private TitledBorder titledBorder;
	/**
	 * The width and height spinners both start with the range 1 to 2000; onShow then lowers the
	 * maximum of the shorter side so the pair stays within the document's proportions.
	 */
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	/**
	 * Assigned only in onShow from the current document; updateSizeFields and updateSizeTitle
	 * dereference it, so onShow must run before readFrom or the check box handler.
	 */
	private Dimension originalSize;
	/**
	 * Document width divided by height, set in onShow, for example 800 by 600 gives about 1.333;
	 * it is exposed to the package only through getAspectRatio.
	 */
	private double aspectRatio;
	/**
	 * Nothing in this class reads or changes this flag except the getSizeSynced and setSizeSynced
	 * accessors.
	 */
	private boolean sizeSynced = false;
	private JCheckBox fixedSizeCheckBox;
	private JPanel sizePanel;
	/**
	 * Formats the width ratio for the size border title; it is created in createSizePanel, so it
	 * exists before any title update.
	 */
	private NumberFormat percentFormat;

	// Options panel
	private JCheckBox firstOptionBox;
	private JCheckBox sixthOptionBox;
	private JCheckBox secondOptionBox;
	private JCheckBox thirdOptionBox;
	private JCheckBox fourthOptionBox;
	private JCheckBox fifthOptionBox;

	// Resize panel
	private JCheckBox resizeEnabledBox;
	private JRadioButton allRadio;
	private JRadioButton percentageRadio;
	private JRadioButton slideRadio;
	private JSpinner percentageSpinner;
	private JLabel percentageUnitLabel;
	/**
	 * Holds the page number for the slide resize mode; its placeholder range is replaced in onShow
	 * once the page count is known.
	 */
	private JSpinner slideSpinner;

	// File panel
	private SwfDocument firstFile;
	/**
	 * Set by browse or clear and reset by readFrom and writeTo; writeTo only touches the
	 * document's first file while this is true, so an untouched row leaves the stored file as it
	 * was.
	 */
	private boolean firstFileChanged;
	private JTextField firstFileField;
	private JButton firstBrowseButton;
	private JButton firstClearButton;
	private SwfDocument secondFile;
	/**
	 * Same role as firstFileChanged, for the second file row.
	 */
	private boolean secondFileChanged;
	private JTextField secondFileField;
	private JButton secondBrowseButton;
	private JButton secondClearButton;

	/**
	 * Constructor
	 * 
	 * @param numberOfLines
	 *            number of lines of the header text area in the file panel
	 */
	public ImageResizePanel(int numberOfLines) {

		// The sections are stacked in one GridBagLayout column and share a single constraints
		// object that is adjusted between adds.
		super();

		// Layout
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0f;
		gc.weighty = 0.0f;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;

		// Size panel
		gc.gridy++;
		sizePanel = createSizePanel();
		add(sizePanel, gc);

		// Options panel
		gc.gridy++;
		// The top inset is set only after the size panel is added; GridBagLayout copies
		// constraints on add, so the size section keeps no top spacing while the later sections
		// all get it.
		gc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		add(createOptionsPanel(), gc);

		// Resize panel
		gc.gridy++;
		add(createResizePanel(), gc);

		// Files panel
		gc.gridy++;
		add(createFilePanel(numberOfLines), gc);

		// Glue
		gc.weightx = 1.0f;
		// Glue with vertical weight 1 takes up the spare height, so the sections stay packed at
		// the top instead of spreading out.
		gc.weighty = 1.0f;
		gc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gc);

	} /* end constructor */

	/**
	 * Creates size controls panel
	 */
	private JPanel createSizePanel() {

		// Percent format
		percentFormat = NumberFormat.getPercentInstance();
		// Minimum and maximum fraction digits of one make a ratio of 0.5 show as 50.0 percent, so
		// the title width stays steady while the value changes.
		percentFormat.setMaximumFractionDigits(1);
		percentFormat.setMinimumFractionDigits(1);

		// Panel
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// Border
		String borderTitle = QResourceManager.getInstance().getFormattedString(
				borderTitleFormat, new Double(1.0));
		// The first title is formatted with 1.0, meaning full size, before any document is known;
		// updateSizeTitle replaces it once readFrom runs.
		titledBorder = new TitledBorder(borderTitle);
		panel.setBorder(new CompoundBorder(titledBorder, new EmptyBorder(UiMetrics
				.getInstance().getPanelInsets())));

		// Width label
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(widthLabelText), gc);

		// Width spinner
		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		widthSpinner = ComponentFactory.createSpinner();
		// Starts at 1 with range 1 to 2000; the minimum of 1 keeps the width from reaching zero,
		// which updateSizeTitle would otherwise report as zero percent.
		widthSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
		// Each spinner gets its own listener built with this panel, which matches the static
		// accessors that take a panel argument.
		widthSpinner.addChangeListener(new WidthSpinnerListener(this));
		panel.add(widthSpinner, gc);

		// Separator
		gc.gridx++;
		gc.insets.left = theme.getSmallGap().width;
		panel.add(new JLabel(separatorText), gc);

		// Height spinner
		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		heightSpinner = ComponentFactory.createSpinner();
		heightSpinner.setModel(new SpinnerNumberModel(1, 1, 2000, 1));
		heightSpinner.addChangeListener(new HeightSpinnerListener(this));
		panel.add(heightSpinner, gc);

		// Fixed-size check box
		gc.gridx++;
		// A fixed ten-pixel gap sets the check box apart from the height spinner, instead of a
		// theme gap.
		gc.insets.left = 10;
		fixedSizeCheckBox = new JCheckBox(sameSizeLabel);
		panel.add(fixedSizeCheckBox, gc);
		// Toggling the box goes through actionPerformed to updateSizeFields, which locks the
		// spinners and resets them to the original size.
		fixedSizeCheckBox.addActionListener(this);

		// Glue
		gc.gridx++;
		gc.weightx = 1.0f;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = 0;
		panel.add(Box.createGlue(), gc);

		// Return it
		return panel;

	} /* end createSizePanel */

	/**
	 * Create options panel
	 */
	private JPanel createOptionsPanel() {

		// The six boxes are placed in two columns and three rows: first and fourth, second and
		// fifth, then third and sixth.
		firstOptionBox = new JCheckBox(firstOptionLabel);
		sixthOptionBox = new JCheckBox(sixthOptionLabel);
		secondOptionBox = new JCheckBox(secondOptionLabel);
		fourthOptionBox = new JCheckBox(fourthOptionLabel);
		fifthOptionBox = new JCheckBox(fifthOptionLabel);
		thirdOptionBox = new JCheckBox(thirdOptionLabel);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(firstOptionBox, gc);
		gc.gridx++;
		gc.insets.left = 10;
		panel.add(fourthOptionBox, gc);

		gc.gridx = 0;
		gc.gridy = 1;
		gc.insets.left = 0;
		gc.insets.top = theme.getRowGap();
		panel.add(secondOptionBox, gc);
		gc.gridx++;
		gc.insets.left = 10;
		panel.add(fifthOptionBox, gc);

		gc.gridx = 0;
		gc.gridy = 2;
		gc.insets.left = 0;
		gc.insets.top = theme.getRowGap();
		panel.add(thirdOptionBox, gc);
		gc.gridx++;
		gc.insets.left = 10;
		panel.add(sixthOptionBox, gc);

		gc.gridx++;
		gc.weightx = 1.0f;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.left = 0;
		panel.add(Box.createGlue(), gc);

		return panel;

	} /* end createOptionsPanel */

	/**
	 * Creates resize options panel
	 */
	private JPanel createResizePanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		// Content starts at row 1, so row 0 in column 1 is left for the horizontal glue added at
		// the end.
		gc.gridy = 1;
		gc.weightx = 0.0f;
		gc.weighty = 0.0f;
		gc.anchor = GridBagConstraints.WEST;

		// This check box enables or disables the three radios and both spinners through
		// updateResizeControls.
		resizeEnabledBox = new JCheckBox(resizeEnableLabel);
		resizeEnabledBox.addActionListener(this);
		panel.add(resizeEnabledBox, gc);

		gc.gridy++;
		// The radios and their rows are indented under the enable box to show they depend on it.
		gc.insets.left = theme.getIndent();
		allRadio = new JRadioButton(allLabel);
		panel.add(allRadio, gc);

		gc.gridy++;
		panel.add(createPercentagePanel(), gc);

		gc.gridy++;
		panel.add(createSlidePanel(), gc);

		gc.gridy = 0;
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0f;
		panel.add(Box.createGlue(), gc);

		// The group is built only after createPercentagePanel and createSlidePanel have run,
		// because those helpers create percentageRadio and slideRadio.
		ButtonGroup group = new ButtonGroup();
		group.add(allRadio);
		group.add(percentageRadio);
		group.add(slideRadio);

		panel.setBorder(ComponentFactory.createTitledBorder(resizeGroupTitle));

		return panel;

	} /* end createResizePanel */

	/**
	 * Creates percentage panel
	 */
	private JPanel createPercentagePanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;

		percentageRadio = new JRadioButton(percentageLabel);
		panel.add(percentageRadio, gc);

		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		percentageSpinner = ComponentFactory.createSpinner();
		// Defaults to 50 within 0 to 100; readFrom clamps stored values into this same range
		// before setting them.
		percentageSpinner.setModel(new SpinnerNumberModel(50, 0, 100, 1));
		panel.add(percentageSpinner, gc);

		gc.gridx++;
		// Starts with empty text, but updateResizeControls still enables and disables it along
		// with the other resize controls.
		percentageUnitLabel = new JLabel("");
		panel.add(percentageUnitLabel, gc);

		return panel;

	} /* end createPercentagePanel */

	/**
	 * Creates resize slide panel
	 */
	private JPanel createSlidePanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;

		slideRadio = new JRadioButton(slideLabel);
		panel.add(slideRadio, gc);

		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		gc.ipadx = 4;
		slideSpinner = ComponentFactory.createSpinner();
		// A placeholder range of 0 to 99999; onShow replaces the model with 1 to the last page
		// number.
		slideSpinner.setModel(new SpinnerNumberModel(0, 0, 99999, 1));
		panel.add(slideSpinner, gc);

		return panel;

	} /* end createSlidePanel */

	/**
	 * Creates file panel
	 * 
	 * @param numberOfLines
	 *            number of lines of the header text area
	 */
	private JPanel createFilePanel(int numberOfLines) {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// Text Area
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0f;
		gc.weighty = 0.0f;
		// The header text spans all four columns: the label, the field, the browse button and the
		// clear button.
		gc.gridwidth = 4;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(headerText, numberOfLines), gc);

		// First file
		gc.gridy++;
		gc.gridwidth = 1;
		gc.weightx = 0.0f;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		panel.add(new JLabel(firstFileLabel), gc);

		gc.gridx++;
		gc.weightx = 1.0f;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		firstFileField = new JTextField();
		// The name fields are disabled and read-only, so their text only changes through browse,
		// clear and readFrom.
		firstFileField.setEnabled(false);
		firstFileField.setEditable(false);
		firstFileField.setOpaque(false);
		panel.add(firstFileField, gc);

		gc.gridx++;
		gc.weightx = 0.0f;
		firstBrowseButton = new ToolbarButton(browseIcon);
		firstBrowseButton.setToolTipText(browseTooltip);
		// Both buttons of each row report to actionPerformed, which tells them apart by comparing
		// source identity.
		firstBrowseButton.addActionListener(this);
		panel.add(firstBrowseButton, gc);

		gc.gridx++;
		firstClearButton = new ToolbarButton(clearIcon);
		firstClearButton.setToolTipText(clearTooltip);
		firstClearButton.addActionListener(this);
		panel.add(firstClearButton, gc);

		// Second file
		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.0f;
		// The second row uses the smaller theme gap, while the first row uses the section spacing
		// below the header text.
		gc.insets = new Insets(theme.getSmallGap().height, 0, 0, 0);
		panel.add(new JLabel(secondFileLabel), gc);

		gc.gridx++;
		gc.weightx = 1.0f;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		secondFileField = new JTextField();
		secondFileField.setEnabled(false);
		secondFileField.setEditable(false);
		secondFileField.setOpaque(false);
		panel.add(secondFileField, gc);

		gc.gridx++;
		gc.weightx = 0.0f;
		secondBrowseButton = new ToolbarButton(browseIcon);
		secondBrowseButton.setToolTipText(browseTooltip);
		secondBrowseButton.addActionListener(this);
		panel.add(secondBrowseButton, gc);

		gc.gridx++;
		secondClearButton = new ToolbarButton(clearIcon);
		secondClearButton.setToolTipText(clearTooltip);
		secondClearButton.addActionListener(this);
		panel.add(secondClearButton, gc);

		// Border
		panel.setBorder(ComponentFactory.createTitledBorder(fileGroupTitle));

		// Return them
		return panel;

	} /* end createFilePanel */

	/**
	 * Works from AppController's current document, not from the page argument. It sets the slide
	 * range and the original size, and limits the width and height maximums.
	 */
	public void onShow(Document2 page) {
		// Get document
		final Document2 swfMovie = (Document2)AppController.getInstance()
			.getDocument();

		// Max page number for resize slide spinner
		int lastPageNumber = swfMovie.getPages().getLastPageNumber();
		// A document reporting no pages, or a negative count, still gets a valid range of 1 to 1.
		if (lastPageNumber <= 0)
			lastPageNumber = 1;
		slideSpinner.setModel(new SpinnerNumberModel(1, 1, lastPageNumber, 1));

		// Original size
		aspectRatio = (double)swfMovie.getWidth() / (double)swfMovie.getHeight();
		originalSize = new Dimension(swfMovie.getWidth(), swfMovie.getHeight());
		// The longer side keeps 2000 and the other scales by the ratio: 800 by 600 gives maximums
		// of 2000 and 1500, while 600 by 800 gives 1500 and 2000.
		int maxWidth = (aspectRatio >= 1.0 ? 2000 : (int)Math.round(2000 * aspectRatio));
		int maxHeight = (aspectRatio < 1.0 ? 2000 : (int)Math.round(2000 / aspectRatio));
		((SpinnerNumberModel)widthSpinner.getModel()).setMaximum(maxWidth);
		((SpinnerNumberModel)heightSpinner.getModel()).setMaximum(maxHeight);

	} /* end onShow */

	/**
	 * Copies the document's ImageSettings into every control and resets both changed flags, so a
	 * later writeTo leaves the files alone unless the user browses or clears one.
	 */
	public void readFrom(Document2 document) {
		int flag = LoggerFactory.stopFlag;

		// Read data
		ImageSettings settings = document.getBounds();

		// Size panel
		widthSpinner.setValue(new Integer(settings.getWidth()));
		// The spinner values are set before the fixed box, and the box before updateSizeFields, so
		// that call sees the new selection and can override the values with the original size.
		heightSpinner.setValue(new Integer(settings.getHeight()));
		fixedSizeCheckBox.setSelected(settings.isKeepOriginalSize());
		updateSizeFields();
		// The title is computed from the width now shown, which is the original width when the
		// fixed box is checked.
		updateSizeTitle();

		// Options panel
		firstOptionBox.setSelected(settings.isFirstOption());
		secondOptionBox.setSelected(settings.isSecondOption());
		fourthOptionBox.setSelected(settings.isFourthOption());
		fifthOptionBox.setSelected(settings.isFifthOption());
		thirdOptionBox.setSelected(settings.isThirdOption());
		sixthOptionBox.setSelected(settings.isSixthOption());

		// Resize
		resize: {
			// A NONE mode clears the enable box and preselects the all radio, so one choice is
			// defined if the user enables resizing later.
			if (settings.getResizeMode() == ResizeMode.NONE) {
				resizeEnabledBox.setSelected(false);
				allRadio.setSelected(true);
				if (flag == 0) {
					break resize;
				}
			}
			resizeEnabledBox.setSelected(true);
			// Exactly one radio is selected to match the stored mode; the ButtonGroup allows only
			// one to be selected.
			allRadio.setSelected(settings.getResizeMode() == ResizeMode.ALL);
			percentageRadio.setSelected(settings.getResizeMode() == ResizeMode.PERCENTAGE);
			slideRadio.setSelected(settings.getResizeMode() == ResizeMode.SLIDE);
		}
		// Runs after the enable box is set, so the radios and spinners are enabled or disabled to
		// match the stored mode.
		updateResizeControls();

		// Percentage
		int percentValue = Math.max(Math.min(settings.getResizePercentage(), 100), 0);
		// The stored percentage is clamped into the spinner's 0 to 100 range, for example 150
		// becomes 100 and minus 5 becomes 0.
		percentageSpinner.setValue(new Integer(percentValue));

		// Slide
		int maxSlide = (Integer)((SpinnerNumberModel)slideSpinner.getModel()).getMaximum();
		// The stored slide number is clamped to 1 through the model maximum set in onShow, for
		// example 12 with a last page of 8 becomes 8, and 0 becomes 1.
		int pageNum = Math.max(1, Math.min(settings.getResizeSlide(), maxSlide));
		slideSpinner.setValue(new Integer(pageNum));

		// File panel
		firstFileChanged = false;
		// The panel keeps the document's own file object; a file only gets replaced in writeTo
		// after browse or clear.
		firstFile =  settings.getFirstFile();
		if (firstFile != null) {
			firstFileField.setText(firstFile.getName());

			if (flag != 0) {
				firstFileField.setText("");
			}
		}
		else {
			firstFileField.setText("");
		}
		secondFileChanged = false;
		secondFile = settings.getSecondFile();
		if (secondFile != null) {
			secondFileField.setText(secondFile.getName());

			if (flag != 0) {
				secondFileField.setText("");
			}
		}
		else {
			secondFileField.setText("");
		}
	} /* end readFrom */

	/**
	 * Writes every control back into the document's ImageSettings, which is changed in place.
	 */
	public void writeTo(Document2 document) {
		int flag = LoggerFactory.stopFlag;

		// Image settings
		ImageSettings settings = document.getBounds();

		// Size panel
		settings.setWidth(((Integer)widthSpinner.getValue()).intValue());
		settings.setHeight(((Integer)heightSpinner.getValue()).intValue());
		settings.setKeepOriginalSize(fixedSizeCheckBox.isSelected());
		// With the fixed box checked, the spinner values just stored are overwritten with the
		// document's current width and height.
		if (settings.isKeepOriginalSize()) {
			settings.setWidth(document.getWidth());
			settings.setHeight(document.getHeight());
		}

		// Options panel
		settings.setFirstOption(firstOptionBox.isSelected());
		settings.setSecondOption(secondOptionBox.isSelected());
		settings.setFourthOption(fourthOptionBox.isSelected());
		settings.setFifthOption(fifthOptionBox.isSelected());
		settings.setThirdOption(thirdOptionBox.isSelected());
		settings.setSixthOption(sixthOptionBox.isSelected());

		// Resize
		resize: {
			// With resizing enabled, the mode comes from the selected radio, checked in the order
			// all, percentage, slide; with it disabled, the mode is NONE.
			if (resizeEnabledBox.isSelected()) {
				if (allRadio.isSelected()) {
					settings.setResizeMode(ResizeMode.ALL);
					if (flag == 0) {
						break resize;
					}
				}
				if (percentageRadio.isSelected()) {
					settings.setResizeMode(ResizeMode.PERCENTAGE);
					if (flag == 0) {
						break resize;
					}
				}
				if (slideRadio.isSelected()) {
					settings.setResizeMode(ResizeMode.SLIDE);
					if (flag != 0) {
						settings.setResizeMode(ResizeMode.NONE);
					}
				}
			}
			else {
				settings.setResizeMode(ResizeMode.NONE);
			}
		}

		// Percentage
		settings.setResizePercentage(((Integer)percentageSpinner.getValue()).intValue());

		// Slide
		settings.setResizeSlide(((Integer)slideSpinner.getValue()).intValue());

		// File panel
		if (firstFileChanged) {
			// A newly chosen document is passed through document.addItem, and the returned object,
			// cast to SwfDocument, becomes both the stored setting and the panel's reference.
			if (firstFile != null) {
				firstFile = (SwfDocument)document.addItem(firstFile);
				settings.setFirstFile(firstFile);
			}
			else {
				settings.setFirstFile(null);

				if (flag != 0) {
					firstFile = (SwfDocument)document.addItem(firstFile);
					settings.setFirstFile(firstFile);
				}
			}

			// Clearing the flag keeps a second writeTo without user changes from adding the same
			// file again.
			firstFileChanged = false;
		}

		if (secondFileChanged) {

			if (secondFile != null) {
				secondFile = (SwfDocument)document.addItem(secondFile);
				settings.setSecondFile(secondFile);
			}
			else {
				settings.setSecondFile(null);
				if (flag != 0) {
					secondFile = (SwfDocument)document.addItem(secondFile);
					settings.setSecondFile(secondFile);
				}
			}
			secondFileChanged = false;
		}

	} /* end writeTo */

	public boolean isValid(Document2 document) {

		// Nothing for now
		return true;

	} /* end isValid */

	public void onHide(Document2 document) {

		// Nothing for now

	} /* end onHide */

	/**
	 * Dispatches on the event source: the enable box refreshes the resize controls, the four file
	 * buttons browse or clear their row, and the fixed box updates the size fields.
	 */
	public void actionPerformed(ActionEvent e) {
		int flag = LoggerFactory.stopFlag;

		Object source = e.getSource();

		// Resize options
		if (source == resizeEnabledBox) {
			updateResizeControls();
		}

		// First Browse button
		if (source == firstBrowseButton) {
			browseFirstFile();
			if (flag == 0)
				{ return; }
		}

		// First Clear Button
		if (source == firstClearButton) {
			clearFirstFile();
			if (flag == 0)
				{ return; }
		}

		// Second Browse button
		if (source == secondBrowseButton) {
			browseSecondFile();
			if (flag == 0) { return; }
		}

		// Second Clear Button
		if (source == secondClearButton) {
			clearSecondFile();
			if (flag == 0) { return; }
		}

		// Size
		if (source == fixedSizeCheckBox) {
			// This refreshes the enabled state and values but not the border title, which only
			// changes in readFrom.
			updateSizeFields();
		}

	} /* end actionPerformed */

	// ///////////////////////////////////////////////////////////////////////////
	// Protected methods
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Enables or disables size fields
	 */
	protected void updateSizeFields() {

		// The spinners are editable only while the fixed box is unchecked.
		widthSpinner.setEnabled(!fixedSizeCheckBox.isSelected());
		heightSpinner.setEnabled(!fixedSizeCheckBox.isSelected());

		if (fixedSizeCheckBox.isSelected()) {
			// When the box is checked, both spinners are reset to originalSize, which is why
			// onShow has to run first.
			widthSpinner.setValue(new Integer(originalSize.width));
			heightSpinner.setValue(new Integer(originalSize.height));
		}

	} /* end updateSizeFields */

	/**
	 * Updates size field border title
	 */
	protected void updateSizeTitle() {

		// The title shows the width as a share of the original width, for example 400 over 800
		// gives 0.5, shown as 50.0 percent.
		double percent = (double)((Integer)widthSpinner.getValue()).intValue() /
				(double)originalSize.width;
		String title = QResourceManager.getInstance().getFormattedString(borderTitleFormat,
				percentFormat.format(percent));
		titledBorder.setTitle(title);
		// Invalidating and repainting redraws the border so its new title appears at once.
		sizePanel.invalidate();
		sizePanel.repaint();

	} /* end updateSizeTitle */

	/**
	 * Enables or disables resize controls
	 */
	protected void updateResizeControls() {

		// All six resize controls follow the enable box's selection together.
		allRadio.setEnabled(resizeEnabledBox.isSelected());

		percentageRadio.setEnabled(resizeEnabledBox.isSelected());
		percentageSpinner.setEnabled(resizeEnabledBox.isSelected());

		slideRadio.setEnabled(resizeEnabledBox.isSelected());
		slideSpinner.setEnabled(resizeEnabledBox.isSelected());

		percentageUnitLabel.setEnabled(resizeEnabledBox.isSelected());

	} /* end updateResizeControls */

	/**
	 * Browse for first file
	 */
	protected void browseFirstFile() {

		// Opens an archive chooser over the application frame; cancelling or closing the dialog
		// changes nothing.
		ArchiveFileChooser chooser;
		File file;

		chooser = new ArchiveFileChooser(chooserTitle);

		if (chooser.showOpenDialog(BaseApplication.getInstance()
			.getFrame()) != JFileChooser.APPROVE_OPTION)
			{ return; }

		// Get the file
		file = chooser.getSelectedFile();
		// Only an existing regular file goes on to the size check; a missing path or a directory
		// is ignored without a message.
		if (file != null && file.exists() && !file.isDirectory()) {
			// Check image size
			if (!isImageSizeAllowed(file)) { return; }

			// Import it
			firstFileChanged = true;
			// A new SwfDocument replaces the previous choice, and the changed flag is already set,
			// so writeTo will add it to the document.
			firstFile = new SwfDocument();
			// A load failure is only logged; the new document is still kept and marked as changed.
			try {
				firstFile.loadFile(null, file);
			} catch (Exception e1) {
				logger.error(e1);
			}
			// The field shows the name the loaded document reports, not the chosen file's name.
			firstFileField.setText(firstFile.getName());
		}

	} /* end browseFirstFile */

	/**
	 * Clear first file
	 */
	protected void clearFirstFile() {

		// Setting the changed flag with a null file makes writeTo set the stored first file to
		// null.
		firstFile = null;
		firstFileField.setText("");
		firstFileChanged = true;

	} /* end clearFirstFile */

	/**
	 * Browse for second file
	 */
	protected void browseSecondFile() {

		ArchiveFileChooser chooser;
		File file;

		chooser = new ArchiveFileChooser(chooserTitle);

		if (chooser.showOpenDialog(BaseApplication.getInstance()
			.getFrame()) != JFileChooser.APPROVE_OPTION)
			{ return; }

		// Get file
		file = chooser.getSelectedFile();
		if (file != null && file.exists() && !file.isDirectory()) {
			// Check image size
			if (!isImageSizeAllowed(file)) { return; }

			// Import it
			secondFileChanged = true;
			secondFile = new SwfDocument();
			try {
				secondFile.loadFile(null, file);
			} catch (Exception e1) {
				logger.error(e1);
			}
			secondFileField.setText(secondFile.getName());
		}

	} /* end browseSecondFile */

	/**
	 * Clear second file
	 */
	protected void clearSecondFile() {

		// Same as clearFirstFile for the second row.
		secondFileField.setText("");
		secondFile = null;
		secondFileChanged = true;

	} /* end clearSecondFile */

	/**
	 * Ensures that image is not larger than document
	 * 
	 * @param file
	 *            file to check
	 * @return true if the image fits into the document
	 */
	protected boolean isImageSizeAllowed(File file) {

		// Get document
		Document2 document = (Document2)AppController.getInstance()
			.getDocument();

		// Reads the file's dimensions and accepts the file only if both the width and the height
		// fit within the current document; otherwise it shows a notice and returns false.
		try {
			Dimension size = SwfMovieLoader.readDimensions(file);
			logger.info(file.getName() +
					messageParts[1] + size.width + messageParts[0] +
					size.getHeight());

			// Each side is checked on its own, for example 1024 by 768 into an 800 by 600 document
			// fails on both, and 800 by 700 fails on height alone.
			if (size.width <= document.getWidth() && size.height <= document.getHeight()) {
				// All is well
			}
			else {
				// Size mismatch
				Dialogs.showNotice(tooLargeMessage);
				return false;
			}

		} // end try
		catch (Exception e) {
			// Error loading image
			logger.error(messageParts[2] + e);
			// Any error while reading the dimensions is logged and reported to the user, and the
			// file is rejected as if it were too large.
			Dialogs.showNotice(loadErrorMessage);
			return false;
		}

		return true;

	} /* end isImageSizeAllowed */

	/**
	 * Returns true if size spinners are synced.
	 */
	static boolean getSizeSynced(ImageResizePanel panel) {
		// These static package-level accessors expose the panel's private size state to other
		// classes in the same package.
		return panel.sizeSynced;
	} /* end getSizeSynced */

	/**
	 * Sets size synced flag
	 * 
	 * @param synced
	 *            new flag value
	 */
	static boolean setSizeSynced(ImageResizePanel panel, boolean synced) {
		// Returns the value just stored, so a caller can set the flag and test it in one
		// expression.
		panel.sizeSynced = synced;
		return synced;
	} /* end setSizeSynced */

	/**
	 * Returns the width spinner
	 */
	static JSpinner getWidthSpinner(ImageResizePanel panel) {
		return panel.widthSpinner;
	} /* end getWidthSpinner */

	/**
	 * Returns the height spinner
	 */
	static JSpinner getHeightSpinner(ImageResizePanel panel) {
		return panel.heightSpinner;
	} /* end getHeightSpinner */

	/**
	 * Returns the aspect ratio
	 */
	static double getAspectRatio(ImageResizePanel panel) {
		return panel.aspectRatio;
	} /* end getAspectRatio */

	// --- STRING OBFUSCATION METHODS ---
	private static char[] stringToChars(String s) {
		// Only a one-character string has its single character changed; empty and longer strings
		// come back as their plain character arrays.
		char[] abc = s.toCharArray();
		if (abc.length == 1) {
			abc[0] ^= 71;
		}
		return abc;
	}

	/**
	 * XORs each character with a value that repeats every five positions, then returns the
	 * interned string, so equal results share one instance.
	 */
	private static String charsToString(char[] abc) {
		int xyz = 0;
		for (int i = 0, n = abc.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					xyz = 116;
					break;
				case 1:
					xyz = 111;
					break;
				case 2:
					xyz = 41;
					break;
				case 3:
					xyz = 27;
					break;
				default:
					xyz = 71;
			}
			abc[i] ^= xyz;
		}
		return (new String(abc)).intern();
	}
}
