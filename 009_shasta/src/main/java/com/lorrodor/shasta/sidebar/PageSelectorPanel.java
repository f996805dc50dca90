/*
 * Main sidebar panel, stacking a toolbar, a combo box of connection names and a section list, with
 * a popup menu built from the same six actions. It listens to ChangeNotifier for model changes,
 * which refresh the toolbar and expand the entry of a changed Node. It also listens to
 * ConnectionManager for project events that rebuild the combo or select a connection. The updating
 * flag is raised while code changes the combo, so ComboActionListener does not pass those changes
 * back to ConnectionManager.select.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.dialogs.ChangeListener2;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.app.ModelListener;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.menu.ScreenFitPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.sidebar.actions.add.AddAction;
import com.lorrodor.shasta.sidebar.actions.edit.EditAction;
import com.lorrodor.shasta.sidebar.actions.load.LoadAction;
import com.lorrodor.shasta.sidebar.actions.refresh.RefreshAction;
import com.lorrodor.shasta.sidebar.actions.remove.RemoveAction;
import com.lorrodor.shasta.sidebar.actions.save.SaveAction;
import com.lorrodor.shasta.toolbar.ToolBar;
import com.lorrodor.shasta.widgets.LineSeparator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * This is the main panel of the sidebar.
 */
public class PageSelectorPanel extends JPanel implements ModelListener, ChangeListener2
{
    /**
     * The texts, the font and the icons are each looked up once at class load, using keys produced
     * by prepare and then decode.
     */
    private static final String pageLabelText = ResourceManager.getInstance().getString(decode(prepare("")));

    /**
     * Derived at 12 pt from a UIManager font; if that key has no font, deriveFont fails during
     * class initialisation.
     */
    private static final Font labelFont = UIManager.getFont(decode(prepare(""))).deriveFont(12f);

    private static final Color borderColor = new Color(147, 175, 224);
    /**
     * The 2 px line plus 2 px padding comes to 4 px, the same as emptyBorder, so switching between
     * the two borders does not move the content.
     */
    private static final Border selectedBorder = new CompoundBorder(new LineBorder(borderColor, 2), new EmptyBorder(2, 2, 2, 2));
    private static final Border emptyBorder = new EmptyBorder(4, 4, 4, 4);

    private static final Icon folderIcon = ResourceManager.getInstance().loadIcon(decode(prepare("")));
    private static final Icon fileIcon = ResourceManager.getInstance().loadIcon(decode(prepare("")));

    private ToolBar toolbar;
    private ScreenFitPopupMenu menu;

    private JComboBox pageCombo;
    private SectionListPanel contentList;

    /**
     * True while code refills or reselects the combo; ComboActionListener ignores its events
     * during that time.
     */
    private boolean updating = false;

    public PageSelectorPanel()
    {
        super(new GridBagLayout());
        BorderFactory.createCompoundBorder();

        toolbar = createToolbar();
        menu = createMenu();

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(toolbar, gc);
        gc.gridy++;
        add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), gc);
        gc.gridy++;
        add(createPageSelector(), gc);
        gc.gridy++;
        add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), gc);
        gc.gridy++;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        add(createContentPane(), gc);

        // Button enable states are computed once the panel is built, and again after every model
        // or project event.
        toolbar.updateActions();

        //
        // Listen for model and connection changes.
        //
        ChangeNotifier.getInstance().addListener(this);
        // Registered after every part is built, because both handlers use the toolbar, the combo
        // and the content list.
        ConnectionManager.getInstance().addListener(this);
    }

    public void onModelChanged(StateEvent e)
    {
        toolbar.updateActions();

        Object payload = e.getPayload();
        // Only a Node payload has an entry name, and the instanceof test already rules out null.
        if (payload != null && payload instanceof Node)
        {
            String source = ((Node) payload).getEntryName();
            if (source != null)
            {
                // Looked up in the current connection; a name not found there leaves the list as
                // it is.
                PropertyHolder holder = ConnectionManager.getInstance().getCurrent().findEntry(source);
                if (holder != null)
                {
                    contentList.expandItem(holder);
                }
            }
        }
    }

    public void projectChanged(ProjectEvent e)
    {
        boolean stopAfterFirst = PropertyBase.stopAfterFirst;
        // Types 2, 3 and 4 refill the combo from ConnectionManager's names. Type 3 then restores
        // the previous index, type 4 selects the first entry, and type 1 selects the named item
        // and rebuilds the section list.
        if (e.getType() == 2 ||
            e.getType() == 3 ||
            e.getType() == 4)
        {
            int index = -1;
            if (e.getType() == 3)
            {
                // Saved before removeAllElements clears the selection.
                index = pageCombo.getSelectedIndex();
            }
            // Set before the model is cleared, so the selection events fired by removeAllElements
            // and addElement do not reach ConnectionManager.
            updating = true;

            LinkedList names = ConnectionManager.getInstance().getNames();
            DefaultComboBoxModel model = (DefaultComboBoxModel) pageCombo.getModel();
            model.removeAllElements();
            Iterator i = names.iterator();
            while (true)
            {
                if (!i.hasNext())
                {
                    updating = false;
                    break;
                }
                model.addElement(i.next());
                if (stopAfterFirst) break;
            }

            // JComboBox.setSelectedIndex throws IllegalArgumentException if the refilled list has
            // no entry at that index; the same holds for index 0 on an empty list.
            if (index != -1)
            {
                pageCombo.setSelectedIndex(index);
            }

            if (e.getType() == 4)
            {
                pageCombo.setSelectedIndex(0);
            }
            if (!stopAfterFirst)
            {
                toolbar.updateActions();
                return;
            }
        }
        if (e.getType() == 1)
        {
            // Raised so that selecting the item here does not call select again for the connection
            // the event is about.
            updating = true;
            pageCombo.setSelectedItem(e.getName());
            // The list is rebuilt, then revalidated and repainted, so the new sections are laid
            // out and drawn.
            contentList.rebuild();
            contentList.revalidate();
            contentList.repaint();
            updating = false;
        }
        toolbar.updateActions();
    }

    /**
     * This method builds the toolbar.
     *
     * @return toolbar
     */
    private ToolBar createToolbar()
    {
        // Same action order as createMenu, so the toolbar and the popup list the actions alike.
        ToolBar toolBar = new ToolBar(SwingConstants.HORIZONTAL, null, false);
        toolBar.addButton(AddAction.getToolBarItem());
        toolBar.addButton(EditAction.getToolBarItem());
        toolBar.addButton(RemoveAction.getToolBarItem());
        toolBar.addSeparator();
        toolBar.addButton(LoadAction.getToolBarItem());
        toolBar.addButton(SaveAction.getToolBarItem());
        toolBar.addButton(RefreshAction.getToolBarItem());
        return toolBar;
    }

    /**
     * This method builds the menu.
     *
     * @return popup menu.
     */
    private ScreenFitPopupMenu createMenu()
    {
        ScreenFitPopupMenu menu = new ScreenFitPopupMenu();
        menu.add(AddAction.getMenuItem());
        menu.add(EditAction.getMenuItem());
        menu.add(RemoveAction.getMenuItem());
        menu.addSeparator();
        menu.add(LoadAction.getMenuItem());
        menu.add(SaveAction.getMenuItem());
        menu.add(RefreshAction.getMenuItem());
        return menu;
    }

    /**
     * This method creates the page selector panel.
     *
     * @return control panel
     */
    private JComponent createPageSelector()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        LinkedList names = ConnectionManager.getInstance().getNames();
        pageCombo = new JComboBox(names.toArray());
        // The selection is set before the listener is attached, so this first choice does not call
        // ConnectionManager.select.
        pageCombo.setSelectedItem(ConnectionManager.getInstance().getCurrent().toXmlString());
        pageCombo.addActionListener(new ComboActionListener());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        // Insets are 6 px on every side; the combo's left inset is then set to zero so it sits
        // right after the label's gap.
        gc.insets.top = 6;
        gc.insets.left = 6;
        gc.insets.bottom = 6;
        gc.insets.right = 6;
        panel.add(new JLabel(pageLabelText), gc);
        gc.gridx++;
        gc.weightx = 1.0;
        gc.insets.left = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(pageCombo, gc);
        return panel;
    }

    /**
     * This method builds the content pane.
     *
     * @return content pane
     */
    private JPanel createContentPane()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(SystemColor.window);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        contentList = new SectionListPanel(this);
        panel.add(contentList, gc);
        gc.gridy++;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        // The glue takes all leftover height, which keeps the section list at the top.
        panel.add(Box.createGlue(), gc);

        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return panel;
    }

    /**
     * These static accessors take the panel as an argument and give package-level access to its
     * private state and to the shared resources.
     */
    static boolean isUpdating(PageSelectorPanel panel)
    {
        return panel.updating;
    }

    static JComboBox getPageCombo(PageSelectorPanel panel)
    {
        return panel.pageCombo;
    }

    static Font getLabelFont()
    {
        return labelFont;
    }

    static Icon getFileIcon()
    {
        return fileIcon;
    }

    static ScreenFitPopupMenu getMenu(PageSelectorPanel panel)
    {
        return panel.menu;
    }

    static Border getEmptyBorder()
    {
        return emptyBorder;
    }

    static Border getSelectedBorder()
    {
        return selectedBorder;
    }

    static Icon getFolderIcon()
    {
        return folderIcon;
    }

    /**
     * First step of restoring an encoded string.
     */
    private static char[] prepare(String s)
    {
        // A one-character input has that char XORed with 0x10 before decode; input of any other
        // length is returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * Restores an encoded string.
     */
    private static String decode(char[] chars)
    {
        // Each char is XORed in place with a key picked by its position modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private class ComboActionListener implements ActionListener
    {
        /**
         * Switches to the connection picked in the combo box.
         *
         * @param e input event
         */
        public void actionPerformed(ActionEvent e)
        {
            // Skipped while updating is set, so only a pick made by the user switches the
            // connection.
            if (!updating)
            {
                // The item is cast to String; the combo holds the names taken from
                // ConnectionManager.getNames.
                ConnectionManager.getInstance().select((String) pageCombo.getSelectedItem());
            }
        }
    }

}
