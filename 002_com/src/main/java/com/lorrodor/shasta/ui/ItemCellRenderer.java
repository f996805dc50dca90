/*
 * Draws each entry of a FileListPanel2 list as a thumbnail above a title, taking colors, font and
 * borders from the look and feel. One panel and its two labels are restyled and returned for every
 * cell, so each call must reset every visual property it changes. The owner's sizing flag chooses
 * between the node's small and large icon.
 */
package com.lorrodor.shasta.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.filetree.TreeNode;

public class ItemCellRenderer extends JPanel implements ListCellRenderer
{
	final FileListPanel2 owner;

	protected final Color normalBackground;
	protected final Color normalForeground;
	protected final Color selectedBackground;
	protected final Color selectedForeground;
	protected final Font labelFont;
	protected final Border normalBorder;
	protected final Border selectedBorder;

	protected JLabel iconLabel;
	protected JLabel textLabel;

	public ItemCellRenderer(FileListPanel2 owner)
	{
		super();
		
		this.owner = owner;

		// Colors and the label font are looked up once by key from UIManager; the keys come from
		// the strings array filled in the static block.
		normalBackground = UIManager.getColor(strings[0]);
		normalForeground = UIManager.getColor(strings[2]);
		selectedBackground = UIManager.getColor(strings[5]);
		selectedForeground = UIManager.getColor(strings[1]);
		labelFont = UIManager.getFont(strings[3]);
		normalBorder = new LineBorder(SystemColor.controlHighlight);
		selectedBorder = new LineBorder(SystemColor.textHighlight);
		
		setLayout(new GridBagLayout());
		// The panel is transparent so the list background shows around the cell; only textLabel is
		// opaque, so selection colors appear behind the title alone.
		setOpaque(false);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets.top = 5;
		gbc.insets.bottom = 3;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.ipadx = 10;
		gbc.ipady = 10;
		gbc.anchor = GridBagConstraints.CENTER;
		iconLabel = new JLabel();
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setVerticalAlignment(SwingConstants.CENTER);
		// Preferred and minimum sizes are both pinned to the thumbnail size, so every cell's icon
		// area has the same footprint whatever the icon's own size.
		iconLabel.setPreferredSize(TreeNode.THUMBNAIL_SIZE);
		iconLabel.setMinimumSize(TreeNode.THUMBNAIL_SIZE);
		iconLabel.setBorder(normalBorder);
		add(iconLabel, gbc);
		
		// Second grid row: the title sits directly under the icon, with no top inset and no
		// vertical padding.
		gbc.gridy++;
		gbc.insets.top = 0;
		gbc.ipadx = 1;
		gbc.ipady = 0;
		textLabel = new JLabel(strings[4]);
		textLabel.setFont(labelFont);
		textLabel.setOpaque(true);
		add(textLabel, gbc);
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// value must be a TreeNode; any other element type fails with ClassCastException.
		TreeNode node = (TreeNode) value;
		
		if (isSelected)
		{
			textLabel.setBackground(selectedBackground);
			textLabel.setForeground(selectedForeground);
			iconLabel.setBorder(selectedBorder);
			if (AppModel.DISPLAY_CHILDREN != 0)
			{
				textLabel.setBackground(normalBackground);
				textLabel.setForeground(normalForeground);
				iconLabel.setBorder(normalBorder);
			}
		}
		else
		{
			textLabel.setBackground(normalBackground);
			textLabel.setForeground(normalForeground);
			iconLabel.setBorder(normalBorder);
		}
		
		Icon icon = null;
		// While the owner is sizing, the small icon is tried first; otherwise the large one is
		// used.
		if (FileListPanel2.isSizing(owner))
			icon = node.getIcon();
		else
			icon = node.getLargeIcon();
		
		/* if there is no icon, fall back to the large icon */ 
		if (icon == null)
			icon = node.getLargeIcon();
		
		// While DISPLAY_CHILDREN is 0, a node with no icon at all gets a hidden icon label, so the
		// cell shows only its title.
		if (icon == null)
		{
			iconLabel.setVisible(false);
			if (AppModel.DISPLAY_CHILDREN != 0) iconLabel.setVisible(true);
		}
		else
		{
			iconLabel.setVisible(true);
		}
		
		iconLabel.setIcon(icon);
		
		iconLabel.setText(null);
		textLabel.setText(node.getTitle());
		
		return this;
	}

	private static final String[] strings = new String[6];
	
	static
	{
		int i = -1;
		String s = "";
		// The loop makes six passes. i starts at -1, so the first pass lands in default and fills
		// strings[0]. Each later pass fills the next slot, and the loop exits once i reaches 5
		// after strings[5] is set.
		do
		{
			char[] a = s.toCharArray();
			for(int j = 0; j < a.length; j++)
				a[j] ^= j % 5 > 3 ? 90 : j % 5 > 2 ? 126 : j % 5 > 1 ? 126 : j % 5 > 0 ? 45 : 15;
			s = new String(a).intern();
			switch(i)
			{
				default:
					strings[0] = s;
					i = 0;
					s = "";
				break;
			
				case 0: // '\0'
					strings[1] = s;
					i = 1;
					s = "";
				break;
			
				case 1: // '\001'
					strings[2] = s;
					i = 2;
					s = "";
				break;
			
				case 2: // '\002'
					strings[3] = s;
					i = 3;
					s = "";
				break;
			
				case 3: // '\003'
					strings[4] = s;
					i = 4;
					s = "";
				break;
			
				case 4: // '\004'
					strings[5] = s;
					i = 5;
					s = "";
				break;
			}
			if(i > 4)
				break;
		} while(true);
	}
}
