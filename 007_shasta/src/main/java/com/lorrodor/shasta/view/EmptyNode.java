/*
 * Singleton document type whose constructor takes its extension, small and large icons, and key
 * from the decoded resource keys. It marks the type visible and registers a BookExporter listener.
 * createDocument hands back a fresh ChartDefaults on each call.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive.BookExporter;
import com.lorrodor.shasta.resource.QResourceManager;

public final class EmptyNode
    extends DocumentType {

  // Obfuscated strings
  private static final String[] resourceKeys = new String[] { decodeChars("".toCharArray()), decodeChars("".toCharArray()), decodeChars("".toCharArray()), decodeChars("".toCharArray()), };

  // Store the class instance.
  public final static EmptyNode INSTANCE = new EmptyNode();

  /**
   * Runs while INSTANCE is being initialized, so it relies on resourceKeys being declared and
   * filled first; static fields initialize in declaration order.
   */
  private EmptyNode() {

    // Initialize fields.
    setExtension(resourceKeys[2]);
    setIcon(QResourceManager.getInstance().getImage(resourceKeys[1]));
    setLargeIcon(QResourceManager.getInstance().getImage(resourceKeys[0]));
    setKey(QResourceManager.getInstance().getString(resourceKeys[3]));

    setVisible(true);

    // Register the event listener.
    addListener(new BookExporter());
  }

  @Override
  public Node createDocument() {
    return new ChartDefaults();
  }

  /**
   * Decodes an obfuscated char[].
   * @param chars the char[] to decode
   * @return the decoded string
   */
  private static String decodeChars(final char[] chars) {
    // XORs each char in place with a key that repeats every five positions, so the caller's array
    // is overwritten; the result is interned.
    char[] array = chars;
    for (int i = 0, j = array.length; i < j; i++) {
      array[i] = (char) (array[i] ^ (((i % 5) == 0) ? 59 : ((i % 5) == 1) ? 80 : ((i % 5) == 2) ? 38 : ((i % 5) == 3) ? 97 : 83));
    }
    return new String(array).intern();
  }

}
