/*
 * Exposes registration state kept in the preference store as one shared instance, and turns it
 * into JVM-wide system properties and a credential string. Each getter and setter reads or writes
 * one preference key on every call, so no value is cached here except the credential field. The
 * constructor runs loadCredentials once, so the credential reflects the stored settings at class
 * initialization until loadCredentials is called again.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.util.Flags;

import java.util.Properties;

import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * Application registration settings.
 */
public class RegistrationSettings
{
   private static final String[] strings;
   protected static Logger log;

   private static final RegistrationSettings INSTANCE;

   private static final String ACTIVATED_KEY;
   private static final String USER_NAME_KEY;
   private static final String USER_ID_KEY;
   private static final String TRIAL_KEY;
   private static final String SERIAL_KEY;
   private static final String KEY_KEY;

   /**
    * Written only by loadCredentials: it stays null until a run finds the settings both activated
    * and trial, and an activated non-trial run resets it to null.
    */
   private String credential;

   static
   {
      USER_ID_KEY = decodeString(toXorChars(""));
      TRIAL_KEY = decodeString(toXorChars(""));
      ACTIVATED_KEY = decodeString(toXorChars(""));
      SERIAL_KEY = decodeString(toXorChars(""));
      KEY_KEY = decodeString(toXorChars(""));
      USER_NAME_KEY = decodeString(toXorChars(""));
      final String[] decoded = new String[7];
      decoded[0] = decodeString(toXorChars(""));
      decoded[1] = decodeString(toXorChars(""));
      decoded[2] = decodeString(toXorChars(""));
      decoded[3] = decodeString(toXorChars(""));
      decoded[4] = decodeString(toXorChars(""));
      decoded[5] = decodeString(toXorChars(""));
      decoded[6] = decodeString(toXorChars(""));
      strings = decoded;
      // The logger must be set before INSTANCE is built, because the constructor's loadCredentials
      // logs through it.
      log = Flags.getLogger(decodeString(toXorChars("")));
      //created last so that the constructor sees all keys
      INSTANCE = new RegistrationSettings();
   }

   public static RegistrationSettings getInstance()
   {
      return INSTANCE;
   }//getInstance

   private RegistrationSettings()
   {
      loadCredentials();
   }//RegistrationSettings

   public boolean isActivated()
   {
      // An unset flag counts as not activated, and changes made elsewhere in the store show up on
      // the next call.
      return PreferenceStore.getInstance().getBooleanOrDefault(ACTIVATED_KEY, false);
   }//isActivated

   public void setActivated(boolean activated)
   {
      PreferenceStore.getInstance().setBoolean(ACTIVATED_KEY, activated);
   }//setActivated

   public String getUserName()
   {
      return PreferenceStore.getInstance().getStringOrDefault(USER_NAME_KEY, "");
   }//getUserName

   public void setUserName(String userName)
   {
      PreferenceStore.getInstance().setString(USER_NAME_KEY, userName);
   }//setUserName

   public int getUserId()
   {
      return PreferenceStore.getInstance().getIntOrDefault(USER_ID_KEY, 0);
   }//getUserId

   public void setUserId(int userId)
   {
      PreferenceStore.getInstance().setInt(USER_ID_KEY, userId);
   }//setUserId

   public boolean isTrial()
   {
      return PreferenceStore.getInstance().getBooleanOrDefault(TRIAL_KEY, false);
   }//isTrial

   public void setTrial(boolean trial)
   {
      PreferenceStore.getInstance().setBoolean(TRIAL_KEY, trial);
   }//setTrial

   public String getSerial()
   {
      return PreferenceStore.getInstance().getStringOrDefault(SERIAL_KEY, "");
   }//getSerial

   public void setSerial(String serialNumber)
   {
      PreferenceStore.getInstance().setString(SERIAL_KEY, serialNumber);
   }//setSerial

   /**
    * The stored value is the ciphertext written by setKey; when no key is stored, the empty
    * default is what gets decrypted.
    */
   public String getKey()
   {
      //unprotect stored key
      return StringCipher.decrypt(PreferenceStore.getInstance().getStringOrDefault(KEY_KEY, ""));
   }//getKey

   /**
    * Storing only the encrypted form keeps getKey's decrypt symmetric; the cached credential is
    * not refreshed here.
    */
   public void setKey(String key)
   {
      //store key protected
      PreferenceStore.getInstance().setString(KEY_KEY, StringCipher.encrypt(key));
   }//setKey

   public String getCredential()
   {
      return credential;
   }//getCredential

   /**
    * When not activated it does nothing, leaving credential and system properties untouched. Any
    * Exception is wrapped and passed to ExceptionReporter rather than thrown, so a failure here
    * does not abort class initialization.
    */
   public void loadCredentials()
   {
      try
      {
         if(isActivated())
         {
            final Properties systemProperties = System.getProperties();
            systemProperties.put(strings[0],
               getUserName());
            // System properties hold strings, so the id is stored as decimal text, and an unset id
            // becomes "0".
            systemProperties.put(strings[4],
               Integer.toString(getUserId()));

            //compute credential string
            if(isTrial())
            {
               // getBytes uses the platform default charset, so non-ASCII serials or keys can give
               // different Base64 output on different platforms.
               final String credentialString = getSerial() + "" + getKey();
               credential = strings[6] + Base64.getEncoder().encodeToString(
                  credentialString.getBytes());
               systemProperties.put(strings[2],
                  strings[1]);
            }
            else
            {
               // An activated, non-trial state clears any credential built by an earlier call.
               credential = null;
            }
            log.info(strings[5] + getUserName() +
               "" + getUserId());
         }//if
      }//try
      catch(Exception e)
      {
         ExceptionReporter.getInstance().report(
            new Exception(strings[3], e));
      }//catch
   }//loadCredentials

   private static char[] toXorChars(String s)
   {
      final char[] chars = s.toCharArray();
      // A one-character input is XORed with 0x44 here and then again by decodeString's mask for
      // index 0, which is 0x66.
      if(chars.length == 1)
      {
         chars[0] ^= 0x44;//xor single character
      }//if
      return chars;
   }//toXorChars

   private static String decodeString(final char[] xorChars)
   {
      for(int i = 0, l = xorChars.length; i < l; ++i)
      {
         // The mask cycles through five values by position, so index 7 gives 7 % 5 = 2 and the
         // mask 0x2B.
         int pass = i % 5;
         int mask;
         switch(pass)
         {
           case 0:
           {
              mask = 0x66;//xor pass
              break;
           }
           case 1:
           {
              mask = 0x21;//xor pass
              break;
           }
           case 2:
           {
              mask = 0x2B;//xor pass
              break;
           }
           case 3:
           {
              mask = 0x6D;//xor pass
              break;
           }
           default:
           {
              mask = 0x44;//xor pass
           }
         }//switch
         xorChars[i] ^= mask;//xor char
      }//for
      return new String(xorChars).intern();
   }//decodeString
}//RegistrationSettings
