/*
 * Lets the user pick the project used as a page document's theme and manage that project's items.
 * The combo box lists ProjectManager's projects, the table below it shows the chosen project's
 * items, and a card panel previews the selected item as text, as an image or with a placeholder.
 * The settings-page callbacks drive it: onOpen rebuilds the project list, onLoad selects the
 * document's theme, and onSave writes the selection back. Clicks reach actionPerformed, which
 * dispatches to the project operations (add, rename, delete) and the item operations (import or
 * create, edit, remove, reorder), and the item operations mark the project as loaded. Listener and
 * action classes built on this panel call back through the static entry points near the end.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.cache2.PageFormat2;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.cache2.SaveFileDialog;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.TextFile;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;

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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class GlobalFlags extends JPanel implements SettingsPage, ActionListener {
    /**
     * Receives the errors from copying, loading and renaming project files.
     */
    private static Logger log = DebugLog.getLogger(decodeString(decodeChars("")));
    /**
     * These resource strings are looked up once, when the class initialises, so QResourceManager's
     * instance is used before any panel exists.
     */
    private static final String libraryLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String addToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String copyToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String deleteToolTip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String placeholderText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String columnHeader = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    /**
     * Passed to setAutoResizeMode in createTablePane, where it replaces the mode set just before
     * it.
     */
    private static final int ZERO = 0;
    private static final String unusedText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String deleteTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String deleteMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String unknownFileMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String loadFailedMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String newItemPrefix = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    /**
     * Handed to other classes of the package through getBlankIcon.
     */
    private static final Icon blankIcon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    /**
     * Keys under which the three cards are added to cardPanel; cardLayout.show switches between
     * cards by these keys.
     */
    private static final String placeholderCardName = decodeString(decodeChars(""));
    private static final String previewCardName = decodeString(decodeChars(""));
    private static final String textCardName = decodeString(decodeChars(""));
    /**
     * Shared static switch read by several methods. While it is false, actionPerformed and
     * showSelectedItem stop after the first branch that matches. While it is true, they go on
     * testing later branches, refreshItems resets the combo to its first entry, removeRow always
     * reloads the table, and the loops in addNewItem and editItem are cut short.
     */
    public static boolean reentrant;
    private JComboBox libraryCombo;
    private JButton addButton;
    private JButton copyButton;
    private JButton deleteButton;
    private ContextPopupMenu popupMenuHelper;
    private SortableTable itemTable;
    /**
     * Row indexes taken from itemTable are passed straight to this model's getRow, removeRow,
     * moveUp and moveDown.
     */
    private EntryTableModel itemTableModel;
    private ButtonPanel toolBar;
    private QCardLayout cardLayout;
    private JPanel cardPanel;
    private JTextArea textArea;
    private ImagePanel previewPanel;
    /**
     * Created on the first import and reused for every later one.
     */
    private QFileChooser fileChooser;

    private static final LayoutMetrics layout = LayoutMetrics.getInstance();
    /**
     * Filled once in the static block. Indexes 7 and 3 are the add button images, 2 and 4 the copy
     * button images, and 5 and 6 the delete button images. Index 1 is the suffix of generated item
     * names, 9 is the base name of the temp file, and 0, 8 and 10 are log message prefixes.
     */
    private static final String[] labels = new String[11];

    static {
        labels[0] = decodeString(decodeChars(""));
        labels[1] = decodeString(decodeChars(""));
        labels[2] = decodeString(decodeChars(""));
        labels[3] = decodeString(decodeChars(""));
        labels[4] = decodeString(decodeChars(""));
        labels[5] = decodeString(decodeChars(""));
        labels[6] = decodeString(decodeChars(""));
        labels[7] = decodeString(decodeChars(""));
        labels[8] = decodeString(decodeChars(""));
        labels[9] = decodeString(decodeChars(""));
        labels[10] = decodeString(decodeChars(""));
    }

    /**
     * Lays out a two-column grid. Row 0 holds the project selector bar, column 1 holds the
     * ButtonPanel spanning rows 1 and 2, row 1 of column 0 holds the item table and row 2 of
     * column 0 holds the card panel. Only the card panel has weighty 1, so it takes all extra
     * height while the table keeps its fixed 160 by 160 size.
     */
    public GlobalFlags(int flag) {
        super(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(createToolbar(), constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridheight = 2;
        constraints.weightx = 0.0;
        constraints.insets.left = 10;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        // actionPerformed maps this panel's first to fifth buttons to move up, the popup, edit,
        // remove and move down.
        toolBar = new ButtonPanel(this);
        add(toolBar, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.insets.left = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The table's top gap comes from the shared layout metrics; the card row below it uses a
        // fixed 5 pixels.
        constraints.insets.top = layout.getTightSpacerSize().height;
        JComponent tablePane = createTablePane();
        Dimension minimumSize = new Dimension(160, 160);
        tablePane.setPreferredSize(minimumSize);
        tablePane.setMinimumSize(minimumSize);
        add(tablePane, constraints);

        constraints.gridy = 2;
        constraints.insets.top = 5;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(createCardPanel(), constraints);
    }

    /**
     * Builds a label spanning four columns above one row with the combo box and three icon
     * buttons. Only the combo stretches; the buttons keep their size with 3 pixels between them.
     * Each PaintedButton gets two images whose keys come from labels. Also prepares the popup menu
     * with two actions built on this panel; showPopup opens it from the ButtonPanel's second
     * button.
     */
    private JPanel createToolbar() {
        JPanel toolPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 4;
        JLabel label = new JLabel(libraryLabelText);
        toolPanel.add(label, constraints);

        constraints.gridy = constraints.gridy + 1;
        constraints.gridwidth = 1;
        constraints.insets.top = layout.getIconTextGapSize().height;
        libraryCombo = new JComboBox();
        libraryCombo.addActionListener(new OwnerActionListener(this));
        libraryCombo.setRenderer(new ComboRenderer(null));
        toolPanel.add(libraryCombo, constraints);

        QResourceManager resourceManager = QResourceManager.getInstance();

        constraints.gridx = constraints.gridx + 1;
        constraints.insets.left = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        addButton = new PaintedButton(resourceManager.getImage(labels[7]), resourceManager.getImage(labels[3]));
        addButton.addActionListener(this);
        addButton.setToolTipText(addToolTip);
        toolPanel.add(addButton, constraints);

        constraints.gridx = constraints.gridx + 1;
        copyButton = new PaintedButton(resourceManager.getImage(labels[2]), resourceManager.getImage(labels[4]));
        copyButton.addActionListener(this);
        copyButton.setToolTipText(copyToolTip);
        toolPanel.add(copyButton, constraints);

        constraints.gridx = constraints.gridx + 1;
        deleteButton = new PaintedButton(resourceManager.getImage(labels[5]), resourceManager.getImage(labels[6]));
        deleteButton.addActionListener(this);
        deleteButton.setToolTipText(deleteToolTip);
        toolPanel.add(deleteButton, constraints);

        popupMenuHelper = new ContextPopupMenu();
        popupMenuHelper.add(new ResourceAction(this));
        popupMenuHelper.add(new CommandAction(this));

        return toolPanel;
    }

    /**
     * Builds a one-column table whose cells are drawn by DocumentCellRenderer. It uses single
     * selection, 30-pixel rows, a one-pixel vertical gap and no grid lines. Selection changes go
     * to OwnerSelectionListener and mouse events to DoubleClickOpener.
     */
    private JComponent createTablePane() {
        TableColumn column = new TableColumn(0);
        column.setPreferredWidth(378);
        column.setHeaderValue(columnHeader);
        column.setCellRenderer(new DocumentCellRenderer(this));

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(column);

        itemTableModel = new EntryTableModel();
        itemTable = new SortableTable(itemTableModel, columnModel);
        itemTable.setAutoResizeMode(SortableTable.AUTO_RESIZE_ALL_COLUMNS);
        itemTable.setShowHorizontalLines(false);
        itemTable.setShowVerticalLines(false);
        // This call replaces the AUTO_RESIZE_ALL_COLUMNS mode set above, so only ZERO takes
        // effect.
        itemTable.setAutoResizeMode(ZERO);
        itemTable.setColumnSelectionAllowed(false);
        itemTable.setIntercellSpacing(new Dimension(0, 1));
        itemTable.setRowHeight(30);
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemTable.getSelectionModel().addListSelectionListener(new OwnerSelectionListener(this));
        itemTable.addMouseListener(new DoubleClickOpener(this));

        JScrollPane scrollPane = new JScrollPane(itemTable);
        // The viewport asks for 100 by 100, but the constructor then fixes the whole scroll pane
        // at 160 by 160.
        scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        scrollPane.getViewport().setBackground(SystemColor.window);

        return scrollPane;
    }

    /**
     * Registers three cards: a centred placeholder label, a read-only text area that takes no
     * focus, and an image panel with a one-pixel border. The placeholder is shown first, so no
     * content appears before a row is selected. Mouse events on the text area and on the card
     * panel go to listener classes built on this panel.
     */
    private JPanel createCardPanel() {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        JPanel placeholderPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        JLabel placeholderLabel = new JLabel(placeholderText);
        placeholderPanel.add(placeholderLabel, constraints);
        cardPanel.add(new JScrollPane(placeholderPanel), placeholderCardName);

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.addMouseListener(new DoubleClickActivator(this));
        cardPanel.add(new JScrollPane(textArea), textCardName);

        previewPanel = new ImagePanel();
        previewPanel.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        cardPanel.add(previewPanel, previewCardName);

        cardPanel.addMouseListener(new DoubleClickSelector(this));

        cardLayout.show(cardPanel, placeholderCardName);
        return cardPanel;
    }

    /**
     * onLoad can only select the document's theme if it is in the combo model rebuilt here,
     * because a non-editable JComboBox ignores setSelectedItem for an object its model does not
     * contain.
     */
    @Override
    public void onOpen(PageDocument document) {
        refreshItems();
    }

    @Override
    public void onLoad(PageDocument document) {
        Project pageSet = document.getTheme();
        libraryCombo.setSelectedItem(pageSet);
    }

    /**
     * Stores whatever project is selected at save time, which may differ from the theme chosen in
     * onLoad.
     */
    @Override
    public void onSave(PageDocument document) {
        document.setTheme(getSelectedItem());
    }

    /**
     * Always accepts the page.
     */
    @Override
    public boolean onValidate(PageDocument document) {
        return true;
    }

    @Override
    public void onClose(PageDocument document) {
    }

    /**
     * Remembers the current project, replaces the combo model with an array of ProjectManager's
     * projects and selects the remembered project again. A new DefaultComboBoxModel built from a
     * non-empty array starts with its first element selected, and the index check below sets index
     * 0 whenever the selection is -1. The table is then reloaded for the resulting project.
     */
    private void refreshItems() {
        Project selectedPage = (Project) libraryCombo.getSelectedItem();
        LinkedList pages = ProjectManager.getInstance().getProjects();
        libraryCombo.setModel(new DefaultComboBoxModel(pages.toArray()));

        if (selectedPage != null) {
            libraryCombo.setSelectedItem(selectedPage);
            if (reentrant) {
                libraryCombo.setSelectedIndex(0);
            }
        } else {
            libraryCombo.setSelectedIndex(0);
        }

        if (libraryCombo.getSelectedIndex() == -1) {
            libraryCombo.setSelectedIndex(0);
        }

        refreshTable();
    }

    /**
     * Loads the selected project's items into the table model, selects the first row when there is
     * one and recalculates which buttons are enabled.
     */
    private void refreshTable() {
        Project selectedPage = getSelectedItem();
        itemTableModel.setRows(selectedPage.getItems());
        if (itemTableModel.getRowCount() > 0) {
            itemTable.setRowSelectionInterval(0, 0);
        }
        updateButtonStates();
    }

    /**
     * Chooses the preview card from the type of the selected item. A TextFile fills the text area,
     * a CachedImage goes to the image panel, and anything else shows the placeholder. With no
     * selected row it returns before touching buttons or cards. While reentrant is true the
     * placeholder card is shown last, whatever the type.
     */
    private void showSelectedItem() {
        boolean trace = reentrant;
        int row = itemTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        updateButtonStates();
        DocumentItem node = itemTableModel.getRow(row);
        if (node instanceof TextFile) {
            String text = ((TextFile) node).getText();
            textArea.setText(text);
            // Resetting the caret to 0 keeps the view at the start of the text, because setText
            // leaves the caret at the end.
            textArea.setCaretPosition(0);
            cardLayout.show(cardPanel, textCardName);
            if (!trace) {
                return;
            }
        }

        if (node instanceof CachedImage) {
            CachedImage bitmapSource = (CachedImage) node;
            previewPanel.setImage(bitmapSource.getImage());
            cardLayout.show(cardPanel, previewCardName);
            if (!trace) {
                return;
            }
        }

        cardLayout.show(cardPanel, placeholderCardName);
    }

    /**
     * Returns null when the combo has no selection, for example when its model is empty.
     */
    private Project getSelectedItem() {
        return (Project) libraryCombo.getSelectedItem();
    }

    /**
     * Dispatches on the event source. The combo-row buttons add a project from a file, rename it
     * (copyButton) or delete it. The ButtonPanel's second button opens the popup, the fourth
     * removes a row, the third edits, the first moves a row up and the fifth moves a row down.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        boolean trace = reentrant;
        if (event.getSource() == addButton) {
            addFromFile();
            if (!trace) {
                return;
            }
        }
        if (event.getSource() == copyButton) {
            renameItem();
            if (!trace) {
                return;
            }
        }
        if (event.getSource() == deleteButton) {
            deleteItem();
            if (!trace) {
                return;
            }
        }
        if (event.getSource() == toolBar.getSecondButton()) {
            showPopup();
            if (!trace) {
                return;
            }
        }
        if (event.getSource() == toolBar.getFourthButton()) {
            removeRow();
            if (!trace) {
                return;
            }
        }
        if (event.getSource() == toolBar.getThirdButton()) {
            editItem();
            if (!trace) {
                return;
            }
        }
        if (event.getSource() == toolBar.getFirstButton()) {
            moveRowUp();
            if (!trace) {
                return;
            }
        }
        if (event.getSource() == toolBar.getFifthButton()) {
            moveRowDown();
        }
    }

    /**
     * Asks for a file name and appends the project extension when it is missing: for an extension
     * E, "notes" becomes "notesE", while "notesE" is kept as it is. The named file in the project
     * directory is copied to a fixed name in the temp directory; if the copy fails, the error is
     * logged and nothing is added. Otherwise a Project is loaded from the file, registered with
     * ProjectManager even when loading threw, and selected in the rebuilt combo.
     */
    private void addFromFile() {
        SaveFileDialog saveDialog = new SaveFileDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        saveDialog.setOriginalName("");
        if (saveDialog.showModal()) {
            String fileName = saveDialog.getFileName().trim();
            // Concatenating with "" turns getExtension2's result into a String, whatever its type.
            String extension = "" + PageFormat2.INSTANCE.getExtension2();
            if (!fileName.endsWith(extension)) {
                fileName = fileName + extension;
            }

            File tempFile = new File(ProjectManager.getInstance().getTempDir(), labels[9] + PageFormat2.INSTANCE.getExtension2());
            File sourceFile = new File(ProjectManager.getInstance().getProjectDir(), fileName);
            try {
                FileUtils.copyFile(sourceFile, tempFile);
            } catch (Exception error) {
                log.error(labels[10] + sourceFile.getAbsolutePath(), error);
                return;
            }

            Project pageSet = new Project();
            try {
                pageSet.loadFile(null, sourceFile);
            } catch (Exception error) {
                log.error(labels[8] + sourceFile, error);
            }
            ProjectManager.getInstance().addProject(pageSet);
            refreshItems();
            libraryCombo.setSelectedItem(pageSet);
            if (libraryCombo.getSelectedIndex() == -1) {
                libraryCombo.setSelectedIndex(0);
            }
        }
        saveDialog.dispose();
    }

    /**
     * Gives the selected project's file a new name in the same directory, appending the extension
     * as addFromFile does. The project is pointed at the new file and saved there first, and the
     * old file is deleted only after the save succeeds. If setFile or save throws, the old file is
     * set back on the project, the error is logged and rethrown inside WrappedException, and the
     * old file stays on disk.
     */
    private void renameItem() {
        SaveFileDialog renameDialog = new SaveFileDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        Project selectedPage = getSelectedItem();
        renameDialog.setOriginalName(selectedPage.getName());
        if (renameDialog.showModal()) {
            String newName = renameDialog.getFileName().trim();
            String extension = "" + PageFormat2.INSTANCE.getExtension2();
            if (!newName.endsWith(extension)) {
                newName = newName + extension;
            }

            File oldFile = selectedPage.getFile();
            File newFile = new File(oldFile.getParentFile(), newName);
            try {
                selectedPage.setFile(newFile);
                selectedPage.save(null);
            } catch (Exception error) {
                selectedPage.setFile(oldFile);
                log.error(labels[0] + newFile, error);
                throw new WrappedException(error);
            }

            oldFile.delete();
            refreshItems();
        }
        renameDialog.dispose();
    }

    /**
     * Asks for confirmation over the application frame and stops on any answer other than Yes,
     * including closing the dialog. The project's file is captured before the project is removed
     * from ProjectManager and closed. The file is then deleted and the combo rebuilt.
     * updateButtonStates keeps this button disabled while ProjectManager's current project is
     * selected.
     */
    private void deleteItem() {
        int selectedOption = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                deleteMessage,
                deleteTitle,
                JOptionPane.YES_NO_OPTION);

        if (selectedOption != JOptionPane.YES_OPTION) {
            return;
        }

        Project selectedPage = getSelectedItem();
        File pageFile = selectedPage.getFile();

        ProjectManager.getInstance().removeProject(selectedPage);
        if (libraryCombo.getSelectedIndex() == -1) {
            libraryCombo.setSelectedIndex(0);
        }
        selectedPage.close();

        pageFile.delete();
        refreshItems();
    }

    /**
     * Places the popup just below the second ButtonPanel button with the right edges lined up. For
     * a 24 by 20 button and a popup 120 pixels wide, the point is (-96, 20) relative to the
     * button.
     */
    private void showPopup() {
        Dimension buttonSize = toolBar.getSecondButton().getSize();
        Dimension popupSize = popupMenuHelper.getPreferredSize();
        popupMenuHelper.showAt(toolBar.getSecondButton(), new Point(buttonSize.width - popupSize.width, buttonSize.height));
    }

    /**
     * Imports a file the user chooses as a new item of the selected project, using the handler
     * DocumentManager finds for that file. A cancelled chooser or a file that does not exist
     * returns silently. No handler, or a load that throws, shows an error and adds nothing. On
     * success the item is appended, the project is marked loaded, the table is reloaded, and the
     * new last row is selected and scrolled into view.
     */
    private void openFileItem() {
        if (fileChooser == null) {
            fileChooser = new QFileChooser();
        }

        int result = fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(this));
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File selectedFile = fileChooser.getSelectedFile();
        if (!selectedFile.exists()) {
            return;
        }

        DocumentType documentType = DocumentManager.getInstance().findHandler(selectedFile);
        if (documentType == null) {
            Dialogs.showError(unknownFileMessage, this);
            return;
        }

        DocumentItem newDocument = documentType.createDocument();
        try {
            newDocument.loadFile(null, selectedFile);
        } catch (Exception error) {
            Dialogs.showError(loadFailedMessage, this);
            return;
        }

        Project selectedPage = getSelectedItem();
        selectedPage.addItem(newDocument);
        selectedPage.setLoaded(true);

        refreshTable();

        // refreshTable has just selected row 0; this moves the selection to the appended row.
        int lastRow = itemTable.getRowCount() - 1;
        itemTable.setRowSelectionInterval(lastRow, lastRow);
        Rectangle cellRect = itemTable.getCellRect(lastRow, 0, false);
        if (cellRect != null) {
            itemTable.scrollRectToVisible(cellRect);
        }
    }

    /**
     * Appends an empty archive document named so that it does not clash with the project's
     * existing children. Names are tried in order: prefix plus suffix, then prefix, 1 and suffix,
     * then prefix, 2 and suffix, and so on. If the first two names are taken, the item gets the
     * one with 2. A load error only closes the stream, and the item is still added and selected as
     * the new last row.
     */
    private void addNewItem() {
        boolean trace = reentrant;
        Project selectedPage = getSelectedItem();

        String baseName = newItemPrefix + labels[1];
        String candidateName = baseName;
        int counter = 1;
        while (selectedPage.getChildren2().get(candidateName) != null) {
            candidateName = newItemPrefix + "" + counter + labels[1];
            counter = counter + 1;
            if (trace) {
                break;
            }
        }

        DocumentItem newDocument = ArchiveDocumentType.INSTANCE.createDocument();
        newDocument.setName(candidateName);

        ByteArrayInputStream emptyStream = new ByteArrayInputStream("".getBytes());
        try {
            newDocument.loadStream(null, emptyStream);
        } catch (Exception error) {
            StreamUtils.closeQuietly(emptyStream);
        }

        selectedPage.addItem(newDocument);
        selectedPage.setLoaded(true);

        refreshTable();

        int lastRow = itemTable.getRowCount() - 1;
        itemTable.setRowSelectionInterval(lastRow, lastRow);
        Rectangle cellRect = itemTable.getCellRect(lastRow, 0, false);
        if (cellRect != null) {
            itemTable.scrollRectToVisible(cellRect);
        }
    }

    /**
     * Removes the selected row and keeps a nearby row selected. With 3 rows, removing row 2 leaves
     * 2 rows and selects row 1. Removing the only row gives -1, so the table is reloaded instead.
     * The project is marked loaded whenever a row was removed.
     */
    private void removeRow() {
        int selectedRow = itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        itemTableModel.removeRow(selectedRow);
        if (selectedRow >= itemTableModel.getRowCount()) {
            selectedRow = itemTableModel.getRowCount() - 1;
        }

        if (selectedRow >= 0) {
            itemTable.setRowSelectionInterval(selectedRow, selectedRow);
            if (reentrant) {
                refreshTable();
            }
        } else {
            refreshTable();
        }

        getSelectedItem().setLoaded(true);
    }

    /**
     * Opens a name dialog for the selected item. For a TextFile it opens a FileDescriptionDialog
     * instead, which also edits the content and has a check box that starts ticked when the item
     * is the project's selected one. Cancelling returns with nothing changed. On OK the name is
     * set. For a TextFile the content is also written back, and a ticked box makes the item the
     * project's selected one. The project is then marked loaded and the preview redrawn.
     */
    private void editItem() {
        boolean trace = reentrant;
        int selectedRow = itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        DocumentItem node = itemTableModel.getRow(selectedRow);
        FileNameDialog renameDialog = null;
        Dialog parentDialog = (Dialog) SwingUtilities.getWindowAncestor(this);
        Project selectedPage = getSelectedItem();

        if (node instanceof TextFile) {
            FileDescriptionDialog descriptionDialog = new FileDescriptionDialog(parentDialog);
            renameDialog = descriptionDialog;

            TextFile textSource = (TextFile) node;
            descriptionDialog.setChecked(node == selectedPage.getSelected());
            descriptionDialog.setContent(textSource.getText());
        } else {
            renameDialog = new FileNameDialog(parentDialog);
        }

        // Holds the names of every item except the one being edited; they are passed to the dialog
        // together with the current name.
        LinkedList conflictingNames = new LinkedList();
        Iterator iterator = selectedPage.getItems().iterator();
        DocumentItem currentNode;

        // While reentrant is false, the loop first drains the iterator to collect names. Once the
        // iterator is empty, the dialog step runs and leaves the loop either by returning or by
        // breaking.
        while (true) {
            if (iterator.hasNext()) {
                DocumentItem page = (DocumentItem) iterator.next();
                currentNode = page;
                if (trace) {
                    break;
                }
                if (currentNode != node) {
                    conflictingNames.add(page.getName());
                }
                if (!trace) {
                    continue;
                }
            }

            renameDialog.setExistingNames(conflictingNames);
            renameDialog.setName(node.getName());
            if (!renameDialog.showModal()) {
                return;
            }

            node.setName(renameDialog.getName());
            currentNode = node;
            break;
        }

        // While reentrant is false, currentNode here is always the edited node, because the only
        // break taken follows currentNode = node.
        if (currentNode instanceof TextFile) {
            TextFile textSource = (TextFile) node;
            FileDescriptionDialog descriptionDialog = (FileDescriptionDialog) renameDialog;
            textSource.setText(descriptionDialog.getContent());
            if (descriptionDialog.isChecked()) {
                selectedPage.setSelected(textSource);
            }
        }

        selectedPage.setLoaded(true);
        showSelectedItem();
    }

    /**
     * Moves the selected row one place up in the model, keeps the selection on it at its new index
     * and scrolls it into view. updateButtonStates enables this button only when the selected row
     * is greater than 0.
     */
    private void moveRowUp() {
        int selectedRow = itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        itemTableModel.moveUp(selectedRow);
        selectedRow--;
        itemTable.setRowSelectionInterval(selectedRow, selectedRow);
        Rectangle cellRect = itemTable.getCellRect(selectedRow, 0, false);
        if (cellRect != null) {
            itemTable.scrollRectToVisible(cellRect);
        }

        getSelectedItem().setLoaded(true);
    }

    /**
     * Mirrors moveRowUp. updateButtonStates enables this button only when the selected row is
     * before the last row.
     */
    private void moveRowDown() {
        int selectedRow = itemTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        itemTableModel.moveDown(selectedRow);
        selectedRow++;
        itemTable.setRowSelectionInterval(selectedRow, selectedRow);
        Rectangle cellRect = itemTable.getCellRect(selectedRow, 0, false);
        if (cellRect != null) {
            itemTable.scrollRectToVisible(cellRect);
        }

        getSelectedItem().setLoaded(true);
    }

    /**
     * Copy and delete are disabled while the combo shows ProjectManager's current project,
     * compared by identity. The ButtonPanel buttons follow the table. The first (up) needs a
     * selected row greater than 0, the third and fourth need any selected row, and the fifth
     * (down) needs a selected row before the last. For example, with 4 rows and row 3 selected, up
     * is enabled and down is disabled. The second button is not changed here.
     */
    private void updateButtonStates() {
        Project selectedPage = (Project) libraryCombo.getSelectedItem();
        Project cachedPage = ProjectManager.getInstance().getCurrent();
        copyButton.setEnabled(selectedPage != cachedPage);
        deleteButton.setEnabled(selectedPage != cachedPage);

        int rowCount = itemTable.getRowCount();
        int selectedRow = itemTable.getSelectedRow();

        toolBar.getFirstButton().setEnabled(rowCount > 0 && selectedRow > 0);
        toolBar.getThirdButton().setEnabled(rowCount > 0 && selectedRow != -1);
        toolBar.getFourthButton().setEnabled(rowCount > 0 && selectedRow != -1);
        toolBar.getFifthButton().setEnabled(rowCount > 0 && selectedRow > -1 && selectedRow < rowCount - 1);
    }

    // Entry points used by the listener and action classes of this package.
    static void updateTable(GlobalFlags panel) {
        panel.refreshTable();
    }

    static void updatePreview(GlobalFlags panel) {
        panel.showSelectedItem();
    }

    static void editSelected(GlobalFlags panel) {
        panel.editItem();
    }

    static Project selectedPageOf(GlobalFlags panel) {
        return panel.getSelectedItem();
    }

    static Icon getBlankIcon() {
        return blankIcon;
    }

    static void createItem(GlobalFlags panel) {
        panel.addNewItem();
    }

    static void importItem(GlobalFlags panel) {
        panel.openFileItem();
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String encoded) {
        // A one-character input has its character XORed with 15 before decodeString applies its
        // own key. Longer inputs pass through unchanged, and the array is changed in place.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 15);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each character is XORed with the key at its index modulo 5, so the sixth character
        // reuses the first key. Interning makes equal results share one String instance.
        int[] keys = new int[]{19, 116, 59, 55, 15};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }
}
