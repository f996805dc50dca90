package com.lorrodor.shasta.database;

import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.widgets.ButtonBar;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel of TabbedSettingsDialog that edits the actions held by one {@link ChildHolder} of a
 * shape viewlet (its start or end actions): a list of the actions with buttons to move, add,
 * edit and remove them; adding and editing go through an {@link ActionEditorDialog}
 * (the 011 counterpart of 008 ui2.RecordListPanel, on this package's ActionTableModel).
 */
@SuppressWarnings("serial")
public class ChildHolderPanel extends JPanel implements ActionListener {
    protected static final int PANEL_WIDTH = 420;

    private JComponent headerComponent;
    private JTable table;
    private ActionTableModel tableModel;
    private ButtonBar buttons;
    private ActionEditorDialog editor;

    public ChildHolderPanel(String header) {
        super(new GridBagLayout());
        tableModel = new ActionTableModel();
        table = new JTable(tableModel);
        table.setTableHeader(null);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());
        table.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() > 1 && isEnabled()) {
                    editItem();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setPreferredSize(new Dimension(330, 175));
        scrollPane.getViewport().setBackground(SystemColor.window);

        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.weightx = 1;
        g.fill = GridBagConstraints.HORIZONTAL;
        headerComponent = ComponentFactory.createHtmlPane(header, PANEL_WIDTH);
        add(headerComponent, g);

        g.gridy++;
        g.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
        g.fill = GridBagConstraints.BOTH;
        g.weighty = 1;
        add(scrollPane, g);

        g.gridx++;
        g.fill = GridBagConstraints.NONE;
        g.weightx = 0;
        g.anchor = GridBagConstraints.CENTER;
        g.insets.left = 10;
        buttons = new ButtonBar(this);
        add(buttons, g);

        updateButtons();
    }

    /** Shows copies of the actions of the holder. */
    public void loadFrom(ChildHolder holder) {
        Vector items = new Vector();
        for (Iterator it = holder.getItems().iterator(); it.hasNext();) {
            items.add(((ConfigItem) it.next()).clone());
        }
        tableModel.setItems(items);
        if (tableModel.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        updateButtons();
    }

    /** Replaces the actions of the holder by the edited ones. */
    public void saveTo(ChildHolder holder) {
        for (Iterator it = new LinkedList(holder.getItems()).iterator(); it.hasNext();) {
            holder.remove((ConfigItem) it.next());
        }
        for (Iterator it = tableModel.getItems().iterator(); it.hasNext();) {
            holder.add((ConfigItem) it.next());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        headerComponent.setEnabled(enabled);
        table.setEnabled(enabled);
        if (enabled) {
            updateButtons();
        } else {
            buttons.setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == buttons.getSecondButton()) {
            addItem();
        } else if (source == buttons.getFourthButton()) {
            removeItem();
        } else if (source == buttons.getThirdButton()) {
            editItem();
        } else if (source == buttons.getFirstButton()) {
            moveItemUp();
        } else if (source == buttons.getFifthButton()) {
            moveItemDown();
        }
    }

    private ActionEditorDialog getEditor() {
        if (editor == null) {
            Window owner = SwingUtilities.getWindowAncestor(this);
            if (owner instanceof Dialog) {
                editor = new ActionEditorDialog((Dialog) owner);
            } else {
                editor = new ActionEditorDialog((Frame) owner);
            }
        }
        return editor;
    }

    private void select(int row) {
        table.setRowSelectionInterval(row, row);
        Rectangle cellRect = table.getCellRect(row, 0, false);
        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }

    private void addItem() {
        ActionEditorDialog dialog = getEditor();
        dialog.loadItem(null);
        if (!dialog.showModal()) {
            return;
        }
        tableModel.addItem(dialog.takeSelectedAction());
        select(tableModel.getRowCount() - 1);
    }

    private void removeItem() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        tableModel.removeItem(row);
        if (row >= tableModel.getRowCount()) {
            row = tableModel.getRowCount() - 1;
        }
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
        updateButtons();
    }

    private void editItem() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        ActionEditorDialog dialog = getEditor();
        dialog.loadItem(tableModel.getItem(row));
        if (dialog.showModal()) {
            tableModel.removeItem(row);
            tableModel.insertItem(dialog.takeSelectedAction(), row);
            select(row);
        }
    }

    private void moveItemUp() {
        int row = table.getSelectedRow();
        if (row < 1) {
            return;
        }
        tableModel.moveItemUp(row);
        select(row - 1);
    }

    private void moveItemDown() {
        int row = table.getSelectedRow();
        if (row == -1 || row >= tableModel.getRowCount() - 1) {
            return;
        }
        tableModel.moveItemDown(row);
        select(row + 1);
    }

    protected void updateButtons() {
        int rowCount = tableModel.getRowCount();
        int row = table.getSelectedRow();
        buttons.getSecondButton().setEnabled(true);
        buttons.getFirstButton().setEnabled(rowCount > 0 && row > 0);
        buttons.getThirdButton().setEnabled(rowCount > 0 && row != -1);
        buttons.getFourthButton().setEnabled(rowCount > 0 && row != -1);
        buttons.getFifthButton().setEnabled(rowCount > 0 && row > -1 && row < rowCount - 1);
    }
}
