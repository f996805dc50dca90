/*
 * Provides the zone action that inserts an input-field item into a page. Its three overrides give
 * AbstractZoneAction the item class, its display name, and a factory that builds a new
 * InputFieldItem attached to the given page. The label and icon paths come from strings30, which
 * the static initialiser fills before the shared instance is constructed.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.actions3.AbstractZoneAction;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.InputFieldItem;

public class CreateToolAction extends AbstractZoneAction {
	/**
	 * The shared instance.
	 */
	public static CreateToolAction instance;

	/**
	 * Creates an action for inserting InputNode objects.
	 */
	protected CreateToolAction() {
		super(strings30[2]);
		setSmallIconFromPath(strings30[0]);
		setDisabledIconFromPath(strings30[1]);
	}

	@Override
	protected Class<? extends PageLayout> getZoneClass() {
		return InputFieldItem.class;
	}

	@Override
	protected String getZoneName() {
		return InputFieldItem.displayName;
	}

	@Override
	protected PageLayout createZone(Page workspace) {
		PageLayout item = new InputFieldItem();
		// The item is attached to the page before it is returned to the caller.
		item.attachTo(workspace);
		return item;
	}

	private static final String[] strings30;
	static {
		// Decodes three strings with a five-entry XOR key cycle; value steps the target slot from
		// 0 to 1 to 2, and case 1 ends the loop.
		String[] decoded = new String[3];
		String[] strings = decoded;
		int idx = 0;
		String encoded = "";
		int value = -1;
		char[] encodedChars;
		while (true) {
			encodedChars = encoded.toCharArray();
			int length = encodedChars.length;
			for (int index = 0; length > index; ++index) {
				char c = encodedChars[index];
				switch (index % 5) {
				case 0:
					c = (char) (c ^ 52);
					break;
				case 1:
					c = (char) (c ^ 7);
					break;
				case 2:
					c = (char) (c ^ 89);
					break;
				case 3:
					c = (char) (c ^ 104);
					break;
				default:
					c = (char) (c ^ 41);
					break;
				}
				encodedChars[index] = c;
			}
			final String result = new String(encodedChars).intern();
			switch (value) {
			case 0:
				strings[idx] = result;
				strings = decoded;
				idx = 2;
				encoded = "";
				value = 1;
				continue;
			case 1:
				strings[idx] = result;
				break;
			default:
				strings[idx] = result;
				strings = decoded;
				idx = 1;
				encoded = "";
				value = 0;
				continue;
			}
			break;
		}
		strings30 = decoded;
		// Constructed after strings30 is assigned, because the constructor reads it.
		instance = new CreateToolAction();
	}
}
