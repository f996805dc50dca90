/*
 * Dialog that shows the layout rule types as one horizontal row of icon cells and lets the user
 * pick one. createContent builds the list, sizes it from the largest rendered cell and places it
 * under a heading, and double-clicks on the list go to a DoubleClickListener. selectRule
 * preselects an entry by class, and getSelectedRule hands back a clone of the chosen entry or
 * null. The title, texts and placeholder icon are fetched once through the resource manager when
 * the class loads.
 */
package com.lorrodor.shasta.layout;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.TripleButtonDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Dialog that lets the user choose one of the available
 * {@link LayoutItem}s.
 * 
 */
@SuppressWarnings("serial")
public final class RuleChooserDialog extends TripleButtonDialog
{
	private static final String title = 
			QResourceManager.getInstance().getString(
					unscramble(""));
	
	private static final String heading = 
	QResourceManager.getInstance().getString(
			unscramble(""));
	private static final String subtitle = 
	QResourceManager.getInstance().getString(
			unscramble(""));
	private static final String description = 
	QResourceManager.getInstance().getString(
			unscramble(""));
	
	private static final String placeholderText = 
	QResourceManager.getInstance().getString(
			unscramble(""));
	private static final Icon placeholderIcon = 
			QResourceManager.getInstance().getImage(
					unscramble(""));
			
	private JList ruleList;
	
	public RuleChooserDialog(final Frame frame)
	{
		super(frame, title, true);
	}
	
	@Override
	protected JComponent createContent()
	{
		// Fresh instances of each rule type are made every time the content is built, and their
		// order here fixes the order of the cells.
		final Vector<LayoutItem> rules = new Vector<LayoutItem>();
		rules.add(new EndAnchor());
		rules.add(new FollowAnchor());
		rules.add(new GapAnchor());
		rules.add(new StartAnchor());
		
		ruleList = new JList(rules);
		final RuleCellRenderer cellRenderer = new RuleCellRenderer();
		ruleList.setCellRenderer(cellRenderer);
		ruleList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Keeps the widest and tallest preferred sizes among the rendered cells; cells of 80x60
		// and 70x64 give 80x64.
		Dimension maxSize = new Dimension(0, 0);
		
		for (int i = 0; i < rules.size(); i++)
		{
			final Component rulePanel =
					cellRenderer.getListCellRendererComponent(ruleList, rules.get(i), i, false, false);

			final Dimension prefSize = rulePanel.getPreferredSize();
			maxSize.width = Math.max(maxSize.width, prefSize.width);
			maxSize.height = Math.max(maxSize.height, prefSize.height);
		}
		
		// Room for four cells side by side in one row: a largest cell of 80x64 makes the list
		// 320x64. The factor 4 matches the four rules added above and must change with them.
		Dimension rigidSize = new Dimension(maxSize.width * 4, maxSize.height * 1);
		ruleList.setVisibleRowCount(1);
		ruleList.setSize(rigidSize);
		ruleList.setPreferredSize(rigidSize);
		ruleList.addMouseListener(new DoubleClickListener(this));
		
		final JScrollPane scrollPane = new JScrollPane(ruleList);
		
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		// The heading spans two columns at the top left; the scroll pane below it fills spare
		// space both ways, set off by the theme's vertical gap.
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(heading), c);
		
		c.gridy++;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(scrollPane, c);

		return panel;
	}
	
	/**
	 * Selects a layout rule.
	 * 
	 * @param selectedRule a rule in the rule collection, or null to
	 * select nothing
	 */
	public void selectRule(LayoutItem selectedRule)
	{
		// The selection is first aimed at the placeholder text and is replaced only if a matching
		// rule is found below.
		ruleList.setSelectedValue(placeholderText, true);
		
		if (selectedRule != null)
		{
			ListModel model = ruleList.getModel();
			
			for (int i = 0; i < model.getSize(); i++)
			{
				Object rule = model.getElementAt(i);
				
				// Matching is by class: the first entry whose class the given rule is an instance
				// of is selected, so a subclass instance also matches its listed superclass.
				if (rule.getClass().isInstance(selectedRule))
				{
					ruleList.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * Gets the selected layout rule.
	 * 
	 * @return a copy of the selected rule found in the
	 * collection, or null
	 */
	public LayoutItem getSelectedRule()
	{
		Object selected = ruleList.getSelectedValue();
		
		// Both checks are by reference: the placeholder string and an empty selection yield null,
		// and anything else is returned as its clone() rather than the list's own entry.
		if (selected != placeholderText && selected != null)
		{
			return ((LayoutItem) selected).clone();
		}
		
		return null;
	}
	
	static String getPlaceholderText()
	{
		return placeholderText;
	}

	static Icon getPlaceholderIcon()
	{
		return placeholderIcon;
	}

	// resource keys are stored XOR-encoded with a five-character key
	private static String unscramble(String str)
	{
		char[] data = str.toCharArray();
		// Each character is combined with the key value chosen by its index modulo 5, so indexes
		// 0, 5, 10 share one key value.
		for (int i = 0; i < data.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 116;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 49;
					break;
			}
			data[i] ^= key;
		}
		// Interning makes equal results share one String instance.
		return new String(data).intern();
	}

}
