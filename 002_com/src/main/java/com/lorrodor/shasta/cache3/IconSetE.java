package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type singleton that creates SpriteSetB documents.
 */
public class IconSetE extends DocumentType {

  // constants
  private static final String[] resourceKeys = { "", "", "", "" };
  public static final IconSetE INSTANCE = new IconSetE();

  public IconSetE() {
    setExtension( resourceKeys[2]);
    setIcon( QResourceManager.getInstance().getImage( resourceKeys[3]));
    setLargeIcon( QResourceManager.getInstance().getImage( resourceKeys[0]));
    setKey( QResourceManager.getInstance().getString( resourceKeys[1]));
  }

  @Override
  public DocumentItem createDocument() {
    return new SpriteSetB();
  }

} // class IconSetE
