/*
 * nextUuid draws a random version-4 UUID from one shared VersionFourGenerator and returns its
 * string form. printSampleUuids prints twenty of these, each after uuidPrefix.
 */
package com.lorrodor.shasta.util;

import org.apache.commons.id.uuid.UUID;

public class UuidUtils {

   private static org.apache.commons.id.uuid.VersionFourGenerator generator = new org.apache.commons.id.uuid.VersionFourGenerator();


   public static String nextUuid()
   {
      UUID uuid = (UUID) generator.nextIdentifier();
      return uuid.toString();
   }

   public static void printSampleUuids( String[] args ) throws Exception
   {
      for (int i = 0; i < 20 ; i++) {
         // Sleeping 100 ms before each line makes a full run take at least two seconds.
         Thread.sleep(100);
         System.out.println( uuidPrefix + nextUuid());
      }
   }

   private static final String uuidPrefix = unmaskToString( "");


   private static String unmaskToString(String s)
   {
      char[] aChars = s.toCharArray();
      for (int i =0; i < aChars.length; i++) {
         // Each character is XORed with the key character at i mod 5, and the result is interned.
         aChars[i] ^= key[i % 5];
      }
      return new String(aChars).intern();
   }

   // obfuscation items
   private static final char[] key = "cZa+f".toCharArray();


}
