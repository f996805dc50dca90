/*
 * Modal dialog for choosing one timing rule type from a single row of four rule items drawn by
 * RuleCellRenderer. createMainComponent builds the list that selectRule and getSelectedRule both
 * read, so it must run before either of them, and it attaches a DoubleClickListener to that list.
 * selectRule preselects the entry of a given rule's type, and getSelectedRule returns a clone of
 * the chosen entry or null. The texts and the none icon are fetched from QResourceManager once, at
 * class load.
 */
package com.lorrodor.shasta.timing;

import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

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

public class RuleChooserDialog extends ButtonDialog
{
	private static final String title;
	private static final String headerText;
	private static final String hintText;
	private static final String captionText;
	private static final String noneLabel;
	private static final Icon noneIcon;
	
	static
	{
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(decode(""));
		headerText = resources.getString(decode(""));
		hintText = resources.getString(decode(""));
		captionText = resources.getString(decode(""));
		noneLabel = resources.getString(decode(""));
		noneIcon = resources.getImage(decode(""));
	}

	private JList list;

	public RuleChooserDialog(Frame owner)
	{
		super(owner, title, true);
	}

	@Override
	protected JComponent createMainComponent()
	{
		Vector<Object> rules = new Vector<Object>();
		rules.add(new RelativeItem());
		rules.add(new CenteredItem());
		rules.add(new OffsetItem());
		rules.add(new ReferenceItem());

		list = new JList(rules);

		RuleCellRenderer cellRenderer = new RuleCellRenderer();
		list.setCellRenderer(cellRenderer);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Cell size is the largest preferred width and the largest preferred height over all four
		// items, measured by rendering each one; for example, items of 80x60 and 90x50 give 90x60.
		Dimension cellSize = new Dimension(0, 0);
		for (int i = 0; i < rules.size(); i++)
		{
			Component component = cellRenderer.getListCellRendererComponent(list, rules.get(i), i, false, false);
			Dimension size = component.getPreferredSize();
			cellSize.width = Math.max(cellSize.width, size.width);
			cellSize.height = Math.max(cellSize.height, size.height);
		}
		// This fits four cells side by side in one row, so a 90x60 cell gives a 360x60 list.
		cellSize = new Dimension(cellSize.width * 4, cellSize.height * 1);
		list.setVisibleRowCount(1);
		list.setSize(cellSize);
		list.setPreferredSize(cellSize);

		list.addMouseListener(new DoubleClickListener(this));

		JScrollPane scrollPane = new JScrollPane(list);

		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		contentPanel.add(new JLabel(headerText), constraints);
		constraints.gridy++;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0f;
		constraints.weighty = 1.0f;
		// The top inset leaves one default layout height of space between the header and the list.
		constraints.insets.top = LayoutMetrics.getDefaultSize().height;
		contentPanel.add(scrollPane, constraints);
		return contentPanel;
	}

	public void selectRule(ToolbarItem rule)
	{
		// noneLabel is a String and is not one of the list's items, so this call never selects a
		// rule item.
		list.setSelectedValue(noneLabel, true);

		if (rule != null)
		{
			ListModel model = list.getModel();
			for (int i = 0; i < model.getSize(); i++)
			{
				// Matching is by type, not identity: the first entry whose class is the rule's
				// class or a supertype of it is selected.
				if (model.getElementAt(i).getClass().isInstance(rule))
				{
					list.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	public ToolbarItem getSelectedRule()
	{
		Object value = list.getSelectedValue();
		// Yields null when nothing is selected or the none label is selected, and otherwise the
		// clone() of the selected item rather than the list entry itself.
		return (value != noneLabel ? value == null ? null : ((ToolbarItem)value).clone() : null);
	}

	static String getNoneLabel()
	{
		return noneLabel;
	}

	static Icon getNoneIcon()
	{
		return noneIcon;
	}

	// Unmasks an encoded resource key.
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key repeats every five characters, so character 5 uses the same key as character
			// 0.
			switch (i % 5)
			{
				case 0:
					key = 45;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 2;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
