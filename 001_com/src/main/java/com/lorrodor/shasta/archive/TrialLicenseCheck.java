/*
 * Builds a DocumentInfo status for a file: describe starts unchecked with a label and a hint,
 * reads the version with readArchiveType, and continues only when the major version is 2, at which
 * point it marks the status checked. It then reads activation data with readArchiveInfo and passes
 * its flag and message to ActivationManager. A null warning hides the status, otherwise the
 * warning is set as the tooltip. Read failures are logged at debug level and return the partly
 * built status.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.archive2.Version;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Checks the format of a file and, for a matching format, its activation state.
 */
public final class TrialLicenseCheck extends ArchiveConverter2
{
   private static final String activationUrl;
   private static Logger log;

   /**
    * Filled before the static block, as static initializers run in textual order; getFormatName
    * uses entry 3, the hint entry 2, and the two debug logs entries 0 and 1.
    */
   private static final String[] messages = new String[] {
      decode( prepare( "" ) ),
      decode( prepare( "" ) ),
      decode( prepare( "" ) ),
      decode( prepare( "" ) ),
      };

   static
   {
      // Resolved once at class load and shared by every status this class builds.
      activationUrl = QResourceManager.getInstance().getString( decode( prepare( "" ) ) );
      log = LoggerFactory.getLogger( decode( prepare( "" ) ) );
   }

   public String getFormatName()
   {
      return messages[ 3 ];
   }

   public DocumentInfo describe( File licenseFile )
   {
      DocumentInfo status = new DocumentInfo( licenseFile, this );

      status.setChecked( false );
      status.setLabel( activationUrl );
      status.setHint( messages[ 2 ] );

      Version options = null;

      try
      {
         // If this throws, the status returns still unchecked.
         options = readArchiveType( licenseFile );
      }
      catch ( Exception ex )
      {
         log.debug( messages[ 0 ], ex );
         return status;
      }

      // Null or any major number other than 2, e.g. 1 or 3, ends here unchecked.
      if ( options == null || options.getMajor() != 2 )
      {
         return status;
      }

      status.setChecked( true );

      ActivationStatus licData = null;

      try
      {
         // A failure past this point returns a checked status with no hidden flag or tooltip set.
         licData = readArchiveInfo( licenseFile );
      }
      catch ( Exception ex )
      {
         log.debug( messages[ 1 ], ex );
         return status;
      }

      if ( licData == null )
      {
         return status;
      }

      String warning =
         ActivationManager.getInstance().getActivationMessage( licData.isValid(), licData.getMessage() );

      boolean valid = ( warning == null );

      // True only when ActivationManager returned no warning.
      status.setHidden( valid );

      if ( valid == false )
      {
         status.setTooltip( warning );
      }

      return status;
   }

   /**
    * Alters only a one-character input, XORing its char with 83; other lengths pass through as a
    * plain char array.
    */
   private static char[] prepare( String s )
   {
      char chars[] = s.toCharArray();

      if ( chars.length == 1 )
      {
         chars[ 0 ] ^= 83;
      }

      return chars;
   }

   /**
    * XORs each char in place with a mask picked by index modulo 5, using 83 at indexes 4, 9 and so
    * on, then interns the resulting string.
    */
   private static String decode( final char[] chars )
   {
      for ( int i = 0, length = chars.length; i < length; i++ )
      {
         char c = chars[ i ];
         int mask = 83;

         switch ( i % 5 )
         {
            case 0: { mask = 93; break; }
            case 1: { mask = 64; break; }
            case 2: { mask = 96; break; }
            case 3: { mask = 1; break; }
         }

         chars[ i ] = (char) ( c ^ (char) mask );
      }

      return new String( chars ).intern();
   }
}
