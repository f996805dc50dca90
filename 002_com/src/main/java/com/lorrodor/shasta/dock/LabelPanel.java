/*
 * Shows a title as a label with padding, on a white panel with a BorderLayout.
 */
package com.lorrodor.shasta.dock;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LabelPanel extends JPanel
{
	private static final String constraint;

// unmask the layout constraint with a repeating xor key
static {
String s = "";
char[] ca = s.toCharArray();
int i = ca.length;
int k = 0;
for (; i > k; k++)
 {
char c = ca[k];
switch (k % 5)
 {
 case 0: c ^= 43; break;
 case 1: c ^= 121; break;
 case 2: c ^= 27; break;
 case 3: c ^= 122; break;
 default: c ^= 46; break;
 }
ca[k] = c;
}
constraint = new String(ca).intern();
}
	
	public LabelPanel(String title)
	{
		super();
		setBackground(Color.WHITE);
		setLayout(new BorderLayout());
		
		JLabel label = new JLabel(title);
		// The 3-pixel empty border keeps the text off the panel's edges.
		label.setBorder(new EmptyBorder(3, 3, 3, 3));
		
		// Added without a constraint, the label goes to BorderLayout's center and fills the panel.
		add(label);
	}
}
