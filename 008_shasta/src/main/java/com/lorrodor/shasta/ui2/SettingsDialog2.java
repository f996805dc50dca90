/*
 * Single-button dialog that lists recent entries in a combo box and shows details for the chosen
 * one on a card panel. setModel takes a RecentList, refills the combo through refreshItems, then
 * selects the first item. Selection changes reach a CellFactory item listener that is given the
 * dialog, and accessShowItem lets package classes run showItem, which picks one of three cards by
 * item type. createContentPanel must run before setModel, because refreshItems and showItem use
 * typeCombo and the card layout it builds.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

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

//===========================================================================
// settings dialog: some application settings

public class SettingsDialog2 extends com.lorrodor.shasta.dialogs2.SingleButtonDialog
{
	// resources

	private final static String title = QResourceManager.getInstance().getString(
			decode(toChars("")));
	private final static String comboLabel = QResourceManager.getInstance().getString(
			decode(toChars("")));
	/**
	 * Each of the three card names serves both as a constraint in createCardPanel and as a target
	 * in showItem, so the two uses must match.
	 */
	private final static String defaultCard = decode(toChars(""));
	private final static String recordCard = decode(toChars(""));
	private final static String fileCard = decode(toChars(""));

	// UI and app objects

	private com.lorrodor.shasta.view.RecentList model;
    private JComboBox typeCombo;
	private com.lorrodor.shasta.ui.CardSwitchLayout cardLayout;
	private JPanel cardPanel;

	//---------------
	//  c'tor
	//---------------

	public SettingsDialog2(Dialog owner, String title, boolean modal)
	{
		// Both constructors pass the class's resource title, not the title argument.
		super(owner, SettingsDialog2.title, modal);
	}

	public SettingsDialog2(Frame owner, boolean modal)
	{
		super(owner, SettingsDialog2.title, modal);
	}

    //-----------------------------------------------------------------------
    // BasicDialog: content panel creation

    @Override
    protected JComponent createContentPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        p.add(createComboPanel(), gc);
        gc.gridy++;
        // The panel gap from layoutMetrics separates the card panel from the combo above it.
        gc.insets.top = layoutMetrics.getPanelGap().height;
        p.add(createCardPanel(), gc);
        gc.gridy++;
        // This glue row has weighty 1 and BOTH fill, so it takes all spare height and keeps the
        // combo and cards at the top.
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        p.add(Box.createGlue(), gc);
        return p;
    }

    private Component createComboPanel()
    {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The combo holds Item objects added by refreshItems. The listener is attached once here,
        // so selection changes made by refreshItems and setModel reach it as well.
        typeCombo = new JComboBox();
        typeCombo.setRenderer(new BorderedCellRenderer(null));
        typeCombo.addItemListener(new CellFactory(this));
        p.add(typeCombo, gc);
        // The combo is wrapped in a TitledPanel headed by comboLabel.
        return new com.lorrodor.shasta.ui.TitledPanel(comboLabel, p, false, true);
    }

    private Component createCardPanel()
    {
        cardLayout = new com.lorrodor.shasta.ui.CardSwitchLayout();
        cardPanel = new JPanel(cardLayout);
        // DateInfoPanel goes under defaultCard, FilePathPanel under recordCard and FilePathPanel2
        // under fileCard.
        cardPanel.add(new DateInfoPanel(), defaultCard);
        cardPanel.add(new FilePathPanel(null), recordCard);
        cardPanel.add(new FilePathPanel2(null), fileCard);
        return cardPanel;
    }

	//---------------------
	//  public methods
	//---------------------

	public void setModel(com.lorrodor.shasta.view.RecentList recentList)
	{
        this.model = recentList;
        refreshItems();
        // Selects the first entry after the refill. If no entry qualified, the combo is empty and
        // setSelectedIndex(0) throws IllegalArgumentException.
        typeCombo.setSelectedIndex(0);
	}

    private void refreshItems()
    {
        // The combo is rebuilt from scratch each time. An entry is skipped when ItemRegistry has
        // no item for its name, when its server is null, or when StringUtils2.isEmptyOrNull
        // reports its viewlet URL as empty. For example, of three entries where one lacks a
        // server, two items are added, in iterator order.
        typeCombo.removeAllItems();
        for (Iterator<?> i = model.iterator2(); i.hasNext();)
        {
            com.lorrodor.shasta.view.RecentEntry e = (com.lorrodor.shasta.view.RecentEntry)i.next();
            com.lorrodor.shasta.item.Item item = com.lorrodor.shasta.item.ItemRegistry.getInstance().getItem(e.getName());
            com.lorrodor.shasta.view.ViewletData server = e.getServer();
            if (item != null && server != null)
            {
                String serviceId = server.getViewletUrl();
                if (! com.lorrodor.shasta.util.StringUtils2.isEmptyOrNull(serviceId))
                    typeCombo.addItem(item);
            }
        }
    }

    //---------------------
    //  show methods
    //---------------------

	private void showItem(com.lorrodor.shasta.item.Item item)
    {
        // FileItem is tested first: it shows recordCard and returns early. Other AbstractItem
        // instances show fileCard, and anything else, null included, shows defaultCard. On every
        // path the current card receives the entry that model.findEntry returns for the item.
        if (cardLayout != null)
        {
            if (item instanceof com.lorrodor.shasta.dialog2.FileItem)
            {
                cardLayout.show(cardPanel, recordCard);
                ((DateInfoPanel)cardLayout.getCard(cardLayout.getCurrentCard())).showDetails(model.findEntry(item));
                return;
            }
            if (item instanceof com.lorrodor.shasta.dialog2.AbstractItem)
            {
                cardLayout.show(cardPanel, fileCard);
            }
            else
            {
                cardLayout.show(cardPanel, defaultCard);
            }
        }
        ((DateInfoPanel)cardLayout.getCard(cardLayout.getCurrentCard())).showDetails(model.findEntry(item));
    }

    /**
     * Static package-level bridge to the private showItem, with the dialog passed in explicitly.
     */
    static void accessShowItem(SettingsDialog2 dialog, com.lorrodor.shasta.item.Item item)
    {
        dialog.showItem(item);
    }

    //-------------------------------------
    // metrics support
    //-------------------------------------

    static com.lorrodor.shasta.ui.style.LayoutMetrics getPanelStyle1()
    {
        // All seven getPanelStyle methods return the same layoutMetrics object.
        return layoutMetrics;
    }

    static com.lorrodor.shasta.ui.style.LayoutMetrics getPanelStyle2()
    {
        return layoutMetrics;
    }

    static com.lorrodor.shasta.ui.style.LayoutMetrics getPanelStyle3()
    {
        return layoutMetrics;
    }

    static com.lorrodor.shasta.ui.style.LayoutMetrics getPanelStyle4()
    {
        return layoutMetrics;
    }

    static com.lorrodor.shasta.ui.style.LayoutMetrics getPanelStyle5()
    {
        return layoutMetrics;
    }

    static com.lorrodor.shasta.ui.style.LayoutMetrics getPanelStyle6()
    {
        return layoutMetrics;
    }

    static com.lorrodor.shasta.ui.style.LayoutMetrics getPanelStyle7()
    {
        return layoutMetrics;
    }

    //-------------------------------------
    // string decoding
    //-------------------------------------

    private static char[] toChars(String s)
    {
        // Returns the characters of s. A one-character string has that character XORed with 0x5f
        // first; longer or empty strings pass through unchanged, and decode then changes the array
        // in place.
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 0x5f;
        return cs;
    }

    private static String decode(char[] cs)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned. For example, position 7 gives 7 % 5 = 2, so it uses 90.
        for (int i = 0; i < cs.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0: mask = 14; break;
                case 1: mask = 13; break;
                case 2: mask = 90; break;
                case 3: mask = 41; break;
                default: mask = 95; break;
            }
            cs[i] = (char)(cs[i] ^ mask);
        }
        return new String(cs).intern();
    }
}
