/*
 * Centres one ContentPanel in a single grid cell with no extra weight. The panel is framed by a
 * 10-pixel empty margin around a TitleBorder whose caption is decoded in the static block.
 */
package com.lorrodor.shasta.selection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.ui.TitleBorder;

public class WrapperPanel extends JComponent {
	
	public WrapperPanel(ContentPanel component) {

		this.setLayout( new GridBagLayout() );

		this.setBorder( new CompoundBorder( new EmptyBorder( 10, 10, 10, 10 ), new TitleBorder( text ) ) );
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;

		this.add( component, gbc );
	}
	private static final String text;
	static {
		// the title is stored XOR-encoded
		char[] chars = "".toCharArray();
		int length = chars.length;
		// Each character is XORed with a key picked by its index modulo 5.
		for ( int n = 0; length > n; n++ ) chars[n] ^= ( n % 5 == 0 ? 22 : n % 5 == 1 ? 114 : n % 5 == 2 ? 32 : n % 5 == 3 ? 93 : 37 );
		text = new String( chars ).intern();
	}
}
