package com.lorrodor.shasta.view;

import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.ui.IconButton2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class ItemListPanel
    extends JPanel
    implements ActionListener, TaskListener, DocumentEventListener
{
    private static final String fileChooserTitle = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String newFolderLabel = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String newFolderTooltip = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String openFolderLabel = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String openFolderTooltip = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String newFileLabel = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String newFileTooltip = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$
    private static final String removeConfirmMessage = QResourceManager.getInstance().getString(xorDecode(decodeChars(""))); //$NON-NLS-1$

    private static final String[] encodedStrings = new String[3];

    static {
        encodedStrings[0] = xorDecode(decodeChars("")); //$NON-NLS-1$
        encodedStrings[1] = xorDecode(decodeChars("")); //$NON-NLS-1$
        encodedStrings[2] = xorDecode(decodeChars("")); //$NON-NLS-1$
    }

    private JList list;
    private ItemListModel listModel;

    private ButtonBar toolbar;

    private boolean listenerRegistered;


    public ItemListPanel()
    {
        this(false);
    }

    public ItemListPanel(boolean addListeners)
    {
        super(new BorderLayout());
        listenerRegistered = addListeners;

        JComponent component = createListPanel();
        add(component, encodedStrings[2]);

        if (list.getSelectedIndex() == -1) {
            list.setSelectedIndex(0);
        }

        if (addListeners) {
            RecentFileList.getInstance().addListener(this);
            DocumentController.getInstance().addListener(this);
        }

        addAncestorListener(new ItemListAncestorListener(this));
    }

    public ProfileItem getSelectedItem()
    {
        return (ProfileItem)list.getSelectedValue();
    }

    public void setSelectedItem(ProfileItem item)
    {
        list.setSelectedValue(item, true);
    }

    private void syncSelection()
    {
        PageDocument document = (PageDocument)DocumentController.getInstance().getDocument();
        if (document != null) {
            ItemInfo item = document.getScripts().first();
            if (item != null) {
                RecentFileList recent = RecentFileList.getInstance();
                ProfileItem source = recent.findEntryByName(item.getName());
                if (source != null) {
                    setSelectedItem(source);
                }
            }
        }

        if (getSelectedItem() == null) {
            list.setSelectedIndex(0);
        }
    }

    protected JComponent createListPanel()
    {
        listModel = new ItemListModel(this);

        list = new JList(listModel);
        if (listenerRegistered) {
            reloadModel();
        }
        list.setCellRenderer(new ItemCellRenderer());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        MouseListener mouseListener = new ItemListMouseListener(this);
        list.addMouseListener(mouseListener);

        ListSelectionListener listSelectionListener = new ItemListSelectionHandler(this);
        list.addListSelectionListener(listSelectionListener);

        JScrollPane scroller = new JScrollPane(list);
        scroller.setPreferredSize(new Dimension(469, 236));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(scroller, constraints);

        constraints.gridx++;

        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.top = 0;
        constraints.insets.left = 20;
        constraints.insets.bottom = 0;

        toolbar = new ButtonBar(this, 29);
        panel.add(toolbar, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = 20;
        constraints.insets.left = 0;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        panel.add(createButtonPanel(), constraints);

        return panel;
    }

    protected JComponent createButtonPanel()
    {
        IconButton2 addFolderButton = null;
        String overrideKey = encodedStrings[0];
        if (Application.getInstance().isPropertyTrue(overrideKey)) {
            addFolderButton = new IconButton2(ConfigSetting.NORMAL_ICON, newFolderLabel, newFolderTooltip);
            addFolderButton.addActionListener(new NewFolderActionListener(this));
        }

        IconButton2 addExistingButton = new IconButton2(FileItem.iconDefault, openFolderLabel, openFolderTooltip);
        addExistingButton.addActionListener(new ExistingFolderActionListener(this));

        IconButton2 addNewButton = new IconButton2(ServerConfig.smallIcon, newFileLabel, newFileTooltip);
        addNewButton.addActionListener(new NewFileActionListener(this));

        int buttonHeight = addExistingButton.getPreferredSize().height;
        int buttonWidth = addExistingButton.getPreferredSize().width;
        if (addFolderButton != null) {
            buttonWidth = Math.max(addFolderButton.getPreferredSize().width, buttonWidth);
        }
        buttonWidth = Math.max(addNewButton.getPreferredSize().width, buttonWidth);
        Dimension buttonSize = new Dimension(buttonWidth, buttonHeight);

        if (addFolderButton != null) {
            addFolderButton.setPreferredSize(buttonSize);
        }
        addExistingButton.setPreferredSize(buttonSize);
        addNewButton.setPreferredSize(buttonSize);

        GridBagConstraints constraints = new GridBagConstraints();
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.right = 10;

        if (addFolderButton != null) {
            buttonPanel.add(addFolderButton, constraints);
            constraints.gridx++;
        }

        buttonPanel.add(addExistingButton, constraints);

        constraints.gridx++;
        buttonPanel.add(addNewButton, constraints);

        return buttonPanel;
    }


    protected void reloadModel()
    {
        if (listenerRegistered) {
            listModel = new RecentItemListModel(this, getVisibleItems());
            list.setModel(listModel);
            syncSelection();
        }
    }


    protected void addNewFolder()
    {
        ConfigSetting source = new ConfigSetting();
        Window owner = SwingUtilities.getWindowAncestor(this);
        if (source.showEditor(owner)) {
            listModel.addItem(source);
            list.setSelectedValue(source, true);
        }
    }

    protected void addExistingFolder()
    {
        PreferredFileChooser fileChooser = new DirectoryChooser(fileChooserTitle);

        fileChooser.setCurrentDirectory(DocumentController.getInstance().getDirectory());
        int option = fileChooser.showDialog(this, fileChooserTitle);
        if (option == JFileChooser.APPROVE_OPTION) {
            File dir = fileChooser.getSelectedFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileItem source = new FileItem();
            source.setName(dir.getName());
            source.setPath(dir.getAbsolutePath());
            listModel.addItem(source);
            list.setSelectedValue(source, true);
        }
    }

    protected void addNewFile()
    {
        ServerConfig source = new ServerConfig();
        Window owner = SwingUtilities.getWindowAncestor(this);
        if (source.showEditor(owner)) {
            listModel.addItem(source);
            list.setSelectedValue(source, true);
        }
    }

    protected void refreshSelected()
    {
        ProfileItem selected = getSelectedItem();
        if (selected == null) {
            return;
        } else {
            listModel.refreshItem(selected);
            list.setSelectedValue(selected, true);
        }
    }

    protected void editSelected()
    {
        ProfileItem selected = getSelectedItem();
        if (selected != null) {
            Window owner = SwingUtilities.getWindowAncestor(this);
            if (selected.showEditor(owner)) {
                listModel.updateItem(selected);
            }
        }
    }

    protected void removeSelected()
    {
        ProfileItem selected = getSelectedItem();
        if (selected == null) {
            return;
        }
        String title = QResourceManager.getInstance().getString(encodedStrings[1]);

        Window owner = SwingUtilities.getWindowAncestor(this);
        if (JOptionPane.showConfirmDialog(owner, removeConfirmMessage, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                != JOptionPane.YES_OPTION) {
            return;
        }

        int index = list.getSelectedIndex();
        listModel.removeItem(selected);

        if (index >= listModel.getSize() - 1) {
            index = listModel.getSize() - 1;
        }
        if (index >= 0) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
    }

    protected void activateSelected()
    {
        ProfileItem selected = getSelectedItem();
        if (selected == null) {
            return;
        } else {
            listModel.activateItem(selected);
            list.setSelectedValue(selected, true);
        }
    }

    protected void updateButtons()
    {
        ProfileItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        int index = list.getSelectedIndex();
        int size = listModel.getSize();
        toolbar.updateStates(index, size);
        toolbar.getFourthButton().setEnabled(!(item instanceof OptionSetting));
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == toolbar.getFourthButton()) {
            removeSelected();
        }
        if (event.getSource() == toolbar.getThirdButton()) {
            editSelected();
        }
        if (event.getSource() == toolbar.getFirstButton()) {
            refreshSelected();
        }
        if (event.getSource() == toolbar.getFifthButton()) {
            activateSelected();
        }
    }


    //  Implementation of the TaskListener interface

    @Override
    public void onTaskEvent(ChangeEvent2 event)
    {
        if (listenerRegistered) {
            Runnable runner = new ModelReloader(this);
            SwingUtilities.invokeLater(runner);
        }
    }

    //  Implementation of the DocumentEventListener interface

    @Override
    public void onEvent(DocumentEvent2 event)
    {
        if (listenerRegistered) {
            if (event.getAction() == EventType.OPENED) {
                syncSelection();
            }
        }
    }


    private Vector getVisibleItems()
    {
        Vector result = new Vector();
        Iterator entries = RecentFileList.getInstance().getEntries().iterator();
        while (entries.hasNext()) {
            ProfileItem item = (ProfileItem)entries.next();
            if (!(item instanceof FileItem) ||
                    ((FileItem)item).isActive()) {
                result.add(item);
            }
        }
        return result;
    }

    private static char[] decodeChars(String codedString)
    {
        char[] chars = codedString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0, l = chars.length; i < l; i++) {
            int xorKey;
            switch (i % 5) {
                case 0: xorKey = 'a'; break;
                case 1: xorKey = '\r'; break;
                case 2: xorKey = 'P'; break;
                case 3: xorKey = '\u000e'; break;
                default: xorKey = 'i'; break;
            }
            chars[i] = (char)((int)chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
