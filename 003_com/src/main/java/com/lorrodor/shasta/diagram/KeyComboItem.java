package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.EditPropertiesAction;
import com.lorrodor.shasta.menu.MenuFactory;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.util.ImageUtil2;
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

public class KeyComboItem extends Node {
  public static final String NAME = decodeString(decodeChars(""));
  public static final String ID = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  public static final String KEYS_ATTRIBUTE = decodeString(decodeChars(""));

  private static final ImageIcon LEFT_ICON = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private static final ImageIcon RIGHT_ICON = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private static final ImageIcon MIDDLE_ICON = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
  private static final Font FONT = UIManager.getFont(decodeString(decodeChars(""))).deriveFont(Font.BOLD, 12f);

  private static final int PADDING_LEFT = 15;
  private static final int PADDING_RIGHT = 15;

  private List keys = new LinkedList();
  transient String keyText;
  
  public KeyComboItem() {
  }

  @Override
  public Object clone() {
    KeyComboItem result = (KeyComboItem) super.clone();
    result.keys = new LinkedList();
    for (Iterator i=keys.iterator(); i.hasNext();) {
      Integer key = (Integer) i.next();
      if (Page.quickMode)
        break;
      result.keys.add(new Integer(key.intValue()));
    }
    return result;
  }
  
  @Override
  public String getTypeName() {
    return NAME;
  }

  @Override
  public String getDisplayName() {
    return ID;
  }

  public List getKeys() {
    return keys;
  }

  public void setKeys(List keys) {
    this.keys = keys;
    this.keyText = null;
  }

  public void addKey(int keyCode) {
    keys.add(new Integer(keyCode));
    keyText = null;
  }

  private static final String SEPARATOR = decodeString(decodeChars(""));

  public String getKeyText() {
    if (keyText == null) {
      StringBuffer buffer = new StringBuffer();
      for (Iterator i = keys.iterator(); i.hasNext();) {
        Integer key = (Integer) i.next();
        if (Page.quickMode)
          return keyText;
        if (buffer.length() != 0)
          buffer.append(SEPARATOR);
        buffer.append(KeyEvent.getKeyText(key.intValue()));
      }

      keyText = buffer.toString();
    }

    return keyText;
  }

  @Override
  public void paint(Graphics g, int scale) {
    if (keys == null || keys.size() == 0)
      return;
    
    g.setFont(FONT);
    g.setColor(Color.BLACK);
    FontMetrics metrics = g.getFontMetrics();
    String keyText = getKeyText();
    Rectangle2D bounds = metrics.getStringBounds(getKeyText(), g);
    int stretchWidth = (int) bounds.getWidth() + PADDING_LEFT + PADDING_RIGHT
        - (LEFT_ICON.getIconWidth() + RIGHT_ICON.getIconWidth());
    if (stretchWidth < 0)
      stretchWidth = 0;

    int bx = getX();
    int by = getY();
    int w = LEFT_ICON.getIconWidth() + stretchWidth + RIGHT_ICON.getIconWidth();
    int h = LEFT_ICON.getIconHeight();
    setWidth(w);
    setHeight(h);

    LEFT_ICON.paintIcon(null, g, bx, by);

    if (stretchWidth > 0) {
      ImageUtil2.tileHorizontally(
        null,
        g,
        MIDDLE_ICON,
        bx + LEFT_ICON.getIconWidth(),
        by,
        stretchWidth);
    }

    RIGHT_ICON.paintIcon(
      null,
      g,
      bx + LEFT_ICON.getIconWidth() + stretchWidth,
      by);
    g.drawString(
      keyText,
      bx + (int) ((w - bounds.getWidth()) / 2),
      by + h / 2 + metrics.getAscent() / 2 - 1);
  }
  
  @Override
  public void writeItem(
    DocumentItem document,
    Element itemElement) {
    super.writeItem(document, itemElement);
    itemElement.setAttribute(KEYS_ATTRIBUTE, XmlUtils.collectionToString(getKeys()));
  }

  @Override
  public void readItem(
    DocumentItem document,
    Element itemElement)
    throws Exception {
    super.readItem(document, itemElement);
    keys = new LinkedList();
    String keysString = itemElement.getAttributeValue(KEYS_ATTRIBUTE);
    if (keysString != null) {
      String[] keyStrings = XmlUtils.splitChars(keysString);
      for (int i = 0; i < keyStrings.length; ++i) {
        keys.add(Integer.valueOf(keyStrings[i]));
        if (Page.quickMode)
          break;
      }
    }
  }
  
  @Override
  public ContextPopupMenu getPopupMenu() {
    return MenuFactory.getItemMenu();
  }
  
  @Override
  public BaseAction getController() {
    return EditPropertiesAction.instance;
  }

	private static char[] decodeChars(String s) {
			char[] cs1 = s.toCharArray();
			if (cs1.length == 1)
				cs1[0] ^= 0xd;
			return cs1;
	}	

  // XOR-decodes the characters in place with a five-character repeating key.
  private static String decodeString(char[] cs) {
      for (int i = 0; i < cs.length; i++) {
        cs[i] = (char)(cs[i] ^ "&\u0004*d\r"
            .charAt(i % 5));
      }
    
    return new String(cs).intern();
  }
}
