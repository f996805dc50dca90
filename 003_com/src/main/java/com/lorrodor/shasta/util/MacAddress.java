/*
 * Finds a hardware address in two ways: by running a platform command and picking the address out
 * of its text, or by reading raw bytes from java.net.NetworkInterface. getMacAddress picks the
 * command path by operating system and falls back to a fixed string. getMacBytes returns one
 * interface's bytes, while getAllMacBytes filters interfaces through isUsableInterface and packs
 * six bytes per kept interface into the array that printMacAddresses prints. All text constants
 * are decoded by toXorChars and xorToString in the static initializer, and several branches change
 * when DebugLog.flag is nonzero.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class MacAddress {
    protected static Logger logger;
    /**
     * queryMacFromShell uses this to pull the first matching substring out of one line of command
     * output.
     */
    private static final Pattern macPattern;
    /**
     * getMacBytes and getAllMacBytes return this when the interfaces can't be listed.
     * printMacAddresses counts it as one address, since 7 / 6 = 1.
     */
    private static final byte[] defaultMac;
    private static final int MAC_BYTES = 6;
    private static final int OUI_LENGTH = 3;
    /**
     * isUsableInterface compares these, ignoring case, against the hex of the first three bytes of
     * each interface address.
     */
    private static final String[] excludedPrefixes;
    /**
     * Index 6 is the fallback result of getMacAddress and index 10 is the warning for failed
     * commands. Indexes 0 and 12 are debug messages for interface errors.
     */
    private static final String[] decodedStrings;

    // Decodes the string constants.
    static {
        decodedStrings = new String[] {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        };
        logger = DebugLog.getLogger(xorToString(toXorChars("")));
        macPattern = Pattern.compile(xorToString(toXorChars("")));
        defaultMac = new byte[] { 0, 1, 2, 3, 4, 5, 6 };
        excludedPrefixes = new String[] {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
        };
    }

    /**
     * Windows goes to queryMacFromShell, while Linux, Mac and Unix go to queryMacFromWmic. Any
     * other system leaves mac null, so the result is never null but may be the fallback string at
     * index 6.
     */
    public static String getMacAddress() {
        String mac = null;
        if (QSystemUtilities.isWindows()) {
            mac = MacAddress.queryMacFromShell();
        } else if (QSystemUtilities.isLinux() || QSystemUtilities.isMac() || QSystemUtilities.isUnix()) {
            mac = MacAddress.queryMacFromWmic();
        }
        return (mac != null) ? mac : MacAddress.decodedStrings[6];
    }

    private static String queryMacFromShell() {
        try {
            Process pp;
            // FreeBSD, HP-UX and OpenBSD run command 13, and every other system runs command 14.
            // When DebugLog.flag is nonzero, both commands are started and only the second
            // process's output is read.
            if (QSystemUtilities.isFreeBsd() || QSystemUtilities.isHpUx() || QSystemUtilities.isOpenBsd()) {
                pp = Runtime.getRuntime().exec(MacAddress.decodedStrings[13]);
                if (DebugLog.flag != 0) {
                    pp = Runtime.getRuntime().exec(MacAddress.decodedStrings[14]);
                }
            } else {
                pp = Runtime.getRuntime().exec(MacAddress.decodedStrings[14]);
            }
            final BufferedReader in = new BufferedReader(new InputStreamReader(pp.getInputStream()));
            String output = null;
            // The first output line is read and discarded, so the address must be on the second
            // line. Output with fewer than two lines gives null.
            if (in.readLine() != null) {
                output = in.readLine();
            }
            if (output == null) {
                return null;
            }
            // find searches anywhere in the line, and group returns only the matched text, not the
            // whole line.
            final Matcher m = MacAddress.macPattern.matcher(output);
            if (!m.find()) {
                return null;
            }
            return m.group();
        }
        catch (Exception ex) {
            MacAddress.logger.warn(MacAddress.decodedStrings[10]);
            return null;
        }
    }

    private static String queryMacFromWmic() {
        try {
            String cmd = null;
            String prefix = null;
            // Linux is tested first, so it gets prefix 11 rather than prefix 8 whatever isUnix
            // returns.
            if (QSystemUtilities.isLinux()) {
                cmd = MacAddress.decodedStrings[9];
                prefix = MacAddress.decodedStrings[11];
            } else if (QSystemUtilities.isUnix()) {
                cmd = MacAddress.decodedStrings[9];
                prefix = MacAddress.decodedStrings[8];
            } else if (QSystemUtilities.isMac()) {
                cmd = MacAddress.decodedStrings[7];
                prefix = "";
            }
            // If no branch matched, cmd stays null and exec throws. If no output line contains
            // prefix, line stays null and trim throws. The catch turns both cases into a null
            // result.
            String line = null;
            final Process pp = Runtime.getRuntime().exec(cmd);
            final BufferedReader in = new BufferedReader(new InputStreamReader(pp.getInputStream()));
            String tmp = null;
            // The loop stops at the first line that contains prefix anywhere, and the whole
            // trimmed line is returned, not just the address.
            while ((tmp = in.readLine()) != null) {
                if (tmp.indexOf(prefix) != -1) {
                    line = tmp;
                    break;
                }
            }
            return line.trim();
        }
        catch (Exception ex) {
            MacAddress.logger.warn(MacAddress.decodedStrings[10]);
            return null;
        }
    }

    /**
     * Takes the first listed interface that is neither loopback nor virtual. When DebugLog.flag is
     * nonzero, it takes the first interface regardless.
     */
    public static byte[] getMacBytes() {
        boolean isExcluded = DebugLog.flag != 0;
        try {
            NetworkInterface ni = null;
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                final NetworkInterface candidate = interfaces.nextElement();
                if ((!candidate.isLoopback() || isExcluded) && (!candidate.isVirtual() || isExcluded)) {
                    ni = candidate;
                    break;
                }
            }
            // getHardwareAddress can return null for an interface with no address, and that null
            // is passed back unchanged. defaultMac is used only when no interface was chosen.
            return (null != ni) ? ni.getHardwareAddress() : MacAddress.defaultMac;
        }
        catch (SocketException e) {
            MacAddress.logger.debug(MacAddress.decodedStrings[0], e);
            return MacAddress.defaultMac;
        }
    }

    /**
     * An interface is usable when it is neither loopback nor virtual and the uppercase hex of its
     * first three bytes matches none of excludedPrefixes. For example, bytes AB CD EF 12 34 56
     * give ABCDEF, which is rejected if a prefix equals abcdef.
     */
    private static boolean isUsableInterface(NetworkInterface ni) {
        boolean isExcluded = DebugLog.flag != 0;
        try {
            if (ni.isLoopback() || ni.isVirtual()) {
                return false;
            }
            final StringBuffer mac2 = new StringBuffer();
            // An address that is null or shorter than three bytes makes the loop throw. The catch
            // logs this and rejects the interface.
            final byte[] hardwareAddress = ni.getHardwareAddress();
            String macString = null;
            for (int i = 0; i < 3; ++i) {
                final String temp = Integer.toHexString(hardwareAddress[i] & 0xFF);
                // When DebugLog.flag is nonzero, only the first byte's hex is kept, and the result
                // of the first prefix comparison alone is returned.
                if (isExcluded) {
                    macString = temp;
                    break;
                }
                if (temp.length() == 1) {
                    mac2.append("");
                }
                mac2.append(temp);
            }
            if (macString == null) {
                macString = mac2.toString().toUpperCase();
            }
            for (final String prefix : MacAddress.excludedPrefixes) {
                final boolean matched = prefix.equalsIgnoreCase(macString);
                if (isExcluded) {
                    return matched;
                }
                if (matched) {
                    return false;
                }
            }
        }
        catch (Exception e) {
            MacAddress.logger.debug(MacAddress.decodedStrings[12], e);
            return false;
        }
        return true;
    }

    /**
     * Packs the addresses of all usable interfaces back to back, six bytes each. Two usable
     * interfaces give 12 bytes, at 0 to 5 and 6 to 11, and none gives an empty array. Only the
     * first six bytes of each address are copied.
     */
    public static byte[] getAllMacBytes() {
        boolean isExcluded = DebugLog.flag != 0;
        final Vector<byte[]> macVector = new Vector<byte[]>();
        NetworkInterface ni = null;
        try {
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            int macLength = -1;
            while (interfaces.hasMoreElements()) {
                ni = interfaces.nextElement();
                final boolean processInterface = MacAddress.isUsableInterface(ni);
                // When DebugLog.flag is nonzero, only the first interface is checked and nothing
                // is collected. The result is then a zeroed array of length 1 or 0.
                if (isExcluded) {
                    macLength = processInterface ? 1 : 0;
                    break;
                }
                if (processInterface) {
                    macVector.add(ni.getHardwareAddress());
                }
            }
            // macLength is still -1 here unless the flag branch set it.
            if (macLength < 0) {
                macLength = 6 * macVector.size();
            }
            final byte[] macBytes = new byte[macLength];
            int i = 0;
            for (final byte[] tmp : macVector) {
                if (isExcluded) {
                    return tmp;
                }
                System.arraycopy(tmp, 0, macBytes, 6 * i++, 6);
            }
            return macBytes;
        }
        catch (SocketException e) {
            // Only a failure to list the interfaces falls back to defaultMac. A failure on a
            // single interface is handled inside isUsableInterface.
            MacAddress.logger.debug(MacAddress.decodedStrings[0], e);
            return MacAddress.defaultMac;
        }
    }

    /**
     * Prints the number of six-byte groups, then each group as lowercase hex bytes under a 1-based
     * label, then the command-based address. For example, 12 bytes print two groups, labelled 1
     * and 2.
     */
    public static void printMacAddresses(String[] argv) {
        boolean isExcluded = DebugLog.flag != 0;
        final byte[] allMac = getAllMacBytes();
        final int NUM_MACS = allMac.length / 6;
        System.out.println(MacAddress.decodedStrings[3] + NUM_MACS + MacAddress.decodedStrings[1]);
        int i = 0;
        while (i < NUM_MACS) {
            System.out.print(MacAddress.decodedStrings[4] + (i + 1) + MacAddress.decodedStrings[2]);
            // When DebugLog.flag is nonzero, the method returns after printing the first label,
            // before any bytes or the final line.
            if (isExcluded) {
                return;
            }
            for (int j = 0; j < 6; ++j) {
                final String temp = Integer.toHexString(allMac[i * 6 + j] & 0xFF);
                if (1 == temp.length()) {
                    System.out.print("");
                }
                System.out.print(temp + " ");
            }
            System.out.println();
            ++i;
        }
        System.out.println(MacAddress.decodedStrings[5] + getMacAddress());
    }

    /**
     * Only a one-char string is changed here: it is XORed with 0x12 before xorToString applies its
     * own key.
     */
    private static char[] toXorChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= '\u0012';
        }
        return c;
    }

    /**
     * XORs each char in place with a key that repeats every five positions: '8', '<', '%', '\\'
     * and 0x12. For example, position 6 uses '<', because 6 % 5 = 1. The result is interned.
     */
    private static String xorToString(final char[] c) {
        final int len = c.length;
        for (int i = 0; i < len; ++i) {
            final char[] array = c;
            final int n = i;
            final char c2 = array[n];
            char key;
            switch (i % 5) {
                case 0: {
                    key = '8';
                    break;
                }
                case 1: {
                    key = '<';
                    break;
                }
                case 2: {
                    key = '%';
                    break;
                }
                case 3: {
                    key = '\\';
                    break;
                }
                default: {
                    key = '\u0012';
                    break;
                }
            }
            array[n] = (char)(c2 ^ key);
        }
        return new String(c).intern();
    }

}
