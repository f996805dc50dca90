/*
 * Builds a settings section for choosing a catalog in a combo box, managing catalog files (import
 * from a template, rename, delete) and editing the ordered items inside the selected catalog. The
 * constructor lays out four areas: a header row with the combo and three catalog buttons, an item
 * table, a side ButtonPanel, and a card panel that previews the selected row as text, as an image
 * or as a placeholder label. Combo actions, table selection and mouse clicks go to small helper
 * classes built with this panel, which call back through the static ...Of forwarders. Each item
 * edit changes the selected catalog, calls setLoaded(true) on it, and reselects and scrolls to the
 * affected row.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive2.ProjectRoot;
import com.lorrodor.shasta.archive2.SwfFileType;
import com.lorrodor.shasta.archive2.TextFileType;
import com.lorrodor.shasta.catalog.Catalog;
import com.lorrodor.shasta.catalog.CatalogManager;
import com.lorrodor.shasta.catalog.DefaultTemplate;
import com.lorrodor.shasta.catalog.NameInputDialog;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Controller panel for project management and item browsing.
 */
public class AppFlags extends JPanel implements SettingsSection, ActionListener
{
    /**
     * Logger shared by all instances; it records file copy, load and save failures in
     * importProject and renameProject.
     */
    private static Logger logger = LoggerFactory.getLogger(decryptString(toXorChars("")));

    /**
     * Static texts and the placeholder icon are resolved once, at class load, from the
     * QResourceManager singleton, using keys produced by decryptString.
     */
    private static final String comboLabelText = QResourceManager.getInstance()
                                                                 .getString(decryptString(toXorChars("")));

    private static final String importTooltip = QResourceManager.getInstance()
                                                                .getString(decryptString(toXorChars("")));

    private static final String renameTooltip = QResourceManager.getInstance()
                                                                .getString(decryptString(toXorChars("")));

    private static final String deleteTooltip = QResourceManager.getInstance()
                                                                .getString(decryptString(toXorChars("")));

    private static final String propertiesLabelText = QResourceManager.getInstance()
                                                                      .getString(decryptString(toXorChars("")));

    private static final String columnHeader = QResourceManager.getInstance()
                                                               .getString(decryptString(toXorChars("")));

    private static final String unusedText = QResourceManager.getInstance()
                                                             .getString(decryptString(toXorChars("")));

    private static final String deleteTitle = QResourceManager.getInstance()
                                                              .getString(decryptString(toXorChars("")));

    private static final String deleteMessage = QResourceManager.getInstance()
                                                                .getString(decryptString(toXorChars("")));

    private static final String emptyFileMessage = QResourceManager.getInstance()
                                                                   .getString(decryptString(toXorChars("")));

    private static final String readErrorMessage = QResourceManager.getInstance()
                                                                   .getString(decryptString(toXorChars("")));

    private static final String defaultItemName = QResourceManager.getInstance()
                                                                  .getString(decryptString(toXorChars("")));

    /**
     * Returned by getEmptyIcon for use by helper classes in this package.
     */
    private static final Icon emptyIcon = QResourceManager.getInstance()
                                                          .getImage(decryptString(toXorChars("")));

    /**
     * Names of the three cards in cardPanel; showSelectedItem picks one by the type of the
     * selected row.
     */
    private static final String listCardKey = decryptString(toXorChars(""));
    private static final String fileCardKey = decryptString(toXorChars(""));
    private static final String textCardKey = decryptString(toXorChars(""));

    /**
     * Index 0 for the first row and the single column, used when selecting and when computing cell
     * rectangles.
     */
    private static final int zero = 0;

    // UI components

    private JComboBox projectCombo;

    /**
     * Catalog-level buttons, all reporting to actionPerformed; updateButtonStates disables rename
     * and delete while the selected catalog is the active one.
     */
    private JButton importButton;
    private JButton renameButton;
    private JButton deleteButton;

    private ContextPopupMenu contextMenu;

    /**
     * itemTable views itemModel, and row indexes read from itemTable are passed directly to
     * itemModel methods.
     */
    private SortableTable itemTable;
    private RecordTableModel itemModel;

    /**
     * Side ButtonPanel of five buttons: first moves up, second opens contextMenu, third edits,
     * fourth removes and fifth moves down (see actionPerformed).
     */
    private ButtonPanel toolBar;

    private QCardLayout cardLayout;
    private JPanel cardPanel;
    private JTextArea textArea;
    private ImagePanel filePreview;

    /**
     * Created lazily on the first importFile call and reused afterwards.
     */
    private FileTypeChooser fileChooser;

    private static final UiMetrics settings = UiMetrics.getInstance();

    /**
     * Public mutable flag shared by every instance; when nonzero, several methods continue past
     * points where they would otherwise return early (see actionPerformed and showSelectedItem).
     */
    public static int skipFlag = 0;
    /**
     * Indexed lookup texts: 8/9, 5/4 and 6/7 are the image pairs for the import, rename and delete
     * buttons; 2 is the template base name; 0, 1 and 3 prefix log messages; 10 is the suffix for
     * generated item names.
     */
    private static final String[] strings = {
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
        decryptString(toXorChars("")),
    };

    /**
     * Reuses one GridBagConstraints, so each block resets only the fields the previous block
     * changed. Row 0 holds the header, column 1 spanning rows 1–2 holds the ButtonPanel, and
     * column 0 holds the table in row 1 and the card panel in row 2. Only the card panel has
     * weighty 1, so it takes all extra height.
     */
    public AppFlags(int num)
    {
        super(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(createToolBar(), constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridheight = 2;
        constraints.weightx = 0;
        constraints.insets.left = 10;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        // actionPerformed recognises this panel's buttons by comparing event sources with its
        // getFirstButton through getFifthButton accessors.
        toolBar = new ButtonPanel(this);
        add(toolBar, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.insets.left = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = settings.getTextFieldSpacing().height;
        // A fixed 160x160 preferred and minimum size, together with weighty 0, keeps the table row
        // from taking extra height.
        JComponent component = createItemTable();
        Dimension dim = new Dimension(160, 160);
        component.setPreferredSize(dim);
        component.setMinimumSize(dim);
        add(component, constraints);

        constraints.gridy = 2;
        constraints.insets.top = 5;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(createCardPanel(), constraints);
    }

    /**
     * Builds the header: a label spanning four columns, then the stretching catalog combo and
     * three fixed-size buttons on the next row. It also creates contextMenu, which showPopupMenu
     * shows later. It must run before anything reads projectCombo or the catalog buttons.
     */
    private JPanel createToolBar()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 4;
        panel.add(new JLabel(comboLabelText), constraints);

        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.insets.top = settings.getSmallGap().height;
        projectCombo = new JComboBox();
        // Combo actions go to a helper bound to this panel, not to actionPerformed, which handles
        // only buttons.
        projectCombo.addActionListener(new OwnerActionListener(this));
        projectCombo.setRenderer(new ItemCellRenderer2(null));
        panel.add(projectCombo, constraints);

        QResourceManager resourceManager = QResourceManager.getInstance();

        constraints.gridx++;
        constraints.insets.left = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        importButton = new ToolbarButton(resourceManager.getImage(strings[8]), resourceManager
            .getImage(strings[9]));
        importButton.addActionListener(this);
        importButton.setToolTipText(importTooltip);
        panel.add(importButton, constraints);

        constraints.gridx++;
        renameButton = new ToolbarButton(resourceManager.getImage(strings[5]), resourceManager
            .getImage(strings[4]));
        renameButton.addActionListener(this);
        renameButton.setToolTipText(renameTooltip);
        panel.add(renameButton, constraints);

        constraints.gridx++;
        deleteButton = new ToolbarButton(resourceManager.getImage(strings[6]), resourceManager
            .getImage(strings[7]));
        deleteButton.addActionListener(this);
        deleteButton.setToolTipText(deleteTooltip);
        panel.add(deleteButton, constraints);

        contextMenu = new ContextPopupMenu();
        contextMenu.add(new CommandAction(this));
        contextMenu.add(new AltCommandAction(this));

        return panel;
    }

    /**
     * Builds one column bound to model column 0 and drawn by ItemCellRenderer; selection changes
     * and mouse events go to helpers bound to this panel. It returns the scroll pane that wraps
     * the table, not the table itself.
     */
    private JComponent createItemTable()
    {
        TableColumn column = new TableColumn(0);
        column.setPreferredWidth(378);
        column.setHeaderValue(columnHeader);
        column.setCellRenderer(new ItemCellRenderer(this));
        DefaultTableColumnModel model = new DefaultTableColumnModel();
        model.addColumn(column);
        itemModel = new RecordTableModel();
        itemTable = new SortableTable(itemModel, model);

        itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        itemTable.setShowHorizontalLines(false);
        itemTable.setShowVerticalLines(false);
        itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        itemTable.setColumnSelectionAllowed(false);
        itemTable.setIntercellSpacing(new Dimension(0, 1));
        itemTable.setRowHeight(30);
        // Single selection lets every edit method work from one getSelectedRow index.
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemTable.getSelectionModel()
                 .addListSelectionListener(new OwnerSelectionListener(this));
        itemTable.addMouseListener(new RowDoubleClickListener(this));

        JScrollPane pane = new JScrollPane(itemTable);
        pane.getViewport()
            .setPreferredSize(new Dimension(100, 100));
        pane.setOpaque(true);
        pane.getViewport()
            .setOpaque(true);
        pane.getViewport()
            .setBackground(SystemColor.window);

        return pane;
    }

    /**
     * Creates three cards: a centred label in a scroll pane (listCardKey), a read-only text area
     * (textCardKey) and an image preview (fileCardKey). The panel starts on the label card.
     */
    private JPanel createCardPanel()
    {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        panel.add(new JLabel(propertiesLabelText), constraints);
        cardPanel.add(new JScrollPane(panel), listCardKey);

        textArea = new JTextArea();
        // The text area is read-only and unfocusable, but DoubleClickOpener still receives its
        // mouse events.
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.addMouseListener(new DoubleClickOpener(this));
        cardPanel.add(new JScrollPane(textArea), textCardKey);

        filePreview = new ImagePanel();
        filePreview.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        cardPanel.add(filePreview, fileCardKey);

        cardPanel.addMouseListener(new DoubleClickHandler(this));

        cardLayout.show(cardPanel, listCardKey);
        return cardPanel;
    }

    /**
     * Reloads the catalog list each time the section is shown, so the combo reflects the current
     * CatalogManager list.
     */
    @Override
    public void onShow(Document2 param)
    {
        reloadProjects();
    }

    @Override
    public void readFrom(Document2 settings)
    {
        // If this catalog is not in the combo list, JComboBox leaves the current selection
        // unchanged.
        Catalog project = settings.getProject();
        projectCombo.setSelectedItem(project);
    }

    @Override
    public void writeTo(Document2 settings)
    {
        settings.setProject(getSelectedProject());
    }

    /**
     * Performs no checks and always accepts.
     */
    @Override
    public boolean isValid(Document2 settings)
    {
        return true;
    }

    @Override
    public void onHide(Document2 page)
    {
        // Do nothing
    }

    /**
     * Rebuilds the combo from CatalogManager, keeps the earlier selection when it is still listed,
     * otherwise falls back to index 0, and then reloads the rows. It requires at least one
     * catalog, because setSelectedIndex(0) on an empty combo throws IllegalArgumentException.
     */
    private void reloadProjects()
    {
        // Read before setModel, because a new DefaultComboBoxModel starts with its first entry
        // selected.
        Catalog project = (Catalog) projectCombo.getSelectedItem();
        LinkedList<Catalog> list = com.lorrodor.shasta.catalog.CatalogManager.getInstance()
                                                                           .getCatalogs();

        projectCombo.setModel(new DefaultComboBoxModel<>(list.toArray()));

        if (project != null) {
            projectCombo.setSelectedItem(project);
            if (AppFlags.skipFlag != 0) {
                projectCombo.setSelectedIndex(0);
            }
        } else {
            projectCombo.setSelectedIndex(0);
        }

        // Falls back to the first entry when nothing ended up selected.
        if (projectCombo.getSelectedIndex() == -1) {
            projectCombo.setSelectedIndex(0);
        }

        refreshRows();
    }

    /**
     * Reloads the table from the selected catalog's items and selects the first row if there is
     * one; it assumes a catalog is selected. It finishes with updateButtonStates so enablement
     * matches the new rows.
     */
    private void refreshRows()
    {
        Catalog project = getSelectedProject();
        itemModel.setRows(project.getItems());
        if (itemModel.getRowCount() > 0) {
            itemTable.setRowSelectionInterval(zero, zero);
        }

        updateButtonStates();
    }

    /**
     * Shows the card that matches the selected row. Text items fill the text card with the caret
     * at 0, so the view starts at the top; FileResource items show their image; anything else
     * shows the label card. With skipFlag 0 the first matching branch returns; otherwise later
     * checks also run and the label card ends up shown.
     */
    private void showSelectedItem()
    {
        int varA = AppFlags.skipFlag;
        int index = itemTable.getSelectedRow();
        // With no selection the current card stays as it is.
        if (index == -1) {
            return;
        }

        updateButtonStates();

        DocumentItem node = itemModel.getRow(index);
        if (node instanceof TextFileType) {
            String text = ((TextFileType) node).getText();
            textArea.setText(text);
            textArea.setCaretPosition(0);
            cardLayout.show(cardPanel, textCardKey);
            if (varA == 0) {
                return;
            }
        }

        if (node instanceof FileResource) {
            FileResource content = (FileResource) node;
            filePreview.setImage(content.getImage());
            cardLayout.show(cardPanel, fileCardKey);
            if (varA == 0) {
                return;
            }
        }

        cardLayout.show(cardPanel, listCardKey);
    }

    /**
     * Returns null when the combo has no selection; most callers dereference the result directly.
     */
    private Catalog getSelectedProject()
    {
        return (Catalog) projectCombo.getSelectedItem();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     *
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Dispatches to one handler by event source, using a snapshot of skipFlag. At 0 each
        // matched branch returns; when nonzero, the remaining source comparisons still run.
        int varA = AppFlags.skipFlag;
        if (e.getSource() == importButton) {
            importProject();
            if (varA == 0) {
                return;
            }
        }

        if (e.getSource() == renameButton) {
            renameProject();
            if (varA == 0) {
                return;
            }
        }

        if (e.getSource() == deleteButton) {
            deleteProject();
            if (varA == 0) {
                return;
            }
        }

        if (e.getSource() == toolBar.getSecondButton()) {
            showPopupMenu();
            if (varA == 0) {
                return;
            }
        }

        if (e.getSource() == toolBar.getFourthButton()) {
            removeItem();
            if (varA == 0) {
                return;
            }
        }

        if (e.getSource() == toolBar.getThirdButton()) {
            editItem();
            if (varA == 0) {
                return;
            }
        }

        if (e.getSource() == toolBar.getFirstButton()) {
            moveItemUp();
            if (varA == 0) {
                return;
            }
        }

        if (e.getSource() == toolBar.getFifthButton()) {
            moveItemDown();
        }
    }

    /**
     * Asks for a name and appends the template extension if it is missing. It then passes the
     * storage-dir target and the backup-dir template (base name strings[2]) to FileUtils.copyFile,
     * and finally loads, saves, registers and selects the new catalog. A copy failure is logged
     * and stops the import; a load or save failure is only logged, and the catalog is still added.
     */
    private void importProject()
    {
        NameInputDialog dialog = new NameInputDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        dialog.setInputText("");
        if (dialog.isConfirmed()) {
            String name = dialog.getInputText()
                                .trim();
            // Add the extension if it's missing.
            String extension = String.valueOf(DefaultTemplate.INSTANCE.getExtension2());
            if (!name.endsWith(extension)) {
                name += extension;
            }

            File source = new File(CatalogManager.getInstance()
                                                 .getBackupDir(), strings[2] + DefaultTemplate.INSTANCE.getExtension2());
            File target = new File(CatalogManager.getInstance()
                                                 .getStorageDir(), name);
            try {
                FileUtils.copyFile(target, source);
            } catch (Exception ex) {
                logger.error(strings[1] + target.getAbsolutePath(), ex);
                return;
            }

            Catalog project = new Catalog();
            try {
                project.loadFile(null, target);
                project.save();
            } catch (Exception ex) {
                logger.error(strings[3] + target, ex);
            }

            CatalogManager.getInstance()
                          .addCatalog(project);
            // reloadProjects replaces the combo model, so the new catalog can be selected only
            // after the reload.
            reloadProjects();
            projectCombo.setSelectedItem(project);
            if (projectCombo.getSelectedIndex() == -1) {
                projectCombo.setSelectedIndex(0);
            }
        }

        dialog.dispose();
    }

    /**
     * Saves the selected catalog under the new name in the same directory, and deletes the old
     * file only after that save succeeds.
     */
    private void renameProject()
    {
        NameInputDialog dialog = new NameInputDialog((Dialog) SwingUtilities.getWindowAncestor(this));
        Catalog project = getSelectedProject();
        dialog.setInputText(project.getName());
        if (dialog.isConfirmed()) {
            String name = dialog.getInputText()
                                .trim();
            // Add the extension if it's missing.
            String extension = String.valueOf(DefaultTemplate.INSTANCE.getExtension2());
            if (!name.endsWith(extension)) {
                name += extension;
            }

            File source = project.getFile();
            File target = new File(source.getParentFile(), name);
            try {
                project.setFile(target);
                project.save((com.lorrodor.shasta.compat.Task) null);
            } catch (Exception ex) {
                // Points the catalog back at the original file before rethrowing, since the save
                // under the new name did not complete.
                project.setFile(source);
                logger.error(strings[0] + target, ex);
                throw new WrappedException(ex);
            }
            source.delete();
            reloadProjects();
        }

        dialog.dispose();
    }

    /**
     * Asks for confirmation, then unregisters the selected catalog, closes it, deletes its file
     * and rebuilds the combo. The file reference is read before removal and close.
     */
    private void deleteProject()
    {
        if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), deleteMessage, deleteTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        Catalog project = getSelectedProject();
        File source = project.getFile();
        CatalogManager.getInstance()
                      .removeCatalog(project);
        if (projectCombo.getSelectedIndex() == -1) {
            projectCombo.setSelectedIndex(0);
        }

        project.close();
        source.delete();
        reloadProjects();
    }

    /**
     * Opens contextMenu below the second side button with its right edge aligned to the button's
     * right edge. Example: a 24x20 button and a 120-wide menu give the offset (-96, 20).
     */
    private void showPopupMenu()
    {
        Dimension buttonSize = toolBar.getSecondButton()
                                      .getSize();
        Dimension menuSize = contextMenu.getPreferredSize();
        contextMenu.showAt(toolBar.getSecondButton(), new Point(buttonSize.width - menuSize.width, buttonSize.height));
    }

    /**
     * Lets the user pick an existing file and creates an item through the handler AppController
     * finds for it, or ProjectRoot.INSTANCE when there is none. It loads the file and appends the
     * item to the selected catalog. A load error shows readErrorMessage and adds nothing. The new
     * item is the last row, so that row is selected and scrolled into view.
     */
    private void importFile()
    {
        if (fileChooser == null) {
            fileChooser = new FileTypeChooser();
        }
        if (fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(this)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fileChooser.getSelectedFile();
        if (!file.exists()) {
            return;
        }

        DocumentType holder = AppController.getInstance()
                                         .findHandle(file);
        if (holder == null) {
            holder = ProjectRoot.INSTANCE;
        }
        DocumentItem content = holder.createDocument();
        try {
            content.loadFile(null, file);
        } catch (Exception ex) {
            Dialogs.showInfo(readErrorMessage, this);
            return;
        }
        Catalog project = getSelectedProject();
        project.addItem(content);
        project.setLoaded(true);

        refreshRows();
        int index = itemTable.getRowCount() - 1;
        itemTable.setRowSelectionInterval(index, index);
        Rectangle rect = itemTable.getCellRect(index, zero, false);
        if (rect != null) {
            itemTable.scrollRectToVisible(rect);
        }
    }

    /**
     * Appends a new SwfFileType item under a name not yet used among the catalog's children, then
     * selects it as the last row and scrolls to it.
     */
    private void createItem()
    {
        int varA = AppFlags.skipFlag;
        Catalog project = getSelectedProject();
        // Tries the base name, then base plus 1, base plus 2 and so on, each with the strings[10]
        // suffix. Example: if the base and the 1 variant both exist, the loop checks 1, then 2,
        // and ends on the 2 variant. A nonzero skipFlag stops after the first renamed try without
        // checking it.
        String name = defaultItemName + strings[10];
        int varB = 1;
        DocumentItem badChild = project.getChildren()
                               .get(name);
        while (badChild != null) {
            name = defaultItemName + "" + varB + strings[10];
            varB++;
            if (varA != 0) {
                break;
            }
            badChild = project.getChildren()
                              .get(name);
        }

        DocumentItem item = SwfFileType.INSTANCE.newDocument();
        item.setName(name);
        ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());
        try {
            item.loadStream(null, inputStream);
        } catch (Exception ex) {
            StreamUtils.closeQuietly(inputStream);
        }
        project.addItem(item);
        project.setLoaded(true);

        refreshRows();
        int index = itemTable.getRowCount() - 1;
        itemTable.setRowSelectionInterval(index, index);
        Rectangle rect = itemTable.getCellRect(index, zero, false);
        if (rect != null) {
            itemTable.scrollRectToVisible(rect);
        }
    }

    /**
     * Removes the selected row and keeps a selection at the same index, clamped to the new last
     * row. Example: with 3 rows, removing row 2 leaves 2 rows and row 1 is selected. Removing the
     * only row leaves index -1, so refreshRows runs to update the view and the buttons.
     */
    private void removeItem()
    {
        int index = itemTable.getSelectedRow();
        if (index == -1) {
            return;
        }

        itemModel.removeRow(index);
        if (index >= itemModel.getRowCount()) {
            index = itemModel.getRowCount() - 1;
        }
        if (index >= 0) {
            itemTable.setRowSelectionInterval(index, index);
            if (AppFlags.skipFlag != 0) {
                refreshRows();
            }
        } else {
            refreshRows();
        }
        Catalog project = getSelectedProject();
        project.setLoaded(true);
    }

    /**
     * Opens a rename dialog for the selected row that lists the other items' names. Text items get
     * a FileContentDialog, which also edits the text and whether the item is the catalog's active
     * one. Cancelling changes nothing. On confirm the changes are applied, the rows are reloaded
     * and the same index is selected again.
     */
    private void editItem()
    {
        int varA = AppFlags.skipFlag;
        int index = itemTable.getSelectedRow();
        if (index == -1) {
            return;
        }
        DocumentItem item = itemModel.getRow(index);
        PathInputDialog dialog = null;
        Dialog window = (Dialog) SwingUtilities.getWindowAncestor(this);
        Catalog project = getSelectedProject();

        if (item instanceof TextFileType) {
            dialog = new FileContentDialog(window);
            TextFileType textItem = (TextFileType) item;
            ((FileContentDialog) dialog).setChecked(item == project.getActive());
            ((FileContentDialog) dialog).setContent(textItem.getText());
        } else {
            dialog = new PathInputDialog(window);
        }

        LinkedList<String> names = new LinkedList<>();
        DocumentItem hiddenNode = null;
        boolean interrupted = false;
        // Collects every other item's name; the identity comparison skips only the edited item. A
        // nonzero skipFlag stops at the first child and skips the dialog.
        for (DocumentItem child : project.getItems()) {
            hiddenNode = child;
            if (varA != 0) {
                interrupted = true;
                break;
            }
            if (hiddenNode != item) {
                names.add((child).getName());
            }
            if (varA == 0) {
                continue;
            }
            break;
        }
        if (!interrupted) {
            dialog.setItems(names);
            dialog.setPath(item.getName());
            if (!dialog.isConfirmed()) {
                return;
            }
            item.setName(dialog.getPath());
            hiddenNode = item;
        }
        // After a confirmed dialog, hiddenNode is the edited item, so this branch runs for text
        // items, whose dialog is the FileContentDialog created above.
        if (hiddenNode instanceof TextFileType) {
            TextFileType textItem = (TextFileType) item;
            textItem.setText(((FileContentDialog) dialog).getContent());
            boolean checked = ((FileContentDialog) dialog).isChecked();
            // Checking the box makes this item active; unchecking it clears the active item only
            // if it was this one, so a different active item is left alone.
            if (checked) {
                project.setActive(textItem);
            }
            if ((!checked || varA != 0) && project.getActive() == textItem) {
                project.setActive((DocumentItem) null);
            }
        }

        project.setLoaded(true);
        refreshRows();
        // Selects the saved index again, because refreshRows moved the selection to row 0.
        itemTable.setRowSelectionInterval(index, index);
        Rectangle rect = itemTable.getCellRect(index, zero, false);
        if (rect != null) {
            itemTable.scrollRectToVisible(rect);
        }
    }

    /**
     * Moves the selected row up and keeps it selected and visible. It relies on the first side
     * button being enabled only when index > 0 (see updateButtonStates), so the decremented index
     * stays a valid row.
     */
    private void moveItemUp()
    {
        int index = itemTable.getSelectedRow();
        if (index == -1) {
            return;
        }
        itemModel.moveRowUp(index);
        --index;
        itemTable.setRowSelectionInterval(index, index);
        Rectangle rect = itemTable.getCellRect(index, zero, false);
        if (rect != null) {
            itemTable.scrollRectToVisible(rect);
        }
        Catalog project = getSelectedProject();
        project.setLoaded(true);
    }

    /**
     * Moves the selected row down and keeps it selected and visible. It relies on the fifth side
     * button being enabled only above the last row, so index + 1 stays a valid row.
     */
    private void moveItemDown()
    {
        int index = itemTable.getSelectedRow();
        if (index == -1) {
            return;
        }
        itemModel.moveRowDown(index);
        ++index;
        itemTable.setRowSelectionInterval(index, index);
        Rectangle rect = itemTable.getCellRect(index, zero, false);
        if (rect != null) {
            itemTable.scrollRectToVisible(rect);
        }
        Catalog project = getSelectedProject();
        project.setLoaded(true);
    }

    // Enables the buttons that apply to the selected project and row.
    private void updateButtonStates()
    {
        Catalog project = (Catalog) projectCombo.getSelectedItem();
        Catalog activeProject = CatalogManager.getInstance()
                                              .getActiveCatalog();
        // Rename and delete are disabled for the catalog that CatalogManager reports as active.
        renameButton.setEnabled(project != activeProject);
        deleteButton.setEnabled(project != activeProject);

        // Row buttons need a selection; move-up also needs a row above and move-down a row below.
        // Example: with 3 rows and row 2 selected, up, edit and remove are enabled, but down is
        // not.
        int count = itemTable.getRowCount();
        int index = itemTable.getSelectedRow();

        toolBar.getFirstButton()
               .setEnabled((count > 0) && (index > 0));
        toolBar.getThirdButton()
               .setEnabled((count > 0) && (index != -1));
        toolBar.getFourthButton()
               .setEnabled((count > 0) && (index != -1));
        toolBar.getFifthButton()
               .setEnabled((count > 0) && (index > -1) && (index < (count - 1)));
    }

    /**
     * These static forwarders let helper listener and action classes in this package, which
     * receive this panel in their constructors, reach its private methods.
     */
    static void refreshRowsOf(AppFlags owner)
    {
        owner.refreshRows();
    }

    static void showSelectedItemOf(AppFlags owner)
    {
        owner.showSelectedItem();
    }

    static void editItemOf(AppFlags owner)
    {
        owner.editItem();
    }

    static Catalog getSelectedProjectOf(AppFlags owner)
    {
        return owner.getSelectedProject();
    }

    static Icon getEmptyIcon()
    {
        return emptyIcon;
    }

    static void createItemOf(AppFlags owner)
    {
        owner.createItem();
    }

    static void importFileOf(AppFlags owner)
    {
        owner.importFile();
    }
    
    /**
     * Converts the text to a char array for decryptString; a single-character input is first XORed
     * with 'A'.
     */
    private static char[] toXorChars(String text)
    {
        char[] chars = text.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 'A';
        }

        return chars;
    }
    
    /**
     * XORs each character in place with a key chosen by its index modulo 5 (0x24, 0x25, 0x48,
     * 0x26, then 'A'), so the array passed in is modified, and returns the result as an interned
     * String.
     */
    private static String decryptString(char[] chars)
    {
        for (int index = 0, len = chars.length; index < len; index++) {
            switch (index % 5) {
            case 0:
                chars[index] ^= 0x24;
                break;
            case 1:
                chars[index] ^= 0x25;
                break;
            case 2:
                chars[index] ^= 0x48;
                break;
            case 3:
                chars[index] ^= 0x26;
                break;
            default:
                chars[index] ^= 'A';
                break;
            }
        }

        return new String(chars).intern();
    }
}
