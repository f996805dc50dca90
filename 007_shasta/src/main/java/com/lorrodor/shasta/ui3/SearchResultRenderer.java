package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The cell renderer for list items showing a description and an icon.
 */

class SearchResultRenderer extends JPanel

	implements ListCellRenderer {

	private static Color unselectedBackground = UIManager.getColor (charsToString (stringToChars ("")));
	private static Color unselectedForeground = UIManager.getColor (charsToString (stringToChars ("")));
	private static Color selectedBackground = UIManager.getColor (charsToString (stringToChars ("")));
	private static Color selectedForeground = UIManager.getColor (charsToString (stringToChars ("")));

	// the UI components
	
	private JLabel nameLabel;
	private JLabel iconLabel;
	private static final String headerText = charsToString (stringToChars (""));
	
	/**
	 * Create the renderer.
	 */

	public SearchResultRenderer (ItemEntry test) {
		super ();
		setLayout (new GridBagLayout ());
		GridBagConstraints c = new GridBagConstraints ();
				
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 5;
		nameLabel = new JLabel (headerText);
		Dimension labelSize = new Dimension (200, nameLabel.getPreferredSize ().height);
		nameLabel.setPreferredSize (labelSize);
		add (nameLabel, c);
		
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 0;
		c.insets.right = 5;
		iconLabel = new JLabel (test.getIcon ());
		iconLabel.setHorizontalAlignment (SwingConstants.CENTER);
		add (iconLabel, c);
	}

	/**
	 * Implementation of <code>ListCellRenderer</code>. This sets the colors
	 * based on the selection state.
	 *
	 * @param	list	the list that contains the cell being rendered
	 * @param	value	the value for the list cell being rendered
	 * @param	index	the index of the cell being rendered
	 * @param	selected	true if the cell is selected
	 * @param	hasFocus	true if the cell has the focus
	 * @return	the rendered control
	 */

	public Component getListCellRendererComponent (

		JList list, 
		Object value, 
		int index, 
		boolean selected, 
		boolean hasFocus) {
		ItemEntry item = (ItemEntry)value;	
		nameLabel.setText (item.getDescription ());
		iconLabel.setIcon (item.getIcon ());
		if (selected) {
			nameLabel.setForeground (selectedForeground);
			setBackground (selectedBackground);
			if (!(LoggerFactory.stopFlag != 0)) return this;
		} 
		nameLabel.setForeground (unselectedForeground);
		setBackground (unselectedBackground);
		return this;
	}
	private static String charsToString (char [] chars) {
		final int [] SHIFT = {106, 36, 2, 124, 109};
		for (int i = 0, n = chars.length; i < n; i++) {
			chars [i] = (char) (chars [i] ^ SHIFT [i % SHIFT.length]);
		}
		return new String (chars).intern ();
	}

	private static char [] stringToChars (String s) {
		char [] chars = (s).toCharArray ();
		if (chars.length == 1) {
			chars [0] = (char)(chars [0] ^ 'm');
		}
		return chars;
	}
}
