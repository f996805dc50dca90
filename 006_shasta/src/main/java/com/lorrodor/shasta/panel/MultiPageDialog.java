/*
 * Hosts several PanelTab pages in one dialog: a single-selection list of pages sits beside a
 * CardLayout stack of their panels, and each card is keyed by its page's title. Selecting a list
 * entry goes through PageSelectionListener to showPage, which refreshes that page and then shows
 * its card. The constructor stores the pages before initLayout runs, then makes the dialog
 * resizable, packs it and centers it. Approval applies the pages only when the selected page
 * reports changes.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.LabeledPanel2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class MultiPageDialog extends TwoButtonDialog
{
    /**
     * Height given to each page's createPanel and forced onto the list viewport.
     */
    private static final int panelHeight = 300;
    /**
     * Preferred size of the panel that holds both the list and the cards.
     */
    private static final Dimension size = new Dimension(600, 350);
    private static final String title;
    private static final String caption;
    private static final String description;

    private List<PanelTab> pages;
    private JList list;
    private JPanel cards;
    private CardLayout layout;

    /**
     * Index 1 names the filler card, and 2 and 0 are the BorderLayout positions of the list and of
     * the card area.
     */
    private static final String[] strings;

    static
    {
        String[] strs = new String[3];
        strs[0] = MultiPageDialog.decode(MultiPageDialog.toChars(""));
        strs[1] = MultiPageDialog.decode(MultiPageDialog.toChars(""));
        strs[2] = MultiPageDialog.decode(MultiPageDialog.toChars(""));
        strings = strs;
        title = QResourceManager.getInstance().getString(MultiPageDialog.decode(MultiPageDialog.toChars("")));
        caption = QResourceManager.getInstance().getString(MultiPageDialog.decode(MultiPageDialog.toChars("")));
        description = QResourceManager.getInstance().getString(MultiPageDialog.decode(MultiPageDialog.toChars("")));
    }


    public MultiPageDialog(Frame owner, List<PanelTab> pages)
    {
        super(owner, title, true, false);

        // The pages are assigned before initLayout runs.
        this.pages = pages;

        initLayout();

        setResizable(true);
        pack();
        centerOnScreen();
    } // end of MultiPageDialog(...)

    @Override
    protected JComponent createHeader()
    {
        return new LabeledPanel2(caption, description);
    } // end of createHeader()

    @Override
    protected JComponent createFooter()
    {
        return new JSeparator();
    } // end of createSeparator()

    public PanelTab getSelected()
    {
        // Casts the list's selected value, which is null when nothing is selected.
        return (PanelTab)list.getSelectedValue();
    } // end of getSelected()

    public void select(PanelTab selected)
    {
        // When the tab is not in the list, JList sets the selected index to -1, and the first page
        // is selected instead.
        list.setSelectedValue(selected, true);
        if (list.getSelectedIndex() == -1)
            list.setSelectedIndex(0);
    } // end of select(...)

    @Override
    public void approve()
    {
        int state = BasePage.mode;
        // When the selected page is unmodified, no page is applied and super.approve is not
        // called.
        if (!getSelected().isModified())
            return;
        // With BasePage.mode at 0, every page is applied, modified or not, before super.approve.
        for (PanelTab tab : pages)
        {
            tab.apply();
            if (state != 0)
                return;
        }

        super.approve();
    }

    @Override
    protected JComponent createContent()
    {
        int state = BasePage.mode;
        // The list entries are the page objects themselves, so the selected values can be cast
        // back to PanelTab.
        list = new JList(pages.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new PageSelectionListener(this));

        PageRenderer renderer = null;
        JPanel main;

        // a non-zero state skips the remaining setup steps
        setup:
        {
            for (PanelTab tab : pages)
            {
                PageRenderer rend = new PageRenderer(tab);
                Dimension preferredSize = rend.getPreferredSize();
                if (state != 0)
                {
                    main = renderer;
                    break setup;
                }
                // Keeps the renderer with the tallest preferred height, so with heights 20, 32 and
                // 24 the 32 one renders every cell.
                if (renderer == null || preferredSize.height > renderer.getPreferredSize().height)
                {
                    renderer = rend;
                }
            }

            list.setCellRenderer(renderer);
            layout = new CardLayout();
            cards = new JPanel(layout);

            addCards:
            {
                for (PanelTab tab : pages)
                {
                    // Each card is keyed by its tab's title, the same key showPage uses, so titles
                    // must be distinct for every page to be reachable.
                    cards.add(tab.createPanel(this, panelHeight), tab.getTitle());
                    if (state != 0)
                        break addCards;
                }

                // A single page gets an extra empty card beside its own.
                if (pages.size() == 1)
                    cards.add(new JPanel(), strings[1]);
            }

            main = new JPanel(new GridBagLayout());
        }

        GridBagConstraints constraints = new GridBagConstraints();

        // The card area fills its whole grid cell in both directions, with 10-pixel gaps on the
        // left and right.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        constraints.insets.left = 10;
        constraints.insets.right = 10;

        constraints.fill = GridBagConstraints.BOTH;

        main.add(cards, constraints);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(size);

        JScrollPane scroll = new JScrollPane(list);
        // Only the viewport's preferred height is forced to panelHeight, and its preferred width
        // is kept.
        Dimension d = scroll.getViewport().getPreferredSize();
        d.height = panelHeight;
        scroll.getViewport().setPreferredSize(d);

        panel.add(scroll, strings[2]);
        panel.add(main, strings[0]);

        // Selecting index 0 fires the selection listener, which refreshes and shows the first
        // page.
        list.setSelectedIndex(0);

        return panel;
    } // end of createContent()

    protected void showPage(PanelTab tab)
    {
        // The page is refreshed before its card is shown, so it displays current values.
        tab.refresh();
        layout.show(cards, tab.getTitle());
    } // end of showPage(...)

    /**
     * Gives PageSelectionListener, in the same package, access to the private list.
     */
    static JList getList(MultiPageDialog dialog)
    {
        return dialog.list;
    }

    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x16);
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(char[] chars)
    {
        final int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 0x2A;
                    break;
                case 1:
                    chars[i] ^= 0x5C;
                    break;
                case 2:
                    chars[i] ^= 0x36;
                    break;
                case 3:
                    chars[i] ^= 0x64;
                    break;
                case 4:
                    chars[i] ^= 0x16;
                    break;
            }
        }
        return new String(chars).intern();
    }
} // end of class MultiPageDialog
