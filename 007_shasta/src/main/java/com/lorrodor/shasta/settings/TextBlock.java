/*
 * A Setting that holds free text, writes it as the CDATA content of its element, and reads it back
 * from the element's text. The tag name, label, tooltip and icon come from static fields resolved
 * once per class load, and the label and tooltip are the same resource string. The text starts as
 * an empty string, and readXml keeps it non-null when the element yields none.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive2.Node;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

//----------------------------------------------------------------------------
public final class TextBlock extends Setting {

    //------------------------------------------------------------------------

    public static final String tagName = decodeString(xorChars(""));
    private static final String displayName =
        QResourceManager.getInstance().getString(
            decodeString(xorChars("")));
    /**
     * The icon is fetched from QResourceManager once and shared by every instance through getIcon.
     */
    public static final Icon icon =
        QResourceManager.getInstance().getImage(
            decodeString(xorChars(
                    "")));

    //------------------------------------------------------------------------

    private String text = "";               // The block's text, stored as CDATA.


    //------------------------------------------------------------------------

    public TextBlock() {
        super();
        this.text = "";
    }

    //------------------------------------------------------------------------

    @Override
    public Object clone() {
        // The cast assumes Setting.clone returns a TextBlock.
        return (TextBlock) super.clone();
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
        return TextBlock.displayName;
    }


    //------------------------------------------------------------------------

    public String getText() {
        return this.text;
    }

    //------------------------------------------------------------------------

    public void setText(String aText) {
        this.text = aText;
    }


    //------------------------------------------------------------------------

    @Override
    public void writeXml(Node ni, Element node) {
        node.setName(TextBlock.tagName);
        // CDATA keeps characters such as < and & as written rather than escaped. addContent
        // appends after whatever the element already holds.
        node.addContent(new CDATA(this.text));
    }

    //------------------------------------------------------------------------

    @Override
    public void readXml(Node ni, Element node) throws Exception {
        // getText returns the element's character content, including CDATA sections, so what
        // writeXml stored comes back. Null is mapped to an empty string, so a read never leaves
        // the field null.
        this.text = node.getText();
        if (this.text == null){
            this.text = "";
        }
    }

    //------------------------------------------------------------------------

    @Override
    public Icon getIcon() {
        return TextBlock.icon;
    }

    
    //------------------------------------------------------------------------
    
    private static char[] xorChars(String value){
    	// Only a one-char input is altered; input of any other length passes through unchanged.
    	char[] buf = value.toCharArray();
    	if (buf.length == 1){
    		buf[0] ^= 0x6E;
    	}
    	return buf;
    }
    
    //------------------------------------------------------------------------
    
    private static String decodeString(char[] buf){
    	// Each char is XORed in place with one of five constants picked by its index mod 5, and
    	// the string is then interned.
    	for (int lcv=0; buf.length > lcv; lcv++){
    		switch(lcv % 5){
    		case 0:
    			buf[lcv] ^= 0x2C;
    			break;
    		case 1:
    			buf[lcv] ^= 0x7A;
    			break;
    		case 2:
    			buf[lcv] ^= 0x08;
    			break;
    		case 3:
    			buf[lcv] ^= 0x3C;
    			break;
    		default:
    			buf[lcv] ^= 0x6E;
    		}
    	}
    	return new String(buf).intern();
    }
    
    //------------------------------------------------------------------------
}
