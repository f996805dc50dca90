package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.ResourceManifestNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 * Card of the resource manifest format (export.ResourceManifestNode, the
 * trash slot of SourceSelectionPanel): one check box for each of its options,
 * filled when the format is shown and written back when it is applied, as
 * OptionsPanel does for export.ProjectManifestNode. The label keys are hidden
 * like those of the other cards.
 */
final class CheckPanel extends ListenerPanel implements EntryListener {

	private JCheckBox compactBox = new JCheckBox(QResourceManager.getInstance().getString(""));
	private JCheckBox summaryBox = new JCheckBox(QResourceManager.getInstance().getString(""));
	private JCheckBox omitEmptyBox = new JCheckBox(QResourceManager.getInstance().getString(""));
	private JCheckBox countsBox = new JCheckBox(QResourceManager.getInstance().getString(""));

	public CheckPanel() {
		super();
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0f;
		gbc.fill = 2;
		gbc.anchor = 17;
		add(compactBox, gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		add(summaryBox, gbc);

		gbc.gridy++;
		add(omitEmptyBox, gbc);

		gbc.gridy++;
		add(countsBox, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		gbc.fill = 1;
		add(Box.createGlue(), gbc);
	}

	@Override
	public void onEntryAdded(BaseNode entry) {
		super.onEntryAdded(entry);
		ResourceManifestNode exporter = (ResourceManifestNode) entry;
		compactBox.setSelected(exporter.getCompact());
		summaryBox.setSelected(exporter.getWithSummary());
		omitEmptyBox.setSelected(exporter.getOmitEmpty());
		countsBox.setSelected(exporter.getWithCounts());
	}

	@Override
	public void onEntryRemoved(BaseNode entry) {
		super.onEntryRemoved(entry);
		ResourceManifestNode exporter = (ResourceManifestNode) entry;
		exporter.setCompact(compactBox.isSelected());
		exporter.setWithSummary(summaryBox.isSelected());
		exporter.setOmitEmpty(omitEmptyBox.isSelected());
		exporter.setWithCounts(countsBox.isSelected());
	}
}
