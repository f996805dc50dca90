/*
 * Panel in which the user chooses a capture size mode from a combo and sees the matching settings
 * card below it. buildPanel creates the combo and a card layout whose cards are named by each
 * SizePreset's key. The two base presets are always present; the extended flag adds four more,
 * together with the application and resolution panels. The getters read from the card that matches
 * the selected preset, and checkSelection rejects the application preset when no app is chosen.
 * ComboSelectionListener switches cards through the package-level static accessors.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CapturePanel extends JPanel {
	private static final String title;
	private static final String sizeLabel;
	private static final String checkLabel;
	/**
	 * Shared with CaptureOptionsPanel through getMetrics, where it sizes insets.
	 */
	private static final ThemeMetrics metrics;

	static {
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(xorToString(xorToChars("")));
		resources = QResourceManager.getInstance();
		sizeLabel = resources.getString(xorToString(xorToChars("")));
		resources = QResourceManager.getInstance();
		checkLabel = resources.getString(xorToString(xorToChars("")));
		metrics = ThemeMetrics.getInstance();
	}

	/**
	 * Must be set before buildPanel runs because it decides which presets and panels exist; when
	 * false, appPanel and sizePanel stay null.
	 */
	private boolean extended;
	private JComboBox modeCombo;
	private JPanel cardPanel;
	private QCardLayout cardLayout;
	private DimensionPanel regionPanel;
	private StandardResolutionsPanel windowPanel;
	private CaptureOptionsPanel appPanel;
	private ResolutionSelector sizePanel;
	private int mode;
	private static final String[] strings;

	static {
		// Index 0 names the mode combo, and index 1 is the image name for the list-entry icon.
		String[] decoded = new String[2];
		decoded[0] = xorToString(xorToChars(""));
		decoded[1] = xorToString(xorToChars(""));
		strings = decoded;
	}

	public CapturePanel(int mode, boolean extended, boolean withListEntry) {
		// Both fields are assigned before buildPanel is called because buildPanel reads them.
		this.mode = mode;
		this.extended = extended;

		JPanel panel = null;
		if (withListEntry) {
			ImageIcon icon = QResourceManager.getInstance().getImage(strings[1]);
			panel = new ListPanel(title, icon, buildPanel());
		} else {
			panel = buildPanel();
		}

		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0d;
		add(panel, constraints);

		// The maximum and minimum heights are pinned to the preferred height while the widths keep
		// their defaults, so enclosing layouts can stretch this panel only horizontally.
		Dimension size = this.getPreferredSize();
		Dimension maxSize = new Dimension(this.getMaximumSize().width, size.height);
		this.setMaximumSize(maxSize);
		Dimension minSize = new Dimension(this.getMinimumSize().width, size.height);
		this.setMinimumSize(minSize);
	}

	/**
	 * Shows an error and returns false only for the application preset when no app is selected;
	 * every other preset passes.
	 */
	public boolean checkSelection() {
		if (getSelectedMode() == SizePreset.PRESET_C && getAppInfo() == null) {
			Dialogs.showError(checkLabel);
			return false;
		}
		return true;
	}

	/**
	 * The cast holds because buildPanel adds only SizePreset items.
	 */
	public SizePreset getSelectedMode() {
		return (SizePreset) modeCombo.getSelectedItem();
	}

	/**
	 * Switches the card directly using the preset's key, so a null preset throws
	 * NullPointerException.
	 */
	public void setSelectedMode(SizePreset size) {
		modeCombo.setSelectedItem(size);
		cardLayout.show(cardPanel, size.getKey());
	}

	/**
	 * Non-null only under PRESET_F, which buildPanel adds only in extended mode, when sizePanel
	 * has been created.
	 */
	public QResolution getResolution() {
		if (getSelectedMode() == SizePreset.PRESET_F) {
			return sizePanel.getSelectedResolution();
		}
		return null;
	}

	/**
	 * PRESET_B reads the window panel and PRESET_C reads the app panel; every other preset,
	 * including D, E and F, falls back to the region panel.
	 */
	public Dimension getCaptureSize() {
		SizePreset selectedMode = getSelectedMode();
		if (selectedMode == SizePreset.PRESET_B) {
			return windowPanel.getSelectedSize();
		}
		if (selectedMode == SizePreset.PRESET_C) {
			return appPanel.getCaptureSize();
		}
		return regionPanel.getCaptureSize();
	}

	/**
	 * The same size is pushed into every panel, and appPanel is skipped when the panel is not
	 * extended.
	 */
	public void setCaptureSize(Dimension size) {
		windowPanel.selectSize(size);
		regionPanel.setCaptureSize(size);
		if (appPanel != null) {
			appPanel.setCaptureSize(size);
		}
	}

	public QApplicationInfo getAppInfo() {
		if (getSelectedMode() == SizePreset.PRESET_C) {
			return appPanel.getSelectedApp();
		}
		return null;
	}

	/**
	 * Needs extended mode: otherwise appPanel is null, and this method and setChecked throw
	 * NullPointerException.
	 */
	public boolean isChecked() {
		return appPanel.isChecked();
	}

	public void setChecked(boolean flag) {
		appPanel.setChecked(flag);
	}

	/**
	 * Called once from the constructor; it creates the child panels and assigns the fields the
	 * getters depend on.
	 */
	protected JPanel buildPanel() {
		regionPanel = new DimensionPanel();
		windowPanel = new StandardResolutionsPanel(mode);
		modeCombo = new JComboBox();
		modeCombo.setName(strings[0]);
		modeCombo.setRenderer(new ItemCellRenderer(null));
		modeCombo.addItem(SizePreset.PRESET_A);
		modeCombo.addItem(SizePreset.PRESET_B);
		if (extended) {
			appPanel = new CaptureOptionsPanel(mode);
			sizePanel = new ResolutionSelector(mode);
			modeCombo.addItem(SizePreset.PRESET_C);
			modeCombo.addItem(SizePreset.PRESET_D);
			modeCombo.addItem(SizePreset.PRESET_E);
			modeCombo.addItem(SizePreset.PRESET_F);
		}

		// The minimum width is fixed after all items have been added, so it fits the widest preset
		// in use.
		Dimension preferredSize = modeCombo.getPreferredSize();
		modeCombo.setMinimumSize(preferredSize);
		modeCombo.setSelectedIndex(0);
		// The listener is attached after the initial selection, while cardLayout is still unset;
		// it is created just below.
		modeCombo.addActionListener(new ComboSelectionListener(this));

		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		// Card names are the preset keys, the same strings the listener and setSelectedMode pass
		// to show. D and E get empty placeholder panels.
		cardPanel.add(regionPanel, SizePreset.PRESET_A.getKey());
		cardPanel.add(windowPanel, SizePreset.PRESET_B.getKey());
		if (extended) {
			cardPanel.add(appPanel, SizePreset.PRESET_C.getKey());
			cardPanel.add(new JPanel(), SizePreset.PRESET_D.getKey());
			cardPanel.add(new JPanel(), SizePreset.PRESET_E.getKey());
			cardPanel.add(sizePanel, SizePreset.PRESET_F.getKey());
		}
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(ComponentFactory.createTextArea(sizeLabel, mode), constraints);
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0d;
		// The theme's small separator height spaces the combo below the text; the card panel then
		// sits 5 pixels below the combo.
		constraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
		panel.add(modeCombo, constraints);
		constraints.gridy++;
		constraints.insets.top = 5;
		panel.add(cardPanel, constraints);
		return panel;
	}

	/**
	 * Package-level accessors that let ComboSelectionListener reach this panel's private fields.
	 */
	static JComboBox getModeCombo(CapturePanel panel) {
		return panel.modeCombo;
	}

	static JPanel getCardPanel(CapturePanel panel) {
		return panel.cardPanel;
	}

	static QCardLayout getCardLayout(CapturePanel panel) {
		return panel.cardLayout;
	}

	static ThemeMetrics getMetrics() {
		return metrics;
	}

	/**
	 * Only a one-character input is changed here, XORed with '('; xorToString then XORs position 0
	 * again with its own key.
	 */
	private static char[] xorToChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '(';
		}
		return chars;
	}

	/**
	 * Same five-key positional XOR as the other panels use, with this class's own keys, followed
	 * by intern.
	 */
	private static String xorToString(char[] chars) {
		int n = chars.length;
		for (int i = 0; n > i; ++i) {
			switch (i % 5) {
			case 0:
				chars[i] ^= '\016';
				break;
			case 1:
				chars[i] ^= '\003';
				break;
			case 2:
				chars[i] ^= ')';
				break;
			case 3:
				chars[i] ^= 'f';
				break;
			default:
				chars[i] ^= '(';
				break;
			}
		}
		return new String(chars).intern();
	}
}
