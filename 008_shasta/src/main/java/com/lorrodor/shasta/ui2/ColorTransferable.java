/*
 * Wraps a single Color so it can be moved through AWT data transfer, such as drag and drop or the
 * clipboard. Every instance advertises the same flavor array, which the static block builds once
 * with Color as its representation class. getTransferData hands back the wrapped color for a
 * flavor whose representation class is Color and throws for any other.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

class ColorTransferable implements Transferable
{
/* variables =============================================================== */
   static private final DataFlavor[] flavors;
   static private final String flavorName;

   private Color color;

/* constructors ============================================================ */
   public ColorTransferable(Color color)
   {
      this.color = color;
   }

/* public methods =========================================================== */
   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    // Only the representation class is checked here, not the MIME-type equality that
    // isDataFlavorSupported relies on.
    if (flavor.getRepresentationClass().equals(Color.class)) {
      return color;
    }
    throw new UnsupportedFlavorException(flavor);
  }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
    // Returns the shared static array itself, so every caller gets the same array instance.
    return flavors;
  }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor) {
    // DataFlavor equality is tested against the one flavor in the shared array.
    return Arrays.asList(flavors).contains(flavor);
  }

   static
   {
        // decodes the flavor name
        String value;
         value = "";
         char[] r = value.toCharArray();
         int a = 0;
         // Each character is XORed with one of five keys picked by its index modulo 5. For
         // example, index 7 uses the key for 7 % 5 = 2, which is 74.
         for (int b = r.length; a < b; ++a)
         {
            int c;
            switch (a % 5)
            {
               case 0:
                  c = 45;
                  break;
               case 1:
                  c = 60;
                  break;
               case 2:
                  c = 74;
                  break;
               case 3:
                  c = 47;
                  break;
               default:
                  c = 91;
            }
            r[a] = (char)(r[a] ^ c);
         }
         value = new String(r);
         // The interned result becomes both flavorName and the human-readable name of the flavor.
         value = value.intern();
        flavorName = value;
    // DataFlavor(Class, String) gives this flavor the serialized-object MIME type for Color.
    flavors = new DataFlavor[] { new DataFlavor(Color.class, value) };
   }
}
