/*
 * Modal dialog listing settings pages in a single-selection JList beside a CardLayout panel
 * holding one card per page. createContent names each card by the page's position in the list and
 * selects the first page. PageSelectionListener then calls showPage, which runs the page's onShow
 * before flipping the card. showModal calls onSelect on every page before the dialog opens.
 */
package com.lorrodor.shasta.listing;

import com.lorrodor.shasta.ui2.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public class PageChooserDialog extends TwoButtonDialog {

    /**
     * Height cap handed to each page's createPanel, and also the forced preferred height of the
     * list's viewport.
     */
    private static final int maxPanelHeight = 300;
    /**
     * Order here fixes both the list order and the card names, because each card is named by its
     * indexOf position.
     */
    private LinkedList pages;
    private JList pageList;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    /**
     * Preferred size of the whole content panel, which pack uses to size the dialog.
     */
    private static final Dimension preferredSize = new Dimension(600, 350);
    private static final String title = ResourceManager.getInstance().getString(
            decodeString(decodeChars("")));
    private static final String headerText = ResourceManager.getInstance().getString(
            decodeString(decodeChars("")));
    private static final String footerText = ResourceManager.getInstance().getString(
            decodeString(decodeChars("")));
    private static String[] lookupKeys = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    /**
     * pages is stored before initLayout, and pack then sizes the dialog from the laid-out
     * content's preferred sizes.
     */
    public PageChooserDialog(Frame frame, LinkedList pageList) {
        super(frame, title, true, false);
        pages = pageList;
        initLayout();
        setResizable(true);
        pack();
        centerOnScreen();
    }

    @Override
    protected JComponent createHeader() {
        return (JComponent) new HeaderPanel(headerText, footerText);
    }

    @Override
    protected JComponent createFooter() {
        return (JComponent) new JSeparator();
    }

    /**
     * Returns null when nothing is selected.
     */
    public SettingsPageItem getSelectedPage() {
        return (SettingsPageItem) pageList.getSelectedValue();
    }

    /**
     * JList selects -1 when the page is null or not found, so the selection then falls back to the
     * first page. On an empty list, index 0 is ignored.
     */
    public void selectPage(SettingsPageItem page) {
        pageList.setSelectedValue(page, true);
        if (pageList.getSelectedIndex() == -1) {
            pageList.setSelectedIndex(0);
        }
    }

    /**
     * onSelect runs for every page in list order before the base showModal opens the dialog. The
     * base result is returned unchanged.
     */
    @Override
    public boolean showModal() {
        Iterator pageIterator = pages.iterator();
        while (pageIterator.hasNext()) {
            SettingsPageItem page = (SettingsPageItem) pageIterator.next();
            page.onSelect(this);
        }
        return super.showModal();
    }

    @Override
    protected JComponent createContent() {
        pageList = new JList<>(pages.toArray());
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pageList.addListSelectionListener(new PageSelectionListener(this));

        // One renderer draws every cell, so the page panel with the greatest preferred height is
        // picked to keep rows tall enough for any page. For heights 40, 56 and 48 the 56 panel
        // wins. Because the test is strict >, a tie keeps the earlier panel.
        PageItemPanel tallestRenderer = null;

        Iterator rendererIterator = pages.iterator();
        while (rendererIterator.hasNext()) {
            SettingsPageItem page = (SettingsPageItem) rendererIterator.next();
            PageItemPanel renderer = new PageItemPanel(page);
            Dimension size = renderer.getPreferredSize();
            if (tallestRenderer == null || size.height > tallestRenderer.getPreferredSize().height) {
                tallestRenderer = renderer;
            }
        }

        pageList.setCellRenderer(tallestRenderer);
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        Iterator pageIterator = pages.iterator();
        while (pageIterator.hasNext()) {
            SettingsPageItem page = (SettingsPageItem) pageIterator.next();
            // Card names are list positions as strings, so the third page is card "2". indexOf
            // returns the first equal element, so pages must be distinct under equals for each
            // card to be reachable.
            cardPanel.add(page.createPanel(this, maxPanelHeight), String.valueOf(pages.indexOf(page)));
        }
        // a single page also gets an empty placeholder card
        if (pages.size() == 1) {
            cardPanel.add(new JPanel(), lookupKeys[2]);
        }

        // A one-cell GridBagLayout that fills both ways with 10-pixel side insets lets the current
        // card stretch with the dialog.
        JPanel contentByPage = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets.left = 10;
        c.insets.right = 10;
        c.fill = GridBagConstraints.BOTH;
        contentByPage.add(cardPanel, c);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(preferredSize);
        // Only the viewport's height is forced to maxPanelHeight; its width stays the list's
        // preferred width.
        JScrollPane scroller = new JScrollPane(pageList);
        Dimension size = scroller.getViewport().getPreferredSize();
        size.height = maxPanelHeight;
        scroller.getViewport().setPreferredSize(size);
        panel.add(scroller);
        panel.add(contentByPage);
        // setSelectedIndex fires a settled selection event, so PageSelectionListener shows the
        // first page's card and runs its onShow as soon as the content is built.
        pageList.setSelectedIndex(0);
        return panel;
    }

    /**
     * onShow runs before the card switch. A page not in the list gives the name "-1", which
     * matches no card, so CardLayout keeps the current one.
     */
    protected void showPage(SettingsPageItem page) {
        page.onShow(this);
        cardLayout.show(cardPanel, String.valueOf(pages.indexOf(page)));
    }

    /**
     * Static accessor that gives PageSelectionListener the private list.
     */
    static JList getPageList(PageChooserDialog dialog) {
        return dialog.pageList;
    }

    /**
     * Only a one-character input is XORed with a fixed character here. Other lengths pass through
     * unchanged to decodeString.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u0010';
        }
        return chars;
    }

    /**
     * XORs each character in place with a key character picked by index mod 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? '=' : i % 5 == 1 ? '\"' : i % 5 == 2 ? '\u0010' : i % 5 == 3 ? 'k' : '\u0010';
        }
        return new String(chars).intern();
    }
}
