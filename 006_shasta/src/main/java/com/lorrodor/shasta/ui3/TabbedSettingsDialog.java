/*
 * Dialog with three tabs, each a ListPanel, that edits the three slots of a ViewletGroup: slot A
 * in the first tab, B in the second and C in the third. createContent builds the tabs;
 * loadSettings copies each slot into its panel and saveSettings writes the panels back. Both
 * methods therefore need createContent to have run. Spacing, insets and tab borders come from
 * layoutMetrics.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.model.ViewletGroup;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedSettingsDialog extends ThreeButtonDialog
{
	public TabbedSettingsDialog(Dialog parent)
	{
		super(parent, dialogTitle);
	}

	public TabbedSettingsDialog(Frame parent)
	{
		super(parent, dialogTitle);
	}

	public void loadSettings(ViewletGroup viewlets)
	{
		// Throws NullPointerException if called before createContent has built the panes.
		firstPane.load(viewlets.getSlotA());
		secondPane.load(viewlets.getSlotB());
		thirdPane.load(viewlets.getSlotC());
	}

	public void saveSettings(ViewletGroup viewlets)
	{
		// Each pane saves into the same slot it loaded from; keeping this pairing the same as in
		// loadSettings keeps every edit in its own slot.
		firstPane.save(viewlets.getSlotA());
		secondPane.save(viewlets.getSlotB());
		thirdPane.save(viewlets.getSlotC());
	}

	protected Insets getContentInsets()
	{
		return layoutMetrics.getContentInsets();
	}

	protected int getSpacing()
	{
		return layoutMetrics.getSpacing();
	}

	protected JComponent createContent()
	{
		firstPane = new ListPanel(firstTabKey);
		secondPane = new ListPanel(secondTabKey);
		thirdPane = new ListPanel(thirdTabKey);
		// One EmptyBorder is shared by all three panes; it only reports fixed insets, so sharing
		// it does not tie the panes together.
		EmptyBorder border = new EmptyBorder(layoutMetrics.getBorderInsets());
		firstPane.setBorder(border);
		secondPane.setBorder(border);
		thirdPane.setBorder(border);
		tabbedPane = new JTabbedPane();
		// The tabs take indices 0 to 2 in this order.
		tabbedPane.add(firstTabTitle, firstPane);
		tabbedPane.add(secondTabTitle, secondPane);
		tabbedPane.add(thirdTabTitle, thirdPane);
		return tabbedPane;
	}

	private JTabbedPane tabbedPane;
	private ListPanel firstPane;
	private ListPanel secondPane;
	private ListPanel thirdPane;

	private static final String dialogTitle;
	private static final String firstTabTitle;
	private static final String firstTabKey;
	private static final String secondTabTitle;
	private static final String secondTabKey;
	private static final String thirdTabTitle;
	private static final String thirdTabKey;

	static
	{
		// The title, the tab titles and the keys handed to each ListPanel are read once when the
		// class loads.
		QResourceManager resources = QResourceManager.getInstance();
		dialogTitle = resources.getString("");
		firstTabTitle = resources.getString("");
		firstTabKey = resources.getString("");
		secondTabTitle = resources.getString("");
		secondTabKey = resources.getString("");
		thirdTabTitle = resources.getString("");
		thirdTabKey = resources.getString("");
	}
}
