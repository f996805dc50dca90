/*
 * Builds an import dialog that lists the link records of the current viewlet document as versions,
 * offers three mutually exclusive import options, and reports the picks through getChoice and
 * getSelectedVersion. createMainComponent stacks a header, a version section and the options
 * panel. With one record the version section is a details panel; with several it is a titled list
 * of OptionRow entries, each given this dialog as owner. RadioSelectionListener pushes a selected
 * row's value back through setSelectedVersion. All texts and both date patterns are resolved once
 * during static initialisation.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ViewletFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.viewlet.ViewletDocument;
import com.lorrodor.shasta.view.PreviewBox;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ImportDialog extends TwoButtonDialog2 {

	
	protected static final String titleText;

	
	protected static final String headerText;

	
	protected static final String versionsBorderTitle;

	
	protected static final String lastModifiedLabel;

	
	protected static final String dateLabel;

	
	protected static final String sizeLabel;

	
	protected static final String optionsBorderTitle;

	
	protected static final String messageFormat;

	
	protected static final String currentOptionText;

	
	protected static final String importOptionText;

	
	/**
	 * The patterns come from strings[4] and strings[3]; dateFormat renders the value beside
	 * lastModifiedLabel and timeFormat the value beside dateLabel, both from the same timestamp.
	 */
	private static final SimpleDateFormat dateFormat;

	
	private static final SimpleDateFormat timeFormat;

	/**
	 * The empty default is applied only after the superclass constructor returns, because field
	 * initialisers run after super(...).
	 */
	private String fileName = "";

	private List<PreviewBox> versions;

	private PreviewBox selectedVersion;

	private JRadioButton currentRadio;

	private JRadioButton newRadio;

	private JRadioButton importRadio;

	private JLabel messageLabel = new JLabel();

	/**
	 * This declaration must stay above the static block. Static initialisers run in textual order,
	 * and the block reads strings[3] and strings[4], which would throw NullPointerException if the
	 * array were still unassigned.
	 */
	private static final String[] strings = {decodeString(toCharArray3("")),
			decodeString(toCharArray3("")), decodeString(toCharArray3("")),
			decodeString(toCharArray3("")), decodeString(toCharArray3(""))};

	static {
		titleText = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		headerText = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		versionsBorderTitle = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		lastModifiedLabel = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		dateLabel = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		sizeLabel = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		optionsBorderTitle = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		messageFormat = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		currentOptionText = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		importOptionText = QResourceManager.getInstance().getString(decodeString(toCharArray3("")));
		dateFormat = new SimpleDateFormat(strings[4]);
		timeFormat = new SimpleDateFormat(strings[3]);
	}

	public ImportDialog(Frame frame, boolean modal, String fileName) {
		super(frame, titleText, modal);
		this.fileName = fileName;
		// If the superclass constructor builds the main component, buildOptionsPanel ran before
		// fileName was assigned, so the label is formatted again here with the real name.
		// currentRadio must be non-null by now, or this line throws.
		currentRadio.setText(MessageFormat.format(messageFormat, this.fileName));
	}

	public ImportDialog(Dialog dialog, boolean modal, String fileName) {
		super(dialog, titleText, modal);
		this.fileName = fileName;
		currentRadio.setText(MessageFormat.format(messageFormat, this.fileName));
	}

	@Override
	protected JComponent createMainComponent() {
		// Requires the current viewlet to be a ViewletDocument, otherwise the cast throws
		// ClassCastException.
		versions = ((ViewletDocument) ViewletFactory.getInstance().getCurrent()).getLinks().getRecords();
		JPanel mainPanel = new JPanel(new GridBagLayout());

		// Places the header at row 0, the version section at row 1 when at least one record
		// exists, and the options panel on the next row (row 1 for an empty list). The constraints
		// are reused, so each section sets every inset it relies on; otherwise the single-version
		// bottom inset of 15 would also pad the options panel.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.left = 5;
		mainPanel.add(ComponentFactory.createHtmlPane(headerText), gridBagConstraints);

		versionsBlock:
		{
			if (versions.size() == 1) {
				// A single record offers nothing to choose, so it is selected up front and only
				// its details are shown.
				selectedVersion = versions.get(0);
				gridBagConstraints.gridy++;
				gridBagConstraints.insets.left = 15;
				gridBagConstraints.insets.bottom = 15;
				gridBagConstraints.insets.top = 15;
				mainPanel.add(buildVersionDetails(selectedVersion), gridBagConstraints);
				if (!BaseEntry.debugMode)
					break versionsBlock;
			}
			if (versions.size() > 1) {
				// The first record is preselected, so getSelectedVersion is non-null even if the
				// user never touches a version radio.
				selectedVersion = versions.get(0);
				gridBagConstraints.gridy++;
				gridBagConstraints.insets.left = 0;
				gridBagConstraints.insets.right = 0;
				gridBagConstraints.insets.bottom = 0;
				gridBagConstraints.insets.top = 15;
				mainPanel.add(buildVersionList(versions), gridBagConstraints);
			}
		}
		gridBagConstraints.gridy++;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.right = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		mainPanel.add(buildOptionsPanel(), gridBagConstraints);
		return mainPanel;

	}

	/**
	 * Puts three radios in one ButtonGroup with currentRadio preselected. gridy starts at -1 and
	 * is increased before each add, placing them on rows 0, 1 and 2.
	 */
	private Component buildOptionsPanel() {
		JPanel optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		currentRadio = new JRadioButton(MessageFormat.format(messageFormat, fileName));
		newRadio = new JRadioButton(currentOptionText);
		importRadio = new JRadioButton(importOptionText);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(currentRadio);
		buttonGroup.add(newRadio);
		buttonGroup.add(importRadio);
		currentRadio.setSelected(true);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = -1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 10;

		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gridBagConstraints.gridy++;
		optionsPanel.add(currentRadio, gridBagConstraints);
		gridBagConstraints.gridy++;
		optionsPanel.add(newRadio, gridBagConstraints);
		gridBagConstraints.gridy++;
		optionsPanel.add(importRadio, gridBagConstraints);
		return optionsPanel;
	}

	/**
	 * Builds one OptionRow per record inside a titled panel, with every row's radio in a single
	 * ButtonGroup so only one version can be selected. Because gridy starts at -1, n records land
	 * on rows 0 to n-1.
	 */
	private Component buildVersionList(List<PreviewBox> versionRecords) {
		boolean shortCircuit = BaseEntry.debugMode;
		JPanel versionListPanel = new JPanel(new GridBagLayout());
		versionListPanel.setBorder(ComponentFactory.createTitledBorder(versionsBorderTitle));

		ButtonGroup buttonGroup = new ButtonGroup();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = -1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;


		gridBagConstraints.insets.top = 10;
		for (PreviewBox record : versionRecords) {
			gridBagConstraints.gridy++;

			OptionRow panel = new OptionRow(this, record);
			buttonGroup.add(panel.getRadio());
			if (shortCircuit)
				return versionListPanel;

			versionListPanel.add(panel, gridBagConstraints);
			if (shortCircuit) {
				break;
			}
		}
		return versionListPanel;
	}

	/**
	 * Default constraints start with gridx and gridy at RELATIVE (-1). Without a timestamp the
	 * size row therefore lands on gridy 0; with one, the two timestamp rows take gridy 0 and 1 and
	 * the size row moves to 2. Labels sit in column 0 with weightx 0, and values in column 1 with
	 * weightx 1 and a left gap.
	 */
	private Component buildVersionDetails(PreviewBox viewletRecord) {
		JPanel versionPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		if (viewletRecord.getTimestamp() != null) {
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			versionPanel.add(new JLabel(lastModifiedLabel), gridBagConstraints);
			gridBagConstraints.gridx++;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
			versionPanel.add(new JLabel(dateFormat.format(viewletRecord.getTimestamp())), gridBagConstraints);
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy++;
			gridBagConstraints.weightx = 0;
			gridBagConstraints.insets.left = 0;
			versionPanel.add(new JLabel(dateLabel), gridBagConstraints);
			gridBagConstraints.gridx++;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
			versionPanel.add(new JLabel(timeFormat.format(viewletRecord.getTimestamp())), gridBagConstraints);
		}
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.insets.left = 0;
		versionPanel.add(new JLabel(sizeLabel), gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// The value beside sizeLabel is the viewlet's name, wrapped by wrapWithDelimiters and
		// rendered in an HTML pane.
		versionPanel.add(ComponentFactory.createHtmlPane(wrapWithDelimiters(viewletRecord.getViewletInfo().getName())),
				gridBagConstraints);
		return versionPanel;
	}


	public PreviewBox getSelectedVersion() {
		return selectedVersion;
	}

	public void setSelectedVersion(PreviewBox selectedVersion) {
		this.selectedVersion = selectedVersion;
	}

	/**
	 * Must be called after createMainComponent, which creates the radios. CURRENT is also returned
	 * when none of the three is selected.
	 */
	public ImportChoice getChoice() {
		if (currentRadio.isSelected()) {
			return ImportChoice.CURRENT;
		} else if (newRadio.isSelected()) {
			return ImportChoice.NEW;
		} else if (importRadio.isSelected()) {
			return ImportChoice.IMPORT;
		}

		return ImportChoice.CURRENT;
	}


	/**
	 * The same text appears twice in the result and is inserted as given, without escaping.
	 * strings[0] to strings[2] are used only here.
	 */
	private static String wrapWithDelimiters(String text) {
		return strings[1] + text + strings[2] + text + strings[0];
	}

	/**
	 * Gives other code in this package access to the private buildVersionDetails for a given
	 * record.
	 */
	static Component buildVersionPanel(ImportDialog dialog, PreviewBox record) {
		return dialog.buildVersionDetails(record);
	}

	/**
	 * Changes the caller's array in place, XORing each character with one of five keys chosen by
	 * index modulo 5 (index 6 uses the second key, since 6 % 5 = 1), and returns the interned
	 * result.
	 */
	private static String decodeString(char[] chars) {
		int count = chars.length;
		for (int index = 0; count > index; index++) {
			char c = chars[index];
			switch (index%5) {
				case 0:
					chars[index] = (char) (c ^ 100);
					break;
				case 1:
					chars[index] = (char) (c ^ 74);
					break;
				case 2:
					chars[index] = (char) (c ^ 63);
					break;
				case 3:
					chars[index] = (char) (c ^ 71);
					break;
				default:
					chars[index] = (char) (c ^ 28);
					break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character input is XORed here, with 28, so that character is changed twice at
	 * index 0: here and again in decodeString. Empty and longer inputs pass through unchanged.
	 */
	private static char[] toCharArray3(String inputString) {
		char[] chars = inputString.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 28);
		}
		return chars;
	}

}
