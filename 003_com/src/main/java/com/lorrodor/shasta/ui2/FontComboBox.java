package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.ExemptionTables;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class FontComboBox extends JComboBox {
	private static final Logger log;
	private static final int FONT_SIZE = 12;
	private static final String fontLabel;
	private static final String defaultLabel;
	private static final Font defaultFont;
	private static final String prefKey;

	private boolean prefFlag = false;
	private boolean populated = false;
	private String selectedFamily;
	private static final String populateLogMessage;

	public FontComboBox() {

		// initialize list renderer
		super();
		setRenderer(new FontCellRenderer(this));

		// select first item
		if (getItemCount() > 0)
			setSelectedIndex(0);

		// initialize size
		Dimension d = new Dimension(180, getPreferredSize().height);
		setPreferredSize(d);
		setMinimumSize(d);
	}

	public void addNotify() {
	    super.addNotify();

		// listen on the enclosing BaseToolBar
	    Container c = SwingUtilities.getAncestorOfClass(BaseToolBar.class, this);
		if (c != null) {
			c.addComponentListener(new FontComboListener(this));
			if (!(ComponentFactory.guard != 0))
			    return;
		}
		
		// populate now when there is no enclosing BaseToolBar
		populate();
	}

	/**
	 * Populates the combo box with fonts from the current environment.
	 */
	private void populate() {
	    boolean ComponentFactory_generic_false = (ComponentFactory.guard != 0);

		log.debug(populateLogMessage);
		populated = false;

		// set wait cursor during population
		Component root = SwingUtilities.getRoot(this);
		if (root != null)
			root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// get available font families
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String families[] = ge.getAvailableFontFamilyNames();
		Vector list = new Vector(families.length);
		
		prefFlag = XmlPreferences.getInstance().getBooleanOrDefault(prefKey, false);

		// iterate over families
		scan: {
			for (int i = 0; i < families.length; ++i) {
				try {

					// get font family
					final String family = families[i];
					if (ComponentFactory_generic_false)
					    break scan;

					if (ExemptionTables.isExempt(family, prefFlag)) {

						// create font
						Font font = new Font(family, Font.PLAIN, FONT_SIZE);

						// validate providing more than one family enumeration per
						// font
						if (!containsFamily(font, list))
							list.addElement(font);
					}
				} catch (Exception e) {
				}
				if (ComponentFactory_generic_false)
				    break;
			}
			list.addElement(defaultFont);
		}

		// set list
		setModel(new DefaultComboBoxModel(list));

		// reset cursor
		if (root != null)
			root.setCursor(Cursor.getDefaultCursor());

		populated = true;
	}

	/**
	 * Returns <code>true</code> if the font vector contains the specified font family.
	 * 
	 * @param font Font to test
	 * @param list vector of Font objects
	 * @return <code>true</code> if the font vector contains the specified
	 *         font family
	 */
	private boolean containsFamily(Font font, Vector list) {
	    boolean ComponentFactory_generic_false = (ComponentFactory.guard != 0);

	    for (int i = 0; i < list.size(); ++i) {
			Font f = (Font) list.get(i);
			if (font.getFamily().equalsIgnoreCase(f.getFamily()))
				return true;
			if (ComponentFactory_generic_false)
			    break;
		}

		return false;
	}

	/**
	 * @return Returns the populated.
	 */
	public boolean isPopulated() {
		return populated;
	}

	/**
	 * @return Returns the selected family.
	 */
	public String getSelectedFamily() {
		Font f = (Font) getSelectedItem();
		return f != null ? f.getFamily() : null;
	}

	/**
	 * @param family The selected family to set.
	 */
	public void setSelectedFamily(String family) {
	    boolean ComponentFactory_generic_false = (ComponentFactory.guard != 0);
	    
		selectedFamily = family;

		// if already selected, abort
		if (family.equalsIgnoreCase(getSelectedFamily()))
			return;

		for (int i = 0; i < getItemCount() - 1; ++i) {
			Font f = (Font) getItemAt(i);
			if (f.getFamily().equalsIgnoreCase(family)) {
				setSelectedIndex(i);
				break;
			}
			if (ComponentFactory_generic_false)
			    break;
		}
	}

	protected void fireItemStateChanged(ItemEvent e) {
	    boolean ComponentFactory_generic_false = (ComponentFactory.guard != 0);
	    
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getItem() == defaultFont) {
				XmlPreferences.getInstance().setBoolean(prefKey, !prefFlag);
				populate();
				if (selectedFamily == null)
					return;
				setSelectedFamily(selectedFamily);
				if (!ComponentFactory_generic_false)
				    return;
			}			
			super.fireItemStateChanged(e);
			if (!ComponentFactory_generic_false)
			    return;
		}

		super.fireItemStateChanged(e);
	}

	static boolean getPopulated(FontComboBox combo) {
		return combo.populated;
	}

	static boolean getPrefFlag(FontComboBox combo) {
		return combo.prefFlag;
	}

	static void repopulate(FontComboBox combo) {
		combo.populate();
	}

	/**
	 * @return Returns the defaultFont.
	 */
	static Font getDefaultFont() {
		return defaultFont;
	}

	/**
	 * @return Returns the defaultLabel.
	 */
	static String getDefaultLabel() {
		return defaultLabel;
	}

	/**
	 * @return Returns the fontLabel.
	 */
	static String getFontLabel() {
		return fontLabel;
	}

	static {
		String plain[] = new String[] { "", "", "", "", "" };
		int i = plain.length;
		for (; --i >= 0;) {
			plain[i] = xorString(xorChars(plain[i]));
		}
		populateLogMessage = plain[0];
		prefKey = plain[1];
		log = DebugLog.getLogger(plain[2]);
		fontLabel = QResourceManager.getInstance().getString(plain[3]);
		defaultLabel = QResourceManager.getInstance().getString(plain[4]);
		defaultFont = new Font(null, Font.PLAIN, FONT_SIZE);
	}

	/**
	 * Decrypts the specified XOR encoded string constant.
	 * 
	 * @param encoded encoded string constant
	 * @return decoded string constant
	 */
	private static String xorString(char encoded[]) {
		for (int i = 0, stop = encoded.length, key = encoded.length; i < stop; ++i) {
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 10;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 14;
				break;
			}
			encoded[i] ^= key;
		}
		return new String(encoded).intern();
	}

	/**
	 * Converts an encoded string constant to chars, adjusting the first char of
	 * constants shorter than two chars.
	 * 
	 * @param msg encoded string constant
	 * @return chars to be decoded by {@link #xorString(char[])}
	 */
    private static char[] xorChars(String msg) {
		char encoded[] = msg.toCharArray();
		if (encoded.length == 1) {
			encoded[0] ^= 0xe;
		}
		return encoded;
	}

}
