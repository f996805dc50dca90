/*
 * Builds a settings form for how a browser window opens: a name field, a WindowMode combo box, and
 * a card area whose visible card follows the selected mode. applyItem copies a
 * BrowserWindowSettings into the controls, and clearItem writes the controls back into it.
 * showSelectedCard picks the card that matches the combo's current mode, and refreshCards lets
 * other classes in the package trigger it. The advanced card holds the size spinners and three
 * option check boxes, and the other-window card holds one text field. All labels and card names
 * are resource strings fetched once in the static initializer.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.WindowMode;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

class NewWindowPanel extends ConfigPanel {
	private static final String titleLabel;
	private static final String typeLabel;
	/**
	 * The four card names are both the keys under which cards are added to cardPanel and the keys
	 * showSelectedCard shows, so each must stay the same in both places.
	 */
	private static final String advancedCard;
	private static final String optionsText;
	private static final String newWindowCard;
	private static final String sameWindowCard;
	private static final String otherWindowCard;

	private static final String targetBorderTitle;

	private static final String sizeBorderTitle;
	private static final String widthLabel;
	private static final String heightLabel;

	private static final String optionsBorderTitle;
	private static final String checkBoxLabel1;
	private static final String checkBoxLabel2;
	private static final String checkBoxLabel3;

	private JPanel cardPanel;
	/**
	 * The layout is kept in a field because showing a card needs both the layout and the panel it
	 * manages.
	 */
	private QCardLayout cardLayout;

	private JTextField nameField;
	private JComboBox typeCombo;

	private JSpinner widthSpinner;
	private JSpinner heightSpinner;

	private JCheckBox checkBox1;
	private JCheckBox checkBox2;
	private JCheckBox checkBox3;

	private JTextField targetField;

	static {
		QResourceManager qrm = QResourceManager.getInstance();
		titleLabel = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		typeLabel = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		advancedCard = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		optionsText = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		newWindowCard = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		sameWindowCard = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		otherWindowCard = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		targetBorderTitle = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		sizeBorderTitle = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		widthLabel = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		heightLabel = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		optionsBorderTitle = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		checkBoxLabel1 = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		checkBoxLabel2 = qrm.getString(decode(""));
		qrm = QResourceManager.getInstance();
		checkBoxLabel3 = qrm.getString(decode(""));
	}

	/** Unscrambles an XOR-encoded resource key. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int charsLength = chars.length;
		int i = 0;
		while (charsLength > i) {
			char ch = chars[i];
			int k;
			switch (i%5) {
			case 0:
				k = 65;
				break;
			case 1:
				k = 62;
				break;
			case 2:
				k = 21;
				break;
			case 3:
				k = 5;
				break;
			default:
				k = 123;
			}
			chars[i] = (char)(ch ^ k);
			// charsLength is read again on each pass, but the array never changes length, so the
			// loop visits each char exactly once.
			charsLength = chars.length;
			i++;
		}
		return new String(chars).intern();
	}

	public NewWindowPanel() {
		// Single-column grid: each row is added by incrementing gridy, and insets.top is set again
		// for each row because the same constraints object is reused.
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(titleLabel), gbc);
		++gbc.gridy;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		nameField = new JTextField();
		add(nameField, gbc);
		++gbc.gridy;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(buildTypePanel(), gbc);
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		// Cards must be added before showSelectedCard runs, because it can only show names already
		// registered with cardLayout.
		cardPanel.add(buildAdvancedPanel(), advancedCard);
		cardPanel.add(buildEmptyPanel(), newWindowCard);
		cardPanel.add(buildBlankCardPanel(), sameWindowCard);
		cardPanel.add(buildTargetPanel(), otherWindowCard);
		gbc.gridx = 0;
		++gbc.gridy;
		gbc.weightx = 1;
		// Only the card row has weighty 1, so the card area takes all the spare height and the
		// rows above keep their preferred height.
		gbc.weighty = 1;
		gbc.insets.left = 0;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gbc.fill = GridBagConstraints.BOTH;
		add(cardPanel, gbc);
		// Choosing the advanced mode and then calling showSelectedCard means a new panel opens on
		// the advanced card before any applyItem call.
		typeCombo.setSelectedItem(WindowMode.NEW_WINDOW_ADVANCED);
		showSelectedCard();
	}

	private JPanel buildTypePanel() {
		typeCombo = new JComboBox();
		// TargetRenderer draws the WindowMode items, and the prototype value set below makes the
		// combo size itself from that one item instead of measuring every item.
		typeCombo.setRenderer(new TargetRenderer());
		// The order of the addItem calls is the order users see in the list.
		typeCombo.addItem(WindowMode.NEW_WINDOW_ADVANCED);
		typeCombo.addItem(WindowMode.NEW_WINDOW);
		typeCombo.addItem(WindowMode.OTHER_WINDOW);
		typeCombo.addItem(WindowMode.SAME_WINDOW);
		typeCombo.setPrototypeDisplayValue(WindowMode.NEW_WINDOW_ADVANCED);
		typeCombo.addItemListener(new TypeChangeListener(this));
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(typeLabel), gbc);
		++gbc.gridy;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(typeCombo, gbc);
		return panel;
	}

	private JPanel buildAdvancedPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildSizePanel(),gbc);
		++gbc.gridy;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(buildOptionsPanel(),gbc);
		++gbc.gridy;
		panel.add(ComponentFactory.createHtmlPane(optionsText, 370), gbc);
		++gbc.gridy;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// The glue row at the bottom has weighty 1 and absorbs the leftover height, so the size
		// and options boxes stay at the top of the card.
		panel.add(Box.createGlue(), gbc);
		return panel;
	}

	private JPanel buildEmptyPanel() {
		return new JPanel(new GridBagLayout());
	}

	private JPanel buildSizePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(widthLabel), gbc);
		++gbc.gridx;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// ipady 3 adds internal height to the width spinner, and because the constraints object is
		// reused it also applies to the later cells in this row.
		gbc.ipady = 3;
		// Width starts at 640, and the height spinner below starts at 480; both accept whole
		// numbers from 1 to 10000 in steps of 1. Because the models are built from int arguments,
		// getValue returns an Integer, which the casts in clearItem rely on.
		widthSpinner = new JSpinner(new SpinnerNumberModel(640,1,10000,1));
		panel.add(widthSpinner, gbc);
		++gbc.gridx;
		// The gap before the height label uses the section-spacing height as a left inset, which
		// makes it wider than the gap between each label and its spinner.
		gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(heightLabel), gbc);
		++gbc.gridx;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		heightSpinner = new JSpinner(new SpinnerNumberModel(480,1,10000,1));
		panel.add(heightSpinner, gbc);
		++gbc.gridx;
		gbc.insets.left = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The trailing glue with weightx 1 takes the spare width, which keeps the labels and
		// spinners packed to the left.
		panel.add(Box.createGlue(), gbc);
		panel.setBorder(ComponentFactory.createTitledBorder(sizeBorderTitle));
		return panel;
	}

	private JPanel buildOptionsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// checkBox1, checkBox2 and checkBox3 map to resizable, scrollable and modal in applyItem
		// and clearItem; keep that pairing if the boxes are reordered.
		checkBox1 = new JCheckBox(checkBoxLabel1);
		panel.add(checkBox1, gbc);
		++gbc.gridx;
		gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		checkBox2 = new JCheckBox(checkBoxLabel2);
		panel.add(checkBox2, gbc);
		++gbc.gridx;
		checkBox3 = new JCheckBox(checkBoxLabel3);
		panel.add(checkBox3, gbc);
		++gbc.gridx;
		gbc.insets.left = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);
		panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));
		return panel;
	}

	private JPanel buildBlankCardPanel() {
		return new JPanel();
	}

	private JPanel buildTargetPanel() {
		// The text field has its own bordered panel so the titled border wraps only the field, and
		// the outer panel adds glue below it to keep it at the top of the card.
		JPanel targetPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		targetField = new JTextField();
		targetPanel.add(targetField, gbc);
		targetPanel.setBorder(ComponentFactory.createTitledBorder(targetBorderTitle));
		JPanel panel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(targetPanel, gbc);
		gbc.gridx = 0;
		++gbc.gridy;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gbc);
		return panel;
	}

	@Override
	public void applyItem(final Property property) {
		// The cast throws ClassCastException for any Property other than BrowserWindowSettings.
		BrowserWindowSettings bws = (BrowserWindowSettings) property;
		nameField.setText(bws.getTarget());
		WindowMode mode = bws.getWindowMode();
		typeCombo.setSelectedItem(mode);
		// The card is shown again right after the mode is set, so the visible card matches the
		// mode even when the selection does not change and no item event fires.
		showSelectedCard();
		// The spinner values are given as Integer objects to match the number models, which hold
		// Integer values.
		widthSpinner.setValue(new Integer(bws.getWidth()));
		heightSpinner.setValue(new Integer(bws.getHeight()));
		checkBox1.setSelected(bws.isResizable());
		checkBox2.setSelected(bws.isScrollable());
		checkBox3.setSelected(bws.isModal());
		targetField.setText(bws.getTitle2());
	}

	@Override
	public void clearItem(final Property property) {
		// Works in the opposite direction to applyItem, copying each control's current state into
		// the settings object.
		BrowserWindowSettings bws = (BrowserWindowSettings) property;
		bws.setTarget(nameField.getText());
		bws.setWindowMode((WindowMode) typeCombo.getSelectedItem());
		bws.setTitle(targetField.getText());
		bws.setWidth(((Integer) widthSpinner.getValue()).intValue());
		bws.setHeight(((Integer) heightSpinner.getValue()).intValue());
		bws.setResizable(checkBox1.isSelected());
		bws.setScrollable(checkBox2.isSelected());
		bws.setModal(checkBox3.isSelected());
	}

	private void showSelectedCard() {
		// Checks each mode in turn; a null or unlisted mode leaves whichever card was showing
		// before.
		WindowMode mode = (WindowMode) typeCombo.getSelectedItem();
		if (mode == WindowMode.NEW_WINDOW_ADVANCED) {
			cardLayout.show(cardPanel, advancedCard);
		}
		if (mode == WindowMode.NEW_WINDOW) {
			cardLayout.show(cardPanel, newWindowCard);
		}
		if (mode == WindowMode.SAME_WINDOW) {
			cardLayout.show(cardPanel, sameWindowCard);
		}
		if (mode == WindowMode.OTHER_WINDOW) {
			cardLayout.show(cardPanel, otherWindowCard);
		}
	}

	/**
	 * Static entry point that lets other classes in the package show the card for the panel's
	 * current mode.
	 */
	static void refreshCards(final NewWindowPanel panel) {
		panel.showSelectedCard();
	}

	static String getAdvancedCardName() {
		return newWindowCard;
	}

	static String getNewWindowCardName() {
		return advancedCard;
	}

	static String getOtherWindowCardName() {
		return otherWindowCard;
	}

	static String getSameWindowCardName() {
		return sameWindowCard;
	}
}
