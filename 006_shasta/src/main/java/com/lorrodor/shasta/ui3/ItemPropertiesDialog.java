/*
 * Dialog that lists items for a TabList model in a combo box and shows an editor card below it.
 * createContentPane builds the combo and a three-card panel. setModel fills the combo and selects
 * its first entry. A PanelFactory built with this dialog is the combo's item listener, and
 * showEditorFor gives package code access to showEditor, which switches the card by item type and
 * passes it the model entry for the item.
 */
package com.lorrodor.shasta.ui3;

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

import com.lorrodor.shasta.dialog2.BaseDialog2;
import com.lorrodor.shasta.model.MovieSource;
import com.lorrodor.shasta.model.TabList;
import com.lorrodor.shasta.model.ViewletData;
import com.lorrodor.shasta.ui2.CardSwitchLayout;
import com.lorrodor.shasta.ui2.TitledPanel;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.FileItem;
import com.lorrodor.shasta.view.OptionItem;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.RecentFileList;

/**
 *	Dialog with a combo box of items; selecting an item shows the
 *	card panel that matches the item's type.
 */
public class ItemPropertiesDialog extends BaseDialog2
{
    /**
     * Both constructors use the title resolved at class load.
     */
    public ItemPropertiesDialog(Dialog parent, String caption, boolean modal)
    {
        super(parent, title, modal);
    }
    
    public ItemPropertiesDialog(Frame owner, boolean modal) 
    {
        super(owner, title, modal);
    }


	@Override
	protected JComponent createContentPane()
	{
            // Three rows: the type selector, the card panel spaced below it by the section spacing
            // height from layoutMetrics, and glue that takes all remaining vertical space so the
            // first two rows stay at the top.
            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 0;
            gc.weightx = 1;
            gc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(createTypeSelectorPanel(), gc);
            gc.gridy++;
            // This top inset stays on gc for the glue row as well.
            gc.insets.top = layoutMetrics.getSectionSpacing().height;
            panel.add(createCardPanel(), gc);
            gc.gridy++;
            gc.weightx = 1;
            gc.weighty = 1;
            gc.fill = GridBagConstraints.BOTH;
            panel.add(Box.createGlue(), gc);
            return panel;
	}

	private Component createTypeSelectorPanel()
	{
            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = 0;
            gc.weightx = 1;
            gc.weighty = 0;
            gc.fill = GridBagConstraints.HORIZONTAL;
            typeCombo = new JComboBox();
            typeCombo.setRenderer(new BorderedCellRenderer(null));
            typeCombo.addItemListener(new PanelFactory(this));
            panel.add(typeCombo, gc);
            return new TitledPanel(typePanelTitle, panel, false, true);
	}

	private Component createCardPanel()
	{
            cardLayout = new CardSwitchLayout();
            cardPanel = new JPanel(cardLayout);
            // Cards are registered under keys from the static block; showEditor selects among them
            // by these same keys.
            cardPanel.add(new DateInfoPanel(), defaultCard);
            cardPanel.add(new FileSelectPanel(null), imageCard);
            cardPanel.add(new TextInfoPanel(null), textCard);
            return cardPanel;
	}

        /**
         * Must be called after the content pane exists, since it refills typeCombo. Selecting
         * index 0 throws IllegalArgumentException if no model entry qualified and the combo is
         * empty.
         */
        public void setModel(TabList model)
        {
            this.model = model;
            populateTypes();
            typeCombo.setSelectedIndex(0);
        }
        
	private void populateTypes()
	{
            int debug = DebugFlags.DEBUG;
            typeCombo.removeAllItems();
            // Each model element is cast to MovieSource. An entry is listed only when
            // RecentFileList knows its name and its style has a non-empty viewlet URL; other
            // entries are skipped.
            for (Iterator iter = model.iterator(); iter.hasNext(); )
            {
                MovieSource source = (MovieSource)iter.next();
                ProfileItem item = RecentFileList.getInstance().findItem(source.getName());
                ViewletData style = source.getStyleInfo();
                if (item != null 
                		&& style != null 
                		&& !StringUtils2.isEmpty(style.getViewletUrl()))
                {
                	typeCombo.addItem(item);
                }
                if (debug != 0) break;
            }
	}

	private void showEditor(ProfileItem item)
	{
            int debug = DebugFlags.DEBUG;
            // A FileItem shows the image card and updates it at once; an OptionItem shows the text
            // card; anything else, including null, shows the default card. The card that is then
            // current receives the model entry matching the item.
            if (cardLayout != null)
            {
		if (item instanceof FileItem)
                {
                    cardLayout.show(cardPanel, imageCard);
                    if (debug == 0)
                    {
                        ((DateInfoPanel)cardLayout.getCardComponent(cardLayout.getCurrentCard()))
                                .updateInfo(model.findEntry(item));
                        return;
                    }
		}
                if (item instanceof OptionItem)
                {
                    cardLayout.show(cardPanel, textCard);
                    if (debug != 0)
                    {
                        cardLayout.show(cardPanel, defaultCard);
                    }
		}
                else
                {
                    cardLayout.show(cardPanel, defaultCard);
                }
            }
            ((DateInfoPanel)cardLayout.getCardComponent(cardLayout.getCurrentCard()))
            		.updateInfo(model.findEntry(item));
	}

        /**
         * Static entry point so other classes in the package can drive the private showEditor.
         */
        static void showEditorFor(ItemPropertiesDialog dlg, ProfileItem item)
        {
            dlg.showEditor(item);
        }

        private TabList model;

        private JComboBox typeCombo;
        private CardSwitchLayout cardLayout;
        private JPanel cardPanel;
        
        private static final String title;
        private static final String typePanelTitle;
        private static final String defaultCard;
        private static final String imageCard;
        private static final String textCard;

        /**
         * Card keys are decoded before the title strings; class initialisation ensures title is
         * set before any constructor passes it to the superclass.
         */
        static
        {
            textCard = decode(unmask(""));
            defaultCard = decode(unmask(""));
            imageCard = decode(unmask(""));
            QResourceManager mgr = QResourceManager.getInstance();
            title = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            typePanelTitle = mgr.getString(decode(unmask("")));
        }

    /**
     * Flips the single character of a one-character input with 0x70; inputs of other lengths pass
     * through unchanged.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5, so index 3 uses 9 and
     * index 5 uses 125, then returns the interned String.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 125;
                break;

            case 1:
                key = 66;
                break;

            case 2:
                key = 123;
                break;

            case 3:
                key = 9;
                break;

            default:
                key = 112;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
