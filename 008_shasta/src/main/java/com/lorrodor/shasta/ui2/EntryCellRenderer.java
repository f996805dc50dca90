/*
 * Paints each IconNodeWrapper list entry as a panel holding a fixed-width description label and a
 * centered icon. The constructor builds the layout once, and every render call only swaps the
 * text, icon and colors on that same reused panel. The four colors are read from UIManager once,
 * when the class loads.
 */
package com.lorrodor.shasta.ui2;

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

class EntryCellRenderer extends JPanel implements ListCellRenderer {
	
	/**
	 * Look-and-feel colors are fetched once, so a theme change after class loading does not reach
	 * this renderer.
	 */
	private static Color background=UIManager.getColor(decode(""));
	private static Color foreground=UIManager.getColor(decode(""));
	private static Color selectedBackground=UIManager.getColor(decode(""));
	private static Color selectedForeground=UIManager.getColor(decode(""));
	
	private JLabel descriptionLabel;
	private JLabel iconLabel;
	
	private static final String title=decode("");
	
	/**
	 * The data argument supplies only the starting icon; each row sets its own icon and text when
	 * it is painted.
	 */
	public EntryCellRenderer(IconNodeWrapper data){
		setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.anchor=GridBagConstraints.WEST;
		c.insets.left=5;
		this.descriptionLabel=new JLabel(title);
		// This fixes the preferred width at 200 pixels and keeps the label's natural height, so
		// descriptions line up in one column.
		this.descriptionLabel.setPreferredSize(new Dimension(200,this.descriptionLabel.getPreferredSize().height));
		add(this.descriptionLabel,c);
		
		c.gridx++;
		// With weightx 1 and horizontal fill, the icon cell takes all extra width, and centering
		// puts the icon in the middle of that space.
		c.weightx=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets.left=0;
		c.insets.right=5;
		
		this.iconLabel=new JLabel(data.getIcon());
		this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(this.iconLabel,c);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Every list value must be an IconNodeWrapper; any other type throws ClassCastException
		// here.
		IconNodeWrapper data=(IconNodeWrapper)value;
		this.descriptionLabel.setText(data.getDescription());
		this.iconLabel.setIcon(data.getIcon());
		if (isSelected){
			this.descriptionLabel.setForeground(selectedForeground);
			setBackground(selectedBackground);
			if (LoggerFactory.stopFlag==0){
				return this;
			}
		}
		this.descriptionLabel.setForeground(foreground);
		setBackground(background);
		return this;
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		// A one-char input gets an extra XOR before the loop.
		char[] chars=s.toCharArray();
		if (chars.length== 1) {
			chars[0]^=1;
		}
		// Each char is XORed with one of five keys chosen by its index mod 5, so the key cycle
		// repeats every five chars. XOR undoes itself, so the same step applied twice returns the
		// input.
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=47;
				break;
			case 1:
				key=47;
				break;
			case 2:
				key=104;
				break;
			case 3:
				key=30;
				break;
			default:
				key=1;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		// intern() returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

}
