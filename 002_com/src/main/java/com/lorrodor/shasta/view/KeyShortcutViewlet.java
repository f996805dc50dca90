/*
 * Holds an ordered list of key codes and paints them as a key cap: a left icon, a horizontally
 * tiled fill and a right icon, with the joined key names centred on top. getKeyText builds the
 * label from KeyEvent.getKeyText and caches it, and setKeyCodes and addKeyCode clear that cache so
 * the next call rebuilds it. Painting also sets the node's width and height from the measured
 * text, so the size reflects the most recent paint. writeItem stores the codes as one attribute,
 * which readItem splits and parses back into Integers.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.EditPropertiesAction;
import com.lorrodor.shasta.menu.BoldHeaderToolMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.jdom.Element;

public class KeyShortcutViewlet extends Node {
    /**
     * Codes in display order, duplicates allowed; getKeyCodes returns this live list, and changing
     * it directly does not clear cachedText, so edits should go through setKeyCodes or addKeyCode.
     */
    private List<Integer> keyCodes = new LinkedList();
    /**
     * Label built from keyCodes, where null means rebuild on the next getKeyText; transient keeps
     * it out of Java serialization.
     */
    transient String cachedText;

    public Object clone() {
        KeyShortcutViewlet copy = (KeyShortcutViewlet)super.clone();
        // The codes are copied into a new list so the clone and the original can be edited
        // independently.
        copy.keyCodes = new LinkedList();
        for (int code : keyCodes) {
            copy.keyCodes.add(code);
        }
        return copy;
    }

    public String getClassName() {
        return CLASS_NAME;
    }

    public String getDefaultName() {
        return TYPE_NAME;
    }

    //
    // KeyShortcutViewlet interface
    //

    public List<Integer> getKeyCodes() {
        return keyCodes;
    }

    public void setKeyCodes(List value) {
        // Keeps the given list itself, not a copy, and drops the cached label.
        keyCodes = value;
        cachedText = null;
    }

    public void addKeyCode(int code) {
        keyCodes.add(code);
        cachedText = null;
    }

    public String getKeyText() {
        // For example, codes for Control then A give the Control key's name, KEY_SEPARATOR, then
        // A; an empty list caches an empty string.
        if (cachedText == null) {
            StringBuffer sb = new StringBuffer();
            for (int code : keyCodes) {
                if (sb.length() != 0) {
                    sb.append(KEY_SEPARATOR);
                }
                sb.append(KeyEvent.getKeyText(code));
            }
            cachedText = sb.toString();
        }
        return cachedText;
    }

    //
    // Node implementation
    //

    public void paintIfVisible(Graphics g, int level) {
        // With no codes nothing is drawn and the width and height are left as they were.
        if (keyCodes == null || keyCodes.size() == 0) {
            return;
        }
        g.setFont(keyFont);
        g.setColor(Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        String s = getKeyText();
        Rectangle2D r2d = fm.getStringBounds(getKeyText(), g);
        // Fill width is the text width plus 15 pixels of padding on each side, less the two end
        // icons, floored at 0; text 40 wide with 10-pixel end icons gives 40 + 30 - 20 = 50, for a
        // total width of 70.
        int w = (int)r2d.getWidth() + 15 + 15;
        int kw = leftIcon.getIconWidth() + rightIcon.getIconWidth();
        w -= kw;
        if (w < 0) {
            w = 0;
        }
        int width = leftIcon.getIconWidth() + w + rightIcon.getIconWidth();
        int height = leftIcon.getIconHeight();
        int left = getPosX();
        int top = getPosY();
        // Width and height are overwritten on every paint, so anything reading them before the
        // first paint sees the earlier values.
        setWidth(width);
        setHeight(height);
        leftIcon.paintIcon(null, g, left, top);
        // The fill is tiled only when there is a gap between the two end icons.
        if (w > 0) {
            ImageUtils.tileIconHorizontally(null, g, fillIcon, left + leftIcon.getIconWidth(), top, w);
        }
        rightIcon.paintIcon(null, g, left + leftIcon.getIconWidth() + w, top);

        // Text is centred across the full width, and its baseline sits at half the height plus
        // half the ascent, minus 1; height 20 and ascent 12 give 10 + 6 - 1 = 15.
        int offsetX = (int)((width - r2d.getWidth()) / 2);
        int offsetY = height / 2 + fm.getAscent() / 2 - 1;
        g.drawString(s, left + offsetX, top + offsetY);
    }

    public void writeItem(com.lorrodor.shasta.document.DocumentItem document, Element element) {
        super.writeItem(document, element);
        // The attribute is produced by collectionToString, and readItem splits it with splitValue,
        // so the two formats must match.
        element.setAttribute(KEY_CODES_ATTRIBUTE, XmlValueConverter.collectionToString(getKeyCodes()));
    }

    public void readItem(com.lorrodor.shasta.document.DocumentItem document, Element node) throws Exception {
        super.readItem(document, node);
        // The list is reset before parsing, so a missing attribute yields no codes; a non-numeric
        // entry makes Integer.valueOf throw NumberFormatException out of readItem.
        keyCodes = new LinkedList();
        String data = node.getAttributeValue(KEY_CODES_ATTRIBUTE);
        if (data != null) {
            String[] codes = XmlValueConverter.splitValue(data);
            for (int i = 0; i < codes.length; i++) {
                keyCodes.add(Integer.valueOf(codes[i]));
            }
        }
    }

    public ContextPopupMenu getSelectionModel() {
        return BoldHeaderToolMenu.getInstance();
    }

    public BaseAction getController() {
        return EditPropertiesAction.instance;
    }

    public static final String CLASS_NAME;
    public static final String TYPE_NAME;
    public static final String KEY_CODES_ATTRIBUTE;
    private static final ImageIcon leftIcon;
    private static final ImageIcon rightIcon;
    private static final ImageIcon fillIcon;
    private static final Font keyFont;
    private static final int leftPadding = 15;
    private static final int rightPadding = 15;
    private static final String KEY_SEPARATOR;

    private static char[] toXorChars(String defaultString)
    {
        char[] arrc = defaultString.toCharArray();
        if (arrc.length == 1) {
            // Only a one-character input is XORed with a fixed key; other lengths are returned
            // unchanged.
            arrc[0] = (char)(arrc[0] ^ 118);
        }
        return arrc;
    }

    private static String xorCharsToString(char[] arrc22)
    {
        int n = arrc22.length;
        for (int i = 0; i < n; ++i) {
            int n2;
            // Each character is XORed in place with one of five keys chosen by index mod 5, and
            // the result is interned.
            arrc22[i] = (char)(arrc22[i] ^ ((n2 = i % 5) == 0 ? 98 : (n2 == 1 ? 77 : (n2 == 2 ? 76 : (n2 == 3 ? 29 : 118)))));
        }
        return new String(arrc22).intern();
    }

    static {
        KEY_SEPARATOR = xorCharsToString(toXorChars(""));
        KEY_CODES_ATTRIBUTE = xorCharsToString(toXorChars(""));
        CLASS_NAME = xorCharsToString(toXorChars(""));
        TYPE_NAME = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
        QResourceManager manager = QResourceManager.getInstance();
        leftIcon = manager.getImage(xorCharsToString(toXorChars("")));
        manager = QResourceManager.getInstance();
        rightIcon = manager.getImage(xorCharsToString(toXorChars("")));
        manager = QResourceManager.getInstance();
        fillIcon = manager.getImage(xorCharsToString(toXorChars("")));
        // The font is looked up in UIManager by key and derived as bold (style 1 is Font.BOLD) at
        // 12 points.
        keyFont = UIManager.getFont(xorCharsToString(toXorChars(""))).deriveFont(1, 12f);
    }
}
