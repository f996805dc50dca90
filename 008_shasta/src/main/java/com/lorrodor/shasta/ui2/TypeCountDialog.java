package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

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
import javax.swing.ListSelectionModel;

import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.ToolbarLayout;

/**
 * Dialog for choosing a layout type and a count.
 * <p/>
 *
 */
public class TypeCountDialog extends ThreeButtonDialog {
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String typeLabelText = QResourceManager.getInstance().getString(decode(""));
    private static final String countLabelText = QResourceManager.getInstance().getString(decode(""));

    /**
     * Combo box listing the available layout types.
     */
    private JComboBox typeCombo;

    /**
     * List of selectable counts.
     */
    private JList countList;


    /**
     * Default layout metrics.
     */
    protected static ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    /**
     * Constructor for the class.
     *
     * @param frame the parent frame.
     */
    public TypeCountDialog(JFrame frame) {
        super(frame, dialogTitle);
    }

    /**
     * Resource keys are stored XOR-encoded; this restores them.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Return the selected layout type.
     *
     * @return the selected layout type.
     */
    public ToolbarLayout getSelectedType() {
        return (ToolbarLayout) typeCombo.getSelectedItem();
    }

    /**
     * Set the selected layout type.
     */
    public void setSelectedType(ToolbarLayout entry) {
        typeCombo.setSelectedItem(entry);
    }

    /**
     * Return the selected count.
     *
     * @return the selected count.
     */
    public int getSelectedCount() {
        Integer count = (Integer) countList.getSelectedValue();

        return (count != null) ? count.intValue() : 2;
    }

    /**
     * Set the selected count.
     */
    public void setSelectedCount(int count) {
        countList.setSelectedValue(new Integer(count), true);
    }

    /**
     * Creates the main content panel.
     *
     * @return the panel containing the UI for the dialog.
     */
    @Override
    protected JComponent createContent() {
        // Create the layout type combo box.
        List sortedList = AssetManager.getInstance().listSettings();

        typeCombo = new JComboBox(sortedList.toArray());
        typeCombo.setRenderer(new NameCellRenderer(this));
        typeCombo.addActionListener(new InvalidateRepaintListener(this));

        // Create content.
        Vector<Integer> listItems = new Vector<Integer>();
        listItems.add(new Integer(2));
        listItems.add(new Integer(3));
        listItems.add(new Integer(4));
        listItems.add(new Integer(5));
        listItems.add(new Integer(10));
        listItems.add(new Integer(11));
        listItems.add(new Integer(6));
        listItems.add(new Integer(7));
        listItems.add(new Integer(8));
        listItems.add(new Integer(9));
        listItems.add(new Integer(1));
        listItems.add(new Integer(0));

        // Create list control
        ItemRenderer renderer = new ItemRenderer(this);
        countList = new JList(listItems);
        countList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        countList.setCellRenderer(renderer);
        countList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Dimension preferredSize = renderer.getPreferredSize();
        Dimension step = new Dimension(preferredSize.width * 6, preferredSize.height * 2);
        countList.setVisibleRowCount(2);
        countList.setSize(step);
        countList.setPreferredSize(step);
        countList.addMouseListener(new ViewController(this));

        JScrollPane countPane = new JScrollPane(countList);

        // Layout all in the main panel.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(typeLabelText), c);
        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        panel.add(typeCombo, c);
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getIconSize().height;
        panel.add(new JLabel(countLabelText), c);
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        c.gridy++;
        panel.add(countPane, c);

        return panel;
    }

    /**
     * Gives the helper classes of this dialog access to the count list.
     */
    static JList getCountList(TypeCountDialog dialog) {
        return dialog.countList;
    }
}
