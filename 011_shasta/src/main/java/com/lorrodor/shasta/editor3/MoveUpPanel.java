package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.ViewFlags;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The output options page of the document settings: the switches of the
 * document's ViewFlags that the movie builder and the publishing wizard read
 * (as the option page 003 ui5.ToggleablePanel in the same place of its dialog).
 */
public class MoveUpPanel extends JPanel implements SettingsPage
{
	private static final String heading = ResourceManager.getInstance().getString("");
	private static final String enabledLabel = ResourceManager.getInstance().getString("");
	private static final String hiddenLabel = ResourceManager.getInstance().getString("");
	private static final String lockedLabel = ResourceManager.getInstance().getString("");
	private static final String pinnedLabel = ResourceManager.getInstance().getString("");
	private static final String collapsedLabel = ResourceManager.getInstance().getString("");
	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
	private JCheckBox enabledBox;
	private JCheckBox hiddenBox;
	private JCheckBox lockedBox;
	private JCheckBox pinnedBox;
	private JCheckBox collapsedBox;

	public MoveUpPanel(int headingWidth)
	{
		super();
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(ComponentFactory.createTextArea(heading, headingWidth), constraints);

		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(metrics.getSectionSpacing().height, 0, 0, 0);
		enabledBox = addBox(enabledLabel, constraints);
		constraints.insets.top = metrics.getVerticalGap();
		hiddenBox = addBox(hiddenLabel, constraints);
		lockedBox = addBox(lockedLabel, constraints);
		pinnedBox = addBox(pinnedLabel, constraints);
		collapsedBox = addBox(collapsedLabel, constraints);

		constraints.gridy++;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);
	}

	private JCheckBox addBox(String label, GridBagConstraints constraints)
	{
		constraints.gridy++;
		JCheckBox box = new JCheckBox(label);
		add(box, constraints);
		return box;
	}

	public void onEnter(PageDocument document)
	{
	}

	public void loadSettings(PageDocument document)
	{
		ViewFlags flags = document.getGrid();
		enabledBox.setSelected(flags.isEnabled());
		hiddenBox.setSelected(flags.isHidden());
		lockedBox.setSelected(flags.isLocked());
		pinnedBox.setSelected(flags.isPinned());
		collapsedBox.setSelected(flags.isCollapsed());
	}

	public void saveSettings(PageDocument document)
	{
		ViewFlags flags = document.getGrid();
		flags.setEnabled(enabledBox.isSelected());
		flags.setHidden(hiddenBox.isSelected());
		flags.setLocked(lockedBox.isSelected());
		flags.setPinned(pinnedBox.isSelected());
		flags.setCollapsed(collapsedBox.isSelected());
	}

	public boolean isValid(PageDocument document)
	{
		return true;
	}

	public void onLeave(PageDocument document)
	{
	}
}
