/*
 * Stacks rows in one GridBagLayout column: an HTML message, an optional caller-supplied panel, and
 * a progress label. Underneath them it paints a background border and a centred icon. The resource
 * keys and format key are decoded once when the class loads and are shared by all instances.
 * setProgressText fills the last row by formatting completed and total counts through the resource
 * manager.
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

/**
 * Shows a message, an optional option panel and a progress label
 * over a painted background with an icon.
 */
public final class StatusPanel extends JPanel {
	
	private static final long serialVersionUID= -6012231723466998422L;
	
	/**
	 * Each key passes through stringToChars and then decodeChars, two separate XOR steps.
	 */
	private static final String resourceKey= decodeChars(stringToChars(""));
	
	private static final String messageFormat= decodeChars(stringToChars(""));
	
	/**
	 * Top, left and right go to the message row; bottom goes only to the progress row, which is
	 * always last.
	 */
	private static final Insets padding= new Insets(24, 14, 16, 17);
	
	private static final int labelWidth= 200;
	
	/**
	 * These are static, so one painter and one icon serve every StatusPanel.
	 */
	private static IconBorder backgroundPainter= new IconBorder(resourceKey, true);
	private static Icon icon= QResourceManager.getInstance().
			getImage(decodeChars(stringToChars("")));
	
	private JLabel messageLabel;
	
	
	public StatusPanel(final String message) {
		this (message, null);
	}
	
	public StatusPanel(final String message, final JPanel optionPanel) {
		setOpaque(false);
		setLayout(new GridBagLayout());

		GridBagConstraints gbc= new GridBagConstraints();
		gbc.gridx= 0;
		gbc.gridy= 0;
		gbc.weightx= 1;
		gbc.anchor= GridBagConstraints.NORTHWEST;
		gbc.insets.top= padding.top;
		gbc.insets.left= padding.left;
		gbc.insets.right= padding.right;
		add (ComponentFactory.createHtmlPane(message, labelWidth), gbc );
		
		// Optional panel below the message.
		if(optionPanel != null) {
			// Only this row gets weighty, so it absorbs extra height; top inset becomes 5 while
			// left and right padding carry over from the message row.
			gbc.gridy++;
			gbc.weightx= 1;
			gbc.weighty= 1;
			gbc.fill= GridBagConstraints.BOTH;
			gbc.insets.top= 5;
			add(optionPanel, gbc);
		}
		
		// The progress row is 1 without an option panel and 2 with one; it keeps the previous
		// row's top inset.
		gbc.gridy++;
		messageLabel= new JLabel();
		// Filling the label with 99999 of 99999 before it is added sizes its preferred width for
		// five-digit counts.
		setProgressText(99999, 99999);
		gbc.insets.bottom= padding.bottom;
		gbc.weightx= 0;
		gbc.weighty= 0;
		gbc.fill= GridBagConstraints.NONE;
		gbc.anchor= GridBagConstraints.NORTHWEST;
		add(messageLabel, gbc);
	}

	/**
	 * Passes the format key and both counts to the resource manager and puts the result on the
	 * label.
	 */
	public void setProgressText(final int completed, final int total) {
		final String text= QResourceManager.getInstance().
			getFormattedString (messageFormat, new Object[] { completed, total } );
		messageLabel.setText(text);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		// Because the panel is not opaque, the background and icon are painted here, beneath the
		// children, which paint afterwards.
		super.paintComponent(g);
		final Dimension dim= getSize();
		backgroundPainter.paint (this, g, 0, 0, dim.width, dim.height);
		// Centres the icon horizontally, 5 pixels from the top; a 240-wide panel and 32-wide icon
		// give x = 104.
		icon.paintIcon(this,  g,  (dim.width -icon.getIconWidth() ) /2, 5);
	}
	
	/**
	 * Only a one-character string has its character XORed with 42; longer strings pass through
	 * unchanged.
	 */
	private static char[] stringToChars(final String s) {
		final char[] result= s.toCharArray();
		if(result.length == 1) {
			final char ch0= result[0];
			result[0]= (char)(ch0 ^ 42);
		}
		return result;
	} 

	// XOR-decodes the characters in place.
	private static String decodeChars(final char[] chars) {
		// The mask repeats every five characters: indexes 0 and 5 share one, 1 and 6 the next.
		for(int i= 0, count= chars.length; i < count; i++) {
			final char ch= chars[i];
			final char mask;
			switch(i % 5) {
				case 0: mask= (char)38; break;
				case 1: mask= (char)46; break;
				case 2: mask= (char)6; break;
				case 3: mask= (char)55; break;
				default: mask= (char)42; break;
			}
			chars[i]= (char)(ch ^ mask);
		}
		return new String(chars).intern();
	}
	
}
