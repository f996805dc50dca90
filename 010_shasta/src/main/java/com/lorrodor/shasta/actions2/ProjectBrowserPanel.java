/*
 * Shows the section actions, a profile chooser and a node list for the current profile, and keeps
 * them in step with application events. The constructor stacks a tool bar, a combo box of profile
 * names and a scrolled NodeListPanel, then registers with SelectionManager and ProfileManager.
 * selectionChanged maps a selected Node to its Section and selects it in the list, while
 * projectChanged rebuilds or reselects the combo box. The updating flag marks those programmatic
 * combo changes and can be read through isUpdating. Shared fonts, borders, icons and texts are
 * static and are filled once by the static initializer.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.actions2.browser.AddSectionAction;
import com.lorrodor.shasta.actions2.browser.EditSectionAction;
import com.lorrodor.shasta.actions2.browser.ExportSectionAction;
import com.lorrodor.shasta.actions2.browser.ImportSectionAction;
import com.lorrodor.shasta.actions2.browser.RemoveSectionAction;
import com.lorrodor.shasta.actions2.browser.SectionPropertiesAction;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.dialogs.ChangeListener2;
import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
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
 * A panel with a tool bar, a profile selector and a node list.
 */
public class ProjectBrowserPanel extends JPanel implements SelectionListener, ChangeListener2
{
    private static String titleText;

    private static Font titleFont;

    private static Color highlightColor;

    private static Border focusBorder;

    private static Border panelBorder;

    private static Icon primaryIcon;

    private static Icon secondaryIcon;

    private ToolPanel toolBar;

    private ContextPopupMenu popupMenu;

    private NodeListPanel listPanel;

    private JComboBox typeCombo;

    /**
     * True only while projectChanged is refilling or reselecting the combo box.
     */
    private boolean updating = false;

    public ProjectBrowserPanel()
    {
        super(new GridBagLayout());

        BorderFactory.createCompoundBorder();

        toolBar = createToolBar();
        // Built from the same six actions as the tool bar, with a separator after the first three.
        // It is reachable from the package through getPopupMenu.
        popupMenu = createPopupMenu();

        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1.0;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;

        add(toolBar, gridConstraints);

        // Rows go down a single column: tool bar, separator, profile selector, separator, then the
        // scrolled list. Only the list gets weighty 1, so it takes all spare height.
        gridConstraints.gridy++;
        add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow),
            gridConstraints);

        gridConstraints.gridy++;
        add(createTypeSelector(), gridConstraints);

        gridConstraints.gridy++;
        add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow),
            gridConstraints);

        gridConstraints.gridy++;
        gridConstraints.weighty = 1.0;
        gridConstraints.fill = GridBagConstraints.BOTH;
        add(new JScrollPane(createListPanel()), gridConstraints);

        toolBar.clearActions();

        // Listen for selection and profile changes.
        SelectionManager.getInstance().addListener(this);
        ProfileManager.getInstance().addListener(this);
    }

    @Override
    public void selectionChanged(SelectionEvent e)
    {
        toolBar.clearActions();

        Object object = e.getSelection();
        // The instanceof test already rules out null. Only nodes with a style id are mapped, by
        // name lookup in the current profile, and a missing Section leaves the list selection
        // unchanged.
        if (object != null && object instanceof Node) {
            Node node = (Node) object;
            String macroName = node.getStyleId();
            if (macroName != null) {
                Section s = ProfileManager.getInstance().getCurrent().findItem(
                                                                                      macroName);
                if (s != null) {
                    listPanel.selectNode(s);
                }
            }
        }
    }

    @Override
    public void projectChanged(ProjectEvent event)
    {
        int flag = AbstractColorSetting.breakFlag;
        // Event types 2, 3 and 4 rebuild the combo model from ProfileManager's names. Type 3 then
        // restores the old index and type 4 selects the first entry. For example, a type 3 event
        // with index 2 selected empties the model, refills it, and selects index 2 again.
        if (event.getType() == 2 || event.getType() == 3 || event.getType() == 4) {
            int selectedIndex = -1;
            if (event.getType() == 3) {
                selectedIndex = typeCombo.getSelectedIndex();
            }
            // Removing and adding model elements fires combo events. updating is raised first, so
            // code reading isUpdating can tell these events apart from user choices.
            updating = true;
            LinkedList profiles = ProfileManager.getInstance().getNames();
            DefaultComboBoxModel model = (DefaultComboBoxModel) typeCombo.getModel();
            model.removeAllElements();
            Iterator iterator = profiles.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    updating = false;
                    break;
                }
                model.addElement(iterator.next());
                if (flag != 0) {
                    break;
                }
                if (flag != 0) {
                    updating = false;
                    break;
                }
            }
            // When flag is zero, the loop has already lowered updating by this point. These
            // selection changes therefore reach the combo listener as ordinary changes.
            if (selectedIndex != -1) {
                typeCombo.setSelectedIndex(selectedIndex);
            }
            if (event.getType() == 4) {
                typeCombo.setSelectedIndex(0);
            }
            // With flag zero, types 2 to 4 end here after clearing actions, so the branch below
            // runs only for type 1 events.
            if (flag == 0) {
                toolBar.clearActions();
                return;
            }
        }
        // Type 1 selects the event's named profile under the updating guard, then rebuilds the
        // list and asks Swing to lay it out and repaint it.
        if (event.getType() == 1) {
            updating = true;
            typeCombo.setSelectedItem(event.getName());
            listPanel.rebuild();
            listPanel.revalidate();
            listPanel.repaint();
            updating = false;
        }
        toolBar.clearActions();
    }

    static {
        // Fills the statics in a fixed order driven by kdx. The default branch (kdx -1) sets
        // titleText, titleFont, highlightColor and both borders. Then 0 loads primaryIcon, and 1
        // loads secondaryIcon and leaves the loop.
        QResourceManager res = QResourceManager.getInstance();
        String str = "";
        int kdx = -1;
        while (true) {
            String key = fromXorChars(toXorChars(str));
            switch (kdx) {
                case 0:
                    primaryIcon = res.getImage(key);
                    res = QResourceManager.getInstance();
                    str = "";
                    kdx = 1;
                    continue;
                case 1:
                    secondaryIcon = res.getImage(key);
                    break;
                default:
                    titleText = res.getString(key);
                    // titleFont is the UIManager font for the built key, resized to 12 points.
                    // focusBorder is a 2-pixel highlight line with 2 pixels of padding inside it,
                    // so it takes 4 pixels per side.
                    titleFont = UIManager.getFont(fromXorChars(toXorChars(""))).deriveFont(12.0F);
                    highlightColor = new Color(147, 175, 224);
                    focusBorder = new CompoundBorder(new LineBorder(highlightColor, 2),
                                                     new EmptyBorder(2, 2, 2, 2));
                    panelBorder = new EmptyBorder(4, 4, 4, 4);
                    res = QResourceManager.getInstance();
                    str = "";
                    kdx = 0;
                    continue;
            }
            break;
        }
    }
    
    private ToolPanel createToolBar()
    {
        ToolPanel result = new ToolPanel(SwingConstants.HORIZONTAL, null,
                                                 false);
        result.addButton(AddSectionAction.INSTANCE.createToolItem());
        result.addButton(EditSectionAction.INSTANCE.createToolItem());
        result.addButton(RemoveSectionAction.INSTANCE.createToolItem());
        result.addSeparator();
        result.addButton(ImportSectionAction.INSTANCE.createToolItem());
        result.addButton(ExportSectionAction.INSTANCE.createToolItem());
        result.addButton(SectionPropertiesAction.INSTANCE.createToolItem());
        
        return result;
    }

    private ContextPopupMenu createPopupMenu()
    {
        ContextPopupMenu result = new ContextPopupMenu();
        result.add(AddSectionAction.INSTANCE.createMenuItem());
        result.add(EditSectionAction.INSTANCE.createMenuItem());
        result.add(RemoveSectionAction.INSTANCE.createMenuItem());
        result.addSeparator();
        result.add(ImportSectionAction.INSTANCE.createMenuItem());
        result.add(ExportSectionAction.INSTANCE.createMenuItem());
        result.add(SectionPropertiesAction.INSTANCE.createMenuItem());
        
        return result;
    }

    private JComponent createTypeSelector()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        LinkedList profiles = ProfileManager.getInstance().getNames();
        typeCombo = new JComboBox(profiles.toArray());

        // The current profile is selected before the listener is added, so this initial selection
        // sends no event to ProfileComboListener.
        typeCombo.setSelectedItem(ProfileManager.getInstance().getCurrent().getName());
        typeCombo.addActionListener(new ProfileComboListener(this));

        GridBagConstraints gridContraints = new GridBagConstraints();
        gridContraints.gridx = 0;
        gridContraints.gridy = 0;
        gridContraints.anchor = GridBagConstraints.WEST;
        gridContraints.insets.top = 6;
        gridContraints.insets.left = 6;
        gridContraints.insets.bottom = 6;
        gridContraints.insets.right = 6;

        panel.add(new JLabel(titleText), gridContraints);

        gridContraints.gridx++;
        gridContraints.weightx = 1.0;
        gridContraints.insets.left = 0;
        gridContraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(typeCombo, gridContraints);

        return panel;
    }

    /**
     * The glue in the second row has weighty 1, so it absorbs spare height and keeps the node list
     * packed at the top. The returned panel is wrapped in a scroll pane by the constructor.
     */
    private JPanel createListPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(SystemColor.window);

        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.weightx = 1.0;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;

        listPanel = new NodeListPanel(this);
        panel.add(listPanel, gridConstraints);

        gridConstraints.gridy++;
        gridConstraints.weighty = 1.0;
        gridConstraints.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), gridConstraints);

        JScrollPane result = new JScrollPane(panel);
        result.setBorder(BorderFactory.createEmptyBorder());
        return panel;
    }
    /**
     * Only a one-character string is changed, by XORing its character with 9. Strings of any other
     * length come back unchanged.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five values chosen by index modulo 5, then interns
     * the result.
     */
    private static String fromXorChars(char[] arr)
    {
        int flag = 0;
        int keyCount = arr.length;
        keyCount = keyCount;
		char[] p_0 = arr;
        for (int i = 0; keyCount > i; i++) {
            switch (i % 5) {
                case 0:
                    flag = 33;
                    break;
                case 1:
                    flag = 70;
                    break;
                case 2:
                    flag = 13;
                    break;
                case 3:
                    flag = 25;
                    break;
                default:
                    flag = 9;
                    break;
            }
            p_0[i] = (char)(p_0[i] ^ flag);
        }
        return new String(p_0).intern();
    }
    /**
     * These package-private accessors let other classes in this package read the panel's private
     * state and the shared statics.
     */
    static boolean isUpdating(ProjectBrowserPanel ref)
    {
        return ref.updating;
    }
    static JComboBox getTypeCombo(ProjectBrowserPanel ref)
    {
        return ref.typeCombo;
    }
    static Icon getSecondaryIcon()
    {
        return secondaryIcon;
    }
    static Font getTitleFont()
    {
        return titleFont;
    }
    static ContextPopupMenu getPopupMenu(ProjectBrowserPanel ref)
    {
        return ref.popupMenu;
    }
    static Border getPanelBorder()
    {
        return panelBorder;
    }
    static Border getFocusBorder()
    {
        return focusBorder;
    }
    static Icon getPrimaryIcon()
    {
        return primaryIcon;
    }
}
