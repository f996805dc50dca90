/*
 * Action that moves a node to the given coordinates as one edit between beginEdit and endEdit,
 * then notifies the document. actionPerformed only logs, and applyOffset does the work.
 * isApplicable enables the action only while editing is enabled and getCurrentSettings is
 * non-null.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;

import java.awt.event.ActionEvent;

/**
 * Position dialog
 */
public class PositionAction extends BaseAction {
	public static PositionAction instance;

	private static final String label;

	static {
		// Each character is XORed with a key picked by its position modulo 5, cycling through 122,
		// 92, 71, 10 and 31.
		char[] chars = ""
                .toCharArray();
		int length = chars.length;
		for (int pos = 0; length > pos; pos++) {
			char c = chars[pos];
			int key;
			switch (pos % 5) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 31;
				break;
			}
			chars[pos] = (char)(c ^ key);
		}
		String deobfuscatedString = new String(chars).intern();
		label = deobfuscatedString;
		// The instance is created last because the constructor passes label to super, so label
		// must already be set.
		instance = new PositionAction();
	}

	protected PositionAction() {
		super(label);
	}

	/**
	 * @see BaseAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		logExecution();
	}

	/**
	 * Apply offset to element
	 * @param target element to move
	 * @param xo x value
	 * @param yo y value
	 */
	public void applyOffset(Node target, int xo, int yo) {
		beginEdit();
		// xo and yo go straight to setX and setY; nothing here adds them to the node's current
		// position.
		target.setX(xo);
		target.setY(yo);
		//Notify the document
		DocumentController.getInstance().notifyChangedWith(target);
		//Conclude undoable command
		endEdit();
	}

	/**
	 * @see BaseAction#shouldBeEnabled()
	 */
	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && (getCurrentSettings() != null);
	}
}
