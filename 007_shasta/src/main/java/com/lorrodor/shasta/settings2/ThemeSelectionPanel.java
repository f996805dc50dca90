/*
 * Lets the user pick a skin by name, shows the chosen skin's image as a preview, and edits one
 * option flag; the name and flag are stored in the page's ImageOptions. onShow reloads the check
 * box from the page and the combo box from SkinCache. readFrom then selects the stored name or
 * falls back to the first entry, and writeTo saves the selected name and flag back. Selecting an
 * entry triggers ThemeItemListener, which calls updatePreviewFor to redraw the preview. readFrom
 * needs a non-empty combo list, since its fallback selects index 0.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.skin.Skin;
import com.lorrodor.shasta.skin.SkinCache;
import com.lorrodor.shasta.ui6.LibraryPanel;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ImageOptions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class ThemeSelectionPanel extends JPanel implements SettingsSection {

	private static final long serialVersionUID = 4933928254330975883L;

	private static final UiMetrics metrics;
	private static final String comboLabelText;
	private static final String optionsBorderTitle;
	private static final String checkBoxText;
	private static final String notesText;
	private static final Dimension previewSize;

	static {
		metrics = UiMetrics.getInstance();
		comboLabelText = QResourceManager.getInstance().getString(decodeString(""));
		optionsBorderTitle = QResourceManager.getInstance().getString(decodeString(""));
		checkBoxText = QResourceManager.getInstance().getString(decodeString(""));
		notesText = QResourceManager.getInstance().getString(decodeString(""));
		// One size serves as the preview's preferred and minimum size and as the notes pane width,
		// so the notes text lines up with the image.
		previewSize = new Dimension(410, 160);
	}

	private JComboBox themeCombo;
	private ImagePanel previewImage;
	private JCheckBox optionCheckBox;
	private HtmlTextPane notesField;

	/**
	 * Four rows in one column: header, preview, options, then glue. Only the glue row has vertical
	 * weight, so spare height collects at the bottom and the content rows stay at the top. The row
	 * gap set for the preview row stays in the reused constraints for the rows after it.
	 */
	public ThemeSelectionPanel(int pad) {

		super(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		{
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0f;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			
			add(buildHeaderPanel(), constraints);
		}
		{
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 1.0f;
			constraints.insets.top = metrics.getRowGap();
			
			add(buildImagePanel(), constraints);
		}
		{
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.weightx = 1.0f;
			
			add(buildOptionsPanel(), constraints);
		}
		{
			constraints.gridy = 3;
			constraints.weightx = 1.0f;
			constraints.weighty = 1.0f;
			constraints.fill = GridBagConstraints.BOTH;

			add(Box.createGlue(), constraints);
		}
	}

	private JPanel buildHeaderPanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		{
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0f;
			constraints.fill = GridBagConstraints.HORIZONTAL;

			panel.add(new JLabel(comboLabelText), constraints);
		}

		{
			constraints.gridy++;
			constraints.insets.top = metrics.getTextFieldSpacing().height;
			
			themeCombo = new JComboBox();
			// The listener acts only on SELECTED events, so both user choices and programmatic
			// selection changes refresh the preview.
			themeCombo.addItemListener(new ThemeItemListener(this));
			themeCombo.setRenderer(new StringCellRenderer());

			panel.add(themeCombo, constraints);
		}

		return panel;
	}

	private JPanel buildImagePanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		previewImage = new ImagePanel();
		previewImage.setPreferredSize(previewSize);
		previewImage.setMinimumSize(previewSize);
		// An outer 1-pixel dark-shadow line and an inner 4-pixel window-coloured line frame the
		// image with padding.
		previewImage.setBorder(
				new CompoundBorder(
						new LineBorder(SystemColor.controlDkShadow, 1),
						new LineBorder(SystemColor.window, 4)));

		{
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.weightx = 1.0f;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			
			panel.add(previewImage, constraints);
		}
		
		return panel;
	}

	private JPanel buildOptionsPanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));

		{
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0f;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.HORIZONTAL;

			optionCheckBox = new JCheckBox(checkBoxText);
			
			panel.add(optionCheckBox, constraints);
		}
		{
			constraints.gridy++;
			constraints.insets.top = metrics.getHeaderSpacing().height;
			
			notesField = ComponentFactory.createFixedWidthPane(notesText, previewSize.width, true);
			
			panel.add(notesField, constraints);
		}

		return panel;
	}

	/**
	 * Sets the check box, then replaces the combo's list with the current skin names, which
	 * discards any earlier selection.
	 */
	public void onShow(Document2 page) {
		
		ImageOptions textStyle = page.getDecorations();

		optionCheckBox.setSelected(textStyle.isChecked());
		
		refreshThemes();
	}

	/**
	 * getIndexOf matches the stored name by equals; a name not in the list falls back to the first
	 * entry, and setSelectedIndex(0) throws IllegalArgumentException if the list is empty.
	 */
	public void readFrom(Document2 page) {
		
		ImageOptions textStyle = page.getDecorations();
		
        String theme = textStyle.getName();
		DefaultComboBoxModel model = (DefaultComboBoxModel) themeCombo.getModel();
		if (model.getIndexOf(theme) != -1) {
			themeCombo.setSelectedItem(theme);
			if (LibraryPanel.debugFlag != 0) {
				themeCombo.setSelectedIndex(0);
			}
		}
        else {
        	themeCombo.setSelectedIndex(0); 
        }
		
		optionCheckBox.setSelected(textStyle.isChecked());
	}

	public void writeTo(Document2 page) {
		
		ImageOptions textStyle = page.getDecorations();
		
		// Stores whatever the combo shows, which is null when nothing is selected.
		textStyle.setName(getSelectedTheme());
		
		textStyle.setChecked(optionCheckBox.isSelected());
	}

	/**
	 * No input on this section is required, so it always accepts.
	 */
	public boolean isValid(Document2 page) {
		return true;
	}

	public void onHide(Document2 page) {
	}

	/**
	 * A DefaultComboBoxModel built from a non-empty array selects its first element, so the
	 * preview is updated here to match that entry.
	 */
	private void refreshThemes() {

		List themes = SkinCache.getInstance().listNames();
		themeCombo.setModel(new DefaultComboBoxModel(themes.toArray()));

		updatePreview();
	}

	/**
	 * When SkinCache returns no skin for the name, the preview keeps its previous image instead of
	 * being cleared.
	 */
	private void updatePreview() {
		
		BufferedImage image = null;
		String theme = getSelectedTheme();
		
		Skin th = SkinCache.getInstance().getSkin(theme);
		
		if (th != null) {
			image = th.getImage();
			previewImage.setImage(image);
		}
	}

	private String getSelectedTheme() {
		return (String) themeCombo.getSelectedItem();
	}

	/**
	 * Package-level bridge that lets ThemeItemListener reach the private updatePreview.
	 */
	static void updatePreviewFor(ThemeSelectionPanel panel) {
		panel.updatePreview();
	}

	// Reveals a masked key by XOR with a repeating five-value key.
	private static String decodeString(String str) {
		// toCharArray returns a copy, so the in-place XOR leaves the argument unchanged; for
		// example, index 6 uses 6 % 5 = 1 and is XORed with 15.
		char[] arr = str.toCharArray();
		for (int i = 0, len = arr.length; i < len; i++) {
			arr[i] ^= (i % 5 == 0) ? 34 : (i % 5 == 1 ? 15 : (i % 5 == 2 ? 69 : (i % 5 == 3 ? 93 : 95)));
		}
		return new String(arr).intern();
	}
}
