package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utility class for reading the MAC address of the current machine.
 */
public final class MacAddressReader {

    /**
     * Logger instance.
     */
    protected static Logger log;

    private static final Pattern macPattern;
    private static final String fallbackAddress;

    /**
     * The current machine's MAC address
     */
    private static String cachedAddress;

    private static final String[] strings;

    static {
        String[] values = new String[11];
        fallbackAddress = decodeChars(prepareChars(""));
        values[0] = decodeChars(prepareChars(""));
        values[1] = decodeChars(prepareChars(""));
        values[2] = decodeChars(prepareChars(""));
        values[3] = decodeChars(prepareChars(""));
        values[4] = decodeChars(prepareChars(""));
        values[5] = decodeChars(prepareChars(""));
        values[6] = decodeChars(prepareChars(""));
        values[7] = decodeChars(prepareChars(""));
        values[8] = decodeChars(prepareChars(""));
        values[9] = decodeChars(prepareChars(""));
        values[10] = decodeChars(prepareChars(""));
        strings = values;
        log = LoggerFactory.getLogger(decodeChars(prepareChars("")));
        macPattern = Pattern.compile(decodeChars(prepareChars("")));
        cachedAddress = null;
    }

    /**
     * @return the machine's MAC address, looked up once and then cached.
     */
    public static String getAddress() {
        if (cachedAddress == null) {
            cachedAddress = lookupAddress();
        }
        return cachedAddress;
    }

    /**
     * Looks up the MAC address by running a platform command.
     *
     * @return the MAC address, or the fallback value if none was found.
     */
    private static String lookupAddress() {
        if (QSystemUtilities.isWindows()) {
            return lookupAddressWindows();
        }
        Process process = null;
        BufferedReader processReader = null;
        String macAddr = null;

        try {
            if (QSystemUtilities.isOtherUnixLike()) {
                String commandArgument = execAndReadLine(new String[]{strings[8], strings[10]});
                if (null != commandArgument) {
                    process = Runtime.getRuntime().exec(new String[]{strings[7], commandArgument}, null);
                }
            } else {
                if ((new File(strings[9])).exists()) {
                    process = Runtime.getRuntime().exec(
                            new String[]{strings[9], strings[6]}, null);
                }
            }
            if (null != process) {
                processReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 128);
                String rawAddress;
                while ((rawAddress = processReader.readLine()) != null) {
                    String addr = parseAddressLine(rawAddress);
                    if (null != addr && parseHexPair(addr) != 0xff) {
                        macAddr = addr;
                        break;
                    }
                }
            }
        } catch (SecurityException se) {
        } catch (IOException ioe) {
        } finally {
            if (null != process) {
                if (null != processReader) {
                    try {
                        processReader.close();
                    } catch (IOException e) {
                    }
                } else {
                    try {
                        process.getInputStream().close();
                    } catch (IOException e) {
                    }
                }
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                }
                try {
                    process.getOutputStream().close();
                } catch (IOException e) {
                }
                process.destroy();
            }
        }
        if (null == macAddr) {
            return fallbackAddress;
        }

        StringBuilder macVal = new StringBuilder(macAddr);
        int i;
        while ((i = macVal.indexOf("")) != -1) {
            macVal = macVal.deleteCharAt(i);
        }
        return macVal.toString();
    }

    /**
     * Runs a command to retrieve the MAC address on Windows and matches it in the second line of output.
     */
    private static String lookupAddressWindows() {
        try {
            String cmd = null;
            Process p = null;
            if (QSystemUtilities.isWindowsVista() || QSystemUtilities.isWindows7()
                    || QSystemUtilities.isWindows8()) {
                cmd = strings[0];
                p = Runtime.getRuntime().exec(cmd);
            } else {
                cmd = strings[2];
                p = Runtime.getRuntime().exec(cmd);
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = br.readLine();
            if (null != line) {
                line = br.readLine();
            }

            if (null != line) {
                Matcher matcher = macPattern.matcher(line);
                if (matcher.find()) {
                    String addr = matcher.group();
                    return addr;
                }
            }
        } catch (Exception e) {
            // Ignore and use fallback
            log.warn(strings[1]);
        }
        return fallbackAddress;

    }

    /**
     * Runs the provided command and returns the first line of its output.
     */
    private static String execAndReadLine(String[] command) throws IOException {
        Process process = null;
        BufferedReader processReader = null;
        String output;
        try {
            process = Runtime.getRuntime().exec(command);
            processReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 128);
            output = processReader.readLine();
        } finally {
            if (null != process) {
                if (null != processReader) {
                    try {
                        processReader.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                }
                try {
                    process.getOutputStream().close();
                } catch (IOException e) {
                }
                process.destroy();
            }
        }
        return output;
    }

    /**
     * Extracts an address from a line of command output.
     * Outside of Mac OS, a line holding the address marker yields the text from the marker to the next space.
     * Otherwise, five colon-separated groups are searched for and returned from the first group up to
     * two characters past the last colon.
     */
    private static String parseAddressLine(String rawAddress) {
        if (QSystemUtilities.isMac()) {
            int stringMarker = rawAddress.indexOf(strings[4]);
            if (-1 == stringMarker) {
                return null;
            }
        } else {
            int stringMarker = rawAddress.indexOf(strings[3]);
            if (-1 != stringMarker) {
                int endMarker = rawAddress.indexOf(' ', stringMarker);
                if (-1 != endMarker) {
                    return rawAddress.substring(stringMarker, endMarker);
                }
            }
        }
        int count = 0;

        // Find all of the address components in a somewhat tolerant way
        // and extract the address.
        if (rawAddress.indexOf('-') > -1) {
            rawAddress = rawAddress.replace('-', ':');
        }
        int colon = rawAddress.lastIndexOf(':');
        if (colon > rawAddress.length() - 2) {
            return null;
        }
        int end = Math.min(rawAddress.length(), colon + 3);
        count++;
        int previous = colon;
        while ((count != 5) && (colon != -1) && (colon > 1)) {
            colon--;
            colon = rawAddress.lastIndexOf(':', colon);
            if ((previous - colon) != 3 && (previous - colon) != 2) {
                continue;
            }
            count++;
            previous = colon;
        }

        if (5 == count && colon > 1) {
            return rawAddress.substring(colon - 2, end).trim();
        }
        return null;
    }

    /**
     * Parse up to the first four hexadecimal digits of a string,
     * skipping any character that isn't in the range [a-f0-9]
     */
    private static short parseHexPair(String hexPair) {
        short result = 0;
        if (null == hexPair) {
            return result;
        }
        hexPair = hexPair.toLowerCase();
        int span = 0;
        for (int i = 0; i < hexPair.length() && (span < 4); i++) {
            char nextChar = hexPair.charAt(i);
            if (nextChar > '/' && nextChar < ':') { // a digit
                result = (short) (result << 4);
                result = (short) (result | (nextChar - '0'));
                span++;
            } else if (nextChar > '`' && nextChar < ('a' + 6)) { // a lower-case letter from a to f
                result = (short) (result << 4);
                result = (short) (result | (nextChar - ('a' - 10)));
                span++;
            }
        }
        return result;
    }

    public static void printAddress(final String[] args) {
        System.out.println(strings[5] + getAddress());
    }

    /**
     * Turns an encoded string into characters, adjusting a value shorter than two characters.
     */
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * Decodes the characters with a repeating five-value XOR key.
     */
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
