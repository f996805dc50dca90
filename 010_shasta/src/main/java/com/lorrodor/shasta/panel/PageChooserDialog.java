/*
 * Modal dialog that lists Configurable pages on one side and shows the selected page's options
 * panel through a CardLayout. A panel is created for each page, and its card is named by the
 * page's title. showPage loads a page's settings before showing its card. accept asks every page
 * to save before the dialog closes.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.LabeledPanel2;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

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

public class PageChooserDialog extends TwoButtonDialog2 {

	/**
	 * Used both as the height passed to each page's createPanel and as the preferred height of the
	 * list's viewport.
	 */
	private static final int PREVIEW_HEIGHT = 300;
    private static final Dimension contentSize = new Dimension(600, 350);

    private static final String title;
    private static final String headerTitle;
    private static final String headerText;

    private List<Configurable> pages;

    private JList pageList;
    private JPanel cardPanel;
    private CardLayout cardLayout;

    /**
     * Names used as layout constraints. Entry 1 names the blank card, and entries 0 and 2 place
     * the card panel and the list in the BorderLayout.
     */
    private static final String[] cardNames = new String[] {
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    public PageChooserDialog(Frame owner, List<Configurable> pages) {
        super(owner, title, true, false);
        this.pages = pages;
        layoutComponents();

        setResizable(true);
        pack();

        centerDialog();
    }

    @Override
    protected JComponent createTopComponent() {
    	return new LabeledPanel2(headerTitle, headerText);
    }

    @Override
    protected JComponent createBottomComponent() {
        return new JSeparator();
    }

    public Configurable getSelectedPage() {
        return (Configurable)pageList.getSelectedValue();
    }

    public void selectPage(Configurable page) {
        pageList.setSelectedValue(page, true);
        // If the page is not in the list, setSelectedValue clears the selection, so the first page
        // is selected instead.
        if (pageList.getSelectedIndex() == -1)
            pageList.setSelectedIndex(0);
    }

    @Override
	public void accept() {
    	// When the selected page's isAutoSize returns false, the method returns and nothing is
    	// saved. Otherwise every page saves its settings, not only the selected one, and then the
    	// base accept runs.
    	if (!getSelectedPage().isAutoSize())
    		return;

    	for (Configurable page : pages) {
        	page.saveSettings();
        }

    	super.accept();
	}

    @Override
    protected JComponent createMainComponent() {
        pageList = new JList(pages.toArray());
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pageList.addListSelectionListener(new PageListSelectionListener(this));

        // A renderer is created per page, and the one with the largest preferred height is kept.
        // On ties the earlier page wins. That single renderer is then used for every list cell.
        PageCellRenderer maxRenderer = null;

        for (Configurable page : pages) {

            PageCellRenderer renderer = new PageCellRenderer(page);
            Dimension d = renderer.getPreferredSize();

            if (maxRenderer == null || d.height > maxRenderer.getPreferredSize().height)
                maxRenderer = renderer;
        }

        pageList.setCellRenderer(maxRenderer);

        // Now, prepare card panel with options panels for all possible pages.

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        // Cards are keyed by page title, and showPage switches by the same title, so titles must
        // be distinct for each page to get its own card.
        for (Configurable page : pages) {

            cardPanel.add(page.createPanel(this, PREVIEW_HEIGHT), page.getTitle());
        }

        // With exactly one page, an empty extra card is added under cardNames[1].
        if (pages.size() == 1) {
            cardPanel.add(new JPanel(), cardNames[1]);
        }

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.insets.left = 10;
        gc.insets.right = 10;
        gc.fill = GridBagConstraints.BOTH;
        panel.add(cardPanel, gc);

        JPanel outerPanel = new JPanel(new BorderLayout());

        outerPanel.setPreferredSize(contentSize);

        JScrollPane listPane = new JScrollPane(pageList);

        // Only the height of the viewport's preferred size is overridden, so the list's own
        // preferred width is kept.
        Dimension vpd = listPane.getViewport().getPreferredSize();
        vpd.height = PREVIEW_HEIGHT;
        listPane.getViewport().setPreferredSize(vpd);

        outerPanel.add(listPane, cardNames[2]);
        outerPanel.add(panel, cardNames[0]);

        // Selecting the first entry at the end ensures a page is selected when the dialog opens.
        pageList.setSelectedIndex(0);

        return outerPanel;
    }

    protected void showPage(Configurable page) {
    	// Settings are loaded before the card is shown, so the panel is refreshed first.
    	page.loadSettings();
        cardLayout.show(cardPanel, page.getTitle());
    }

    static JList getPageList(PageChooserDialog dialog) {
        return dialog.pageList;
    }

	private static char[] prepareChars(final String str) {

		final char[] chars = str.toCharArray();

		if (chars.length == 1) {

			final char c0 = chars[0];
			// A one-character input is XORed with the key char that decode uses for positions with
			// index mod 5 equal to 4.
			chars[0] = (char) (c0 ^ '+');
		}

		return chars;
	}

	// XOR-decodes a masked string.
	private static String decode(final char [] chars) {

		final int clen = chars.length;

		// Each char is XORed in place with one of five key chars, picked by its position modulo 5,
		// and the result is interned.
		for (int i = 0; i < clen; i++) {

			final char c = chars[i];
			final char ck;

			switch (i % 5) {

				case 0: ck = 'O'; break;
				case 1: ck = 'v'; break;
				case 2: ck = 'S'; break;
				case 3: ck = '9'; break;
				default: ck = '+'; break;

			} // End switch

			chars[i] = (char) (c ^ ck);

		} // End for

		return new String(chars).intern();
	}

	static {

		String text;

        text = decode(prepareChars(""));

        title = QResourceManager.getInstance().getString(text);

        text = decode(prepareChars(""));

        headerTitle = QResourceManager.getInstance().getString(text);

        text = decode(prepareChars(""));

        headerText = QResourceManager.getInstance().getString(text);
    }
}
