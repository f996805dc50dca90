/*
 * Edits a PageSettings: the page name, a mode chosen with three radio buttons, a width and height
 * pair, and three flags. A card panel shows the controls that belong to the selected mode, and
 * each radio click re-runs updateCard. load copies the settings into the controls and maps the
 * setting to a radio. save writes the controls back and turns the selected radio into a mode
 * string. Labels and card names share the same resource strings.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.bb.theme.DialogMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.db.PageSettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.ComponentFactory;

class DisplayOptionsPanel extends JPanel implements DataBinder, ActionListener {

	/**
	 * These are the two mode strings that save writes for the fixed and ratio choices. Index 1
	 * goes with the fixed radio and index 0 with the ratio radio.
	 */
	private static String[] modeValues = {
		decodeString(encodeChars("")),
		decodeString(encodeChars(""))
	};

	/**
	 * Each label is looked up once through ResourceManager when the class initializes, using a key
	 * produced by decodeString(encodeChars(...)).
	 */
	private static final String resolutionLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

	private static final String modeBorderTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String sizeOptionLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String ratioOptionLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String customOptionLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

	private static final String customBorderTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String sizeBorderTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

	private static final String widthLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String heightLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

	private static final String optionsBorderTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

	private static final String flagOneLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String flagTwoLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
	private static final String flagThreeLabel = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

	/**
	 * cards holds one card per mode, each registered under the same label string as its radio
	 * button, and cardLayout switches between them.
	 */
	private JPanel cards;
	private QCardLayout cardLayout;

	private JTextField nameField;
	private JRadioButton fixedRadio;
	private JRadioButton ratioRadio;
	private JRadioButton customRadio;

	private JSpinner widthSpinner;
	private JSpinner heightSpinner;

	private JCheckBox flagOneBox;
	private JCheckBox flagTwoBox;
	private JCheckBox flagThreeBox;

	/**
	 * Holds free-form mode text, which is used only when the custom radio is chosen.
	 */
	private JTextField customValueField;

	public DisplayOptionsPanel() {

		super(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.WEST;

		add(new JLabel(resolutionLabel), cc);

		cc.gridy++;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.insets.top = DialogMetrics.getInstance().getGapSize().height;

		nameField = new JTextField();
		add(nameField, cc);

		cc.gridy++;
		cc.insets.top = DialogMetrics.getInstance().getIconSize().height;

		// createRadioPanel creates the three radio fields, so it must run before they are selected
		// below or read by updateCard.
		add(createRadioPanel(), cc);

		cardLayout = new QCardLayout();
		cards = new JPanel(cardLayout);
		// The card names reuse the radio labels, so updateCard can pick a card by the text of the
		// matching option.
		cards.add(createDisplayPanel(), sizeOptionLabel);
		cards.add(createEmptyPanel(), ratioOptionLabel);
		cards.add(createCustomPanel(), customOptionLabel);

		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 1;
		cc.weighty = 1;

		cc.insets.left = 0;
		cc.insets.top = DialogMetrics.getInstance().getIconSize().height;

		cc.fill = GridBagConstraints.BOTH;
		add(cards, cc);

		// setSelected fires no ActionEvent, so updateCard is called directly to show the card for
		// the initial choice.
		fixedRadio.setSelected(true);
		updateCard();
	}

	private JPanel createRadioPanel() {

		fixedRadio = new JRadioButton(sizeOptionLabel);
		ratioRadio = new JRadioButton(ratioOptionLabel);
		customRadio = new JRadioButton(customOptionLabel);

		// The panel itself handles the actions of all three radios, and once one is set the
		// ButtonGroup keeps exactly one selected.
		fixedRadio.addActionListener(this);
		ratioRadio.addActionListener(this);
		customRadio.addActionListener(this);

		ButtonGroup group = new ButtonGroup();
		group.add(fixedRadio);
		group.add(ratioRadio);
		group.add(customRadio);

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.WEST;

		panel.add(fixedRadio, cc);

		cc.gridx++;
		cc.insets.left = DialogMetrics.getInstance().getIndentSize().width;

		panel.add(ratioRadio, cc);

		cc.gridx++;

		panel.add(customRadio, cc);

		cc.gridx++;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(Box.createGlue(), cc);

		panel.setBorder(ComponentFactory.createTitledBorder(modeBorderTitle));
		return panel;
	}

	private JPanel createDisplayPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.WEST;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(createSizePanel(), cc);

		cc.gridy++;
		cc.insets.top = DialogMetrics.getInstance().getCheckBoxSize().height;

		panel.add(createFlagsPanel(), cc);

		cc.gridx = 0;
		cc.gridy++;
		cc.weighty = 1;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.BOTH;

		panel.add(Box.createGlue(), cc);

		return panel;
	}

	private JPanel createSizePanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.anchor = GridBagConstraints.WEST;

		panel.add(new JLabel(widthLabel), cc);

		cc.gridx++;
		cc.insets.left = DialogMetrics.getInstance().getGapSize().width;
		// ipady stays set for the rest of this row, adding three pixels of height to both spinners
		// and the height label.
		cc.ipady = 3;

		// Width defaults to 640 and height to 480, each limited to 1..10000 in steps of 1.
		widthSpinner = new JSpinner(new SpinnerNumberModel(640, 1, 10000, 1));
		panel.add(widthSpinner, cc);

		cc.gridx++;
		cc.insets.left = DialogMetrics.getInstance().getIconSize().width;

		panel.add(new JLabel(heightLabel), cc);

		cc.gridx++;
		cc.insets.left = DialogMetrics.getInstance().getGapSize().width;

		heightSpinner = new JSpinner(new SpinnerNumberModel(480, 1, 10000, 1));
		panel.add(heightSpinner, cc);

		cc.gridx++;
		cc.insets.left = 0;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;

		// The weighted glue in the last column soaks up extra width, so the fields stay
		// left-aligned.
		panel.add(Box.createGlue(), cc);

		panel.setBorder(ComponentFactory.createTitledBorder(sizeBorderTitle));
		return panel;
	}

	private JPanel createFlagsPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;

		flagOneBox = new JCheckBox(flagOneLabel);
		panel.add(flagOneBox, cc);

		cc.gridx++;
		cc.insets.left = DialogMetrics.getInstance().getSpacerSize().width;

		flagTwoBox = new JCheckBox(flagTwoLabel);
		panel.add(flagTwoBox, cc);

		cc.gridx++;

		flagThreeBox = new JCheckBox(flagThreeLabel);
		panel.add(flagThreeBox, cc);

		cc.gridx++;
		cc.insets.left = 0;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(Box.createGlue(), cc);

		panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));
		return panel;
	}

	/**
	 * Ratio mode shows this blank card because it has no extra settings.
	 */
	private JPanel createEmptyPanel() {
		JPanel panel = new JPanel();
		return panel;
	}

	/**
	 * customValueField sits in a bordered panel at the top of the card, and glue below fills the
	 * remaining height.
	 */
	private JPanel createCustomPanel() {

		JPanel base = new JPanel(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 1;
		cc.fill = GridBagConstraints.HORIZONTAL;

		customValueField = new JTextField();
		base.add(customValueField, cc);

		base.setBorder(ComponentFactory.createTitledBorder(customBorderTitle));

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints xc = new GridBagConstraints();
		xc.gridx = 0;
		xc.gridy = 0;
		xc.weightx = 1;
		xc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(base, xc);

		xc.gridx = 0;
		xc.gridy++;
		xc.weighty = 1;
		xc.fill = GridBagConstraints.BOTH;

		panel.add(Box.createGlue(), xc);

		return panel;
	}

	@Override
	public void load(com.lorrodor.shasta.db.Component2 dp) {
		// The order of checks matters. A landscape setting picks the fixed radio, otherwise a
		// portrait setting picks the ratio radio, and anything else puts the stored mode text into
		// the custom field.
		PageSettings sp = (PageSettings) dp;
		nameField.setText(sp.getPageName());

		if (sp.isLandscape()) {
			fixedRadio.setSelected(true);

		} else if (sp.isPortrait()) {
			ratioRadio.setSelected(true);

		} else {
			customRadio.setSelected(true);
			customValueField.setText(sp.getMode());
		}

		// Called explicitly because selecting a radio in code fires no action event.
		updateCard();

		// Width, height and the three flags are loaded whatever the mode, even though they live on
		// the fixed-mode card.
		widthSpinner.setValue(new Integer(sp.getWidth()));
		heightSpinner.setValue(new Integer(sp.getHeight()));

		flagOneBox.setSelected(sp.isSticky());
		flagTwoBox.setSelected(sp.isHidden());
		flagThreeBox.setSelected(sp.isCompact());
	}

	@Override
	public void save(com.lorrodor.shasta.db.Component2 dp) {
		PageSettings sp = (PageSettings) dp;
		sp.setPageName(nameField.getText());

		// The selected radio decides the stored mode. Fixed writes modeValues[1], ratio writes
		// modeValues[0], and custom writes the field text as typed.
		if (fixedRadio.isSelected()) {
			sp.setMode(modeValues[1]);

		} else if (ratioRadio.isSelected()) {
			sp.setMode(modeValues[0]);

		} else {
			sp.setMode(customValueField.getText());
		}

		// The spinners use Integer number models, so their values cast to Integer. Size and flags
		// are saved in every mode.
		sp.setWidth(((Integer) widthSpinner.getValue()).intValue());
		sp.setHeight(((Integer) heightSpinner.getValue()).intValue());

		sp.setSticky(flagOneBox.isSelected());
		sp.setHidden(flagTwoBox.isSelected());
		sp.setCompact(flagThreeBox.isSelected());
	}

	/** show relevant components */
	private void updateCard() {
		// If no radio is selected, no branch runs and the shown card stays as it was.
		if (fixedRadio.isSelected()) {
			cardLayout.show(cards, sizeOptionLabel);
		} else if (ratioRadio.isSelected()) {
			cardLayout.show(cards, ratioOptionLabel);
		} else if (customRadio.isSelected()) {
			cardLayout.show(cards, customOptionLabel);
		}
	}

	/**
	 * Fired by any of the three radios, so the shown card follows each click.
	 */
	public void actionPerformed(ActionEvent evt) {
		updateCard();
	}

	/**
	 * Only a one-character input is XORed, with 0x06. Input of any other length comes back
	 * unchanged as a new char array.
	 */
	private static char[] encodeChars(String arg) {
		char[] text = arg.toCharArray();
		if (text.length == 1) {
			text[0] = (char) (text[0] ^ 0x06);
		}
		return text;
	}

	/**
	 * Works on the array in place. Each char is XORed with a key chosen by position modulo 5, and
	 * position 4 keeps the initial key 0x6; for example, index 7 uses 0x19. The result is
	 * interned.
	 */
	private static String decodeString(char[] text) {
		for (int i = 0, l = text.length; i < l; i++) {
			int key = 0x6;
			switch (i % 5) {
				case 0:
					key = 0x17;
					break;
				case 1:
					key = 0x13;
					break;
				case 2:
					key = 0x19;
					break;
				case 3:
					key = 0x0e;
					break;
				default:
					break;
			}
			text[i] = (char) (text[i] ^ key);
		}
		return new String(text).intern();
	}

}
