/*
 * Picks a button's action list and writes it through the inherited writeActions, always under the
 * name root held in key.
 */
package com.lorrodor.shasta.actions4;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.LabelButton;

public final class ButtonActionWriter extends ActionWriter {

	private static final String key = ButtonActionWriter.decodeString("".toCharArray());

	public ButtonActionWriter(ElementClip context) {
		super(context);
	}

	/**
	 * Only cond 5 selects a list, the ButtonViewlet's label. Any other value leaves both locals
	 * null, and writeActions reads the children of the list it gets, so callers pass 5.
	 */
	public void writeButtonActions(ButtonViewlet button, Actions buttonBuilder,
			int cond) throws Exception {

		ContainerNode actionNodes = null;
		String nameRoot = null;

		if (cond == 5) {
			actionNodes = button.getLabel();
			nameRoot = ButtonActionWriter.key;
		}
		this.writeActions(actionNodes, buttonBuilder, nameRoot);
	}

	/** The action list of a view.LabelButton (its child list), written as the label list of a ButtonViewlet. */
	public void writeButtonActions(LabelButton button, Actions buttonBuilder, int cond) throws Exception {
		// cond is not read here; the child list is always written.
		this.writeActions(button.getChild(), buttonBuilder, ButtonActionWriter.key);
	}

	/**
	 * XORs each char in place with one of five masks, picked by index mod 5, then interns the
	 * result.
	 */
	static private String decodeString(char ret[]) {
		for (int i=0,j=ret.length;i<j;i++){
			int mask;
			switch (i % 5) {
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 89;
				break;
			case 3:
				mask = 101;
				break;
			default:
				mask = 12;
				break;
			}
			ret[i]^=(char)mask;
		}
		return new String(ret).intern();
	}
}
