/*
 * A background thread that cycles the HomePanel's tab icons onto the refresh button until a stop
 * is requested. Each icon goes to one shared IconUpdater, which is queued on the Swing event
 * thread, and then the thread pauses for 50 ms. After the loop the updater is cancelled, so
 * updates still in the queue change nothing, and a ResetTask is queued last.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.StoppableThread;

import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

final class IconAnimator extends StoppableThread {
	
	private static final String strings;
	final HomePanel owner;
	
	static {
		strings = decode( "" );
	}
	
	
	// Strings are kept XOR-masked in the class file.
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		for( int i = 0 ; i < chars.length ; i++ ) {
			int mask;
			switch( i % 5 ) {
				case 0: mask = 49; break;
				case 1: mask = 85; break;
				case 2: mask = 95; break;
				case 3: mask = 73; break;
				default: mask = 13; break;
			}
			chars[i] = (char) ( chars[i] ^ mask );
		}
		return new String( chars ).intern();
	}
	
	
	public IconAnimator( HomePanel Session ) {
		super( strings );
		owner = Session;
	}
	
	
	
	public void run() {
		// The flag is read once, so a change made during the run is not seen. When it is set, run
		// returns without cancelling the updater or queuing the reset.
		boolean q7Flag = HomePanel.debugFlag;
		IconUpdater updater = new IconUpdater( owner );
		List<Icon> icons = owner.getTabIcons();
		while( ! isStopRequested() ) {
			if( q7Flag ) { return; }
			for( int i = 0 ; i < icons.size() ; i++ ) {
				updater.setIcon2( icons.get( i ) );
				SwingUtilities.invokeLater( updater );
				try { Thread.sleep( 50 ); } catch( InterruptedException x ) {}
				if( q7Flag ) { break; }
			}
		    if( q7Flag ) { break; }
		}
		updater.cancel();
		SwingUtilities.invokeLater( new ResetTask( this ) );
	}
	

}
