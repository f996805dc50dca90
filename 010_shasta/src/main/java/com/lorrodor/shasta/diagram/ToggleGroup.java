/*
 * Extends ItemGroup with an enabled flag, true by default, that is saved as one more XML attribute
 * next to the inherited expanded flag, and overrides the title and description with its own
 * strings.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class ToggleGroup extends ItemGroup
{
  public static final String title6;
  public static final String description3;

  public static final String enabledKey;
  
  private boolean enabled = true;

  public boolean getEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  @Override
  public String getTitle()
  {
    return title6;
  }
  
  @Override
  public String getDescription()
  {
    return description3;
  }
  
  @Override
  public void writeItem(DocumentItem documentItem, Element parent)
  {
    super.writeItem(documentItem, parent);
    parent.setAttribute(enabledKey, Boolean.toString(enabled));
  }

  @Override
  public void readItem(DocumentItem documentItem, Element parent) throws Exception
  {
    super.readItem(documentItem, parent);
    // A missing attribute reads as true, which matches the field's initial value.
    enabled = XmlUtils.getAttributeBoolean(parent, enabledKey, true);
  }
  
  static {
    // The description is looked up in QResourceManager under a key produced by decode.
    enabledKey = decode(toChars(""));
    title6 = decode(toChars(""));
    description3 = QResourceManager.getInstance().getString(decode(toChars("")));
  }

  // first step of decoding an obfuscated string constant
  private static char[] toChars(String text) {
    char[] data = text.toCharArray();
    // Only a one-character string is changed here; longer ones pass through as they are.
    if (data.length == 1)
      data[0] ^= 94;
    return data;
  }
  
  /**
   * XORs each char with one of five keys chosen by index mod 5 and interns the resulting string.
   */
  private static String decode(char[] data) {
	  int sz = data.length;
	  int p;
	  for (int n = 0; n < sz; n++) {
		  p = 99;
		  switch (n % 5) {
		  case 0:
			  p = 61;
			  break;
		  case 1:
			  p = 57;
			  break;
		  case 2:
			  p = 63;
			  break;
		  case 3:
			  p = 36;
			  break;
		  default:
			  p = 94;
		  }
		  data[n] = (char) ( data[n] ^ p );
	  }	  
	  return new String(data).intern();
  }
}
