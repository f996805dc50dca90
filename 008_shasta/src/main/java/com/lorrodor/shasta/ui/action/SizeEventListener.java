/*
 * Turns resize notifications from the default tool's transform handles into one undoable edit per
 * resize. START_SIZE opens the edit and STOP_SIZE closes it. On STOP_SIZE, a TextViewlet held by
 * the dispatcher first has its wrapping updated, and the document is notified after the edit ends.
 * The listener is registered when the single instance is built during class setup, so ToolManager
 * must be ready before this class is first used. actionPerformed does nothing.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

//---------------------------------------------------------------------------
/**
 * 	The size navigator.
 */
//---------------------------------------------------------------------------
public class SizeEventListener extends BaseAction
	implements BoxEventListener {
	//-----------------------------------------------------------------------
	public static SizeEventListener instance;
	//-----------------------------------------------------------------------
	private static final String actionKey = decode("");

	static {
		// Building the instance is what registers the listener; without this line no resize would
		// be recorded.
		instance = new SizeEventListener();
	}
	//-----------------------------------------------------------------------
	private SizeEventListener() {
		super(actionKey);

		// attach to size notifications
		ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(this);
	}

	/**
	 * Each character is XORed with a key chosen by its index modulo 5, using this class's own
	 * keys, and the result is interned.
	 */
	private static String decode(String value) {
		// strings are stored XOR-masked with a five-value key
		char[] chars = value.toCharArray();

		for( int index = 0; index < chars.length; index++ ) {
			int key;

			switch( index % 5 ) {
				case 0: key = 116; break;
				case 1: key = 51; break;
				case 2: key = 5; break;
				case 3: key = 72; break;
				default: key = 121; break;
			}

			chars[index] = (char)(chars[index] ^ key);
		}

		return new String(chars).intern();
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		// nothing to do
	}

	/**
	 * This relies on START_SIZE arriving before STOP_SIZE, so the edit closed on stop is the one
	 * opened on start. Event types other than these two are ignored.
	 */
	@Override
	public void onBoxEvent(BoundsEvent e) {
		// check starting position
		if( e.getModel() == BoxEventType.START_SIZE ) {
			beginEdit();
			return;
		}

		// check stopping position
		if( e.getModel() == BoxEventType.STOP_SIZE ) {
			logExecution();

			// The cast accepts null, since instanceof is then false, but a held value that is not
			// a Node makes it throw.
			Node value = (Node)EventDispatcher.getInstance().getValue();

			// optionally adjust the size
			if( value instanceof TextViewlet ) {
				((TextViewlet)value).updateWrap();	  	
			}

			// The wrap update happens before endEdit, so it belongs to the same undo step as the
			// resize.
			endEdit();

			// get undo factory
			Page page = getCurrentSettings();

			// model modified
			DocumentManager.getInstance().notifyUpdated(page);
		}
	}
	//-----------------------------------------------------------------------
}
//---------------------------------------------------------------------------
