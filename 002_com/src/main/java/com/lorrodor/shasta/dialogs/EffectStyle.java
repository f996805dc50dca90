/*
 * Bundles three ShapeStyle values and an enabled flag as one settings item. It is saved as a
 * boolean attribute plus three child elements, and each ShapeStyle fills its own child.
 * EffectStyleAction, created in the constructor as the descriptor, reads and replaces the fields
 * through the package-level static accessors. It builds its display text from six labels, which
 * the static block fetches from QResourceManager when the class loads. Attribute and child names
 * are also computed at load, by passing literals through decodeChars and then decodeString.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.ShapeStyle;

import org.jdom.Element;

public class EffectStyle
	extends SettingsItem
{

	public final static String typeName = decodeString(decodeChars("" ));
    /**
     * These six labels are assigned only in the static block and handed out through the package
     * getters near the end of the class.
     */
    private final static String firstLabel;
    private final static String secondLabel;
    private final static String thirdLabel;
    private final static String fourthLabel;
    private final static String fifthLabel;
    private final static String sixthLabel;
	public final static String primaryAttr = decodeString(decodeChars("" ));
	public final static String secondaryAttr = decodeString(decodeChars("" ));
	public final static String tertiaryAttr = decodeString(decodeChars("" ));
	public final static String enabledAttr = decodeString(decodeChars("" ));


	@Override
	public String getKey()
	{
		return typeName;
	}



	public EffectStyle()
	{
		// By default the item starts with three fresh ShapeStyle objects and the flag off.
		this( new ShapeStyle(), new ShapeStyle(), new ShapeStyle(), false );
	}

	public EffectStyle( ShapeStyle primary, ShapeStyle secondary, ShapeStyle tertiary, boolean enabled )
	{
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
		this.enabled = enabled;
		setDescriptor(new EffectStyleAction(this));
	}

	@Override
	public void readItem(DocumentItem document, Element element)
		throws Exception
	{
		super.readItem(document, element);
		// false is passed as the default for the enabled attribute.
		enabled = XmlValueConverter.getAttributeBoolean(element, enabledAttr, false);
		Element primaryElement = element.getChild(primaryAttr);
		// Each child element is optional. If it is absent, the matching ShapeStyle keeps its
		// current values. If it is present, it is read into the existing object rather than
		// replacing it.
		if (primaryElement != null)
			primary.readItem(document, primaryElement);
		Element secondaryElement = element.getChild(secondaryAttr);
		if (secondaryElement != null)
			secondary.readItem(document, secondaryElement);
		Element tertiaryElement = element.getChild(tertiaryAttr);
		if (tertiaryElement != null)
			tertiary.readItem(document, tertiaryElement);
	}

	@Override
	public void writeItem(DocumentItem document, Element element)
	{
		super.writeItem(document, element);
		// Children are written in primary, secondary, tertiary order. Each is added to the parent
		// before its ShapeStyle fills it. readItem looks children up by name, so their order does
		// not matter when reading.
		element.setAttribute(enabledAttr, Boolean.toString(enabled));
		Element c = new Element(primaryAttr);
		element.addContent(c);
		primary.writeItem(document, c);
		c = new Element(secondaryAttr);
		element.addContent(c);
		secondary.writeItem(document, c);
		c = new Element(tertiaryAttr);
		element.addContent(c);
		tertiary.writeItem(document, c);
	}

    public ShapeStyle getPrimary()
    {
        return primary;
    }

    public void setPrimary(ShapeStyle primary)
    {
        this.primary = primary;
    }

    public ShapeStyle getSecondary()
    {
        return secondary;
    }

    public void setSecondary(ShapeStyle secondary)
    {
        this.secondary = secondary;
    }

    public ShapeStyle getTertiary()
    {
        return tertiary;
    }

    public void setTertiary(ShapeStyle tertiary)
    {
        this.tertiary = tertiary;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    private ShapeStyle primary;
	private ShapeStyle secondary;
	private ShapeStyle tertiary;
	private boolean enabled;

	static private char[] decodeChars( String encoded ) {
		char c [] = encoded.toCharArray();
		// Only a one-character input gets an extra XOR with 0x65. Longer inputs pass through
		// unchanged, so a one-char literal is XORed twice at index 0: first with 0x65 here, then
		// with 126 in decodeString.
		if (c.length == 1)
			c[0] ^= 0x65;
		return c;
	}

	// XOR-decodes the characters with a repeating five-value key
	static private String decodeString( char[] decoded ) {
		// Works in place on the array from decodeChars, with the key picked by index % 5. For
		// example, index 7 uses the key for 7 % 5 = 2, which is 123.
		for (int index = 0; index < decoded.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 101;
					break;
			}
			decoded[index] = (char) (decoded[index] ^ key);
		}
		return new String(decoded).intern();
	}

	static {
		// Runs once when the class loads, so QResourceManager.getInstance() must already be usable
		// the first time EffectStyle is touched.
		firstLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("" )));
		secondLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("" )));
		thirdLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("" )));
		fourthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("" )));
		fifthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("" )));
		sixthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("" )));
	}


	/**
	 * Each assign method returns the stored value, just as a Java assignment expression does.
	 */
	static ShapeStyle assignPrimary( EffectStyle target, ShapeStyle value )
	{ return target.primary = value; }
	static ShapeStyle assignSecondary( EffectStyle target, ShapeStyle value )
	{ return target.secondary = value; }
	static ShapeStyle assignTertiary( EffectStyle target, ShapeStyle value )
	{ return target.tertiary = value; }
	static boolean assignEnabled( EffectStyle target, boolean value )
	{ return target.enabled = value; }

	/**
	 * These read the fields directly for EffectStyleAction, which works through its owner rather
	 * than through the public getters.
	 */
	static ShapeStyle primaryOf( EffectStyle target )
	{ return target.primary; }
	static ShapeStyle secondaryOf( EffectStyle target )
	{ return target.secondary; }
	static ShapeStyle tertiaryOf( EffectStyle target )
	{ return target.tertiary; }
	static boolean enabledOf( EffectStyle target )
	{ return target.enabled; }

	/**
	 * The getter names do not line up with the field names. getFirstLabel returns sixthLabel, and
	 * each other getter returns the field one position earlier: getSecondLabel gives firstLabel,
	 * and so on up to getSixthLabel, which gives fifthLabel.
	 */
	static String getSecondLabel() {return firstLabel;}
	static String getFirstLabel() {return sixthLabel;}
	static String getThirdLabel() {return secondLabel;}
	static String getFourthLabel() {return thirdLabel;}
	static String getFifthLabel() {return fourthLabel;}
	static String getSixthLabel() {return fifthLabel;}

}
