/*
 * Modal dialog that lists the entries from CacheStorage.listItems in a wrapping JList of three
 * columns, drawn by a ProjectCellRenderer that is given the storage's item entry.
 * createMainComponent sizes the scroll viewport from the renderer's preferred cell sizes, selects
 * the first entry and returns the panel. getSelectedEntry and setSelectedEntry work on the list
 * that createMainComponent creates. The title and label are resource strings looked up with keys
 * built by decode.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.images.CacheStorage;
import com.lorrodor.shasta.images.CachedImage;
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
import javax.swing.ListSelectionModel;

public class ItemSelectionDialog2 extends ButtonDialog
{
    private static final String title = QResourceManager.getInstance().getString(decode(""));

    private static final String label = QResourceManager.getInstance().getString(decode(""));

    private static final int columns = 3;

    private static final int visibleCount = 3;

    private JList list;

    public ItemSelectionDialog2(Frame owner)
    {
        super(owner, title, true);
    }

    @Override
    protected JComponent createMainComponent()
    {
        final boolean marker = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;

        CachedImage cachedImage = CacheStorage.getInstance().getItemEntry();

        Object[] options = CacheStorage.getInstance().listItems().toArray();

        list = new JList(options);
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        ProjectCellRenderer cellRenderer = new ProjectCellRenderer(cachedImage, null);

        list.setCellRenderer(cellRenderer);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows needed to show every item in three columns: 7 items give ceil(7 / 3.0) = 3 rows,
        // and an empty list gives 0.
        list.setVisibleRowCount((int) Math.ceil(options.length / (double) columns));

        // Mouse clicks on the list go to a DoubleClickAdapter bound to this dialog.
        list.addMouseListener(new DoubleClickAdapter(this));

        // Cell size is the largest preferred width and the largest preferred height among the
        // renderer components measured in the loop below.
        int preferredHeight = 0;
        int preferredWidth = 0;

        for (int i = 0; i < options.length; i++)
        {
            Component component = cellRenderer.getListCellRendererComponent(list, options[i], i, false, false);

            Dimension size = component.getPreferredSize();

            preferredWidth = Math.max(size.width, preferredWidth);

            preferredHeight = Math.max(size.height, preferredHeight);

            if (marker)
                break;
        }

        JScrollPane newScrollPane = new JScrollPane(list);

        // The viewport is sized for visibleCount cells in each direction; with 120 by 90 pixel
        // cells it asks for 360 by 270.
        newScrollPane.getViewport().setPreferredSize(new Dimension(preferredWidth * visibleCount, preferredHeight * visibleCount));

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        JLabel label1 = new JLabel(label);
        panel.add(label1, constraints);

        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = metrics.getSmallGap().height;
        panel.add(newScrollPane, constraints);

        // Selects the first entry, so getSelectedEntry returns a value before the user has chosen
        // anything.
        list.setSelectedIndex(0);

        return panel;
    }

    /**
     * Returns the list's selected value cast to CachedImage, or null when nothing is selected.
     */
    public CachedImage getSelectedEntry()
    {
        return (CachedImage) list.getSelectedValue();
    }

    /**
     * Selects entry if the list holds it; the true argument also scrolls it into view.
     */
    public void setSelectedEntry(CachedImage entry)
    {
        list.setSelectedValue(entry, true);
    }

    /**
     * Flips each character with one of five XOR keys chosen by its index modulo 5, then interns
     * the resulting String.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; ++i)
        {
            if (i % 5 == 1) chars[i] ^= 32;
            else if (i % 5 == 2) chars[i] ^= 91;
            else if (i % 5 == 3) chars[i] ^= 100;
            else if (i % 5 == 4) chars[i] ^= 84;
            else chars[i] ^= 59;
        }

        return new String(chars).intern();
    }
}
