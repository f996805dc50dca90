/*
 * Builds link paths for the link handler. Each path starts with the base name and the requested
 * path, then appends the resolved locale, build number, product id, display name, a platform tag,
 * an activation tag, an encoded record of the default recent entry and a folder flag. Each value
 * is preceded by an entry from a 14-entry string table filled in the static initializer. The
 * finished path is logged at debug level and returned.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.product.ProductManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourcePathBuilder;
import com.lorrodor.shasta.util.Base64Codec;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.ui6.OptionsDialog;
import com.lorrodor.shasta.ui6.RecentItems;

import org.apache.log4j.Logger;

/**
 * Builds resource paths carrying system and product parameters.
 */
class SystemInfoResource extends ResourcePathBuilder {
    private static final Logger LOG;
    private static final String[] strings;

    /**
     * Constructor.
     */
    public SystemInfoResource(String baseName) {
        super(baseName);
    }

    @Override
    public String buildPath(String path) {
        // The order of these appends fixes the layout of the path, with a table entry placed
        // before each value.
        StringBuffer buffy = new StringBuffer();
        buffy.append(baseName);
        buffy.append(strings[2]);
        buffy.append(path);
        buffy.append(strings[13]);
        // Locale.toString yields forms such as en_US.
        buffy.append(LocaleManager.getInstance().getResolvedLocale().toString());
        buffy.append(strings[5]);

        buffy.append(strings[6]);
        buffy.append(Application.getInstance().getBuild());

        buffy.append(strings[7]);
        buffy.append(ProductManager.getInstance().getProduct().getId());

        buffy.append(strings[8]);
        buffy.append(Application.getInstance().getDisplayName2());

        // platform tag
        String jvm = "";
        // Windows sets one tag. A Mac sets another and, when startCount is 0, leaves the labeled
        // block so the Linux test is skipped; otherwise a Linux match overwrites the tag. With no
        // match, the tag keeps its initial value.
        if (QSystemUtilities.isWindows()) {
            jvm = strings[10];
        }
        platform: {
            if (QSystemUtilities.isMac()) {
                jvm = strings[1];
                if (MainApplication.startCount == 0) {
                    break platform;
                }
            }
            if (QSystemUtilities.isLinux()) {
                jvm = strings[11];
            }
        }
        buffy.append(strings[0]);
        buffy.append(jvm);

        String tags = "";
        if (ActivationManager.getInstance().isActivated()) {
            tags = "";
        }
        buffy.append(strings[4]);
        buffy.append(tags);

        // most recent entry, if any
        OptionsDialog entry = RecentItems.getInstance().getDefaultEntry();
        // Without a default entry the literal set here is appended; otherwise the title and detail
        // text, joined by a tab, are Base64-encoded first.
        if (entry == null) {
            tags = "";
        } else {
            tags = Base64Codec.encode(entry.getTitleText() + "\t" + entry.getDetailText());
        }
        buffy.append(strings[3]);
        buffy.append(tags);

        boolean hasFolder = RecentItems.getInstance().hasFolderEntry();
        buffy.append(strings[12]);
        buffy.append(hasFolder ? "" : "");

        // The parameter is reassigned to the built path, which is logged at debug level and
        // returned.
        path = buffy.toString();
        LOG.debug(strings[9] + path);
        return path;
    }

    /**
     * Only a one-character input is altered, by XOR with 0x6c; other lengths pass through
     * unchanged.
     */
    private static char[] unmaskChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 0x1) {
            chars[0x0] = (char)(chars[0x0] ^ 0x6c);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five indexes (0x4c, 0xd, 0x36, 0x5,
     * 0x6c for index % 5 from 0 to 4) and interns the result.
     */
    private static String unmaskString(char[] chars) {
        char[] result = chars;
        int length = result.length;
        for (int index = 0x0; index < length; index++) {
            char[] target = result;
            int position = index;
            char c = result[index];
            char key;
            switch (index % 5) {
            case 0x1:
                key = 0xd;
                break;
            case 0x2:
                key = 0x36;
                break;
            case 0x3:
                key = 0x5;
                break;
            case 0x4:
                key = 0x6c;
                break;
            default:
                key = 0x4c;
            }
            target[position] = (char)(c ^ key);
        }
        return new String(result).intern();
    }

    static {
        // Fills the table and the logger at class initialization, before buildPath indexes the
        // table; buildPath uses every index from 0 to 13 exactly once.
        String[] table = new String[14];
        for (int index = 0; index < table.length; index++) {
            table[index] = unmaskString(unmaskChars(""));
        }
        strings = table;
        LOG = DebugLog.getLogger(unmaskString(unmaskChars("")));
    }

}
