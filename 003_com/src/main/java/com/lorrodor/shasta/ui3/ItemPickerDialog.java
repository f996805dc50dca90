/*
 * Modal dialog listing the FileCacheManager queue in a horizontally wrapping JList, three cells
 * per row, with one entry selectable at a time. buildContent renders the entries once to measure
 * them, sizes the viewport to three by three cells, selects the first entry, and adds a
 * double-click listener that receives the dialog. getSelectedItem and setSelectedItem work on the
 * list, so they need buildContent to have run.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache3.CachedImage;
import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class ItemPickerDialog extends ButtonDialog
{
    private static final String title = QResourceManager.getInstance().getString(""); //$NON-NLS-1$
    private static final String label = QResourceManager.getInstance().getString(""); //$NON-NLS-1$

    /**
     * columnCount sets both the wrapping, through the visible row count, and the viewport width;
     * rowCount sets only the viewport height.
     */
    private static final int columnCount = 3;
    private static final int rowCount = 3;
    
    private JList list;

    public ItemPickerDialog(Frame parent)
    {
        super(parent, title, true);
    }

    @Override
    protected JComponent buildContent()
    {
        boolean abortFlag = RuntimeFlags2.abortFlag;
        // The cache's current queue entry is given to the renderer, while the list data is the
        // full queue list.
        CachedImage selectedCachedImage = FileCacheManager.getInstance().getQueue();
        
        final Object[] data = FileCacheManager.getInstance().getQueueList().toArray();
        list = new JList(data);
        // This mode is replaced by SINGLE_SELECTION a few statements later, and that later mode is
        // the one in effect.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        ListCellRenderer renderer = new ListEntryRenderer(selectedCachedImage, null);
        list.setCellRenderer(renderer);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With HORIZONTAL_WRAP, the visible row count decides how cells spread across columns; for
        // example, 7 entries give ceil(7 / 3.0) = 3 rows, so each row holds three cells. An empty
        // queue gives 0.
        int rows = (int)Math.ceil(data.length / ((double)columnCount));
        list.setVisibleRowCount(rows);
        list.addMouseListener(new DoubleClickListener2(this));
        
        // Calculate needed height and width for rendering the rows
        int width = 0;
        int height = 0;
        // Each entry is rendered unselected and unfocused to find the largest cell width and
        // height; when abortFlag is set, only the first entry is measured. An empty list leaves
        // both at 0.
        for (int i = 0; i < data.length; ++i)
        {
        	Object object = data[i];
            Component component = renderer.getListCellRendererComponent(
                    list, object, i, false, false);
            Dimension size = component.getPreferredSize();
            width = Math.max(size.width, width);
            height = Math.max(size.height, height);
            if (abortFlag)
            {
                break;
            }
        }
        
        JScrollPane scroll = new JScrollPane(list);
        // For example, a largest cell of 80 by 60 gives a 240 by 180 viewport; entries beyond
        // three rows are reached by scrolling.
        scroll.getViewport().setPreferredSize(
                new Dimension(width * columnCount, height * rowCount));
        
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        JLabel comboLabel = new JLabel(label);
        panel.add(comboLabel, gbc);
        ++gbc.gridy;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = Metrics.getComponentGap().height;
        panel.add(scroll, gbc);
        
        // On an empty list, index 0 is out of range and JList does nothing.
        list.setSelectedIndex(0);
        
        return panel;
    }
    
    public CachedImage getSelectedItem()
    {
        // Returns null when nothing is selected.
        return (CachedImage)list.getSelectedValue();
    }
    
    public void setSelectedItem(CachedImage cachedImage)
    {
        // Passing true scrolls the list so that a matching entry becomes visible; a null argument
        // clears the selection.
        list.setSelectedValue(cachedImage, true);
    }
}
