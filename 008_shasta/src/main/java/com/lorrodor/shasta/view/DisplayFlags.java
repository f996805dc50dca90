/*
 * Holds five boolean view flags for a document item, all false until set, and stores them as
 * attributes on a JDOM element through the XmlSerializer pair writeItem and readItem. The
 * attribute names are computed once, when the class loads, and both methods use the same
 * constants, so the stored names must stay stable for saved data to read back. writeItem always
 * writes visible, selected, collapsed and read-only, and readItem resets every flag from its
 * attribute, falling back to false when one is missing.
 */
package com.lorrodor.shasta.view;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

public class DisplayFlags implements XmlSerializer, Cloneable
{
	// constants...
	public static final String ATTR_ENABLED;
	public static final String ATTR_VISIBLE;
	public static final String ATTR_SELECTED;
	public static final String ATTR_COLLAPSED;
	public static final String ATTR_LINKED;
	public static final String ATTR_READ_ONLY;
	
	/**
	 * These start as false, the same value readItem uses for an attribute that is absent.
	 */
	private boolean visible = false;
	private boolean collapsed = false;
	private boolean selected = false;
	private boolean linked = false;
	private boolean readOnly = false;

    static
    {
      ATTR_READ_ONLY = xorToString("");
      ATTR_LINKED = xorToString("");
      ATTR_ENABLED = xorToString("");
      ATTR_SELECTED = xorToString("");
      ATTR_COLLAPSED = xorToString("");
      ATTR_VISIBLE = xorToString("");
    }

	// Reverses the XOR scrambling applied to the string constants.
	private static String xorToString(String text)
	{
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			// The key repeats every five characters: indexes 0 and 5 both use 12, and index 1 uses
			// 116. Because XOR undoes itself, running the result through again gives back the
			// input.
			switch (index % 5)
			{
				case 0:
					key = 12;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 95;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		// intern() returns the shared canonical instance, so equal names are one String object.
		return new String(chars).intern();
	}

	@Override
	public Object clone(){
		DisplayFlags copy = null;
		try{
			// The class implements Cloneable, so Object.clone succeeds here; the shallow copy is
			// independent because every instance field is a boolean.
			copy = (DisplayFlags)super.clone();
		}
		catch (CloneNotSupportedException e){
		}
		return copy;
	}
	
	/**
	 * Only visible, selected and collapsed count here; linked and readOnly do not. These are the
	 * same three flags that decide in writeItem whether linked is written.
	 */
	public boolean hasAnyFlag(){
		return (getVisible() || getSelected() || getCollapsed());
	}
	
	public boolean getSelected()
	{
		return selected;
	}
	
	public void setSelected(boolean state)
	{
		selected = state;
	}
	
	public boolean getVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean state)
	{
		visible = state;
	}
	
	public boolean getCollapsed()
	{
		return collapsed;
	}
	
	public void setCollapsed(boolean state)
	{
		collapsed = state;
	}

	public boolean getReadOnly(){
		return readOnly;
	}
	
	public void setReadOnly(boolean state){
		readOnly = state;
	}
	
	public boolean getLinked(){
		return linked;
	}

	public void setLinked(boolean state){
		linked = state;
	}
	
	@Override
	public void writeItem(DocumentItem document, Element element)
	{
		element.setAttribute(ATTR_VISIBLE, Boolean.toString(visible));
		element.setAttribute(ATTR_SELECTED, Boolean.toString(selected));
		element.setAttribute(ATTR_COLLAPSED, Boolean.toString(collapsed));
		
		// linked is written only when it is true and at least one of the three flags is set. For
		// example, linked true with all three false writes no linked attribute, so readItem
		// restores it as false.
		if (visible || selected || collapsed){
			if (linked)
				element.setAttribute(ATTR_LINKED, Boolean.toString(linked));
		}
		element.setAttribute(ATTR_READ_ONLY, Boolean.toString(readOnly));
	}
	
	@Override
	public void readItem(DocumentItem document, Element element)throws Exception
	{
		// Each field is overwritten on read, so no earlier state survives a load.
		visible = XmlUtils.getAttributeBoolean(element, ATTR_VISIBLE, false);
		selected = XmlUtils.getAttributeBoolean(element, ATTR_SELECTED, false);
		collapsed = XmlUtils.getAttributeBoolean(element, ATTR_COLLAPSED, false);
		linked = XmlUtils.getAttributeBoolean(element, ATTR_LINKED, false);
		readOnly = XmlUtils.getAttributeBoolean(element, ATTR_READ_ONLY, false);
	}
}
