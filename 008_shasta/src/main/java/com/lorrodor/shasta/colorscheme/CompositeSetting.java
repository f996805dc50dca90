/*
 * Groups three ShapeStyle values with an enabled flag and edits them through a
 * ShadowPropertyEditor. Its XML form is the base node's content plus an enabled attribute and one
 * child element per style. writeItem always emits all three children. readItem reads only the
 * children it finds, so a style with no child keeps its prior state. Six label strings are looked
 * up through QResourceManager once, during class initialization, and exposed through package-level
 * getters.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.ShapeStyle;

import org.jdom.Element;

public class CompositeSetting extends ColorSchemeNode {
	
	/**
	 * The styles are loaded in place: readItem calls readItem on the existing instances rather
	 * than replacing them. Whatever object a constructor or setter supplied therefore receives the
	 * loaded values. A null style makes writeItem throw NullPointerException, and readItem too
	 * when that style's child is present.
	 */
	private ShapeStyle first, second, third;
	private boolean enabled;

	public CompositeSetting() {
		this(new ShapeStyle(), new ShapeStyle(), new ShapeStyle(), false);
	}
	
	  /**
	   * The three style references are stored as given, and the section editor is created last,
	   * once all fields are set.
	   */
	  public CompositeSetting(ShapeStyle _first, ShapeStyle _second, ShapeStyle _third, boolean doIt) {
	      first = _first;
	      second = _second;
	      third = _third;
	      enabled = doIt;
	      setSection(new ShadowPropertyEditor(this));
	  }
	  
    /**
     * Static initializers run in textual order, so TAG is set before the label block and the four
     * attribute tags are set after it.
     */
    public static final String TAG = key1().intern();
    /**
     * Each label is final and assigned exactly once in the static block below. All six are fixed
     * for the life of the class.
     */
    private static final String labelText;
    private static final String labelFirst;
    private static final String labelSecond;
    private static final String labelThird;
    private static final String labelFourth;
    private static final String labelFifth;

	@Override
	public String getKey() {
		return TAG;
	}
	
    static {
    	// Every lookup calls the key method anew. labelText uses key1, like TAG, so both come from
    	// the same transformed literal.
    	QResourceManager qresourcemanager = QResourceManager.getInstance();
    	labelText = qresourcemanager.getString(key1());
    	qresourcemanager = QResourceManager.getInstance();
    	labelFirst = qresourcemanager.getString(key2());
    	qresourcemanager = QResourceManager.getInstance();
    	labelSecond = qresourcemanager.getString(key3());
    	qresourcemanager = QResourceManager.getInstance();
    	labelThird = qresourcemanager.getString(key4());
    	qresourcemanager = QResourceManager.getInstance();
    	labelFourth = qresourcemanager.getString(key5());
    	qresourcemanager = QResourceManager.getInstance();
    	labelFifth = qresourcemanager.getString(key6());
    }

    // attributes
    public static final String firstTag = key7().intern();
    /**
     * firstTag, secondTag and thirdTag name the child elements that hold the styles. enabledTag
     * names the boolean attribute.
     */
    public static final String secondTag = key8().intern();
    public static final String thirdTag = key9().intern();
    public static final String enabledTag = key10().intern();
    
    /**
     * The label getters are package-visible and return values fixed at class initialization.
     */
    static String getLabelText() {
        return labelText;
    }

    static String getLabelFirst() {
        return labelFirst;
    }

    static String getLabelSecond() {
        return labelSecond;
    }

    static String getLabelThird() {
        return labelThird;
    }

    static String getLabelFourth() {
        return labelFourth;
    }

    static String getLabelFifth() {
        return labelFifth;
    }

    /**
     * Returns the live ShapeStyle, so changes made through it are what writeItem saves.
     */
    public ShapeStyle getFirst() {
    	return first;
    }
    
    public void setFirst(ShapeStyle shapeStyle) {
    	first = shapeStyle;
    }

    public ShapeStyle getSecond() {
    	return second;
    }
    
    public void setSecond(ShapeStyle shapeStyle) {
    	second = shapeStyle;
    }

    public ShapeStyle getThird() {
    	return third;
    }
    
    public void setThird(ShapeStyle shapeStyle) {
    	third = shapeStyle;
    }
    
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Only changes the in-memory flag. It reaches XML on the next writeItem.
	 */
	public void setEnabled(boolean setting) {
		enabled = setting;
	}
	  
    /**
     * An absent enabled attribute is read with false passed as the default. This runs before the
     * children, and the base content is read first.
     */
    public void readItem(DocumentItem document, Element element) throws Exception {
        super.readItem(document, element);
        enabled = XmlUtils.getAttributeBoolean(element, enabledTag, false);
        // JDOM's getChild returns the first child with that name, or null. A missing child is
        // skipped and leaves that style untouched.
        Element element1 = element.getChild(firstTag);
        if(element1 != null)
        	first.readItem(document, element1);
        Element element2 = element.getChild(secondTag);
        if(element2 != null)
        	second.readItem(document, element2);
        Element element3 = element.getChild(thirdTag);
        if(element3 != null)
        	third.readItem(document, element3);
    }
    
    /**
     * Boolean.toString writes "true" or "false". The children are appended after the base content,
     * so writing twice into the same element adds duplicate children.
     */
    public void writeItem(DocumentItem document, Element element) {
        super.writeItem(document, element);
        element.setAttribute(enabledTag, Boolean.toString(enabled));
        Element element1 = new Element(firstTag);
        element.addContent(element1);
        // Each child is attached to the parent before the style fills it.
        first.writeItem(document, element1);
        Element element2 = new Element(secondTag);
        element.addContent(element2);
        second.writeItem(document, element2);
        Element element3 = new Element(thirdTag);
        element.addContent(element3);
        third.writeItem(document, element3);
    }
	
    // inputs shorter than two chars get their first char flipped before the xor pass
    private static strictfp String key1() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	// After the one-char adjustment, each char is XORed with one of five values picked by
    	// position modulo 5. For example, a three-char input uses cases 0, 1 and 2 only.
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1, including the one-char adjustment. The result is looked up as
     * labelFirst.
     */
    private static strictfp String key2() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result is looked up as labelSecond.
     */
    private static strictfp String key3() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result is looked up as labelThird.
     */
    private static strictfp String key4() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result is looked up as labelFourth.
     */
    private static strictfp String key5() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result is looked up as labelFifth.
     */
    private static strictfp String key6() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result becomes firstTag.
     */
    private static strictfp String key7() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result becomes secondTag.
     */
    private static strictfp String key8() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result becomes thirdTag.
     */
    private static strictfp String key9() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

    /**
     * Same transform as key1. The result becomes enabledTag.
     */
    private static strictfp String key10() {
    	char ac[] = "".toCharArray();
    	if (ac.length == 1)
    		ac[0] ^= 2;
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x3c;
    			break;
    		case 1: // '\001'
    			c ^= 0x52;
    			break;
    		case 2: // '\002'
    			c ^= 0x28;
    			break;
    		case 3: // '\003'
    			c ^= 0x53;
    			break;
    		default:
    			c ^= 0x2;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

}
