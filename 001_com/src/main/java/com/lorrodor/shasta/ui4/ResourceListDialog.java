/*
 * Modal three-button dialog that shows the cached downloaded images in a wrapping list for the
 * user to pick one. createContent reads the downloads and the current cached icon from
 * ResourceCache and builds the list with a renderer that receives that icon. It then sizes the
 * viewport to three by three of the largest rendered cell and selects the first entry.
 * getSelectedItem and setSelectedItem work through the list, so createContent must run before
 * either is called.
 */
package com.lorrodor.shasta.ui4;



import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.TripleButtonDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public final class ResourceListDialog extends TripleButtonDialog
{
    private static final String title;
    private static final String listLabel;
    /**
     * createContent uses the literal 3 in the same roles as these constants.
     */
    private static final int gridColumns = 3;
    private static final int gridRows = 3;
    /**
     * Created in createContent and null before then.
     */
    private JList list;
    
    public ResourceListDialog(final Frame owner)
    {
        // The true argument makes the dialog modal.
        super(owner, ResourceListDialog.title, true);
    }
    
    @Override()
    protected JComponent createContent()
    {
        final CachedImage selected = ResourceCache.getInstance().getCachedIcon();
        final List<CachedImage> sourceList = ResourceCache.getInstance().getDownloads();
        // The array is taken once, so images the cache gains or loses later do not appear in an
        // open dialog.
        final Object[] levels = sourceList.toArray();
        list = new JList(levels);
        // This mode is replaced a few lines below by SINGLE_SELECTION, which is the one in effect.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // The renderer receives the currently cached icon; the same renderer instance is reused
        // below to measure every cell.
        final ListCellRenderer cellRenderer = new com.lorrodor.shasta.ui3.ImageItemCellRenderer(selected);
        list.setCellRenderer(cellRenderer);
        // HORIZONTAL_WRAP lays cells out left to right, starting a new row as needed.
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The visible row count is the item count divided by three, rounded up. For example, 7
        // images give 7 / 3.0 = 2.33, so 3 rows; 6 give exactly 2; an empty cache gives 0.
        final double step = levels.length / 3.0;
        final int rows = (int)Math.ceil(step);
        list.setVisibleRowCount(rows);
        list.addMouseListener(new DoubleClickAdapter3(this));
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < levels.length; ++i) {
            final Object value = levels[i];
            // Each value is rendered unselected and unfocused, and only its preferred size is
            // kept. The loop keeps the largest width and the largest height separately, even when
            // they come from different items.
            final Component listItem = cellRenderer.getListCellRendererComponent(list, value, i, false, false);
            final Dimension preferredSize = listItem.getPreferredSize();
            maxWidth = Math.max(preferredSize.width, maxWidth);
            maxHeight = Math.max(preferredSize.height, maxHeight);
            if (LoggerFactory.stopFlag != 0) {
                break;
            }
        }
        final JScrollPane listScrollPane = new JScrollPane(list);
        // The viewport is sized to a three-by-three grid of the largest cell. For example, a
        // largest width of 80 and height of 60 give 240 by 180; an empty list gives 0 by 0.
        listScrollPane.getViewport().setPreferredSize(new Dimension(maxWidth * 3, maxHeight * 3));
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(ResourceListDialog.listLabel), gbc);
        ++gbc.gridy;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        panel.add(listScrollPane, gbc);
        // This gives a default choice. On an empty list JList ignores an index past the end, so
        // nothing is selected.
        list.setSelectedIndex(0);
        return panel;
    }
    
    public CachedImage getSelectedItem() {
        // Returns null when nothing is selected. Every element came from the CachedImage list, so
        // the cast matches.
        return (CachedImage)list.getSelectedValue();
    }
    
    public void setSelectedItem(final CachedImage item) {
        // JList matches by equals. A null or unmatched item clears the selection, and a match is
        // scrolled into view because of the true argument.
        list.setSelectedValue(item, true);
    }
    
    // Decodes the resource keys and looks up the dialog texts.
    static {
        // Works as in the other dialogs, but the XOR characters cycle through 14, 11, 104, 23 and
        // 72 by position modulo five.
        QResourceManager qResourceManager = QResourceManager.getInstance();
        String s = "";
        char[] constantStringBuilder = s.toCharArray();
        int i = constantStringBuilder.length;
        int n = 0;
        int n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n4 = n;
            final char c = array[n4];
            char c2 = '\0';
            switch (n3) {
                case 0: {
                    c2 = 14;
                    break;
                }
                case 1: {
                    c2 = 11;
                    break;
                }
                case 2: {
                    c2 = 104;
                    break;
                }
                case 3: {
                    c2 = 23;
                    break;
                }
                default: {
                    c2 = 72;
                    break;
                }
            }
            array[n4] = (char)(c ^ c2);
            ++n;
            n2 = i;
        }
        final String titleKey = new String(constantStringBuilder).intern();
        i = n2;
        // Dialog title passed to the superclass constructor.
        title = qResourceManager.getString(titleKey);
        qResourceManager = QResourceManager.getInstance();
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n5 = n;
            final char c3 = array[n5];
            char c4 = '\0';
            switch (n3) {
                case 0: {
                    c4 = 14;
                    break;
                }
                case 1: {
                    c4 = 11;
                    break;
                }
                case 2: {
                    c4 = 104;
                    break;
                }
                case 3: {
                    c4 = 23;
                    break;
                }
                default: {
                    c4 = 72;
                    break;
                }
            }
            array[n5] = (char)(c3 ^ c4);
            ++n;
            n2 = i;
        }
        final String listLabelKey = new String(constantStringBuilder).intern();
        i = n2;
        // Text of the label above the list.
        listLabel = qResourceManager.getString(listLabelKey);
    }
}
