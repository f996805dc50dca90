/*
 * Turns each resize made with the default tool's transform handles into one edit. The constructor
 * registers the instance as a box listener on those handles. onBoxEvent opens an edit when sizing
 * starts. When sizing stops, it re-wraps a selected text viewlet, closes the edit and reports the
 * current page as updated.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public final class SizeEventAction extends BaseAction implements BoxEventListener {

	private SizeEventAction() {
		super(name);
		// The default tool and its handles must already exist when the class initialises.
		ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(this);
	}

	// Work is done in onBoxEvent() on resize events
	public void actionPerformed(ActionEvent e) {

	}

	public void onBoxEvent(BoundsEvent event) {
		if (event.getModel() == BoxEventType.START_SIZE) {
			beginEdit();
		} else if (event.getModel() == BoxEventType.STOP_SIZE) {
			logExecution();
			// The cast to Node throws for a selection of any other type; a null selection passes
			// and skips the text step.
			Node selectedNode = (Node) SelectionModel.getInstance()
					.getSelection();
			if (selectedNode instanceof TextViewlet) {
				((TextViewlet) selectedNode)
						.updateWrap();
				SelectionModel.getInstance().select(this,
						selectedNode);
			}
			endEdit();
			// The whole page is reported rather than the resized node, even when no text viewlet
			// was selected.
			Page layer = getCurrentSettings();
			DocumentManager.getInstance().notifyUpdated(layer);
		}
	}

	private static final String name;

	// XOR-decoded name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '"' : (i % 5) == 1 ? 'e' : (i % 5) == 2 ? '\034' : (i % 5) == 3 ? ',' : '5';
		}
		name = new String(chars).intern();
	}

	public static SizeEventAction instance;

	static {
		// Static blocks run in textual order, so name is already set when the constructor reads
		// it.
		instance = new SizeEventAction();
	}

}
