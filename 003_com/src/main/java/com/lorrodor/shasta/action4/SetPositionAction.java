package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.EnvironmentUtils;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * This action changes the position of a shape.
 */
public class SetPositionAction extends BaseAction {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static SetPositionAction instance;

	/** Name of this action. */
	private static final String name;
	static {
		name = unscramble("");
		instance = new SetPositionAction(); // Construct after the name
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	protected SetPositionAction() {
		super(name);
	}

	// ---------------------------------------------------------------------------------------------
	// Public implementation
	// ---------------------------------------------------------------------------------------------

	/**
	 * The implementation of this method is empty. Use {@link #moveTo(Node, int, int)} to move a
	 * shape.
	 * 
	 * @param e The event that occurred.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * This method sets a shape's position and tells the document manager about it.
	 * 
	 * @param node The node to move.
	 * @param x The desired abscissa of the node.
	 * @param y The desired ordinate of the node.
	 */
	public void moveTo(Node node, int x, int y) {
		//
		beginEdit();
		node.setX(x);
		node.setY(y);
		//
		DocumentManager.getInstance().notifyUpdated(node);
		endEdit();
	}

	// ---------------------------------------------------------------------------------------------
	// BaseAction overrides
	// ---------------------------------------------------------------------------------------------

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && (EnvironmentUtils.getCurrentPage() != null);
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
				key = 57;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 109;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 88;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
