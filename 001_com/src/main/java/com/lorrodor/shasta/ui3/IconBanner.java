/*
 * A vertical banner painted from three images, each loaded once through QResourceManager: a top
 * cap, a middle piece tiled to fill the gap, and a bottom cap. Its preferred and minimum size is
 * the top image's width by the sum of the three heights, so the middle piece shows once at that
 * size and repeats when the banner is taller.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class IconBanner extends JComponent {
	
	private static final Dimension size;
	private static final Icon topIcon;
	private static final Icon middleIcon;
	private static final Icon bottomIcon;
	
	static {
		QResourceManager resourceManager = QResourceManager.getInstance();
		String location = decode( "" );
		topIcon = resourceManager.getImage( location );
		resourceManager = QResourceManager.getInstance();
		location = decode( "" );
		middleIcon = resourceManager.getImage( location );
		resourceManager = QResourceManager.getInstance();
		location = decode( "" );
		bottomIcon = resourceManager.getImage( location );
		// Example: a 20x10 top, an 8-high middle and a 6-high bottom give a size of 20x24.
		size = new Dimension( topIcon.getIconWidth() , topIcon.getIconHeight() + middleIcon.getIconHeight() + bottomIcon.getIconHeight() );
	}
	
	
	// Strings are kept XOR-masked in the class file.
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		for( int i = 0 ; i < chars.length ; i++ ) {
			int mask;
			switch( i % 5 ) {
				case 0: mask = 15; break;
				case 1: mask = 112; break;
				case 2: mask = 13; break;
				case 3: mask = 78; break;
				default: mask = 38; break;
			}
			chars[i] = (char) ( chars[i] ^ mask );
		}
		return new String( chars ).intern();
	}
	
	
	public IconBanner() {}
	
	
	
    public void paintComponent( Graphics g ) {
    		Dimension dim = getSize();
    		topIcon.paintIcon( this , g , 0 , 0 );
    		// The tiled span is the height left between the two caps; at minimum size it equals
    		// one middle height.
    		ImageUtils.tileIconVertically( this , g , middleIcon , 0 , topIcon.getIconHeight() , dim.height - topIcon.getIconHeight() - bottomIcon.getIconHeight() );
    		// The bottom cap is anchored to the bottom edge, so it stays flush at any height.
    		bottomIcon.paintIcon( this , g , 0 , dim.height - bottomIcon.getIconHeight() );
    }

    
    public Dimension getPreferredSize() {
        return size;
    }

    
    public Dimension getMinimumSize() {
        return size;
    }

    
}
