/*
 * A Setting that carries no data; it only supplies a tag name, a label and tooltip from resources,
 * and an icon. writeXml just renames the target element, and readXml reads nothing, so the element
 * round-trips as a bare tag with no attributes or content added. All three static values are
 * resolved once, when the class loads, by passing each input through xorChars and then
 * decodeString.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive2.Node;

import javax.swing.Icon;

import org.jdom.Element;

//----------------------------------------------------------------------------
public final class EmptyTag extends Setting {

    //------------------------------------------------------------------------

    public static final String tagName = decodeString(xorChars(""));
    /**
     * The label and the tooltip share this one resource string.
     */
    private static final String displayName =
        QResourceManager.getInstance().getString(
            decodeString(xorChars("")));
    public static final Icon icon =
        QResourceManager.getInstance().getImage(
            decodeString(xorChars(
                    "")));


    //------------------------------------------------------------------------

    @Override
    public Object clone() {
        // The cast assumes Setting.clone yields an EmptyTag; this class has no fields of its own
        // to copy.
        return (EmptyTag) super.clone();
    }

    //------------------------------------------------------------------------

    @Override
    public String getElementName() {
        return tagName;
    }

    //------------------------------------------------------------------------

    @Override
    public String getLabel() {
        return displayName;
    }

    //------------------------------------------------------------------------

    @Override
    public String getTooltip() {
        return EmptyTag.displayName;
    }


    //------------------------------------------------------------------------

    @Override
    public void writeXml(Node ni, Element node) {
        node.setName(EmptyTag.tagName);
    }

    //------------------------------------------------------------------------

    @Override
    public void readXml(Node ni, Element node) throws Exception {}

    //------------------------------------------------------------------------

    @Override
    public Icon getIcon() {
        return EmptyTag.icon;
    }
    
    //------------------------------------------------------------------------
    
    private static char[] xorChars(String value){
    	// Only a one-char input is altered here; input of any other length is returned as its char
    	// array unchanged.
    	char[] buf = value.toCharArray();
    	if (buf.length == 1){
    		buf[0] ^= 0x70;
    	}
    	return buf;
    }
    
    //------------------------------------------------------------------------
    
    private static String decodeString(char[] buf){
    	// This works in place on the given array, XORing each char with one of five constants
    	// chosen by its index mod 5. The result is interned so that equal names share one
    	// instance.
    	for (int lcv=0; buf.length > lcv; lcv++){
    		switch(lcv % 5){
    		case 0:
    			buf[lcv] ^= 0x53;
    			break;
    		case 1:
    			buf[lcv] ^= 0x6E;
    			break;
    		case 2:
    			buf[lcv] ^= 0x4E;
    			break;
    		case 3:
    			buf[lcv] ^= 0x20;
    			break;
    		default:
    			buf[lcv] ^= 0x70;
    		}
    	}
    	return new String(buf).intern();
    }
    
    //------------------------------------------------------------------------

}
