/*
 * Builds a preferences panel that stacks titled sections in one GridBagLayout column: a locale
 * section with a button, an optional browser path section, and an option section pairing a
 * checkbox with a spinner. The constructor builds every component and then calls loadValues, which
 * fills them from LocaleManager and FolderPrefs. saveValues writes the path and the checkbox and
 * spinner state back. All label texts and image names are looked up once, while the class is
 * initialized, through the scramble helpers and QResourceManager.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.LabeledFieldPanel;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;
import com.lorrodor.shasta.util.Flags;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

class GeneralPreferencesPanel
	extends JPanel
{

	/**
	 * Indexes used below: 0 is the button icon, 1 the path section, 2 the option section and 3 the
	 * locale section.
	 */
	private static final String[] imageNames = getImageNames();

	private static final String localeSectionTitle = getLocaleSectionTitle();
	private static final String localeHeading = getLocaleHeading();
	private static final String localeLabelText = getLocaleLabelText();
	private static final String localeButtonText = getLocaleButtonText();

	private static final String pathSectionTitle = getPathSectionTitle();
	private static final String pathHeading = getPathHeading();

	private static final String optionSectionTitle = getOptionSectionTitle();
	private static final String optionHeading = getOptionHeading();
	private static final String optionCheckText = getOptionCheckText();
	private static final String spinnerLabelText = getSpinnerLabelText();
	private static final String spinnerSuffixText = getSpinnerSuffixText();
	private static final String unusedText = getUnusedText();

	/**
	 * The logger name goes through the same helper pair as the resource keys.
	 */
	private static final Logger logger = Flags.getLogger(unscrambleToString(scrambleChars("")));
	private static final LayoutMetrics sizes = LayoutMetrics.getInstance();

	/**
	 * Passed to LabelFactory.createLabel for each section heading.
	 */
	private int index;
	private JLabel localeLabel;
	/**
	 * Stays null when the path section is not built, so saveValues has to check it before use.
	 */
	private JTextField pathField;
	private JCheckBox enableCheckBox;
	private JSpinner spinner;

	/**
	 * layoutComponents must run first, because loadValues uses localeLabel, enableCheckBox and
	 * spinner, which only exist after layout.
	 */
	public GeneralPreferencesPanel(int index)
	{
		super();
		this.index = index;
		layoutComponents();
		loadValues();
	}

	private void layoutComponents()
	{
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(sizes.getPanelInsets()));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;

		LabeledFieldPanel lfPanel = new LabeledFieldPanel(localeSectionTitle,
		                                                  QResourceManager.getInstance().getImage(imageNames[3]),
		                                                  createLocalePanel());
		add(lfPanel, c);

		// The path section is added only when there is no system browser and the browser is not
		// managed; otherwise pathField stays null.
		if (!QSystemUtilities.hasSystemBrowser() && !QSystemUtilities.isBrowserManaged())
		{
			c.gridy++;
			// The constraint object is reused, so this top gap carries into every later section;
			// the first section gets no gap.
			c.insets.top = sizes.getSectionGap().height;

			lfPanel = new LabeledFieldPanel(pathSectionTitle,
			                                QResourceManager.getInstance().getImage(imageNames[1]),
			                                createPathPanel());
			add(lfPanel, c);
		}

		c.gridy++;
		c.insets.top = sizes.getSectionGap().height;

		lfPanel = new LabeledFieldPanel(optionSectionTitle,
		                                QResourceManager.getInstance().getImage(imageNames[2]),
		                                createOptionPanel());
		add(lfPanel, c);

		// A final glue row with weighty 1.0 takes up the extra height, which keeps the sections
		// packed at the top.
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}

	private JPanel createLocalePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		// The heading spans four columns, so it sits across the full row above the label pair.
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add(LabelFactory.createLabel(localeHeading, index), c);

		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = sizes.getRowGap().height;

		panel.add(new JLabel(localeLabelText), c);

		c.gridx++;
		// The locale name is placed just right of its caption, separated by the label gap.
		c.insets.left = sizes.getLabelGap().width;

		localeLabel = new JLabel();
		panel.add(localeLabel, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 4;
		// Spanning four columns with an EAST anchor and no fill puts the button at the right edge
		// of the section.
		c.anchor = GridBagConstraints.EAST;
		c.insets.left = 0;
		c.insets.top = sizes.getRowGap().height;

		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 4;

		JButton button = new JButton(localeButtonText);
		// The icon is set only when the platform wants icons on buttons, so the button may show
		// text alone.
		if (QSystemUtilities.useButtonIcons())
			button.setIcon(QResourceManager.getInstance().getImage(imageNames[0]));
		button.addActionListener(new OpenHelpListener(this));
		panel.add(button, c);

		return panel;
	}

	private JPanel createPathPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add(LabelFactory.createLabel(pathHeading, index), c);

		c.gridy++;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = sizes.getRowGap().height;

		// The field starts with the current browser and is 30 columns wide.
		pathField = new JTextField(BrowserLauncher.getInstance().getBrowser(), 30);
		panel.add(pathField, c);

		return panel;
	}

	private JPanel createOptionPanel()
	{
		spinner = LabelFactory.createSpinner();
		// Initial value 0, range 0 to 9, step 1.
		spinner.setModel(new SpinnerNumberModel(0, 0, 9, 1));

		enableCheckBox = new JCheckBox(optionCheckText);
		enableCheckBox.addItemListener(new EnabledItemListener(this));

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the heading fills the rest of its
		// row.
		c.gridwidth = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add(LabelFactory.createLabel(optionHeading, index), c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = sizes.getRowGap().height;
		c.insets.left = 0;

		panel.add(enableCheckBox, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = sizes.getSubRowGap().height;
		// The indent lines the spinner row up beneath the checkbox text rather than the box.
		c.insets.left = sizes.getIndent();
		panel.add(new JLabel(spinnerLabelText), c);

		c.gridx++;
		c.insets.left = sizes.getLabelGap().width;
		panel.add(spinner, c);

		c.gridx++;
		c.insets.left = sizes.getLabelGap().width;
		panel.add(new JLabel(spinnerSuffixText), c);

		return panel;
	}

	/**
	 * A stored mode above zero ticks the checkbox and enables the spinner. For example, mode 3
	 * gives a ticked box and an enabled spinner showing 3, while mode 0 gives an unticked box and
	 * a disabled spinner showing 0. invalidate marks the layout stale, because the locale label
	 * text may change its width.
	 */
	public void loadValues()
	{
		Locale locale = LocaleManager.getInstance().getResolvedLocale();
		localeLabel.setText(locale.getDisplayName());

		int mode = FolderPrefs.getMode();
		enableCheckBox.getModel().setSelected(mode > 0);
		spinner.getModel().setValue(new Integer(mode));
		spinner.setEnabled(enableCheckBox.getModel().isSelected());

		invalidate();
	}

	/**
	 * An unticked checkbox saves mode 0 whatever the spinner shows; for example, a spinner at 4
	 * with the box clear stores 0. The browser path is saved only if its field was built.
	 */
	public void saveValues()
	{
		if (pathField != null)
			BrowserLauncher.getInstance().setBrowser(pathField.getText());

		// The model is the SpinnerNumberModel set in createOptionPanel, so its value is an Integer
		// and is unboxed here.
		int mode = (Integer)spinner.getModel().getValue();
		if (!enableCheckBox.getModel().isSelected())
			mode = 0;
		FolderPrefs.setMode(mode);
	}

	// Accessors for the listener classes of this package.
	static Logger getLogger()
	{
		return logger;
	}

	static JSpinner getSpinner(GeneralPreferencesPanel panel)
	{
		return panel.spinner;
	}

	/**
	 * Each of these getters runs once during static initialization. It passes its literal through
	 * scrambleChars and then unscrambleToString to form a key, then looks that key up in
	 * QResourceManager.
	 */
	private static String getLocaleSectionTitle()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getLocaleHeading()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getLocaleLabelText()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getLocaleButtonText()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getPathSectionTitle()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getPathHeading()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getOptionSectionTitle()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getOptionHeading()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getOptionCheckText()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getSpinnerLabelText()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getSpinnerSuffixText()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	private static String getUnusedText()
	{
		String enigma = "";
		enigma = unscrambleToString(scrambleChars(enigma));
		return QResourceManager.getInstance().getString(enigma);
	}

	/**
	 * Builds the four image names with the same two-step transform, without any resource lookup.
	 */
	private static String[] getImageNames()
	{
		String[] values = new String[4];
		values[0] = "";
		values[0] = unscrambleToString(scrambleChars(values[0]));
		values[1] = "";
		values[1] = unscrambleToString(scrambleChars(values[1]));
		values[2] = "";
		values[2] = unscrambleToString(scrambleChars(values[2]));
		values[3] = "";
		values[3] = unscrambleToString(scrambleChars(values[3]));
		return values;
	}

	/**
	 * Converts the string to a character array; a string shorter than two
	 * characters has its first character XOR-ed with 5.
	 *
	 * @param s The string to convert
	 * @return the characters of the string
	 */
	private static char[] scrambleChars(String s)
	{
		// toCharArray returns a new array, so the in-place XOR below does not affect the string.
		// Inputs of length 0 or of two or more characters pass through unchanged. For example, "A"
		// (65) becomes 68.
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 5;

		return chars;
	}

	/**
	 * XORs each character with a repeating five-value key and returns the interned string.
	 *
	 * @param chars The characters to decode, modified in place
	 * @return The decoded string
	 */
	private static String unscrambleToString(char[] chars)
	{
		// The XOR value comes from each position modulo 5. For example, index 7 gives 7 % 5 = 2
		// and is XOR-ed with 74. Because XOR is its own inverse, running the loop twice on the
		// same array restores the input.
		for (int i = 0; i < chars.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					chars[i] ^= 56;
					break;
				case 1:
					chars[i] ^= 59;
					break;
				case 2:
					chars[i] ^= 74;
					break;
				case 3:
					chars[i] ^= 93;
					break;
				default:
					chars[i] ^= 5;
			}
		}

		// intern returns the canonical pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

}
