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

import org.apache.log4j.Logger;

import com.lorrodor.shasta.kb.OptionsToolbarPanel;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.PlatformNames;

/**
 * A drop down of installed font families. Its last entry is a placeholder
 * which, when selected, toggles whether all families are listed and
 * reloads the list.
 */
public final class ComboContext extends JComboBox {
	private final static Logger log;
	private final static int FONT_SIZE = 12;
	private static final String defaultFamily;
	private static final String preferenceKey;
	private final static Font placeholderFont;
	private boolean showAllFonts = false;
	private boolean loaded = false;
	private String pendingFamily;
	private static final String allFontsKey;
	private static final String fontListMarker;

	static {
		fontListMarker = xorDecode(toXorSource(""));
		allFontsKey = xorDecode(toXorSource(""));
		log = LoggerFactory.getLogger(xorDecode(toXorSource("")));
		defaultFamily = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
		preferenceKey = QResourceManager.getInstance().getString(xorDecode(toXorSource("")));
		placeholderFont = new Font(null, Font.PLAIN, FONT_SIZE);
	}

	/**
	 * Builds a choice of installed font families.
	 */
	public ComboContext() {
		super();
		setRenderer(new ComboCellRenderer(this));
		if (getItemCount() > 0) {
			setSelectedIndex(0);
		}
		final Dimension d = new Dimension(180, getPreferredSize().height);
		setPreferredSize(d);
		setMinimumSize(d);
	}

	@Override
	public void addNotify() {
		super.addNotify();

		final Container parent = SwingUtilities.getAncestorOfClass(OptionsToolbarPanel.class, this);
		if (parent != null) {
			// the fonts are loaded later through the ancestor's listener
			parent.addComponentListener(new PopupShownListener(this));
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		loadFonts();
	}

	/**
	 * Fetches the list of available fonts, keeps those accepted by
	 * {@link PlatformNames} for the show-all preference and sets them
	 * as the combo choices, followed by the placeholder entry.
	 */
	private void loadFonts() {
		final boolean bail = (LoggerFactory.stopFlag != 0);
		log.debug(fontListMarker);
		loaded = false;
		final Component self = this;
		final Component root = SwingUtilities.getRoot(self);
		if (root != null) {
			root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final String[] families = ge.getAvailableFontFamilyNames();
		final Vector<Font> choices = new Vector<Font>(families.length);
		showAllFonts = PreferenceStore.getInstance().getBooleanOrDefault(allFontsKey, false);
		int i = 0;
		for (; i < families.length; ++i) {
			try {
				final String s = families[i];
				if (bail) {
					break;
				}
				if (! PlatformNames.matchesPlatformName(s, showAllFonts)) {
					continue;
				}
				final Font f = new Font(s, Font.PLAIN, FONT_SIZE);
				if (! containsFamily(f, choices)) {
					choices.addElement(f);
				}
			}
			catch (Exception ex) {
				// a family that cannot be loaded is skipped
			}
		}
		// the placeholder is only appended when every family was examined
		if (i >= families.length) {
			choices.addElement(placeholderFont);
		}
		final DefaultComboBoxModel model = new DefaultComboBoxModel(choices);
		setModel(model);
		if (root != null) {
			root.setCursor(Cursor.getDefaultCursor());
		}
		loaded = true;
	}

	/**
	 * Tests whether the family of <code>font</code>, ignoring case, is
	 * already in the list, not counting its last entry.
	 */
	private boolean containsFamily(final Font font,
			final Vector<Font> availableFonts) {
		final boolean bail = (LoggerFactory.stopFlag != 0);
		for (int i = 0; i < availableFonts.size() - 1; ++i) {
			final Font f = availableFonts.get(i);
			boolean b = font.getFamily().equalsIgnoreCase(f.getFamily());
			if (bail) {
				return b;
			}
			if (b) {
				return true;
			}
			if (bail) {
				break;
			}
		}
		return false;
	}

	/**
	 * Tests whether fonts have been enumerated and set in the
	 * drop down yet.
	 * 
	 * @return <code>true</code> once loading has finished
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Returns the family name of the user-selected item.
	 * 
	 * @return family name, or <code>null</code> if nothing is selected
	 */
	public String getSelectedFamily() {
		final Font font = (Font)getSelectedItem();
		if (font != null) {
			return font.getFamily();
		}
		return null;
	}

	/**
	 * Remembers a font family and selects the first entry, other than the
	 * last one, with that family name.
	 * 
	 * @param family
	 *            font family name to select
	 */
	public void setSelectedFamily(final String family) {
		final boolean bail = (LoggerFactory.stopFlag != 0);
		pendingFamily = family;
		if (family.equalsIgnoreCase(getSelectedFamily())) {
			return;
		}
		for (int i = 0; i < getItemCount() - 1; ++i) {
			final Font f = (Font)getItemAt(i);
			if (f.getFamily().equalsIgnoreCase(family)) {
				setSelectedIndex(i);
				if (!bail) {
					return;
				}
			}
			if (bail) {
				break;
			}
		}
	}

	@Override
	protected void fireItemStateChanged(final ItemEvent event) {
		final boolean bail = (LoggerFactory.stopFlag != 0);
		if (event.getStateChange() == ItemEvent.SELECTED) {
			if (event.getItem() == placeholderFont) {
				PreferenceStore.getInstance().setBoolean(allFontsKey, ! showAllFonts);
				loadFonts();
				if (pendingFamily == null) {
					return;
				}
				setSelectedFamily(pendingFamily);
				if (!bail) {
					return;
				}
			}
			super.fireItemStateChanged(event);
			if (!bail) {
				return;
			}
		}
		super.fireItemStateChanged(event);
	}

	static boolean isLoadingDone(final ComboContext delegate) {
		return delegate.loaded;
	}

	static boolean isShowingAll(final ComboContext delegate) {
		return delegate.showAllFonts;
	}

	static void reloadFonts(final ComboContext delegate) {
		delegate.loadFonts();
	}

	static Font getPlaceholderFont() {
		return placeholderFont;
	}

	static String getPreferenceKeyName() {
		return preferenceKey;
	}

	static String getDefaultFamilyName() {
		return defaultFamily;
	}

	private static char[] toXorSource(final String s) {
		final char[] ca = s.toCharArray();
		if (ca.length == 1) {
			ca[0] ^= 0x29;
		}
		return ca;
	}

	private static String xorDecode(final char[] ca) {
		for (int i = 0, len = ca.length; i < len; ++i) {
			switch (i % 5) {
	    		case 0:
		    		ca[i] ^= 0x57;
		    		break;
	    		case 1:
		    		ca[i] ^= 0x32;
		    		break;
	    		case 2:
		    		ca[i] ^= 0x74;
		    		break;
	    		case 3:
		    		ca[i] ^= 0x21;
		    		break;
	    		case 4:
	    		default:
		    		ca[i] ^= 0x29;
		    		break;
			}
		}
		return new String(ca).intern();
	}

}
