/*
 * Zone action for PreviewMode. It gives AbstractZoneAction the zone class, PreviewMode.DESCRIPTION
 * as its name and a factory that attaches a new PreviewMode to the target page. Its label and
 * icons come from strings26. The single instance is created in the static block after that array.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.actions3.AbstractZoneAction;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PreviewMode;

public class KbItemAction extends AbstractZoneAction {
	/**
	 * Assigned in the static initializer once strings26 is ready.
	 */
	public static KbItemAction instance;
	
	/**
	 * Entry 2 is the action key; entries 0 and 1 are the normal and disabled icon paths.
	 */
	protected KbItemAction() {
		super(strings26[2]);
		setSmallIconFromPath(strings26[0]);
		setDisabledIconFromPath(strings26[1]);
	}
	
	@Override
	protected Class<? extends PageLayout> getZoneClass() {
		return PreviewMode.class;
	}

	@Override
	protected String getZoneName() {
		return PreviewMode.DESCRIPTION;
	}

	@Override
	protected PageLayout createZone(Page target) {
		// Each call makes a new PreviewMode bound to the given page.
		PageLayout component = new PreviewMode();
		component.attachTo(target);
		return component;
	}

	private static final String[] strings26 = {
		decodeStrings("".toCharArray()), decodeStrings("".toCharArray()),
		decodeStrings("".toCharArray())
	};

	static {
		// Runs after strings26 is initialized, since fields and blocks initialize in textual
		// order.
		instance = new KbItemAction();
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decodeStrings(char source[]) {
		// The key is chosen by index % 5 and each char is XORed in place.
		for (int index = 0; index < source.length; index++) {
			switch (index % 5) {
			case 0:
				source[index] = (char) (source[index] ^ 0x38);
				break;
			case 1:
				source[index] = (char) (source[index] ^ 0x37);
				break;
			case 2:
				source[index] = (char) (source[index] ^ 0x37);
				break;
			case 3:
				source[index] = (char) (source[index] ^ 0x43);
				break;
			default:
				source[index] = (char) (source[index] ^ 0x21);
				break;
			}
		}
		return new String(source).intern();
	}
}
