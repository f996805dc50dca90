/*
 * Concrete icon set that gives IconSetBase the root element name it validates on read and writes
 * on save, and reports the document type held by StandardTypes.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;

/**
 * Icon set stored under its own root element name, with the standard
 * document type.
 * 
 */
public final class StandardIconSet extends IconSetBase
{
  /**
   * Set once when the class loads; documents whose root name does not match it are rejected by
   * readContent.
   */
  private static final String rootElementName;

  static
  {
    { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?107:((i$ % 5) == 1)?22:((i$ % 5) == 2)?48:((i$ % 5) == 3)?53:17; } rootElementName = new String(chars$).intern(); }
  }

  
  public StandardIconSet ()
  {
    super();
  }
  
  
  @Override
  protected String getRootElementName ()
  {
    return (rootElementName);
  }

  
  public DocumentType getStandardType ()
  {
    return (StandardTypes.DOCUMENT_TYPE);
  }
  
  
}
