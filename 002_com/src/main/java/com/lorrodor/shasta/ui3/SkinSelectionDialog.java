package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one of the given skin documents (styles, sprite sets,
 * icon sets) for an element; a double click approves the choice.
 */
public class SkinSelectionDialog extends ThreeButtonDialog {

    private final List items;
    private JList list;

    public SkinSelectionDialog(Frame parent, String name, List items) {
        super(parent, name, true, false);
        this.items = items;
        initLayout();
        setResizable(true);
    }

    /**
     * @return the chosen document, or null when nothing is selected
     */
    public DocumentItem getSelectedItem() {
        return (DocumentItem) list.getSelectedValue();
    }

    @Override
    protected JComponent createContent() {
        list = new JList(items.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focused) {
                super.getListCellRendererComponent(l, value, index, selected, focused);
                setText(((DocumentItem) value).getName());
                return this;
            }
        });
        list.addMouseListener(new DoubleClickInvoker(this));
        if (!items.isEmpty()) {
            list.setSelectedIndex(0);
        }
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.getViewport().setPreferredSize(new Dimension(360, 200));
        return scrollPane;
    }
}
