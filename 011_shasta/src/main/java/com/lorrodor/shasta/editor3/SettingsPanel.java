/*
 * Builds a settings page that lets the user pick a named style from a combo box, see that style's
 * image in a fixed-size preview, and set two flags, all kept in the document's DisplaySettings.
 * onEnter refills the combo from the FileStore's style names. loadSettings expects that list to be
 * in place: it selects the entry matching the current scheme's name and copies the two flags into
 * the check boxes, while saveSettings writes the chosen style and the flags back. Each combo
 * selection goes through ComboRefreshListener to refreshPreview, which looks the name up in the
 * FileStore and shows its image.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.skin.ButtonSkin;
import com.lorrodor.shasta.store2.FileStore;
import com.lorrodor.shasta.diagram.DisplaySettings;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.util.FileUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class SettingsPanel extends JPanel implements SettingsPage {
	/**
	 * Shared ThemeMetrics, read once at class initialization and used for the gap between the
	 * check box rows.
	 */
	private static final ThemeMetrics metrics;
	private static final String comboLabel;
	private static final String firstCheckLabel;
	private static final String secondCheckLabel;
	/**
	 * Fixed size of the preview box, 410 by 160 pixels, used as both its preferred and minimum
	 * size.
	 */
	private static final Dimension previewSize;
	private JComboBox localeCombo;
	private ImagePanel previewPanel;
	private JCheckBox firstCheckBox;
	private JCheckBox secondCheckBox;
	
	/**
	 * The sections share one constraints object, so gridx, weightx and the top inset carry over
	 * from row to row unless reset.
	 */
	public SettingsPanel(int mode) {
		super(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0D;
		// fill 2 is GridBagConstraints.HORIZONTAL: the combo section stretches across the width
		// but keeps its own height.
		constraints.fill = 2;
		add(buildComboPanel(), constraints);
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0D;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(buildPreviewPanel(), constraints);
		constraints.gridy = 2;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(buildCheckPanel(), constraints);
		constraints.gridy = 3;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		// fill 1 is BOTH; with weighty 1.0 the glue takes all spare vertical space, which keeps
		// the three sections packed at the top.
		constraints.fill = 1;
		add(Box.createGlue(), constraints);
	}
	
	private JPanel buildComboPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0D;
		constraints.fill = 2;
		panel.add(new JLabel(comboLabel), constraints);
		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		localeCombo = new JComboBox();
		// Every selection change in the combo fires this listener, which redraws the preview for
		// the newly chosen name.
		localeCombo.addActionListener(new ComboRefreshListener(this));
		panel.add(localeCombo, constraints);
		return panel;
	}
	
	private JPanel buildPreviewPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		previewPanel = new ImagePanel();
		previewPanel.setPreferredSize(previewSize);
		previewPanel.setMinimumSize(previewSize);
		// A 1-pixel dark outline around a 4-pixel window-coloured margin frames the image.
		previewPanel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));
		constraints.gridx = 0;
		constraints.gridy = 0;
		// anchor 18 is NORTHWEST, so the preview sits at the top left of its cell.
		constraints.anchor = 18;
		constraints.weightx = 1.0D;
		constraints.fill = 2;
		panel.add(previewPanel, constraints);
		return panel;
	}
	
	private JPanel buildCheckPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		firstCheckBox = new JCheckBox(firstCheckLabel);
		secondCheckBox = new JCheckBox(secondCheckLabel);
		constraints.gridx = 0;
		constraints.gridy = 0;
		// anchor 17 is WEST, so both check boxes align to the left edge.
		constraints.anchor = 17;
		panel.add(firstCheckBox, constraints);
		constraints.gridy++;
		constraints.insets.top = metrics.getRowGap();
		panel.add(secondCheckBox, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridheight = 2;
		constraints.weightx = 1.0D;
		constraints.fill = 2;
		// The glue in column 1 spans both rows and takes the spare width, so the check boxes keep
		// their natural size on the left.
		panel.add(Box.createGlue(), constraints);
		return panel;
	}
	
	public void onEnter(PageDocument doc) {
		// Rebuilds the combo from the FileStore each time the page is shown, so styles added since
		// the last visit appear.
		refreshLocales();
	}
	
	public void loadSettings(PageDocument doc) {
		DisplaySettings border = doc.getBorder();
		// The scheme is matched by its name without extension; a name such as "blue.skin" is
		// looked up in the combo as "blue".
		String localeName = FileUtil.stripExtension(border.getScheme().getName());
		ComboBoxModel cbm = localeCombo.getModel();
		// The cast holds because refreshLocales installs a DefaultComboBoxModel and a new
		// JComboBox starts with one too; a name not in the list falls back to the first entry.
		if(((DefaultComboBoxModel)cbm).getIndexOf(localeName) != -1) {
			localeCombo.setSelectedItem(localeName);
			if(SnippetPanel.suppressEvents)
				localeCombo.setSelectedIndex(0);
		}
		else {
			localeCombo.setSelectedIndex(0);
		}
		// The first check box mirrors the show flag and the second the enabled flag; saveSettings
		// writes them back in the same pairing.
		firstCheckBox.setSelected(border.getShowFlag());
		secondCheckBox.setSelected(border.getEnabledFlag());
	}
	
	public void saveSettings(PageDocument doc) {
		DisplaySettings border = doc.getBorder();
		// Stores the skin object found by the selected name, not the name itself.
		border.setScheme(getSelectedLocale());
		border.setShowFlag(firstCheckBox.isSelected());
		border.setEnabledFlag(secondCheckBox.isSelected());
	}
	
	public boolean isValid(PageDocument doc) {
		// No field on this page can hold an invalid value, so any state is accepted.
		return true;
	}
	
	public void onLeave(PageDocument doc) {}
	
	private void refreshLocales() {
		// Replaces the whole model, which drops the previous selection; loadSettings has to run
		// afterwards to select the document's scheme.
		LinkedList localeList = FileStore.getInstance().getStyleNames();
		localeCombo.setModel(new DefaultComboBoxModel(localeList.toArray()));
	}
	
	private void updatePreview() {
		// Draws getImage4 of the skin found for the selected name into the preview.
		BufferedImage image = getSelectedLocale().getImage4();
		previewPanel.setImage(image);
	}
	
	private ButtonSkin getSelectedLocale() {
		String localeName = (String)localeCombo.getSelectedItem();
		// The FileStore maps the selected name back to its ButtonSkin.
		return FileStore.getInstance().findByName(localeName);
	}
	
	/**
	 * Static entry point that ComboRefreshListener uses to reach the private updatePreview.
	 */
	static void refreshPreview(SettingsPanel panel) {
		panel.updatePreview();
	}
	
	// Labels are looked up in the resource bundle under encoded keys.
	static {
		metrics = ThemeMetrics.getInstance();
		ResourceManager resourceManager = ResourceManager.getInstance();
		// Every character of the key is XORed with a value picked by its position modulo 5, and
		// the interned result is looked up in the resource bundle.
		char[] chars = "".toCharArray();
		int n = chars.length;
		for(int l = 0; n > l; l++)
			chars[l] = (char)(chars[l] ^ (l % 5 != 0 ? l % 5 == 1 ? 90 : l % 5 == 2 ? 92 : l % 5 != 3 ? 36 : 85 : 13));
		String resKey = (new String(chars)).intern();
		comboLabel = resourceManager.getString(resKey);
		resourceManager = ResourceManager.getInstance();
		// Same decode and lookup, this time for the first check box label.
		chars = "".toCharArray();
		n = chars.length;
		for(int l = 0; n > l; l++)
			chars[l] = (char)(chars[l] ^ (l % 5 != 0 ? l % 5 == 1 ? 90 : l % 5 == 2 ? 92 : l % 5 != 3 ? 36 : 85 : 13));
		resKey = (new String(chars)).intern();
		firstCheckLabel = resourceManager.getString(resKey);
		resourceManager = ResourceManager.getInstance();
		// Same decode and lookup, this time for the second check box label.
		chars = "".toCharArray();
		n = chars.length;
		for(int l = 0; n > l; l++)
			chars[l] = (char)(chars[l] ^ (l % 5 != 0 ? l % 5 == 1 ? 90 : l % 5 == 2 ? 92 : l % 5 != 3 ? 36 : 85 : 13));
		resKey = (new String(chars)).intern();
		secondCheckLabel = resourceManager.getString(resKey);
		previewSize = new Dimension(410, 160);
	}
}
