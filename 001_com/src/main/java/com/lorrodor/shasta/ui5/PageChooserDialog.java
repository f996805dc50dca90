/*
 * Lets the user pick one of several ConfigurablePanel pages from a list on the left and shows that
 * page's panel on the right, through a CardLayout keyed by each item's name. showCard loads an
 * item's preferences and brings its card forward, and a ModeSelectionListener is attached to the
 * list. Approving requires the selected page's size to be locked, then saves the preferences of
 * every page. The dialog's size and the panel width depend on whether the Aqua look and feel is
 * active when the class loads.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public final class PageChooserDialog extends DoubleButtonDialog {

    /**
     * Set once in the static block: 400 and 760x450 under Aqua, 300 and 660x400 otherwise.
     */
    private static int dialogWidth;

    private static Dimension dialogSize;

    private static final String title = QResourceManager.getInstance().getString(
            decodeString(xorChars("")));

    private static final String helpTitle = QResourceManager.getInstance().getString(
            decodeString(xorChars("")));

    private static final String helpText = QResourceManager.getInstance().getString(
            decodeString(xorChars("")));

    static {
        if (QSystemUtilities.isAquaLookAndFeel()) {
            dialogWidth = 400;
            dialogSize = new Dimension(760, 450);
        }
        else {
            dialogWidth = 300;
            dialogSize = new Dimension(660, 400);
        }
    }

    private List<ConfigurablePanel> items;

    private JList list;

    private JPanel cardPanel;

    private CardLayout cardLayout;

    public PageChooserDialog(Frame parent, List<ConfigurablePanel> items) {
        super(parent, title, true, false);
        this.items = items;
        // pack runs after the layout is built, so the dialog takes its size from the added
        // components, and centering comes last, once that size is known.
        initLayout();
        this.setResizable(true);
        this.pack();
        this.centerOnScreen();
    }

    @Override
    protected JComponent createHeader() {
        JComponent infoComponent = new HeaderPanel(helpTitle, helpText);
        return (infoComponent);
    }

    @Override
    protected JComponent createFooter() {
        return (new JSeparator());
    }

    public ConfigurablePanel getSelectedItem() {
        // The cast holds because the list is built from items; the result is null when nothing is
        // selected.
        return (ConfigurablePanel) list.getSelectedValue();
    }

    public void selectItem(ConfigurablePanel item) {
        // An item missing from the list leaves nothing selected, so the first row is chosen
        // instead, and a nonempty list always ends with a selection.
        list.setSelectedValue(item, true);
        if (list.getSelectedIndex() == -1) {
            list.setSelectedIndex(0);
        }
    }

    @Override
    public void approve() {
        // Only the selected page's lock is checked, and an unlocked page makes the click do
        // nothing.
        if (!this.getSelectedItem().isSizeLocked()) {
            return;
        }
        // Every page is saved, including pages the user never opened.
        for (ConfigurablePanel panel : items) {
            panel.savePreferences();
        }
        super.approve();
    }

    @Override
    protected JComponent createContent() {
        //
        // create mode list
        //
        list = new JList(items.toArray());

        list.setName(labels[3]);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ModeSelectionListener(this));

        // Every row uses the renderer of the item with the tallest preferred height, so all rows
        // get that height; on a tie the earlier item wins because the comparison is strict.
        ItemCellRenderer maxCellRenderer = null;
        Iterator<ConfigurablePanel> i = items.iterator();
        while (i.hasNext()) {
            ConfigurablePanel item = i.next();
            ItemCellRenderer cellRenderer = new ItemCellRenderer(item);
            Dimension cellSize = cellRenderer.getPreferredSize();
            if (maxCellRenderer == null || cellSize.height > maxCellRenderer.getPreferredSize().height) {
                maxCellRenderer = cellRenderer;
            }
        }
        list.setCellRenderer(maxCellRenderer);

        //
        // create card panel
        //
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        i = items.iterator();
        while (i.hasNext()) {
            ConfigurablePanel item = i.next();
            JComponent panel = item.createPanel(this, dialogWidth);
            // Each card is registered under item.getName(), the key showCard later passes to the
            // layout.
            this.cardPanel.add(panel, item.getName());
        }
        // With a single item, an empty extra card is added under labels[1].
        if (items.size() == 1) {
            this.cardPanel.add(new JPanel(), labels[1]);
        }

        //
        // card panel fills the available space
        //
        JPanel rightPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.left = 10;
        constraints.insets.right = 10;
        constraints.fill = GridBagConstraints.BOTH;
        rightPanel.add(cardPanel, constraints);

        JPanel content = new JPanel(new BorderLayout());
        content.setPreferredSize(dialogSize);
        JScrollPane scrollPane = new JScrollPane(list);

        Dimension scrollpaneClientSize = scrollPane.getViewport().getPreferredSize();
        // The viewport keeps the list's preferred width, but its height is fixed at 300.
        scrollpaneClientSize.height = 300;
        scrollPane.getViewport().setPreferredSize(scrollpaneClientSize);

        // labels[0] and labels[2] are the BorderLayout positions for the list and the right panel.
        content.add(scrollPane, labels[0]);
        content.add(rightPanel, labels[2]);
        list.setSelectedIndex(0);
        return (content);
    }

    protected void showCard(ConfigurablePanel item) {
        // Preferences are reloaded every time a card is shown, before the layout brings it
        // forward.
        item.loadPreferences();
        cardLayout.show(this.cardPanel, item.getName());
    }

    /**
     * The static accessor lets other code in this package reach the private list.
     */
    static JList getList(PageChooserDialog v) {
        return v.list;
    }

    private static final String[] labels = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private static char[] xorChars(String temp) {
        // A one-character input has its character XORed with a fixed value, while longer input
        // passes through unchanged before decodeString runs.
        char chars[] = temp.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x25;
        return chars;
    }

    // Applies the repeating five-value XOR mask to the characters.
    private static String decodeString(char chars[]) {
        char[] temp = chars;
        for (int i = 0, length = temp.length; i < length; i++) {
            int a;
            switch (i % 5) {
            case 0:
                a = (1957 - 1867);
                break;
            case 1:
                a = 98;
                break;
            case 2:
                a = (1908 - 1841);
                break;
            case 3:
                a = (1904 - 1817);
                break;
            default:
                a = 37;
                break;
            }
            temp[i] = (char) (temp[i] ^ a);
        }
        return (new String(temp).intern());
    }
}
