/*
 * Renders each JList value, cast to DataKind, as one panel that is reused for every cell: an icon
 * on the left and, beside it, a bold name above four detail lines taken from the value's size,
 * date, owner and mode. The list calls getListCellRendererComponent for each cell it paints, and
 * the method refills and recolours the same labels each time, so any label left unset would keep
 * the previous cell's state. The colours come from static fields that are read once when the class
 * loads.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.DataKind;

class EntryCellPanel extends JPanel implements ListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list,
		 Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// A value that is not a DataKind throws ClassCastException, and a null value throws
		// NullPointerException at the first getter.
		DataKind action = (DataKind)value;
		iconLabel.setIcon(action.getIcon());
		nameLabel.setText(action.getName());
		firstDetailLabel.setText(action.getSize());
		secondDetailLabel.setText(action.getDate());
		thirdDetailLabel.setText(action.getOwner());
		fourthDetailLabel.setText(action.getMode());
		// A selected cell gets the selected colours for its background and all its text, so the
		// detail lines then share the name's colour instead of the dimmer secondary one.
		if (isSelected)
		{
			setBackground(selectedBackground);
			nameLabel.setForeground(selectedForeground);
			firstDetailLabel.setForeground(selectedForeground);
			secondDetailLabel.setForeground(selectedForeground);
			thirdDetailLabel.setForeground(selectedForeground);
			fourthDetailLabel.setForeground(selectedForeground);
			// with the flag set, the normal colours below are applied as well
			if (LoggerFactory.stopFlag == 0)
				return this;
		}
		// Every label's foreground is set on each call because the panel is shared across cells;
		// skipping one would carry the previous cell's colour over.
		setBackground(normalBackground);
		nameLabel.setForeground(normalForeground);
		firstDetailLabel.setForeground(secondaryForeground);
		secondDetailLabel.setForeground(secondaryForeground);
		thirdDetailLabel.setForeground(secondaryForeground);
		fourthDetailLabel.setForeground(secondaryForeground);
		return this;
	}
	
	public EntryCellPanel()
	{
		iconLabel = new JLabel(DataKind.DEFAULT.getIcon());
		nameLabel = new JLabel(DataKind.DEFAULT.getName());
		// Only the name label is bold, and its bold font is derived from the label's current font.
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
		firstDetailLabel = new JLabel();
		secondDetailLabel = new JLabel();
		thirdDetailLabel = new JLabel();
		fourthDetailLabel = new JLabel();
		
		// The inner panel is transparent, so the background set on this outer panel shows through
		// behind the text.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(nameLabel, constraints);
		// add copies the constraints, so changing gridy afterwards only moves the next label; the
		// five labels stack in rows 0 to 4.
		constraints.gridy++;
		panel.add(firstDetailLabel, constraints);
		constraints.gridy++;
		panel.add(secondDetailLabel, constraints);
		constraints.gridy++;
		panel.add(thirdDetailLabel, constraints);
		constraints.gridy++;
		panel.add(fourthDetailLabel, constraints);
		
		setLayout(new GridBagLayout());
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		// Twelve pixels on the right of the icon separate it from the text column; the insets are
		// reset to zero before the text panel is added.
		constraints.insets = new Insets(3, 3, 3, 12);
		add(iconLabel, constraints);
		constraints.gridx++;
		constraints.insets = new Insets(0, 0, 0, 0);
		// The text column takes all the extra width, while the icon keeps its natural size.
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(panel, constraints);
		
		setBorder(new EmptyBorder(3, 3, 3, 3));
	}
	
	private JLabel iconLabel;
	private JLabel nameLabel;
	private JLabel firstDetailLabel;
	private JLabel secondDetailLabel;
	private JLabel thirdDetailLabel;
	private JLabel fourthDetailLabel;
	private static Color normalBackground;
	private static Color normalForeground;
	private static Color selectedBackground;
	private static Color selectedForeground;
	private static Color secondaryForeground;
	
	/**
	 * Looked up once when the class loads, so a later look-and-feel change does not update these
	 * colours.
	 */
	static
	{
		normalBackground = UIManager.getColor("");
		normalForeground = UIManager.getColor("");
		selectedBackground = UIManager.getColor("");
		selectedForeground = UIManager.getColor("");
		secondaryForeground = SystemColor.controlDkShadow;
	}
	
}
