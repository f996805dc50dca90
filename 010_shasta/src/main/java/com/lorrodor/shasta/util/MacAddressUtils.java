/*
 * Collects the machine's hardware addresses in two ways. One way reads NetworkInterface data
 * (getFirstMacAddress, getAllMacAddresses). The other runs an operating-system command and parses
 * its text output (getMacAddressString). Commands, output markers, log messages, labels, the
 * address pattern and the excluded prefixes all come from decoded strings. The static initializer
 * sets these strings, together with the logger, once before any method runs. Failures are logged
 * and end in null, a fallback string or defaultMac rather than an exception.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class MacAddressUtils {

	/**
	 * Bytes per address, used as the stride when packing several addresses into one array.
	 */
	private static final int MAC_LENGTH = 6;
	
	/**
	 * Number of leading bytes compared against excludedMacs.
	 */
	private static final int PREFIX_LENGTH = 3;
	
  protected static Logger log;

	private static final Pattern macPattern;

	private static final byte[] defaultMac;

	// MAC address prefixes (the first PREFIX_LENGTH bytes in hex) of
	// interfaces to exclude when collecting hardware addresses.
	static final private String [] excludedMacs;

  private static final String[] strings;

	/** Returns the MAC address in readable string format.
	 */
  public static String getMacAddressString() {
    String macStr = null;
    if (QSystemUtilities.isWindows()) {
      macStr = readMacByPattern();
    }
    else if (QSystemUtilities.isLinux() ||
             QSystemUtilities.isUnix() ||
             QSystemUtilities.isMac()) {
      macStr = readMacByLine();
    }
		// Null from a reader, or from a platform matched by neither branch, becomes the fallback
		// text strings[12].
		return macStr != null ? macStr : strings[12] ;
		        
	}

  private static String readMacByPattern() {
    String firstLine = null;
    String macAddress = null;
    Process procRuntime = null;
    try {
      // Chooses command strings[14] on HP-UX, AIX or OS/2, and strings[13] otherwise.
      if (QSystemUtilities.isHpUx() ||
          QSystemUtilities.isAix() ||
          QSystemUtilities.isOs2()) {
        procRuntime = Runtime.getRuntime().exec(strings[14]);
      }
      else {
        procRuntime = Runtime.getRuntime().exec(strings[13]);
      }
      BufferedReader stdin =
        new BufferedReader(new InputStreamReader(procRuntime.getInputStream()));
      // the first line of output is skipped
      if (stdin.readLine() != null) {
        // Only the second line of output is examined. Output with fewer than two lines returns
        // null.
        firstLine = stdin.readLine();
      }
      if (firstLine == null) {
        return macAddress;
      } else {
        Matcher m = macPattern.matcher(firstLine);
        // Returns the first match of macPattern within that line, or null if nothing matches.
        if (m.find()) {
          macAddress = m.group();
        }
      }
    }
    catch (Exception e) {
      log.warn(strings[3]);
    }
    return macAddress;
  }

  private static String readMacByLine() {
    String firstLine = null;
    String command = null;
    String marker = null;
    try {
      // Linux and Mac run the same command, strings[6], but look for different markers. Unix runs
      // strings[5] with an empty marker, which indexOf finds at position 0 in every line, so the
      // first line is taken.
      if (QSystemUtilities.isLinux()) {
        command = strings[6];
        marker = strings[4];
      }
      else if (QSystemUtilities.isMac()) {
        command = strings[6];
        marker = strings[2];
      }
      else if (QSystemUtilities.isUnix()) {
        command = strings[5];
        marker = "";
      }
      Process p = Runtime.getRuntime().exec(command);
      BufferedReader stdinLine =
        new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line = null;
      while ((line = stdinLine.readLine()) != null) {
        if (line.indexOf(marker) != -1) {
          firstLine = line;
          break;
        }
      }
      // If no line contains the marker, firstLine is still null. trim then throws, and the catch
      // below logs the failure and returns null.
      return firstLine.trim();
    }
    catch (Exception e) {
      log.warn(strings[3]);
    }
    return null;
  }

	/**
	 * Returns the first MAC address (in bytes) of an interface that is
	 * neither loopback nor virtual, or the default address if none is found.
	 * 
	 * @return the first MAC address (in bytes)
	 */
	public static byte[] getFirstMacAddress() {
		NetworkInterface ni = null;
		try {
		
			Enumeration e = NetworkInterface.getNetworkInterfaces();

			while (e.hasMoreElements()) {
			
				NetworkInterface candidate = (NetworkInterface) e.nextElement();
				
				// Skips loopback and virtual interfaces only. Unlike getAllMacAddresses, this does
				// not check excludedMacs.
				if (candidate.isLoopback()) {
				  continue;
				}
					
				if (candidate.isVirtual()) {
				  continue;
				}
				
				ni = candidate;
				break;
			}
			// getHardwareAddress can itself return null for an interface without one. defaultMac
			// is returned only when no candidate was found.
			return null != ni ? ni.getHardwareAddress() : defaultMac;
		}
		catch (SocketException ex) {
			log.debug(strings[1], ex);
		}
		return defaultMac;
	}

  private static boolean isAcceptableInterface(NetworkInterface ni) {
    try {
      if (ni.isLoopback()) {
        return false;
      }
          
      if (ni.isVirtual()) {
        return false;
      }
          
      
      // Builds the upper-case hex prefix of the first PREFIX_LENGTH bytes. For example, bytes A4
      // 5E 60 give "A45E60", which is then compared case-insensitively with each excluded prefix.
      StringBuffer sb = new StringBuffer();
      byte [] buf = ni.getHardwareAddress();
      
      for (int i = 0; i < PREFIX_LENGTH; i++) {
        String s = Integer.toHexString(buf[i] & 0xFF);
        if (s.length() == 1) {
          sb.append("");
        }
        sb.append(s);
      }

      String mac = sb.toString().toUpperCase();
      
      for (int i = 0; i < excludedMacs.length; i++) {
        if (excludedMacs[i].equalsIgnoreCase(mac)) {
          return false;
        }
      }
      return true;
    }
		catch (Exception ex) {
			// A null or too-short hardware address throws while the prefix is built. It is logged
			// here and the interface is rejected.
			log.debug(strings[0], ex);
		}
    return false;
  }
		
	/**
	 * Returns the MAC addresses of all accepted interfaces concatenated as a
	 * byte array, MAC_LENGTH bytes each. If the network interfaces cannot be
	 * listed, the default address is returned instead.
	 * 
	 * @return all MAC addresses
	 */
	public static byte[] getAllMacAddresses() {
    Vector l = new Vector();
    byte [] result = null;
		try {
			Enumeration e = NetworkInterface.getNetworkInterfaces();


			while (e.hasMoreElements()) {
			
				NetworkInterface ni = (NetworkInterface) e.nextElement();
				
				if (isAcceptableInterface(ni)) {
				  l.add(ni.getHardwareAddress());
				}
			}
      // Each accepted address gets MAC_LENGTH bytes. For example, two interfaces give a 12-byte
      // array with the second address at offset 6. No accepted interfaces give an empty array.
      result = new byte[MAC_LENGTH*l.size()];
      
      int index = 0;
      for (Iterator itr = l.iterator(); itr.hasNext();) {
        byte [] data = (byte[]) itr.next();
        System.arraycopy(data,0,result,MAC_LENGTH*index,MAC_LENGTH);
        index++;
      }
		}
		catch (SocketException ex) {
			log.debug(strings[1], ex);
		  result = defaultMac;
		}
		return result;
	}

	public static void main(String[] args) {
		byte[] allMacAddresses = getAllMacAddresses();
		// The number of addresses is taken from the array length. For example, 12 bytes give a
		// count of 2, and each address's bytes are then printed as hex separated by spaces.
		int count = allMacAddresses.length / MAC_LENGTH;
		System.out.println(strings[8] + count + strings[9]);
		for (int i = 0; i < count; i++) {
			System.out.print(strings[7] + (i + 1) + strings[10]);
			for (int k = 0; k < MAC_LENGTH; k++) {
				String s = Integer.toHexString(0xFF & allMacAddresses[MAC_LENGTH * i + k]);
				if (s.length() == 1) {
					System.out.print("");
				}
				System.out.print(s + " ");
			}
			System.out.println();
		}
		System.out.println(strings[11] + MacAddressUtils.getMacAddressString());
	}

	static {
		// Every entry goes through toMaskedChars and then decode. The log, the pattern and the
		// exclusion list are built the same way in this block, so they are set before any method
		// uses them.
		strings = new String[] {
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars(""))
		};
		log = LoggerFactory.getLogger(decode(toMaskedChars("")));
		macPattern = Pattern.compile(decode(toMaskedChars("")));
		defaultMac = new byte[] {(byte) 0x00, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04, (byte) 0x05, (byte) 0x06};
		excludedMacs = new String[] {
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars(""))
		};
	}

	/** First step of the string decoding: flips the lowest bit of a
	 *  single-character string.
	 */
	private static char[] toMaskedChars(String _s) {
		char[] chars = _s.toCharArray();
		if (chars.length == 1) {
			// Only strings of exactly one character are changed. Longer strings are returned as
			// they are.
			chars[0] ^= 1;
		}
		return chars;
	}

	/** Second step of the string decoding: XORs each character with a
	 *  repeating five-value mask.
	 */
	private static String decode(char[] _chars) {
		// Changes the given array in place. The masks repeat every five positions: 100, 91, 24,
		// 111, 1. For example, index 8 uses 8 % 5 = 3 and is XORed with 111.
		for (int i = 0; i < _chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 111;
					break;
				default:
					mask = 1;
					break;
			}
			_chars[i] = (char) (_chars[i] ^ mask);
		}
		return new String(_chars).intern();
	}
}
