/*
 * Panel that lets the user pick one SwfItem on the current page as the target of an AccountItem
 * and edit link settings for it. bind fills a combo box with the page's SwfItem children and
 * builds one LinkEditorPanel card per item, keyed by the item's node id as a string; choosing a
 * combo entry shows the matching card. unbind writes the chosen node id back into the
 * AccountItem's count and has that card save its fields. The add button runs ImportImageAction,
 * rebuilds the choices, selects the last entry and enables the owning dialog's first button.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.ElementType;

import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class OptionsPanel extends BasePanel implements ActionListener {
    private static final String labelText = QResourceManager.getInstance()
            .getString(decode(""));
    private static final String tooltipText = QResourceManager.getInstance()
            .getString(decode(""));
    private static final Icon addIcon = QResourceManager.getInstance()
            .getImage(decode(""));

    /**
     * Owning dialog; addItem enables its first button and hands it to EventDispatcher when
     * restoring the saved value.
     */
    private TwoButtonDialog source;
    /**
     * AccountItem from the latest bind; addItem binds it again after the import so the list is
     * refreshed.
     */
    private AccountItem selected;
    private JComboBox comboBox;
    private JButton addButton;
    private JPanel itemPanel;
    /**
     * Card keys are String.valueOf(nodeId), the same form used by the combo listener, bind and
     * unbind; changing one without the others breaks card lookup.
     */
    private QCardLayout cardLayout;

    public OptionsPanel(TwoButtonDialog source) {
        super(new GridBagLayout());

        this.source = source;

        comboBox = new JComboBox();
        comboBox.setRenderer(new ItemListCellRenderer());
        // The listener reads cardLayout and itemPanel only when it fires, so it works even though
        // both are assigned after it is registered; a null selection, as when the combo is
        // emptied, leaves the current card showing.
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                Node widget = (Node) comboBox.getSelectedItem();
                if (widget != null) {
                    cardLayout.show(itemPanel, String.valueOf(widget
                            .getNodeId()));
                }
            }
        });

        cardLayout = new QCardLayout();
        itemPanel = new JPanel(cardLayout);

        // One constraints object is reused for every row; GridBagLayout copies it on each add, so
        // later changes only affect components added afterwards, and any setting not reset carries
        // forward to the next rows.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(labelText), gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 1;
        // The combo takes all spare width while the button beside it keeps its preferred size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
        add(comboBox, gridBagConstraints);

        gridBagConstraints.gridx++;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.left = 3;
        addButton = new ToolbarButton(addIcon);
        addButton.addActionListener(this);
        addButton.setToolTipText(tooltipText);
        add(addButton, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        add(itemPanel, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Glue in the last row absorbs all extra vertical space so the rows above stay packed at
        // the top.
        add(Box.createGlue(), gridBagConstraints);

        addComponentListener(new OptionsPanelVisibilityAdapter(this));
    }

    @Override
    public void bind(ElementType item) {
        selected = (AccountItem) item;
        // A count of -1 means no target has been chosen; any other value is the node id of the
        // chosen SwfItem.
        int index = selected.getCount();

        Node focus = item.getModel().getParent();
        // No target chosen yet: rebuild the choices from the page's SWF items.
        if (index == -1) {
            comboBox.removeAllItems();
            itemPanel.removeAll();
            if (focus != null) {
                // Choices come from the children of the nearest Page ancestor of the model's
                // parent; only SwfItem children are kept, and each gets its own editor card.
                Page page = (Page) focus.findAncestor(Page.class);
                LinkedList itemList = new LinkedList();
                Iterator iterator = page.getChildren().iterator();
                while (iterator.hasNext()) {
                    Node widget = (Node) iterator.next();
                    boolean isSwf = widget instanceof SwfItem;
                    if (isSwf) {
                        itemList.add((SwfItem) widget);
                        itemPanel.add(new LinkEditorPanel(widget), String
                                .valueOf(widget.getNodeId()));
                    }
                }

                comboBox.setModel(new DefaultComboBoxModel(itemList.toArray()));
            }
            // With no parent, or no SwfItem on the page, the combo stays empty and no card is
            // shown; otherwise selecting index 0 shows the first item's card through the combo
            // listener.
            if (comboBox.getItemCount() <= 0) {
                return;
            }
            comboBox.setSelectedIndex(0);
            return;
        }

        // With a target already set, the existing entries are searched for its node id; for
        // example, count 7 loads the card keyed "7" from the AccountItem and then selects that
        // entry, while a count with no matching entry changes nothing.
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            SwfItem swfItem = (SwfItem) comboBox.getItemAt(i);
            if (swfItem.getNodeId() == index) {
                ((LinkEditorPanel) cardLayout.getComponentByName(String.valueOf(index)))
                        .loadFrom(selected);
                comboBox.setSelectedIndex(i);
                break;
            }
        }
    }

    @Override
    public void unbind(ElementType item) {
        AccountItem container = (AccountItem) item;

        // With nothing selected the AccountItem is left untouched; otherwise its count becomes the
        // selected node id, so the next bind finds the same entry, and the matching card saves its
        // fields into it.
        SwfItem swfItem = (SwfItem) comboBox.getSelectedItem();
        if (swfItem == null) {
            return;
        }

        container.setCount(swfItem.getNodeId());
        ((LinkEditorPanel) cardLayout
                .getComponentByName(String.valueOf(swfItem.getNodeId()))).saveTo(container);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == addButton) {
            addItem();
        }
    }

    private void addItem() {
        // The dispatcher's current value is captured before the import runs and set back
        // afterwards, tied to the owning dialog.
        Object saveTree = EventDispatcher.getInstance().getValue();
        ImportImageAction.instance.actionPerformed(null);
        bind(selected);
        // The newly imported item is taken to be the last entry of the rebuilt list.
        comboBox.setSelectedIndex(comboBox.getItemCount() - 1);
        source.getFirstButton().setEnabled(true);
        EventDispatcher.getInstance().setValue(source, saveTree);
    }

    /**
     * These static accessors give other classes in this package access to the panel's private
     * fields.
     */
    static JComboBox getComboBox(OptionsPanel panel) {
        return panel.comboBox;
    }

    static JPanel getItemPanel(OptionsPanel panel) {
        return panel.itemPanel;
    }

    static QCardLayout getCardLayout(OptionsPanel panel) {
        return panel.cardLayout;
    }

    static TwoButtonDialog getSource(OptionsPanel panel) {
        return panel.source;
    }

    // Strings are stored XOR-masked with a five-value rolling key.
    private static String decode(String s) {
        // Works on a copy from toCharArray, so the argument is not changed; the key repeats every
        // five characters, so index 5 uses the same key as index 0, and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
