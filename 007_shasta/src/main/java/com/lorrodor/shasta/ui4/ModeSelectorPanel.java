/*
 * Builds a panel that lets the user pick a capture mode from a combo box, shows a matching card of
 * settings below it, and answers queries about the chosen mode, capture size, resolution and
 * application. The constructor calls buildUi, which creates the sub-panels and registers both
 * combo items and cards under each ComboItem's key; it can wrap the result in a LabeledPanel with
 * a title and icon. Extended panels offer more modes, but variantC, variantE and the application
 * picker exist only on Windows, so regionPanel may be null and several methods check it. A
 * PopupActionListener receives the combo's events.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;

public final class ModeSelectorPanel extends JPanel {
	private static final long serialVersionUID = 3581099262510756403L;
	private static final String title;
	private static final String modeLabelText;
	private static final String description;
	private static final UiMetrics uiMetrics;
	private boolean extended;
	private JComboBox modeCombo;
	private JPanel cardPanel;
	private QCardLayout cardLayout;
	private SizeSpinnerPanel screenPanel;
	private StandardResolutionPanel windowPanel;
	private ApplicationPickerPanel regionPanel;
	private ResolutionPanel areaPanel;
	private int pages;
	/**
	 * strings[0] names the header icon resource and strings[1] is the combo's component name.
	 */
	private static final String strings[];
	static {
		String strings0[] = {
				decodeString(xorChars("")), decodeString(xorChars(""))
		};
		strings = strings0;
		title = QResourceManager.getInstance().getString(decodeString(xorChars("")));
		modeLabelText = QResourceManager.getInstance().getString(decodeString(xorChars("")));
		description = QResourceManager.getInstance().getString(decodeString(xorChars("")));
		uiMetrics = UiMetrics.getInstance();
	}

	public ModeSelectorPanel(int pages, boolean extended, boolean withIcon) {
		super();
		this.pages = pages;
		this.extended = extended;
		JPanel panel = null;
		if (withIcon) {
			ImageIcon icon = QResourceManager.getInstance().getImage(strings[0]);
			panel = new LabeledPanel(title, icon, buildUi());
		} else {
			panel = buildUi();
		}
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(panel, gbc);
		// The height is pinned to the preferred height, so an enclosing layout can stretch this
		// panel only horizontally.
		Dimension size = getPreferredSize();
		setMaximumSize(new Dimension(getMaximumSize().width, size.height));
		setMinimumSize(new Dimension(getMinimumSize().width, size.height));
	}

	public boolean validateSelection() {
		// Only a Windows variantC selection needs a chosen application. When getAppInfo returns
		// null, the description text is shown as an info dialog and the selection is rejected.
		if (QSystemUtilities.isWindows() && getMode() == ComboItem.variantC) {
			QApplicationInfo qApplicationInfo = getAppInfo();
			if (null == qApplicationInfo) {
				Dialogs.showInfo(description);
				return false;
			}
		}
		return true;
	}

	public ComboItem getMode() {
		return (ComboItem) modeCombo.getSelectedItem();
	}

	public void setMode(ComboItem mode) {
		modeCombo.setSelectedItem(mode);
		// mode must be non-null, because its key picks the card to show.
		cardLayout.show(cardPanel, mode.getKey());
	}

	public QResolution getResolution() {
		// Only variantF has a resolution and every other mode gives null; areaPanel is built only
		// in extended panels, the only ones that offer variantF.
		if (getMode() == ComboItem.variantF) {
			return areaPanel.getSelectedResolution();
		} else
			return null;
	}

	public Dimension getCaptureSize() {
		ComboItem mode = getMode();
		// Example: variantB takes the size from the standard resolution list, and variantC uses
		// the application picker when it exists. Every other mode, including variantD, variantE
		// and variantF, falls back to the size spinner.
		if (mode == ComboItem.variantB) {
			return windowPanel.getSelectedSize();
		} else if (mode == ComboItem.variantC && null != regionPanel) {
			return regionPanel.getSelectedSize();
		}
		return screenPanel.getDimension();
	}

	public void setCaptureSize(Dimension size) {
		// The same size is pushed into every panel that holds a size, not only the one for the
		// current mode, so each card starts from it whichever mode is shown.
		windowPanel.selectSize(size);
		screenPanel.setDimension(size);
		if (regionPanel != null)
			regionPanel.setSelectedSize(size);
	}

	public QApplicationInfo getAppInfo() {
		if (getMode() == ComboItem.variantC && null != regionPanel) {
			return regionPanel.getSelectedApplication();
		} else
			return null;
	}

	public boolean isReady() {
		// Without the application picker, as on panels that are not extended or not on Windows,
		// the answer is always false.
		if (null != regionPanel) {
			return regionPanel.isOptionSelected();
		}
		return false;
	}


	public void setActive(boolean active) {
		if (null != regionPanel) {
			regionPanel.setOptionSelected(active);
		}
	}

	protected JPanel buildUi() {
		screenPanel = new SizeSpinnerPanel();
		windowPanel = new StandardResolutionPanel(pages);
		modeCombo = new JComboBox();
		modeCombo.setName(strings[1]);
		modeCombo.setRenderer(new IconTextCellRenderer(null));
		modeCombo.addItem(ComboItem.variantA);
		modeCombo.addItem(ComboItem.variantB);
		// Items are added in a fixed order: variantA and variantB, then in extended panels
		// variantC (Windows only), variantD, variantE (Windows only) and variantF.
		if (extended) {
			if (QSystemUtilities.isWindows()) {
				regionPanel = new ApplicationPickerPanel(pages);
			}
			areaPanel = new ResolutionPanel(pages);
			if (QSystemUtilities.isWindows()) {
				modeCombo.addItem(ComboItem.variantC);
			}
			modeCombo.addItem(ComboItem.variantD);
			if (QSystemUtilities.isWindows()) {
				modeCombo.addItem(ComboItem.variantE);
			}
			modeCombo.addItem(ComboItem.variantF);
		}
		// The minimum is set only after all items are added, so the preferred size it copies
		// already reflects them.
		modeCombo.setMinimumSize(modeCombo.getPreferredSize());
		// The first item is selected before the listener is attached, so this initial selection
		// never reaches PopupActionListener.
		modeCombo.setSelectedIndex(0);
		modeCombo.addActionListener(new PopupActionListener(this));
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		// Each card is named by its mode's key, the name setMode passes to show. variantD and
		// variantE get empty panels.
		cardPanel.add(screenPanel, ComboItem.variantA.getKey());
		cardPanel.add(windowPanel, ComboItem.variantB.getKey());
		if (extended) {
			if (QSystemUtilities.isWindows()) {
				cardPanel.add(regionPanel, ComboItem.variantC.getKey());
			}
			cardPanel.add(new JPanel(), ComboItem.variantD.getKey());
			if (QSystemUtilities.isWindows()) {
				cardPanel.add(new JPanel(), ComboItem.variantE.getKey());
			}
			cardPanel.add(areaPanel, ComboItem.variantF.getKey());
		}
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		JComponent label = ComponentFactory.createTextArea(modeLabelText, pages);
		panel.add(label, gbc);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets.top = uiMetrics.getTextFieldSpacing().height;
		panel.add(modeCombo, gbc);
		gbc.gridy++;
		gbc.insets.top = 5;
		panel.add(cardPanel, gbc);
		return panel;
	}



	/**
	 * These package-level accessors give code outside the class, such as the PopupActionListener
	 * built in buildUi, access to private parts.
	 */
	static JComboBox getModeCombo(final ModeSelectorPanel ModeSelectorPanel) {
		return ModeSelectorPanel.modeCombo;
	}

	static JPanel getCardPanel(ModeSelectorPanel ModeSelectorPanel) {
		return ModeSelectorPanel.cardPanel;
	}

	static QCardLayout getCardLayout(ModeSelectorPanel ModeSelectorPanel) {
		return ModeSelectorPanel.cardLayout;
	}

	static UiMetrics getMetrics() {
		return uiMetrics;
	}

	private static char[] xorChars(String s) {
		// Only a one-character input is changed, by XOR with 119. Longer and empty strings come
		// back as unchanged arrays.
		char[] c = s.toCharArray();
		if (c.length == 1)
			c[0] = (char) ((long) c[0] ^ 119L);
		return c;
	}

	// Decodes an obfuscated string with a repeating five-character XOR key.
	private static String decodeString(char c[]) {
		// The array is changed in place and the result is interned.
		for (int j = 0, len = c.length; j<len; j++) {char m = 'w'; switch (j%5) {case 0 : m = 114; break; case 1 : m = 114; break; case 2 : m = 52; break; case 3 : m = 28; break; case 4 : m = 119; break;}; c[j] = (char) ((int) c[j] ^ (int) m);}
		return new String(c).intern();
	}

}
