package com.lorrodor.shasta.action4;

import java.awt.Color;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * This action sets the selected RichTextViewlet's foreground color.
 */
public class BorderColorAction extends AbstractColorPopupAction {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static BorderColorAction instance;

	/** Name of this action. */
	private final static String name;
	static {
		name = unscramble("");
		instance = new BorderColorAction(); // Construct after the name
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	private BorderColorAction() {
		super(name, null);
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation of Colorable
	// ---------------------------------------------------------------------------------------------

	@Override
	public Color getColor() {
		RichTextViewlet selected = findSelected();
		if (selected == null)
			return Color.BLACK;
		//
		return selected.getForeground();
	}

	@Override
	public void setColor(Color newValue) {
		RichTextViewlet selected = findSelected();
		if (selected == null)
			return;
		//
		beginEdit();
		selected.setForeground(newValue);
		endEdit();
		//
		DocumentManager.getInstance().notifyUpdated(selected);
	}

	// ---------------------------------------------------------------------------------------------
	// Overridden methods
	// ---------------------------------------------------------------------------------------------

	/**
	 * Find the selected node in which the property will be manipulated.
	 * 
	 * @return The found node, or null if the selected node does not have the property.
	 */
	private RichTextViewlet findSelected() {
		Object value = SelectionManager.getInstance().getSelection();
		if (value == null || (!(value instanceof RichTextViewlet)))
			return null;
		//
		return (RichTextViewlet) value;
	}

	/**
	 * Return the selected RichTextViewlet.
	 * 
	 * @return The selected viewlet, or null if there is no such selection.
	 */
	@Override
	protected Node getTarget() {
		return findSelected();
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation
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
				key = 2;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
