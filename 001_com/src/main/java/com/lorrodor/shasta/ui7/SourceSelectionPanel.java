/*
 * Lets the user pick one of six export source kinds from a combo box and shows a matching settings
 * card below it. loadItems builds one node of each kind for a document, and buildCardPanel
 * registers one card per kind under a name. A node is linked to its card when the node's getTypeId
 * equals the card's name, and every card is cast to EntryListener. refreshSelection limits the
 * combo to the choices valid for the dialog's current item and preselects the one stored in the
 * document history. applySelected binds the chosen node to a document, isSelectionValid asks the
 * matching card to approve it, and getSelectedCopy returns a clone of it.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletSetting;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ThemedComboBox;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.DataNode;
import com.lorrodor.shasta.export.ResourceManifestNode;
import com.lorrodor.shasta.export.ProjectManifestNode;
import com.lorrodor.shasta.export.ProjectTemplateNode;
import com.lorrodor.shasta.export.SummaryNode;
import com.lorrodor.shasta.export.TextBlock;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SourceSelectionPanel extends SectionPanel {

    /**
     * The label, title and description texts are set once in the static block, which runs before
     * any constructor, so super can use them.
     */
    private static String labelText;
    private static final String title;
    private static final String description;

    private PagesDialog owner;
    private JComboBox selector;

    private JPanel cardPanel;
    private QCardLayout cardLayout;

    private BaseNode localItem;
    private BaseNode remoteItem;
    private TextBlock archiveItem;
    private ProjectManifestNode cacheItem;
    private ResourceManifestNode trashItem;
    private ProjectTemplateNode recentItem;

    /**
     * Builds the selector and the cards, then loads nodes for the current document so the combo
     * has a model before refreshSelection is called.
     */
    public SourceSelectionPanel(PagesDialog owner, int layout) {
        super(title, description, false);
        this.owner = owner;
        getBody().add(buildSelectorPanel());
        reload((Document2) DocumentManager.getInstance().getDocument());
    }

    private Component buildSelectorPanel() {
        // Aqua gets the themed combo and every other look and feel gets the plain Swing one; in
        // both cases the renderer and the card-switching item listener are attached before any
        // model is set.
        if (QSystemUtilities.isAquaLookAndFeel()) {
            selector = new ThemedComboBox();
        } else {
            selector = new JComboBox();
        }
        selector.setRenderer(new ItemCellRenderer());
        selector.addItemListener(new CardItemListener(this));

        JPanel selectorPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        // 18 is GridBagConstraints.NORTHWEST and fill 2 is HORIZONTAL, so the label and the combo
        // stretch across the width and stay at the top.
        constraints.anchor = 18;
        constraints.fill = 2;
        selectorPanel.add(new JLabel(labelText), constraints);
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getCheckBoxSpacing().height;
        selectorPanel.add(selector, constraints);

        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.top = ThemeMetrics.getInstance().getIconSize().height;
        // fill 1 is BOTH and weighty is 1.0, so the card area takes all remaining vertical space;
        // the larger top inset separates it from the combo.
        constraints.fill = 1;
        selectorPanel.add(buildCardPanel(), constraints);

        return selectorPanel;
    }

    protected JComponent buildCardPanel() {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        // Each card name must equal the getTypeId of the node that card shows, because every
        // lookup goes through getComponentByName with the node's type id.
        cardPanel.add(new PlaceholderPanel(), strings[4]);
        cardPanel.add(new ConstructorToken(null), strings[2]);
        cardPanel.add(new HtmlTextPanel(), strings[0]);
        cardPanel.add(new OptionsPanel(), strings[3]);
        cardPanel.add(new CheckPanel(), strings[1]);
        cardPanel.add(new DefaultListenerPanel(), strings[5]);

        return cardPanel;
    }

    /**
     * Replaces all six nodes with new ones for the given document, dropping the nodes from any
     * earlier load; the row count is set to the entry count (6), so the popup never scrolls.
     */
    protected void loadItems(Document2 document) {
        Vector entries = new Vector();

        localItem = new SummaryNode(document);
        remoteItem = new DataNode(document);
        archiveItem = new TextBlock(document);
        cacheItem = new ProjectManifestNode(document);
        trashItem = new ResourceManifestNode(document);
        recentItem = new ProjectTemplateNode(document);

        entries.add(localItem);
        entries.add(remoteItem);
        entries.add(archiveItem);
        entries.add(cacheItem);
        entries.add(trashItem);
        entries.add(recentItem);

        selector.setModel(new DefaultComboBoxModel(entries));
        selector.setMaximumRowCount(entries.size());
    }

    public void reload(Document2 document) {
        loadItems(document);
    }

    /**
     * Looks up the stored setting for the dialog's current item. If there is none, it refreshes
     * the history once and tries again, and if that also fails it uses a new SummaryNode for the
     * document.
     */
    public void refreshSelection(Document2 document) {
        AbstractItem item = owner.getCurrentItem();
        ViewletSetting setting = document.getHistory().findSetting(item);

        BaseNode entry;

        if (setting != null) {
            entry = setting.getResource();
        } else {
            document.getHistory().refresh();
            setting = document.getHistory().findSetting(item);
            if (setting == null) {
                entry = new SummaryNode(document);
            } else {
                entry = setting.getResource();
            }
        }

        // After removeAllItems the selection is empty; DefaultComboBoxModel then selects the first
        // item added, and that item stays selected if no type matches below.
        selector.removeAllItems();

        // A ListItem is offered only the remote node, and its card is still chosen by the stored
        // entry's type; any other item is offered the other five nodes and never the remote one.
        if (item instanceof ListItem) {
            selector.addItem(remoteItem);
            selector.setSelectedIndex(0);

            ((EntryListener) cardLayout.getComponentByName(entry.getTypeId())).onEntryAdded(entry);
            return;
        } else {
            selector.addItem(localItem);
            selector.addItem(archiveItem);
            selector.addItem(cacheItem);
            selector.addItem(trashItem);
            selector.addItem(recentItem);
        }

        // Selects the first item whose type id matches the stored entry; for example, a stored
        // entry with the cache node's type selects index 2. The card is then chosen by the stored
        // entry's type and receives the stored entry itself.
        for (int i = 0; i < selector.getItemCount(); i++) {
            BaseNode isrc = (BaseNode) selector.getItemAt(i);

            if (isrc.getTypeId().equals(entry.getTypeId())) {
                selector.setSelectedIndex(i);
                if (isrc.getTypeId().equals(entry.getTypeId())) {
                    break;
                }
                entry = isrc;
                break;
            }
        }
        
        ((EntryListener) cardLayout.getComponentByName(entry.getTypeId())).onEntryAdded(entry);
    }

    /**
     * The node held in the combo, not a copy, is bound to the document; then its card is told
     * through onEntryRemoved.
     */
    public void applySelected(Document2 document) {
        BaseNode node = (BaseNode) selector.getSelectedItem();
        node.bind(document);

        ((EntryListener) cardLayout.getComponentByName(node.getTypeId())).onEntryRemoved(node);
    }

    /**
     * The selection is valid only when the card for the selected node's type accepts it through
     * canRemoveEntry; an item must be selected.
     */
    public boolean isSelectionValid(Document2 document) {
        BaseNode node = (BaseNode) selector.getSelectedItem();

        return ((EntryListener) cardLayout.getComponentByName(node.getTypeId())).canRemoveEntry(node);
    }

    /**
     * Returns a clone, so the caller can change it without altering the node held in the combo.
     */
    public BaseNode getSelectedCopy() {
        BaseNode node = (BaseNode) selector.getSelectedItem();

        return (BaseNode) node.clone();
    }

    static JPanel getCardPanel(SourceSelectionPanel selector) {
        return selector.cardPanel;
    }

    static QCardLayout getCardLayout(SourceSelectionPanel selector) {
        return selector.cardLayout;
    }
    
    
    
/**
 * Built at class load; indexes 0 to 5 are the card names used in buildCardPanel.
 */
private static final String[] strings = new String[] {    decodeString(toXorChars("")) //  0
                                                        , decodeString(toXorChars("")) //  1
                                                        , decodeString(toXorChars("")) //  2
                                                        , decodeString(toXorChars("")) //  3
                                                        , decodeString(toXorChars("")) //  4
                                                        , decodeString(toXorChars("")) //  5
                                                        , decodeString(toXorChars("")) //  6
                                                     };
    
    static {
        // Each value is a resource lookup whose key goes through the same decoding steps as the
        // strings table.
        labelText = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        title = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
        description = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    }

    /**
     * Every style accessor below returns the same LookAndFeelMetrics singleton; only the name
     * differs.
     */
    static LookAndFeelMetrics getTitleStyle() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getLabelStyle() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getValueStyle() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getHintStyle() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getButtonStyle() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getIconStyle() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getBorderStyle() {
        return LookAndFeelMetrics.getInstance();
    }

    static LookAndFeelMetrics getSpacingStyle() {
        return LookAndFeelMetrics.getInstance();
    }
    
    //simple string decoder
    private static char[] toXorChars(String source) {

        // A one-character literal is first XORed with 59 here; longer literals pass unchanged to
        // decodeString.
        char key1 = (char) 59;
        char[] value = source.toCharArray();

        if (value.length == 1) {
            value[0] = (char) (value[0] ^ key1);
        }

        return value;
    }

    /**
     * XORs each character in place with a key that cycles every five positions and returns the
     * interned string.
     */
    private static String decodeString(final char[] v) {

        char key;

        for (int i = 0, n = v.length; i < n; i++) {

            switch (i % 5) {
                case 3:
                    key = 103;
                    break;
                case 2:
                    key = 64;
                    break;
                case 1:
                    key = 82;
                    break;
                case 0:
                    key = 58;
                    break;
                default:
                    key = 59;
            }
            
            v[i] = (char) (v[i] ^ key);
        }

        return (new String(v)).intern();
    }
    
}
