/*
 * A transparent panel that stacks an HTML text block, an optional bottom panel and a size line,
 * painted over a background border and a centred watermark icon. The static block creates the
 * format pattern, border and watermark once, and all instances share them. setSizeText formats the
 * size line through the resource manager.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconBorder;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SizeHintPanel extends JPanel {
	
	final private static String sizeFormat;
	
	/**
	 * Top, left and right are the insets of the text block; bottom is the inset below the size
	 * line.
	 */
	final private static Insets margins = new Insets(24, 14, 16, 17);
	final private static int textWidth = 200;
	
	private static IconBorder background;
	private static Icon watermark;
	
	final private static String backgroundName;
	
	static {
		backgroundName = decodeString(prepareChars(""));
		sizeFormat = decodeString(prepareChars(""));
		background = new IconBorder(backgroundName, true);
		watermark = QResourceManager.getInstance().getImage(decodeString(prepareChars("")));
	}
	
	private JLabel sizeLabel;
	
	public SizeHintPanel(String text) {
		this(text, null);
	}
	
	/**
	 * Rows are the text at 0, the bottom panel at 1 if given, and then the size label. The
	 * constraints carry over, so the size label has a top inset of 5 after a bottom panel, and 24
	 * without one.
	 */
	public SizeHintPanel(String text, JPanel bottomPanel) {
		
		setOpaque(false);
		setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.top = margins.top;
		gc.insets.left = margins.left;
		gc.insets.right = margins.right;
		
		add(ComponentFactory.createHtmlPane(text, textWidth), gc);
		
		if (bottomPanel != null) {
			gc.gridy++;
			gc.weightx = 1.0;
			gc.weighty = 1.0;
			gc.fill = GridBagConstraints.BOTH;
			gc.insets.top = 5;
			add(bottomPanel, gc);
		}
		
		gc.gridy++;
		
		// sizeLabel must exist before setSizeText, which writes into it.
		sizeLabel = new JLabel();
		setSizeText(99999, 99999);
		
		gc.insets.bottom = margins.bottom;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.NORTHWEST;
		
		add(sizeLabel, gc);
	}
	
	public void setSizeText(int width, int height) {
		
		// Width and height are passed as the first and second format arguments, in that order.
		String text = QResourceManager.getInstance().getFormattedString(sizeFormat, new Object[] { width, height });
		
		sizeLabel.setText(text);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		
		// The panel is not opaque, so super does not fill the background. The border is painted
		// next, then the watermark over it, centred: a width of 300 with a 100-pixel icon places
		// it at x 100, 5 pixels from the top.
		super.paintComponent(g);
		
		Dimension size = getSize();
		
		background.paint(this, g, 0, 0, size.width, size.height);
		
		watermark.paintIcon(this, g, (size.width - watermark.getIconWidth()) / 2, 5);
	}
	
	
	// Single-character strings get an extra XOR before decoding.
	private static char[] prepareChars(String str) {
		char[] chars = str.toCharArray();
		// Only a length-1 input is XORed here, before decodeString applies its index-0 key to the
		// same character.
		if (chars.length == 1) {
			chars[0] ^= 0x71;
		}
		return chars;
	}
	
	// Decodes an encoded string constant with a repeating five-value XOR key.
	private static String decodeString(char[] chars) {
		int len = chars.length;
		
		// i % 5 picks the key, so index 6 uses the case 1 value. The array is changed in place.
		for (int i = 0; len > i; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 112;
					break;
				default:
					mask = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		return new String(chars).intern();
	}
}
