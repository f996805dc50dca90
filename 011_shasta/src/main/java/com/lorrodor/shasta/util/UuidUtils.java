package com.lorrodor.shasta.util;

import org.apache.commons.id.uuid.UUID;
import org.apache.commons.id.uuid.VersionFourGenerator;

public class UuidUtils {

    private static VersionFourGenerator generator = new VersionFourGenerator();

    private static String prefix = xorToString(toXorChars(""));

    public static String randomUuid() {
        return ((UUID) generator.nextIdentifier()).toString();
    }

    public static void main(String arg[]) throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            final String uuid = randomUuid();
            System.out.println(prefix + uuid);
        }
    }

    private static char[] toXorChars(String xorString) {
        char[] characters = xorString.toCharArray();
        return characters;
    }

    // return the fully xor decoded string
    private static String xorToString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char c;
            switch (i % 5) {
            case 0:
                c = 'Q';
                break;
            case 1:
                c = 'W';
                break;
            case 2:
                c = 'A';
                break;
            case 3:
                c = '"';
                break;
            default:
                c = '\u0004';
                break;
            }
            characters[i] = (char) (characters[i] ^ c);
        }
        return new String(characters).intern();
    }
}
