/*
 * Reads a locale setting. After the SettingBase parse it takes a label and a locale string, checks
 * the string against a pattern compiled at class load, and builds a java.util.Locale from its
 * parts, falling back to Locale.US.
 */
package com.lorrodor.shasta.report.element;

import com.lorrodor.shasta.report.xml.model.element.base.SettingBase;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jdom.Element;

public class LocaleNode extends SettingBase {
    public static final String TYPE_NAME;

    private static final String[] localeAttributes;
    private static final Pattern localePattern;

    static {
        String[] names = new String[2];
        TYPE_NAME = xorToString(toXorChars(""));
        names[0] = xorToString(toXorChars(""));
        names[1] = xorToString(toXorChars(""));
        localeAttributes = names;
        localePattern = Pattern.compile(xorToString(toXorChars("")));
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    private String label;
    private Locale locale;

    @Override
    public void parse(Element element) throws Exception {
        boolean b = XmlNode.abortFlag;
        super.parse(element);
        label = XmlUtils.getAttributeString(element, localeAttributes[1], "");
        // A missing attribute yields Locale.US.toString() as the source, and that value still has
        // to pass the pattern check below.
        String source = XmlUtils.getAttributeString(element, localeAttributes[0], Locale.US.toString());
        if (localePattern.matcher(source).matches()) {
            String[] parts = source.split("");
            // With the abort flag false, one part gives a language-only locale, two parts add a
            // country and three add a variant. Any other count gives Locale.US.
            select: {
                if (parts.length == 1) {
                    locale = new Locale(parts[0]);
                    if (!b) {
                        break select;
                    }
                }
                if (parts.length == 2) {
                    locale = new Locale(parts[0], parts[1]);
                    if (!b) {
                        break select;
                    }
                }
                if (parts.length == 3) {
                    locale = new Locale(parts[0], parts[1], parts[2]);
                    if (b) {
                        locale = Locale.US;
                    }
                } else {
                    locale = Locale.US;
                }
            }
            if (!b) {
                return;
            }
        }
        // Reached when the source fails the pattern, so an unmatched string also ends as
        // Locale.US.
        locale = Locale.US;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 2);
        }
        return chars;
    }

    // Decodes a string masked with a five-value XOR key.
    private static String xorToString(char[] chars) {
        // Uses the same positional scheme as the other nodes but with this class's own five
        // values. A one-char input is first XORed with 2 in toXorChars.
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            chars[i] = (char) (chars[i] ^ ((i%5 == 0 ? 80
                    : (i%5 == 1 ? 97
                    : (i%5 == 2 ? 97
                    : (i%5 == 3 ? 34
                    : 2)))) ));
        }
        return (new String(chars)).intern();
    }

}
