/*
 * A settings property whose key, title, description and icon are class-wide values set once in
 * static initializers. The element name comes straight from the local xor routine. The label and
 * icon are looked up through the QResourceManager singleton, using keys produced the same way.
 * Writing renames the given JDOM element to that element name, and reading does nothing, so no
 * state is restored from a document.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ElementNameItem extends Property
{
    
    public static final String elementName;
    
    private static final String label;
    
    static
    {
                elementName = xorToString(toXorChars( "" )) ;
        QResourceManager r=QResourceManager.getInstance();
        
                label = r.getString(xorToString(toXorChars( "" ))) ;
    }
    
	public static final Icon icon2;    
    static
    {
        QResourceManager r=QResourceManager.getInstance();
        icon2 = r.getImage(  xorToString(toXorChars( "" ))) ;
    }

	@Override
	public Object clone()
    {
        return (ElementNameItem) super.clone();
    }
	
    @Override
    public String getKey()
    {
        return elementName;
    }
    
    @Override
    public String getTitle()
    {
        return label;
    }
    
    @Override
    public String getDescription()
    {
        return label;
    }
    
    @Override
    public void writeItem(DocumentItem document,Element e)
    {
        // Only the element's name changes; its attributes and children stay as the caller built
        // them.
        e.setName(elementName);
    }
    
    @Override
    public void readItem(DocumentItem document,Element e) throws Exception
    {
    }

	@Override
	public Icon getIcon() {
		return icon2;
	}

	/**
	 * A one-character input has that character xored with 0x5b first; empty or longer input comes
	 * back unchanged in the fresh array from toCharArray.
	 */
	private static char[] toXorChars(String s) {
		char[] arr=s.toCharArray() ;
		if(arr.length== 1)
			arr[0]=(char) (arr[0] ^ 0x5b) ;
		return arr;
	}

	// decodes an obfuscated string with a repeating five-character xor key
	private static String xorToString(char[] arr) {
		int i=0 ;
		for (char c :arr)
		{
			char toW = '[';
			// The key character depends on the position modulo 5, so position 7 uses case 2 ('0');
			// the switch covers every remainder, so the default above is always overwritten.
			switch(i%5)
			{
			case 0:
				  toW='f';
				break;
			case 1:
				  toW='$';
				break;
			case 2:
				  toW='0';
				break;
			case 3:
				  toW='E';
				break;
			case 4:
				  toW='[';
				break;
			}
			arr[i] = (char) (c ^ toW) ;
			i++ ;
		}
		 // The array is xored in place and the result is interned, so equal keys share one String
		 // instance.
		 return new String(arr).intern() ;
	}
}
