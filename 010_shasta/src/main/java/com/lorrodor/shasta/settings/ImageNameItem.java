/*
 * A settings property with a fixed key, label and icon, all computed once when the class loads.
 * The element name comes from the local xor routine. The label and icon are fetched from
 * QResourceManager with keys produced by the same routine. writeItem only renames the target JDOM
 * element, and readItem leaves the instance untouched, so each instance behaves identically.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ImageNameItem extends Property
{
    
    public static final String elementName;
    
    private static final String label;
    static
    {
                elementName = xorToString(toXorChars( "" )) ;
        QResourceManager r=QResourceManager.getInstance();
        
                label = r.getString(xorToString(toXorChars( "" ))) ;
    }
    
	public static final Icon icon4;    
    static
    {
        QResourceManager r=QResourceManager.getInstance();
        icon4 = r.getImage(  xorToString(toXorChars( "" ))) ;
    }

	@Override
	public Object clone()
    {
        return (ImageNameItem) super.clone();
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
	public Icon getIcon() {
		return icon4;
	}

    @Override
    public void writeItem(DocumentItem document,Element e)
    {
        // Only the name is set; any attributes or children already on the element are kept.
        e.setName(elementName);
    }
    
    @Override
    public void readItem(DocumentItem document,Element e) throws Exception
    {
    }

	/**
	 * Only an input of exactly one character is pre-xored, with 0x6a; otherwise the characters
	 * pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] arr=s.toCharArray() ;
		if(arr.length== 1)
			arr[0]=(char) (arr[0] ^ 0x6a) ;
		return arr;
	}

	// decodes an obfuscated string with a repeating five-character xor key
	private static String xorToString(char[] arr) {
		int i=0 ;
		for (char c :arr)
		{
			char toW = 'j';
			// Position modulo 5 picks the key character, so position 7 falls in case 2 and is
			// xored with 'Z'.
			switch(i%5)
			{
			case 0:
				  toW='W';
				break;
			case 1:
				  toW='\u001d';
				break;
			case 2:
				  toW='Z';
				break;
			case 3:
				  toW='\"';
				break;
			case 4:
				  toW='j';
				break;
			}
			arr[i] = (char) (c ^ toW) ;
			i++ ;
		}
		 // The char array is reused for the result and the String is interned, so repeated lookups
		 // return the same instance.
		 return new String(arr).intern() ;
	}
}
