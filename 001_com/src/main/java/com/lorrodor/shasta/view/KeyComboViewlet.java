/*
 * Node that shows a sequence of key codes as a labelled key cap. Painting draws left and right end
 * icons with a tiled middle sized to the text, then centres the text. Painting also stores the
 * drawn size as the node's width and height. The display text is built from the codes once and
 * cached until the list is replaced. The codes are saved to and read back from one XML attribute
 * as a list.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.impl.KeyComboAction;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.menu.KeyComboMenu;
import com.lorrodor.shasta.menu.NodeMenu;
import com.lorrodor.shasta.util.CursorFactory;
import com.lorrodor.shasta.util.XmlAttributes;

public final class KeyComboViewlet extends Node {
    public static final String NAME;
    public static final String TITLE;
    public static final String KEYS_ATTR;
    private static final ImageIcon leftIcon;
    private static final ImageIcon rightIcon;
    private static final ImageIcon middleIcon;
    private static final Font keyFont;
    private static final int LEFT_PADDING = 15;
    private static final int RIGHT_PADDING = 15;
    /**
     * Raw KeyEvent key codes, in the order they are shown.
     */
    private List<Integer> keyCodes = new LinkedList();
    /**
     * Cached display text; null means it must be rebuilt by getKeyText.
     */
    transient String keyText;
    private static final String KEY_SEPARATOR = decodeString(toKeyChars(""));

    static {
        NAME = decodeString(toKeyChars(""));
        KEYS_ATTR = decodeString(toKeyChars(""));
        TITLE = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));
        leftIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        rightIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        middleIcon = QResourceManager.getInstance().getImage(decodeString(toKeyChars("")));
        keyFont = UIManager.getFont(decodeString(toKeyChars(""))).deriveFont(1, 12.0f);
    }

    @Override
    public Object clone() {
        boolean stop = Node.stopFlag;
        // The copy gets its own new list, so adding codes to one node does not change the other.
        KeyComboViewlet comboViewlet = (KeyComboViewlet) super.clone();
        comboViewlet.keyCodes = new LinkedList();
        Iterator<Integer> it = this.keyCodes.iterator();
        while (it.hasNext()) {
            int k = it.next().intValue();
            if (stop) {
                return comboViewlet;
            }
            comboViewlet.keyCodes.add(Integer.valueOf(k));
        }
        return comboViewlet;
    }

    @Override
    public String getClassName() {
        return NAME;
    }

    @Override
    public String getDefaultName() {
        return TITLE;
    }

    public List<Integer> getKeyCodes() {
        return this.keyCodes;
    }

    public void setKeyCodes(List<Integer> keyCodes) {
        // Clearing the cache makes the next getKeyText rebuild the text from the new list.
        this.keyCodes = keyCodes;
        this.keyText = null;
    }

    public void addKeyCode(int keyCode) {
        this.keyCodes.add(Integer.valueOf(keyCode));
    }

    public String getKeyText() {
        boolean stop = Node.stopFlag;
        // Builds the text only when the cache is empty: each code is turned into its
        // KeyEvent.getKeyText name and KEY_SEPARATOR goes between names, so an empty list yields
        // "".
        if (this.keyText == null) {
            StringBuffer buf = new StringBuffer();
            Iterator<Integer> it = this.keyCodes.iterator();
            while (it.hasNext()) {
                int c = it.next().intValue();
                if (stop) {
                    return this.keyText;
                }
                if (buf.length() != 0) {
                    buf.append(KEY_SEPARATOR);
                }
                buf.append(KeyEvent.getKeyText(c));
                if (stop) {
                    break;
                }
            }
            this.keyText = buf.toString();
        }
        return this.keyText;
    }

    @Override
    public void paintIfVisible(Graphics g, int numOfMarked) {
        // With no codes nothing is painted and the stored width and height keep their old values.
        if (this.keyCodes != null && this.keyCodes.size() != 0) {
            g.setFont(keyFont);
            g.setColor(Color.BLACK);
            FontMetrics metrics = g.getFontMetrics();
            String keyName = getKeyText();
            Rectangle2D stringBounds = metrics.getStringBounds(getKeyText(), g);
            int w = (int) stringBounds.getWidth();
            // The middle part must cover the text plus 15 pixels of padding on each side, less
            // what the end caps already cover; e.g. text 40 wide and caps 10 wide each give
            // 15+40+15-20 = 50, so the total width is 70.
            int midWidth = ((15 + w) + 15) - (leftIcon.getIconWidth() + rightIcon.getIconWidth());
            // Clamping at zero keeps the total width from dropping below the two caps when the
            // text is short.
            if (midWidth < 0) {
                midWidth = 0;
            }
            int x = getPosX();
            int y = getPosY();
            int totalWidth = leftIcon.getIconWidth() + midWidth + rightIcon.getIconWidth();
            int h = leftIcon.getIconHeight();
            // Storing the drawn size lets the node's bounds match what was painted; the height is
            // taken from the left icon.
            setWidth(totalWidth);
            setHeight(h);
            leftIcon.paintIcon(null, g, x, y);
            if (midWidth > 0) {
                CursorFactory.paintTiled(null, g, middleIcon, x + leftIcon.getIconWidth(), y, midWidth);
            }
            rightIcon.paintIcon(null, g, x + leftIcon.getIconWidth() + midWidth, y);
            // Centres the text horizontally in the full width; the baseline sits at half the
            // height plus half the ascent, minus one, e.g. height 20 and ascent 12 give y + 15.
            g.drawString(keyName, x + ((int) ((((double) totalWidth) - stringBounds.getWidth()) / 2.0d)), y + (h / 2) + (metrics.getAscent() / 2) + -1);
        }
    }

    @Override // com.lorrodor.shasta.view.Node
    public void saveTo(XmlContext ctx, Element ndNode) {
        super.saveTo(ctx, ndNode);
        // Writes the codes after the base attributes, as one list value that loadFrom splits
        // again.
        ndNode.setAttribute(KEYS_ATTR, XmlAttributes.formatList(getKeyCodes()));
    }

    @Override // com.lorrodor.shasta.view.Node
    public void loadFrom(XmlContext ctx, Element ndNode) throws Exception {
        boolean stop = Node.stopFlag;
        super.loadFrom(ctx, ndNode);
        // The list is replaced first, so a missing attribute leaves the node with no codes; a part
        // that is not an integer makes Integer.valueOf throw out of loadFrom.
        this.keyCodes = new LinkedList();
        String value = ndNode.getAttributeValue(KEYS_ATTR);
        if (value != null) {
            String[] parts = XmlAttributes.splitList(value);
            int count = parts.length;
            int index = 0;
            while (index < count) {
                String s = parts[index];
                this.keyCodes.add(Integer.valueOf(s));
                index++;
                if (stop) {
                    return;
                }
            }
        }
    }

    @Override // com.lorrodor.shasta.view.Node
    public NodeMenu getSelectionModel() {
        return KeyComboMenu.getInstance();
    }

    @Override // com.lorrodor.shasta.view.Node
    public BaseAction getController() {
        return KeyComboAction.instance;
    }

    // Applies an extra mask to the first character of short encoded strings.
    private static char[] toKeyChars(String keyName) {
        char[] chars = keyName.toCharArray();
        // Only a string of exactly one character is changed; the same array is then passed to
        // decodeString.
        if (chars.length == 1) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decodeString(char[] chars) {
        int x1 = chars.length;
        for (int i = 0; (x1 = x1) > i; i++) {
            // The mask depends only on the index modulo five, so applying the same XOR a second
            // time gives back the input.
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 54 : 71) : 79) : 7) : 25));
        }
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }
}
