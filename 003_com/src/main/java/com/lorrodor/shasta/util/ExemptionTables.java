/*
 * Decides whether a process name is exempt, and holds the name tables that decision uses, plus a
 * list of scale steps. isExempt returns true at once when isLinux is set and on any system that is
 * not Windows. On Windows it returns true only when the name matches the exact or secondary
 * tables, ignoring case, or contains an entry of the substring table. Every table string is built
 * when the class loads, by passing a literal through toMaskedChars and then unmaskToString.
 */
package com.lorrodor.shasta.util;

public class ExemptionTables {

   /**
    * When isLinux is false, processName must not be null, because equalsIgnoreCase is called on
    * it.
    */
   public static boolean isExempt(String processName, boolean isLinux)
   {
      if( isLinux )
         return true;

      // The exact names are checked before the Windows test, but a miss here only matters on
      // Windows, since every other path ends in true.
      for (int i = 0; i < exemptNamesExact.length; i++) {
         if( processName.equalsIgnoreCase(exemptNamesExact[i]))
            return true;
      }

      if( QSystemUtilities.isWindows())
      {
         for (int i = 0; i < exemptNamesSecondary.length; i++) {
            if( processName.equalsIgnoreCase(exemptNamesSecondary[i]) )
               return true;
         }

         for (int i = 0; i < exemptSubstrings.length; i++) {
            // Both sides are lowercased, so an entry found anywhere in the name, in any case,
            // makes it exempt.
            if( processName.toLowerCase().indexOf(exemptSubstrings[i].toLowerCase()) >= 0 )
               return true;
         }

         return false;
      }

      // A system that is neither flagged as Linux nor detected as Windows counts as exempt.
      return true;
   }


   /**
    * Static fields initialize in the order they are written, so tokenA to tokenI must stay above
    * exemptSubstrings, which reads them.
    */
   public static final String tokenA = unmaskToString( toMaskedChars(""));
   public static final String tokenB = unmaskToString( toMaskedChars(""));
   public static final String tokenC = unmaskToString( toMaskedChars(""));
   public static final String tokenD = unmaskToString( toMaskedChars(""));
   public static final String tokenE = unmaskToString( toMaskedChars(""));
   public static final String tokenF = unmaskToString( toMaskedChars(""));
   public static final String tokenG = unmaskToString( toMaskedChars(""));
   public static final String tokenH = unmaskToString( toMaskedChars(""));
   public static final String tokenI = unmaskToString( toMaskedChars(""));
   public static final String[] exemptNamesExact = {
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars(""))
   };
   public static final String[] exemptNamesSecondary = {
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars(""))
   };
   public static final String[] exemptSubstrings = {
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         unmaskToString( toMaskedChars("")),
         tokenA, tokenB, tokenC,
         tokenD, tokenE, tokenF,
         tokenG, tokenH, tokenI
   };

   /**
    * Sixteen ascending values from 8 to 72, growing by 1, then by 2, then in larger jumps.
    */
   public static final Integer[] scaleSteps = new Integer[]{
         new Integer(8),
         new Integer(9),
         new Integer(10),
         new Integer(11),
         new Integer(12),
         new Integer(14),
         new Integer(16),
         new Integer(18),
         new Integer(20),
         new Integer(22),
         new Integer(24),
         new Integer(26),
         new Integer(28),
         new Integer(36),
         new Integer(48),
         new Integer(72),
   };


// -------- standard scrambling utilities below ---------------

   private static char[] toMaskedChars(String s)
   {
      char[] aChars = s.toCharArray();
      // Only input of exactly one character is changed, by XOR with a fixed constant. Any other
      // length comes back as its plain characters.
      if (aChars.length == 1)
         aChars[0] ^= 0x4e;
      return aChars;
   }

   private static String unmaskToString(char[] aChars)
   {
      for (int i = 0, aCharsLength = aChars.length; i < aCharsLength; i++) {
         // Each character is XORed with the key character at i mod 5, so the key repeats every
         // five characters. Interning makes equal results share one String instance.
         aChars[i] ^= key[i % 5];
      }

      return new String(aChars).intern();
   }

   // obfuscation items
   protected static final char[] key = "e?(QN".toCharArray();

}
