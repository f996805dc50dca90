/*
 * Bundles three ShapeStyle values into one setting that a ColorTripleAction edits. readItem and
 * writeItem map each value to its own child element under the setting's element and let the
 * ShapeStyle handle that element's contents. Static accessors give same-package code field access
 * and five labels, which are looked up once at class load through QResourceManager. Tags and label
 * keys are built by passing a string through decodeChars and then decodeString.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.resource.QResourceManager;

import org.jdom.Element;

public class ParamGroup extends OptionItem {
	public ParamGroup() {
		// Each value gets its own ShapeStyle instance, so editing one does not change the others.
		this(new ShapeStyle(), new ShapeStyle(),
				new ShapeStyle());
	}

	public ParamGroup(ShapeStyle first, ShapeStyle second, ShapeStyle third) {
		firstValue = first;
		secondValue = second;
		thirdValue = third;
		setContext(new ColorTripleAction(this));
	}

	@Override
	public String getLabel() {
		return TYPE_NAME;
	}

	@Override
	public void readItem(
			DocumentItem node,
			Element element)
			throws Exception {
		super.readItem(node, element);

		Element firstChild =
				element.getChild(FIRST_TAG);
		// A missing child leaves that value as it was, so partial XML still loads the values that
		// are present.
		if (firstChild != null) {
			firstValue.readItem(node, firstChild);
		}

		Element secondChild =
				element.getChild(SECOND_TAG);
		if (secondChild != null) {
			secondValue.readItem(node, secondChild);
		}

		Element thirdChild =
				element.getChild(THIRD_TAG);
		if (thirdChild != null) {
			thirdValue.readItem(node, thirdChild);
		}
	}

	@Override
	public void writeItem(
			DocumentItem node,
			Element element) {
		super.writeItem(node, element);

		// Each child is appended before it is filled, and all three are always written in the
		// fixed order first, second, third. readItem finds them by tag name, so their order does
		// not matter when reading.
		Element firstChild =
				new Element(FIRST_TAG);
		element.addContent(firstChild);
		firstValue.writeItem(node, firstChild);

		Element secondChild =
				new Element(SECOND_TAG);
		element.addContent(secondChild);
		secondValue.writeItem(node, secondChild);

		Element thirdChild =
				new Element(THIRD_TAG);
		element.addContent(thirdChild);
		thirdValue.writeItem(node, thirdChild);
	}

	public ShapeStyle getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(ShapeStyle value) {
		firstValue = value;
	}

	public ShapeStyle getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(ShapeStyle value) {
		secondValue = value;
	}

	public ShapeStyle getThirdValue() {
		return thirdValue;
	}

	public void setThirdValue(ShapeStyle value) {
		thirdValue = value;
	}

	// Field and label access for the group's edit action.
	static ShapeStyle assignFirstValue(ParamGroup group, ShapeStyle value) {
		group.firstValue = value;
		return value;
	}

	/**
	 * Like assignFirstValue, each assign helper returns the value it stored so it can be used
	 * inline.
	 */
	static ShapeStyle assignSecondValue(ParamGroup group, ShapeStyle value) {
		group.secondValue = value;
		return value;
	}

	static ShapeStyle assignThirdValue(ParamGroup group, ShapeStyle value) {
		group.thirdValue = value;
		return value;
	}

	static ShapeStyle firstValueOf(ParamGroup group) {
		return group.firstValue;
	}

	static ShapeStyle secondValueOf(ParamGroup group) {
		return group.secondValue;
	}

	static ShapeStyle thirdValueOf(ParamGroup group) {
		return group.thirdValue;
	}

	static String getFirstLabel() {
		return FIRST_LABEL;
	}

	static String getSecondLabel() {
		return SECOND_LABEL;
	}

	static String getThirdLabel() {
		return THIRD_LABEL;
	}

	static String getFourthLabel() {
		return FOURTH_LABEL;
	}

	static String getFifthLabel() {
		return FIFTH_LABEL;
	}

	public static final String TYPE_NAME =
			decodeString(decodeChars(""));

	private ShapeStyle firstValue;
	private ShapeStyle secondValue;
	private ShapeStyle thirdValue;

	/**
	 * Resolved when the class initializes, so the resource manager must be usable before
	 * ParamGroup is first touched.
	 */
	private static final String FIRST_LABEL = QResourceManager.getInstance()
			.getString(decodeString(decodeChars("")));

	private static final String SECOND_LABEL = QResourceManager.getInstance()
			.getString(decodeString(decodeChars("")));

	private static final String THIRD_LABEL = QResourceManager.getInstance()
			.getString(decodeString(decodeChars("")));

	private static final String FOURTH_LABEL = QResourceManager.getInstance()
			.getString(decodeString(decodeChars("")));

	private static final String FIFTH_LABEL = QResourceManager.getInstance()
			.getString(decodeString(decodeChars("")));

	public static final String FIRST_TAG =
			decodeString(decodeChars(""));
	public static final String SECOND_TAG =
			decodeString(decodeChars(""));
	public static final String THIRD_TAG =
			decodeString(decodeChars(""));

	/**
	 * Only a one-character input gets this extra XOR with 0x55. Longer or empty inputs pass
	 * through unchanged to decodeString.
	 */
	private static char[] decodeChars(String s) {
		char[] result = s.toCharArray();

		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 0x55);
		}

		return result;
	}

	/**
	 * Changes the given array in place, cycling through five key characters by index mod 5. It
	 * then interns the result, so equal constants share one String instance.
	 */
	private static String decodeString(char[] src) {
		for (int i = 0; i < src.length; i++) {
			switch (i % 5) {
			case 0:
				src[i] = (char) (src[i] ^ '4');
				break;
			case 1:
				src[i] = (char) (src[i] ^ ',');
				break;
			case 2:
				src[i] = (char) (src[i] ^ 'N');
				break;
			case 3:
				src[i] = (char) (src[i] ^ '[');
				break;
			default:
				src[i] = (char) (src[i] ^ 'U');
			}
		}
		return new String(src).intern();
	}
}
