/*
 * Builds a text message by joining restored constants, the resolved locale, the application's
 * title suffix and a caller-supplied target in a fixed order.
 */
package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.view.Node;

import java.util.Locale;

public class MessageBuilder {

    protected String label;

    private static final String[] strings;

    
    public MessageBuilder (String label) {
        super();
        this.label = label;
    }

    /**
     * Appends in order strings[2], strings[1], the locale's toString (for example en_US),
     * strings[0], the title suffix and strings[3], then the target. A null target is appended as
     * the text null by StringBuffer.
     */
    public String buildMessage (String target) {
        boolean exitEarly = (LoggerFactory.stopFlag != 0);
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[2]);
        buffer.append(strings[1]);
        LocaleManager localeManager = LocaleManager.getInstance();
        Locale locale = localeManager.getResolvedLocale();
        buffer.append(locale.toString());
        buffer.append(strings[0]);
        AppConfig appConfig = AppConfig.getInstance();
        String suffix = appConfig.getTitleSuffix();
        buffer.append(suffix);
        buffer.append(strings[3]);
        buffer.append(target);
        String msg = buffer.toString();
        // The flag read on entry decides this step: a nonzero stopFlag is raised by one per call,
        // and a zero one is left as it is.
        if (exitEarly) {
            int count = LoggerFactory.stopFlag;
            count++;
            LoggerFactory.stopFlag = count;
        }
        return(msg);
    }

    
    // Restores the masked text constants
    static {
        // Filled at class load, before any buildMessage call can index into the array.
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * XORs each character with the key chosen by its index modulo 5 and interns the result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
