/*
 * Shows a single-selection list of profile entries with a side toolbar and a row of action
 * buttons, and turns toolbar clicks into duplicate, edit, remove and move operations on the list
 * model. With live updates on, the model is rebuilt from the RecentItems registry, and the panel
 * registers itself with RecentItems and DocumentManager. The selection then follows the first
 * script of the open document. Registry notifications reach onTaskEvent and are deferred to the
 * Swing event thread, while document-open events resync the selection directly.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.ui2.ActionButtonPanel;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.filechooser.FileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/**
 * Panel that lists the entries and offers buttons to manage them.
 */
public class EntryPanel extends JPanel implements ActionListener, TaskListener, DocumentEventListener {

    /**
     * Single-selection list showing the entries; its model is swapped each time rebuildModel runs
     * in live mode.
     */
    private JList list;
    /**
     * Starts as an EntryListModel and is replaced by a FilteredEntryListModel on each rebuild, so
     * callers must read this field at use time rather than keep their own reference.
     */
    private EntryListModel model;
    /**
     * Side toolbar whose first, third, fourth and fifth buttons are dispatched in actionPerformed;
     * updateButtonStates sets their enabled state from the selection.
     */
    private ButtonPanel toolbarButtons;
    /**
     * Set only by the constructor; model rebuilding, listener registration and the refresh paths
     * in onTaskEvent and onEvent all check it.
     */
    private boolean liveUpdates;

    /**
     * Builds a static panel, with no registry or document listeners and an initial model that is
     * not loaded from RecentItems.
     */
    public EntryPanel() {
        this(false);
    }

    /**
     * @param updating whether the list follows changes of the entries and of the open document
     */
    public EntryPanel(boolean updating) {
        super(new BorderLayout());
        liveUpdates = updating;
        // buildListPanel must run before anything touches list, because it creates the JList and,
        // in live mode, already loads entries and sets a selection.
        JComponent listPanel = buildListPanel();
        add(listPanel, lookupKeys[1]);
        
        // select 1st item of the list
        if (list.getSelectedIndex() == -1) {
	    list.setSelectedIndex(0);
        }

        // Registering with both singletons lets registry changes reach onTaskEvent and document
        // events reach onEvent.
        if (updating) {
            RecentItems.getInstance().addListener(this);
            DocumentManager.getInstance().addListener(this);
        }
        addAncestorListener(new AncestorRefreshListener(this));
    }

    /**
     * Returns null when nothing is selected; the cast assumes every list element is a ProfileItem.
     */
    public ProfileItem getSelectedEntry() {
        return (ProfileItem)list.getSelectedValue();
    }

    public void setSelectedEntry(ProfileItem item) {
        list.setSelectedValue(item, true);
    }

    /**
     * Matches the open document's first script by name against the RecentItems registry and
     * selects that entry. Any missing link (no document, no script or no matching entry) falls
     * through to selecting row 0 if nothing is selected yet.
     */
    private void syncSelectionWithRegistry() {
        PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
        if (document != null) {
            // Only the first script is considered, so a document with several scripts is matched
            // by that one alone.
            ItemInfo revision = document.getScripts().first();
            if (revision != null) {
                ProfileItem entry = RecentItems.getInstance().findEntry(revision.getName());
                if (entry != null) {
                    setSelectedEntry(entry);
                }
            }
        }

        // select first entry
        if (getSelectedEntry() == null) {
	    list.setSelectedIndex(0);
        }
    }

    protected JComponent buildListPanel() {

        /*
         * Create the list of entries and set up its appearance and behaviour 
         */

        model = new EntryListModel(this);
	// list must exist before rebuildModel, which calls list.setModel and then reads the selection
	// through syncSelectionWithRegistry.
	list = new JList(model);
        if (liveUpdates) {
            rebuildModel();
        }
	list.setCellRenderer(new ListItemRenderer());
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.addMouseListener(new DoubleClickAdapter(this));
	list.addListSelectionListener(new SelectionListener(this));

        JScrollPane listScroller = new JScrollPane(list);
        // Fixed preferred size for the scroll pane; with weight 1.0 and BOTH fill it still grows
        // with the surrounding panel.
        listScroller.setPreferredSize(new Dimension(469, 236));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.weightx = 1.0;
        gbc.weighty = 1.0; 
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(listScroller, gbc);

        // The same constraints object is reused, so every field set here carries over to later
        // cells unless it is reset; insets.right keeps its default of 0 until row 1.
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets.top = 0;
        gbc.insets.left = 20;
        gbc.insets.bottom = 0;

        toolbarButtons = new ButtonPanel(this, 29);
        panel.add(toolbarButtons, gbc);

        // Row 1 inherits weight 0 and fill NONE from the toolbar cell, so the button row keeps its
        // preferred size and the WEST anchor places it.
        gbc.gridx = 0;
        gbc.gridy = 1;

        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = 20;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;
        panel.add(buildButtonPanel(), gbc);

        return panel;
    }

    /**
     * The import button exists only when the application property named by lookupKeys[0] is true;
     * without it the add and remove buttons move one grid column to the left.
     */
    protected JComponent buildButtonPanel() {
        ActionButtonPanel importButton = null;
        if (Application.getInstance().isPropertyTrue(lookupKeys[0])) {
            importButton = new ActionButtonPanel(ConfirmDialog.icon, importLabel, importTooltip);
            importButton.addActionListener(new FirstActionListener(this));
        }

        ActionButtonPanel addButton = new ActionButtonPanel(FileResource.defaultIcon, addLabel, addTooltip);
        addButton.addActionListener(new SecondActionListener(this));
        
        ActionButtonPanel removeButton = new ActionButtonPanel(FtpServer.icon, removeLabel, removeTooltip);
	removeButton.addActionListener(new ButtonListener(this));

        // Every button gets the add button's height and the widest preferred width. For example,
        // widths 80, 95 and 70 give 95 for all three, so labels of different length still line up.
        int btnHeight = addButton.getPreferredSize().height;
        int btnWidth = importButton == null ? addButton.getPreferredSize().width : Math.max(
                importButton.getPreferredSize().width, addButton.getPreferredSize().width);
        btnWidth = Math.max(removeButton.getPreferredSize().width, btnWidth);

        Dimension btnSize = new Dimension(btnWidth, btnHeight); 
        if (importButton != null) {
            importButton.setPreferredSize(btnSize);
        }
        addButton.setPreferredSize(btnSize);
        removeButton.setPreferredSize(btnSize);

        GridBagConstraints gbc = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());

        gbc.gridx = 0;
        gbc.gridy = 0;

        // A 10-pixel right inset spaces the buttons; the last button keeps it as well.
        gbc.insets.right = 10;
        if (importButton != null) {
            panel.add(importButton, gbc);
            gbc.gridx++;
        }
        panel.add(addButton, gbc);
        gbc.gridx++;
        panel.add(removeButton, gbc);

        return panel;
    }

    /**
     * Does nothing unless live. Otherwise it replaces the model with a filtered one built from
     * loadEntries, so the old selection is lost and syncSelectionWithRegistry sets it again.
     */
    protected void rebuildModel() {
        if (liveUpdates) {
            Vector sourceNames = loadEntries();
            model = new FilteredEntryListModel(this, sourceNames);
            list.setModel(model);
            syncSelectionWithRegistry();
        }
    }

    /**
     * Adds the ConfirmDialog itself as a new entry, but only when its editor returns true;
     * cancelling leaves the model untouched.
     */
    protected void addFileEntry() {
	ConfirmDialog dialog = new ConfirmDialog();
        if (dialog.showEditor(SwingUtilities.getWindowAncestor(this))) {
            model.addEntry(dialog);
            list.setSelectedValue(dialog, true);
        }
    }

    /**
     * Lets the user pick a directory, starting in the document manager's temp directory, and
     * creates it if it does not exist yet. It then adds a FileResource named after the folder with
     * its absolute path and selects it.
     */
    protected void addFolderEntry() {
        String title = chooserTitle;
        FileChooser chooser = new DirectoryChooser(title);
        chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        if (chooser.showDialog(this, title) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            if (!selectedFile.exists()) {
                selectedFile.mkdirs();
            }
            FileResource localFolder = new FileResource();
            localFolder.setName(selectedFile.getName());
            localFolder.setPath(selectedFile.getAbsolutePath());       
            model.addEntry(localFolder);
            list.setSelectedValue(localFolder, true);
        }                

    }

    /**
     * Uses the same confirm-then-add pattern as addFileEntry, with a new FtpServer as the entry.
     */
    protected void addDatabaseEntry() {
	FtpServer server = new FtpServer();
        if (server.showEditor(SwingUtilities.getWindowAncestor(this))) {
	    model.addEntry(server);
	    list.setSelectedValue(server, true);
        }
    }

    /**
     * Does nothing without a selection. After the model duplicates the item, the original rather
     * than the copy stays selected and scrolled into view.
     */
    protected void duplicateEntry() {
        ProfileItem item = getSelectedEntry();
	if (item == null) {
            return;
        }
        model.duplicate(item);
        list.setSelectedValue(item, true);
    }

    /**
     * The model is told about the change only if the entry's editor reports acceptance.
     */
    protected void editEntry() {
        ProfileItem item = getSelectedEntry();
	if (item == null) {
            return;
        }
        if (item.showEditor(SwingUtilities.getWindowAncestor(this))) {
            model.updateEntry(item);
        }
    }

    /**
     * Asks for a yes/no confirmation first; any other answer, including closing the dialog, aborts
     * the removal.
     */
    protected void removeEntry() {
        ProfileItem item = getSelectedEntry();
	if (item == null) {
            return;
        }
        Window owner = SwingUtilities.getWindowAncestor(this);
        int confirmation = JOptionPane.showConfirmDialog(owner, removeConfirmMessage, 
                QResourceManager.getInstance().getString(lookupKeys[2]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 
	if (confirmation != JOptionPane.YES_OPTION) {
	    return;
	}
        // The index is captured before removal so that a neighbouring row can be selected
        // afterwards.
        int selIndex = list.getSelectedIndex();
        model.removeEntry(item);

        // Clamps to the new last row. Removing row 2 of 3 leaves size 2 and selects row 1, while
        // removing row 0 of 3 keeps index 0, which now holds the former second entry. Removing the
        // only entry gives -1 and selects nothing.
        if (selIndex >= model.getSize() - 1) {
            selIndex = model.getSize() - 1;
        }
        if (selIndex >= 0) {
            list.setSelectedIndex(selIndex);
            list.ensureIndexIsVisible(selIndex);
        }
    }

    /**
     * Lets the model move the item, then reselects it so the selection follows it to its new
     * position.
     */
    protected void relocateEntry() {
        ProfileItem item = getSelectedEntry();
	if (item == null) {
            return;
        }
        model.relocate(item);
        list.setSelectedValue(item, true);
    }

    /**
     * Leaves the toolbar unchanged when nothing is selected. Otherwise it enables buttons by
     * position and count, and disables the fourth button, which actionPerformed maps to removal,
     * for OptionsDialog entries.
     */
    protected void updateButtonStates() {
	ProfileItem item = getSelectedEntry();
	if (item == null) {
            return;
        }
        int selIndex = list.getSelectedIndex();
        int numItems = model.getSize();
        toolbarButtons.updateEnabled(selIndex, numItems);
        toolbarButtons.getFourthButton().setEnabled(!(item instanceof OptionsDialog));
    }
    
    // implementation of java.awt.event.ActionListener 
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // While ProfileItem.enabled is false, handling returns right after the first matching
        // button; when it is true, the remaining source comparisons still run.
        boolean b = ProfileItem.enabled;
        if (e.getSource() == toolbarButtons.getFourthButton()) {
            removeEntry();
            if (!b) return;
        }
        if (e.getSource() == toolbarButtons.getThirdButton()) {
            editEntry();
            if (!b) return;
        }
        if (e.getSource() == toolbarButtons.getFirstButton()) {
            duplicateEntry();
            if (!b) return;
        }
        if (e.getSource() == toolbarButtons.getFifthButton()) {
            relocateEntry();
        }
    }

    // implementation of TaskListener
    @Override
    public void onTaskEvent(ChangeEvent2 evt) {
        if (liveUpdates) {
            // The refresh is queued with invokeLater, so the list is changed on the Swing event
            // thread whichever thread delivered the event.
            SwingUtilities.invokeLater(new RefreshRunnable(this));
        }
    }

    // implementation of com.lorrodor.shasta.document.NodeEventListener
    @Override
    public void onEvent(DocumentEvent2 evt) {
        // Only OPENED events are handled, and they only move the selection; the model is not
        // rebuilt here.
        if (liveUpdates && evt.getAction() == EventType.OPENED) {
            syncSelectionWithRegistry();
        }
    }

    /**
     * Collects the registry entries to show, keeping them in registry order. Any entry that is not
     * a FileResource is kept, and a FileResource is kept only if it is enabled.
     */
    private Vector loadEntries() {
        boolean b1 = ProfileItem.enabled;

        Vector sourceNames = new Vector();
        RecentItems importer = RecentItems.getInstance();
        Vector systemNames = importer.getEntries();

        Iterator iter = systemNames.iterator();
        while (iter.hasNext()) {
            ProfileItem item = (ProfileItem) iter.next();
            // When ProfileItem.enabled is true every item passes this test and the loop stops
            // after adding the first one, so the result holds at most one entry.
            if (!(item instanceof FileResource)
                    || ((FileResource)item).isEnabled()
                    || b1) {
                sourceNames.add(item);
                if (b1) {
                    break;
                }
            }
        }
        return sourceNames;
    }

    // lookup keys are stored in encoded form and decoded on class load
    private static final String[] lookupKeys = new String[] {
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
    };
    /**
     * These texts are static final and resolved once through QResourceManager when the class
     * loads, so they stay fixed for the life of the class.
     */
    private static final String importLabel = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String importTooltip = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String addLabel = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String addTooltip = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String chooserTitle = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String removeLabel = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String removeTooltip = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String removeConfirmMessage = QResourceManager.getInstance().getString(decodeString(encodeChars("")));

    /**
     * Returns a new array from toCharArray and XORs its character only when the key is exactly one
     * character long; longer keys pass through unchanged.
     */
    private static char[] encodeChars(String key) {
        char[] bytes = key.toCharArray();
        if (bytes.length == 1) {
            bytes[0] ^= 60;
        }
        return bytes;
    }

    /**
     * XORs each character in place with one of five values chosen by index modulo 5, then interns
     * the result so equal strings share one instance.
     */
    private static String decodeString(char[] bytes) {
        for (int i = 0, size = bytes.length; size > i; i++) {
            switch (i % 5) {
                case 0:
                    bytes[i] ^= 26;
                    break;
                case 1:
                    bytes[i] ^= 40;
                    break;
                case 2:
                    bytes[i] ^= 15;
                    break;
                case 3:
                    bytes[i] ^= 65;
                    break;
                default:
                    bytes[i] ^= 60;
                    break;
            }
        }
        return new String(bytes).intern();
    }
}
