package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.config.DefaultItem;
import com.lorrodor.shasta.config.ProfileItem;
import com.lorrodor.shasta.config.ProjectConfigNode;
import com.lorrodor.shasta.config.ProjectTemplate;
import com.lorrodor.shasta.config.ProjectXmlExporter;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.config.XmlItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReportSelectorPanel extends SectionPanel {

    private JComboBox selector;
    private JPanel cardPanel;
    private QCardLayout cardLayout;
    private ToolItem dateItem;
    private ToolItem quickItem;
    private ProfileItem rangeItem;
    private ProjectXmlExporter customItem;
    private ProjectConfigNode monthItem;
    private ProjectTemplate yearItem;

    private ToolDialog frame;

    private static String label =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String title =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String description =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));

    private static final String[] labels = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public ReportSelectorPanel(ToolDialog tool, int x) {
        super(title, description, false);

        frame = tool;

        getBody().add(buildHeader(), labels[0]);

        PageDocument page = (PageDocument)DocumentController.getInstance().getDocument();
        reload(page);
    }

    private Component buildHeader() {
        JPanel panel = null;

        selector = new JComboBox();
        selector.setRenderer(new ItemCellRenderer());
        selector.addItemListener(new SelectorItemListener(this));

        // Layout the property panel
        panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.gridx = 0;
        gridBag.gridy = 0;
        gridBag.weightx = 1;
        gridBag.weighty = 0;
        gridBag.anchor = GridBagConstraints.NORTHWEST;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(label), gridBag);
        ++gridBag.gridy;
        gridBag.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(selector, gridBag);

        // Add the card panel
        ++gridBag.gridy;
        gridBag.weightx = 1;
        gridBag.weighty = 1;
        gridBag.insets.top = metrics.getSectionSpacing().height;
        gridBag.fill = GridBagConstraints.BOTH;
        panel.add(buildCardPanel(), gridBag);

        return panel;
    }

    protected JComponent buildCardPanel() {
        // Add the card panel
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        cardPanel.add(new FormPanel(), labels[2]);
        cardPanel.add(new FormPanel(), labels[1]);
        cardPanel.add(new RequiredTextPanel(), labels[4]);
        cardPanel.add(new FormPanel(), labels[5]);
        cardPanel.add(new OptionPanel(), labels[3]);
        cardPanel.add(new FormPanel(), labels[6]);

        return cardPanel;
    }

    protected void loadItems(PageDocument page) {
        DefaultComboBoxModel model;
        Vector items;

        items = new Vector();
        dateItem = new DefaultItem(page);
        quickItem = new XmlItem(page);
        rangeItem = new ProfileItem(page);
        customItem = new ProjectXmlExporter(page);
        monthItem = new ProjectConfigNode(page);
        yearItem = new ProjectTemplate(page);

        items.add(dateItem);
        items.add(quickItem);
        items.add(rangeItem);
        items.add(customItem);
        items.add(monthItem);
        items.add(yearItem);

        model = new DefaultComboBoxModel(items);
        selector.setModel(model);
        selector.setMaximumRowCount(items.size());
    }

    public void reload(PageDocument page) {
        loadItems(page);
    }

    public void selectItem(PageDocument page) {
        com.lorrodor.shasta.view.ProfileItem item;
        ItemInfo itemInfo;
        ToolItem info;
        ToolItem selection;
        ItemEditor panel;
        int i;

        item = frame.getSelectedItem();
        info = null;
        itemInfo = page.getScripts().find(item);
        if (itemInfo != null)
            info = itemInfo.getTarget();
        else
            info = page.getToolItem();

        selector.removeAllItems();
        if (item instanceof SettingItem) {
            selector.addItem(quickItem);
            selector.setSelectedIndex(0);
            if (!com.lorrodor.shasta.view.ProfileItem.enabled) {
                panel = (ItemEditor)cardLayout.getComponentByName(info.getTitle());
                panel.load(info);
                return;
            }
        }

        selector.addItem(dateItem);
        selector.addItem(rangeItem);
        selector.addItem(customItem);
        selector.addItem(monthItem);
        selector.addItem(yearItem);
        for (i = 0; i < selector.getItemCount(); ++i) {
            if (com.lorrodor.shasta.view.ProfileItem.enabled) {
                ((ItemEditor)(Component)selector).load(info);
                return;
            }
            selection = (ToolItem)selector.getItemAt(i);
            if (selection.getTitle().equals(info.getTitle())) {
                selector.setSelectedIndex(i);
                if (selection.getTitle().equals(info.getTitle())) {
                    break;
                }
                info = selection;
                if (!com.lorrodor.shasta.view.ProfileItem.enabled) {
                    break;
                }
            }
            if (com.lorrodor.shasta.view.ProfileItem.enabled) {
                break;
            }
        }

        panel = (ItemEditor)cardLayout.getComponentByName(info.getTitle());
        panel.load(info);
    }

    public void saveItem(PageDocument page) {
        ItemEditor panel;
        ToolItem selection;
        ToolItem info;
        com.lorrodor.shasta.view.ProfileItem item;
        ItemInfo itemInfo;

        selection = (ToolItem)selector.getSelectedItem();
        item = frame.getSelectedItem();

        panel = (ItemEditor)cardLayout.getComponentByName(selection.getTitle());
        panel.store(selection);

        // Store a copy of the selection for the page
        info = (ToolItem)selection.clone();
        itemInfo = page.getScripts().touchEntry(item);
        itemInfo.setTarget(info);
        itemInfo.setDate(new Date());
        info.setDocument(page);
    }

    public boolean isValid(PageDocument page) {
        ToolItem selection;

        selection = (ToolItem)selector.getSelectedItem();
        ItemEditor panel = (ItemEditor)cardLayout.getComponentByName(selection.getTitle());
        return panel.verify(selection);
    }

    static JPanel getCardPanel(ReportSelectorPanel panel) {
        return panel.cardPanel;
    }

    static QCardLayout getCardLayout(ReportSelectorPanel panel) {
        return panel.cardLayout;
    }

    static ThemeMetrics getPreferences() {
        return metrics;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 'Q';
        return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; ++index) {
            buffer[index] ^= (index % 5 == 0 ? '@' : index % 5 == 1 ? '\u0013' : index % 5 == 2 ? '\u0007' : index % 5 == 3 ? '\u0013' : 'Q');
        }
        return new String(buffer).intern();
    }
}
