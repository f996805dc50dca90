/*
 * Provides the single WelcomeDocument document type, built in the static initializer once its four
 * resource keys are decoded, because the private constructor reads those keys. The type takes its
 * extension directly from one key and its icons and key string through QResourceManager. It is
 * visible, registers a BundleConverter listener, and creates DefaultLayoutContext documents.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive.BundleConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class WelcomeDocument extends DocumentType{
   public static final WelcomeDocument INSTANCE;
   private static final String[] RESOURCE_KEYS;
   static {
      // RESOURCE_KEYS must be filled before INSTANCE is built; swapping the two statements would
      // make the constructor index a null array.
      RESOURCE_KEYS= new String[] {
       decode(""),
       decode(""),
       decode(""),
       decode("")
      };
      INSTANCE= new WelcomeDocument();
   }
   private WelcomeDocument(){
      // Index 3 is used as the extension itself; indexes 1 and 0 name the small and large images
      // and index 2 the key string, all resolved through QResourceManager.
      setExtension(RESOURCE_KEYS[3]);
      setIcon(QResourceManager.getInstance().getImage(RESOURCE_KEYS[1]));
      setLargeIcon(QResourceManager.getInstance().getImage(RESOURCE_KEYS[0]));
      setKey(QResourceManager.getInstance().getString(RESOURCE_KEYS[2]));
      setVisible(true);
      addListener(new BundleConverter());
   }
   @Override
   public Document2 createDocument(){
      return new DefaultLayoutContext();
   }

// XOR-decodes an obfuscated string constant with a repeating five-value key
private static String decode(String text) {
 char[] chars = text.toCharArray();
for (int length = chars.length, index = 0, limit = length; limit > index; index++) {
 int key;
switch (index % 5) {
 case 0:
 key = 77;
break;
 case 1:
 key = 112;
break;
 case 2:
 key = 13;
break;
 case 3:
 key = 27;
break;
 default:
 key = 32;
 }
 chars[ index ] ^= key;
limit = length;
}
 return new String(chars).intern();
}
}
