/*
 * Dialog that lets the user pick a Skin from ResourceCache in a combo box and an integer from 0 to
 * 11 in a two-row grid list. createContent builds both controls, and the getters and setters read
 * and write them, so they throw NullPointerException before createContent has run. Combo actions
 * go to InvalidateRepaintListener and mouse events on the list go to OpenOnDoubleClickListener.
 * Package code holding the dialog reaches the private list through getList.
 */
package com.lorrodor.shasta.ui3;
import com.lorrodor.shasta.cache.ResourceCache;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.Skin;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class LayoutOptionsDialog extends ThreeButtonDialog
{
	public LayoutOptionsDialog(JFrame parent)
	{
		super(parent, dialogTitle);
	}

	public Skin getSelectedEntry()
	{
		return (Skin)sizeCombo.getSelectedItem();
	}

	public void setSelectedEntry(Skin entry)
	{
		sizeCombo.setSelectedItem(entry);
	}

	/**
	 * With no selection this returns 2, the first value in the list.
	 */
	public int getSelectedSize()
	{
		Integer size = (Integer)sizeList.getSelectedValue();
		if (size != null)
			return size;
		else
			return 2;
	}

	public void setSelectedSize(int size)
	{
		// Integer equality is by value, so the new Integer matches the list entry; a size not in
		// the list, such as 12, clears the selection, and getSelectedSize then returns 2.
		sizeList.setSelectedValue(new Integer(size), true);
	}

	protected JComponent createContent()
	{
		// The combo items are the cache's items in list order, copied into an array each time the
		// content is built.
		List metricsList = ResourceCache.getInstance().getItems();
		sizeCombo = new JComboBox(metricsList.toArray());
		sizeCombo.setRenderer(new NameCellRenderer(this));
		sizeCombo.addActionListener(new InvalidateRepaintListener(this));
		// Twelve values in display order: in a six-by-two grid the first row reads 2, 3, 4, 5, 10,
		// 11 and the second reads 6, 7, 8, 9, 1, 0.
		Vector<Integer> sizeVector = new Vector<Integer>();
		sizeVector.add(new Integer(2));
		sizeVector.add(new Integer(3));
		sizeVector.add(new Integer(4));
		sizeVector.add(new Integer(5));
		sizeVector.add(new Integer(10));
		sizeVector.add(new Integer(11));
		sizeVector.add(new Integer(6));
		sizeVector.add(new Integer(7));
		sizeVector.add(new Integer(8));
		sizeVector.add(new Integer(9));
		sizeVector.add(new Integer(1));
		sizeVector.add(new Integer(0));

		ColorTheme colorTheme = new ColorTheme(this);
		sizeList = new JList(sizeVector);
		sizeList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		sizeList.setCellRenderer(colorTheme);
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list is sized to six cells wide and two cells high from the renderer's preferred
		// cell size; for example, 20-by-20 cells give 120 by 40.
		Dimension colorSize = colorTheme.getPreferredSize();
		Dimension gridSize = new Dimension(colorSize.width * 6, colorSize.height * 2);
		sizeList.setVisibleRowCount(2);
		sizeList.setSize(gridSize);
		sizeList.setPreferredSize(gridSize);
		sizeList.addMouseListener(new OpenOnDoubleClickListener(this));
		JScrollPane sizeScroller = new JScrollPane(sizeList);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// add copies the constraints, so later changes to weight, fill and insets apply only to
		// the components added after them.
		panel.add(new JLabel(firstLabel), constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(sizeCombo, constraints);
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(new JLabel(secondLabel), constraints);
		constraints.gridy++;
		// Only the scroller grows vertically, so it takes all the extra height.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.gridy++;
		panel.add(sizeScroller, constraints);

		if (LoggerFactory.stopFlag != 0)
			LoggerFactory.stopFlag++;
		return panel;
	}

	private JComboBox sizeCombo;
	private JList sizeList;

	protected static ThemeMetrics metrics;
	private static final String dialogTitle;
	private static final String firstLabel;
	private static final String secondLabel;

	static
	{
		QResourceManager resources = QResourceManager.getInstance();
		dialogTitle = resources.getString("");
		firstLabel = resources.getString("");
		secondLabel = resources.getString("");
		metrics = ThemeMetrics.getInstance();
	}


	static JList getList(LayoutOptionsDialog owner)
	{
		return owner.sizeList;
	}
}
