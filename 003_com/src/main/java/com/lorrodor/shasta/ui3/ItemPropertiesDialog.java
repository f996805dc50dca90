/*
 * Builds a dialog with a combo box of named items above a card panel of three detail panels.
 * setItemList fills the combo from the list's revisions, matching each revision id against the
 * RecentItems singleton, and then selects the first entry. showItem picks a card from the item's
 * runtime type and hands the current card the matching entry from the same list, so itemList must
 * be set before any item is shown. Labels and card names are fixed once in the static initializer.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.EntryList;
import com.lorrodor.shasta.diagram.Revision;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui2.TitledPanel;
import com.lorrodor.shasta.ui2.filechooser.ContentDialog;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui6.FileResource;
import com.lorrodor.shasta.ui6.NamedItem;
import com.lorrodor.shasta.ui6.RecentItems;
import com.lorrodor.shasta.ui6.ServerItem;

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

public class ItemPropertiesDialog extends ContentDialog {
	private static final String	title;
	private static final String	panelTitle;
	private static final String	generalCard;
	private static final String	sizeCard;
	private static final String	detailCard;
	private EntryList itemList;
	private JComboBox	typeCombo;
	private CardSwitcher cardLayout;
	private JPanel	cardPanel;
	static {
		// Card names are the keys CardSwitcher uses to find a card, so createCardPanel and
		// showItem must both use these same three constants.
		sizeCard = xorDecode(toXorChars(""));
		detailCard = xorDecode(toXorChars(""));
		generalCard = xorDecode(toXorChars(""));
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(xorDecode(toXorChars("")));
		resources = QResourceManager.getInstance();
		panelTitle = resources.getString(xorDecode(toXorChars("")));
	}

	/**
	 * Both constructors pass the shared static title to the superclass.
	 */
	public ItemPropertiesDialog(Dialog owner, String caption, boolean runOnEdt) {
		super(owner, title, runOnEdt);
	}
	public ItemPropertiesDialog(Frame owner, boolean runOnEdt) {
		super(owner, title, runOnEdt);
	}
	@Override
    protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createTopPanel(), constraints);
		constraints.gridy += 1;
		constraints.insets.top = Metrics.getSpacing().height;
		panel.add(createCardPanel(), constraints);
		constraints.gridy += 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}
	private Component createTopPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// typeCombo is created here, so setItemList can work only after this method has run.
		typeCombo = new JComboBox();
		typeCombo.setRenderer(new NamedItemRenderer());
		typeCombo.addItemListener(new ItemSelectListener(this));
		panel.add(typeCombo, constraints);
		return new TitledPanel(panelTitle, panel, false, true);
	}
	private Component createCardPanel() {
		cardLayout = new CardSwitcher();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(new EntryDetailsPanel(), generalCard);
		cardPanel.add(new FilePathPanel(), sizeCard);
		cardPanel.add(new ServerDetailsPanel(), detailCard);
		return cardPanel;
	}
	/**
	 * Selecting index 0 needs at least one item: JComboBox rejects index 0 when populateTypes
	 * added nothing.
	 */
	public void setItemList(EntryList items) {
		itemList = items;
		populateTypes();
		typeCombo.setSelectedIndex(0);
	}
	private void populateTypes() {
		// The combo is cleared first so repeated calls never list an item twice. Revisions whose
		// id has no RecentItems entry are skipped; when branchFlag is set the loop stops after the
		// first revision, added or not.
		boolean flag = RuntimeFlags2.branchFlag;
		typeCombo.removeAllItems();
		Iterator iterator = itemList.entryIterator();
		while (iterator.hasNext()) {
			Revision revision = (Revision) iterator.next();
			NamedItem item = RecentItems.getInstance().findEntry(revision.getId());
			if (item != null) {
				typeCombo.addItem(item);
			}
			if (flag) {
				break;
			}
		}
	}
	/**
	 * The card follows the item's runtime type: FileResource shows the card holding FilePathPanel,
	 * ServerItem the one holding ServerDetailsPanel, and anything else the general card. The
	 * current card is then cast to EntryDetailsPanel and given the entry itemList.findEntry
	 * returns for the item.
	 */
	private void showItem(NamedItem nameEntry) {
		boolean flag = RuntimeFlags2.branchFlag;
		if (cardLayout != null) {
			if (nameEntry instanceof FileResource) {
				cardLayout.show(cardPanel, sizeCard);
				if (!flag) {
					((EntryDetailsPanel) cardLayout.getCard(cardLayout.getCurrentName())).setEntry(itemList.findEntry(nameEntry));
					return;
				}
			}
			if (nameEntry instanceof ServerItem) {
				cardLayout.show(cardPanel, detailCard);
				if (flag) {
					cardLayout.show(cardPanel, generalCard);
				}
			} else {
				cardLayout.show(cardPanel, generalCard);
			}
		}
		((EntryDetailsPanel) cardLayout.getCard(cardLayout.getCurrentName())).setEntry(itemList.findEntry(nameEntry));
	}
	/**
	 * Static bridge through which other classes in the package can switch the shown item via the
	 * private showItem.
	 */
	static void selectItem(ItemPropertiesDialog dialog, NamedItem item) {
		dialog.showItem(item);
	}
	/**
	 * Each of these style accessors returns the same Metrics object.
	 */
	static LayoutMetrics getDefaultStyle() {
		return Metrics;
	}
	static LayoutMetrics getHeaderStyle() {
		return Metrics;
	}
	static LayoutMetrics getButtonStyle() {
		return Metrics;
	}
	static LayoutMetrics getLabelStyle() {
		return Metrics;
	}
	static LayoutMetrics getTextStyle() {
		return Metrics;
	}
	static LayoutMetrics getTitleStyle() {
		return Metrics;
	}
	static LayoutMetrics getIconStyle() {
		return Metrics;
	}

    /**
     * A one-character array is XORed with 0x23 here and then with 127 by xorDecode, so it takes
     * two key values; longer arrays pass through unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // Restores a string by XOR-ing each character with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; ++index) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 127;
                    break;
                }
                case 1: {
                    key = 113;
                    break;
                }
                case 2: {
                    key = 9;
                    break;
                }
                case 3: {
                    key = 76;
                    break;
                }
                default: {
                    key = 35;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
