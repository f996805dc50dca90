package com.lorrodor.shasta.ui4;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//
// The PagedListPanel class provides a list of items that correspond to
// a set of panels in a stack known as a card layout. The active panel is
// switched when the user selects a new item in the list.
//
class PagedListPanel extends JPanel implements ListSelectionListener
{

    // The PagedListPanel class provides support for selecting panels
    // through a list. Use addPage to populate the entries and panels.
    // Use setSelectedIndex to change the currently selected panel.
    // Current selection can be determined by using the getSelectedIndex
    // method. Actual JList can be obtained by using the getList method.
    // The getScrollPane method will return the scroll pane for the list
    // as well.

    public PagedListPanel()
    {
        // Build the list.
        list = new JList(titles);
        list.addListSelectionListener(this);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new TitleCellRenderer(this, null));

        setLayout(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0; cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.weightx = 0.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.VERTICAL;
        scrollPane = new JScrollPane(list);
        add(scrollPane, cons);

        // Configure the card layout panel.
        cons.gridx = 1; cons.gridy = 0;
        cons.weightx = 1.0; cons.weighty = 1.0;
        cons.gridheight = 1;
        cons.ipadx = 0;
        cons.insets = new Insets(0, 20, 0, 0);
        cons.fill = GridBagConstraints.BOTH;
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        add(cardPanel, cons);
    }

    public JList getList() { return list; }

    public JScrollPane getScrollPane() { return scrollPane; }

    public void addPage(Icon icon, String title, Component component)
    {
        // This method adds a new panel to the card layout panel, and
        // adds a new selectable row in the list.
        icons.add(icon);
        titles.add(title);
        cardPanel.add(component, title);
    }

    public void showPage(String title)
    {
        // This method will update the card layout panel to show the page
        // labelled by title.

        cardLayout.show(cardPanel, title);
    }

    public String getSelectedTitle()
    {
        // Return the title currently selected in the list.

        return (String)list.getSelectedValue();
    }

    public void selectTitle(String title)
    {
        // This method will update the current selected title.
        list.setSelectedValue(title, true);
    }


    public int getSelectedIndex()
    {
        // Return the index currently selected in the list.

        return list.getSelectedIndex();
    }

    public void setSelectedIndex(int index)
    {
        // This method will update the current selected index.
        list.setSelectedIndex(index);
    }

    public int getPageCount() { return titles.size(); }

    public String getTitle(int index)
    {
        // Return the title of the page at 'index'.

        return (String)titles.elementAt(index);
    }

    public Component getPage(int index)
    {
        // Return the component for the panel at 'index'.

        return cardPanel.getComponent(index);
    }


    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            String title = getSelectedTitle();

            if (title != null) showPage(title);
        }
    }

    static Vector getIcons(PagedListPanel panel) { return panel.icons; }


    private JList list;
    private JScrollPane scrollPane;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    private Vector titles = new Vector();
    private Vector icons = new Vector();

}
