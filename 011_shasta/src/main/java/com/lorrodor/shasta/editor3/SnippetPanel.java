/*
 * Builds a settings page that picks a profile by name from ProjectRegistry in a combo box, lists
 * that profile's items in a one-column table, and previews the selected item on a card panel
 * below. Combo changes go to RefreshActionListener, and table selection goes to SelectionListener;
 * refreshSelection and showSelectedEntry then rebuild the table, swap the preview card and call
 * updateButtons. Buttons beside the combo box add, rename and delete profile files on disk. The
 * side ButtonBar imports, removes, edits and reorders items of the selected profile, and each of
 * those changes marks the profile loaded. Package-level static helpers give listener classes in
 * the package access to private methods and the list icon.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.TextResource;
import com.lorrodor.shasta.document.ImageAsset;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.project.DefaultWorkspace;
import com.lorrodor.shasta.project.NameDialog;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectRegistry;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.sorttable.SortableTable;
import com.lorrodor.shasta.ui2.ButtonBar;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.StateButton;
import com.lorrodor.shasta.util.FileUtil;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Settings page that lists the available profiles and lets the user manage the entries of the selected one.
 */
public class SnippetPanel extends JPanel implements SettingsPage, ActionListener {
    /**
     * Logger name is produced by decodeString at class load; it is used to report save failures in
     * addEntry and renameEntry.
     */
    private static Logger log =
        LogManager.getLogger(decodeString(toCharArray("")));

    /**
     * Every label and tooltip text is looked up once, in ResourceManager, by a key that
     * decodeString builds when the class loads.
     */
    private static final String comboLabelText =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));
    private static final String addTooltip =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));
    private static final String renameTooltip =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));
    private static final String deleteTooltip =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));
    private static final String emptyPreviewText =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));

    /**
     * Icons are loaded once per class and shared by all instances.
     */
    private static final Icon addIcon = ResourceManager.getInstance().loadIcon(decodeString(toCharArray("")));
    private static final Icon renameIcon = ResourceManager.getInstance().loadIcon(decodeString(toCharArray("")));
    private static final Icon deleteIcon = ResourceManager.getInstance().loadIcon(decodeString(toCharArray("")));
    private static final String columnHeader =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));

    /**
     * Combo index of the profile that updateButtons protects: rename and delete are disabled while
     * it is selected. reloadList, addEntry and deleteEntry fall back to it when nothing is
     * selected.
     */
    private static final int defaultIndex = 0;

    /**
     * Display name given to each profile that addEntry creates; the typed name only becomes the
     * file name. addEntry then selects the combo entry equal to this name with its extension
     * stripped.
     */
    private static final String newFileName =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));
    /**
     * Title and message of the Yes/No confirmation shown by deleteEntry.
     */
    private static final String confirmTitle =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));
    private static final String confirmMessage =
        ResourceManager.getInstance().getString(decodeString(toCharArray("")));

    /**
     * Handed out through getListIcon to classes in the package.
     */
    private static final Icon listIcon =
        ResourceManager.getInstance().loadIcon(decodeString(toCharArray("")));

    /**
     * Names under which createDetailPanel registers the three preview cards and under which
     * showSelectedEntry and the constructor switch between them.
     */
    private static final String emptyCard = decodeString(toCharArray(""));
    private static final String textCard = decodeString(toCharArray(""));
    private static final String codeCard = decodeString(toCharArray(""));

    /**
     * Holds profile names as Strings from ProjectRegistry; the selected name is the key that
     * getSelectedProfile passes to findByName.
     */
    private JComboBox           comboBox;
    private JButton             addButton;
    private JButton             renameButton;
    private JButton             deleteButton;
    private SortableTable       table;
    private HandleTableModel    tableModel;
    private ButtonBar           toolbar;
    private QCardLayout      cardLayout;
    private JPanel              cardPanel;
    private JTextArea           textArea;
    private ImagePanel          codeArea;
    /**
     * Created lazily on the first import and then reused, so the chooser keeps its state between
     * imports.
     */
    private FileChooserDialog   fileChooser;

    private static final ThemeMetrics settings = ThemeMetrics.getInstance();

    /**
     * Static and public, so one value is shared by every instance. actionPerformed,
     * showSelectedEntry and removeRow read it to decide whether to stop after the first matching
     * branch.
     */
    public static boolean suppressEvents = false;

    /**
     * Message texts by index: 0 prefixes the addEntry save-failure log, 1 is shown when no handler
     * fits an imported file, 2 when loading it fails, 3 prefixes the rename-failure log.
     */
    private static String[] messages = new String[4];

    static {
        // Static initialisers run in textual order, so the array above already exists when this
        // block fills it.
        messages[0] = decodeString(toCharArray(""));
        messages[1] = decodeString(toCharArray(""));
        messages[2] = decodeString(toCharArray(""));
        messages[3] = decodeString(toCharArray(""));
    }

    /**
     * Lays out the top panel at row 0, the table at row 1 and the detail cards at row 2 in column
     * 0, with the toolbar in column 1 spanning rows 1 and 2. The combo box stays empty until
     * onEnter calls reloadList.
     */
    public SnippetPanel(int flags) {
        super(new GridBagLayout());

        // profile selection combo box
        GridBagConstraints	cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        add(createTopPanel(), cons);
        // toolbar
        cons.gridx = 1;
        cons.gridy = 1;
        // Spanning two rows centres the toolbar beside both the table and the preview.
        cons.gridheight = 2;
        cons.weightx = 0.0;
        cons.insets.left = 10;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.CENTER;
        toolbar = new ButtonBar(this);
        add(toolbar, cons);
        // table
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridheight = 1;
        // The same constraints object is reused, so the toolbar's two-row height and left inset
        // must be reset here.
        cons.insets.left = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        JComponent tmp = createTable();
        // A fixed 160x160 preferred and minimum size, together with weighty 0, keeps the table
        // compact. All extra height goes to the detail panel, which gets weighty 1 below.
        Dimension dim = new Dimension(160, 160);
        tmp.setPreferredSize(dim);
        tmp.setMinimumSize(dim);
        add(tmp, cons);
        // Detail panel
        cons.gridy = 2;
        // Replaces the theme section spacing set for the table with a small fixed gap.
        cons.insets.top = 5;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        add(createDetailPanel(), cons);
    }


    /**
     * The label spans all four columns of the first row. The second row holds the stretching combo
     * box followed by three fixed-size buttons that share the 3-pixel left inset carried over in
     * the reused constraints.
     */
    private JPanel createTopPanel() {
        JPanel			panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        // label
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridwidth = 4;
        panel.add(new JLabel(comboLabelText), cons);
        // combo box
        cons.gridy++;
        cons.gridwidth = 1;
        cons.insets.top = ThemeMetrics.getInstance().getLineGap();
        comboBox = new JComboBox();
        // The listener receives this panel, which lets it reach private behaviour through the
        // static helpers at the end of the class.
        comboBox.addActionListener(new RefreshActionListener(this));
        panel.add(comboBox, cons);
        // add
        cons.gridx++;
        cons.insets.left = 3;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0.0;
        addButton = new StateButton(addIcon);
        addButton.addActionListener(this);
        addButton.setToolTipText(addTooltip);
        panel.add(addButton, cons);
        // rename
        cons.gridx++;
        renameButton = new StateButton(renameIcon);
        renameButton.addActionListener(this);
        renameButton.setToolTipText(renameTooltip);
        panel.add(renameButton, cons);
        // delete
        cons.gridx++;
        deleteButton = new StateButton(deleteIcon);
        deleteButton.addActionListener(this);
        deleteButton.setToolTipText(deleteTooltip);
        panel.add(deleteButton, cons);

        return panel;
    }


    /**
     * One column, bound to model column 0, is drawn by ItemCellRenderer, which also receives this
     * panel.
     */
    private JComponent createTable() {
        TableColumn col = new TableColumn(0);
        col.setPreferredWidth(378);
        col.setHeaderValue(columnHeader);
        col.setCellRenderer(new ItemCellRenderer(this));
        DefaultTableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(col);
        tableModel = new HandleTableModel();
        table = new SortableTable(tableModel, tcm);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setRowHeight(30);
        // Single selection matches the rest of the class, which only ever reads getSelectedRow.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        table.addMouseListener(new DoubleClickAdapter(this));

        JScrollPane pane = new JScrollPane(table);
        // Painting the viewport in the window colour makes the empty area below the last row match
        // the rows.
        pane.getViewport().setPreferredSize(new Dimension(100, 100));
        pane.setOpaque(true);
        pane.getViewport().setOpaque(true);
        pane.getViewport().setBackground(SystemColor.window);

        return pane;
    }


    /**
     * Three cards share one area: a centred placeholder label, a read-only text area, and an image
     * panel. The empty card is shown until an item is selected.
     */
    private JPanel createDetailPanel() {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        // Empty
        JPanel		tmp = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.CENTER;
        tmp.add(new JLabel(emptyPreviewText), cons);
        cardPanel.add(new JScrollPane(tmp), emptyCard);

        // Text
        textArea = new JTextArea();
        // The text area is not editable or focusable, so it is only a preview. Changes go through
        // editEntry's dialog.
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.addMouseListener(new DoubleClickHandler(this));
        cardPanel.add(new JScrollPane(textArea), textCard);
        // Image
        codeArea = new ImagePanel();
        codeArea.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        // The image card is added without a scroll pane, unlike the other two cards.
        cardPanel.add(codeArea, codeCard);

        // Default card.
        cardLayout.show(cardPanel, emptyCard);

        return cardPanel;
    }


    @Override
    public void onEnter(PageDocument doc) {
        // Reloading on each entry keeps the combo box in step with profiles added or removed
        // elsewhere in the registry.
        reloadList();
    }


    /**
     * Load a configuration page.
     * @param doc Configuration document.
     */
    @Override
    public void loadSettings(PageDocument doc) {
        // Selects the combo entry equal to the document's storage name with its extension stripped
        // by FileUtil. On a non-editable JComboBox, a name with no matching entry leaves the
        // selection unchanged.
        String dataID = doc.getStorage().getName();
        dataID = FileUtil.stripExtension(dataID);
        comboBox.setSelectedItem(dataID);
    }


    /**
     * Save a configuration page.
     * @param doc Configuration document.
     */
    @Override
    public void saveSettings(PageDocument doc) {
        // Stores the Project currently named in the combo box, looked up in the registry at save
        // time.
        doc.setStorage(getSelectedProfile());
    }


    @Override
    public boolean isValid(PageDocument doc) {
        // This page accepts any state, so leaving it is never blocked.
        return true;
    }


    @Override
    public void onLeave(PageDocument doc) {
    }


    private void reloadList() {
        // The current name is read before the model is replaced, because setModel discards the old
        // selection.
        String			selected = (String) comboBox.getSelectedItem();
        LinkedList<String> list = ProjectRegistry.getInstance().getProjectNames();
        // A DefaultComboBoxModel built from a non-empty array selects its first element. So if the
        // remembered name is no longer listed, for example "B" after the list becomes [A, C],
        // setSelectedItem is ignored and "A" stays selected.
        comboBox.setModel(new DefaultComboBoxModel(list.toArray()));

        if (selected != null) {
            comboBox.setSelectedItem(selected);
        }

        if (comboBox.getSelectedIndex() == -1) {
            comboBox.setSelectedIndex(defaultIndex);
        }

        // Called directly so the table follows the new model even though the previous selection
        // was restored.
        refreshSelection();
    }


    private void refreshSelection() {
        Project 		profile = getSelectedProfile();
        // Replaces the table rows with the items of the profile currently named in the combo box.
        tableModel.setItems(profile.getItems());

        if (tableModel.getRowCount() > 0) {
            // Selects the first row whenever any exist, so the preview and toolbar have a current
            // item.
            table.setRowSelectionInterval(0, 0);
        }

        updateButtons();
    }


    private void showSelectedEntry() {
        // The flag is read once, so every branch below sees the same value.
        boolean			restore = suppressEvents;
        int				index = table.getSelectedRow();

        // With no row selected, the preview and buttons are left as they were.
        if (index == -1) {
            return;
        }

        updateButtons();

        DocumentItem	node = tableModel.getItem(index);

        if (node instanceof TextResource) {
            String			text = ((TextResource) node).getText();
            textArea.setText(text);
            // Moving the caret to 0 scrolls the preview back to the top of the text.
            textArea.setCaretPosition(0);
            cardLayout.show(cardPanel, textCard);

            // With the flag false, a text item ends here and keeps the text card. An image item
            // ends at the next return, and any other item type falls through to the empty card.
            if (!restore) {
                return;
            }
        }

        if (node instanceof ImageAsset) {
            ImageAsset asset = (ImageAsset) node;
            codeArea.setImage(asset.getImage());
            cardLayout.show(cardPanel, codeCard);

            if (!restore) {
                return;
            }
        }

        cardLayout.show(cardPanel, emptyCard);
    }

    private Project getSelectedProfile() {
        // Looks the profile up by name on each call instead of caching it, so callers always act
        // on the entry currently shown in the combo box.
        String			profileName = (String) comboBox.getSelectedItem();
        return ProjectRegistry.getInstance().findByName(profileName);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Dispatches on the event source by identity. With suppressEvents false, it returns after
        // the first matching action. The toolbar buttons map as follows: previous imports, page
        // removes, next edits, first moves up, last moves down.
        boolean suppressState = suppressEvents;
        if (event.getSource() == addButton) {
            addEntry();
            if (!suppressState) {
                return;
            }
        }
        if (event.getSource() == renameButton) {
            renameEntry();
            if (!suppressState) {
                return;
            }
        }
        if (event.getSource() == deleteButton) {
            deleteEntry();
            if (!suppressState) {
                return;
            }
        }
        if (event.getSource() == this.toolbar.getPreviousButton()) {
            importFile();
            if (!suppressState) {
                return;
            }
        }
        if (event.getSource() == this.toolbar.getPageButton()) {
            removeRow();
            if (!suppressState) {
                return;
            }
        }
        if (event.getSource() == this.toolbar.getNextButton()) {
            editEntry();
            if (!suppressState) {
                return;
            }
        }
        if (event.getSource() == this.toolbar.getFirstButton()) {
            moveRowUp();
            if (!suppressState) {
                return;
            }
        }
        if (event.getSource() == this.toolbar.getLastButton()) {
            moveRowDown();
        }
    }

    private void addEntry() {
        // The cast requires this panel to sit inside a Dialog window; otherwise it throws
        // ClassCastException before the name dialog opens.
        NameDialog dialog = new NameDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        dialog.setCurrentName("");
        if (dialog.showModal()) {
            String name = dialog.getEnteredName().trim();
            // The workspace extension is appended only when missing, so "work" gains it and "work"
            // already ending in it stays unchanged.
            String extension = "" + DefaultWorkspace.INSTANCE.getExtension2();

            if (!name.endsWith(extension)) {
                name = name + extension;
            }

            Project	profile = new Project();
            // The new profile starts from defaults, gets a file in the registry directory and is
            // saved at once. A save failure is only logged, and the profile is still registered
            // below.
            profile.loadDefault();
            profile.setName(newFileName);
            profile.setFile(new File(ProjectRegistry.getInstance().getDirectory(), name));
            profile.setLoaded(true);
            try {
                profile.save((Task) null);
            } catch (Exception error) {
                log.error(messages[0] + profile.getFile(), error);
            }

            ProjectRegistry.getInstance().addEntry(profile);
            // Reloads first so the new profile appears in the combo box, then selects it by its
            // stripped display name, falling back to defaultIndex if no entry matches.
            reloadList();
            // now select the new file.
            name = FileUtil.stripExtension(profile.getName());
            comboBox.setSelectedItem(name);
            if (comboBox.getSelectedIndex() == -1) {
                comboBox.setSelectedIndex(defaultIndex);
            }
        }

        // Reached after both accept and cancel, so the dialog is always disposed on this path.
        dialog.dispose();
    }


    private void renameEntry() {
        NameDialog dialog = new NameDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        Project profile = getSelectedProfile();
        // The dialog is prefilled with the current file's base name from FileUtil.
        dialog.setCurrentName(FileUtil.getBaseName(profile.getFile()));

        if (!dialog.showModal()) {
            dialog.dispose();
            return;
        }

        String name = dialog.getEnteredName().trim();
        String extension = "" + DefaultWorkspace.INSTANCE.getExtension2();
        if (!name.endsWith(extension)) {
            name = name + extension;
        }

        File oldFile = profile.getFile();
        // The renamed file stays in the same directory as the old one; only the name changes.
        File newFile = new File(oldFile.getParentFile(), name);
        try {
            profile.setFile(newFile);
            profile.save((Task) null);
        } catch (Exception error) {
            // Puts the old file back on the profile before rethrowing, so a failed save leaves the
            // profile pointing at a file that still exists.
            profile.setFile(oldFile);
            SnippetPanel.log.error(messages[3] + newFile, error);
            throw new WrappedException(error);
        }
        // Don't delete the old file until we know the new one works.
        oldFile.delete();
        // Reloading the list refreshes the combo box after the rename.
        reloadList();
        dialog.dispose();
    }


    private void deleteEntry() {
        // Only an explicit Yes continues; No or closing the dialog leaves the profile untouched.
        if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), confirmMessage, confirmTitle,
                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        Project 		profile = getSelectedProfile();
        File			file = profile.getFile();
        // The entry is removed from the registry before the file is closed and deleted. reloadList
        // then rebuilds the combo box without it and reselects as described there.
        ProjectRegistry.getInstance().removeEntry(profile);

        if (comboBox.getSelectedIndex() == -1) {
            comboBox.setSelectedIndex(defaultIndex);
        }

        profile.close();
        file.delete();
        reloadList();
    }


    private void importFile() {
        // A chooser result other than 0 is treated as cancel.
        if (fileChooser == null) {
            fileChooser = new FileChooserDialog();
        }

        if (fileChooser.showOpenDialog((Dialog) SwingUtilities.getWindowAncestor(this)) != 0) {
            return;
        }

        File		file = fileChooser.getSelectedFile();
        if (!file.exists()) {
            return;
        }

        // DocumentManager picks a handler for the file. Without one, messages[1] is shown and
        // nothing is added.
        DocumentType type = DocumentManager.getInstance().findHandler(file);
        if (type == null) {
            JOptionPane.showMessageDialog(this, messages[1]);
            return;
        }

        DocumentItem node = type.createDocument();
        try {
            // On a load failure, messages[2] is shown and the return skips adding the item, so the
            // profile is unchanged.
            node.loadFile(null, file);
        } catch (Exception error) {
            JOptionPane.showMessageDialog(this, messages[2]);
            return;
        }

        Project profile = getSelectedProfile();
        profile.addItem(node);
        profile.setLoaded(true);

        // refreshSelection reloads the rows and selects row 0, and the lines after it move the
        // selection to the last row and scroll it into view.
        refreshSelection();
        int		row = table.getRowCount() - 1;
        table.setRowSelectionInterval(row, row);
        Rectangle cellRect = table.getCellRect(row, 0, false);

        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }
    }


    private void removeRow() {
        int index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        // After removal, the index is clamped to the new last row. With three rows and index 2
        // removed, two rows remain and row 1 is selected. Removing the only row leaves index -1,
        // and refreshSelection then resets the buttons.
        tableModel.removeItem(index);

        if (index >= tableModel.getRowCount()) {
            index = tableModel.getRowCount() - 1;
        }

        if (index >= 0) {
            table.setRowSelectionInterval(index, index);

            if (suppressEvents) {
                refreshSelection();
            }
        } else {
            refreshSelection();
        }

        Project	profile = getSelectedProfile();
        profile.setLoaded(true);
    }


    /**
     * Only text items can be edited; for any other item type this does nothing.
     */
    private void editEntry() {
        int		index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        DocumentItem node = tableModel.getItem(index);
        if (node instanceof TextResource) {
            TextResource text = (TextResource) node;
            TextNoteDialog dialog = new TextNoteDialog((Dialog) SwingUtilities.getWindowAncestor(this));
            Project	profile = getSelectedProfile();
            // The checkbox starts checked when this item is the profile's selected item. Accepting
            // with it checked makes the item selected, and unchecking does not clear an existing
            // selection.
            dialog.setChecked(node == profile.getSelected());
            dialog.setText(text.getText());

            if (dialog.showModal()) {
                text.setText(dialog.getText());
                if (dialog.isChecked()) {
                    profile.setSelected(text);
                }
                profile.setLoaded(true);
                // Re-runs the preview so the text card shows the edited text.
                showSelectedEntry();
            }
        }
    }


    private void moveRowUp() {
        int		index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        // The selection follows the moved row: with index 3, the model moves row 3 up and row 2 is
        // selected. updateButtons disables this action on row 0.
        tableModel.moveUp(index);
        table.setRowSelectionInterval(--index, index);
        Rectangle cellRect = table.getCellRect(index, 0, false);

        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }

        Project	profile = getSelectedProfile();
        profile.setLoaded(true);
    }


    private void moveRowDown() {
        int		index = table.getSelectedRow();
        if (index == -1) {
            return;
        }

        // The pre-increment selects the row the item moved to. updateButtons disables this action
        // on the last row.
        tableModel.moveDown(index);
        table.setRowSelectionInterval(++index, index);
        Rectangle cellRect = table.getCellRect(index, 0, false);

        if (cellRect != null) {
            table.scrollRectToVisible(cellRect);
        }

        Project	profile = getSelectedProfile();
        profile.setLoaded(true);
    }


    /**
     * Recomputes enablement from the combo index, row count and selected row. With 3 rows and row
     * 2 selected, move-up is enabled and move-down is disabled. Edit needs a selected text item,
     * and remove needs any selected row.
     */
    private void updateButtons() {
        // The first profile can be neither renamed nor deleted.
        renameButton.setEnabled(comboBox.getSelectedIndex() != defaultIndex);
        deleteButton.setEnabled(comboBox.getSelectedIndex() != defaultIndex);
        int		count = table.getRowCount();
        int		index = table.getSelectedRow();
        boolean isText = tableModel.getItem(index) instanceof TextResource;
        toolbar.getFirstButton().setEnabled(count > 0 && index > 0);
        toolbar.getNextButton().setEnabled(count > 0 && index != -1 && isText);
        toolbar.getPageButton().setEnabled(count > 0 && index != -1);
        toolbar.getLastButton().setEnabled(count > 0 && index > -1 && index < count - 1);
    }


    /**
     * Static bridges that let other classes in the package reach this panel's private methods.
     */
    static void callRefresh(SnippetPanel panel) {
        panel.refreshSelection();
    }

    static void callShowSelected(SnippetPanel panel) {
        panel.showSelectedEntry();
    }


    static void callEdit(SnippetPanel panel) {
        panel.editEntry();
    }


    static Project selectedProfileOf(SnippetPanel panel) {
        return panel.getSelectedProfile();
    }


    static Icon getListIcon() {
        return listIcon;
    }

    /**
     * Copies the string into a new char array. A one-character array has that character XORed with
     * a fixed mask; other lengths are returned unchanged.
     */
    private static char[] toCharArray(String source) {
        char[] sourcearray = source.toCharArray();
        if (sourcearray.length == 1)
            sourcearray[0] ^= (char)57;
        return(sourcearray);
    }
    /**
     * XORs each character in place with a key that cycles every five positions, then returns the
     * interned String of the result.
     */
    private static String decodeString(char[] array) {
        int length = array.length;
        int index = 0;
        char[] encoded = array;
        while ((length = length) > index) {
            encoded[index] ^= ((((index) % 5) == 0)?((char)109):(((((index) % 5) == 1)?((char)83):(((((index) % 5) == 2)?((char)82):(((((index) % 5) == 3)?((char)93):(((((index) % 5) == 4))?((char)57):(char)57))))))));
            index++;
        }
        return(new String(encoded).intern());
    }
}
