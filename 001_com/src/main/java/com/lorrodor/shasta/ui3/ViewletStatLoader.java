/*
 * Loads viewlet stats in the background for each remote project item. For each item it logs in to
 * a ViewletCentralClient with the item's text, detail, extra and enabled values, and stores the
 * stats under that item in a TreeMap. The first failure ends the loop, records the exception and
 * the item, and is logged. After the loop an ExecuteTask holding this loader is queued on the
 * Swing event thread, where the results can be read through getError and the fields.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ListItem;
import com.lorrodor.shasta.ui7.ProjectList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

final class ViewletStatLoader extends Thread {

	private static final String[] strings;
	AbstractItem failedDb;
	Exception error;
	Map<AbstractItem, List<QViewletStatInfo>> statsByDb;
	/**
	 * The remote items are captured when the loader is constructed, not when it runs.
	 */
	List<ListItem> dbs = ProjectList.getInstance().getRemoteItems();
	final HomePanel owner;


	
	public ViewletStatLoader( HomePanel Session ) {
		super( strings[0] );
		owner = Session;
		statsByDb = new TreeMap<AbstractItem, List<QViewletStatInfo>>();
	}


	public void start() {
		// run executes on a new Thread that wraps this object and has the same name.
		new Thread( this, getName() ).start();
	}


	public Exception getError() {
		return error;
	}


	public void run() {
		boolean q7Flag = HomePanel.debugFlag;
		for( ListItem ref : dbs ) {
			List<QViewletStatInfo> stats = new ArrayList<QViewletStatInfo> ();
			try {
				Collections.addAll( stats, fetchStats( ref ) );
				statsByDb.put( ref, stats );
			}
			catch( Exception x ) {
				error = x;
				failedDb = ref;
				break;
			}
			// With the debug flag set, run returns after the first item without logging or queuing
			// the result task.
			if( q7Flag ) { return; }
		}
		if( error != null ) { HomePanel.getLog().error( strings[1], error ); }
		SwingUtilities.invokeLater( new ExecuteTask( this ) );
	}


	private QViewletStatInfo[] fetchStats( ListItem ref ) throws Exception {
		ViewletCentralClient client = null;
		QViewletStatInfo[] arr = null;
		try {
			client = new ViewletCentralClient();
			client.login( ref.getText(), ref.getDetail(), ref.getExtra(), ref.isEnabled() );
			arr = client.getViewletStats();
		}
		finally {
			// Logout is tried only after a successful login, and any logout exception is swallowed
			// so it cannot replace the fetch's result or exception.
			if( client != null )
				if( client.isLoggedIn() )
					try { client.logout(); } catch( Exception xx ) {}
		}
		return arr;
	}


	static {
		strings = new String[] { decode( "" ), decode( "" ) };
	}


	// Strings are kept XOR-masked in the class file.
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		for( int i = 0 ; i < chars.length ; i++ ) {
			int mask;
			switch( i % 5 ) {
				case 0: mask = 64; break;
				case 1: mask = 49; break;
				case 2: mask = 114; break;
				case 3: mask = 41; break;
				default: mask = 51; break;
			}
			chars[i] = (char) ( chars[i] ^ mask );
		}
		return new String( chars ).intern();
	}
	
	
}
