package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * The settings tab of {@link SettingsDialog}: the compact flag of the layout
 * (PageLayout.isCollapsed), which no other tab edits; the dialog hides its fourth tab
 * while it is set (PanelModel.rebuildTabs) and the item list tab shows its value column.
 */
final class SettingsTabPanel extends BasePanel implements ActionListener {

	private static final String compactLabel = QResourceManager.getInstance().getString("");

	private final JCheckBox compactBox = new JCheckBox(compactLabel);

	SettingsTabPanel(PanelModel model) {
		super(model);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 1;
		add(compactBox, c);
		compactBox.addActionListener(this);
	}

	@Override
	public void onModelAttached(PageLayout layout) {
		compactBox.setSelected(layout.isCollapsed());
	}

	@Override
	public void onModelDetached(PageLayout layout) {
		layout.setCollapsed(compactBox.isSelected());
	}

	/** Writes the flag into the dialog's copy, updates the other tabs and shows or hides the fourth tab. */
	public void actionPerformed(ActionEvent e) {
		if (isModelReady()) {
			getPanelModel().applyToPanel(this);
			setModelActive(compactBox.isSelected());
		}
	}
}
