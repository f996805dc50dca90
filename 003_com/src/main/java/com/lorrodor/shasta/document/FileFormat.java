/*
 * Builds a single shared document type for plain files. A static block fills nine labels one at a
 * time; the constructor then uses them as extensions, icon paths and a description key. The labels
 * must be filled before the instance is created, because the constructor reads them.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;

public class FileFormat extends DocumentTypeBase
{
 public static final FileFormat instance;
 private static final String[] labels;
 
 static
 {
  // Slots 0 to 8 are filled in order: the start state -1 goes to the default branch and fills slot
  // 0, then states 0 to 7 fill slots 1 to 8.
  String[] decoded = new String [9];
  int slot = 0;
  String encoded = "";
  int state = -1;
  // decodes the nine labels one after another
  while (true)
  {
   int current = state;
   char[] chars = encoded.toCharArray ();
   // Each character is XORed with the character of the five-character key at the same position
   // modulo 5, so index 6 uses key index 1.
   for (int k = 0, len = chars.length; k < len; ++ k)
    chars[k] ^= "S)dfG"
     .charAt (k % 5);
   String value = new String (chars).intern ();
   switch (current)
   {
    case 0:
     decoded[slot] = value;
     slot = 2;
     encoded = "";
     state = 1;
     continue;
    case 1:
     decoded[slot] = value;
     slot = 3;
     encoded = "";
     state = 2;
     continue;
    case 2:
     decoded[slot] = value;
     slot = 4;
     encoded = "";
     state = 3;
     continue;
    case 3:
     decoded[slot] = value;
     slot = 5;
     encoded = "";
     state = 4;
     continue;
    case 4:
     decoded[slot] = value;
     slot = 6;
     encoded = "";
     state = 5;
     continue;
    case 5:
     decoded[slot] = value;
     slot = 7;
     encoded = "";
     state = 6;
     continue;
    case 6:
     decoded[slot] = value;
     slot = 8;
     encoded = "";
     state = 7;
     continue;
    
    // State 7 fills the last slot and leaves the switch; the break after the switch then ends the
    // loop.
    case 7:
     decoded[slot] = value;
     break;
    
    default:
     decoded[slot] = value;
     slot = 1;
     encoded = "";
     state = 0;
     continue;
   }
   break;
  }
  labels = decoded;
  instance = new FileFormat ();
 }
 
 private FileFormat ()
 {
  // The extensions are a reordered subset of the labels: slots 1, 2 and 3 are left out here and
  // serve as the small icon, description key and large icon.
  setExtensions (new String []
  { labels[0], labels[5], labels[6], labels[4], labels[8], labels[7] });
  setLargeIcon (
   QResourceManager.getInstance ().getImage (labels[3]));
  setSmallIcon (
   QResourceManager.getInstance ().getImage (labels[1]));
  setDescription (QResourceManager.getInstance ().getString (labels[2]));
  setHidden (false);
 }
 
 @Override
 public Node newDocument ()
 {
  return new FileDocument ();
 }
}
