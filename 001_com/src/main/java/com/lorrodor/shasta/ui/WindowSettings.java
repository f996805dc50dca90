/*
 * Holds the settings for opening a page in a window (home page, open mode, frame name, size, and
 * toolbar, status bar and scrollbar visibility) and stores them as attributes of a single XML
 * element. writeItem and readItem mirror each other: each attribute written by one is read back by
 * the other, and readItem supplies defaults and rewrites older open-mode values. The attribute
 * names, element name and lookup keys are all built in the static initializer, which runs before
 * any instance exists. The constructor and readItem each fill in every field, so an instance is
 * complete after either one.
 */
package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.action.WindowMode;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class WindowSettings extends ElementType {

    /**
     * A one-character input has that character XORed with '@' before decodeText applies its own
     * key; longer inputs pass through unchanged. The char array is changed in place and returned.
     */
    private static char[] encodeChars(String s) {
        char[] src = s.toCharArray();
        if (src.length == 1) {
            src[0] ^= '@';
        }
        return src;
    }

    /** XORs each character with a five-value rotating key and interns the result. */
    private static String decodeText(char[] data) {
        int length = data.length;
        char[] src = data;
        for (int i = 0; i < length; i++) {
            char[] cArr = src;
            int index = i;
            // The nested conditional picks the key by position modulo 5, so positions 0, 5, 10
            // share a key, as do 1, 6, 11, and so on.
            cArr[index] = (char) (cArr[index] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '@' : 'w' : 'q' : 30 : '&'));
        }
        // Interning makes equal results share one instance.
        return new String(src).intern();
    }

    private static Logger log;
    public static final String ATTR_FRAME_NAME;
    /**
     * Holds nine text values built in the static initializer and used by index: open-mode values
     * for readItem, a property key, a default home page and the summary separator.
     */
    private static final String[] strings;
    public static final String ELEMENT_NAME;
    private int width = 640;
    private int height = 480;
    public static final String ATTR_TOOLBAR_VISIBLE;
    public static final String ATTR_STATUS_BAR_VISIBLE;
    public static final String ATTR_SCROLLBARS_VISIBLE;
    private String homePage;
    public static final String ATTR_HEIGHT;
    private String frameName;
    private boolean statusBarVisible;
    private boolean toolbarVisible;
    public static final Icon ICON;
    public static final String ATTR_HOME_PAGE;
    public static final String ATTR_WIDTH;
    private boolean scrollbarsVisible;
    private static final String DISPLAY_NAME;
    private WindowMode openMode;
    public static final String ATTR_OPEN_MODE;

    /**
     * Starts with the same 640 by 480 size and hidden bars that readItem falls back to, but uses a
     * different default open mode and home page from readItem.
     */
    public WindowSettings() {
        // The starting home page is looked up from the application-wide properties at construction
        // time, so a later change to that property does not reach existing instances.
        this.homePage = BaseApplication.getInstance().getProperty(strings[8]);
        this.openMode = WindowMode.NEW_WINDOW_ADVANCED;
        this.frameName = "";
        this.width = 640;
        this.height = 480;
        this.toolbarVisible = false;
        this.statusBarVisible = false;
        this.scrollbarsVisible = false;
    }

    @Override
    public Object clone() {
        // Narrows the return type of the inherited clone so callers can use the copy as
        // WindowSettings.
        return (WindowSettings) super.clone();
    }

    @Override
    public String getName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getTitle() {
        return DISPLAY_NAME;
    }

    @Override
    public String getSummary() {
        // In Java, a null homePage is joined as the text "null".
        return DISPLAY_NAME + strings[7] + this.homePage;
    }

    /**
     * Plain accessors follow: each getter returns one field and each setter assigns it without any
     * checks, so zero or negative sizes and null texts are accepted.
     */
    public String h() {
        return this.homePage;
    }

    public void b(String homePage) {
        this.homePage = homePage;
    }

    public WindowMode i() {
        return this.openMode;
    }

    public void a(WindowMode openMode) {
        this.openMode = openMode;
    }

    public String j() {
        return this.frameName;
    }

    public void c(String frameName) {
        this.frameName = frameName;
    }

    public boolean k() {
        return this.statusBarVisible;
    }

    public void a(boolean statusBarVisible) {
        this.statusBarVisible = statusBarVisible;
    }

    public boolean l() {
        return this.toolbarVisible;
    }

    public void b(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }

    public int m() {
        return this.height;
    }

    public void a(int height) {
        this.height = height;
    }

    public boolean n() {
        return this.scrollbarsVisible;
    }

    public void c(boolean scrollbarsVisible) {
        this.scrollbarsVisible = scrollbarsVisible;
    }

    public int o() {
        return this.width;
    }

    public void b(int width) {
        this.width = width;
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        // Renames the given element rather than creating a new one, so the caller's element takes
        // this type's name.
        element.setName(ELEMENT_NAME);
        element.setAttribute(ATTR_HOME_PAGE, this.homePage);
        // The enum is written as text so that readItem can turn it back with parseEnum.
        element.setAttribute(ATTR_OPEN_MODE, XmlValueConverter.enumToString(this.openMode));
        element.setAttribute(ATTR_FRAME_NAME, this.frameName);
        element.setAttribute(ATTR_WIDTH, Integer.toString(this.width));
        element.setAttribute(ATTR_HEIGHT, Integer.toString(this.height));
        element.setAttribute(ATTR_TOOLBAR_VISIBLE, Boolean.toString(this.toolbarVisible));
        element.setAttribute(ATTR_STATUS_BAR_VISIBLE, Boolean.toString(this.statusBarVisible));
        element.setAttribute(ATTR_SCROLLBARS_VISIBLE, Boolean.toString(this.scrollbarsVisible));
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
        // A missing home page falls back to a fixed value, not to the property the constructor
        // reads.
        this.homePage = XmlValueConverter.getAttributeString(element, ATTR_HOME_PAGE, strings[3]);
        this.frameName = XmlValueConverter.getAttributeString(element, ATTR_FRAME_NAME, "");
        // The raw value is read without a default so the rewrites below can tell a missing
        // attribute apart from each known older value.
        String s = element.getAttributeValue(ATTR_OPEN_MODE);
        // Maps missing and legacy open-mode values onto current ones
        if (s == null) {
            s = strings[5];
        } else if (s.equals(strings[6])) {
            s = strings[0];
        } else if (s.equals(strings[4])) {
            s = strings[5];
        } else if (s.equals(strings[1])) {
            s = strings[2];
        }
        // SAME_WINDOW is the fallback passed to parseEnum after the rewrites above have run.
        this.openMode = (WindowMode) XmlValueConverter.parseEnum(s, WindowMode.SAME_WINDOW);
        // Missing sizes fall back to 640 and 480, the same values the constructor uses.
        this.width = XmlValueConverter.getAttributeInt(element, ATTR_WIDTH, 640);
        this.height = XmlValueConverter.getAttributeInt(element, ATTR_HEIGHT, 480);
        this.toolbarVisible = XmlValueConverter.getAttributeBoolean(element, ATTR_TOOLBAR_VISIBLE, false);
        this.statusBarVisible = XmlValueConverter.getAttributeBoolean(element, ATTR_STATUS_BAR_VISIBLE, false);
        this.scrollbarsVisible = XmlValueConverter.getAttributeBoolean(element, ATTR_SCROLLBARS_VISIBLE, false);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    static {
        // The strings array is filled before any constant below is built, and class loading also
        // looks up the display name and icon through the resource manager.
        String[] strArr = new String[9];
        String[] strArr2 = strArr;
        strArr2[0] = decodeText(encodeChars(""));
        strArr2[1] = decodeText(encodeChars(""));
        strArr2[2] = decodeText(encodeChars(""));
        strArr2[3] = decodeText(encodeChars(""));
        strArr2[4] = decodeText(encodeChars(""));
        strArr2[5] = decodeText(encodeChars(""));
        strArr2[6] = decodeText(encodeChars(""));
        strArr2[7] = decodeText(encodeChars(""));
        strArr2[8] = decodeText(encodeChars(""));
        strings = strArr2;
        log = LoggerFactory.getLogger(decodeText(encodeChars("")));
        ATTR_OPEN_MODE = decodeText(encodeChars(""));
        ATTR_FRAME_NAME = decodeText(encodeChars(""));
        ATTR_WIDTH = decodeText(encodeChars(""));
        ATTR_HEIGHT = decodeText(encodeChars(""));
        ATTR_STATUS_BAR_VISIBLE = decodeText(encodeChars(""));
        ATTR_TOOLBAR_VISIBLE = decodeText(encodeChars(""));
        ATTR_HOME_PAGE = decodeText(encodeChars(""));
        ELEMENT_NAME = decodeText(encodeChars(""));
        ATTR_SCROLLBARS_VISIBLE = decodeText(encodeChars(""));
        // The display name and icon are fetched once at class load and shared by every instance
        // through getTitle, getSummary and getIcon.
        DISPLAY_NAME = QResourceManager.getInstance().getString(decodeText(encodeChars("")));
        ICON = QResourceManager.getInstance().getImage(decodeText(encodeChars("")));
    }
}
