package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Utility class for retrieving the serial number of the
 * computer the application is currently running on.
 */
public class SerialNumberReader {
    protected static Logger log = LogManager.getLogger(
            decode(""));
    private static final Pattern serialPattern =
            Pattern.compile(decode(""));

    static private String []messages = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")

    };

    /**
     * Returns the serial number of the computer or a default text on error.
     * @return serial number of the computer or a default text on error.
     */
    public static String getSerialNumber() {
        String serial = null;
        if (Platform.isWindows()) {
            serial = runSerialCommand();
        }
        else if (Platform.isLinux() || Platform.isSolaris() ||
                Platform.isMacOs()) {
            serial = readSerialFromTool();
        }

        if (serial == null) {
            serial = messages[1];
        }
        return serial;
    }

    /**
     * Runs the command line tool to get the serials.
     *
     * @return String containing serial number or null.
     */
    private static String runSerialCommand() {
        String serial = null;
        try {
            Process process;
            if (Platform.isIrix() || Platform.isFreeBsd() || Platform.isNetBsd()) {
                process = Runtime.getRuntime().exec(messages[8]);
            }
            else {
                process = Runtime.getRuntime().exec(messages[7]);
            }
            BufferedReader buffer = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = null;
            if (buffer.readLine() != null) {
                line = buffer.readLine();
            }

            if (line == null) {
                return null;
            }

            Matcher matcher = serialPattern.matcher(line);
            if (matcher.find()) {
                serial = matcher.group();
            }
        }
        catch (Exception ex) {
            log.warn(messages[2]);
        }

        return serial;
    }

    /**
     * Reads serial number from the platform's info tool.
     *
     * @return string representation of the serial number or null on error.
     */
    private static String readSerialFromTool() {
        String serial = null;
        try {
            String serialTool = null;
            String serialLookupText = null;
            if (Platform.isLinux()) {
                serialTool = messages[5];
                serialLookupText = messages[6];
            }
            else if (Platform.isMacOs()) {
                serialTool = messages[5];
                serialLookupText = messages[4];
            }
            else if (Platform.isSolaris()) {
                serialTool = messages[3];
                serialLookupText = "";
            }

            String curLine;
            serial = null;

            Process process = Runtime.getRuntime().exec(serialTool);
            BufferedReader buffer = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            while ((curLine = buffer.readLine()) != null) {
                if (curLine.indexOf(serialLookupText) != -1) {
                    serial = curLine;
                    break;
                }
            }

            serial = serial.trim();
        }
        catch (Exception ex) {
            log.warn(messages[2]);
        }

        return serial;
    }


    /**
     * Prints the serial number to the standard output.
     *
     * @param argv command line argument.
     */
    public static void printSerialNumber(String[] argv) {
        System.out.println(messages[0] + getSerialNumber());
    }

    /**
     * Decodes an obfuscated string constant.
     * @param s - encoded text
     * @return decoded text
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 71;
        }
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 119; break;
                case 1: key = 108; break;
                case 2: key = 101; break;
                case 3: key = 8; break;
                default: key = 71; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
