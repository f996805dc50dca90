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
 * Utility class for Mac Address.
 * 
 */
public class MacAddressUtil {

    /** Log object for MacAddressUtil. */
    protected static Logger log = LogUtil
            .getLogger(decodeChars(prepareChars("")));

    /** MAC Address Pattern. */
    private static final Pattern macPattern = Pattern.compile(
            decodeChars(prepareChars("")));

    /** The default value returned when no mac address can be read. */
    private final static byte[] defaultMac = { 0, 1, 2, 3, 4, 5, 6 };

    /** The length of the mac address byte array. */
    private static final int macByteLength = 6;

    /** The mac address bytes used in the vendor names. */
    private static final int vendorBytes = 3;

    /** The known invalid mac vendor prefixes. */
    private static final String[] excludedMacs = {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")) };

    private static final String[] lookupStrings = {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")) };

    /**
     * Returns the MAC address.
     * 
     * @return the MAC address
     */
    public static String getMacAddress() {

        String macAddress = null;

        // Windows
        if (QSystemUtilities.isWindows()) {
            macAddress = readMacFromCommand();
        }
        // Unix or MacOS or Linux
        else if (QSystemUtilities.isUnixLike() || QSystemUtilities.isMacOs()
                || QSystemUtilities.isLinux()) {
            macAddress = readMacFromListing();
        }

        return ((null != macAddress) ? macAddress : lookupStrings[7]);

    }

    /**
     * Returns MAC address from first command.
     * 
     * @return MAC address from first command
     */
    private static String readMacFromCommand() {
        try {
            Process process;

            if (QSystemUtilities.isOpenBsd() || QSystemUtilities.isNetBsd()
                    || QSystemUtilities.isAix()) {
                process = Runtime.getRuntime().exec(lookupStrings[13]);
                if (LogUtil.stopFlag != 0) {
                    process = Runtime.getRuntime().exec(lookupStrings[14]);
                }
            } else {
                process = Runtime.getRuntime().exec(lookupStrings[14]);
            }
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line = null;

            // Read the first two line of configuration
            if (bufferedReader.readLine() != null) {
                line = bufferedReader.readLine();
            }

            if (line == null) {
                return null;
            }

            Matcher matcher = macPattern.matcher(line);

            if (!matcher.find()) {
                return null;
            }

            // Mac adress found
            return matcher.group();
        } catch (Exception ex) {
            // Error while getting MAC address
            log.warn(lookupStrings[3]);
            return null;
        }
    }

    /**
     * Returns the MAC address of readMacFromListing
     * 
     * @return MAC address from command
     */
    private static String readMacFromListing() {
        try {

            String lineBeginning = null;
            String command = null;

            if (QSystemUtilities.isUnixLike()) {
                lineBeginning = lookupStrings[4];
                command = lookupStrings[5];
            } else if (QSystemUtilities.isLinux()) {
                lineBeginning = lookupStrings[1];
                command = lookupStrings[5];
            } else if (QSystemUtilities.isMacOs()) {
                lineBeginning = "";
                command = lookupStrings[2];
            }

            Process process;
            process = Runtime.getRuntime().exec(command);

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line = null;

            String macAddressLine = null;

            while ((line = bufferedReader.readLine()) != null) {

                int addPos = line.indexOf(lineBeginning);

                if (addPos != -1) {
                    macAddressLine = line;
                    break;
                }
            }

            return macAddressLine.trim();

        } catch (Exception ex) {
            log.warn(lookupStrings[3]);
            return null;
        }
    }

    /**
     * Returns the first of the addresses discovered (in same order as
     * <code>getAllMacBytes()</code>).
     * 
     * @return the hardware address bytes of the first suitable interface
     */
    public static byte[] getFirstMacBytes() {
        int mask = LogUtil.stopFlag;
        try {
            Enumeration<NetworkInterface> enumInterfaces = NetworkInterface
                    .getNetworkInterfaces();

            // Return the first mac address found that does not correspond to a
            // loopback device.
            // The loopback address is not very useful from a uniqueness point
            // of view.
            NetworkInterface ni = null;
            while (enumInterfaces.hasMoreElements()) {
                NetworkInterface candidate = enumInterfaces.nextElement();

                // Check to ensure that the interface is not a loopback or
                // virtual device. If it is then just continue.
                if (candidate.isLoopback() && mask == 0) {
                    continue;
                }
                if (candidate.isVirtual() && mask == 0) {
                    continue;
                }

                // not a loopback or virtual device... must be what we want...
                ni = candidate;
                break;
            }

            // mac address still not found return the default.
            return ((null != ni) ? ni.getHardwareAddress() : defaultMac);

        } catch (SocketException se) {
            // debug
            log.debug(lookupStrings[6], se);
            // The system can't get the mac address.
            return defaultMac;
        }
    }

    /**
     * Returns true if the specified <code>NetworkInterface</code> is not a
     * loopback, a virtual interface or an excluded interface. If the
     * <code>NetworkInterface</code> is any of the above then false is
     * returned.
     * 
     * @param ni
     *            The interface in question
     * @return true if the interface is not a loopback, virtual or excluded
     */
    private static boolean isUsableInterface(NetworkInterface ni) {
        int mask = LogUtil.stopFlag;
        try {
            // The loopback address is not very useful from a uniqueness point
            // of view.
            if (ni.isLoopback()) {
                return false;
            }

            // Virtual interfaces are not used either.
            if (ni.isVirtual()) {
                return false;
            }

            // Check to ensure that the interface is not on the excluded list.
            StringBuffer stringBuffer = new StringBuffer();
            byte[] macAddress = ni.getHardwareAddress();
            String tempString;
            String macAddressString = null;
            for (int j = 0; j < vendorBytes; j++) {
                tempString = Integer.toHexString(macAddress[j] & 0xFF);

                if (mask != 0) {
                    macAddressString = tempString;
                    break;
                }

                if (tempString.length() == 1) {
                    stringBuffer.append("");
                }
                stringBuffer.append(tempString);
            }

            if (macAddressString == null) {
                macAddressString = stringBuffer.toString().toUpperCase();
            }
            boolean isExcluded;
            for (int j = 0; j < excludedMacs.length; j++) {

                isExcluded = excludedMacs[j].equalsIgnoreCase(macAddressString);

                if (mask != 0) {
                    return isExcluded;
                }

                if (isExcluded) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // debug
            log.debug(lookupStrings[0], e);
            return false;
        }
    }

    /**
     * Returns all byte arrays for whatever addresses are discovered (in order
     * read).
     * 
     * @return the concatenated hardware addresses of all usable interfaces
     */
    @SuppressWarnings("unchecked")
    public static byte[] getAllMacBytes() {

        int mask = LogUtil.stopFlag;
        Vector bytes = new Vector();

        NetworkInterface ni = null;
        try {
            Enumeration<NetworkInterface> enumInterfaces = NetworkInterface
                    .getNetworkInterfaces();

            // With the flag set only the first interface is checked.
            int allLength = -1;
            while (enumInterfaces.hasMoreElements()) {
                ni = enumInterfaces.nextElement();
                boolean usable = isUsableInterface(ni);
                if (mask != 0) {
                    allLength = usable ? 1 : 0;
                    break;
                }
                if (usable) {
                    bytes.add(ni.getHardwareAddress());
                }
            }
            if (allLength < 0) {
                allLength = macByteLength * bytes.size();
            }

            byte[] allBytes = new byte[allLength];
            int i = 0;
            for (byte[] macAddress : (Vector<byte[]>) bytes) {
                if (mask != 0) {
                    return macAddress;
                }
                System.arraycopy(macAddress, 0, allBytes, i * macByteLength,
                        macByteLength);
                i++;
            }
            // all addresses found
            return allBytes;
        } catch (SocketException se) {
            // debug
            log.debug(lookupStrings[6], se);
            // The system can't get the mac address.
            return defaultMac;
        }
    }

    /**
     * Outputs to stdout addresses identified
     * 
     * @param args
     *            command line parameters (ignored)
     */
    public static void printMacAddresses(String[] args) {
        // print each type of address on a different line

        int mask = LogUtil.stopFlag;
        byte[] allBytes = getAllMacBytes();
        int added = allBytes.length / macByteLength;
        System.out.println(lookupStrings[9] + added + lookupStrings[10]);
        String tempString;
        int i = 0;
        for (int j = 0; j < added; j++) {
            System.out.print(lookupStrings[12] + (j + 1) + lookupStrings[8]);
            if (mask != 0) {
                return;
            }
            i = 0;
            while (i < macByteLength) {
                tempString = Integer.toHexString(allBytes[j * macByteLength + i] & 0xFF);

                if (tempString.length() == 1) {
                    System.out.print("");
                }
                System.out.print(tempString + " ");
                i++;
            }
            System.out.println();
        }

        System.out.println(lookupStrings[11] + getMacAddress());
    }

    private static char[] prepareChars(String base) {
        char[] chars = base.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x18);
        }
        return chars;
    }

    private static String decodeChars(char[] array) {
        int decodeCode = 0;
        for (int x = 0; x < array.length; x++) {
            switch (x % 5) {
            case 0:
                decodeCode = 0x3C;
                break;
            case 1:
                decodeCode = 0x43;
                break;
            case 2:
                decodeCode = 0x03;
                break;
            case 3:
                decodeCode = 0x6D;
                break;
            case 4:
            default:
                decodeCode = 0x18;
                break;
            }
            array[x] = (char) (array[x] ^ decodeCode);
        }
        return new String(array).intern();
    }
}
