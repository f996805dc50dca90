/*
 * Produces a machine identifier string by running a platform-specific system command and taking
 * one line or one pattern match from its output. getHardwareId picks the strategy: the
 * command-and-regex path for Windows, the line-search path for Linux, SunOS and Mac, and the fixed
 * strings[8] fallback when neither yields a value. The commands, markers, messages and regex all
 * come from the strings table and SERIAL_PATTERN, which the static block builds. Any failure
 * inside a strategy is logged as a warning and turned into null, so getHardwareId itself always
 * returns a non-null string.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class HardwareId {
    protected static Logger log;
    private static final Pattern SERIAL_PATTERN;
    private static String[] strings;

    public static String getHardwareId() {
        String string = null;
        if (PlatformUtils.isWindows()) {
            string = HardwareId.readIdFromCommand();
        } else if (PlatformUtils.isLinux() || PlatformUtils.isSunos() || PlatformUtils.isMac()) {
            string = HardwareId.readIdFromCommandLine();
        }
        if (string != null) return string;
        return strings[8];
    }

    private static String readIdFromCommand() {
        try {
            Process process;
            // When one of these three platform checks holds, strings[6] is run, and it is replaced
            // by strings[7] if LoggerFactory.stopFlag is nonzero. Otherwise strings[7] is run
            // directly.
            if (PlatformUtils.isNetBsd() || PlatformUtils.isHpUx() || PlatformUtils.isOpenVms()) {
                process = Runtime.getRuntime().exec(strings[6]);
                if (LoggerFactory.stopFlag != 0) {
                    process = Runtime.getRuntime().exec(strings[7]);
                }
            } else {
                process = Runtime.getRuntime().exec(strings[7]);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String string = null;
            // the first line is skipped, the second holds the value
            if (bufferedReader.readLine() != null) {
                string = bufferedReader.readLine();
            }
            if (string == null) {
                return null;
            }
            // Only the first regex match within the second line is returned. No match gives null,
            // which getHardwareId replaces with strings[8].
            Matcher matcher = SERIAL_PATTERN.matcher(string);
            if (matcher.find()) return matcher.group();
            return null;
        }
        catch (Exception exception) {
            log.warn(strings[0]);
            return null;
        }
    }

    private static String readIdFromCommandLine() {
        try {
            String string = null;
            String string2 = null;
            // Each platform pairs a command (string2) with a marker text (string) to search for in
            // the command's output; Linux and Mac share strings[3] as the command.
            if (PlatformUtils.isLinux()) {
                string2 = strings[3];
                string = strings[2];
            } else if (PlatformUtils.isMac()) {
                string2 = strings[3];
                string = strings[1];
            } else if (PlatformUtils.isSunos()) {
                string2 = strings[4];
                string = "";
            }
            String string3 = null;
            Process process = null;
            String string4;
            process = Runtime.getRuntime().exec(string2);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The first output line that contains the marker is kept and later trimmed.
            while ((string4 = bufferedReader.readLine()) != null) {
                if (string4.indexOf(string) == -1) continue;
                string3 = string4;
                break;
            }
            // If no line matched, string3 is null and trim throws NullPointerException, which the
            // catch turns into a warning and a null result.
            return string3.trim();
        }
        catch (Exception exception) {
            log.warn(strings[0]);
            return null;
        }
    }

    /**
     * The arguments are ignored; the id is printed after the strings[5] prefix.
     */
    public static void printHardwareId(String[] stringArray) {
        System.out.println(strings[5] + HardwareId.getHardwareId());
    }

    static {
        String[] stringArray = new String[9];
        stringArray[0] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[1] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[2] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[3] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[4] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[5] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[6] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[7] = HardwareId.decodeString(HardwareId.prepareChars(""));
        stringArray[8] = HardwareId.decodeString(HardwareId.prepareChars(""));
        strings = stringArray;
        log = LogManager.getLogger(HardwareId.decodeString(HardwareId.prepareChars("")));
        SERIAL_PATTERN = Pattern.compile(HardwareId.decodeString(HardwareId.prepareChars("")));
    }

    /**
     * Only one-character inputs change, XORed with 42 before decodeString runs.
     */
    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char)(cArray[0] ^ 42);
        }
        return cArray;
    }

    // XOR-decodes an obfuscated string constant with a five-byte rolling key
    private static String decodeString(char[] cArray) {
        // For example, index 8 gives 8 % 5 = 3 and key 6. The array is decoded in place and the
        // result is interned.
        for (int n = 0; n < cArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 42;
                    break;
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
