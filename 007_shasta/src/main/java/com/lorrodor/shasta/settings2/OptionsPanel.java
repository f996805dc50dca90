/*
 * Edits the five flags of a Document2's FlagSet, obtained through getMargins, with five checkboxes
 * in two titled groups: a header text and four boxes on top, one box below. readFrom and writeTo
 * copy the flags one to one, and updateDependentState keeps one rule: the fourth box is usable
 * only while at least one of the first three is selected, and is cleared otherwise. The first
 * three boxes run that update on each click through actionPerformed, and readFrom and onShow run
 * it too, so loaded values obey the rule as well.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.FlagSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OptionsPanel extends JPanel implements SettingsSection, ActionListener {

	/**
	 * Computed once at class load and passed as the BorderLayout constraint when each group panel
	 * is placed in its titled box.
	 */
	private static final String borderCenter;

	static {
		String value;
		value = fromKeyChars(toKeyChars("")); //$NON-NLS-1$
		borderCenter = value;
	}

	private static String extraTitle;
	private static String noneLabel;
	private static String groupTitle;
	private static String headerText;
	private static String firstLabel;
	private static String secondLabel;
	private static String thirdLabel;
	private static String fourthLabel;
	private static final UiMetrics metrics;
	static {
		// The labels are resolved through QResourceManager once, when the class loads, from keys
		// produced by fromKeyChars.
		extraTitle = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		noneLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		groupTitle = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		headerText = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		firstLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		secondLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		thirdLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		fourthLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		metrics = UiMetrics.getInstance();
	}

	private JCheckBox firstBox;
	private JCheckBox secondBox;
	private JCheckBox thirdBox;
	private JCheckBox fourthBox;
	private JCheckBox noneBox;

	public OptionsPanel(int size) {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// gridy is raised before the first add, so the groups take rows 1 and 2 and the glue takes
		// row 3.
		constraints.gridy++;
		add(buildTopPanel(size), constraints);
		constraints.gridy++;
		constraints.insets = new Insets(metrics.getArrowSize().height, 0, 0, 0);
		add(buildBottomPanel(), constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		// With weighty 1 the glue takes all extra height, keeping both groups at the top.
		add(Box.createGlue(), constraints);
	}

	public JPanel buildTopPanel(int size) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(metrics.getContentInsets()));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The size argument only affects this header text area.
		Component area = ComponentFactory.createTextArea(headerText, size);
		panel.add(area, constraints);
		constraints.gridy++;
		// Only the first checkbox gets the 8-pixel gap below the header; the reset to 0 carries to
		// the remaining boxes.
		constraints.insets.top = 8;
		firstBox = new JCheckBox(firstLabel);
		firstBox.addActionListener(this);
		panel.add(firstBox, constraints);
		constraints.gridy++;
		constraints.insets.top = 0;
		secondBox = new JCheckBox(secondLabel);
		secondBox.addActionListener(this);
		panel.add(secondBox, constraints);
		constraints.gridy++;
		thirdBox = new JCheckBox(thirdLabel);
		thirdBox.addActionListener(this);
		panel.add(thirdBox, constraints);
		constraints.gridy++;
		// No listener here: the fourth box is the dependent one, and clicking it changes nothing
		// else.
		fourthBox = new JCheckBox(fourthLabel);
		panel.add(fourthBox, constraints);
		JPanel box = new JPanel(new BorderLayout());
		box.setBorder(BorderFactory.createTitledBorder(groupTitle));
		box.add(panel, borderCenter);
		return box;
	}

	private JPanel buildBottomPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(metrics.getContentInsets()));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		noneBox = new JCheckBox(noneLabel);
		panel.add(noneBox, constraints);
		JPanel box = new JPanel(new BorderLayout());
		box.setBorder(BorderFactory.createTitledBorder(extraTitle));
		box.add(panel, borderCenter);
		return box;
	}

	/**
	 * Reapplies the dependency each time the page is shown.
	 */
	public void onShow(Document2 settings) {
		updateDependentState();
	}

	public void readFrom(Document2 settings) {
		FlagSet panelSettings = settings.getMargins();
		firstBox.setSelected(panelSettings.isSelected());
		secondBox.setSelected(panelSettings.isLocked());
		thirdBox.setSelected(panelSettings.isExpanded());
		fourthBox.setSelected(panelSettings.isPropagated());
		noneBox.setSelected(panelSettings.isDeleted());
		// Run after loading so stored flags obey the rule: with the fourth flag set but none of
		// the first three, the fourth box is disabled and cleared, and a later writeTo stores
		// false.
		updateDependentState();
	}

	public void writeTo(Document2 settings) { 
		// The fourth value written reflects any clearing done by updateDependentState.
		FlagSet panelSettings = settings.getMargins();
		panelSettings.setSelected(firstBox.isSelected());
		panelSettings.setLocked(secondBox.isSelected());
		panelSettings.setExpanded(thirdBox.isSelected());
		panelSettings.setPropagated(fourthBox.isSelected());
		panelSettings.setDeleted(noneBox.isSelected());
	}

	public boolean isValid(Document2 settings) {
		return true;
	}

	public void onHide(Document2 settings) {
	}

	/**
	 * Only the first three boxes register this listener in buildTopPanel.
	 */
	public void actionPerformed(ActionEvent event) {
		updateDependentState();
	}

	// the fourth box is only available while one of the first three is selected
	protected void updateDependentState() {
		// With only the second box selected this gives true and leaves the fourth box as it was;
		// with all three cleared it gives false and also deselects the fourth.
		boolean enabled = firstBox.isSelected() || secondBox.isSelected()
				|| thirdBox.isSelected();
		fourthBox.setEnabled(enabled);
		if (!enabled) {
			fourthBox.setSelected(false);
		}
	}

	// decoding of the encoded string constants
	private static char[] toKeyChars(String string) {
		// A one-character string has its character XORed with 0x37; any other length is returned
		// unchanged as a character array.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x37);
		}
		return chars;
	}

	private static String fromKeyChars(char[] chars) {
		// Each character is XORed with one of five constants chosen by its position modulo 5, and
		// the resulting string is interned.
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x14);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x5c);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x3b);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x79);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x37);
			}
		}
		return new String(chars).intern();
	}

}
