/*
 * Holds a path, a mode string, a width and height, and three boolean options, and writes each as
 * an attribute of one element. readNode reads them back with the constructor's defaults, except
 * for the path, which falls back to a fixed string. The mode is compared against two fixed values,
 * and any other value counts as a third case. Reading and writing also touch shared static
 * counters: writeNode toggles LoggerFactory.stopFlag when ConfigItem.counter is non-zero, and
 * readNode increments ConfigItem.counter when stopFlag is non-zero.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class WindowSettings extends ConfigItem {
    public static final String tagName = decode(toChars(""));
    public static final String pathAttribute = decode(toChars(""));
    public static final String modeAttribute = decode(toChars(""));
    public static final String widthAttribute = decode(toChars(""));
    public static final String heightAttribute = decode(toChars(""));
    public static final String optionAAttribute = decode(toChars(""));
    public static final String optionBAttribute = decode(toChars(""));
    public static final String optionCAttribute = decode(toChars(""));
    public static final String modeValueOne = decode(toChars(""));
    public static final String modeValueTwo = decode(toChars(""));
    private static final String title = ResourceManager.getInstance().getString(decode(toChars("")));
    public static final Icon icon3 = ResourceManager.getInstance().loadIcon(decode(toChars("")));
    private static String[] encodedStrings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private String path;
    private String mode;
    private int width;
    private int height;
    private boolean optionA;
    private boolean optionB;
    private boolean optionC;

    public WindowSettings() {
        // The default path comes from an application property read at construction time.
        this.path = Application.getInstance().getProperty(encodedStrings[1]);
        // Both the constructor and readNode default the mode to the second value.
        this.mode = modeValueTwo;
        // The default size is 640 by 480, matching the defaults readNode uses.
        this.width = 640;
        this.height = 480;
        this.optionA = false;
        this.optionB = false;
        this.optionC = false;
    }

    @Override
    public Object clone() {
        WindowSettings copy = (WindowSettings) super.clone();
        return copy;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDisplayName() {
        // If path is null, string concatenation shows it as the text null.
        return title + encodedStrings[0] + this.path;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isModeOne() {
        // mode must not be null here or in isModeTwo; equals called on null throws
        // NullPointerException.
        return this.mode.equals(modeValueOne);
    }

    public boolean isModeTwo() {
        return this.mode.equals(modeValueTwo);
    }

    public boolean isModeOther() {
        // Any mode equal to neither fixed value, such as an unexpected string read from a file,
        // counts as other.
        return !this.isModeOne() && !this.isModeTwo();
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean getOptionB() {
        return this.optionB;
    }

    public void setOptionB(boolean optionB) {
        this.optionB = optionB;
    }

    public boolean getOptionA() {
        return this.optionA;
    }

    public void setOptionA(boolean optionA) {
        this.optionA = optionA;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean getOptionC() {
        return this.optionC;
    }

    public void setOptionC(boolean optionC) {
        this.optionC = optionC;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeNode(DocumentItem node, Element element) {
        // The shared counter is read once at entry, before any attribute is written.
        int counterValue = ConfigItem.counter;
        element.setName(tagName);
        element.setAttribute(pathAttribute, this.path);
        element.setAttribute(modeAttribute, this.mode);
        // The numbers are written in decimal and the booleans as "true" or "false".
        element.setAttribute(widthAttribute, Integer.toString(this.width));
        element.setAttribute(heightAttribute, Integer.toString(this.height));
        element.setAttribute(optionAAttribute, Boolean.toString(this.optionA));
        element.setAttribute(optionBAttribute, Boolean.toString(this.optionB));
        element.setAttribute(optionCAttribute, Boolean.toString(this.optionC));
        if (counterValue != 0) {
            // Flips the flag: 0 becomes 1, and any non-zero value becomes 0.
            LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
        }

    }

    @Override
    public void readNode(DocumentItem node, Element element) throws Exception {
        int counterValue = ConfigItem.counter;
        // This fallback differs from the constructor's property lookup, so an element with no path
        // attribute does not get the application property.
        this.path = XmlUtil.getStringAttribute(element, pathAttribute, encodedStrings[2]);
        this.mode = XmlUtil.getStringAttribute(element, modeAttribute, modeValueTwo);
        this.width = XmlUtil.getIntAttribute(element, widthAttribute, 640);
        this.height = XmlUtil.getIntAttribute(element, heightAttribute, 480);
        this.optionA = XmlUtil.getBooleanAttribute(element, optionAAttribute, false);
        this.optionB = XmlUtil.getBooleanAttribute(element, optionBAttribute, false);
        this.optionC = XmlUtil.getBooleanAttribute(element, optionCAttribute, false);
        if ((LoggerFactory.stopFlag != 0)) {
            // Stores the value read at entry plus one; for example, 4 becomes 5.
            ++counterValue;
            ConfigItem.counter = counterValue;
        }

    }

    @Override
    public Icon getIcon() {
        return icon3;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only one-character inputs get this extra XOR with 2.
            chars[0] = (char) (chars[0] ^ 2);
        }

        return chars;
    }

    // Reverses the XOR masking applied to embedded string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        // The keys repeat every five positions as 85, 15, 57, 127, 2; for example, index 8 uses
        // 127.
        for (int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = target[index];
            short key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 127;
                    break;
                case 4:
                    key = 2;
                    break;
                default:
                    key = 2;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }
}
