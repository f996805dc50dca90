/*
 * Zone action for OverlayTool. It gives AbstractZoneAction the zone class, OverlayTool.TITLE as
 * its name and a factory that attaches a new OverlayTool to the target page. Its label and icons
 * come from strings28. The single instance is created in the static block after that array.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.view.OverlayTool;
import com.lorrodor.shasta.actions3.AbstractZoneAction;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;

public class MbItemAction extends AbstractZoneAction {
	/**
	 * Assigned in the static initializer; the constructor is private.
	 */
	public static MbItemAction instance;
	
	/**
	 * Entry 2 is the action key, entry 1 the normal icon path and entry 0 the disabled icon path.
	 */
	private MbItemAction() {
		super(strings28[2]);
		setSmallIconFromPath(strings28[1]);
		setDisabledIconFromPath(strings28[0]);
	}
	
	@Override
	protected Class<? extends PageLayout> getZoneClass() {
		return OverlayTool.class;
	}

	@Override
	protected String getZoneName() {
		return OverlayTool.TITLE;
	}

	protected PageLayout createZone(final Page target) {
		// Each call yields a fresh OverlayTool bound to the given page.
		PageLayout component = new OverlayTool();
		component.attachTo(target);
		return component;
	}

	private static final String strings28[] =
			{decodeStrings("".toCharArray()), decodeStrings("".toCharArray()),
					decodeStrings("".toCharArray())};

	static {
		// Placed after strings28 so the constructor finds the array filled.
		instance = new MbItemAction();
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decodeStrings(char source[]) {
		// The key is picked by index % 5 and each char is XORed in place.
		for (int index = 0; index < source.length; index++) {
			switch (index % 5) {
			case 0:
				source[index] = (char) (source[index] ^ 0x73);
				break;
			case 1:
				source[index] = (char) (source[index] ^ 0x09);
				break;
			case 2:
				source[index] = (char) (source[index] ^ 0x30);
				break;
			case 3:
				source[index] = (char) (source[index] ^ 0x5c);
				break;
			default:
				source[index] = (char) (source[index] ^ 0x23);
				break;
			}
		}
		return new String(source).intern();
	}
}
