package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.action.WindowMode;

import com.lorrodor.yodeler.component.QCardLayout;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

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

/**
 * The form of a window setting: the page it opens, where it opens it and, for a new window
 * of its own, its size and bars (as 002 action.WindowOptionsPanel for the Attribute2 items).
 */
class WindowLabels extends FormPanel {

	private static final String titleText;

	private static final String targetLabelText;

	private static final String advancedCardKey;

	private static final String descriptionText;

	private static final String newWindowCardKey;

	private static final String sameWindowCardKey;

	private static final String otherWindowCardKey;

	private static final String positionBorderTitle;

	private static final String sizeBorderTitle;

	private static final String widthLabelText;

	private static final String heightLabelText;

	private static final String optionsBorderTitle;

	private static final String firstCheckBoxText;

	private static final String secondCheckBoxText;

	private static final String thirdCheckBoxText;

	private JPanel cardPanel;

	private QCardLayout cardLayout;

	private JTextField titleField;

	private JComboBox targetCombo;

	private JSpinner widthSpinner;

	private JSpinner heightSpinner;

	private JCheckBox firstCheckBox;

	private JCheckBox secondCheckBox;

	private JCheckBox thirdCheckBox;

	private JTextField urlField;

	static {
		titleText = QResourceManager.getInstance().getString("".intern());
		targetLabelText = QResourceManager.getInstance().getString("".intern());
		advancedCardKey = QResourceManager.getInstance().getString("".intern());
		descriptionText = QResourceManager.getInstance().getString("".intern());
		newWindowCardKey = QResourceManager.getInstance().getString("".intern());
		sameWindowCardKey = QResourceManager.getInstance().getString("".intern());
		otherWindowCardKey = QResourceManager.getInstance().getString("".intern());
		positionBorderTitle = QResourceManager.getInstance().getString("".intern());
		sizeBorderTitle = QResourceManager.getInstance().getString("".intern());
		widthLabelText = QResourceManager.getInstance().getString("".intern());
		heightLabelText = QResourceManager.getInstance().getString("".intern());
		optionsBorderTitle = QResourceManager.getInstance().getString("".intern());
		firstCheckBoxText = QResourceManager.getInstance().getString("".intern());
		secondCheckBoxText = QResourceManager.getInstance().getString("".intern());
		thirdCheckBoxText = QResourceManager.getInstance().getString("".intern());
	}


	public WindowLabels() {
		super(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(new JLabel(titleText), constraints);

		constraints.gridy++;

		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		titleField = new JTextField();
		add(titleField, constraints);

		constraints.gridy++;

		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(createTargetPanel(), constraints);

		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(createAdvancedPanel(), advancedCardKey);
		cardPanel.add(createEmptyPanel(), newWindowCardKey);
		cardPanel.add(createSpacerPanel(), sameWindowCardKey);
		cardPanel.add(createUrlPanel(), otherWindowCardKey);

		constraints.gridx = 0;
		constraints.gridy++;

		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		constraints.fill = GridBagConstraints.BOTH;
		add(cardPanel, constraints);

		targetCombo.setSelectedItem(WindowMode.NEW_WINDOW_ADVANCED);
		updateVisibleCard();
	}

	@SuppressWarnings("unchecked")
	private JPanel createTargetPanel() {
		targetCombo = new JComboBox();
		targetCombo
				.setRenderer(new ModeCellRenderer());
		targetCombo.addItem(WindowMode.NEW_WINDOW_ADVANCED);
		targetCombo.addItem(WindowMode.NEW_WINDOW);
		targetCombo.addItem(WindowMode.OTHER_WINDOW);
		targetCombo.addItem(WindowMode.SAME_WINDOW);
		targetCombo.setPrototypeDisplayValue(WindowMode.NEW_WINDOW_ADVANCED);
		targetCombo.addItemListener(new ComboItemListener(this));
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(targetLabelText), constraints);

		constraints.gridy++;

		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(targetCombo, constraints);

		return panel;
	}

	private JPanel createAdvancedPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createSizePanel(), constraints);

		constraints.gridy++;

		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createCheckBoxPanel(), constraints);

		constraints.gridy++;

		panel.add(com.lorrodor.shasta.ui2.ComponentFactory
				.createTextArea(descriptionText, 370), constraints);

		constraints.gridy++;

		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = constraints.weighty = 1;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	private JPanel createEmptyPanel() {
		return new JPanel(new GridBagLayout());
	}

	private JPanel createSizePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(widthLabelText), constraints);

		constraints.gridx++;

		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		constraints.ipady = 3;
		widthSpinner = new JSpinner(new SpinnerNumberModel(640, 1, 10000, 1));
		panel.add(widthSpinner, constraints);

		constraints.gridx++;

		constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(heightLabelText), constraints);

		constraints.gridx++;

		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		heightSpinner = new JSpinner(new SpinnerNumberModel(480, 1, 10000, 1));
		panel.add(heightSpinner, constraints);

		constraints.gridx++;

		constraints.insets.left = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), constraints);

		panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory
				.createTitledBorder(sizeBorderTitle));

		return panel;
	}

	private JPanel createCheckBoxPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		firstCheckBox = new JCheckBox(firstCheckBoxText);
		panel.add(firstCheckBox, constraints);

		constraints.gridx++;

		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		secondCheckBox = new JCheckBox(secondCheckBoxText);
		panel.add(secondCheckBox, constraints);

		constraints.gridx++;

		thirdCheckBox = new JCheckBox(thirdCheckBoxText);
		panel.add(thirdCheckBox, constraints);

		constraints.gridx++;

		constraints.insets.left = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), constraints);

		panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory
				.createTitledBorder(optionsBorderTitle));

		return panel;
	}

	private JPanel createSpacerPanel() {
		return new JPanel();
	}

	private JPanel createUrlPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		urlField = new JTextField();
		panel.add(urlField, constraints);

		panel.setBorder(com.lorrodor.shasta.ui2.ComponentFactory
				.createTitledBorder(positionBorderTitle));

		JPanel outer = new JPanel(new GridBagLayout());

		GridBagConstraints outerConstraints = new GridBagConstraints();
		outerConstraints.gridx = 0;
		outerConstraints.gridy = 0;

		outerConstraints.weightx = 1;
		outerConstraints.fill = GridBagConstraints.HORIZONTAL;
		outer.add(panel, outerConstraints);

		outerConstraints.gridx = 0;
		outerConstraints.gridy++;

		outerConstraints.weighty = 1;
		outerConstraints.fill = GridBagConstraints.BOTH;
		outer.add(Box.createGlue(), outerConstraints);

		return outer;
	}

	@Override
	public void applyNode(ElementType node) {
		WindowSettings settings = (WindowSettings) node;
		titleField.setText(settings.h());
		WindowMode mode = settings.i();
		targetCombo.setSelectedItem(mode);
		updateVisibleCard();
		widthSpinner.setValue(new Integer(settings.o()));
		heightSpinner.setValue(new Integer(settings.m()));
		firstCheckBox.setSelected(settings.l());
		secondCheckBox.setSelected(settings.n());
		thirdCheckBox.setSelected(settings.k());
		urlField.setText(settings.j());
	}

	@Override
	public void refreshNode(ElementType node) {
		final WindowSettings settings = (WindowSettings) node;
		settings.b(titleField.getText());
		settings.a((WindowMode) targetCombo.getSelectedItem());
		settings.c(urlField.getText());
		settings.b(((Integer) widthSpinner.getValue()).intValue());
		settings.a(((Integer) heightSpinner.getValue()).intValue());
		settings.b(firstCheckBox.isSelected());
		settings.c(secondCheckBox.isSelected());
		settings.a(thirdCheckBox.isSelected());
	}

	private void updateVisibleCard() {
		int flag = ElementType.flag;
		WindowMode type = (WindowMode) targetCombo
				.getSelectedItem();
		if (type == WindowMode.NEW_WINDOW_ADVANCED) {
			cardLayout.show(cardPanel, advancedCardKey);
			if (flag == 0) {
				return;
			}
		}
		if (type == WindowMode.NEW_WINDOW) {
			cardLayout.show(cardPanel, newWindowCardKey);
			if (flag == 0) {
				return;
			}
		}
		if (type == WindowMode.SAME_WINDOW) {
			cardLayout.show(cardPanel, sameWindowCardKey);
			if (flag == 0) {
				return;
			}
		}
		if (type == WindowMode.OTHER_WINDOW) {
			cardLayout.show(cardPanel, otherWindowCardKey);
		}
	}

	static void refreshLabels(WindowLabels panel) {
		panel.updateVisibleCard();
	}

	static String getNewWindow() {
		return newWindowCardKey;
	}

	static String getNewWindowAdvanced() {
		return advancedCardKey;
	}

	static String getOtherWindow() {
		return otherWindowCardKey;
	}

	static String getSameWindow() {
		return sameWindowCardKey;
	}
}
