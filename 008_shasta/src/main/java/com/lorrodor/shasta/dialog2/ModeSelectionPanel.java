/*
 * Lets the user pick an export format for the item selected in the owning ItemManagerDialog and
 * edit that format's settings. A combo box holds ExportFormat objects that populateModes builds
 * for a document, and a card layout holds one EntryPanel per format, reached by the format's
 * label. showCurrent refills the combo for the selected item and loads the remembered or default
 * format into its card. canApply and save then act on the selected format, and save stores a clone
 * of it with the current date in the document's recent entries.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.RecentEntry;
import com.lorrodor.shasta.export.ExportFormat;
import com.lorrodor.shasta.export.ProjectTemplate;
import com.lorrodor.shasta.export.ProjectXmlExporter;
import com.lorrodor.shasta.export.SettingItem;
import com.lorrodor.shasta.export.SiteExporter;
import com.lorrodor.shasta.export.StaticItem;
import com.lorrodor.shasta.export.XmlItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.layout.SpacingMetrics;
import com.lorrodor.shasta.ui.panel.BasePanel;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ModeSelectionPanel extends BasePanel {
    /**
     * Shown as the caption above the combo; description and hint are what BasePanel receives.
     */
    private static String title = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String description = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String hint = QResourceManager.getInstance().getString(decode(prepare("")));
    private ItemManagerDialog owner;
    private JComboBox modeBox;
    private JPanel cardPanel;
    private QCardLayout cards;
    /**
     * Built by populateModes for one document and kept so that showCurrent can re-add them after
     * clearing the combo; each refresh replaces all six.
     */
    private ExportFormat staticItem;
    private ExportFormat xmlItem;
    private SettingItem settingItem;
    private ProjectXmlExporter projectXmlExporter;
    private SiteExporter siteExporter;
    private ProjectTemplate projectTemplate;

    /**
     * Entries 0 to 5 name the six cards in createCardArea, and entry 6 is the content area slot
     * for the combo panel.
     */
    private static final String[] keys = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public ModeSelectionPanel(ItemManagerDialog owner, int x) {
        super(description, hint, false);
        this.owner = owner;
        this.getContentArea().add(createComboPanel(), keys[6]);
        refresh((BaseDocument) DocumentManager.getInstance().getDocument());
    }

    private Component createComboPanel() {
        modeBox = new JComboBox();
        modeBox.setRenderer(new ItemCellRenderer());
        modeBox.addItemListener(new CardSelectionListener(this));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JLabel caption = new JLabel(title);
        panel.add(caption, gbc);
        gbc.gridy++;
        // spacing is inherited; the label gap separates the caption from the combo, and the larger
        // section gap sits above the card area, which takes all spare height.
        gbc.insets.top = spacing.getLabelGap().height;
        panel.add(modeBox, gbc);
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets.top = spacing.getSectionGap().height;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(createCardArea(), gbc);
        return panel;
    }

    protected JComponent createCardArea() {
        cards = new QCardLayout();
        cardPanel = new JPanel(cards);
        // showCurrent, save and canApply fetch a card with getComponentByName using a format's
        // label and cast it to EntryPanel, so each name here must match the label of the format it
        // edits.
        cardPanel.add(new ListRendererFactory(), keys[3]);
        cardPanel.add(new PathPanel(null), keys[0]);
        cardPanel.add(new TextInputPanel(), keys[2]);
        cardPanel.add(new FilePanel(null), keys[1]);
        cardPanel.add(new OptionPanel(), keys[4]);
        cardPanel.add(new UrlPanel(null), keys[5]);
        return cardPanel;
    }

    protected void populateModes(BaseDocument doc) {
        Vector<ExportFormat> formats = new Vector<ExportFormat>();
        staticItem = new StaticItem(doc);
        xmlItem = new XmlItem(doc);
        settingItem = new SettingItem(doc);
        projectXmlExporter = new ProjectXmlExporter(doc);
        siteExporter = new SiteExporter(doc);
        projectTemplate = new ProjectTemplate(doc);
        formats.add(staticItem);
        formats.add(xmlItem);
        formats.add(settingItem);
        formats.add(projectXmlExporter);
        formats.add(siteExporter);
        formats.add(projectTemplate);
        ComboBoxModel<ExportFormat> comboBoxModel = new DefaultComboBoxModel<ExportFormat>(formats);
        modeBox.setModel(comboBoxModel);
        modeBox.setMaximumRowCount(formats.size());
    }

    public void refresh(BaseDocument baseDocument) {
        populateModes(baseDocument);
    }

    public void showCurrent(BaseDocument baseDocument) {
        boolean debug = ProjectItem.debugMode;
        ProjectItem selectedItem = owner.getSelectedItem();
        ExportFormat defaultMethod;
        EntryPanel entryPanel;
        // A RecentEntry remembered for the selected item takes precedence over the document's
        // renderer as the format to show.
        RecentEntry recentEntry = baseDocument.getRecentEntries().find(selectedItem);
        if (recentEntry != null)
            defaultMethod = recentEntry.getResource();
        else
            defaultMethod = baseDocument.getRenderer();
        // The combo is emptied and refilled on every call; outside debug mode an AbstractItem is
        // offered only xmlItem, and any other item gets the other five formats.
        modeBox.removeAllItems();
        if (selectedItem instanceof AbstractItem) {
            modeBox.addItem(xmlItem);
            modeBox.setSelectedIndex(0);
            if (!debug) {
                entryPanel = (EntryPanel) cards.getComponentByName(defaultMethod.getLabel());
                entryPanel.load(defaultMethod);
                return;
            }
        }
        modeBox.addItem(staticItem);
        modeBox.addItem(settingItem);
        modeBox.addItem(projectXmlExporter);
        modeBox.addItem(siteExporter);
        modeBox.addItem(projectTemplate);
        // Selects the first format whose label matches the default's label; for example, a default
        // labelled like settingItem selects index 1. If no label matches, setSelectedIndex is
        // never called.
        for (int i = 0; i < modeBox.getItemCount(); i++) {
            Component current = modeBox;
            if (debug) {
                ((EntryPanel) current).load(defaultMethod);
                return;
            }
            ExportFormat am = (ExportFormat) modeBox.getItemAt(i);
            if (am.getLabel().equals(defaultMethod.getLabel())) {
                modeBox.setSelectedIndex(i);
                if (am.getLabel().equals(defaultMethod.getLabel())) {
                    break;
                }
                defaultMethod = am;
                if (!debug)
                    break;
            }
            if (debug)
                break;
        }
        // The card is chosen by defaultMethod's label and filled from defaultMethod itself, not
        // from the combo's instance.
        entryPanel = (EntryPanel) cards.getComponentByName(defaultMethod.getLabel());
        entryPanel.load(defaultMethod);
    }

    public void save(BaseDocument doc) {
        // Requires a selected format; the card's fields are written into the combo's own instance
        // before it is cloned.
        ExportFormat selected = (ExportFormat) modeBox.getSelectedItem();
        ProjectItem selectedItem = owner.getSelectedItem();
        EntryPanel entryPanel = (EntryPanel) cards.getComponentByName(selected.getLabel());
        entryPanel.save(selected);
        ExportFormat copy = (ExportFormat) selected.clone();
        // The new entry for the selected item keeps the clone, stamped with the current time, and
        // the clone is bound to this document.
        RecentEntry entry = doc.getRecentEntries().create(selectedItem);
        entry.setResource(copy);
        Date now = new Date();
        entry.setDate(now);
        copy.setProject(doc);
    }

    /**
     * Delegates to the card of the selected format, so a format must be selected.
     */
    public boolean canApply(BaseDocument baseDocument) {
        ExportFormat am = (ExportFormat) modeBox.getSelectedItem();
        String name = am.getLabel();
        EntryPanel entryPanel = (EntryPanel) cards.getComponentByName(name);
        return entryPanel.canApply(am);
    }

    /**
     * Package-level static access to the private card panel, the card layout and the inherited
     * spacing.
     */
    static JPanel getCardPanel(ModeSelectionPanel panel) {
        return panel.cardPanel;
    }

    static QCardLayout getCards(ModeSelectionPanel panel) {
        return panel.cards;
    }

    static SpacingMetrics getSpacing() {
        return spacing;
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Reverses the character masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys picked by its index modulo 5; index 6, for
        // example, uses the case-1 key. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
