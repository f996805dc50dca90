package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.BackgroundPainter;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel displays a description, an optional component and a size label over a painted background.
 */
public final class ComboContext extends JPanel
{
	/** The string format for the size label. */
	private static final String sizeFormat = decodeString(decodeChars(""));

	/** The margins to use around the component. */
	private static final Insets margins = new Insets(24, 14, 16, 17);

	/** The width used for the description text. */
	private static final int labelWidth = 200;

	/** The name passed to the background painter. */
	private static final String skinKey = decodeString(decodeChars(""));

	/** The background painter to use for the panel. */
	private static BackgroundPainter skin = new BackgroundPainter(skinKey, true);

	private static Icon icon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

	private JLabel sizeLabel;

	/**
	 * Initializes the panel with the description to display.
	 *
	 * @param description The description to display.
	 */
	public ComboContext(String description)
	{
		this(description, null);
	}

	/**
	 * Initializes the panel with the description and an optional component to display.
	 *
	 * @param description The description to display.
	 * @param magnifier   The optional component to display below the description.
	 */
	public ComboContext(String description, JPanel magnifier)
	{
		setOpaque(false);
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets.top = margins.top;
		gbc.insets.left = margins.left;
		gbc.insets.right = margins.right;
		add(DialogFactory.createLinkTextWidth(description, labelWidth), gbc);

		if (magnifier != null)
		{
			gbc.gridy++;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets.top = 5;
			add(magnifier, gbc);
		}

		gbc.gridy++;

		//	create the size label
		sizeLabel = new JLabel();
		updateSizeLabel(99999, 99999);

		//	display the size label
		gbc.insets.bottom = margins.bottom;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(sizeLabel, gbc);
	}

	/**
	 * Updates the size label with the specified width and height.
	 *
	 * @param width  The width to display.
	 * @param height The height to display.
	 */
	public void updateSizeLabel(int width, int height)
	{
		String sizeText = QResourceManager.getInstance().getFormattedString(sizeFormat, new Object[] { width, height });
		sizeLabel.setText(sizeText);
	}

	/**
	 * Paints the background and the icon of the panel.
	 *
	 * @param g The graphics context to use for painting.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Dimension size = getSize();
		skin.paint(this, g, 0, 0, size.width, size.height);
		icon.paintIcon(this, g, (size.width - icon.getIconWidth()) / 2, 5);
	}

	private static String decodeString(char[] arrayOfChar)
	{
		for (int i = 0, m = arrayOfChar.length; i < m; i++)
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ (i % 5 == 0 ? 23 : (i % 5 == 1 ? 25 : (i % 5 == 2 ? 88 : (i % 5 == 3 ? 122 : 62)))));
		return (new String(arrayOfChar)).intern();
	}

	private static char[] decodeChars(String s)
	{
		char[] arrayOfChar = s.toCharArray();
		if (arrayOfChar.length == 1)
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 62);
		return arrayOfChar;
	}
}
