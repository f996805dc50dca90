/*
 * Shows a list of profile entries in a scrolling JList, with a NavigationPanel beside it for
 * remove, rename and move actions and a row of add buttons below. In live mode the list is rebuilt
 * from the RecentFileList entries, and the panel registers itself with RecentFileList and
 * DocumentManager. Task events then trigger a deferred reload, and document-open events move the
 * selection to the entry matching the document history's current setting. Toolbar clicks reach
 * actionPerformed, which dispatches by event source to the edit methods, and each of those
 * reselects the edited item afterwards. Label and key strings are resolved once at class load
 * through unmask, decode and QResourceManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.NavigationPanel;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class LibraryPanel extends JPanel implements ActionListener, TaskListener, DocumentEventListener {

    /**
     * Each key goes through unmask and then decode before the resource lookup, and the result is
     * stored once when the class loads.
     */
    private static final String folderChooserTitle = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String importLabel = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String importTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String folderLabel = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String folderTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String fileLabel = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String fileTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
    private static final String deleteMessage = QResourceManager.getInstance().getString(decode(unmask("")));
    /**
     * strings[0] is the application property that enables the import button, strings[1] is the
     * BorderLayout constraint for the list panel, and strings[2] is the resource key for the
     * delete dialog title.
     */
    private static final String[] strings = { decode(unmask("")), decode(unmask("")), decode(unmask("")) };

    private JList itemList;

    /**
     * Starts as a PlaylistListModel and is replaced by a VectorListModel in reloadModel, so
     * VectorListModel must be assignable to this type; the edit methods call addItem, removeItem,
     * moveUp, moveDown and updateItem on whichever model is current.
     */
    private PlaylistListModel itemModel;

    private NavigationPanel toolbar;

    /**
     * Set only in the constructor; it gates model reloading, listener registration and the
     * handling of task and document events.
     */
    private boolean live;

    public LibraryPanel() {
        this(false);
    }

    /**
     * live is assigned before createListPanel runs, because createListPanel calls reloadModel,
     * which checks the flag; itemList only exists after that call, so the selection check has to
     * come after it.
     */
    public LibraryPanel(boolean live) {
        super(new BorderLayout());
        this.live = live;
        add(createListPanel(), strings[1]);
        // If the model is empty, JList ignores an index of 0 that is out of range and the list
        // stays unselected.
        if (itemList.getSelectedIndex() == -1) {
            itemList.setSelectedIndex(0);
        }
        // Only live panels listen for task and document events, so a non-live panel never reloads
        // on its own.
        if (live) {
            RecentFileList.getInstance().addListener(this);
            DocumentManager.getInstance().addListener(this);
        }
        addAncestorListener(new OwnerAncestorListener(this));
    }

    public ProfileItem getSelectedItem() {
        return (ProfileItem)itemList.getSelectedValue();
    }

    public void setSelectedItem(ProfileItem currentItem) {
        itemList.setSelectedValue(currentItem, true);
    }

    /**
     * Looks up the RecentFileList entry whose name equals the label of the document history's
     * current setting and selects it. If no document, setting or entry is found, or the entry is
     * not in the model, selection falls back to the first row.
     */
    private void syncSelection() {
        Document2 document = (Document2)DocumentManager.getInstance().getDocument();
        if (document != null) {
            ViewletSetting item = document.getHistory().getCurrentSetting();
            if (item != null) {
                ProfileItem playlistItem = RecentFileList.getInstance().findEntryByName(item.getLabel());
                if (playlistItem != null) {
                    setSelectedItem(playlistItem);
                }
            }
        }
        if (getSelectedItem() == null) {
            itemList.setSelectedIndex(0);
        }
    }

    /**
     * Builds a two-row grid that reuses one constraints object. Row 0 has the scroll pane in
     * column 0, growing both ways, and the toolbar in column 1 at its natural size with a 20-pixel
     * left gap. Row 1 has the button panel in column 0, anchored west with a 20-pixel top gap.
     */
    protected JComponent createListPanel() {
        itemModel = new PlaylistListModel(this);
        itemList = new JList(itemModel);
        // Replaces the initial model with one built from RecentFileList before the renderer and
        // listeners are attached.
        if (live) {
            reloadModel();
        }
        itemList.setCellRenderer(new ItemCellRenderer());
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.addMouseListener(new DoubleClickListener(this));
        itemList.addListSelectionListener(new OwnerSelectionListener(this));
        JScrollPane scrollPane = new JScrollPane(itemList);
        scrollPane.setPreferredSize(new Dimension(469, 236));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(scrollPane, constraints);
        // Advances to column 1 and turns off growth, so only the list absorbs extra space.
        constraints.gridx = (constraints.gridx + 1);
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.top = 0;
        constraints.insets.left = 20;
        constraints.insets.bottom = 0;
        toolbar = new NavigationPanel(this, 29);
        panel.add(toolbar, constraints);
        // Fields set for the toolbar carry over on the shared constraints object, so every inset
        // is set again here, including right, which was never set before.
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

    /**
     * The import button exists only when the application property strings[0] is true. All buttons
     * take the widest preferred width and the second button's height so that they line up; for
     * example, widths of 80, 95 and 70 give three buttons 95 wide.
     */
    protected JComponent createButtonPanel() {
        ActionButtonPanel button = null;
        if (Application.getInstance().isPropertyTrue(strings[0])) {
            button = new ActionButtonPanel(DialogOption.icon, importLabel, importTooltip);
            button.addActionListener(new OwnerActionListener(this));
        }
        ActionButtonPanel button2 = new ActionButtonPanel(FileItem.iconDefault, folderLabel, folderTooltip);
        button2.addActionListener(new RefreshActionListener(this));
        ActionButtonPanel button3 = new ActionButtonPanel(ServerConfig.smallIcon, fileLabel, fileTooltip);
        button3.addActionListener(new CancelActionListener(this));
        int buttonHeight = button2.getPreferredSize().height;
        int buttonWidth = button2.getPreferredSize().width;
        if (button != null) {
            buttonWidth = Math.max(button.getPreferredSize().width, buttonWidth);
        }
        buttonWidth = Math.max(button3.getPreferredSize().width, buttonWidth);
        Dimension size = new Dimension(buttonWidth, buttonHeight);
        if (button != null) {
            button.setPreferredSize(size);
        }
        button2.setPreferredSize(size);
        button3.setPreferredSize(size);
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The 10-pixel right inset spaces the buttons. The column advances past the import button
        // only when that button was added, so the remaining buttons stay contiguous from column 0.
        constraints.insets.right = 10;
        if (button != null) {
            panel.add(button, constraints);
            constraints.gridx = (constraints.gridx + 1);
        }
        panel.add(button2, constraints);
        constraints.gridx = (constraints.gridx + 1);
        panel.add(button3, constraints);
        return panel;
    }

    /**
     * JList clears its selection when its model is replaced, so syncSelection runs afterwards to
     * restore a selected row.
     */
    protected void reloadModel() {
        if (live) {
            itemModel = new VectorListModel(this, buildItemList());
            itemList.setModel(itemModel);
            syncSelection();
        }
    }

    /**
     * The new item is added and selected only when its editor is confirmed; a cancelled editor
     * leaves the model untouched.
     */
    protected void addPlaylistItem() {
        DialogOption item = new DialogOption();
        if (item.showEditor(SwingUtilities.getWindowAncestor(this))) {
            itemModel.addItem(item);
            itemList.setSelectedValue(item, true);
        }
    }

    /**
     * Any dialog result other than 0 aborts. A chosen folder that does not exist is created, and
     * the new item takes the folder's last path component as its name and its absolute path as its
     * path.
     */
    protected void addFolderItem() {
        DirectoryChooser fileChooser = new DirectoryChooser(folderChooserTitle);
        fileChooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        if (fileChooser.showDialog(this, folderChooserTitle) != 0) {
            return;
        }
        File folder = fileChooser.getSelectedFile();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileItem item = new FileItem();
        item.setName(folder.getName());
        item.setPath(folder.getAbsolutePath());
        itemModel.addItem(item);
        itemList.setSelectedValue(item, true);
    }

    protected void addFileItem() {
        ServerConfig item = new ServerConfig();
        if (item.showEditor(SwingUtilities.getWindowAncestor(this))) {
            itemModel.addItem(item);
            itemList.setSelectedValue(item, true);
        }
    }

    /**
     * The model moves the item, and it is selected again by value so that the highlight follows it
     * to its new row.
     */
    protected void moveItemUp() {
        ProfileItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        itemModel.moveUp(item);
        itemList.setSelectedValue(item, true);
    }

    /**
     * updateItem runs only after the editor is confirmed, so the list repaints the changed entry.
     */
    protected void renameItem() {
        ProfileItem item = getSelectedItem();
        if (item != null && item.showEditor(SwingUtilities.getWindowAncestor(this))) {
            itemModel.updateItem(item);
        }
    }

    /**
     * Asks for confirmation with option type 0 (yes/no) and proceeds only on 0 (yes). After
     * removal the selection stays at the same index, clamped to the new last row.
     */
    protected void removeItem() {
        ProfileItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), deleteMessage, QResourceManager.getInstance().getString(strings[2]), 0, JOptionPane.QUESTION_MESSAGE) != 0) {
            return;
        }
        int itemIndex = itemList.getSelectedIndex();

        itemModel.removeItem(item);

        // Example: removing row 4 of 5 leaves size 4, so index 4 becomes 3. Removing row 1 of 5
        // keeps index 1, which now holds the next item. Removing the only row gives -1, and
        // nothing is selected.
        if (itemIndex >= itemModel.getSize() - 1) {
            itemIndex = itemModel.getSize() - 1;
        }
        if (itemIndex >= 0) {
            itemList.setSelectedIndex(itemIndex);
            itemList.ensureIndexIsVisible(itemIndex);
        }
    }

    protected void moveItemDown() {
        ProfileItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        itemModel.moveDown(item);
        itemList.setSelectedValue(item, true);
    }

    /**
     * Does nothing without a selection. Otherwise it passes the index and count to the toolbar and
     * disables the fourth button, which actionPerformed maps to remove, for DialogLinkOption
     * entries.
     */
    protected void updateButtonStates() {
        ProfileItem item = getSelectedItem();
        if (item == null) {
            return;
        }
        int itemIndex = itemList.getSelectedIndex();
        int itemCount = itemModel.getSize();
        toolbar.updateButtonStates(itemIndex, itemCount);

        toolbar.getFourthButton().setEnabled(!(item instanceof DialogLinkOption));
    }

    // BEGIN interface ActionListener

    @Override
    public void actionPerformed(ActionEvent event) {
        // When ProfileItem.enabled is false, the method returns after the first matching handler;
        // when it is true, the remaining source comparisons still run.
        if (event.getSource() == toolbar.getFourthButton()) {
            removeItem();
            if (!ProfileItem.enabled) return;
        }
        if (event.getSource() == toolbar.getThirdButton()) {
            renameItem();
            if (!ProfileItem.enabled) return;
        }
        if (event.getSource() == toolbar.getFirstButton()) {
            moveItemUp();
            if (!ProfileItem.enabled) return;
        }
        if (event.getSource() == toolbar.getFifthButton()) {
            moveItemDown();
        }
    }

    // END interface ActionListener

    // BEGIN interface TaskListener

    @Override
    public void onTaskEvent(ChangeEvent2 event) {
        // The reload is posted with invokeLater so that RefreshTask runs later on the Swing event
        // thread rather than inside the notifying call.
        if (live) {
            SwingUtilities.invokeLater(new RefreshTask(this));
        }
    }

    // END interface TaskListener

    // BEGIN interface ChangeListener2

    @Override
    public void onEvent(DocumentEvent2 event) {
        if (live) {
            // Only OPENED events re-sync the selection; every other action is ignored.
            if (event.getAction() == EventType.OPENED) {
                syncSelection();
            }
        }
    }

    // END interface ChangeListener2

    private Vector buildItemList() {
        // Keeps every entry that is not a FileItem, plus FileItems that report active. When
        // ProfileItem.enabled is true, every entry qualifies and the loop breaks after adding the
        // first one, so the list holds at most one item.
        Vector items = new Vector();
        for (ProfileItem item : RecentFileList.getInstance().getEntries()) {
            if (!(item instanceof FileItem) || ((FileItem)item).isActive() || ProfileItem.enabled) {
                items.add(item);
                if (ProfileItem.enabled) break;
            }
        }
        return items;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] cArray) {
        // XORs each char in place with one of five keys chosen by its index modulo 5, then interns
        // the resulting string, so equal constants share one instance.
        int length = cArray.length;
        for (int i = 0; length > i; i++) {
            char c = cArray[i];
            switch (i % 5) {
            case 0:
                c ^= 3;
                break;
            case 1:
                c ^= 64;
                break;
            case 2:
                c ^= 109;
                break;
            case 3:
                c ^= 16;
                break;
            default:
                c ^= 5;
            }
            cArray[i] = c;
        }
        return new String(cArray).intern();
    }
    
    /**
     * A one-char input is also XORed with 5; longer inputs pass through unchanged.
     */
    private static char[] unmask(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length == 1) {
            cArray[0] ^= 5;
        }
        return cArray;
    }
}
