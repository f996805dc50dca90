/*
 * Lets the user choose which movie clip on the component's page a Reference points to, by clip id.
 * load puts the MovieItem children of the page holding the component into the combo and selects
 * the one whose id equals the Reference's index. save writes the selected clip's id back. The add
 * button runs the import action, then reloads from the component kept by the last load and selects
 * the final entry, so load must have run before the button is used.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.action3.ImportAction;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.db.Reference;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ImageButton;

class ItemSelectionPanel extends JPanel implements DataBinder, ActionListener {
    private static final String TITLE;
    private static final String ADD_TOOLTIP;
    private static final Icon ADD_ICON;

    private Component2 current;
    private JComboBox clipCombo = new JComboBox();
    private JButton addButton;

    static {
        TITLE = ResourceManager.getInstance().getString(decode(""));
        ADD_TOOLTIP = ResourceManager.getInstance().getString(decode(""));
        ADD_ICON = ResourceManager.getInstance().loadIcon(decode(""));
    }

    // Resource keys are stored XOR-masked with a five-value key.
    private static String decode(String encoded) {
        char[] mask = encoded.toCharArray();
        for (int i = 0, count = mask.length; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 30;
                    break;
            }
            mask[i] = (char) (mask[i] ^ key);
        }
        return new String(mask).intern();
    }

    public ItemSelectionPanel() {
        super(new GridBagLayout());

        clipCombo.setRenderer(new ItemCellRenderer2(null));

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // REMAINDER lets the title span the whole first row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(TITLE), constraints);

        constraints.gridx = 0;
        constraints.gridy = constraints.gridy + 1;
        constraints.gridwidth = 1;
        // The combo takes all spare width, while the button, whose weight is reset to 0 below,
        // keeps its own size.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // This top inset carries on to the button and the glue row too.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        add(clipCombo, constraints);

        constraints.gridx = constraints.gridx + 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // The 3-pixel left inset also carries on to the glue row.
        constraints.insets.left = 3;
        addButton = new ImageButton(ADD_ICON);
        addButton.addActionListener(this);
        addButton.setToolTipText(ADD_TOOLTIP);
        add(addButton, constraints);

        // The glue row takes the remaining space, so the title and combo stay at the top.
        constraints.gridx = 0;
        constraints.gridy = constraints.gridy + 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    public void load(Component2 component) {
        int flag = LoggerFactory.stopFlag;
        current = component;

        // Clearing the combo first means that when there is no parent node the combo stays empty,
        // and nothing from the previous component is left over.
        this.clipCombo.removeAllItems();

        Node shape = component.getModel().getParent();
        if (shape != null) {
            Page page = (Page) shape.findAncestor(Page.class);

            // Clips are gathered first, then installed as one new model instead of being added one
            // at a time.
            LinkedList clips = new LinkedList();
            int index = 0;
            while (true) {
                if (index < page.getChildCount()) {
                    Node child = page.getChild(index);
                    if (flag != 0) {
                        break;
                    }

                    if (child instanceof MovieItem) {
                        clips.add(child);
                    }
                    index++;
                    if (flag == 0) {
                        continue;
                    }
                }
                // A DefaultComboBoxModel built from a non-empty array selects its first entry, so
                // that clip stays selected when no id matches below.
                this.clipCombo.setModel(new DefaultComboBoxModel(clips.toArray()));
                break;
            }
        }

        // The component must be a Reference. For example, with an index of 42 and clips whose ids
        // are 7 and 42, entry 1 is selected.
        int clipId = ((Reference) component).getIndex();

        int i = 0;
        while (i < this.clipCombo.getItemCount()) {
            if (((MovieItem) this.clipCombo.getItemAt(i)).getId() == clipId) {
                this.clipCombo.setSelectedIndex(i);
                if (flag == 0) {
                    return;
                }
            }
            i++;
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * When the combo is empty, the selection is null and the Reference keeps its old index.
     */
    public void save(Component2 component) {
        Reference clip = (Reference) component;
        MovieItem selected = (MovieItem) this.clipCombo.getSelectedItem();
        if (selected != null) {
            clip.setIndex(selected.getId());
        }
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == addButton) {
            addItem();
        }
    }

    private void addItem() {
        // The import action is run with a null event.
        ImportAction.instance.actionPerformed(null);
        load(current);
        // On an empty list this passes -1, which leaves nothing selected.
        clipCombo.setSelectedIndex(clipCombo.getItemCount() - 1);
    }
}
