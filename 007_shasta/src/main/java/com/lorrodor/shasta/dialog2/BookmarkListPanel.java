/*
 * Shows an ordered list of workspace entries in a single-selection JList with a side toolbar, and
 * lets the user add, import, edit, remove and reorder them. Every editing action is routed through
 * actionPerformed, changes ItemListModel and the selection, then calls saveItems. saveItems
 * rewrites WorkspaceManager so that the panel's entries come first, in list order, and the entries
 * set aside by setItems stay behind them. setItems must run before any edit, because it fills
 * unselectedItems, which saveItems reads. Labels, icons and resource keys come from
 * QResourceManager, with the keys built by decodeString.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser2.DirectoryFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.PreviewBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A panel for listing site records. It supports typical operations to add, 
 * remove or edit an item.
 */
public class BookmarkListPanel extends JPanel implements ActionListener
{
    private static final String chooserTitle;
    private static final String overwriteMessage;
    private static final String confirmTitle;
       
    private JList itemList;
    private ItemListModel listModel;
    private ButtonPanel toolbar;
    private JPopupMenu addMenu;
    
    private JMenuItem importMenuItem;
    private JMenuItem newLinkMenuItem;
    private JMenuItem newFolderMenuItem;
    private JMenuItem newSectionMenuItem;

    /**
     * Workspace entries that are not shown in this panel. setItems fills it and saveItems reads it
     * to decide which entries to keep, so it is null until setItems has run.
     */
    List<BaseEntry> unselectedItems;
    /**
     * When true, importing a directory that is already registered as a disabled FileEntry may
     * re-enable it after the user confirms. When false, such an import only shows an error.
     */
    boolean confirmReplace;
    
    static {
        // Resolves the localized texts once, at class load. encodedStrings is declared further
        // down and static initialisation runs in textual order, so this block must not read
        // encodedStrings.
        chooserTitle = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        deleteMessage = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        overwriteMessage = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        confirmTitle = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
    };
    
    public BookmarkListPanel()
    {
        this(false);
    }

    public BookmarkListPanel(boolean confirmReplace)
    {
        super(new BorderLayout());
        this.confirmReplace = confirmReplace;
        // The list panel is added with a BorderLayout constraint taken from encodedStrings index
        // 8.
        add(createListPanel(), encodedStrings[8]);
        addAncestorListener(new AncestorAddedListener(this));
    }
    
    /**
     * Returns the entry which is currently selected in the list. 
     * 
     * @return the current selection
     */
    public BaseEntry getSelectedItem()
    {
        return (BaseEntry) this.itemList.getSelectedValue();
    }
    
    /**
     * Sets the current selection to the given object.
     * 
     * @param item
     */
    public void selectItem(BaseEntry item)
    {
        this.itemList.setSelectedValue(item, true);
    }
    
    /**
     * Specifies the site records which are displayed in the list.
     * 
     * @param items the item list
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<BaseEntry> items)
    {
        boolean debugLoop = BaseEntry.debugMode;
        // The model is replaced first, so the selection steps below act on the new rows.
        this.listModel.setItems(items);
        
        // Prefers the entry whose name matches the description of the first history element of the
        // current document. Each step stops quietly when it gets null.
        Document2 doc = (Document2) AppController.getInstance().getDocument();
        if (doc != null) {
            PreviewBox viewlet = doc.getHistory().first();
            if (viewlet != null) {
                BaseEntry bi = WorkspaceManager.getInstance().findByName(viewlet.getDescription());
                if (bi != null) {
                    selectItem(bi);
                }
            }
        }
        // Falls back to the first row when no history entry matched.
        if (getSelectedItem() == null) {
            this.itemList.setSelectedIndex(0);
        }
        
        // Collects each workspace entry that the given list does not contain, compared with
        // contains (equals), so saveItems can keep those entries while it rewrites the shown ones.
        this.unselectedItems = new ArrayList<BaseEntry>();
        List<BaseEntry> allPossibleItems = 
                WorkspaceManager.getInstance().getItems();
        for (BaseEntry si : (List<BaseEntry>) allPossibleItems) {
            if (!items.contains(si)) {
                this.unselectedItems.add(si);
            }
            if (debugLoop) {
                break;
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    public List<BaseEntry> getItems()
    {
        return this.listModel.getItems();
    }
    
    /**
     * Creates the model, the list and the toolbar and stores them in fields that every other
     * method uses. The constructor therefore calls it before anything else.
     */
    protected JComponent createListPanel()
    {
        this.listModel = new ItemListModel(this);
        this.itemList = new JList(listModel);
        this.itemList.setCellRenderer(new SiteCellRenderer());
        this.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.itemList.addMouseListener(new DoubleClickListener(this));
        this.itemList.addListSelectionListener(new SelectionHandler(this));
        
        JScrollPane listScroller = new JScrollPane(this.itemList);
        // The preferred size works out to 469 by 236 pixels.
        listScroller.setPreferredSize(new Dimension(700 - 231, 236));
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        
        // Column 0 takes all extra space in both directions, so the list grows with the panel.
        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1.0;
        constr.weighty = 1.0;
        constr.fill = GridBagConstraints.BOTH;
        panel.add(listScroller, constr);

        // Column 1 holds the toolbar at its natural size, centred, 20 pixels to the right of the
        // list.
        constr.gridx += 1;
        constr.weightx = 0.0;
        constr.weighty = 0.0;
        constr.fill = GridBagConstraints.NONE;
        constr.anchor = GridBagConstraints.CENTER;
        constr.insets.top = 0;
        constr.insets.left = 20;
        constr.insets.bottom = 0;
        // The panel passes itself to the toolbar. actionPerformed then identifies the toolbar's
        // buttons by identity.
        this.toolbar = new ButtonPanel(this, 31);
        panel.add(this.toolbar, constr);
        return panel;
    }

    /**
     * Uses a new ContentSettingsDialog as the entry itself. Only if edit reports a change is it
     * inserted just after the selection, selected and saved.
     */
    protected void addFolderItem()
    {
        ContentSettingsDialog dialog = new ContentSettingsDialog();

        boolean modified = dialog.edit(SwingUtilities.getWindowAncestor(this));
        if (modified) {
            // With nothing selected, getSelectedIndex returns -1, so the new item goes to index 0.
            this.listModel.insertItem(this.itemList.getSelectedIndex() + 1, dialog);
            this.itemList.setSelectedValue(dialog, true);
            saveItems();
        }
    }
    
    /**
     * Follows the same flow as addFolderItem, using a DialogItem.
     */
    protected void addSectionItem()
    {
        DialogItem item = new DialogItem();
        boolean modified = item.edit(SwingUtilities.getWindowAncestor(this));
        if (modified) {
            this.listModel.insertItem(this.itemList.getSelectedIndex() + 1, item);
            this.itemList.setSelectedValue(item, true);
            saveItems();
        }
    }
    
    /**
     * Lets the user pick a directory and adds it as a FileEntry after the current selection. An
     * already-registered directory is only reused under the confirmReplace rule.
     */
    protected void importFileItem()
    {
        FileChooser fileChooser = new DirectoryFileChooser(chooserTitle);
        int retVal = fileChooser.showDialog(this, chooserTitle);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // A chosen directory that does not exist yet is created, including its parents, before
            // the selection is remembered.
            if (!file.exists()) {
                file.mkdirs();
            }
            fileChooser.rememberSelection(file);
            
            // Entries are looked up with the absolute path as the name. A match that is a
            // FileEntry is reused rather than added twice.
            BaseEntry item = WorkspaceManager.getInstance().findByName(file.getAbsolutePath());
            if (item != null && item instanceof FileEntry) {
                // Reuse is allowed only when confirmReplace is on and the entry is disabled. The
                // user confirms, then the entry is re-enabled and reinserted. Any other match
                // shows an error and adds nothing.
                if (this.confirmReplace && !((FileEntry)item).isEnabled()) {
                    int ret = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), 
                            BookmarkListPanel.overwriteMessage, 
                            BookmarkListPanel.confirmTitle, JOptionPane.YES_NO_OPTION);
                    if (ret == JOptionPane.NO_OPTION) {
                        return;
                    }
                    ((FileEntry)item).setEnabled(true);
                    if (BaseEntry.debugMode) {
                        Messages.showError(BaseApplication.getInstance().getFrame());
                        return;
                    }
                }
                else {
                    Messages.showError(BaseApplication.getInstance().getFrame());
                    return;
                }
            }
            else {
                // When there is no match, a new FileEntry is named after the directory's last path
                // element and points at its absolute path.
                item = new FileEntry();
                item.setName(file.getName());
                ((FileEntry)item).setPath(file.getAbsolutePath());
            }
            
            this.listModel.insertItem(this.itemList.getSelectedIndex() + 1, item);
            this.itemList.setSelectedValue(item, true);
            saveItems();
        }
    }
    
    /**
     * Follows the same flow as addFolderItem, using an FtpItem.
     */
    protected void addLinkItem()
    {
        FtpItem item = new FtpItem();
        boolean modified = item.edit(SwingUtilities.getWindowAncestor(this));
        if (modified) {
            this.listModel.insertItem(this.itemList.getSelectedIndex() + 1, item);
            this.itemList.setSelectedValue(item, true);
            saveItems();
        }
    }
    
    /**
     * Moves the selected entry one row up by removing it and reinserting it, then saves.
     */
    protected void moveUp()
    {
        BaseEntry item = getSelectedItem();
        if (item != null) {
            int index = this.itemList.getSelectedIndex();
            this.itemList.setSelectedValue(item, true);
            this.listModel.removeItem(item);
            // The clamp keeps the first row in place: an item at index 2 is reinserted at 1, while
            // an item at index 0 stays at 0.
            if (--index < 0) {
                index = 0;
            }
            this.listModel.insertItem(index, item);
            this.itemList.setSelectedValue(item, true);
            saveItems();
        }
    }
    
    /**
     * Edits the selected entry in place. The model row is refreshed and the workspace saved only
     * when the editor reports a change.
     */
    protected void editSelected()
    {
        BaseEntry item = getSelectedItem();
        if (item != null) {
            boolean modified = item.edit(SwingUtilities.getWindowAncestor(this));
            if (modified) {
                this.listModel.updateItem(item);
                saveItems();
            }
        }
    }
    
    /**
     * The popup is built on first use and reused afterwards, so its menu item fields are null
     * until the add button has been pressed once.
     */
    protected void showAddMenu()
    {
        JButton btnNew = this.toolbar.getSecondButton();
        if (this.addMenu == null) {
            this.addMenu = createAddMenu();
        }
        Dimension size = btnNew.getSize();
        // Aligns the menu's right edge with the button's right edge, just below the button. For
        // example, a 30-pixel button and a 120-pixel menu give x = -90.
        this.addMenu.show(btnNew, size.width - this.addMenu.getPreferredSize().width, size.height);
    }

    /**
     * All four items report to this panel, where actionPerformed tells them apart by identity. The
     * folder item and the section item use the same image resource.
     */
    private JPopupMenu createAddMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        this.importMenuItem = new JMenuItem(
                QResourceManager.getInstance().getString(encodedStrings[1]),
                QResourceManager.getInstance().getImage(encodedStrings[5]));
        this.newLinkMenuItem = new JMenuItem(
                QResourceManager.getInstance().getString(encodedStrings[2]),
                QResourceManager.getInstance().getImage(encodedStrings[7]));
        this.newFolderMenuItem = new JMenuItem(
                QResourceManager.getInstance().getString(encodedStrings[3]),
                QResourceManager.getInstance().getImage(encodedStrings[6]));
        this.newSectionMenuItem = new JMenuItem(
                QResourceManager.getInstance().getString(encodedStrings[4]),
                QResourceManager.getInstance().getImage(encodedStrings[6]));
        this.importMenuItem.addActionListener(this);
        this.newLinkMenuItem.addActionListener(this);
        this.newFolderMenuItem.addActionListener(this);
        this.newSectionMenuItem.addActionListener(this);
                
        menu.add(this.importMenuItem);
        menu.add(this.newLinkMenuItem);
        menu.add(this.newFolderMenuItem);
        menu.add(this.newSectionMenuItem);
        return menu;
    }
    
    /**
     * Asks for confirmation, removes the selected entry, moves the selection to a nearby row and
     * saves. Nothing happens when no entry is selected.
     */
    protected void removeSelected()
    {
        BaseEntry item = getSelectedItem();
        if (item == null) {
            return;
        }
        int retVal = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), deleteMessage, 
                QResourceManager.getInstance().getString(encodedStrings[0]),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // JOptionPane.OK_OPTION and YES_OPTION share one value, so this test accepts Yes.
        if (retVal != JOptionPane.OK_OPTION) {
            return;
        }
        
        int index = this.itemList.getSelectedIndex();
        this.listModel.removeItem(item);
        // Clamps to the new last row. Removing index 2 of 3 selects 1. Removing index 0 of 3
        // selects 0, which is the next item after the shift. Removing the only item gives -1, so
        // nothing is selected.
        if (index >= this.listModel.getSize() - 1) {
            index = this.listModel.getSize() - 1;
        }
        if (index >= 0) {
            this.itemList.setSelectedIndex(index);
            this.itemList.ensureIndexIsVisible(index);
        }
        saveItems();
    }
    
    /**
     * Moves the selected entry one row down by removing it and reinserting it, then saves.
     */
    protected void moveDown()
    {
        BaseEntry item = getSelectedItem();
        if (item == null) {
            return;
        }
        int index = this.itemList.getSelectedIndex();
        this.listModel.removeItem(item);
		// The index is checked against the shrunken list. In a list of 3, the item at index 1 goes
		// to 2, the end. The last item at index 2 gives 3, which is clamped to 2, so it stays
		// last.
		if (++index > this.listModel.getSize()) {
			index = this.listModel.getSize();
		}
        this.listModel.insertItem(index, item);
        this.itemList.setSelectedValue(item, true);
        saveItems();
    }
    
    /**
     * Hands the toolbar the selected index and the list size, or -1 and 0 when nothing is
     * selected.
     */
    protected void updateToolbar()
    {
        if (getSelectedItem() == null) {
            this.toolbar.updateEnabled(-1, 0);
            if (!BaseEntry.debugMode) {
                return;
            }
        }
        int index = this.itemList.getSelectedIndex();
        int listSize = this.listModel.getSize();
        this.toolbar.updateEnabled(index, listSize);
    }
    
    /**
     * Dispatches by event source: the second button opens the add menu, the fourth removes, the
     * third edits, the first moves up and the fifth moves down. After that come the four add-menu
     * items. Each branch returns after its handler unless BaseEntry.debugMode is set.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean sizeLoop = BaseEntry.debugMode;
        
        if (e.getSource() == this.toolbar.getSecondButton()) {
            showAddMenu();
            if (!sizeLoop) {
                return;
            }
        }

        if (e.getSource() == this.toolbar.getFourthButton()) {
            removeSelected();
            if (!sizeLoop) {
                return;
            }
        }

        if (e.getSource() == this.toolbar.getThirdButton()) {
            editSelected();
            if (!sizeLoop) {
                return;
            }
        }

        if (e.getSource() == this.toolbar.getFirstButton()) {
            moveUp();
            if (!sizeLoop) {
                return;
            }
        }

        if (e.getSource() == this.toolbar.getFifthButton()) {
            moveDown();
            if (!sizeLoop) {
                return;
            }
        }
        
        // handle new item menu buttons
        if (!(e.getSource() instanceof JMenuItem)) {
            return;
        }
        if (e.getSource() == this.importMenuItem) {
            importFileItem();
            if (!sizeLoop) {
                return;
            }
        }
        if (e.getSource() == this.newLinkMenuItem) {
            addLinkItem();
            if (!sizeLoop) {
                return;
            }
        }
        if (e.getSource() == this.newFolderMenuItem) {
            addFolderItem();
            if (!sizeLoop) {
                return;
            }
        }
        if (e.getSource() == this.newSectionMenuItem) {
            addSectionItem();
        }
    }

    /**
     * This field is assigned in the static block above. Java allows that assignment before the
     * declaration.
     */
    private static final String deleteMessage;
    
    /**
     * Removes all items that are not kept aside as unselected, then puts the
     * list's items in front and saves the workspace.
     */
    private void saveItems()
    {
        boolean sizeLoop = BaseEntry.debugMode;

        WorkspaceManager wm = WorkspaceManager.getInstance();
        
        // Iterates over a separate LinkedList copy, so calls to remove2 during the loop do not
        // change which entries are visited.
        List siteItems = new LinkedList();
        siteItems.addAll(wm.getItems());
        @SuppressWarnings("unchecked")
        List<BaseEntry> selectedItems = this.getItems();
        
        @SuppressWarnings("unchecked")
        Iterator<BaseEntry> iter = siteItems.iterator();
        while (true) {
            int start;
            scan: {
                if (iter.hasNext()) {
                    BaseEntry si = iter.next();
                    start = this.unselectedItems.contains(si) ? 1 : 0;
                    if (sizeLoop) {
                        break scan;
                    }
                    // An entry set aside by setItems that is not in the list stays where it is.
                    // Every other entry, including each listed one, is removed so it can be
                    // reinserted in list order.
                    if (start != 0 && !selectedItems.contains(si) && !sizeLoop) {
                        continue;
                    }
                    wm.remove2(si);
                    if (!sizeLoop) {
                        continue;
                    }
                }
                if (selectedItems == null) {
                    break;
                }
                // Starts from the last list position, counting down.
                start = selectedItems.size() - 1;
            }
            // Inserting from the last item down to the first, each at index 0, leaves them at the
            // front in list order. For [A, B], B is inserted first and then A before it, giving A,
            // B followed by the kept entries.
            for (int i = start; i >= 0; i--) {
                wm.insert(0, selectedItems.get(i));
                if (sizeLoop) {
                    return;
                }
                if (sizeLoop) {
                    break;
                }
            }
            break;
        }
        // Persists once, after all removals and insertions.
        wm.save();
    }

    /**
     * Copies the text into a new char array. A one-character input has that character XORed with
     * 58 first, on top of the position key that decodeString applies.
     */
    private static char[] prepareChars(String src)
    {
        char[] worker = src.toCharArray();
        if (worker.length == 1) {
            worker[0] ^= 58;
        }
        return worker;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5 (6, 3, 23, 105, 58
     * in turn), then returns the interned string.
     */
    private static String decodeString(char[] worker)
    {
        for (int i = 0, max = worker.length; max > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 58;
                    break;
            }
            worker[i] = (char) (worker[i] ^ key);
        }
        return new String(worker).intern();
    }
    
    /**
     * Holds resource keys and the layout constraint used by instance methods. Index 8 is the list
     * panel's BorderLayout constraint. It is filled during class initialisation, after the static
     * block.
     */
    private static final String[] encodedStrings = {
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
        };
}
