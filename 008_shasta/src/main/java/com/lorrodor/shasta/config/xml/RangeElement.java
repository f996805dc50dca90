/*
 * Reads range settings on top of ParameterizedItem's own load. It takes two integer bounds
 * defaulting to 0, a unit type that can keep its raw text, and step and repeat counts defaulting
 * to 1. The type name and the five attribute names are produced by fromXorChars when the class
 * initialises.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.attributes.enums.OtherValueEnum;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class RangeElement extends ParameterizedItem {

	public static final String typeName = fromXorChars("".toCharArray());
	
	private int minCount;
	private int maxCount;
	private OtherValueEnum unitType;
	private int stepCount;
	private int repeatCount;

	@Override
	public String getTypeName() {
		
		return typeName;
	}
	
	
	/**
	 * The five slots are filled in index order by the static block below. load reads them by
	 * index: 2 and 4 for the bounds, 1 for the unit type, 3 for the step count and 0 for the
	 * repeat count.
	 */
	private static final String[] attributeNames = { 
		null, null, null, null, null };
    static {
   	 int jj=0;
   	  
   	  attributeNames[jj] = fromXorChars("".toCharArray());
   	  attributeNames[++jj] = fromXorChars("".toCharArray());
   	  attributeNames[++jj] = fromXorChars("".toCharArray());
   	  attributeNames[++jj] = fromXorChars("".toCharArray());
   	  attributeNames[++jj] = fromXorChars("".toCharArray());
    }
    
    @Override
    public void load(Element node) throws Exception {
  	  super.load(node);
      
  	  minCount = XmlUtils.getAttributeInt(node, attributeNames[2], 0);
  	  maxCount = XmlUtils.getAttributeInt(node, attributeNames[4], 0);
  	  // When the lookup falls back to other, the attribute's raw text is stored on that shared
  	  // enum constant.
  	  unitType = (OtherValueEnum) 
  			  ConfigNode.readEnum(node, attributeNames[1], OtherValueEnum.other);
  	  if (unitType == OtherValueEnum.other) {
  		  String s = XmlUtils.getAttributeString(node, attributeNames[1], "");
  		  unitType.setOtherValue(s);
  	  }
  	  stepCount = XmlUtils.getAttributeInt(node, attributeNames[3], 1);
  	  repeatCount = XmlUtils.getAttributeInt(node, attributeNames[0], 1);
    }

	// Decodes an XOR-obfuscated string constant.
	private static String fromXorChars(char[] cs) {
		// The key cycles through 43, 67, 48, 118 and 73 by index mod 5, so index 5 reuses 43. The
		// array passed in is overwritten.
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 43;
				break;
			case 1:
				k = 67;
				break;
			case 2:
				k = 48;
				break;
			case 3:
				k = 118;
				break;
			default:
				k = 73;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
}
