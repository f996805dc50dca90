/*
 * Wraps one text string that is read from an element and written back into another as CDATA.
 */
package com.lorrodor.shasta.schedule;

import org.jdom.CDATA;
import org.jdom.Element;

public class TextValue
{
  private String text;
  
  
//------------------------------------------------------------------------------
/*
 * Reads the node.
 */
  
public void readFrom(Element element)
{
  // The text is trimmed, so outer whitespace is lost on a round trip.
  this.text = element.getTextTrim();

}


//------------------------------------------------------------------------------
/*
 * Writes the node.
 */

public void writeTo(Element element)
{
  element.addContent(new CDATA(text));
}


public String getText() {
	return text;
}
 
}
