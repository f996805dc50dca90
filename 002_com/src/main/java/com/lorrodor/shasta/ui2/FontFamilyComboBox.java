/*
 * Fills a combo box with Font entries for the local font families, filtered by PlatformNames
 * according to a stored all-fonts preference. The list is built by loadFontFamilies, either right
 * away in addNotify or later through VisibilityListener when the box sits inside a ToolBarPanel. A
 * shared placeholder font goes after the families, and choosing it flips the preference, rebuilds
 * the list and reselects the family last given to setSelectedFamily. Package static helpers let
 * other classes in the package read the state and labels and trigger a reload.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.PlatformNames;
import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Font picker UI component.
 * <ul>
 * <li>Lists only "interesting" fonts.</li>
 * <li>Allows persistent changing between &quot;all&quot; and &quot;interesting&quot; fonts.</li>
 * <li>Shows wait cursor during slow font list load.</li>
 * </ul>
 * <p/>
 * The {@link #isReady() isReady} predicate returns <tt>true</tt> once the font list
 * has been loaded.
 */
@SuppressWarnings("unchecked")
public
class FontFamilyComboBox
extends JComboBox {
	private static final Logger logger;

	private static final int FONT_SIZE = 12;
	private static final String systemLabel;
	private static final String defaultLabel;
	/**
	 * Marker for the toggle entry; fireItemStateChanged compares items to it with ==, so only this
	 * exact instance triggers the toggle.
	 */
	private static final Font placeholderFont;
	private static final String fontPrefKey;
	private static final String decodedString;

	/**
	 * Copy of the stored preference, refreshed on each load and passed to PlatformNames as the
	 * filter switch.
	 */
	private boolean useAllFonts;
	private boolean ready;
	/**
	 * Family remembered by setSelectedFamily so it can be reselected after a toggle rebuilds the
	 * list.
	 */
	private String selectedFamily;

	public FontFamilyComboBox() {
		useAllFonts = false;
		ready = false;
		setRenderer(new FontListCellRenderer(this)); // custom renderer

		if (getItemCount() > 0) {
			setSelectedIndex(0);
		}

		// Width is fixed at 180 pixels, whatever font names are listed; the height stays the look
		// and feel's.
		Dimension d = new Dimension(180, getPreferredSize().height);
		setPreferredSize(d);
		setMinimumSize(d);
	}

	@Override
	public void addNotify() {
		super.addNotify();

		// defer font load until first shown
		Container c = SwingUtilities.getAncestorOfClass(ToolBarPanel.class, this);
		// Outside a ToolBarPanel there is no visibility event to wait for, so the list loads
		// immediately.
		if (c != null) {
			c.addComponentListener(new VisibilityListener(this));
			if (ComponentFactory.guard == 0)
				return;
		}
		loadFontFamilies();
	}

	private void loadFontFamilies() {
		final int flag = ComponentFactory.guard;
		logger.debug(decodedString);

		// Cleared first so isReady reports false while the model is being replaced.
		ready = false;

		// show wait cursor while the font list loads
		Component root = SwingUtilities.getRoot(this);
		if (root != null) {
			root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		String[] names = (GraphicsEnvironment.getLocalGraphicsEnvironment()).getAvailableFontFamilyNames();
		
		Vector<Font> items = new Vector(names.length);
		// Read on every load, so a toggle written by fireItemStateChanged takes effect in the
		// rebuilt list.
		useAllFonts = PreferenceStore.getInstance().getBooleanOrDefault(fontPrefKey, false);
		loading:
		{
			for (int i=0; i<names.length; i++) {
				try {
					String s = names[i];
					if (flag != 0)
						break loading;
					if (PlatformNames.matchesPlatformName(s, useAllFonts)) {
						Font f = new Font(s, Font.PLAIN, FONT_SIZE);
						// Drops a family whose name, ignoring case, matches one already collected.
						if (!containsFamily(f, items))
							items.addElement(f); // JComboBox prefers Vector
					}
				} catch (Exception e) {
					// A name that throws while being matched or turned into a Font is skipped, so
					// the rest of the list still loads.
					continue;
				}
			}

			// add new placeholder control element to selectively filter font items
			items.addElement(placeholderFont);
		}

		setModel(new DefaultComboBoxModel<>(items));

		// Root is null before the box is in a window, in which case the cursor was never changed
		// and is not reset.
		if (root != null) {
			root.setCursor(Cursor.getDefaultCursor());
		}

		ready = true;
	}


	private boolean containsFamily(Font font, Vector fonts) {
		final int flag = ComponentFactory.guard;
		for (int i=0; i<fonts.size()-1; i++) {
			Font f = (Font)fonts.get(i);
			boolean b = font.getFamily().equalsIgnoreCase(f.getFamily());
			if (flag != 0)
				return b;
			if (b)
				return true;
			if (flag != 0)
				break;
		}
		return false; // not found
	}



	public boolean isReady() {
		return ready;
	}

	/**
	 * Retrieve family name of selected, interesting font from ComboBox.
	 * @return font family name
	 */
	public String getSelectedFamily() {
		Font selected = ((Font)getSelectedItem());
		return( (selected != null) ? selected.getFamily() : null);
	}

	/**
	 * Set selection in dropdown list to entry matching given family.
	 * Used to reset selection when user elects to toggle between
	 * lists of interesting and all system fonts.
	 */
	public void setSelectedFamily(String family) {
		final int flag = ComponentFactory.guard;
		this.selectedFamily = family;
		// If the family is already selected, ignoring case, nothing changes and no event fires.
		if (family.equalsIgnoreCase(getSelectedFamily())) {
			return;
		}
		// Stops before the last entry so the placeholder is never selected by name.
		for (int i=0; i<getItemCount()-1; i++) {
			if ((((Font)getItemAt(i)).getFamily()).equalsIgnoreCase(family)) {
				setSelectedIndex(i);
				if (flag == 0)
					return;
			}
			if (flag != 0)
				break;
		}
	}

	@Override
	protected void fireItemStateChanged(ItemEvent e) {
		final int flag = ComponentFactory.guard;
		if (e.getStateChange() == ItemEvent.SELECTED) {

			// Choosing the placeholder acts as a command: the preference is inverted, the list
			// rebuilt and the remembered family reselected; with guard zero, the placeholder's own
			// event is not passed on.
			if (e.getItem() == placeholderFont) {
				// toggle the all-fonts preference and reload the list
				PreferenceStore.getInstance().setBoolean(fontPrefKey, !useAllFonts);
				loadFontFamilies();
				if (selectedFamily == null)
					return;
				setSelectedFamily(selectedFamily);
				if (flag == 0)
					return;
			}
			super.fireItemStateChanged(e);
			if (flag == 0)
				return;
		}
		super.fireItemStateChanged(e);
	}

/**
 * Package helpers giving other classes read access to private state and a way to force a reload.
 */
static boolean isReadyFor(FontFamilyComboBox comboBox) {
	return comboBox.ready;
}

static boolean usesAllFontsFor(FontFamilyComboBox comboBox) {
	return comboBox.useAllFonts;
}

static void reloadFor(FontFamilyComboBox comboBox) {
	comboBox.loadFontFamilies();
}

static Font getPlaceholderFont() {
	return placeholderFont;
}

static String getDefaultLabel() {
	return defaultLabel;
}

static String getSystemLabel() {
	return systemLabel;
}

	static {
		decodedString = unscramble(toScrambledChars(""));
		fontPrefKey = unscramble(toScrambledChars(""));
		logger = LoggerFactory.getLogger(unscramble(toScrambledChars("")));
		QResourceManager qresourcemanager = QResourceManager.getInstance();
		systemLabel = qresourcemanager.getString(unscramble(toScrambledChars("")));
		qresourcemanager = QResourceManager.getInstance();
		defaultLabel = qresourcemanager.getString(unscramble(toScrambledChars("")));
		placeholderFont = new Font(null, Font.PLAIN, FONT_SIZE);
	}



	/**
	 * Changes only a one-character input, by XOR; other inputs pass through unchanged.
	 */
	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x00000033;

		return chars;
	}
	/**
	 * XORs each character in place with a key chosen by its position modulo 5, then interns the
	 * result.
	 */
	private static String unscramble(char[] chars) {
		int loopLength;
		char[] newChars = (loopLength = chars.length + 0) > 0 ? chars : chars;
		for (int ea = 0; loopLength > ea; newChars[ea] = (char)(newChars[ea] ^ scramblerKey(newChars[ea], ea++)))
			;

		return (new String(newChars)).intern();
	}

	/**
	 * Key table for unscramble; the five values repeat every five characters, and ch is ignored.
	 */
	private static int __scramble(char ch, int ea) {
	
		switch (ea % 5) {
	case 0:
		return 0x00000064;
	case 1:
		return 0x0000003A;
	case 2:
		return 0x00000075;
	case 3:
		return 0x00000011;
	default:
		return 0x00000033;
		}
	}
	private static int scramblerKey(char ch, int ea) {
		return __scramble(ch, ea);
	}
	
}
