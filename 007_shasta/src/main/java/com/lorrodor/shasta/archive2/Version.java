/*
 * Holds a two-part version number made of a major and a minor value. parse reads text such as
 * "1.2", toString writes the same form back, and compareTo orders versions by major and then by
 * minor; equals means compareTo returns 0.
 */
package com.lorrodor.shasta.archive2;

import java.text.ParseException;
import java.util.StringTokenizer;

public final class Version
{
   private int major, minor;

   public Version(final int major, final int minor) {
      this.major = major;
      this.minor = minor;
   }

   /**
    * @param version
    *           text of the form major.minor
    */
   public static Version parse(final String version) throws NumberFormatException, ParseException {
      // Only the first two dot-separated tokens are read: "1.2.3" parses as 1.2, while "1" fails
      // with NoSuchElementException when the second token is requested.
      final StringTokenizer tokenizer = new StringTokenizer(version, ".");
      // A non-numeric token such as "a" in "a.2" makes parseInt throw NumberFormatException.
      final int mj = Integer.parseInt(tokenizer.nextToken());
      final int mn = Integer.parseInt(tokenizer.nextToken());
      return new Version(mj, mn);
   }

   /**
    * @return Returns the major.
    */
   public int getMajor() {
      return this.major;
   }

   /**
    * @return Returns the minor.
    */
   public int getMinor() {
      return this.minor;
   }

   /*
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(final Object obj) {
      // Equal exactly when both the major and the minor values match, so 1.2 equals a separately
      // built 1.2.
      return this.compareTo(obj) == 0;
   }

   public int compareTo(final Object obj) {
      final Version v = (Version) obj;
      // Major values decide first: 1.9 is below 2.0 even though 9 is greater than 0.
      if (this.major < v.major) {
         return -1;
      } else if (this.major > v.major) {
         return 1;
      } else if (this.minor < v.minor) {
         return -1;
      } else if (this.minor > v.minor) {
         return 1;
      } else {
         return 0;
      }
   }

   /*
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // The output is "major.minor", so parse reads it back to an equal Version.
      final StringBuffer bf = new StringBuffer();
      bf.append(this.major);
      bf.append(".");
      bf.append(this.minor);
      return bf.toString();
   }
}
