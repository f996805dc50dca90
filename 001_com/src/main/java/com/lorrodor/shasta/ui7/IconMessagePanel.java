/*
 * A white panel that lays out a bold title, an icon and a text block in a grid and paints a shared
 * background image behind them. The image is loaded once when the class loads, from a resource
 * name built by a five-key XOR cycle. When the resource manager returns no image, the panel gets
 * no fixed size, no background is painted and the text width passed on is zero. Subclasses supply
 * the icon and strings through the constructor.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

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

public class IconMessagePanel extends JPanel {
	private static final Icon backgroundIcon;

	static {
		QResourceManager resources = QResourceManager.getInstance();
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		backgroundIcon = resources.getImage(new String(chars).intern());
	}

	public IconMessagePanel(Icon icon, String title, String text) {
		super(new GridBagLayout());

		// sized by its background image when that is found
		Dimension size = backgroundIcon == null ? null : new Dimension(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
		if (size != null) {
			setMinimumSize(size);
			setPreferredSize(size);
		}
		setBackground(Color.white);

		GridBagConstraints c = new GridBagConstraints();

		JLabel label = DialogFactory.createLabel(title);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 12));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.insets = new Insets(6, 10, 0, 10);
		c.anchor = GridBagConstraints.NORTHWEST;
		add(label, c);

		c.gridy = 1;
		c.gridwidth = 1;
		// c.insets is the same Insets object set for the title, so only its top changes here and
		// the left and right stay at 10.
		c.insets.top = 10;
		add(new JLabel(icon), c);

		c.gridx = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets.top = 15;
		c.fill = GridBagConstraints.BOTH;
		// Leaves room for the icon and two pairs of side insets: a 400-wide background with a
		// 32-wide icon gives 400 - (32 + 20 * 2) = 328. Zero is passed when the size or the icon
		// is missing.
		int textWidth = (size == null || icon == null) ? 0 : size.width - (icon.getIconWidth() + (c.insets.left + c.insets.right) * 2);
		add(DialogFactory.createLinkTextWidth(text, textWidth), c);
	}

	@Override
	protected void paintChildren(Graphics g) {
		// Drawing here, before the children are painted, puts the image after the white background
		// fill and under the labels.
		if (backgroundIcon != null) backgroundIcon.paintIcon(this, g, 0, 0);

		super.paintChildren(g);
	}
}
