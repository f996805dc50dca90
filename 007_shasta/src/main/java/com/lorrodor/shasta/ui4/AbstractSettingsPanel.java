/*
 * Provides the shared base for a settings page that pairs a capture-mode selector with content
 * supplied by a subclass, and stores the chosen mode and capture size for each page title.
 * createPanel must run first: it builds the ModeSelectorPanel that activate, deactivate and the
 * mode and size accessors all delegate to, then asks the subclass for its content through
 * createContent. activate loads the stored mode and size from XmlPreferences into the selector.
 * deactivate writes the current values back under the same keys, each built as prefix plus page
 * title plus suffix.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.preferences.XmlPreferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

public abstract class AbstractSettingsPanel implements Page {
	protected static final int topGap = 16;
	protected String name;
	protected Icon icon;
	protected String description, tooltip;
	protected boolean extendedModes;
	protected boolean fillVertically;
	protected ModeSelectorPanel modeChooser;
	public static boolean enabledGlobally;
	/**
	 * Key fragments: index 0 goes before the page title, index 1 is the suffix for the stored mode
	 * and index 2 the suffix for the stored capture size.
	 */
	private static final String prefKeys[];
	static {
		prefKeys = new String[] {decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray())};
	}

	public AbstractSettingsPanel(String name, Icon icon, String description, String tooltip, boolean extendedModes, boolean fillVertically) {
		super();
		this.name = name;
		this.icon = icon;
		this.description = description;
		this.tooltip = tooltip;
		this.extendedModes = extendedModes;
		this.fillVertically = fillVertically;
	}

	public String getTitle() {
		return name;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return tooltip;
	}

	@Override
	public String toString() {
		return description;
	}


	public void activate() {
		XmlPreferences preferences = XmlPreferences.getInstance();
		// A missing entry falls back to variantA's key, and if forKey yields null for the stored
		// text the next check also picks variantA, so setMode never receives null here.
		String modeStr = preferences.getStringOrDefault(prefKeys[0] + getTitle() + prefKeys[1], ComboItem.variantA.getKey());
		ComboItem v = ComboItem.forKey(modeStr);
		if (v == null)
			v = ComboItem.variantA;
		// Selecting the mode also shows that mode's card in the selector.
		modeChooser.setMode(v);
		// The default is the capture manager's default resolution size, and a null result leaves
		// the selector's current size as it is.
		Dimension size = preferences.getDimensionOrDefault(prefKeys[0] + getTitle() + prefKeys[2], QCaptureManager.defaultResolution.getSize());
		if (size != null)
			modeChooser.setCaptureSize(size);
	}


	public boolean isEnabled() {
		// Only a Windows variantC selection with no chosen application fails, and that case also
		// shows an info dialog, so this check has a visible side effect.
		return modeChooser.validateSelection();
	}

		public void deactivate() {
		XmlPreferences preferences = XmlPreferences.getInstance();
		ComboItem comboItem = modeChooser.getMode();
		// getKey is called on the selected item directly, which relies on the combo holding a
		// selection; buildUi selects index 0 when it is built.
		preferences.setAttribute(prefKeys[0] + getTitle() + prefKeys[1], comboItem.getKey());
		Dimension size = modeChooser.getCaptureSize();
		// A null size leaves the stored dimension unchanged, so the next activate restores the
		// earlier one.
		if (size != null)
			preferences.setDimension(prefKeys[0] + getTitle() + prefKeys[2], size);
	}


	public ComboItem getMode() {
		return modeChooser.getMode();
	}


	public void setMode(ComboItem mode) {
		modeChooser.setMode(mode);
	}


	public Dimension getSize() {
		return modeChooser.getCaptureSize();
	}


	public void setSize(Dimension size) {
		modeChooser.setCaptureSize(size);
	}


	public ModeSelectorPanel getModeChooser() {
		return modeChooser;
	}


	public JPanel createPanel(TwoButtonDialog2 dialog, int pages) {
		// pages is passed to both the selector and createContent. The selector is replaced on
		// every call, so the other methods work with the one from the latest call.
		modeChooser = new ModeSelectorPanel(pages, extendedModes, true);
		JPanel simpleDetailsPanel = createContent(dialog, pages);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		panel.add(modeChooser, gbc);
		gbc.gridy++;
		gbc.insets.top = topGap;
		// The content goes in row 1, 16 pixels below the selector. With fillVertically it takes
		// all extra height; otherwise it keeps its preferred height and a glue row below absorbs
		// the rest, so it stays at the top.
		if (fillVertically) {
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.BOTH;
		}
		panel.add(simpleDetailsPanel, gbc);
		if (!fillVertically) {
			gbc.gridy++;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets.top = 0;
			gbc.insets.left = 0;
			panel.add(Box.createGlue(), gbc);
		}
		return panel;
	}


	protected abstract JPanel createContent(TwoButtonDialog2 dialog, int pages);


	// Decodes an obfuscated string with a repeating five-character XOR key.
	private static String decodeString(char c[]) {
		// The array is changed in place and the result is interned, so equal results share one
		// String instance.
		for (int j = 0, len = c.length; j<len; j++) {char m = '-'; switch (j%5) {case 0 : m = 31; break; case 1 : m = 71; break; case 2 : m = 81; break; case 3 : m = 12; break; case 4 : m = 97; break;}; c[j] = (char) ((int) c[j] ^ (int) m);}
		return new String(c).intern();
	}

}
