/*
 * Defines a view node that shows a list of AWT key codes as a key-cap graphic. getText joins
 * KeyEvent.getKeyText names with a separator and caches the result in cachedText, and setKeyCodes
 * clears that cache. paintAt draws a left cap icon, a tiled middle icon and a right cap icon
 * around the text, then resizes the node to match what it drew. The codes are saved as one XML
 * attribute through XmlUtils.collectionToString and read back with XmlUtils.splitChars.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.actions2.EditTextAction;
import com.lorrodor.shasta.menu.BoldHeaderToolMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.archive2.Node;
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

public final class KeyCodeLabel extends ViewNode {

    public final static String typeName;
    public static final String displayName;
    public static final String kindAttr;
    private static final ImageIcon leftIcon;
    private static final ImageIcon rightIcon;
    private static final ImageIcon middleIcon;
    private static final Font labelFont;
    /**
     * Horizontal space in pixels reserved on each side of the text, 30 in total.
     */
    private static final int leftPadding = 15;
    private static final int rightPadding = 15;
    private List<Integer> keyCodes = new LinkedList<Integer>();
    /**
     * Null means the text must be rebuilt; being transient, it is skipped by Java serialization.
     */
    transient String cachedText;
    private static final String separator;


    static {
        separator = decodeChars(decodeString(""));
        typeName = decodeChars(decodeString(""));
        kindAttr = decodeChars(decodeString(""));
        displayName = QResourceManager.getInstance().getString(decodeChars(decodeString(""))); //NOI18N
        leftIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString(""))); //NOI18N
        rightIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString(""))); //NOI18N
        middleIcon = QResourceManager.getInstance().getImage(decodeChars(decodeString(""))); //NOI18N
        // Font.PLAIN is 0, so the style passed is just BOLD, at 12 points.
        labelFont = UIManager.getFont(decodeChars(decodeString(""))).deriveFont(Font.PLAIN + Font.BOLD, 12f);
    }

    @Override
    public Object clone() {
        boolean emulationFlag = ViewNode.debugFlag;

        KeyCodeLabel cloned = (KeyCodeLabel) super.clone();
        // The copy gets a fresh list, so adding codes to one label does not change the other.
        cloned.keyCodes = new LinkedList<Integer>();
        for (Integer code : keyCodes) {
            if (emulationFlag) {
                return cloned;
            }
            cloned.keyCodes.add(code.intValue());
        }
        return cloned;
    }

    @Override
    public String getClassName() {
        return typeName;
    }

    @Override
    public String getDefaultName() {
        return displayName;
    }

    public List<Integer> getKeyCodes() {
        return keyCodes;
    }

    public void setKeyCodes(List<Integer> keyCodes) {
        this.keyCodes = keyCodes;
        cachedText = null;
    }

    public void addKeyCode(int keycode) {
        keyCodes.add(keycode);
    }

    public String getText() {
        boolean emulationFlag = ViewNode.debugFlag;
        if (cachedText == null) {
            StringBuffer builder = new StringBuffer();
            Iterator<Integer> it = keyCodes.iterator();
            while (it.hasNext()) {
                int code = it.next();

                if (emulationFlag) {
                    return cachedText;
                }

                // A separator is added only once the builder holds text, so two codes give two key
                // names with one separator between them and none at the start.
                if (builder.length() != 0) {
                    builder.append(separator);
                }

                builder.append(KeyEvent.getKeyText(code));
            }

            cachedText = builder.toString();
        }
        return cachedText;
    }

    @Override
    public void paintAt(Graphics g, int index) {
        // With no codes, nothing is painted and the node keeps its previous width and height.
        if (keyCodes == null || keyCodes.size() == 0) {
            return;
        }
        g.setFont(labelFont);
        g.setColor(Color.BLACK);
        FontMetrics fm = g.getFontMetrics();
        String text = getText();
        Rectangle2D bounds = fm.getStringBounds(getText(), g);
        // The middle strip fills whatever the text plus padding needs beyond the two caps; for
        // example, 40px of text with 10px caps gives 40+30-20=50 and a total width of 70, while
        // 10px of text with 25px caps gives -10, which is clamped to 0.
        int extraWidth = (int) bounds.getWidth() + leftPadding + rightPadding - (leftIcon.getIconWidth() + rightIcon.getIconWidth());
        if (extraWidth < 0) {
            extraWidth = 0;
        }

        int x = getX(), y = getY();

        int width = leftIcon.getIconWidth() + extraWidth + rightIcon.getIconWidth();
        int height = leftIcon.getIconHeight();

        // The node's size is set here during painting, so width and height reflect the text only
        // after a paint; the height is the left icon's height.
        setWidth(width);
        setHeight(height);

        leftIcon.paintIcon(null, g, x, y);
        if (extraWidth > 0) {
            ImageUtils.tileIconHorizontally(null, g, middleIcon, x + leftIcon.getIconWidth(), y, extraWidth);
        }
        rightIcon.paintIcon(null, g, x + leftIcon.getIconWidth() + extraWidth, y);

        // The text is centred horizontally, and its baseline sits half an ascent below the
        // vertical middle, raised by 1 pixel.
        int textX = x + (int) ((width - bounds.getWidth()) / 2), textY = y + (height / 2 + (int) (fm.getAscent() / 2)) - 1;
        g.drawString(text, textX, textY);
    }

    @Override
    public void writeXml(Node node, Element element) {
        super.writeXml(node, element);
        element.setAttribute(kindAttr, XmlUtils.collectionToString(getKeyCodes()));
    }

    @Override
    public void readXml(Node node, Element element) throws Exception {
        boolean emulationFlag = debugFlag;
        super.readXml(node, element);
        // Reading replaces the list, so a missing attribute leaves an empty list; a non-numeric
        // entry makes Integer.valueOf throw NumberFormatException.
        this.keyCodes = new LinkedList<Integer>();
        String kinds = element.getAttributeValue(kindAttr);
        if (kinds != null) {
            String[] codes = XmlUtils.splitChars(kinds);
            for (int i = 0; i < codes.length; i++) {
                keyCodes.add(Integer.valueOf(codes[i]));
                if (emulationFlag) {
                    break;
                }
            }
        }
    }

    @Override
    public ContextPopupMenu getRenderer() {
        return BoldHeaderToolMenu.getInstance();
    }

    @Override
    public BaseAction getController() {
        return EditTextAction.INSTANCE;
    }

    /**
     * Follows the same scheme as ClickHandler's helper but with a different constant.
     */
    private static char[] decodeString(String encodedString) {
        char[] encodedChars = encodedString.toCharArray();
        if (encodedChars.length == 1) {
            encodedChars[0] ^= 78;
        }
        return encodedChars;
    }

    private static String decodeChars(char[] encodedChars) {
        for (int i = 0, max = encodedChars.length; i < max; i++) {
            encodedChars[i] ^= switch (i % 5) {
                case 0 -> 99;
                case 1 -> 101;
                case 2 -> 89;
                case 3 -> 90;
                default -> 78;
            };
        }
        return new String(encodedChars).intern();
    }
}
