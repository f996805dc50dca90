/*
 * Picks a port list from a BaseNode or a PortedShape by i and writes it through the inherited
 * writeActions under the paired name root from keys.
 */
package com.lorrodor.shasta.actions4;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.PortedShape;

/**
 * Writes one of a node's three action lists, chosen by the condition
 * (5, 6 or 8).
 * 
 */
public final class TextActionWriter extends ActionWriter {
	/**
	 * Decoded once at class load. Index 0 goes with the third port, 1 with the first and 2 with
	 * the second.
	 */
	private static final String[] keys = { TextActionWriter.decodeString("".toCharArray()), TextActionWriter.decodeString("".toCharArray()), TextActionWriter.decodeString("".toCharArray()) };

	public TextActionWriter(ElementClip context) {
		super(context);
	}

	public void writeTextActions(BaseNode buttonNode, Actions buttonBuilder,
			int i) throws Exception {

		ContainerNode actionNodes = null;
		String nameRoot = null;

		// Any i besides 5, 6 and 8 leaves actionNodes null, and writeActions reads its children,
		// so only those three values are valid here.
		if (i == 5) {
			actionNodes = buttonNode.getFirstPort();
			nameRoot = TextActionWriter.keys[1];
		} else if (i == 6) {
			actionNodes = buttonNode.getSecondPort();
			nameRoot = TextActionWriter.keys[2];
		} else if (i == 8) {
			actionNodes = buttonNode.getThirdPort();
			nameRoot = TextActionWriter.keys[0];
		}

		this.writeActions(actionNodes, buttonBuilder, nameRoot);
	}

	/** The same three port lists of a view.PortedShape (rectangle, circle, polygon shapes). */
	public void writeTextActions(PortedShape shape, Actions buttonBuilder, int i) throws Exception {
		// Unlike the BaseNode form, every i other than 5 or 6 falls through to the third port and
		// keys[0]; for example, i = 7 is written exactly as i = 8.
		this.writeActions(i == 5 ? shape.getFirstPort() : i == 6 ? shape.getSecondPort() : shape.getThirdPort(), buttonBuilder, keys[i == 5 ? 1 : i == 6 ? 2 : 0]);
	}

	/**
	 * Overwrites the array it gets, XORing each char with a key picked by index mod 5.
	 */
	static private String decodeString(char ret[]) {
		for (int i=0,j=ret.length;i<j;i++){
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 67;
				break;
			}
			ret[i]^=(char)key;
		}
		return new String(ret).intern();
	}
}
