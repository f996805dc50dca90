/*
 * A splash popup that holds a single image label. The image path is two constant strings placed
 * around the application title, and the image is fetched through QResourceManager. showSplash
 * keeps one shared instance: it creates the window on first use and registers the window as its
 * own mouse listener. On every call it repacks, centres and shows the window, so later calls
 * redisplay the same window.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui2.PopupWindow;

import java.awt.Window;

import javax.swing.JLabel;

public final class SplashWindow extends PopupWindow {
	
	private static final String[] strings;
	private static SplashWindow instance;

	static {
		strings = new String[] { decode( "" ), decode( "" ), decode( "" ) };
	}

	
	// Strings are kept XOR-masked in the class file.
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		for( int i = 0 ; i < chars.length ; i++ ) {
			int mask;
			switch( i % 5 ) {
				case 0: mask = 34; break;
				case 1: mask = 122; break;
				case 2: mask = 47; break;
				case 3: mask = 87; break;
				default: mask = 75; break;
			}
			chars[i] = (char) ( chars[i] ^ mask );
		}
		return new String( chars ).intern();
	}

	
	public static void showSplash( Window parent ) {
		if( instance == null ) {
			instance = new SplashWindow( parent );
			instance.addMouseListener( instance );
		}
		instance.pack();
		instance.centerWindow();
		instance.show();
	}
	
	
	public SplashWindow( Window parent ) {
		super( parent );
		// Path order: strings[2], then the title, then strings[0].
		JLabel label = new JLabel( QResourceManager.getInstance().getImage( strings[2]+BaseApplication.getInstance().getTitle()+strings[0] ) );
		// strings[1] is the layout constraint for the label.
		getContentPane().add( label, strings[1] );
	}
	
	
}
