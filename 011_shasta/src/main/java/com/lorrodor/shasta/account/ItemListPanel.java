/*
 * Shows configuration items in a single-selection list, with a ButtonBar beside it and a row of
 * add buttons below. The constructor builds the view through createListPanel and then selects the
 * first row. With live updates on, the model is filled from ItemRegistry, leaving out disabled
 * FileEntry items. It is rebuilt as a SortedItemListModel whenever the registry reports a state
 * change, and the entry for the current document is selected again when a document is opened.
 * ButtonBar clicks arrive in actionPerformed and act on the selected item. Each add button gets
 * its own forwarder listener holding this panel.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ButtonBar;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

/**
 * Diese Ansicht stellt Konfigurationselemente in Form von Listen-
 * eintr&auml;gen bereit.
 *
 * @see javax.swing.event.ListSelectionListener
 * @see com.lorrodor.shasta.ui2.ButtonBar
 */
public class ItemListPanel extends JPanel
                           implements ActionListener,
                                      StateListener,
                                      com.lorrodor.shasta.document.DocumentEventListener
{
    /**
     * Each text is looked up once at class load through ResourceManager.
     */
    private static final String chooserTitle = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String newItemLabel = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String newItemTooltip = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String addFolderLabel = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String addFolderTooltip = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String addGroupLabel = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String addGroupTooltip = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String removeMessage = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    
    private JList itemList;
    private ItemListModel itemModel;
    private com.lorrodor.shasta.ui2.ButtonBar buttonBar;
    
    /**
     * Fixed at construction. When false, the panel registers no listeners, never reloads, and
     * keeps the plain ItemListModel created in createListPanel.
     */
    private boolean liveUpdates;
    
    /**
     * Index 0 is the BorderLayout constraint for the content, index 1 the title key of the remove
     * confirmation, and index 2 the application property that enables the New button.
     */
    private static String[] resourceKeys = { xorToString(toXorChars("")),
                                             xorToString(toXorChars("")),
                                             xorToString(toXorChars("")) };
    
    /**
     * Initialisiert das Objekt.
     */
    public ItemListPanel()
    {
        // Delegates with live updates switched off.
        this(false);
    }
    
    /**
     * Initialisiert das Objekt.
     *
     * @param  updates  Soll das Model live aktualisiert werden?
     */
    public ItemListPanel(boolean updates)
    {
        super(new BorderLayout());
        
        // Must be set before createListPanel, which reads it to decide whether to reload the
        // model.
        liveUpdates = updates;
        
        JComponent content = createListPanel();
        add(content, resourceKeys[0]);
        // Selects the first row when nothing is selected. On an empty model, JList ignores the
        // out-of-range index, so nothing is selected.
        if (itemList.getSelectedIndex() == -1) {
            itemList.setSelectedIndex(0);
        }
        
        if (liveUpdates) {
            // Registration happens after the model was filled, so the initial contents come from
            // reloadModel in createListPanel, not from a change event.
            ItemRegistry.getInstance().addListener(this);
            DocumentManager.getInstance().addListener(this);
        }
    }
    
    /**
     * Bestimmt das aktuell ausgew&auml;hlte Element.
     *
     * @return  Das ausgew&auml;hlte Element.
     */
    public NamedItem getSelectedItem()
    {
        // Returns null when nothing is selected; the action methods below return early in that
        // case.
        return (NamedItem) itemList.getSelectedValue();
    }
    
    /**
     * Setzt das aktuell ausgew&auml;hlte Element.
     *
     * @param  item  Das aktuelle Element.
     */
    public void setSelectedItem(NamedItem item)
    {
        // Passing true scrolls the list so that the selected entry is visible.
        itemList.setSelectedValue(item, true);
    }
    
    /**
     * Aktiviert den Eintrag f&uuml;r das aktuelle Dokument.
     */
    private void selectCurrentItem()
    {
        // Follows the current document to its footer page and looks up an item by the page title
        // in the document's toolbar. Any null step, or an item missing from the current model,
        // leaves the selection unchanged. The cast requires the current document to be a
        // PageDocument.
        PageDocument doc = (PageDocument) DocumentManager.getInstance().getDocument();
        if (doc != null) {
            PageExportFormat page = doc.getFooter();
            if (page != null) {
                NamedItem item = doc.getToolbar().findItem(page.getTitle());
                if (item != null) {
                    if (itemModel.indexOf2(item) != -1) {
                        setSelectedItem(item);
                    }
                }
            }
        }
    }
    
    protected JComponent createListPanel()
    {
        // Initialisierung
        itemModel = new ItemListModel(this);
        itemList = new JList(itemModel);
        // reloadModel swaps the model on this same JList. The renderer and listeners attached next
        // belong to the JList, so they stay in place across later reloads.
        if (liveUpdates) {
            reloadModel();
        }
        
        itemList.setCellRenderer(new ItemCellRenderer());
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.addMouseListener(new DoubleClickAdapter(this));
        itemList.addListSelectionListener(new SelectionForwarder(this));
        
        JScrollPane scroll = new JScrollPane(itemList);
        // The scroll pane prefers 469 by 236 px. With weight 1 in both directions it absorbs any
        // extra space, while the ButtonBar in column 1 keeps its own size.
        scroll.setPreferredSize(new Dimension(469, 236));
        
        JPanel prefPanel = new JPanel(new GridBagLayout());
        
        GridBagConstraints lConstr = new GridBagConstraints();
        lConstr.gridx = 0;
        lConstr.gridy = 0;
        lConstr.weightx = 1.0;
        lConstr.weighty = 1.0;
        lConstr.fill = GridBagConstraints.BOTH;
        prefPanel.add(scroll, lConstr);
        lConstr.gridx++;
        lConstr.weightx = 0.0;
        lConstr.weighty = 0.0;
        lConstr.fill = GridBagConstraints.NONE;
        lConstr.anchor = GridBagConstraints.CENTER;
        lConstr.insets.top = 0;
        lConstr.insets.left = 20;
        lConstr.insets.bottom = 0;
        buttonBar = new ButtonBar(this, 29);
        prefPanel.add(buttonBar, lConstr);
        lConstr.gridx = 0;
        lConstr.gridy += 1;
        lConstr.anchor = GridBagConstraints.WEST;
        lConstr.insets.top = 20;
        lConstr.insets.left = 0;
        lConstr.insets.bottom = 0;
        lConstr.insets.right = 0;
        // The add buttons go in row 1, column 0, left-aligned and 20 px below the list.
        prefPanel.add(createActionButtons(), lConstr);
        
        return prefPanel;
    }
    
    protected JComponent createActionButtons()
    {
        // Erstellung
        ActionButtonPanel addItem = null;
        // The New button exists only when the application property is true, so every later use
        // checks addItem for null.
        if (Application.getInstance().isPropertyTrue(resourceKeys[2])) {
            addItem = new ActionButtonPanel(ItemEditor.primaryIcon, newItemLabel, newItemTooltip);
            addItem.addActionListener(new FirstActionForwarder(this));
        }
        
        ActionButtonPanel addFolder = new ActionButtonPanel(FileEntry.fileIcon, addFolderLabel, addFolderTooltip);
        addFolder.addActionListener(new SecondActionForwarder(this));
        
        ActionButtonPanel addGroup = new ActionButtonPanel(ConnectionEntry.fileIcon, addGroupLabel, addGroupTooltip);
        addGroup.addActionListener(new ThirdActionForwarder(this));
        
        // Breite und Höhe bestimmen
        int h = addFolder.getPreferredSize().height;
        int w0 = addFolder.getPreferredSize().width;
        int w1 = 0;
        if (addItem != null) {
            w1 = addItem.getPreferredSize().width;
        }
        int w2 = addGroup.getPreferredSize().width;
        
        // All buttons get the widest preferred width and the folder button's height, so the row
        // looks uniform. For example, folder 120, no New button (0) and group 140 give each button
        // a width of 140.
        int w = Math.max(w1, w0);
        w = Math.max(w2, w);
        Dimension size = new Dimension(w, h);
        
        if (addItem != null) {
            addItem.setPreferredSize(size);
        }
        addFolder.setPreferredSize(size);
        addGroup.setPreferredSize(size);
        
        // Anordnung
        GridBagConstraints pConstr = new GridBagConstraints();
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        
        pConstr.gridx = 0;
        pConstr.gridy = 0;
        // Each button is followed by a 10 px gap. gridx advances only after a button is added, so
        // no empty column is left when New is absent.
        pConstr.insets.right = 10;
        if (addItem != null) {
            buttonPanel.add(addItem, pConstr);
            pConstr.gridx += 1;
        }
        buttonPanel.add(addFolder, pConstr);
        pConstr.gridx += 1;
        buttonPanel.add(addGroup, pConstr);
        
        return buttonPanel;
    }
    
    protected void reloadModel()
    {
        // Builds a new sorted model from the filtered registry items, installs it and re-selects
        // the entry for the current document. Without live updates, the call does nothing.
        if (liveUpdates) {
            Vector items = collectVisibleItems();
            itemModel = new SortedItemListModel(this, items);
            itemList.setModel(itemModel);
            selectCurrentItem();
        }
    }
    
    protected void addItem()
    {
        // A new ItemEditor edits itself in a dialog owned by this panel's window. It is added to
        // the model and selected only if edit returns true.
        ItemEditor editor = new ItemEditor();
        boolean added = editor.edit(SwingUtilities.getWindowAncestor(this));
        if (added) {
            itemModel.addItem(editor);
            itemList.setSelectedValue(editor, true);
        }
    }
    
    protected void addFolder()
    {
        // Starts in the same temporary directory as ItemEditDialog, and creates a missing folder.
        // The new entry is named after the folder and points at its absolute path, with no further
        // editing step.
        DirectoryChooser chooser = new DirectoryChooser(chooserTitle);
        chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        
        if (chooser.showDialog(this, chooserTitle) == JFileChooser.APPROVE_OPTION) {
            File folder = chooser.getSelectedFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            
            FileEntry newItem = new FileEntry();
            newItem.setName(folder.getName());
            newItem.setPath(folder.getAbsolutePath());
            
            itemModel.addItem(newItem);
            itemList.setSelectedValue(newItem, true);
        }
    }
    
    protected void addGroup()
    {
        // Works like addItem, but with a ConnectionEntry.
        ConnectionEntry editor = new ConnectionEntry();
        boolean added = editor.edit(SwingUtilities.getWindowAncestor(this));
        if (added) {
            itemModel.addItem(editor);
            itemList.setSelectedValue(editor, true);
        }
    }
    
    protected void copySelectedItem()
    {
        NamedItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        
        // Calls moveUp on the model for the selected item and then selects that item again at its
        // new position.
        itemModel.moveUp(selectedItem);
        itemList.setSelectedValue(selectedItem, true);
    }
    
    protected void editSelectedItem()
    {
        NamedItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        
        // edit reports whether the item changed, and the model is told to update only in that
        // case.
        boolean changed = selectedItem.edit(SwingUtilities.getWindowAncestor(this));
        if (changed) {
            itemModel.updateItem(selectedItem);
        }
    }
    
    protected void removeSelectedItem()
    {
        NamedItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        
        // Any answer other than Yes, including closing the dialog, cancels the removal.
        int choice = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
                                                   removeMessage,
                                                   ResourceManager.getInstance().getString(resourceKeys[1]),
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE);
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }
        
        // The index is read before removal so the selection can stay at the same position.
        int selectedIndex = itemList.getSelectedIndex();
        
        itemModel.removeItem(selectedItem);
        
        // After removal, the old index points at the following item; if it is now past the end,
        // the last row is used instead. For example, with 5 items and index 4 selected, 4 items
        // remain, 4 >= 3, so index 3 is selected. Removing the only item gives -1, and nothing is
        // selected.
        if (selectedIndex >= itemModel.getSize() - 1) {
            selectedIndex = itemModel.getSize() - 1;
        }
        if (selectedIndex >= 0) {
            itemList.setSelectedIndex(selectedIndex);
            itemList.ensureIndexIsVisible(selectedIndex);
        }        
    }
    
    protected void moveSelectedItem()
    {
        NamedItem selectedItem = getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        
        // Calls moveDown on the model for the selected item and then selects that item again.
        itemModel.moveDown(selectedItem);
        itemList.setSelectedValue(selectedItem, true);
    }
    
    protected void updateButtons()
    {
        NamedItem selected = getSelectedItem();
        // Without a selection, the buttons keep their current state.
        if (selected == null) {
            return;
        }
        
        int index = itemList.getSelectedIndex();
        int size = itemModel.getSize();
        
        buttonBar.updateEnabled(index, size);
        // The page button, which triggers removal in actionPerformed, is disabled for DialogItem
        // entries.
        buttonBar.getPageButton().setEnabled(!(selected instanceof DialogItem));
    }
    
    public void actionPerformed(ActionEvent event)
    {
        boolean flag = (LoggerFactory.stopFlag != 0);
        // Dispatch is by event source: page removes, next edits, first calls copySelectedItem, and
        // last calls moveSelectedItem.
        if (event.getSource() == buttonBar.getPageButton()) {
            removeSelectedItem();
            if (!flag) {
                return;
            }
        }
        if (event.getSource() == buttonBar.getNextButton()) {
            editSelectedItem();
            if (!flag) {
                return;
            }
        }
        if (event.getSource() == buttonBar.getFirstButton()) {
            copySelectedItem();
            if (!flag) {
                return;
            }
        }
        if (event.getSource() == buttonBar.getLastButton()) {
            moveSelectedItem();
        }
    }
    
    public void onStateChanged(com.lorrodor.shasta.ui.ChangeEvent2 event)
    {
        if (liveUpdates) {
            // The refresh is deferred with invokeLater, so it runs on the event dispatch thread
            // after the current event has been handled.
            SwingUtilities.invokeLater(new RefreshTask2(this));
        }
    }
    
    public void onEvent(DocumentEvent2 event)
    {
        if (liveUpdates) {
            // Only OPENED events matter. They re-select the entry for the newly opened document
            // without rebuilding the model.
            if (event.getAction() == EventType.OPENED) {
                selectCurrentItem();
            }
        }
    }
    
    /**
     * Sammelt die sichtbaren Elemente ein.
     *
     * @return  Ein aus {@link NamedItem}s bestehender Vektor.
     */
    private Vector collectVisibleItems()
    {
        // Copies the registry items into a new Vector, skipping FileEntry items whose enabled flag
        // is off; items of other types are kept.
        Vector items = new Vector();
        
        Vector source = ItemRegistry.getInstance().getItems();
        for (int i=0,size=source.size();i<size;i++) {
            if ((LoggerFactory.stopFlag != 0)) {
                return source;
            }
            NamedItem item = (NamedItem) source.get(i);
            if (item instanceof FileEntry) {
                if (!((FileEntry) item).isEnabled()) {
                    if (!(LoggerFactory.stopFlag != 0)) {
                        continue;
                    }
                }
            }
            items.add(item);
        }
        
        return items;
    }
    
    // Hilfsroutinen
    
    private static char[] toXorChars(String str)
    {
        char[] key = str.toCharArray();
        // A one-character input gets an extra XOR with 'A' before the cyclic pass.
        if (key.length == 1) {
            key[0] ^= 'A';
        }
        return key;
    }
    
    private static String xorToString(char[] key)
    {
        // Each character is XORed in place with a five-step repeating key, and the result is
        // interned.
        for (int i=0,size=key.length;i<size;i++) {
            int c;
            switch (i % 5) {
                case 0: c =  107; break;
                case 1: c =  117; break;
                case 2: c =  71; break;
                case 3: c =  57; break;
                default: c =  65;
            }
            key[i] ^= c;
        }
        return new String(key).intern();
    }
    
}
