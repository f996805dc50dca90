/*
 * Defines a fixed set of viewlet kinds, each identified by a string key and carrying an icon and
 * five texts that are looked up from QResourceManager when the instance is built. The keys table
 * supplies both the kinds' own keys and the prefixes and suffixes used to form resource names.
 * forKey maps a key back to one of the thirteen shared instances through a registry filled in a
 * static block.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.HashMap;

import javax.swing.Icon;

public class ViewletKind
{
   /**
    * Must be declared before the typeA to typeM constants, because static fields initialize in
    * textual order and the constructor reads this array. Entries 0 to 6 are resource name parts;
    * entries 7 to 19 are the kinds' keys.
    */
   private static final String[] keys = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
   };

   public static final ViewletKind typeA = new ViewletKind(keys[7]);
   public static final ViewletKind typeB = new ViewletKind(keys[18]);
   public static final ViewletKind typeC = new ViewletKind(keys[10]);
   public static final ViewletKind typeD = new ViewletKind(keys[17]);
   public static final ViewletKind typeE = new ViewletKind(keys[11]);
   public static final ViewletKind typeF = new ViewletKind(keys[9]);
   public static final ViewletKind typeG = new ViewletKind(keys[12]);
   public static final ViewletKind typeH = new ViewletKind(keys[13]);
   public static final ViewletKind typeI = new ViewletKind(keys[19]);
   public static final ViewletKind typeJ = new ViewletKind(keys[16]);
   public static final ViewletKind typeK = new ViewletKind(keys[14]);
   public static final ViewletKind typeL = new ViewletKind(keys[15]);
   public static final ViewletKind typeM = new ViewletKind(keys[8]);


   /**
    * Package-private; instances made anywhere other than the listed constants are not added to the
    * registry, so forKey will not find them. The icon name is keys[6] plus the key, and each text
    * name is keys[3] plus the key plus its own suffix from keys 0, 1, 2, 4 or 5.
    */
   ViewletKind(String key)
   {
      this.key = key;
      QResourceManager rm = QResourceManager.getInstance();
      icon = rm.getImage(keys[6] + this.key);
      String resourceBase = keys[3];
      nameText = rm.getString(resourceBase + this.key + keys[5]);
      description = rm.getString(resourceBase + this.key + keys[0]);
      tooltip = rm.getString(resourceBase + this.key + keys[2]);
      hint = rm.getString(resourceBase + this.key + keys[4]);
      detail = rm.getString(resourceBase + this.key + keys[1]);

   }


   public Icon getIcon()
   {
      return icon;
   }


   public String getNameText()
   {
      return nameText;
   }


   public String getDescription()
   {
      return description;
   }


   public String getTooltip()
   {
      return tooltip;
   }


   public String getHint()
   {
      return hint;
   }


   public String getDetail()
   {
      return detail;
   }


   public String getKey()
   {
      return key;
   }


   public static ViewletKind forKey(String key)
   {
      // Returns null for a key that none of the listed kinds uses.
      return registry.get(key);
   }


   private Icon icon;
   private String nameText;
   private String description;
   private String tooltip;
   private String hint;
   private String detail;
   private String key;
   private static HashMap<String,ViewletKind> registry;

   static
   {
      // Runs after the constants above, so every one of them is already built. If two kinds shared
      // a key, the later put would replace the earlier one.
      registry = new HashMap<String,ViewletKind>();
      registry.put(typeA.key, typeA);
      registry.put(typeB.key, typeB);
      registry.put(typeC.key, typeC);
      registry.put(typeD.key, typeD);
      registry.put(typeE.key, typeE);
      registry.put(typeF.key, typeF);
      registry.put(typeG.key, typeG);
      registry.put(typeH.key, typeH);
      registry.put(typeI.key, typeI);
      registry.put(typeJ.key, typeJ);
      registry.put(typeK.key, typeK);
      registry.put(typeL.key, typeL);
      registry.put(typeM.key, typeM);
   }

   // Reverses the XOR scrambling of the resource key fragments
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      // Each char is XORed with one of five masks chosen by its index modulo 5, and the result is
      // interned.
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 1;
               break;
            case 1:
               mask = 68;
               break;
            case 2:
               mask = 74;
               break;
            case 3:
               mask = 35;
               break;
            default:
               mask = 121;
               break;
         }
         chars[i] = (char)(chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

}
