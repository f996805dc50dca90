package com.lorrodor.shasta.util;

import org.apache.commons.id.uuid.UUID;
import org.apache.commons.id.uuid.VersionFourGenerator;

public class UuidGenerator {

    private static VersionFourGenerator uuidGenerator;
    private static String               prefix;

    static {
        // Decode the output prefix
        char[] chars = "".toCharArray();
        final int CKEY = 0, CRANGE = 5;
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % (CRANGE + CKEY)) {
                case 0:
                    key = '\u0014';
                    break;
                case 1:
                    key = '\u0001';
                    break;
                case 2:
                    key = 'i';
                    break;
                case 3:
                    key = '@';
                    break;
                default:
                    key = '3';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        prefix = new String(chars).intern();

        uuidGenerator = new VersionFourGenerator();
    }

    public static String  newUuid() {
        UUID    uuid = (UUID) uuidGenerator.nextIdentifier();

        return uuid.toString();
    }

    public static void printSampleUuids(String[] args) throws Exception {
        for (int i = 0; i < 20; ++i) {
            Thread.sleep(100);
            System.out.println(prefix + newUuid());
        }
    }
}
