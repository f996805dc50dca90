/*
 * Panel of two check boxes bound to a ProjectManifestNode. When an entry is added, the boxes show
 * its enabled and metrics flags; when it is removed, their states are written back to it. Both
 * handlers cast without a check, so entries must be ProjectManifestNode instances. The labels come
 * from QResourceManager under keys decoded at class load.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.ProjectManifestNode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

final class OptionsPanel extends ListenerPanel implements EntryListener {

	/**
	 * The static labels are set during class initialization, before any instance field initializer
	 * runs, so these boxes get their text even though the labels are declared below.
	 */
	private JCheckBox firstBox = new JCheckBox(firstLabel);
	private JCheckBox secondBox = new JCheckBox(secondLabel);
	private static final String firstLabel;
	private static final String secondLabel;
	static {
		// Each key is built by XOR-ing its chars with a key chosen by position mod 5 ('\'', '`',
		// 'V', 'k', 'X') before the lookup.
		QResourceManager qrm = QResourceManager.getInstance();
		StringBuilder sb0 = new StringBuilder();
		sb0.append("");
		for (int i0 = 0; i0 < sb0.length(); ++i0) {
			char q0 = sb0.charAt(i0);
			switch (i0 % 5) {
			case 0:
				q0 ^= '\'';
				break;
			case 1:
				q0 ^= '`';
				break;
			case 2:
				q0 ^= 'V';
				break;
			case 3:
				q0 ^= 'k';
				break;
			default:
				q0 ^= 'X';
				break;
			}
			sb0.setCharAt(i0, q0);
		}
		firstLabel = qrm.getString(sb0.toString().intern());

		qrm = QResourceManager.getInstance();
		StringBuilder sb1 = new StringBuilder();
		sb1.append("");
		for (int i1 = 0; i1 < sb1.length(); ++i1) {
			char q1 = sb1.charAt(i1);
			switch (i1 % 5) {
			case 0:
				q1 ^= '\'';
				break;
			case 1:
				q1 ^= '`';
				break;
			case 2:
				q1 ^= 'V';
				break;
			case 3:
				q1 ^= 'k';
				break;
			default:
				q1 ^= 'X';
				break;
			}
			sb1.setCharAt(i1, q1);
		}
		secondLabel = qrm.getString(sb1.toString().intern());
	}

	public OptionsPanel() {
		/* Create the panel */
		super();
		// One column anchored WEST (17) with horizontal fill (2). The second box gets a vertical
		// gap above it, and the last row's glue, with weighty 1 and fill BOTH (1), takes the spare
		// height.
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0f;
		gbc.fill = 2;
		gbc.anchor = 17;
		add(firstBox, gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		add(secondBox, gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		gbc.fill = 1;
		add(Box.createGlue(), gbc);
	}

	@Override
	public void onEntryAdded(BaseNode entry) {
		// Runs the ListenerPanel handler first, then loads the entry's two flags into the boxes.
		super.onEntryAdded(entry);
		ProjectManifestNode exporter = (ProjectManifestNode) entry;
		firstBox.setSelected(exporter.isEnabled());
		secondBox.setSelected(exporter.isMetricsEnabled());
	}

	@Override
	public void onEntryRemoved(BaseNode entry) {
		// Runs the base handler first, then copies both box states back, so changes made while the
		// entry was shown stay on it.
		super.onEntryRemoved(entry);
		ProjectManifestNode exporter = (ProjectManifestNode) entry;
		exporter.setEnabled(firstBox.isSelected());
		exporter.setMetricsEnabled(secondBox.isSelected());
	}
}
