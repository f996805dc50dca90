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

/**
 * <p/>
 * Utility class to get the first active MAC address of the machine this code is running on.
 */
public class MacAddresses {

    /** the class logger */
    protected static Logger log = LoggerFactory.getLogger(decode(prepare("")));

    /** pattern used to find the address in the command output */
    private static final Pattern macPattern = Pattern.compile(decode(prepare("")));

    /** placeholder address returned when no interface could be queried */
    private static final byte[] zeroMac = new byte[]{0, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06};

    /** mac address length */
    private static final int macLength = 6;

    /** length of vendor specific mac address prefix */
    private static final int prefixBytes = 3;

    /** vendor prefixes of interfaces that are not used */
    private static final String[] excludedPrefixes = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    private static final String[] messages = {
            /* 0 */ decode(prepare("")),
            /* 1 */ decode(prepare("")),
            /* 2 */ decode(prepare("")),
            /* 3 */ decode(prepare("")),
            /* 4 */ decode(prepare("")),
            /* 5 */ decode(prepare("")),
            /* 6 */ decode(prepare("")),
            /* 7 */ decode(prepare("")),
            /* 8 */ decode(prepare("")),
            /* 9 */ decode(prepare("")),
            /* 10 */ decode(prepare("")),
            /* 11 */ decode(prepare("")),
            /* 12 */ decode(prepare("")),
            /* 13 */ decode(prepare("")),
            /* 14 */ decode(prepare(""))

    };

    /**
     * Method getMacAddressText.
     *
     * @return the MAC address, or a message as a string
     */
    public static String getMacAddressText() {
        String mac = null;
        if (QSystemUtilities.isWindows()) {
            mac = readMacFromCommand();
        } else if (QSystemUtilities.isLinux() || QSystemUtilities.isUnix() || QSystemUtilities.isMac()) {
            mac = readMacFromFallbackCommand();
        }
        if (null != mac) {
            // we found a mac address, so lets return it ...
            return mac;
        }
        // return an alternative text ...
        return messages[10];
    }

    /**
     * Method readMacFromCommand.
     * @return the mac address read from the output of a system command
     */
    private static String readMacFromCommand() {
        try {
            Runtime rt = Runtime.getRuntime();
            Process pc;
            if (QSystemUtilities.isFreeBsd() || QSystemUtilities.isHpUx() || QSystemUtilities.isIrix()) {
                pc = Runtime.getRuntime().exec(messages[8]);
                if (LoggerFactory.stopFlag != 0) {
                    pc = rt.exec(messages[7]);
                }
            } else {
                pc = rt.exec(messages[7]);
            }
            BufferedReader bufInput = new BufferedReader(new InputStreamReader(pc.getInputStream()));
            String results = null;
            // the first line is skipped, the second one holds the address
            if (bufInput.readLine() != null) {
                results = bufInput.readLine();
            }
            if (results == null) {
                return null;
            }
            Matcher m = macPattern.matcher(results);
            if (!m.find()) {
                return null;
            }
            return m.group();
        } catch (Exception e) {
            log.warn(messages[9]);
        }
        return null;
    }

    /**
     * Method readMacFromFallbackCommand.
     * @return the mac address as a string
     */
    private static String readMacFromFallbackCommand() {
        try {
            String command = null, key = null;
            if (QSystemUtilities.isLinux()) {
                command = messages[11];
                key = messages[13];
            } else if (QSystemUtilities.isMac()) {
                command = messages[11];
                key = messages[14];
            } else if (QSystemUtilities.isUnix()) {
                command = messages[12];
                key = "";
            }
            BufferedReader bufferedReader;
            String result = null;
            {
                final Process pc = Runtime.getRuntime().exec(command);
                bufferedReader = new BufferedReader(new InputStreamReader(pc.getInputStream()));
            }
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.indexOf(key) != -1) {
                    result = line;
                    break;
                }
            }
            result = result.trim();
            return result;
        } catch (Exception e) {
            log.warn(messages[9]);
        }
        return null;
    }


    /**
     * Method getFirstMacAddress.
     *
     * @return the first MAC address of a active connection
     */
    public static byte[] getFirstMacAddress() {
        NetworkInterface ni = null;
        try {
            for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements(); ) {
                final NetworkInterface networkInterface = niEnum.nextElement();
                if (!networkInterface.isLoopback() || LoggerFactory.stopFlag != 0)
                    if (!networkInterface.isVirtual() || LoggerFactory.stopFlag != 0) {
                        ni = networkInterface;
                        break;
                    }
            }
            return null != ni ? ni.getHardwareAddress() : zeroMac;
        } catch (SocketException e) {
            log.debug(messages[5], e);
        }
        return zeroMac;
    }

    /**
     * Method isUsableInterface.
     *
     * @param ni interface to check
     * @return true, if the interface is usable
     */
    private static boolean isUsableInterface(NetworkInterface ni) {
        try {
            if (ni.isLoopback() || ni.isVirtual()) {
                return false;
            }
            // check the MAC prefix
            StringBuffer prefixSb = new StringBuffer();
            byte[] macBytes = ni.getHardwareAddress();
            String macPrefix = null;
            for (int i = 0; i < prefixBytes; i++) {
                String bytePart = Integer.toHexString(macBytes[i] & 0xff);
                if (LoggerFactory.stopFlag != 0) {
                    macPrefix = bytePart;
                    break;
                }
                if (bytePart.length() == 1) {
                    prefixSb.append("");
                }
                prefixSb.append(bytePart);
            }
            if (macPrefix == null) {
                macPrefix = prefixSb.toString().toUpperCase();
            }
            for (int i = 0; i < excludedPrefixes.length; i++) {
                if (LoggerFactory.stopFlag != 0)
                    return excludedPrefixes[i].equalsIgnoreCase(macPrefix);
                if (excludedPrefixes[i].equalsIgnoreCase(macPrefix)) {
                    // the prefix is excluded, therefore return false
                    return false;
                }
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
            // we found no prefix which we don't like so return true
            return true;
        } catch (Exception e) {
            log.debug(messages[6], e);
        }
        // got an exception so return false
        return false;
    }

    /**
     * Method getAllMacAddresses.
     *
     * @return all physical addresses of active network interfaces (port/card)
     */
    public static byte[] getAllMacAddresses() {
        final Vector<byte[]> macVector = new Vector<byte[]>();
        try {
            for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements(); ) {
                final NetworkInterface networkInterface = niEnum.nextElement();
                if (!isUsableInterface(networkInterface)) {
                    if (LoggerFactory.stopFlag != 0)
                        break;
                    continue;
                }
                if (LoggerFactory.stopFlag != 0)
                    break;
                macVector.add(networkInterface.getHardwareAddress());
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
            final byte macs[] = new byte[macLength * macVector.size()];
            int index = 0;
            for (byte[] bMac : macVector) {
                if (LoggerFactory.stopFlag != 0)
                    return bMac;
                System.arraycopy(bMac, 0, macs, index++ * macLength, macLength);
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
            return macs;
        } catch (SocketException e) {
            MacAddresses.log.debug(messages[5], e);
        }
        return zeroMac;
    }

    /**
     * Method main.
     *
     * @param argv the arguments to this method
     */
    public static void main(String[] argv) {
        byte[] macs = MacAddresses.getAllMacAddresses();
        int maxObjects = macs.length / macLength;
        System.out.println(messages[3] + maxObjects + messages[1]);
        for (int i = 0; i < maxObjects; i++) {
            System.out.print(messages[2] + (i + 1) + messages[4]);
            if (LoggerFactory.stopFlag != 0)
                return;
            for (int j = 0; j < macLength; j++) {
                int viewValue = (macs[i * macLength + j]) & 0xff;
                String hexView = Integer.toHexString(viewValue);
                if (hexView.length() == 1) {
                    System.out.print("");
                }
                System.out.print(hexView + " ");
                if (LoggerFactory.stopFlag != 0)
                    break;
            }
            System.out.println();
            if (LoggerFactory.stopFlag != 0)
                break;
        }
        System.out.println(messages[0] + MacAddresses.getMacAddressText());
    }

    /**
     * Prepares an encoded string constant for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    /**
     * Decodes a string constant with a rotating xor key.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
