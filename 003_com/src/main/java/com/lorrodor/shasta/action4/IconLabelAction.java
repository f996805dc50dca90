/*
 * An abstract color popup action that adds a panel builder. The panel lays out, left to right, an
 * icon label whose tooltip is the action's short description, a two-pixel gap, and the tool item
 * from createToolItem. Subclasses supply the color behavior. The constructor passes a name from
 * the strings table and null as the second argument.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Color action whose panel shows an icon next to its check box.
 */

public abstract class IconLabelAction extends AbstractColorPopupAction {

	/**
	 * Constructor.
	 */
	public IconLabelAction() {
		super(strings[0], null);
	}

	/**
	 * Builds a new transparent panel on every call, so each caller gets its own components.
	 */
	public JPanel buildPanel() {
		// Icon on the left, check box on the right.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		QResourceManager rm = QResourceManager.getInstance();
		JLabel icon = new JLabel(rm.getImage(strings[1]));
		icon.setOpaque(false);

		String shortDesc = getShortDescription();
		icon.setToolTipText(shortDesc);
		panel.add(icon);
		panel.add(Box.createHorizontalStrut(2));
		panel.add(createToolItem());
		panel.setOpaque(false);
		return (panel);
	}

  /**
   * Fills both slots, index 0 and then 1, when the class loads and before any constructor reads
   * them; it creates no instance.
   */
  private final static String[] strings = new String[2];static {int keyIndex = 0;String prefix = "";int index = -1;
          while (true) {char[] chars = prefix.toCharArray();for (int i = 0; i < chars.length; i++) {int key;
          switch (i % 5) {case 0: key = 0x15; break;case 1: key = 0x49; break;case 2: key = 0x31; break;case 3: key = 0x20; break;default: key = 0x58; break;}
          chars[i] = (char)(chars[i] ^ key);}String val = new String(chars).intern();switch (index) {default:
          strings[keyIndex] = val;keyIndex = 1;prefix="";index = 0;continue;case 0:strings[keyIndex] = val;break;}
          break;}}

}
