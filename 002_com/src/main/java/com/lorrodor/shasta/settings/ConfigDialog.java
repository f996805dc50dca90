/*
 * Builds a settings panel for choosing the project library that an edited document uses, and for
 * managing that library's items. A combo box lists the projects from ProjectManager. The selected
 * project fills a one-column table of its DocumentItems, and the selected row drives a card
 * preview that shows text, an image or a placeholder. Buttons beside the combo add, rename and
 * delete library files, while the NavigationBar buttons and a popup menu add, import, edit, remove
 * and reorder items, and each of these marks the library dirty. onShow fills the combo and table,
 * and loadFrom/saveTo move the chosen Project in and out of a Document2.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.project.ProjectType;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentTypes;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.TextFile;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.NavigationBar;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;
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
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Acts as its own ActionListener for the three library buttons and the NavigationBar, so
 * actionPerformed dispatches by comparing the event source against each stored button.
 */
public class ConfigDialog extends JPanel implements ItemEditor, ActionListener {
    /**
     * Assigned in the static initializer before any instance can exist, so every method can log
     * without a null check.
     */
    private static Logger logger;
    private static final String LIBRARY_LABEL;
    private static final String ADD_TOOLTIP;
    private static final String RENAME_TOOLTIP;
    private static final String DELETE_TOOLTIP;
    private static final String EMPTY_PREVIEW_TEXT;
    private static final String COLUMN_HEADER;
    private static final int DEFAULT_INDEX = 0;
    private static final String EXTRA_TEXT;
    private static final String DELETE_CONFIRM_TITLE;
    private static final String DELETE_CONFIRM_MESSAGE;
    private static final String UNSUPPORTED_FILE_MESSAGE;
    private static final String IMPORT_FAILED_MESSAGE;
    private static final String NEW_ITEM_NAME;
    private static final Icon ITEM_ICON;
    private static final String EMPTY_CARD;
    private static final String IMAGE_CARD;
    private static final String TEXT_CARD;
    /**
     * Holds the Project objects from ProjectManager. Its selection is the library that every item
     * operation below reads through getSelectedLibrary.
     */
    private JComboBox fontSetBox;
    private JButton addButton;
    private JButton renameButton;
    private JButton deleteButton;
    private ContextPopupMenu popupMenu;
    private SortableTable itemTable;
    /**
     * Its rows are the items of the currently selected library, reloaded by refreshItems whenever
     * the selection or the item list changes.
     */
    private ItemTableModel itemModel;
    private NavigationBar toolBar;
    /**
     * Switches cardPanel between the placeholder, text and image cards. The names are the
     * EMPTY_CARD, TEXT_CARD and IMAGE_CARD constants.
     */
    private QCardLayout cardLayout;
    private JPanel cardPanel;
    private JTextArea textArea;
    private ImagePanel previewPanel;
    /**
     * Created lazily on the first import, and then reused so later imports share one chooser.
     */
    private FileChooserDialog fileChooser;
    private static final ThemeMetrics metrics;
    /**
     * Read at the start of several methods. While it is 0, those branches return or break after
     * their first matching case, and any other value lets control fall through to later cases.
     */
    public static int branchFlag;
    /**
     * Resource names and log prefixes filled in by the static initializer, indexed by position,
     * from 0 to 10.
     */
    private static final String[] messages;

    /**
     * Lays out four cells on a GridBagLayout. Row 0 holds the library panel, stretched
     * horizontally. Column 1 holds the toolbar, spanning rows 1 and 2. Row 1 holds a table fixed
     * at 160 by 160. Row 2 holds the preview, which takes all spare height. The mode argument is
     * not read.
     */
    public ConfigDialog(int mode) {
        super(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        // Fill value 2 is GridBagConstraints.HORIZONTAL; later 0 is NONE and 1 is BOTH.
        gridBagConstraints.fill = 2;
        this.add(this.createLibraryPanel(), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets.left = 10;
        gridBagConstraints.fill = 0;
        // Anchor 10 is CENTER, so the toolbar sits centred beside the table and preview.
        gridBagConstraints.anchor = 10;
        this.toolBar = new NavigationBar(this);
        this.add(this.toolBar, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets.left = 0;
        // Anchor 18 is NORTHWEST. The insets and gridheight set for the toolbar are reset here,
        // because the same constraints object is reused for every cell.
        gridBagConstraints.anchor = 18;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets.top = metrics.getSmallSeparatorSize().height;
        JComponent component = this.createItemTable();
        // Setting both preferred and minimum size keeps the table at 160 pixels high, so only the
        // preview row grows when the dialog is enlarged.
        Dimension dimension = new Dimension(160, 160);
        component.setPreferredSize(dimension);
        component.setMinimumSize(dimension);
        this.add(component, gridBagConstraints);
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets.top = 5;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        // weighty 1 with fill BOTH makes the preview the only cell that absorbs extra vertical
        // space.
        gridBagConstraints.fill = 1;
        this.add(this.createPreviewPanel(), gridBagConstraints);
    }

    /**
     * Builds a label spanning four columns over one row, holding the library combo and the add,
     * rename and delete buttons. It also builds the popup menu, whose two actions receive this
     * panel.
     */
    private JPanel createLibraryPanel() {
        JPanel component = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.gridwidth = 4;
        component.add(new JLabel(LIBRARY_LABEL), gridBagConstraints);
        ++gridBagConstraints.gridy;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets.top = metrics.getCheckBoxSpacing().height;
        this.fontSetBox = new JComboBox<>();
        // The combo reports selection changes through ConfigActionListener, not through this
        // class's actionPerformed, so library switching is handled outside the button dispatch.
        this.fontSetBox.addActionListener(new ConfigActionListener(this));
        this.fontSetBox.setRenderer(new NamedCellRenderer());
        component.add(this.fontSetBox, gridBagConstraints);
        QResourceManager qResourceManager = QResourceManager.getInstance();
        gridBagConstraints.gridx++;
        gridBagConstraints.insets.left = 3;
        gridBagConstraints.fill = 0;
        gridBagConstraints.weightx = 0;
        // Each ToolbarButton takes two images from the resource manager, selected by fixed indexes
        // into messages.
        this.addButton = new ToolbarButton(qResourceManager.getImage(messages[9]), qResourceManager.getImage(messages[7]));
        this.addButton.addActionListener(this);
        this.addButton.setToolTipText(ADD_TOOLTIP);
        component.add(this.addButton, gridBagConstraints);
        ++gridBagConstraints.gridx;
        this.renameButton = new ToolbarButton(qResourceManager.getImage(messages[8]), qResourceManager.getImage(messages[6]));
        this.renameButton.addActionListener(this);
        this.renameButton.setToolTipText(RENAME_TOOLTIP);
        component.add(this.renameButton, gridBagConstraints);
        ++gridBagConstraints.gridx;
        this.deleteButton = new ToolbarButton(qResourceManager.getImage(messages[5]), qResourceManager.getImage(messages[4]));
        this.deleteButton.addActionListener(this);
        this.deleteButton.setToolTipText(DELETE_TOOLTIP);
        component.add(this.deleteButton, gridBagConstraints);
        // The popup is built here but shown only by showPopupMenu, placed under the toolbar's
        // first button.
        this.popupMenu = new ContextPopupMenu();
        this.popupMenu.add(new SaveAction(this));
        this.popupMenu.add(new PanelAction(this));
        return component;
    }

    /**
     * Builds a single-column, single-selection table inside a scroll pane. Selection changes go to
     * ConfigSelectionListener, and double-clicks to ItemDoubleClickListener.
     */
    private JComponent createItemTable() {
        TableColumn tableColumn = new TableColumn(0);
        tableColumn.setPreferredWidth(378);
        tableColumn.setHeaderValue(COLUMN_HEADER);
        tableColumn.setCellRenderer(new TableCellRenderer2(this));
        DefaultTableColumnModel defaultTableColumnModel = new DefaultTableColumnModel();
        defaultTableColumnModel.addColumn(tableColumn);
        this.itemModel = new ItemTableModel();
        this.itemTable = new SortableTable(this.itemModel, defaultTableColumnModel);
        // Mode 4 is AUTO_RESIZE_ALL_COLUMNS, but the setAutoResizeMode(0) call a few lines later
        // replaces it with AUTO_RESIZE_OFF, so the 378-pixel preferred width holds and the scroll
        // pane can scroll horizontally.
        this.itemTable.setAutoResizeMode(4);
        this.itemTable.setShowHorizontalLines(false);
        this.itemTable.setShowVerticalLines(false);
        this.itemTable.setAutoResizeMode(0);
        this.itemTable.setColumnSelectionAllowed(false);
        this.itemTable.setIntercellSpacing(new Dimension(0, 1));
        this.itemTable.setRowHeight(30);
        // Selection mode 0 is SINGLE_SELECTION. Every item operation reads one getSelectedRow
        // value, and -1 means nothing is selected.
        this.itemTable.setSelectionMode(0);
        this.itemTable.getSelectionModel().addListSelectionListener(new ConfigSelectionListener(this));
        this.itemTable.addMouseListener(new ItemDoubleClickListener(this));
        JScrollPane jScrollPane = new JScrollPane(this.itemTable);
        jScrollPane.getViewport().setPreferredSize(new Dimension(100, 100));
        jScrollPane.setOpaque(true);
        jScrollPane.getViewport().setOpaque(true);
        // Painting the viewport with the window colour keeps the area below the last row matching
        // the table background.
        jScrollPane.getViewport().setBackground(SystemColor.window);
        return jScrollPane;
    }

    /**
     * Registers three cards on one panel: a centred placeholder label, a read-only text area and a
     * bordered image panel. The placeholder is shown first. The returned panel is cardPanel
     * itself; the local panel only holds the label.
     */
    private JPanel createPreviewPanel() {
        this.cardLayout = new QCardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        JPanel component = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 10;
        component.add(new JLabel(EMPTY_PREVIEW_TEXT), gridBagConstraints);
        this.cardPanel.add(new JScrollPane(component), EMPTY_CARD);
        this.textArea = new JTextArea();
        this.textArea.setEditable(false);
        // Non-editable and non-focusable, so the text card is a preview only. Changes go through
        // editItem, which the double-click listener on the area can trigger.
        this.textArea.setFocusable(false);
        this.textArea.addMouseListener(new ItemDoubleClickListener(this));
        this.cardPanel.add(new JScrollPane(this.textArea), TEXT_CARD);
        this.previewPanel = new ImagePanel();
        this.previewPanel.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        this.cardPanel.add(this.previewPanel, IMAGE_CARD);
        this.cardPanel.addMouseListener(new ItemDoubleClickListener(this));
        this.cardLayout.show(this.cardPanel, EMPTY_CARD);
        return this.cardPanel;
    }

    @Override
    public void onShow(Document2 project) {
        this.refreshLibraryList();
    }

    @Override
    public void loadFrom(Document2 item) {
        Project selection = item.getProject();
        this.fontSetBox.setSelectedItem(selection);
    }

    @Override
    public void saveTo(Document2 item) {
        item.setProject(this.getSelectedLibrary());
    }

    @Override
    public boolean isValid(Document2 project) {
        return true;
    }

    @Override
    public void onHide(Document2 project) {
    }

    /**
     * Replaces the combo model with the current project list while trying to keep the previous
     * selection, then reloads the item table. setSelectedIndex(0) throws IllegalArgumentException
     * on an empty list, so at least one project must exist.
     */
    private void refreshLibraryList() {
        Project element = (Project) this.fontSetBox.getSelectedItem();
        LinkedList linkedList = ProjectManager.getInstance().getProjects();
        this.fontSetBox.setModel(new DefaultComboBoxModel<>(linkedList.toArray()));
        // Reselecting by object lets the same Project stay chosen even if its position in the list
        // moved. If it is gone, the index check below falls back to the first entry.
        if (element != null) {
            this.fontSetBox.setSelectedItem(element);
            if (branchFlag != 0) {
                this.fontSetBox.setSelectedIndex(0);
            }
        } else {
            this.fontSetBox.setSelectedIndex(0);
        }
        if (this.fontSetBox.getSelectedIndex() == -1) {
            this.fontSetBox.setSelectedIndex(0);
        }
        this.refreshItems();
    }

    /**
     * Loads the selected library's items into the model, selects the first row when there is one,
     * and recomputes button states. It needs a non-null selected library, because getItems is
     * called on it directly.
     */
    private void refreshItems() {
        Project selectedPageSet = this.getSelectedLibrary();
        this.itemModel.setItems(selectedPageSet.getItems());
        if (this.itemModel.getRowCount() > 0) {
            // Selecting row 0 gives the preview and the toolbar a valid row right after a reload.
            // Callers that want another row select it afterwards.
            this.itemTable.setRowSelectionInterval(0, 0);
        }
        this.updateButtons();
    }

    /**
     * Chooses the preview card from the type of the selected item. A TextFile shows its text
     * scrolled to the top, a CachedImage shows its image, and anything else gets the placeholder.
     * With no selection it returns early and leaves both the card and the button states as they
     * were.
     */
    private void showSelectedDetail() {
        int flag = ConfigDialog.branchFlag;
        int n = this.itemTable.getSelectedRow();
        if (n == -1) {
            return;
        }
        this.updateButtons();
        DocumentItem item = this.itemModel.getItem(n);
        if (item instanceof TextFile) {
            String text = ((TextFile) item).getText();
            this.textArea.setText(text);
            // Without resetting the caret, a long text would stay scrolled to wherever setText
            // left the caret instead of at the first line.
            this.textArea.setCaretPosition(0);
            this.cardLayout.show(this.cardPanel, TEXT_CARD);
            if (flag == 0) return;
        }
        if (item instanceof CachedImage) {
            CachedImage cachedImage = (CachedImage) item;
            this.previewPanel.setImage(cachedImage.getImage());
            this.cardLayout.show(this.cardPanel, IMAGE_CARD);
            if (flag == 0) return;
        }
        this.cardLayout.show(this.cardPanel, EMPTY_CARD);
    }

    /**
     * Null only while the combo is empty. Most callers dereference the result without checking.
     */
    private Project getSelectedLibrary() {
        return (Project) this.fontSetBox.getSelectedItem();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int flag = ConfigDialog.branchFlag;
        if (actionEvent.getSource() == this.addButton) {
            this.addLibrary();
            if (flag == 0) return;
        }
        if (actionEvent.getSource() == this.renameButton) {
            this.renameLibrary();
            if (flag == 0) return;
        }
        if (actionEvent.getSource() == this.deleteButton) {
            this.deleteLibrary();
            if (flag == 0) return;
        }
        if (actionEvent.getSource() == this.toolBar.getFirstButton()) {
            this.showPopupMenu();
            if (flag == 0) return;
        }
        if (actionEvent.getSource() == this.toolBar.getReloadButton()) {
            this.removeItem();
            if (flag == 0) return;
        }
        if (actionEvent.getSource() == this.toolBar.getLastButton()) {
            this.editItem();
            if (flag == 0) return;
        }
        if (actionEvent.getSource() == this.toolBar.getPreviousButton()) {
            this.moveItemUp();
            if (flag == 0) return;
        }
        if (actionEvent.getSource() == this.toolBar.getNextButton()) {
            this.moveItemDown();
        }
    }

    /**
     * Asks for a name, then creates a library file of that name in the project directory from the
     * file in the temp directory, loads it as a new Project, and registers and selects it. A
     * cancelled dialog changes nothing.
     */
    private void addLibrary() {
        com.lorrodor.shasta.cache2.FileNameDialog fileNameDialog = new com.lorrodor.shasta.cache2.FileNameDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        fileNameDialog.setOriginalName("");
        if (!fileNameDialog.showModal()) {
            fileNameDialog.dispose();
            return;
        }
        String string = fileNameDialog.getEnteredName().trim();
        // Appends the project extension unless it is already there. If the extension were ".x", an
        // entry of " notes " becomes "notes.x", while "notes.x" stays as it is.
        String string2 = "" + ProjectType.INSTANCE.getExtension2();
        if (!string.endsWith(string2)) {
            string = string + string2;
        }
        File file = new File(ProjectManager.getInstance().getTempDir(), messages[1] + ProjectType.INSTANCE.getExtension2());
        File file2 = new File(ProjectManager.getInstance().getProjectDir(), string);
        try {
            // A copy failure is logged and ends the method before any Project is created or
            // registered.
            FileUtils.copyFile(file2, file);
        }
        catch (Exception exception) {
            logger.error(messages[0] + file2.getAbsolutePath(), exception);
            return;
        }
        Project pageSet = new Project();
        try {
            // A load failure here is only logged. The project is still added to ProjectManager and
            // to the combo.
            pageSet.loadFile(null, file2);
            pageSet.loadDefault();
        }
        catch (Exception exception) {
            logger.error(messages[2] + file2, exception);
        }
        ProjectManager.getInstance().addProject(pageSet);
        this.refreshLibraryList();
        // Refreshing rebuilds the combo model, so the new project has to be selected after the
        // refresh. The index check falls back to the first entry if it is not found.
        this.fontSetBox.setSelectedItem(pageSet);
        if (this.fontSetBox.getSelectedIndex() == -1) {
            this.fontSetBox.setSelectedIndex(0);
        }
        fileNameDialog.dispose();
    }

    /**
     * Renames the selected library by saving it under a new file name in the same directory, and
     * only then deletes the old file. The dialog starts with the current name.
     */
    private void renameLibrary() {
        com.lorrodor.shasta.cache2.FileNameDialog fileNameDialog = new com.lorrodor.shasta.cache2.FileNameDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        Project library = this.getSelectedLibrary();
        fileNameDialog.setOriginalName(library.getName());
        if (!fileNameDialog.showModal()) {
            fileNameDialog.dispose();
            return;
        }
        String string = fileNameDialog.getEnteredName().trim();
        String string2 = "" + ProjectType.INSTANCE.getExtension2();
        if (!string.endsWith(string2)) {
            string = string + string2;
        }
        // The old file is kept so it can be restored if saving fails, and it is deleted only after
        // the save succeeds, so a failure never leaves the library without a file.
        File oldFile = library.getFile();
        File file = new File(oldFile.getParentFile(), string);
        try {
            library.setFile(file);
            library.save((com.lorrodor.shasta.compat.Task) null);
        }
        catch (Exception exception) {
            // Restores the old file reference before rethrowing, so the Project still points at
            // the file that exists on disk. The WrappedException passes the failure on to the
            // caller.
            library.setFile(oldFile);
            logger.error(messages[3] + file, exception);
            throw new WrappedException(exception);
        }
        oldFile.delete();
        this.refreshLibraryList();
        fileNameDialog.dispose();
    }

    /**
     * Removes the selected library after a yes/no confirmation. It unregisters the library, closes
     * it, deletes its file and rebuilds the combo. updateButtons disables this for the project
     * that ProjectManager reports as current.
     */
    private void deleteLibrary() {
        // Option type 0 is YES_NO_OPTION, and a result other than 0 (YES_OPTION) cancels the
        // delete.
        if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), DELETE_CONFIRM_MESSAGE, DELETE_CONFIRM_TITLE, 0) != 0) {
            return;
        }
        Project library = this.getSelectedLibrary();
        // The file is read before closing, so it can still be deleted after the Project is closed.
        File file = library.getFile();
        ProjectManager.getInstance().removeProject(library);
        if (this.fontSetBox.getSelectedIndex() == -1) {
            this.fontSetBox.setSelectedIndex(0);
        }
        library.close();
        file.delete();
        this.refreshLibraryList();
    }

    /**
     * Places the popup just below the first toolbar button with its right edge aligned to the
     * button's. For a 24-by-24 button and a 120-pixel-wide popup, the origin is (-96, 24) relative
     * to the button.
     */
    private void showPopupMenu() {
        Dimension size = this.toolBar.getFirstButton().getSize();
        Dimension preferredSize = this.popupMenu.getPreferredSize();
        this.popupMenu.showAt(this.toolBar.getFirstButton(), new Point(size.width - preferredSize.width, size.height));
    }

    /**
     * Lets the user pick a file and finds a DocumentType handler for it. A new document is loaded
     * from the file and appended to the selected library, and the new row is selected and scrolled
     * into view. A cancelled chooser, a missing file, an unknown type and a load failure each stop
     * before the library is touched, and the last two show a warning.
     */
    private void importItem() {
        if (this.fileChooser == null) {
            this.fileChooser = new FileChooserDialog();
        }
        int showOpenDialog = this.fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(this));
        // Any result other than 0 from the chooser is treated as cancel.
        if (showOpenDialog != 0) {
            return;
        }
        File selectedFile = this.fileChooser.getSelectedFile();
        if (!selectedFile.exists()) {
            return;
        }
        DocumentManager documentManager = DocumentManager.getInstance();
        DocumentType handler = documentManager.findHandler(selectedFile);
        if (handler == null) {
            MessageDialogs.showWarning(UNSUPPORTED_FILE_MESSAGE, this);
            return;
        }
        DocumentItem document = handler.createDocument();
        try {
            document.loadFile(null, selectedFile);
        }
        catch (Exception exception) {
            MessageDialogs.showWarning(IMPORT_FAILED_MESSAGE, this);
            return;
        }
        Project pageSet = this.getSelectedLibrary();
        // The library is marked dirty so the added item is saved with it. refreshItems then
        // reloads the table from the library's item list.
        pageSet.addItem(document);
        pageSet.setDirty(true);
        this.refreshItems();
        // Selects the last row on the assumption that the new item was appended at the end of the
        // library's list.
        int n = this.itemTable.getRowCount() - 1;
        this.itemTable.setRowSelectionInterval(n, n);
        Rectangle cellRect = this.itemTable.getCellRect(n, 0, false);
        if (cellRect != null) {
            this.itemTable.scrollRectToVisible(cellRect);
        }
    }

    /**
     * Adds an empty item with a name no other child of the library uses. The name is NEW_ITEM_NAME
     * plus the messages[10] suffix, with a counter inserted when needed. The item is appended, the
     * library is marked dirty, and the new row is selected and scrolled into view.
     */
    private void createItem() {
        int flag = ConfigDialog.branchFlag;
        Project pageSet = this.getSelectedLibrary();
        String key = NEW_ITEM_NAME + messages[10];
        int number = 1;
        // Append a counter until the key is free in the library
        while (pageSet.getChildren2().get(key) != null) {
            // If the base name and the name with 1 are both taken, the loop tries the names with 1
            // and then 2, and stops at 2 because it is free. number then holds 3.
            key = NEW_ITEM_NAME + number + messages[10];
            ++number;
            if (flag != 0) break;
        }
        // New items always use DocumentTypes.DefaultItem, whatever kinds of items the library
        // already holds.
        DocumentItem document = DocumentTypes.DefaultItem.createDocument();
        document.setName(key);
        // Loading from an empty stream gives the document empty content. If loading fails, the
        // stream is closed quietly and the item is still added.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream("".getBytes());
        try {
            document.loadStream(null, byteArrayInputStream);
        }
        catch (Exception exception) {
            StreamUtils.closeQuietly(byteArrayInputStream);
        }
        pageSet.addItem(document);
        pageSet.setDirty(true);
        this.refreshItems();
        int n = this.itemTable.getRowCount() - 1;
        this.itemTable.setRowSelectionInterval(n, n);
        Rectangle cellRect = this.itemTable.getCellRect(n, 0, false);
        if (cellRect != null) {
            this.itemTable.scrollRectToVisible(cellRect);
        }
    }

    /**
     * Removes the selected row through the model and keeps a row selected where possible. The
     * library is marked dirty even when that row was its last.
     */
    private void removeItem() {
        int selectedRow = this.itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        this.itemModel.removeItem(selectedRow);
        // Clamps the selection after removal. Removing row 4 of 5 selects the new last row, 3, and
        // removing the only row gives -1, which triggers a full refresh instead.
        if (selectedRow >= this.itemModel.getRowCount()) {
            selectedRow = this.itemModel.getRowCount() - 1;
        }
        if (selectedRow >= 0) {
            this.itemTable.setRowSelectionInterval(selectedRow, selectedRow);
            if (ConfigDialog.branchFlag != 0) {
                this.refreshItems();
            }
        } else {
            this.refreshItems();
        }
        Project pageSet = this.getSelectedLibrary();
        pageSet.setDirty(true);
    }

    /**
     * Opens a name dialog for the selected item; a TextFile gets a dialog that also edits its text
     * and a "selected" check box. On confirmation it writes the name, plus the text and selection
     * state for a TextFile, back to the library, marks it dirty and reselects the same row.
     * Cancelling returns before any change.
     */
    private void editItem() {
        int flag = ConfigDialog.branchFlag;
        int selectedRow = this.itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        DocumentItem item = this.itemModel.getItem(selectedRow);
        Object document = null;
        Dialog dialog = (Dialog) SwingUtilities.getWindowAncestor(this);
        Project pageSet = this.getSelectedLibrary();
        // The unqualified FileNameDialog here resolves to this package's class, not the cache2
        // dialog used for library names.
        FileNameDialog fileNameDialog;
        if (item instanceof TextFile) {
            FileDescriptionDialog descriptionDialog = new FileDescriptionDialog(dialog);
            fileNameDialog = descriptionDialog;
            TextFile textFile = (TextFile) item;
            // The check box starts ticked only when this item is the library's selected item.
            descriptionDialog.setCheckBoxSelected(item == pageSet.getSelected());
            descriptionDialog.setText(textFile.getText());
        } else {
            fileNameDialog = new FileNameDialog(dialog);
        }
        // Holds the names of every other item, so the dialog can see which names are already in
        // use. The item's own name is left out, so keeping it unchanged is allowed.
        LinkedList<String> linkedList = new LinkedList<String>();
        Iterator iterator = pageSet.getItems().iterator();
        DocumentItem current;
        // Collect the keys of the other items, then let the user edit this one
        while (true) {
            if (iterator.hasNext()) {
                DocumentItem other = (DocumentItem) iterator.next();
                current = other;
                if (flag != 0) break;
                if (current != item) {
                    linkedList.add(other.getName());
                }
                if (flag == 0) continue;
            }
            fileNameDialog.setExistingNames(linkedList);
            fileNameDialog.setFileName(item.getName());
            if (!fileNameDialog.showModal()) {
                return;
            }
            // The name returned by the dialog is written directly onto the item.
            item.setName(fileNameDialog.getFileName());
            current = item;
            break;
        }
        defaultCheck:
        {
            if (current instanceof TextFile) {
                TextFile textFile = (TextFile) item;
                FileDescriptionDialog descriptionDialog = (FileDescriptionDialog) fileNameDialog;
                textFile.setText(descriptionDialog.getText());
                // A ticked box makes this text the library's selected item. An unticked box clears
                // the selection only if this item held it, so another item's selection is never
                // cleared.
                if (descriptionDialog.isCheckBoxSelected()) {
                    pageSet.setSelected(textFile);
                    if (flag == 0) break defaultCheck;
                }
                if (pageSet.getSelected() == textFile) {
                    pageSet.setSelected((DocumentItem) null);
                }
            }
        }
        pageSet.setDirty(true);
        this.refreshItems();
        // Reselects the edited row, because refreshItems moved the selection back to row 0.
        this.itemTable.setRowSelectionInterval(selectedRow, selectedRow);
        Rectangle cellRect = this.itemTable.getCellRect(selectedRow, 0, false);
        if (cellRect != null) {
            this.itemTable.scrollRectToVisible(cellRect);
        }
    }

    /**
     * Swaps the selected item with the one above it in the model and moves the selection along
     * with it. It relies on the row being above 0, because updateButtons enables the previous
     * button only then and a selection of -1 would be rejected.
     */
    private void moveItemUp() {
        int selectedRow = this.itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        this.itemModel.moveUp(selectedRow);
        this.itemTable.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
        Rectangle cellRect = this.itemTable.getCellRect(selectedRow - 1, 0, false);
        if (cellRect != null) {
            this.itemTable.scrollRectToVisible(cellRect);
        }
        Project selectedLibrary = this.getSelectedLibrary();
        selectedLibrary.setDirty(true);
    }

    /**
     * Mirror of moveItemUp. It relies on the row not being last, which updateButtons ensures by
     * enabling the next button only below rowCount - 1.
     */
    private void moveItemDown() {
        int selectedRow = this.itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        this.itemModel.moveDown(selectedRow);
        this.itemTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
        Rectangle cellRect = this.itemTable.getCellRect(selectedRow + 1, 0, false);
        if (cellRect != null) {
            this.itemTable.scrollRectToVisible(cellRect);
        }
        Project selectedLibrary = this.getSelectedLibrary();
        selectedLibrary.setDirty(true);
    }

    /**
     * Recomputes which buttons are enabled. Rename and delete are off for the project that
     * ProjectManager reports as current. Edit and remove need a selection, previous needs a row
     * above 0, and next needs a row below the last. With 3 rows and row 2 selected, next is off
     * and previous is on.
     */
    private void updateButtons() {
        Project pageSet = (Project) this.fontSetBox.getSelectedItem();
        Project pageSet2 = ProjectManager.getInstance().getCurrent();
        this.renameButton.setEnabled(pageSet != pageSet2);
        this.deleteButton.setEnabled(pageSet != pageSet2);
        int rowCount = this.itemTable.getRowCount();
        int selectedRow = this.itemTable.getSelectedRow();
        this.toolBar.getPreviousButton().setEnabled(rowCount > 0 && selectedRow > 0);
        this.toolBar.getLastButton().setEnabled(rowCount > 0 && selectedRow != -1);
        this.toolBar.getReloadButton().setEnabled(rowCount > 0 && selectedRow != -1);
        this.toolBar.getNextButton().setEnabled(rowCount > 0 && selectedRow > -1 && selectedRow < rowCount - 1);
    }

    /**
     * Package-visible static bridges like this one expose private methods to other classes in the
     * package that hold a ConfigDialog reference.
     */
    static void refreshItems(ConfigDialog dialog) {
        dialog.refreshItems();
    }

    static void showSelectedDetail(ConfigDialog dialog) {
        dialog.showSelectedDetail();
    }

    static void editItem(ConfigDialog dialog) {
        dialog.editItem();
    }

    static Project getSelectedLibrary(ConfigDialog dialog) {
        return dialog.getSelectedLibrary();
    }

    /**
     * Exposes the icon loaded once in the static initializer, so every caller shares the same
     * instance.
     */
    static Icon getItemIcon() {
        return ITEM_ICON;
    }

    static void createItem(ConfigDialog dialog) {
        dialog.createItem();
    }

    static void importItem(ConfigDialog dialog) {
        dialog.importItem();
    }

    static {
        // The static initializer builds every string constant through toChars and decode. It then
        // looks up labels, tooltips, messages and the item icon in QResourceManager by those keys,
        // and fetches the theme metrics last.
        IMAGE_CARD = decode(toChars(""));
        TEXT_CARD = decode(toChars(""));
        EMPTY_CARD = decode(toChars(""));
        String[] strings = new String[11];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        messages = strings;
        logger = LoggerFactory.getLogger(decode(toChars("")));
        QResourceManager qResourceManager = QResourceManager.getInstance();
        LIBRARY_LABEL = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        ADD_TOOLTIP = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        RENAME_TOOLTIP = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        DELETE_TOOLTIP = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        EMPTY_PREVIEW_TEXT = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        COLUMN_HEADER = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        EXTRA_TEXT = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        DELETE_CONFIRM_TITLE = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        DELETE_CONFIRM_MESSAGE = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        UNSUPPORTED_FILE_MESSAGE = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        IMPORT_FAILED_MESSAGE = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        NEW_ITEM_NAME = qResourceManager.getString(decode(toChars("")));
        qResourceManager = QResourceManager.getInstance();
        ITEM_ICON = qResourceManager.getImage(decode(toChars("")));
        // metrics must be set before any constructor runs, because the layout code reads spacing
        // from it. Static initialization finishes before the first instance is built.
        metrics = ThemeMetrics.getInstance();
    }

    // Strings shorter than two characters get an extra mask on their first character
    private static char[] toChars(final String s) {
        // Works on a fresh array from toCharArray, so changing it here does not affect the source
        // string.
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            int n = 0;
            charArray[n] ^= '\u0078';
        }
        return charArray;
    }

    // Removes the repeating five-character XOR mask
    private static String decode(final char[] array) {
        // XORs each character in place with a key character chosen by i % 5, so characters 0 and 5
        // use the same key character. Interning makes equal results share one String instance.
        int length = array.length;
        final char[] array2 = array;
        for (int i = 0; length > i; ++i) {
            final char[] array3 = array2;
            final int n = i;
            array3[n] ^= "Fd\r_x".charAt(i % 5);
        }
        return new String(array2).intern();
    }
}
