/*
 * Base for capture modes that put a shared size panel above content that each subclass builds in
 * createContent. createPanel must run before activate, deactivate, isAvailable or any page or size
 * accessor, because it creates the CaptureSizePanel those methods delegate to. activate reads the
 * saved view mode and size from the PreferenceStore under keys built around the title, and
 * deactivate writes them back under the same keys, so each mode keeps its own settings. Each
 * CaptureMode getter returns one constructor argument unchanged.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui5.CaptureSizePanel;
import com.lorrodor.shasta.ui5.ViewMode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class AbstractSettingsPanel
	implements CaptureMode {

	/**
	 * Vertical gap in pixels that createPanel leaves between the size panel and the content.
	 */
	protected final static int DEFAULT_SPACING = 16;

	protected String name;

	protected Icon icon;

	protected String title;

	protected String description;

	protected String tooltip;

	/**
	 * Passed to the CaptureSizePanel constructor each time createPanel runs.
	 */
	protected boolean fillsHeight;

	/**
	 * Decides whether the content row takes the spare height or a glue row below it does.
	 */
	protected boolean expandsContent;

	/**
	 * Null until createPanel runs, and replaced by a new panel on each createPanel call.
	 */
	protected CaptureSizePanel sizePanel;
	
	/**
	 * Static flag read by AppInfoCellRenderer on every render; when true, that renderer also runs
	 * its fill branch and applies the unselected colours.
	 */
	public static boolean forceLayout = false;

	public AbstractSettingsPanel(String name,
			Icon icon,
			String title,
			String description,
			String tooltip,
			boolean fillsHeight,
			boolean expandsContent) {
		super();
		this.name = name;
		this.icon = icon;
		this.title = title;
		this.description = description;
		this.tooltip = tooltip;
		this.fillsHeight = fillsHeight;
		this.expandsContent = expandsContent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.panel.CaptureMode#getTitle()
	 */
	@Override
	public String getTitle() {
		return this.name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.panel.CaptureMode#getIcon()
	 */
	@Override
	public Icon getIcon() {
		return this.icon;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.panel.CaptureMode#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.title;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.panel.CaptureMode#getHint()
	 */
	@Override
	public String getHint() {
		return this.description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.panel.CaptureMode#getSummary()
	 */
	@Override
	public String getSummary() {
		return this.tooltip;
	}

	@Override
	public String toString() {
		return this.title + " " + this.description;
	}

	@Override
	public void activate() {
		// restore settings for this mode
		PreferenceStore pm = PreferenceStore.getInstance();

		// restore selected panel
		ViewMode panel = ViewMode.fromKey(pm.getStringOrDefault(Messages[0]
				+ this.getTitle() + Messages[1], ViewMode.FIRST
				.getKey()));
		// A null lookup result falls back to FIRST, so setMode never receives null.
		if (panel == null) {
			panel = ViewMode.FIRST;
		}
		this.sizePanel.setMode(panel);

		// restore other panel states
		Dimension size = pm.getDimensionOrDefault(Messages[0] 
				+ this.getTitle() + Messages[2],
			QCaptureManager.defaultResolution.getSize());
		// The size is applied only when the lookup returns one; otherwise the size panel keeps its
		// current size.
		if (size != null) {
			this.sizePanel.setPanelSize(size);
		}
	}

	@Override
	public boolean isAvailable() {
		return this.sizePanel.checkInput();
	}

	@Override
	public void deactivate() {
		// save settings for this mode
		PreferenceStore pm = PreferenceStore.getInstance();

		ViewMode selection = this.sizePanel.getMode();
		// The key is built exactly as in activate, so the next activate reads this value back.
		pm.setString(Messages[0] + this.getTitle()
				+ Messages[1], selection.getKey());

		Dimension size = this.sizePanel.getPanelSize();
		// A null size is not written, which leaves any earlier stored size in place.
		if (size != null) {
			pm.setDimension(Messages[0] + this.getTitle()
					+ Messages[2], size);
		}
	}

	public ViewMode getSelectedPage() {
		return this.sizePanel.getMode();
	}

	public void setSelectedPage(ViewMode panel) {
		this.sizePanel.setMode(panel);
	}

	public Dimension getSize() {
		return this.sizePanel.getPanelSize();
	}

	public void setSize(Dimension size) {
		this.sizePanel.setPanelSize(size);
	}

	/**
	 * Returns the panel defining the defined size of a capture panel.
	 * 
	 * @return the panel defining the defined size of a capture panel
	 */
	public CaptureSizePanel getSizePanel() {
		return this.sizePanel;
	}

	@Override
	public JPanel createPanel(TwoButtonDialog dialog, int numStages) {
		// The size panel is built before createContent, so it already exists while the subclass
		// builds its content.
		sizePanel = new CaptureSizePanel(numStages, this.fillsHeight, true);

		JPanel content = this.createContent(dialog, numStages);

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0d;
		result.add(sizePanel, constraints);
		// Row 1 holds the content, DEFAULT_SPACING pixels below the size panel.
		constraints.gridy++;
		constraints.insets.top = DEFAULT_SPACING;
		// Expanding content gets all the extra height; otherwise it keeps its preferred height and
		// only fills horizontally.
		if (this.expandsContent) {
			constraints.weighty = 1.0d;
			constraints.fill = GridBagConstraints.BOTH;
		}
		result.add(content, constraints);
		// Without expansion, a glue row underneath absorbs the extra height, so the size panel and
		// content stay at the top.
		if (!this.expandsContent) {
			constraints.gridy++;
			constraints.weightx = 1.0d;
			constraints.weighty = 1.0d;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets.top = 0;
			constraints.insets.left = 0;
			result.add(Box.createGlue(), constraints);
		}
		return result;
	}

	/**
	 * Called by createPanel after sizePanel exists; the returned component goes below the size
	 * panel.
	 */
	protected abstract JPanel createContent(TwoButtonDialog dialog,
			int numStages);
	
	/**
	 * Key fragments for activate and deactivate: entry 0 goes before the title, entry 1 after it
	 * for the view mode, and entry 2 after it for the size.
	 */
	private static final String[] Messages;
	static {
		Messages = new String[] { decode (""), decode (""), decode ("") };
	}
	
	// XOR-decodes a scrambled string literal
	private static String decode (String s) {
		// Each char is XORed with one of five keys chosen by its index modulo 5. For example,
		// index 6 gives 6 % 5 = 1, so the key is 4. The result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 16; break;
				case 1: key = 4; break;
				case 2: key = 14; break;
				case 3: key = 74; break;
				default: key = 13; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String (chars).intern();
	}
	
}
