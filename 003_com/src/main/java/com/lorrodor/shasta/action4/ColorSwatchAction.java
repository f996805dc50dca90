package com.lorrodor.shasta.action4;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * The color swatch action is used to provide a clickable swatch for the
 * line color of the selected shape.
 */
public class ColorSwatchAction extends AbstractColorPopupAction {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static ColorSwatchAction instance;

	/** Scrambled string constants. */
	private static final String[] strings;
	static {
		strings = new String[] { unscramble(""), unscramble("") };
		instance = new ColorSwatchAction(); // Construct after the strings
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	protected ColorSwatchAction() {
		super(strings[1], null);
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation
	// ---------------------------------------------------------------------------------------------

	public JPanel createPanel() {
		//
		JPanel gui = new JPanel();
		gui.setOpaque(false);
		gui.setLayout(new BoxLayout(gui, BoxLayout.X_AXIS));
		//
		JLabel icon = new JLabel(QResourceManager.getInstance().getImage(strings[0]));
		icon.setOpaque(false);
		icon.setToolTipText(getShortDescription());
		gui.add(icon);
		//
		gui.add(Box.createHorizontalStrut(2));
		// Build widget for selecting the color.
		gui.add(createToolItem());
		return gui;
	}

	// ---------------------------------------------------------------------------------------------
	// Implementation of Colorable
	// ---------------------------------------------------------------------------------------------

	@Override
	public Color getColor() {
		ConnectorViewlet target = findTarget();
		if (target != null)
			return target.getStrokeColor();
		return Color.BLACK;
	}

	@Override
	public void setColor(Color newValue) {
		ConnectorViewlet target = findTarget();
		if (target != null) {
			//
			beginEdit();
			target.setStrokeColor(newValue);
			endEdit();
			// Tell document manager that the shape has been updated.
			DocumentManager.getInstance().notifyUpdated(target);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Overridden base class methods
	// ---------------------------------------------------------------------------------------------

	@Override
	protected Node getTarget() {
		// Return the controlled node itself so its state comes from the document.
		return findTarget();
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	/**
	 * Find the node that this action controls.
	 * 
	 * @return The selected shape, or the default shape if no shape is selected.
	 */
	protected ConnectorViewlet findTarget() {
		// If a shape is selected, return it.
		Object selected = StateBroadcaster.getInstance().getValue();
		if (selected != null && selected instanceof ConnectorViewlet)
			return (ConnectorViewlet) selected;

		// Return default node.
		return HighlightAction.instance.getPen();
	}

	/**
	 * Decode a scrambled string constant.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
