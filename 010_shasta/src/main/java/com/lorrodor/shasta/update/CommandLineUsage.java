package com.lorrodor.shasta.update;

/**
 * CommandLineUsage provides a simple static means of displaying command-line
 * usage instructions.
 */
public class CommandLineUsage {  
   private static final String[] strings = {
      decode(""),
      decode(""),
   };

   /**
    * Display the command-line usage when the number of arguments is not 1.
    * 
    * @param args The command-line arguments.
    */
   public static void checkArgs(String[] args) {
      if (args.length != 1) {         
         printUsage();
      }
   }

   /**
    * Display the usage on the standard output device.
    */
   protected static void printUsage() {
      System.out.println(strings[1]);
      System.out.println(strings[0]);
   }

   private static String decode(String str) {
      char[] value = str.toCharArray();
      for (int i = 0, count = value.length; count > i; i++) {
         switch (i % 5) {
         case 0:
            value[i] ^= 59;
            break;
         case 1:
            value[i] ^= 43;
            break;
         case 2:
            value[i] ^= 109;
            break;
         case 3:
            value[i] ^= 52;
            break;
         default:
            value[i] ^= 69;
            break;
         }
      }
      return new String(value).intern();
   }
}
