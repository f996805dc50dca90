/*
 * Shows a list of key codes as a key-combination badge. getKeyText joins the AWT names of the keys
 * with a separator and caches the result until setKeyCodes or addKeyCode clears it. paint draws a
 * left cap, a tiled middle and a right cap wide enough for that text, and resizes the node to fit.
 * The codes are saved as one attribute and parsed back into Integers on read.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ShapeSelectAction;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.BoldHeaderToolMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.jdom.Element;

public class KeyComboLabel extends Node {
    public static final String typeKey;
    public static final String displayName;

    public static final String keysAttribute;

    private static final ImageIcon leftIcon;
    private static final ImageIcon rightIcon;
    private static final ImageIcon fillIcon;

    private static final Font labelFont;

    private static final int leftPadding = 15;
    private static final int rightPadding = 15;

    /**
     * A raw list whose elements the code casts to Integer. getKeyCodes returns this list itself,
     * so changes made through that list do not clear cachedText.
     */
    private List keyCodes = new LinkedList();

    /**
     * Transient, so it is not serialized; null means the text must be rebuilt on the next
     * getKeyText call.
     */
    transient String cachedText;

    @Override
    public Object clone() {
        boolean quick = (LoggerFactory.stopFlag != 0);
        KeyComboLabel newCombo = (KeyComboLabel) super.clone();
        newCombo.keyCodes = new LinkedList();
        for (Integer keyCode : (List<Integer>) keyCodes) {
            if (quick) {
                return newCombo;
            }
            newCombo.keyCodes.add(new Integer(keyCode.intValue()));
            if (quick) {
                break;
            }
        }
        return newCombo;
    }

    @Override
    public String getTypeName() {
        return typeKey;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public List getKeyCodes() {
        return keyCodes;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setKeyCodes(List keyCodes) {
        this.keyCodes = keyCodes;
        cachedText = null;
    }

    public void addKeyCode(int keyCode) {
        keyCodes.add(new Integer(keyCode));
        cachedText = null;
    }

    private static final String separator;

    /**
     * Builds names with KeyEvent.getKeyText, whose results depend on the locale; an empty list
     * yields an empty string, and that string is cached.
     */
    public String getKeyText() {
        boolean quick = (LoggerFactory.stopFlag != 0);
        if (cachedText == null) {
            StringBuffer sb = new StringBuffer();
            Iterator iterator = keyCodes.iterator();
            while (iterator.hasNext()) {
                Integer keyCode = (Integer) iterator.next();
                if (quick) {
                    return cachedText;
                }
                if (sb.length() != 0) {
                    sb.append(separator);
                }
                sb.append(KeyEvent.getKeyText(keyCode.intValue()));
            }
            cachedText = sb.toString();
        }
        return cachedText;
    }

    static {
        separator = decode(prepare(""));
        keysAttribute = decode(prepare(""));
        typeKey = decode(prepare(""));
        QResourceManager resourceManager = QResourceManager.getInstance();
        displayName = resourceManager.getString(decode(prepare("")));
        resourceManager = QResourceManager.getInstance();
        leftIcon = resourceManager.getImage(decode(prepare("")));
        resourceManager = QResourceManager.getInstance();
        rightIcon = resourceManager.getImage(decode(prepare("")));
        resourceManager = QResourceManager.getInstance();
        fillIcon = resourceManager.getImage(decode(prepare("")));
        // The font is derived with style 1, which is Font.BOLD, at 12 points.
        labelFont = UIManager.getFont(decode(prepare(""))).deriveFont(1, 12.0F);
    }

    @Override
    public void paint(Graphics graphics, int repCount) {
        // With no codes, nothing is drawn and the node's size is left unchanged.
        if (keyCodes == null || keyCodes.size() == 0) {
            return;
        }
        graphics.setFont(labelFont);
        graphics.setColor(Color.BLACK);

        FontMetrics metrics = graphics.getFontMetrics();
        String labelText = getKeyText();
        Rectangle2D textBounds = metrics.getStringBounds(getKeyText(), graphics);

        // The text width plus 15 pixels of padding on each side, minus both caps: text 50 wide
        // with caps 10 wide each gives 50+30-20=60. Text narrow enough that the caps alone cover
        // it gives zero.
        int fillWidth = (int) textBounds.getWidth() + leftPadding + rightPadding
                - (leftIcon.getIconWidth() + rightIcon.getIconWidth());
        if (fillWidth < 0) {
            fillWidth = 0;
        }
        int labelLeft = getX();
        int labelTop = getY();
        // Width is cap plus fill plus cap, and height is taken from the left cap; setting them
        // during paint keeps the node's bounds in step with the text.
        int myWidth = leftIcon.getIconWidth() + fillWidth + rightIcon.getIconWidth();
        int myHeight = leftIcon.getIconHeight();
        setWidth(myWidth);
        setHeight(myHeight);

        leftIcon.paintIcon(null, graphics, labelLeft, labelTop);

        if (fillWidth > 0) {
            ImageUtils.tileIconHorizontally(null, graphics, fillIcon, labelLeft
                    + leftIcon.getIconWidth(), labelTop, fillWidth);
        }

        rightIcon.paintIcon(null, graphics, labelLeft + leftIcon.getIconWidth() + fillWidth, labelTop);

        // Centres the text horizontally; the baseline sits at half the height plus half the
        // ascent, minus one. A height of 20 and an ascent of 12 put it at top+10+6-1, which is
        // top+15.
        graphics.drawString(labelText, labelLeft
                + (int) ((myWidth - textBounds.getWidth()) / 2.0), labelTop
                + (myHeight / 2 + metrics.getAscent() / 2) - 1);
    }

    @Override
    public void writeItem(DocumentItem doc, Element element) {
        super.writeItem(doc, element);
        // XmlUtils.collectionToString turns the codes into the single attribute value.
        element.setAttribute(keysAttribute, XmlUtils.collectionToString(getKeyCodes()));
    }

    @Override
    public void readItem(DocumentItem doc, Element element) throws Exception {
        boolean quick = (LoggerFactory.stopFlag != 0);
        super.readItem(doc, element);
        this.keyCodes = new LinkedList();
        String keyCodesString = element.getAttributeValue(keysAttribute);
        if (keyCodesString != null) {
            String[] keyCodesTokens = XmlUtils.splitChars(keyCodesString);
            for (int i = 0; i < keyCodesTokens.length; i++) {
                keyCodes.add(Integer.valueOf(keyCodesTokens[i]));
                if (quick) {
                    return;
                }
            }
        }
    }

    @Override
    public ContextPopupMenu getPopupMenu() {
        return BoldHeaderToolMenu.getInstance();
    }

    @Override
    public BaseAction getEditorKind() {
        return ShapeSelectAction.INSTANCE;
    }

    // Strings are stored XOR-masked; these two steps restore them.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
