/*
 * Builds a white info panel whose size is fixed by a shared header image, which is painted behind
 * the child components. A bold title runs across the top, the caller's icon sits at the left below
 * it, and a text area fills the rest to its right. The header image is loaded once, through
 * ResourceManager, when the class is initialised, so every instance shares it. The layout is a
 * two-column GridBag grid that reuses one constraints object for all three children.
 */
package com.lorrodor.shasta.account;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.AntialiasedLabel;

public class IconInfoPanel extends JPanel {
	private static final Icon headerIcon;
	static {
		ResourceManager r = ResourceManager.getInstance();
		headerIcon = r.loadIcon(decode(""));
	}
	
	// Resource keys in this class are stored XOR-encoded.
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its position modulo five, so running the
		// same routine on its output gives back the input; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public IconInfoPanel(Icon iconIn, String titleIn, String bodyIn) {
		super(new GridBagLayout());
		// Both minimum and preferred size come from the header image, so the panel keeps that size
		// whatever the length of the title or body.
		Dimension preferredSize = new Dimension(headerIcon.getIconWidth(), headerIcon.getIconHeight());
		setMinimumSize(preferredSize);
		setPreferredSize(preferredSize);
		setBackground(Color.white);

		GridBagConstraints constraints = new GridBagConstraints();

		// header component
		JLabel header = new AntialiasedLabel(titleIn);
		header.setFont(header.getFont().deriveFont(Font.BOLD, 12f));
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The title spans both columns so that it lies above the icon and the body.
		constraints.gridwidth = 2;
		constraints.insets = new Insets(6, 10,
				0, 10);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(header, constraints);
		
		// icon component
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		// GridBagLayout copies the constraints when a component is added, so changing this shared
		// object for the next child leaves the header's settings as they were.
		constraints.insets.top = 10;
		add(new JLabel(iconIn), constraints);
		
		// body text component
		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets.top = 15;
		constraints.fill = GridBagConstraints.BOTH;
		// Body width: panel width minus the icon and the horizontal insets.
		add(ComponentFactory.createTextArea(bodyIn, preferredSize.width - (iconIn.getIconWidth() + 
			(constraints.insets.left + constraints.insets.right)*2)), constraints);
	}
	
	protected void paintChildren(Graphics g) {
		// The image is drawn after the background and before the children, so it appears beneath
		// the labels and text.
		headerIcon.paintIcon(this, g, 0, 0);
		super.paintChildren(g);
	}
}
