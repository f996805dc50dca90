/*
 * Draws each capture settings entry of a JList as a small panel: an icon spanning two rows on the
 * left, with the bold name on the first row and the description beneath it. One renderer instance
 * serves every row. Each call resets the labels, the icon and the colors from the row's value and
 * selection state, then returns the same panel. Colors are read from UIManager once, when the
 * class loads, and icons come from CaptureSettingsPanel2's static accessors.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.QCaptureSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Rendering panel for {@link QCaptureSettings} records.
 */

class CaptureSettingsRenderer extends JPanel implements ListCellRenderer {

	private static Color unselectedBackground;
	private static Color unselectedForeground;
	
	private static Color selectedBackground;
	private static Color selectedForeground;
	
	private JLabel nameLabel;
	private JLabel descriptionLabel;
	private JLabel iconLabel;
	
	static {
		// These static fields are assigned once, so colors are read from UIManager only when the
		// class loads. The keys are produced by decodeString.
		unselectedBackground = UIManager.getColor(decodeString(
			"".toCharArray()));
		unselectedForeground = UIManager.getColor(decodeString(
			"".toCharArray()));
		selectedBackground = UIManager.getColor(decodeString(
			"".toCharArray()));
		selectedForeground = UIManager.getColor(decodeString(
			"".toCharArray()));
	}
    
	/**
	 * Creates a new capture settings renderer.
	 */
	
	public CaptureSettingsRenderer() {
		
		// configure the renderer panel
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints;
		
		// icon label
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.left = 6;
		constraints.insets.top = 3;
		constraints.insets.bottom = 3;
		// A gridheight of 2 makes the icon span both the name row and the description row.
		constraints.gridheight = 2;
		
		// The default icon is only the starting value; each render call sets the icon again.
		this.iconLabel = new JLabel(CaptureSettingsPanel2.getDefaultIcon());
		this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.add(this.iconLabel, constraints);
		
		// name label
		constraints.gridx = 1;
		// Weight 1 with horizontal fill gives the text column all the extra width.
		constraints.weightx = 1.0;
		constraints.gridheight = 1;
		constraints.insets.top = 3;
		constraints.insets.bottom = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = 6;
		constraints.insets.right = 6;

		this.nameLabel = new JLabel("");
		Font font = this.nameLabel.getFont();
		font = font.deriveFont(Font.BOLD);
		this.nameLabel.setFont(font);
		this.add(this.nameLabel, constraints);
		
		// description label
		constraints.gridx = 1;
		// The description reuses the name's constraints and changes only the row and the vertical
		// insets, so both share a column, weight, fill and horizontal insets.
		constraints.gridy = 1;
		constraints.insets.top = 0;
		constraints.insets.bottom = 3;

		this.descriptionLabel = new JLabel("");
		this.add(this.descriptionLabel, constraints);
	}
	
	/**
	 * Retrieves the rendering component for the given list entry.
	 * @param list The list being rendered
	 * @param value The list entry's value
	 * @param index The list entry row
	 * @param selected true if selected, false otherwise
	 * @param focused true if focused, false otherwise
	 * @return The rendering component
	 */

	public Component getListCellRendererComponent(JList list, 
	    Object value, int index, boolean selected, boolean focused) {
		
		boolean b = AbstractSettingsPanel.enabledGlobally;

		// update labels
		QCaptureSettings settings = (QCaptureSettings) value;
		
		this.nameLabel.setText(settings.getName());
		this.descriptionLabel.setText(settings.getDescription());
		
		// MANUAL entries get the manual icon. When the flag is true, the default icon then
		// replaces it, and every other mode gets the default icon.
		if (settings.getMode() == QCaptureSettings.Mode.MANUAL) {
			
			this.iconLabel.setIcon(CaptureSettingsPanel2.getManualIcon());
			if (b) this.iconLabel.setIcon(CaptureSettingsPanel2.getDefaultIcon());
			
		} else {
			
			this.iconLabel.setIcon(CaptureSettingsPanel2.getDefaultIcon());
		}
		
		// With the flag false, selected rows return here with the selected colors. Otherwise the
		// unselected colors below are applied.
		if (selected) {
			
			this.nameLabel.setForeground(selectedForeground);
			this.descriptionLabel.setForeground(selectedForeground);
			this.setBackground(selectedBackground);
			if (!b) return this;
		}
		
		this.nameLabel.setForeground(unselectedForeground);
		this.descriptionLabel.setForeground(unselectedForeground);
		this.setBackground(unselectedBackground);

		return this;
	}
	
	/**
	 * Uses the same in-place XOR scheme as the panel, with a different five-position key.
	 */
	private static String decodeString(char[] c) {
    	int length = c.length;
    	for (int i = 0; length > i; i++) {
    		c[i] ^= i % 5 == 0 ? 78 : i % 5 == 1 ? 58 :
    		    i % 5 == 2 ? 12 : i % 5 == 3 ? 20 : 28;
    		}
    	return new String(c).intern();
    }
}
