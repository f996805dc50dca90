package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.TitledShape;

public class KbItemAction extends AbstractItemAction {
	public static KbItemAction instance;
	
	protected KbItemAction() {
		super(strings26[2]);
		setSmallIconFromPath(strings26[0]);
		setDisabledIconFromPath(strings26[1]);
	}
	
	@Override
	protected Class getTargetClass() {
		return TitledShape.class;
	}

	@Override
	protected String getTypeName() {
		return TitledShape.DESCRIPTION;
	}

	@Override
	protected CompositeShape createItem(Page target) {
		CompositeShape component = new TitledShape();
		component.initialize(target);
		return component;
	}

	private static final String[] strings26 = {
		decodeStrings("".toCharArray()), decodeStrings("".toCharArray()),
		decodeStrings("".toCharArray())
	};

	static {
		instance = new KbItemAction();
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decodeStrings(char source[]) {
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
