/*
 * Builds a white panel sized by a shared background image drawn behind its children, with a bold
 * heading on top, the given icon at left and an HTML pane filling the rest.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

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

public class IconTextPanel extends JPanel {
	/**
	 * Loaded once and shared by every panel; its width and height fix the panel's minimum and
	 * preferred size.
	 */
	private static final Icon icon = QResourceManager.getInstance().getImage(
	"".intern());

	public IconTextPanel(Icon icon, String label1, String label2) {
		super(new GridBagLayout());

		Dimension size = new Dimension(IconTextPanel.icon.getIconWidth(),
				IconTextPanel.icon.getIconHeight());
		setMinimumSize(size);
		setPreferredSize(size);
		setBackground(Color.WHITE);

		GridBagConstraints constraints = new GridBagConstraints();

		JLabel label = ComponentFactory.createLabel(label1);
		Font font = label.getFont();
		label.setFont(font.deriveFont(Font.BOLD, 12f));

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.insets = new Insets(6, 10, 0, 10);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(label, constraints);

		constraints.gridy = 1;
		constraints.gridwidth = 1;
		// Later edits to the constraints don't affect the heading, because GridBagLayout copies
		// them on add.
		constraints.insets.top = 10;

		JLabel icon2 = new JLabel(icon);
		add(icon2, constraints);

		constraints.gridx = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets.top = 15;
		constraints.fill = GridBagConstraints.BOTH;

		// Uses the constructor's icon, not the static image; e.g. a 400-pixel image, a 32-pixel
		// icon and 10+10 insets give 400 - (32 + 40) = 328.
		add(ComponentFactory.createHtmlPane(label2,
				size.width
						- (icon.getIconWidth() + (constraints.insets.left + constraints.insets.right) * 2)),
				constraints);
	}

	@Override
	protected void paintChildren(Graphics g) {
		// Painting before the children keeps the image beneath them.
		IconTextPanel.icon.paintIcon(this, g, 0, 0);
		super.paintChildren(g);
	}
}
