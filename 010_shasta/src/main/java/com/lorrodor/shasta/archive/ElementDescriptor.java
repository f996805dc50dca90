/*
 * Builds a fixed summary of one JDOM element: its name, a count taken from one of its attributes,
 * whether certain child elements are present, and flags, an extent and an index drawn from its
 * meta children. The constructor is private, so fromElement is the only way to create an instance.
 * It scans the element once, collects everything in locals and passes them all to the constructor
 * in one call. The getters only return those stored values. Attribute and child names are looked
 * up by position in the strings array, which is filled once when the class loads.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.XmlUtils;

import java.util.Iterator;

import org.jdom.Element;

class ElementDescriptor
{
    
    // +++++++++++++++++++ Instance Variables +++++++++++++++++++
    
    private String name;
    private boolean hasDefault;
    private boolean hasAttributes;
    private boolean hasChildren;
    private boolean hasExtra;
    /**
     * count, extent and index keep 0 when the attribute they come from is absent.
     */
    private int count;
    private int extent;
    private int index;
    
    // +++++++++++++++++++ Instance Methods +++++++++++++++++++
    
    private ElementDescriptor( String elementName,
                               boolean elementHasChildren,
                               boolean elementHasAttributes,
                               boolean elementHasDefault,
                               boolean elementHasExtra,
                               int eventCount,
                               int eventExtent,
                               int elementIndex)
    {
        name = elementName;
        hasChildren = elementHasChildren;
        hasAttributes = elementHasAttributes;
        hasDefault = elementHasDefault;
        hasExtra = elementHasExtra;
        extent = eventExtent;
        index = elementIndex;
        count = eventCount;
    }
    
    public boolean getHasDefault()
    {
        return hasDefault;
    }
    
    public boolean getHasAttributes()
    {
        return hasAttributes;
    }
    
    public boolean getHasChildren()
    {
        return hasChildren;
    }
    
    public boolean getHasExtra()
    {
        return hasExtra;
    }
    
    public int getCount()
    {
        return count;
    }
    
    public int getExtent()
    {
        return extent;
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public String getName()
    {
        return name;
    }
    
    // +++++++++++++++++++ Class Methods +++++++++++++++++++
    
    
    public static ElementDescriptor fromElement( Element element)
    {
        // The flag is read once, so one call behaves the same way from start to end.
        boolean debug = ArchiveXmlUtil.debugEnabled;
        boolean stopped = false;
        boolean elementHasAttributes, elementHasChildren, elementHasDefault, elementHasExtra;
        int count = 0, extent = 0, index = 0;
        String elementName;
        Element meta, subMeta;
        String attrVal;
        
        elementHasAttributes = elementHasDefault = elementHasChildren = elementHasExtra = false;
        // elementName is null when the element lacks this attribute, and it is stored as null.
        elementName = element.getAttributeValue( strings[11]);
        
        attrVal = element.getAttributeValue( strings[7]);
        if( attrVal != null) {
        	// The attribute text is converted by XmlUtils.parseMillis, and its int result becomes
        	// the descriptor's count.
        	count = XmlUtils.parseMillis( attrVal);
        }
        
        // The presence of any one of these four child kinds is enough to mark the element as
        // having children.
        if( element.getChild( strings[3]) != null
            || element.getChild( strings[2]) != null
            || element.getChild( strings[4]) != null
            || element.getChild( strings[6]) != null) {
            elementHasChildren = true;
        }
        
        // After the loop, meta holds the last child the loop visited, and that value is kept only
        // when the loop stops early.
        meta = null;
        // Every matching child is examined in order. Flags stay true once set, and a later match
        // of the first kind overwrites the extent.
        for( Iterator iter = element.getChildren( strings[8]).iterator(); iter.hasNext();) {
            meta = (Element)iter.next();
            // With the debug flag set, the loop stops at the first child before checking its
            // attributes, and stopped keeps meta for the check below.
            if( debug) {
                stopped = true;
                break;
            }
            if( meta != null) {
                attrVal = meta.getAttributeValue( strings[9]);
                if( attrVal != null) {
                    // A child whose attribute matches neither value is ignored.
                    if( attrVal.equals( strings[12])) {
                        elementHasAttributes = true;
                        
                        String extentVal = meta.getAttributeValue( strings[7]);
                        if( extentVal != null) {
                        	extent = XmlUtils.parseMillis( extentVal);
                        }
                    } else if( attrVal.equals( strings[5])) {
                        elementHasDefault = true;
                    }
                }
            }
        }
        
        // In debug mode the child found by the loop is checked instead.
        if( !stopped) {
            // On a normal run, meta is replaced by a direct lookup of a different child kind.
            meta = element.getChild( strings[1]);
        }
        if( meta != null) {
            subMeta = element.getChild( strings[1]).getChild(strings[10]);
            if( subMeta != null) {
               // extra is set only when the nested child carries this attribute, so index stays 0
               // in every other case.
               if ( subMeta.getAttribute( strings[0]) != null) {
                  elementHasExtra = true;
                  // 0 is passed as the fallback value for this read.
                  index = com.lorrodor.shasta.markup.XmlUtil.getIntAttribute( subMeta, strings[0], 0);
               }
            }
        }
        
        return new ElementDescriptor( elementName,
                                          elementHasChildren,
                                          elementHasAttributes,
                                          elementHasDefault,
                                          elementHasExtra,
                                          count, extent, index);
    }
    
    // Undoes the XOR encoding of the string constants.
    private static String decode( String s)
    {
        char[] chars = s.toCharArray();
        for( int i = 0; i < chars.length; i++) {
            int key;
            switch( i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars).intern();
    }
    
	/**
	 * Written once in the static initializer below and then only read by index.
	 */
	private static final String[] strings;
	static {  
	String[] stringArray = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
	for( int i = 0; i < stringArray.length; i++) {
	    stringArray[i] = decode( stringArray[i]);
	}
	strings = stringArray;
	}
    
}
