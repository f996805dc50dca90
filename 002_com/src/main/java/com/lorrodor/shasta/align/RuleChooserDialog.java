/*
 * Modal dialog that shows the four link kinds in a single horizontal row for choosing one. Its
 * title, label, placeholder text and icon come from the resource manager in the static block.
 * createContent builds the list, so selectRule and getSelectedRule work only after it has run.
 * Mouse events on the list go to a TimingEditor that holds this dialog.
 */
package com.lorrodor.shasta.align;


import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class RuleChooserDialog extends ThreeButtonDialog {
    private static final Icon icon;
    private static final String title;
    private static final String label;
    private static final String subtitle;
    private static final String hint;
    private static final String placeholder;

    static {
        QResourceManager rm = QResourceManager.getInstance();
        title = rm.getString(decode(""));

        rm = QResourceManager.getInstance();
        label = rm.getString(decode(""));

        rm = QResourceManager.getInstance();
        subtitle = rm.getString(decode(""));

        rm = QResourceManager.getInstance();
        hint = rm.getString(decode(""));

        rm = QResourceManager.getInstance();
        placeholder = rm.getString(decode(""));

        rm = QResourceManager.getInstance();
        icon = rm.getImage(decode(""));
    }

    // decodes an obfuscated resource key
    private static String decode(String mod) {
		char[] c1 = mod.toCharArray();
		for (int i = 0, j = c1.length; i < j; i++) {
			char k;
			switch (i % 5) {
			case 0:
				k = '1';
				break;
			case 1:
				k = 'a';
				break;
			case 2:
				k = '\u001e';
				break;
			case 3:
				k = 'K';
				break;
			default:
				k = '+';
				break;
			}
			c1[i] = (char) (c1[i] ^ k);
		}
		return new String(c1).intern();
    }

    /**
     * Null until createContent runs.
     */
    private JList list;

    public RuleChooserDialog(Frame owner) {
        super(owner, title, true);
    }

    @Override
    protected JComponent createContent() {
        // This local shadows the static field of the same name.
        String label = RuleChooserDialog.label;

        Vector<LayoutItem> data = new Vector<LayoutItem>();
        data.add(new LeadAlign());
        data.add(new FollowAlign());
        data.add(new MirrorAlign());
        data.add(new ChainAlign());

        list = new JList(data);
        RuleCellRenderer renderer = new RuleCellRenderer();
        list.setCellRenderer(renderer);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Dimension total = new Dimension();
        Dimension cell;
        // Measures each entry through the renderer to find the widest and tallest cell; for cells
        // of 80x60 and 100x50 the result is 100x60.
        for (int i = 0; i < data.size(); ++i) {
            Component c = renderer.getListCellRendererComponent(list, data.get(i), i, false, false);
            cell = c.getPreferredSize();
            total.width = Math.max(total.width, cell.width);
            total.height = Math.max(total.height, cell.height);
        }

        // The factor 4 matches the four entries added above, giving a single row; with 100x60
        // cells the list is 400x60. Adding a kind means changing this factor.
        cell = new Dimension(total.width * 4, total.height * 1);

        list.setVisibleRowCount(1);
        list.setSize(cell);
        list.setPreferredSize(cell);

        list.addMouseListener(new TimingEditor(this));
        JScrollPane scroll = new JScrollPane(list);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // The label spans two columns at the top left; the scroll pane goes in the next row, fills
        // both ways and gets the theme's vertical gap above it.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(label), constraints);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(scroll, constraints);

        return panel;
    }

    public void selectRule(LayoutItem rule) {
        // The placeholder is not one of the four entries, so this first clears the current choice;
        // it stays clear when rule is null or no class matches.
        list.setSelectedValue(placeholder, true);
        if (rule != null) {
            ListModel data = list.getModel();
            for (int i = 0; i < data.getSize(); ++i) {
                // isInstance, so a subclass of an entry's class also matches; the first match
                // wins.
                if (data.getElementAt(i).getClass().isInstance(rule)) {
                    list.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    public LayoutItem getSelectedRule() {
        Object selected = list.getSelectedValue();
        // Null for no selection or the placeholder; otherwise a clone, so the caller never gets
        // the instance the list holds.
        return (selected == placeholder || selected == null) ? null : ((LayoutItem) selected).clone();
    }

    /**
     * Package access so RuleCellRenderer can use it both for painting and for its identity
     * comparison.
     */
    static String getPlaceholder() {
        return placeholder;
    }

    static Icon getPlaceholderIcon() {
        return icon;
    }
}
