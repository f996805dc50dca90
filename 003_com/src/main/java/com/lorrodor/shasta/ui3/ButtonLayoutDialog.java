/*
 * Lets the user pick a ButtonLayout from the settings list held by FileCacheManager, and a size
 * from a fixed grid of twelve integers. The static block reads the dialog title and both label
 * texts from QResourceManager once, when the class loads. createContent then builds the combo box,
 * the size list, their renderers and their listeners, and lays them out in one column. The getters
 * and setters read and write the two controls directly, so they work only after createContent has
 * filled comboBox and sizeList.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache3.ButtonLayout;
import com.lorrodor.shasta.cache3.FileCacheManager;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ButtonLayoutDialog extends ButtonDialog {
    private static final String title;
    private static final String comboLabel;
    private static final String listLabel;
    /**
     * One LayoutMetrics instance, shared by the class and set at class load; createContent reads
     * the vertical gaps between rows from it.
     */
    protected static LayoutMetrics metrics;
    private JComboBox comboBox;
    private JList sizeList;

    // Each resource key is unmasked with a repeating five-character XOR key.
    static {
        // Each of the three lookups follows the same steps: copy the key chars, XOR each char in
        // place with the mask chosen by index % 5, intern the result and pass it to getString. For
        // example, index 7 gives 7 % 5 = 2, so its mask is 'r'.
        QResourceManager resources = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '2';
                    break;
                case 1:
                    mask = '<';
                    break;
                case 2:
                    mask = 'r';
                    break;
                case 3:
                    mask = '\u0015';
                    break;
                default:
                    mask = ')';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // The title is fixed for the life of the class, so a resource change after class load is
        // not seen.
        title = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '2';
                    break;
                case 1:
                    mask = '<';
                    break;
                case 2:
                    mask = 'r';
                    break;
                case 3:
                    mask = '\u0015';
                    break;
                default:
                    mask = ')';
            }

            chars[index] = (char) (ch ^ mask);
        }

        comboLabel = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = '2';
                    break;
                case 1:
                    mask = '<';
                    break;
                case 2:
                    mask = 'r';
                    break;
                case 3:
                    mask = '\u0015';
                    break;
                default:
                    mask = ')';
            }

            chars[index] = (char) (ch ^ mask);
        }

        listLabel = resources.getString((new String(chars)).intern());
        // metrics is set last in the static block; createContent needs it non-null for its insets.
        metrics = LayoutMetrics.getInstance();
    }

    public ButtonLayoutDialog(JFrame owner) {
        // The title passed up is the one read in the static block, so every instance shows the
        // same text.
        super(owner, title);
    }

    public ButtonLayout getSelectedItem() {
        // The cast relies on the combo box holding only entries from the settings list; the result
        // is null when nothing is selected.
        return (ButtonLayout) this.comboBox.getSelectedItem();
    }

    public void setSelectedItem(ButtonLayout layout) {
        this.comboBox.setSelectedItem(layout);
    }

    public int getSelectedSize() {
        // With no selection the method falls back to 2, which is also the first entry in the size
        // list.
        Integer selected = (Integer) this.sizeList.getSelectedValue();
        return null != selected ? (Integer) selected : 2;
    }

    public void setSelectedSize(int size) {
        // The true argument scrolls the list so that the chosen cell is visible.
        this.sizeList.setSelectedValue(new Integer(size), true);
    }

    @Override
    protected JComponent createContent() {
        boolean enabled = Flags.enabled;
        List settings = FileCacheManager.getInstance().getSettingsList();
        // The combo box gets an array copy of the settings list, so later changes to that list do
        // not reach it.
        this.comboBox = new JComboBox(settings.toArray());
        this.comboBox.setRenderer(new ButtonLayoutRenderer(this, null));
        this.comboBox.addActionListener(new ComboSelectionListener(this));
        // Entries are added in row-major order for a two-row, six-column grid. With
        // HORIZONTAL_WRAP and two visible rows, the first row shows 2, 3, 4, 5, 10, 11 and the
        // second shows 6, 7, 8, 9, 1, 0.
        Vector sizes = new Vector();
        sizes.add(new Integer(2));
        sizes.add(new Integer(3));
        sizes.add(new Integer(4));
        sizes.add(new Integer(5));
        sizes.add(new Integer(10));
        sizes.add(new Integer(11));
        sizes.add(new Integer(6));
        sizes.add(new Integer(7));
        sizes.add(new Integer(8));
        sizes.add(new Integer(9));
        sizes.add(new Integer(1));
        sizes.add(new Integer(0));
        SizeCellRenderer sizeRenderer = new SizeCellRenderer(this);
        this.sizeList = new JList(sizes);
        // 2 is JList.HORIZONTAL_WRAP; the selection mode 0 below is SINGLE_SELECTION, so at most
        // one size can be chosen.
        this.sizeList.setLayoutOrientation(2);
        this.sizeList.setCellRenderer(sizeRenderer);
        this.sizeList.setSelectionMode(0);
        Dimension cellSize = sizeRenderer.getPreferredSize();
        // The list is six cells wide and two cells high to match the grid; a 30×20 cell gives a
        // 180×40 list.
        Dimension listSize = new Dimension(cellSize.width * 6, cellSize.height * 2);
        this.sizeList.setVisibleRowCount(2);
        this.sizeList.setSize(listSize);
        this.sizeList.setPreferredSize(listSize);
        this.sizeList.addMouseListener(new SizeListMouseListener(this));
        JScrollPane scrollPane = new JScrollPane(this.sizeList);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // 18 is NORTHWEST. One constraints object is reused for every row, so each setting carries
        // forward until it is changed; GridBagLayout copies the constraints on each add, so later
        // edits do not move components already added.
        constraints.anchor = 18;
        panel.add(new JLabel(comboLabel), constraints);
        ++constraints.gridy;
        constraints.weightx = 1.0D;
        // Fill 2 (HORIZONTAL) with weight 1 stretches the combo box to the width of the panel.
        constraints.fill = 2;
        constraints.insets.top = metrics.getIconTextGapSize().height;
        panel.add(this.comboBox, constraints);
        ++constraints.gridy;
        constraints.weightx = 0.0D;
        // Fill 0 (NONE) and weight 0 keep the second label at its preferred size; the larger top
        // inset, the icon height, separates the two groups.
        constraints.fill = 0;
        constraints.insets.top = metrics.getIconSize().height;
        panel.add(new JLabel(listLabel), constraints);
        ++constraints.gridy;
        // Fill 1 (BOTH) with both weights at 1 gives the scroll pane all the spare space in the
        // panel.
        constraints.fill = 1;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.insets.top = metrics.getIconTextGapSize().height;
        // gridy is advanced twice, so the scroll pane sits in row 4 and row 3 stays empty;
        // GridBagLayout gives a row with no components no height.
        ++constraints.gridy;
        panel.add(scrollPane, constraints);
        if (Node.active) {
            Flags.enabled = !enabled;
        }

        return panel;
    }

    /**
     * Static accessor that gives other classes in the package the private sizeList of a given
     * dialog.
     */
    static JList getSizeList(ButtonLayoutDialog dialog) {
        return dialog.sizeList;
    }
}
