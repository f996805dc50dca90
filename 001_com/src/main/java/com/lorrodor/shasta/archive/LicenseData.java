package com.lorrodor.shasta.archive;

/**
 * A flag and a key read from a file, passed on to the activation check.
 */
public final class LicenseData
{
   private boolean valid;
   private String key;

   public LicenseData( boolean valid, String key )
   {
      this.valid = valid;
      this.key = key;
   }

   public boolean getValid()
   {
      return valid;
   }

   public String getKey()
   {
      return key;
   }
}
