/*
 * Gives configuration panels a shared base that puts subclass content under a size selector and
 * saves that selector's layout mode and dimension. createPanel must run before any preference,
 * size or mode method, because it creates the CaptureSizePanel those methods delegate to.
 * loadPreferences and savePreferences build each key from a fixed prefix, the panel name and a
 * suffix, so panels with different names keep separate settings. Subclasses supply the body
 * through buildContent, which createPanel places below the selector.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.capture.QCaptureManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class BasePanel implements ConfigurablePanel {

	/**
	 * Vertical spacing in pixels that createPanel puts between the size selector and the subclass
	 * content.
	 */
	protected static final int GAP = 16;

	protected String name;
	protected Icon icon;
	protected String label;
	protected String tooltip;
	protected boolean stretchable;
	protected boolean fillVertical;
	/**
	 * Null until createPanel runs. Every delegating method below dereferences it, so calling any
	 * of them earlier throws.
	 */
	protected CaptureSizePanel sizeHolder;

	/**
	 * Static, so one flag is shared by every panel. ImportPanel reads it to decide several early
	 * returns.
	 */
	public static boolean testMode;

	public BasePanel(String name, Icon icon,
			String label, String tooltip, boolean stretchable,
			boolean fillVertical) {
		super();

		this.name = name;
		this.icon = icon;
		this.label = label;
		this.tooltip = tooltip;
		this.stretchable = stretchable;
		this.fillVertical = fillVertical;
	}

	public String getName() {
		return name;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String toString() {
		return label;
	}

	public void loadPreferences() {

		com.lorrodor.shasta.preferences.PreferenceStore store
		= com.lorrodor.shasta.preferences.PreferenceStore.getInstance();

		// ViewMode.fromKey returns null for an unrecognised stored key, so this falls back to
		// ViewMode.FIRST, the same value used when nothing is stored.
		ViewMode mode = ViewMode.fromKey(
				store.getStringOrDefault(keyParts[2] + getName() + keyParts[1],
						ViewMode.FIRST.getKey()));
		if(mode == null) {
			mode = ViewMode.FIRST;
		}
		sizeHolder.setMode(mode);

		// Assume a standard size (no dimension set) otherwise set
		// panel fields

		Dimension size = store.getDimensionOrDefault(
				keyParts[2] + getName() + keyParts[0],
				QCaptureManager.defaultResolution.getSize());

		// The default size comes from QCaptureManager.defaultResolution. The size is applied only
		// when the store returns a non-null value.
		if(size != null) {
			sizeHolder.setPanelSize(size);
		}
	}

	/**
	 * Passes on the selector's checkInput result. What makes it true is decided inside
	 * CaptureSizePanel.
	 */
	public boolean isSizeLocked() {
		return sizeHolder.checkInput();
	}

	public void savePreferences() {
		com.lorrodor.shasta.preferences.PreferenceStore store
		= com.lorrodor.shasta.preferences.PreferenceStore.getInstance();

		ViewMode mode = sizeHolder.getMode();

		// The mode is always written, but the size only when non-null, so a null size leaves any
		// earlier stored dimension in place.
		store.setString(keyParts[2] + getName() + keyParts[1],  mode.getKey());

		Dimension size = sizeHolder.getPanelSize();
		if(size != null) {
			store.setDimension(keyParts[2] + getName() + keyParts[0],  size);
		}
	}

	public ViewMode getLayoutMode() {
		return sizeHolder.getMode();
	}

	public Dimension getSize() {
		return sizeHolder.getPanelSize();
	}

	public void setLayoutMode(ViewMode mode) {
		sizeHolder.setMode(mode);		
	}

	public void setSize(Dimension size) {
		sizeHolder.setPanelSize(size);
	}

	public CaptureSizePanel getSizeHolder() {
		return sizeHolder;
	}

	/**
	 * Each call builds a new size selector and replaces the old one, then gets the subclass
	 * content using the same column count. Row 0 holds the selector stretched horizontally and row
	 * 1 holds the content GAP pixels below it. When fillVertical is false, a glue row 2 takes the
	 * extra height so both rows stay at the top.
	 */
	public JPanel createPanel(com.lorrodor.shasta.dialog.DoubleButtonDialog dialog, int columns) {
		sizeHolder = new CaptureSizePanel(columns, stretchable, true);
		JPanel panel = buildContent(dialog, columns);

		JPanel childPanel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		childPanel.add(sizeHolder, c);

		c.gridy++;
		c.insets.top = GAP;
		if(fillVertical) {
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
		}

		childPanel.add(panel, c);

		if(!fillVertical) {
			c.gridy++;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			c.insets.top = 0;
			c.insets.left = 0;
			childPanel.add(Box.createGlue(), c);
		}

		return childPanel;
	}

	protected abstract JPanel buildContent(com.lorrodor.shasta.dialog.DoubleButtonDialog dialog,
			int columns);

	// Generic settings keys
	private static final String[] keyParts = new String[] {
		xorDecode("".toCharArray()), xorDecode("".toCharArray()), xorDecode("".toCharArray())
	};

	// Decodes an obfuscated string constant with a repeating five-value key
	private static String xorDecode(char[] pnm) {
		// Rewrites the given array in place. Each char is XORed with one of five values chosen by
		// its index modulo 5, and the result is returned as an interned string.
		int iend = pnm.length;
		for (int i=0;i<iend;i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 54;
				break;
			default:
				key = 118;
				break;
			}
			pnm[i] = (char)(pnm[i] ^ key);
		}
		return new String(pnm).intern();
	}
}
