package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** A dialog to prompt the user to pick an item.
  * The picker is based on JList displaying ImageItemCellRenderer instances.
  */
public class ItemPickerDialog extends ThreeButtonDialog {
    /** Title of this dialog. */
    private final static String dialogTitle;
    /** Text displayed in the list label. */
    private final static String listLabel;

    /** Number of columns in the list.
      * Rows are calculated from the number of items.
      */
    private final static int columnCount = 3;
    /** Constant scale applied to the list preferred viewport size. */
    private final static int viewScale = 3;

    /** Inner list component. */
    private JList list;

    static {
        dialogTitle = QResourceManager.getInstance().getString(decode(""));
        listLabel = QResourceManager.getInstance().getString(decode(""));
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Default constructor. */
    public ItemPickerDialog(Frame parent) {
        super(parent, dialogTitle, true);
        // Don't initialize the layout or add the items yet.
    }

    /** Create and initialize the custom viewing panel. */
    @Override
    protected JComponent createContent() {
        // Take the current item.
        CachedImage currentItem = ResourceCache.getInstance().getCachedIcon();
        Collection viewletList = ResourceCache.getInstance().getDownloads();
        Object[] viewletArray = viewletList.toArray();

        // Create the list from the item array.
        list = new JList(viewletArray);
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        ImageItemCellRenderer itemRenderer = new ImageItemCellRenderer(currentItem);
        list.setCellRenderer(itemRenderer);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // We must calculate number of rows ourselves
        int rows = (int) Math.ceil(viewletArray.length / (double) columnCount);
        list.setVisibleRowCount(rows);

        // Add mouse listener to detect double-clicking an item
        list.addMouseListener(new DoubleClickAdapter(this));

        // Determine the maximum preferred cell size by checking every element.
        int maxCellWidth = 0;
        int maxCellHeight = 0;

        for (int i = 0; i < viewletArray.length; i++) {
            // Get the cell component to use it for size calculations
            Component component = itemRenderer.getListCellRendererComponent(
                      list, viewletArray[i], i, false, false);

            // Get its preferred size and keep the largest width and height so far.
            Dimension size = component.getPreferredSize();
            maxCellWidth = Math.max(size.width, maxCellWidth);
            maxCellHeight = Math.max(size.height, maxCellHeight);
        }

        // Create scrollable panel to hold the list.
        JScrollPane listView = new JScrollPane(list);
        Dimension viewportSize = new Dimension(maxCellWidth * viewScale,
            maxCellHeight * viewScale);
        listView.getViewport().setPreferredSize(viewportSize);

        // Create a custom panel and add components to it.
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints labelCons = new GridBagConstraints();
        labelCons.gridx = 0;
        labelCons.gridy = 0;
        labelCons.anchor = GridBagConstraints.NORTHWEST;
        contentPanel.add(new JLabel(listLabel), labelCons);
        labelCons.gridy++;
        // Give the list view as much space as it gets, but the label only as much as it needs.
        labelCons.weightx = 1.0;
        labelCons.weighty = 1.0;
        // Make the list view match the parent size.
        labelCons.fill = GridBagConstraints.BOTH;
        // Add insets so the gaps are sufficiently large
        labelCons.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        contentPanel.add(listView, labelCons);

        list.setSelectedIndex(0);

        return contentPanel;
    }

    /** Get currently selected item from the list. */
    public CachedImage getSelectedItem() {
        return (CachedImage) list.getSelectedValue();
    }

    /** Select the given item. */
    public void setSelectedItem(CachedImage value) {
        list.setSelectedValue(value, true);
    }


}
