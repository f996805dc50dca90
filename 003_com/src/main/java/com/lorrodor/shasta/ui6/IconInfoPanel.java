package com.lorrodor.shasta.ui6;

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

/**
 * <code>IconInfoPanel</code> is a utility for creating an icon information
 * panel.
 */
public class IconInfoPanel extends JPanel {

	/**
	 * The background icon, which also determines the panel size.
	 */
	private static final Icon icon = QResourceManager.getInstance().getImage(
			"".intern());

	/**
	 * Constructs an icon information panel.
	 * 
	 * @param label
	 *            the icon shown beside the message
	 * @param title
	 *            the title of the panel
	 * @param message
	 *            the message for the panel
	 */
	public IconInfoPanel(Icon label, String title, String message) {
		super(new GridBagLayout());
		Dimension size = new Dimension(icon.getIconWidth(), icon
				.getIconHeight());
		setMinimumSize(size);
		setPreferredSize(size);
		setBackground(Color.WHITE);
		GridBagConstraints gc = new GridBagConstraints();
		JLabel titleLabel = ComponentFactory.createLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 12.0f));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 2;
		gc.insets = new Insets(6, 10, 0, 10);
		gc.anchor = GridBagConstraints.NORTHWEST;
		add(titleLabel, gc);

		gc.gridy++;
		gc.gridwidth = 1;
		gc.insets.top = 10;
		add(new JLabel(label), gc);

		gc.gridx++;
		gc.weightx = 1.0d;
		gc.weighty = 1.0d;
		gc.insets.top = 15;
		gc.fill = GridBagConstraints.BOTH;
		add(ComponentFactory.createHtmlPane(message, size.width
				- (label.getIconWidth() + 2 * (gc.insets.left + gc.insets.right))),
				gc);
	}

	/**
	 * Paints the background icon before the child components.
	 * 
	 * @see javax.swing.JComponent#paintChildren(java.awt.Graphics)
	 */
	protected void paintChildren(Graphics g) {
		icon.paintIcon(this, g, 0, 0);
		super.paintChildren(g);
	}
}
