/*
 * Concrete icon set that gives IconSetBase the root element name it checks when reading and uses
 * when writing, and reports the document type held by AltTypes.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;

/**
 * Icon set stored under its own root element name, with the alternate
 * document type.
 * 
 */
public final class AltIconSet extends IconSetBase
{
  /**
   * Set once when the class loads; readContent rejects any XML whose root name differs from it.
   */
  private static final String rootElementName;

  static
  {
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?51:((i$ % 5) == 1)?71:((i$ % 5) == 2)?96:((i$ % 5) == 3)?102:95; } rootElementName = new String(chars$).intern(); }
  }

  
  public AltIconSet ()
  {
    super();
  }
  
  
  @Override
  protected String getRootElementName ()
  {
    return (rootElementName);
  }

  
  public DocumentType getAltType ()
  {
    return (AltTypes.DOCUMENT_TYPE);
  }
  
  
}
