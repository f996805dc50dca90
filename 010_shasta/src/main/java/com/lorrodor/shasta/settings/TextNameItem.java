/*
 * A settings property whose element name, title, description and icon are static values fixed when
 * the class loads. The element name is computed by the local xor routine. The label and icon come
 * from QResourceManager, looked up with keys from that routine. Writing sets the element's name
 * and nothing else, and reading ignores the element, so instances carry no per-document data.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class TextNameItem extends Property
{
    
    public static final String elementName;
    
    private static final String label;
    static
    {
                elementName = xorToString(toXorChars( "" )) ;
        QResourceManager r=QResourceManager.getInstance();
        
                label = r.getString(xorToString(toXorChars( "" ))) ;
    }
    
	public static final Icon icon3;    
    static
    {
        QResourceManager r=QResourceManager.getInstance();
        icon3 = r.getImage(  xorToString(toXorChars( "" ))) ;
    }

	@Override
	public Object clone()
    {
        return (TextNameItem) super.clone();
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
        // The element keeps its existing content; only its name is replaced.
        e.setName(elementName);
    }
    
    @Override
    public void readItem(DocumentItem document,Element e) throws Exception
    {
    }

	@Override
	public Icon getIcon() {
		return icon3;
	}

	/**
	 * The 0x45 xor applies only when the input is a single character; every other length is
	 * returned as a plain copy.
	 */
	private static char[] toXorChars(String s) {
		char[] arr=s.toCharArray() ;
		if(arr.length== 1)
			arr[0]=(char) (arr[0] ^ 0x45) ;
		return arr;
	}

	// decodes an obfuscated string with a repeating five-character xor key
	private static String xorToString(char[] arr) {
		int i=0 ;
		for (char c :arr)
		{
			char toW = 'E';
			// The key repeats every five positions; position 7 maps to case 2 and is xored with
			// 'v'.
			switch(i%5)
			{
			case 0:
				  toW='\3';
				break;
			case 1:
				  toW='H';
				break;
			case 2:
				  toW='v';
				break;
			case 3:
				  toW='q';
				break;
			case 4:
				  toW='E';
				break;
			}
			arr[i] = (char) (c ^ toW) ;
			i++ ;
		}
		 // Characters are overwritten in place before being wrapped in an interned String.
		 return new String(arr).intern() ;
	}
}
