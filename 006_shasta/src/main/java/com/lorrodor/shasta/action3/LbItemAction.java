/*
 * Zone action for SpecialTool. It gives AbstractZoneAction the zone class, SpecialTool.TITLE as
 * its name and a factory that attaches a new SpecialTool to the target page. Its label and icons
 * come from strings27. The single instance is created in the static block after that array.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.actions3.AbstractZoneAction;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SpecialTool;

public class LbItemAction extends AbstractZoneAction {
	/**
	 * Assigned in the static initializer; the constructor is private.
	 */
	public static LbItemAction instance;
	
	/**
	 * Entry 1 is the action key, entry 0 the normal icon path and entry 2 the disabled icon path.
	 */
	private LbItemAction() {
		super(strings27[1]);
		setSmallIconFromPath(strings27[0]);
		setDisabledIconFromPath(strings27[2]);
	}
	
	@Override
	protected Class<? extends PageLayout> getZoneClass() {
		return SpecialTool.class;
	}

	@Override
	protected String getZoneName() {
		return SpecialTool.TITLE;
	}

	@Override
	protected PageLayout createZone(Page target) {
		// A new SpecialTool is created for every call and attached to the given page.
		PageLayout component = new SpecialTool();
		component.attachTo(target);
		return component;
	}

	private static final String strings27[] =
			{decodeStrings("".toCharArray()), decodeStrings("".toCharArray()),
					decodeStrings("".toCharArray())};

	static {
		// Needs strings27 already set, which textual order guarantees.
		instance = new LbItemAction();
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decodeStrings(char source[]) {
		// Each char is XORed in place with the key picked by index % 5.
		for (int index = 0; index < source.length; index++) {
			switch (index % 5) {
			case 0:
				source[index] = (char) (source[index] ^ 0x55);
				break;
			case 1:
				source[index] = (char) (source[index] ^ 0x15);
				break;
			case 2:
				source[index] = (char) (source[index] ^ 0x7f);
				break;
			case 3:
				source[index] = (char) (source[index] ^ 0x0c);
				break;
			default:
				source[index] = (char) (source[index] ^ 0x3f);
				break;
			}
		}
		return new String(source).intern();
	}
}
