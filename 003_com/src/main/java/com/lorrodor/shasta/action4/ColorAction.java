package com.lorrodor.shasta.action4;

import java.awt.Color;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * An action that writes a specific color to its document.
 */

public class ColorAction extends IconLabelAction {

	@Override
	public Color getColor() {
		RichTextViewlet su = getActiveDocument2();
                        if (su != null) {
                            return su.getBackgroundColor();
                        } else {
                            return Color.YELLOW;
                        }
	}
        /**
	 * Set the color of the node to color
	 * @param color New color
	 */
        @Override
        public void setColor(Color color) {
            RichTextViewlet su = getActiveDocument2();
            if (su != null) {
                beginEdit();
                su.setBackgroundColor(color);
                endEdit();
                DocumentManager.getInstance().notifyUpdated(su);
            }
        }
    
        /**
         * @return the active text viewlet, or null.
         */
	@Override
	protected Node getTarget() {
		return getActiveDocument2();
	}

	/**
	 * Return the broadcaster's current value if it is a RichTextViewlet, or null.
	 */
	protected RichTextViewlet getActiveDocument2() {
		Object o = SelectionManager.getInstance().getSelection();
		if (o != null && o instanceof RichTextViewlet) {
			return (RichTextViewlet) o;
		} else {
			return null;
		}
	}
	public static ColorAction instance = new ColorAction();

	
}
