/*
 * Hidden document type whose seven extensions, two icons and resource key all come from a string
 * table built in the static initializer. createDocument hands out a new TextAsset. The static
 * block must fill the table before it builds INSTANCE, because the constructor indexes into it.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

public class ArchiveDocumentType extends DocumentType
{
public ArchiveDocumentType()
{
// The extensions are listed in the index order shown here, not in table order.
setExtensions(new java.lang.String[] {
strings[6],
strings[5],
strings[7],
strings[0],
strings[3],
strings[9],
strings[8] });

setIcon(QResourceManager.getInstance().getImage(strings[4]));
setLargeIcon(QResourceManager.getInstance().getImage(strings[2]));
setKey(QResourceManager.getInstance().getString(strings[1]));

setVisible(false);
}

@Override
public DocumentItem createDocument()
{
return new TextAsset();
}

private static final java.lang.String[] strings;

public static final ArchiveDocumentType INSTANCE;

// The instance is created only after the strings it uses are decoded.
static {
strings = buildStrings();
INSTANCE = new ArchiveDocumentType();
}

private static java.lang.String[] buildStrings() {
java.lang.String[] result = new String [10];
result[0] = decodeString("");
result[1] = decodeString("");
result[2] = decodeString("");
result[3] = decodeString("");
result[4] = decodeString("");
result[5] = decodeString("");
result[6] = decodeString("");
result[7] = decodeString("");
result[8] = decodeString("");
result[9] = decodeString("");
return result ; }

// Decodes an obfuscated resource string.
private static java.lang.String decodeString(java.lang.String value)
        {
char[] chars = value.toCharArray();
// Each character is XORed with this class's own key, chosen by index modulo 5, for example index 6
// uses the case 1 key; results are interned.
for (int i = 0; i < chars.length ; i ++)
        {
        switch (i % 5)
{
case 0 : chars [i] ^= 62; break;
        case 1 : chars [i] ^= 116; break;
        case 2 : chars [i] ^= 29; break;
        case 3 : chars [i] ^= 66; break;
        default: chars [i] ^= 116; } }
    return new java.lang.String (chars).intern();}


}
