package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.context.AppContext;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.MoveListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.RegionEvent;

/**
 * This action tracks the progress of an active move operation.
 */
public class MoveTracker extends BaseAction implements MoveListener {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static MoveTracker instance;

	/** Name of this action. */
	private final static String name;
	static {
		name = unscramble("");
		instance = new MoveTracker(); // Construct after the name
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	private MoveTracker() {
		super(name);
		AppContext.getInstance().getDocumentContext().getMoveBroadcaster().addListener(this);
	}

	// ---------------------------------------------------------------------------------------------
	// Assorted
	// ---------------------------------------------------------------------------------------------

	/**
	 * This method does nothing. The action responds to move events instead.
	 * 
	 * @param e The event triggered action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation of MoveListener
	// ---------------------------------------------------------------------------------------------

	@Override
	public void regionChanged(RegionEvent event) {
		if (event.getKind() == BoxEventType.START_MOVE) {
			beginEdit();
			if (!ContextAction.singleTarget)
				return;
		}
		if (event.getKind() == BoxEventType.STOP_MOVE) {
			endEdit();
			// Tell document manager that the page has been updated.
			Page page = getCurrentSettings();
			DocumentManager.getInstance().notifyUpdated(page);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	/**
	 * Decode a scrambled string constant.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 103;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
