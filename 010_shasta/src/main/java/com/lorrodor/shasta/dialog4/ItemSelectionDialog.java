/*
 * A button dialog that lets the user pick one entry of a RecentList from a combo box and shows
 * details for it in a card panel below. createContent builds the combo and the three-card panel,
 * and setModel must be called after that, because it fills the combo through refreshItems and
 * selects the first entry. showItem picks a card by the item's runtime type and hands that card
 * the model record for the item. showItemFor exposes showItem to the rest of the package. The
 * static initializer sets titles and card names before either constructor passes the title to the
 * superclass.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.dialog3.ButtonDialog;
import com.lorrodor.shasta.diagram.RecentList;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.FileItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.RecentFileList;
import com.lorrodor.shasta.view.SettingItem;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ItemSelectionDialog extends ButtonDialog {
	private static final String title;
	private static final String comboTitle;

	private static final String defaultCardName;
	private static final String itemCardName;
	private static final String emptyCardName;

	private RecentList model;

	private JComboBox itemCombo;
	private QCardLayout cardLayout;
	private JPanel cardPanel;

	public ItemSelectionDialog(Dialog dialog, String label, boolean opt) {
		super(dialog, title, opt);
	}

	public ItemSelectionDialog(Frame frame, boolean opt) {
		super(frame, title, opt);
	}

	@Override
    protected JComponent createContent() {
		// Three rows in one column: the combo, then the cards with a top gap equal to the theme's
		// arrow height, then glue that takes all vertical weight so the first two rows stay packed
		// at the top when the dialog grows.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createComboPanel(), constraints);

		constraints.gridy++;
		// GridBagLayout copies the constraints on add, so changing the same object for later rows
		// leaves earlier rows alone, but this top inset carries over into the glue row.
		constraints.insets.top = settings.getArrowSize().height;
		panel.add(createCardPanel(), constraints);

		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	private Component createComboPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// itemCombo is created only here, so it is null until createContent has run, and setModel
		// depends on it.
		itemCombo = new JComboBox();
		itemCombo.setRenderer(new ProfileItemRenderer());
		itemCombo.addItemListener(new ProfileItemListener(this));
		panel.add(itemCombo, constraints);
		return new TitledPanel(comboTitle, panel, false, true);
	}

	private Component createCardPanel() {
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		// showItem selects by these names: defaultCardName holds the DateInfoPanel, itemCardName
		// the FilePathPanel and emptyCardName the PathsPanel.
		cardPanel.add(new DateInfoPanel(), defaultCardName);
		cardPanel.add(new FilePathPanel(), itemCardName);
		cardPanel.add(new PathsPanel(), emptyCardName);
		return cardPanel;
	}

	/**
	 * Replaces the model, rebuilds the combo and then selects index 0.
	 */
	public void setModel(RecentList recentList) {
		model = recentList;
		refreshItems();
		itemCombo.setSelectedIndex(0);
	}

	// Lists only entries that are known and have a viewlet URL.
	private void refreshItems() {
		// Each model entry is resolved by name in the RecentFileList singleton, and the combo
		// holds that ProfileItem rather than the ItemInfo. When stopFlag is nonzero the loop ends
		// after the first entry.
		int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		itemCombo.removeAllItems();
		Iterator iterator = model.iterator();
		while (iterator.hasNext()) {
			ItemInfo info = (ItemInfo) iterator.next();
			ProfileItem item = RecentFileList.getInstance().findEntryByName(info.getName());
			ViewletDescriptor descriptor = info.getOptions();
			if ((item != null) && (descriptor != null) && !StringUtils2.isEmpty(descriptor.getViewletUrl())) itemCombo.addItem(item);
			if (flag != 0) {
                return;
            }
		}
	}

	/**
	 * A FileItem shows the itemCardName card, a SettingItem the emptyCardName card and anything
	 * else the defaultCardName card. The record that model.find returns for the item is then
	 * passed to setRecord on whichever card is current, so the model must already be set.
	 */
	private void showItem(ProfileItem item) {
		int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		if (cardLayout != null) {
			if (item instanceof FileItem) {
				cardLayout.show(cardPanel, itemCardName);
				if (flag == 0) {
					((DateInfoPanel) cardLayout.getComponentAt(cardLayout.getCurrentIndex())).setRecord(model.find(item));
                    return;
                }
			}
			if (item instanceof SettingItem) {
				cardLayout.show(cardPanel, emptyCardName);
				if (flag != 0) {
					cardLayout.show(cardPanel, defaultCardName);
				}
			} else {
				cardLayout.show(cardPanel, defaultCardName);
			}
		}
		((DateInfoPanel) cardLayout.getComponentAt(cardLayout.getCurrentIndex())).setRecord(model.find(item));
	}

	/**
	 * Static package-level route into the private showItem.
	 */
	static void showItemFor(ItemSelectionDialog itemSelectionDialog, ProfileItem item) {
		itemSelectionDialog.showItem(item);
	}

    /**
     * Each of these seven accessors returns the same settings metrics object that createContent
     * reads.
     */
    static UiMetrics getMetricsU() {
	    return settings;
    }

    static UiMetrics getMetricsV() {
	    return settings;
    }

    static UiMetrics getMetricsW() {
	    return settings;
    }

    static UiMetrics getMetricsX() {
	    return settings;
    }

    static UiMetrics getMetricsY() {
	    return settings;
    }

    static UiMetrics getMetricsZ() {
	    return settings;
    }

    static UiMetrics getMetricsA() {
	    return settings;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String currentString) {
	    // Only a one-character string is changed, by XOR with a fixed character; any other input
	    // comes back as its plain char array.
	    char[] result = currentString.toCharArray();
	    if (result.length == 1) { result[0] ^= 'L'; }
	    return result;
	}

	private static String decodeString(char[] currentString) {
	    // Each char is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
	    // the case 2 key. The result is interned so equal strings share one instance.
	    for (int i = 0, len = currentString.length; i < len; i++) {
	        currentString[i] ^= switch (i % 5) {
	            case 0: yield 38;
	            case 1: yield 37;
	            case 2: yield 16;
	            case 3: yield 24;
	            default: yield 76;
	        };
	    }
	    return new String(currentString).intern();
	}

	static {
	    // Runs once at class initialization, before any constructor, so title is ready when the
	    // constructors hand it to the superclass. title and comboTitle are resource lookups by a
	    // computed key.
	    defaultCardName = decodeString(decodeChars(""));
	    emptyCardName = decodeString(decodeChars(""));
	    itemCardName = decodeString(decodeChars(""));
	    QResourceManager resources = QResourceManager.getInstance();
	    title = resources.getString(decodeString(decodeChars("")));
	    resources = QResourceManager.getInstance();
	    comboTitle = resources.getString(decodeString(decodeChars("")));
	}
}
