package com.lorrodor.shasta.util;

import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.math.BigInteger;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class OptionDialog {
    
 /**
  * Stands in for spaces in encoded strings.
  */
 public static final String spaceReplacement;
 private static final String[] strings;
 static {
 	spaceReplacement = OptionDialog.decodeString("".toCharArray());
 	int index = 0;
 	String[] str = new String[2];
 	
 	str[index++] = OptionDialog.decodeString("".toCharArray());
 	str[index++] = OptionDialog.decodeString("".toCharArray());
 	strings = str;
 }
 private static String decodeString(char[] c) {
 	for (int i = 0, l = c.length; i < l; i++) {
 		int key;
 		switch (i % 5) {
 			case 0:
 				key = 28;
 				break;
 			case 1:
 				key = 115;
 				break;
 			case 2:
 				key = 116;
 				break;
 			case 3:
 				key = 100;
 				break;
 			default:
 				key = 59;
 				break;
 		}
 		c[i] ^= key;
 	}
 	return new String(c).intern();
 }


 public static boolean isEmpty(String strValue) {
     return (null == strValue || strValue.equals(""));
 }
 
 public static boolean isEmpty(StringBuffer sb) {
     return (null == sb || sb.length() == 0);
 }
 
 public static boolean equalsNullSafe(String one, String two) {
     if (one == two) {
         return true;
     }
     
    if(null != one && null != two) {
        return one.equals(two);
    }
    else {
        return false;
    }
 }
 
 public static boolean equalsIgnoreCaseNullSafe(String one, String two) {
     
     if(one == two) {
         return true;
     }
     
     if(null != one && null != two) {
         return one.equalsIgnoreCase(two);
     }
     else {
         return false;
     }
 }
 
 
     /**
* Replaces one string with another within a third string.
*
* @param base {@link String} that we want to update
* @param replace {@link String} that we want to replace
* @param replacement {@link String} to replace the other {@link String} with
*
* @return {@link String} that results from replacement
*/
public static String replaceAll2(
    String base,
    String replace,
    String replacement)
{
    // Has no effect when null, no occurrences of replace
    if (base == null || base.indexOf(replace) == -1)
        { return base;}
        
    // Use a buffer to avoid a bunch of repeated String constructors
    StringBuffer bufSearch = new StringBuffer();
    
    int lastIndex = 0;
    int currentIndex;
    
    // Pause and collect the prefix up to the next occurrence
    while ( (currentIndex = base.indexOf(replace, lastIndex)) >= 0 )
        {
        
        bufSearch.append(base.substring(lastIndex, currentIndex));

        bufSearch.append(replacement);
        
        // Continue searching right after the occurrence just replaced
        lastIndex = currentIndex + replace.length();
        
        } // end while-replace
        
        // Anything that's left at this point is suffix with no 
        // instances of replace in it.
        bufSearch.append(base.substring(lastIndex));
        
        return bufSearch.toString();
    }
 
    /**
     * Turns each space stand-in back into a space.
     */
    public static String encodeSpaces(String source) {
        return replaceAll2(source, spaceReplacement, " ");
    }

    public static String toUrlPath(String source) {
        return source.replaceAll(" ", spaceReplacement).replaceAll(strings[1], "/");
    }


	public static String keyStrokeToString(KeyStroke key) {
		String keyText = "";
		if(null != key) {
			int modifiers = key.getModifiers();
			if(modifiers > 0) {
				keyText = KeyEvent.getKeyModifiersText(modifiers) + "-";
			}
			keyText += KeyEvent.getKeyText(key.getKeyCode());
		}
		return keyText;
	}
	
	/**
	 * Finds and counts all the instances of either a space or a new-line 
	 * character in a string.
	 * 
	 * @param maybe A String, or null.
	 */
	public static int countSpaces(String maybe)
	{
		int spaces = 0;
		
		if (maybe != null)
		{
			for (int i = 0; i < maybe.length(); i++)
			{
				char c = maybe.charAt(i);
				if (c == ' ' || c == '\n')
				{
					spaces++;
				}
			}
		}
		
		return spaces;
	}	    
	
	
	/**
	 * Capitalizes a string by fully uppercasing the first letter and
	 * fully downcasing the rest.
	 */
	public static String capitalize(String initial)
	{
		String converted = initial;
		if (initial != null && initial.length() >= 1)
		{
			converted = initial.substring(0, 1).toUpperCase();
			if (initial.length() >= 2)
			{
				converted += initial.toLowerCase().substring(1, initial.length());
			}
		}
		
		return converted;
	}

	/**
	 * Lowercases a string and drops every character other than letters,
	 * digits and underscores.
	 * @param key string to make safe
	 * @return safe string
	 */
	public static String toSafeKey(String key) {

		 StringBuffer safe = new StringBuffer ("");

		 if( key.length() == 0 ) {
		   return key;
		 }
		 
		 char[] chars = key.toCharArray();
		 char keyed;
		 for(int i = 0; i < chars.length; i++) {
		   keyed = Character.toLowerCase(chars[i]);
		   if (
		       ( // letter
		         (keyed >= 'a')
		         && (keyed <= 'z')
		       ) ||( // number
		         (keyed >= '0')
		         && (keyed <= '9')
		       )||(
		         keyed == '_'
		       )
		   ){
		     safe.append(keyed);
		   }
		 }
		 
		  return safe.toString();
		 } // end of method

	/**
	 * Converts bytes to a hex string of even length; hexToBytes() converts it back.
	 */
	public static String bytesToHex(byte data[]) {
		
		String hexData = (new BigInteger(data)).toString(16);
		if (hexData.length() % 2 != 0) {
			hexData = "0" + hexData;
		}
		
		return hexData;
	}	
	
	/**
	 * Converts a hex string back to bytes.
	 */
	public static byte[] hexToBytes(String hexData) {
		BigInteger dataBigInt = new BigInteger(hexData, 16);
		return dataBigInt.toByteArray();
	}	
	
	/**
	 * Writes each byte as two hex digits, with a leading '-' for negative values.
	 * signedHexToBytes() converts the result back.
	 */
	public static String bytesToSignedHex(byte[] data) {
		String result = "";
		
		for (int i = 0; i < data.length; i++) {
			int intVal = data[i];
	
			if (intVal < 0) {
				result += "-";
				intVal = -intVal;
			}
			
			if (intVal < 16) {
				result += "0";
			}
						
			result += Integer.toHexString(intVal).toUpperCase();
		}	
		
		return result;
	}
	
	public static byte[] signedHexToBytes(String hex) {
		byte[] retVal = null;

		// Each byte is two hex digits, or three when a '-' sign is in front;
		// the sign is parsed along with the digits.
		Vector bytes = new Vector();
		for (int i = 0; i < hex.length(); ) {
						
			boolean flip = hex.substring(i, i + 1).equals("-");
			
			int nextIndex = flip ? 3 : 2;  // There's a negative sign in front if flip is true
			String next = hex.substring(i, i + nextIndex);
			i += nextIndex;
			
			int nextByteVal = Integer.parseInt(next, 16);
			
			bytes.add(new Byte( (byte) nextByteVal));
		}	
		
		if (bytes.size() > 0) {
			retVal = new byte[bytes.size()];
			for (int i = 0; i < bytes.size(); ++i) {
				Byte next = (Byte) bytes.elementAt(i);
				retVal[i] = next.byteValue();
			}
		}
		
		return retVal;
	}

	
	/**
	 * Behaves a bit like Integer.parseInt, but returns a default value when the wrapped
	 * method throws an exception.
	 * 
	 * @param initialValue text to parse
	 * @param defaultValue value returned when parsing fails
	 */
	public static int parseIntOrDefault(String initialValue, int defaultValue) {
		
		int convert = defaultValue;
		try {
			convert = Integer.parseInt(initialValue);
		}
		catch (Exception e) {
		}
		
		return convert;
	} // end method
	    
	
	
	/**
	 * Shortens a string that is wider than the given width and appends an
	 * ellipsis to it.  Returns an empty string for null or empty input.
	 * 
	 * @param sourceString  String that you want to shorten
	 * @param metrics       FontMetrics used to measure the text
	 * @param maxWidth      Width you want to avoid intruding onto
	 */
	public static String ellipsize(JComponent textOwner, FontMetrics metrics, String sourceString, int maxWidth) {
		
		String ellipsized = sourceString;
		
		if (null != sourceString && !sourceString.equals("")) {
			int stringWidth = metrics.stringWidth(sourceString);
			if (stringWidth > maxWidth) {
				ellipsized = truncateToWidth(textOwner, metrics, sourceString, maxWidth);
			}
		}
		else {
			ellipsized = "";
		}
		
		return ellipsized;
	}
	
	/**
	 * Cuts the string where it, together with the ellipsis, would exceed the
	 * requested width, and appends the ellipsis.
	 */
	public static String truncateToWidth(JComponent textOwner, FontMetrics metrics, String sourceString, int maxWidth) {
		
		final String ELLIPSIS = strings[0];
		
		int stringWidth = metrics.stringWidth(ELLIPSIS);  // Assume truncation, start off with the width of the ellipsis
		
		int i = 0;
		for (i = 0; i < sourceString.length(); i++) {
			stringWidth += metrics.charWidth(sourceString.charAt(i));
			
			if (stringWidth > maxWidth) {
				break;
			}
		}   // end for-i-characters in string
		  	  
		sourceString = sourceString.substring(0, i);
	    sourceString += ELLIPSIS;
													
		return sourceString;
	}
   
} // end class
