/*
 * Renders DisplayMode list entries as an icon centred above the mode's name, with hover-driven
 * highlighting when the list is a HoverList.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import com.lorrodor.shasta.ui2.HoverList;
import com.lorrodor.shasta.diagram.DisplayMode;

public class PageItemCellRenderer extends JPanel implements ListCellRenderer {
	private JLabel iconLabel;

	private JLabel textLabel;

	PageItemCellRenderer() {
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		// Starts with the default mode's icon and no text; each render call replaces the icon.
		iconLabel = new JLabel(DisplayMode.DEFAULT.getIcon());
		iconLabel.setText(null);
		c.insets.top = 6;
		add(iconLabel, c);
		c.gridy++ ;
		textLabel = new JLabel("");
		c.insets.top = 3;
		c.insets.left = 6;
		c.insets.right = 6;
		c.insets.bottom = 6;
		add(textLabel, c);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		DisplayMode mode = (DisplayMode)value;
		iconLabel.setIcon(mode.getIcon());
		textLabel.setText(mode.getName());
		// One panel is reused for every cell. On a HoverList the hovered row gets selection
		// colours, and the selected row does only while nothing is hovered (-1). For other lists
		// the colours stay as the last call left them.
		if (list instanceof HoverList) {
			int h = ((HoverList)list).getHoverIndex();
			setBackground(h == index || h == -1 && isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(h == index || h == -1 && isSelected ? list.getSelectionForeground() : list.getForeground());
		}
		return this;
	}
}
