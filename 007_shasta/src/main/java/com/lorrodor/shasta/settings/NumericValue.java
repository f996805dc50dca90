/*
 * A Setting holding one signed integer, stored as a single attribute on its XML element. Its
 * static block decodes the tag and attribute names and looks up the icon and the label, prefix and
 * unit strings from QResourceManager once per class load. getTooltip builds a phrase from the
 * sign, the magnitude, and a singular or plural unit. CaptureOverlay edits the value through
 * getValue and setValue.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.archive2.Node;

import javax.swing.Icon;

import org.jdom.Element;

//----------------------------------------------------------------------------
public final class NumericValue extends Setting {

    //------------------------------------------------------------------------

    public static final String tagName;
    public static final Icon icon;
    public static final String attributeName;
    private static final String displayName;
    private static final String positivePrefix;
    private static final String negativePrefix;
    private static final String pluralUnit;
    private static final String singularUnit;
    /**
     * The separator is placed between the sign prefix and the number in getTooltip.
     */
    private static final String separator = decodeString(xorChars(""));
    static{
        tagName = decodeString(xorChars(""));
        attributeName = decodeString(xorChars(""));
        icon  = QResourceManager.getInstance().getImage(decodeString(xorChars("")));
        final QResourceManager rm = QResourceManager.getInstance();
        displayName = rm.getString(decodeString(xorChars("")));
        positivePrefix = rm.getString(decodeString(xorChars("")));
        negativePrefix = rm.getString(decodeString(xorChars("")));
        pluralUnit = rm.getString(decodeString(xorChars("")));
        singularUnit = rm.getString(decodeString(xorChars("")));
    }

    //------------------------------------------------------------------------

    private int value;


    //------------------------------------------------------------------------

    public NumericValue() {
        super();
        this.value = 1;
    }

    //------------------------------------------------------------------------

    public NumericValue(int value) {
        super();
        this.value = value;
    }


    //------------------------------------------------------------------------

    @Override
    public Object clone() {
        return (NumericValue) super.clone();
    }

    //------------------------------------------------------------------------

    @Override
    public String getElementName() {
        return NumericValue.tagName;
    }

    //------------------------------------------------------------------------

    @Override
    public String getLabel() {
        return NumericValue.displayName;
    }

    //------------------------------------------------------------------------

    @Override
    public String getTooltip() {
        boolean stopFlag = Setting.stopFlag;
        StringBuffer sb = new StringBuffer();
        // Non-negative values use the positive prefix and take the plural unit only above 1, so 0
        // and 1 get the singular unit. For example, 3 gives positivePrefix + separator + "3 " +
        // pluralUnit.
        if (this.value >= 0) {

            sb.append(NumericValue.positivePrefix);
            sb.append(NumericValue.separator);
            sb.append(this.value);
            sb.append(" ");
            if(this.value > 1) {
                sb.append(NumericValue.pluralUnit);
                if (!stopFlag) return sb.toString();
            }
            sb.append(NumericValue.singularUnit);
            if (!stopFlag) return sb.toString();
        }

        // Negative values print their magnitude: -1 gives the singular unit, and -4 gives
        // negativePrefix + separator + "4 " + pluralUnit.
        sb.append(NumericValue.negativePrefix);
        sb.append(NumericValue.separator);
        sb.append(-this.value);
        sb.append(" ");
        if(this.value < -1) {
            sb.append(NumericValue.pluralUnit);
            if (stopFlag) sb.append(NumericValue.singularUnit);
        }
        else sb.append(NumericValue.singularUnit);
        return sb.toString();
    }


    //------------------------------------------------------------------------

    public int getValue() {
        return this.value;
    }

    //------------------------------------------------------------------------

    public void setValue(int value) {
        this.value = value;
    }


    //------------------------------------------------------------------------

    @Override
    public void writeXml(Node ni, Element node) {

        node.setName(NumericValue.tagName);
        // The value is written in decimal under attributeName, and readXml parses the same
        // attribute back.
        node.setAttribute(NumericValue.attributeName, Integer.toString(this.value));
    }

    //------------------------------------------------------------------------

    @Override
    public void readXml(Node ni, Element node) throws Exception {

        // XmlUtils reads the attribute as an int with 1 passed as the fallback, which matches the
        // no-argument constructor's default.
        setValue(XmlUtils.getAttributeInt(node,
                NumericValue.attributeName, 1));
    }

    //------------------------------------------------------------------------

    @Override
    public Icon getIcon() {
        return NumericValue.icon;
    }
    
    //------------------------------------------------------------------------
    
    private static char[] xorChars(String value){
    	// Only a one-char input is altered; input of any other length passes through as its char
    	// array.
    	char[] buf = value.toCharArray();
    	if (buf.length == 1){
    		buf[0] ^= 0x24;
    	}
    	return buf;
    }
    
    //------------------------------------------------------------------------
    
    private static String decodeString(char[] buf){
    	// Each char is XORed in place with one of five constants chosen by its index mod 5, and
    	// the result is interned.
    	for (int lcv=0; buf.length > lcv; lcv++){
    		switch(lcv % 5){
    		case 0:
    			buf[lcv] ^= 0x2E;
    			break;
    		case 1:
    			buf[lcv] ^= 0x22;
    			break;
    		case 2:
    			buf[lcv] ^= 0x59;
    			break;
    		case 3:
    			buf[lcv] ^= 0x68;
    			break;
    		default:
    			buf[lcv] ^= 0x24;
    		}
    	}
    	return new String(buf).intern();
    }
    
    //------------------------------------------------------------------------
}
