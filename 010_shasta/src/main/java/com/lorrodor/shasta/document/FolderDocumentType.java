/*
 * Hidden document type with the single extension NAME, plus two icons and a resource key from a
 * three-entry string table; createDocument returns a new SwfAsset. The static block sets NAME and
 * the table before it creates INSTANCE, since the constructor reads both.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

public class FolderDocumentType extends DocumentType {
public FolderDocumentType()
{
setExtensions(new String[] { NAME });
setIcon(QResourceManager.getInstance().getImage(strings[0]));
setLargeIcon(QResourceManager .getInstance() .getImage(strings[1]));
setKey(QResourceManager.getInstance().getString(strings[2]));

setVisible(false);
}

@Override
public DocumentItem createDocument()
{
return new SwfAsset();
}

public static final java.lang.String NAME;

private static final java.lang.String[] strings;

public static final FolderDocumentType INSTANCE;

// The instance is created only after the strings it uses are decoded.
static {
NAME = decodeString("");
strings = buildStrings();
INSTANCE = new FolderDocumentType();
}

private static java.lang.String[] buildStrings() {
java.lang.String[] result = new String [3];
result[0] = decodeString("");
result[1] = decodeString("");
result[2] = decodeString("");
return result;
}

// Decodes an obfuscated resource string.
private static java.lang.String decodeString(java.lang.String value) {
char[] chars = value.toCharArray() ;

// Each character is XORed with one of this class's five keys, chosen by index modulo 5; interning
// makes equal results share one String.
for(int i = 0; i< chars.length; i++) {
 switch(i% 5) {
 case 0 : chars[i] ^= 1 ; break;
 case 1 : chars[i] ^= 34 ; break;
 case 2 : chars[i] ^= 43 ; break;
 case 3 : chars[i] ^= 11; break;
 default: chars[i] ^= 78;

} }
return new java.lang.String (chars).intern();

}

}
