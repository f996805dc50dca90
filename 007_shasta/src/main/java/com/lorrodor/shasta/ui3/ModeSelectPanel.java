/*
 * Lets the user pick a DisplayMode, either the default through the first radio button or any mode
 * from a combo box through the second. Both buttons share a ButtonGroup and carry listeners,
 * ButtonDisabler and CustomModeListener, that receive the panel itself. setSelectedType syncs
 * buttons and combo enablement from a mode. getSelectedType reads them back, returning DEFAULT
 * whenever the first button is selected and otherwise the combo's item. Button labels and spacing
 * metrics are loaded once, at class initialization, and shared by every instance.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class ModeSelectPanel extends JPanel {

	/**
	 * Shared by all panels; its tight spacing sets the gap above the second radio button.
	 */
	protected static UiMetrics metrics;
	private static final String firstLabel;
	private static final String secondLabel;
	
	static {
		// The two button labels are resolved from QResourceManager once, when the class is
		// initialized, so every panel shows the same text.
		metrics = UiMetrics.getInstance();
		QResourceManager resources;
		resources = QResourceManager.getInstance();
		String key;
		key = "";
		char[] ca;
		ca = key.toCharArray();
		int length;
		length = ca.length;
		int i;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 77);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 29);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 88);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 71);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 48);
					break;
			}
		}
		key = (new String(ca)).intern();
		firstLabel = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 77);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 29);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 88);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 71);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 48);
					break;
			}
		}
		key = (new String(ca)).intern();
		secondLabel = resources.getString(key);
	}
	private JRadioButton firstButton;
	private JRadioButton secondButton;
	private JComboBox comboBox;

	public ModeSelectPanel() {
		super();
		final ModeSelectPanel panel;
		panel = this;
		panel.setLayout(new GridBagLayout());
		this.firstButton = new JRadioButton(firstLabel);
		final ButtonDisabler listener1;
		listener1 = new ButtonDisabler(panel);
		this.firstButton.addActionListener(listener1);
		this.secondButton = new JRadioButton(secondLabel);
		final CustomModeListener listener2;
		listener2 = new CustomModeListener(panel);
		this.secondButton.addActionListener(listener2);
		final ButtonGroup bg;
		// The group makes the buttons mutually exclusive, which is why getSelectedType only needs
		// to test the first one.
		bg = new ButtonGroup();
		bg.add(firstButton);
		bg.add(secondButton);
		this.comboBox = new TypeComboBox(false, false);
		// Starting the combo on DEFAULT means switching to custom mode without choosing still
		// leaves a valid item selected.
		this.comboBox.setSelectedItem(DisplayMode.DEFAULT);
		int y;
		y = 0;
		final GridBagConstraints gc;
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = y;
		
		gc.fill = GridBagConstraints.HORIZONTAL;
		
		
		this.add(firstButton, gc);
		y += 1;
		gc.gridy = y;
		gc.insets.top = metrics.getTightSpacing().height;
		this.add(secondButton, gc);
		y += 1;
		gc.gridy = y;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		// gc is reused, so these values override the earlier ones: the combo gets a 4-pixel top
		// gap and a 20-pixel left indent under the second button, and weights of 1.0 give it all
		// spare space.
		gc.insets.top = 4;
		gc.insets.left = 20;
		this.add(comboBox, gc);
		// Sets the initial state: first button selected, combo disabled.
		this.setSelectedType(DisplayMode.DEFAULT);
	}

	public DisplayMode getSelectedType() {
		DisplayMode result;
		final ModeSelectPanel panel;
		panel = this;
		
		final boolean selected;
		selected = panel.firstButton.isSelected();
		
		if (selected) {
			result = DisplayMode.DEFAULT;
		} else {
			// The cast assumes the combo holds only DisplayMode items.
			result = (DisplayMode) panel.comboBox.getSelectedItem();
		}
		return result;
	}
	public void setSelectedType(DisplayMode type) {
		final ModeSelectPanel panel;
		panel = this;
		// For DEFAULT the first button is selected and the combo disabled. When
		// RichTextDialog.flags is zero it stops there; otherwise it falls through, selecting
		// DEFAULT in the combo, selecting the second button and re-enabling the combo.
		if (type == DisplayMode.DEFAULT) {
			panel.firstButton.setSelected(true);
			panel.comboBox.setEnabled(false);
			if (com.lorrodor.shasta.ui4.RichTextDialog.flags == 0) {
				return;
			}
		}
		panel.comboBox.setSelectedItem(type);
		panel.secondButton.setSelected(true);
		panel.comboBox.setEnabled(true);
	}
	/**
	 * Package-level static accessor exposing a panel's combo box to other classes in this package.
	 */
	final static JComboBox getComboBox(final ModeSelectPanel owner) {
		return owner.comboBox;
	}
}
