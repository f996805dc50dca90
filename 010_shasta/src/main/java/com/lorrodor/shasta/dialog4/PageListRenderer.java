/*
 * Renders a table cell holding a CompositeAction as a panel. The action's title and icon sit on
 * top, with an indented JList of its children below, each drawn by an ItemCellRenderer3. One
 * panel, label and list are reused for every cell, so each call clears and refills the list model
 * and sets the colors again. It also resizes the table row so it fits the title line plus one line
 * per child.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.settings.CompositeAction;
import com.lorrodor.shasta.settings.Property;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class PageListRenderer extends JPanel implements TableCellRenderer {

    private JLabel titleLabel = new JLabel();
    private JList pageList;
    final ColorSchemeRenderer owner;
    private static final String selectedKey = "".intern();

    public PageListRenderer(ColorSchemeRenderer owner) {
        this.owner = owner;
        titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // A DefaultListModel is installed here so that getTableCellRendererComponent can cast the
        // model and refill it for each row.
        pageList = new JList(new DefaultListModel());
        pageList.setCellRenderer(new ItemCellRenderer3(this.owner));

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.insets.left = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        add(titleLabel, c);

        c.gridy++;
        // An inset of 27 against the title's 3 indents the child list beneath the title.
        c.insets.left = 27;
        c.anchor = GridBagConstraints.WEST;
        add(pageList, c);
    }

    // TableCellRenderer

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus,
                                                  int vRow,
                                                  int vCol) {
        int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        // The value must be a CompositeAction and every child a Property, otherwise the casts
        // throw ClassCastException.
        CompositeAction action = (CompositeAction) value;
        List pageItemList = action.getChildren();
        titleLabel.setText(action.getTitle());
        titleLabel.setIcon(action.getIcon());

        DefaultListModel listModel = (DefaultListModel) pageList.getModel();
        // Clearing is needed because the list is shared by all rows; without it, children of
        // earlier rendered rows would pile up.
        listModel.removeAllElements();
        colors:
        {
            fill:
            {
                for (Iterator i = pageItemList.iterator(); i.hasNext(); ) {
                    listModel.addElement((Property) i.next());
                    if (mode != 0) {
                        break fill;
                    }
                }

                // With mode zero, a selected row gets the hover background and the focus color on
                // both title and list, then breaks out past the default colors. An unselected row
                // gets the default background and the selected color on both title and list.
                if (isSelected) {
                    setBackground(ColorSchemeRenderer.getHoverColor());
                    titleLabel.setForeground(ColorSchemeRenderer.getFocusColor());
                    pageList.setForeground(ColorSchemeRenderer.getFocusColor());
                    if (mode == 0) {
                        break colors;
                    }
                }

                setBackground(ColorSchemeRenderer.getDefaultColor());
                titleLabel.setForeground(ColorSchemeRenderer.getSelectedColor());
            }
            pageList.setForeground(ColorSchemeRenderer.getSelectedColor());
        }
        // The row's selection state is stored on the shared list under selectedKey, so code
        // holding the list can read it while the list paints.
        pageList.putClientProperty(selectedKey, isSelected ? Boolean.TRUE : Boolean.FALSE);

        // For example, a base row height of 16 with three children gives (1+3)*16 = 64, and an
        // action with no children keeps a single line of 16.
        int height = (1 + pageItemList.size()) * table.getRowHeight();
        // The row is resized only when its height differs, which avoids resizing and repainting
        // the table on every render; the height > 0 check skips the update when the base row
        // height is zero.
        if ((height > 0) && table.getRowHeight(vRow) != height) {
            table.setRowHeight(vRow, height);
        }

        return this;
    }

}
