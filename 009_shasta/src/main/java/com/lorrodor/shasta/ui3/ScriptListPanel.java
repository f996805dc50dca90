/*
 * Builds a settings panel that edits a page document's theme: a combo box lists the projects from
 * ProjectRegistry, and a table lists the items of the selected project. A card panel below the
 * table shows the selected row as text, as an image preview or as a hint. The combo selection
 * drives the table (reloadScripts calls reloadRows), and the table row drives the toolbar state
 * and the detail card (through updateButtons and showDetail). The toolbar buttons and the
 * ButtonBar buttons all reach actionPerformed, which sends each to one script or entry operation.
 * Each operation that changes a project's items ends by calling setLoaded(true) on the selected
 * project, and the combo model must be filled by prepare before loadFrom can select a project.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.archive.ImageResource;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.archive.TextResource;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.menu.ScreenFitPopupMenu;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.project.NameDialog;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectRegistry;
import com.lorrodor.shasta.project.ProjectType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.widgets.ButtonBar;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.widgets.ImagePanel;
import com.lorrodor.shasta.bb.table.SortableTable;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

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
 * A panel that lets the user choose a script and edit its entries.
 */
public class ScriptListPanel extends JPanel implements EntityEditor, ActionListener {

    /** The class-wide logger */
    private static Logger LOG = LogManager.getLogger(unscrambleChars(strb("")));

    /*const*/ private static final String labelText = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** Tooltip text for the new button */
    /*const*/ private static final String newTooltip = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** Tooltip text for the rename button */
    /*const*/ private static final String renameTooltip = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** Tooltip text for the delete button */
    /*const*/ private static final String deleteTooltip = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /*const*/ private static final String hintText = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** The icon for the new button */
    /*const*/ private static final Icon newIcon = ResourceManager.getInstance().loadIcon(unscrambleChars(strb("")));

    /** The icon for the rename button */
    /*const*/ private static final Icon renameIcon = ResourceManager.getInstance().loadIcon(unscrambleChars(strb("")));

    /** The icon for the delete button */
    /*const*/ private static final Icon deleteIcon = ResourceManager.getInstance().loadIcon(unscrambleChars(strb("")));

    /** The title of the entry column */
    /*const*/ private static final String columnTitle = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /*const*/ private static final int ZERO = 0;

    /** The name of the new script */
    private static final String newScriptName = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** The title for the confirmation prompt */
    private static final String confirmTitle  = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** The message for the confirmation prompt */
    private static final String confirmMessage = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** The name prefix for a new entry */
    /*const*/ private static final String newEntryPrefix = ResourceManager.getInstance().getString(unscrambleChars(strb("")));

    /** The entry icon */
    private static final Icon placeholderIcon = ResourceManager.getInstance().loadIcon(unscrambleChars(strb("")));

    // names of the detail cards
    /*const*/ private static final String editorCard = unscrambleChars(strb(""));
    /*const*/ private static final String textCard   = unscrambleChars(strb(""));
    /*const*/ private static final String listCard   = unscrambleChars(strb(""));

    /**
     * Indexed by the methods below: 0 prefixes the log entry when a new script fails to save, 1
     * the log entry when a rename fails, 2 is the name suffix for new entries, 3 is shown when an
     * imported file fails to load, and 4 when no handler accepts the chosen file.
     */
    private static String[] messages = new String[]{
        unscrambleChars(strb("")),
        unscrambleChars(strb("")),
        unscrambleChars(strb("")),
        unscrambleChars(strb("")),
        unscrambleChars(strb(""))};

    /**
     * Holds the registry's projects; selectedScript reads its selection, so most operations act on
     * whichever project is chosen here.
     */
    private JComboBox                scriptCombo;

    // buttons

    private JButton                  newButton;
    private JButton                  renameButton;
    private JButton                  deleteButton;

    // other UI components

    private ScreenFitPopupMenu       contextMenu;
    /**
     * Single-selection table whose only column renders the entries of entryModel; its selected row
     * decides which entry the move, edit and remove actions use.
     */
    private SortableTable            entryTable;
    private ListTableModel           entryModel;
    /**
     * Its five buttons are matched by identity in actionPerformed and enabled or disabled in
     * updateButtons.
     */
    private ButtonBar                toolbar;
    /**
     * Switches cardPanel between the hint, text and image cards by name.
     */
    private QCardLayout             cardLayout;
    private JPanel                   cardPanel;
    private JTextArea                textArea;
    private ImagePanel               previewPanel;
    /**
     * Created on the first import and reused by later imports.
     */
    private FileFilterChooser        fileChooser;

    /** The metrics used to make UI layout decisions */
    private static final DialogMetrics layoutMetrics = DialogMetrics.getInstance();

    /**
     * Read by several handlers: when zero, actionPerformed and showDetail return after the first
     * matching branch. When nonzero, reloadScripts forces index 0, addEntry tries only one extra
     * name, and removeEntry reloads the rows even when a row is left to select.
     */
    public static int skipFlag;

    /**
     * Lays out a 2x3 grid: the toolbar panel in row 0, the entry table in row 1 and the detail
     * cards in row 2, with the ButtonBar beside rows 1 and 2 in column 1.
     */
    public ScriptListPanel(int i) {
        super(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(createToolbar(), gbc);

        // The ButtonBar spans rows 1 and 2 and keeps its preferred size, centered, 10 pixels right
        // of the table.
        gbc.gridx=1;
        gbc.gridy=1;
        gbc.gridheight=2;
        gbc.weightx=0;
        gbc.insets.left=10;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;

        toolbar = new ButtonBar(this);
        add(toolbar, gbc);

        // The table row has weighty 0, so it keeps its 160x160 size and leaves extra height to the
        // detail cards.
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.gridheight=1;
        gbc.insets.left=0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx=1;
        gbc.weighty=0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top=layoutMetrics.getSmallStrutSize().height;

        JComponent table = createTable();
        Dimension prefSize = new Dimension(160, 160);
        table.setPreferredSize(prefSize);
        table.setMinimumSize(prefSize);
        add(table, gbc);

        // Only this row has weighty 1, so the detail cards take all vertical growth of the panel.
        gbc.gridy=2;
        gbc.insets.top=5;
        gbc.weightx=1;
        gbc.weighty=1;
        gbc.fill = GridBagConstraints.BOTH;
        add(createDetailPanel(), gbc);

    }

    /**
     * Places the label across four columns in row 0, then the stretching combo and three
     * fixed-size icon buttons in row 1. The popup menu is also built here and is only shown later
     * by positionPopup.
     */
    private JPanel createToolbar() {
        JPanel toolbar = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.gridwidth=4;
        JLabel label = new JLabel(labelText);
        toolbar.add(label, gbc);
        gbc.gridy++;

        gbc.gridwidth=1;
        gbc.insets.top = layoutMetrics.getGapSize().height;

        scriptCombo = new JComboBox();
        scriptCombo.addActionListener(new ButtonListener(this));
        scriptCombo.setRenderer(new NamedItemRenderer());
        toolbar.add(scriptCombo, gbc);
        gbc.gridx++;

        gbc.insets.left = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx=0;

        newButton = new ImageButton(newIcon);
        newButton.addActionListener(this);
        newButton.setToolTipText(newTooltip);
        toolbar.add(newButton, gbc);
        gbc.gridx++;

        renameButton = new ImageButton(renameIcon);
        renameButton.addActionListener(this);
        renameButton.setToolTipText(renameTooltip);
        toolbar.add(renameButton, gbc);
        gbc.gridx++;

        deleteButton = new ImageButton(deleteIcon);
        deleteButton.addActionListener(this);
        deleteButton.setToolTipText(deleteTooltip);
        toolbar.add(deleteButton, gbc);

        // Holds two actions built with this panel; it is opened under the ButtonBar's second
        // button.
        contextMenu = new ScreenFitPopupMenu();
        contextMenu.add(new PrimaryAction(this));
        contextMenu.add(new SecondaryAction(this));

        return toolbar;
    }

    /**
     * Wraps the entry table in a scroll pane whose viewport uses the system window color, so the
     * area below the last row matches the rows.
     */
    private JComponent createTable() {

        // define column model

        TableColumn entryColumn = new TableColumn(0);
        entryColumn.setPreferredWidth(378);
        entryColumn.setHeaderValue(columnTitle);
        entryColumn.setCellRenderer(new ScriptCellRenderer(this));

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(entryColumn);

        // define table model

        entryModel = new ListTableModel();

        // create list table (and assign table and column model)

        entryTable = new SortableTable(entryModel, columnModel);
        entryTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        entryTable.setShowHorizontalLines(false);
        entryTable.setShowVerticalLines(false);
        // This later setAutoResizeMode call is the one in effect, so the single column keeps its
        // 378-pixel preferred width instead of filling the viewport.
        entryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        entryTable.setColumnSelectionAllowed(false);
        entryTable.setIntercellSpacing(new Dimension(0,1));
        entryTable.setRowHeight(30);
        entryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each selection change reaches this panel through the forwarder, whose code lies outside
        // this panel.
        entryTable.getSelectionModel().addListSelectionListener(
            new ScriptSelectionForwarder(this));
        entryTable.addMouseListener(new ListDoubleClickAdapter(this));

        JScrollPane tableScroller = new JScrollPane(entryTable);

        tableScroller.getViewport().setPreferredSize(new Dimension(100, 100));

        tableScroller.setOpaque(true);
        tableScroller.getViewport().setOpaque(true);
        tableScroller.getViewport().setBackground(SystemColor.window);

        return tableScroller;
    }

    /**
     * Builds three cards: the hint label (listCard), a read-only text area (textCard) and an image
     * panel with a one-pixel border (editorCard). showDetail picks between them.
     */
    private JPanel createDetailPanel() {

        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        JPanel hintPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.CENTER;
        hintPanel.add(new JLabel(hintText), gbc);

        // The hint card is registered under listCard, which is the card showDetail falls back to
        // for entries that are neither text nor image.
        cardPanel.add(new JScrollPane(hintPanel), listCard);

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.addMouseListener(new TreeDoubleClickAdapter(this));
        cardPanel.add(new JScrollPane(textArea), textCard);

        previewPanel = new ImagePanel();
        previewPanel.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        cardPanel.add(previewPanel, editorCard);

        cardPanel.addMouseListener(new TableDoubleClickAdapter(this));

        // show the placeholder page as the default

        cardLayout.show(cardPanel, listCard);

        return cardPanel;
    }

    /**
     * Fills the combo from the registry; loadFrom relies on this, since the combo can only select
     * a project that its model holds.
     */
    public void prepare(PageDocument tree) {
        reloadScripts();
    }

    /**
     * Selects the document's theme project in the combo; if that project is not in the model, the
     * combo keeps its current selection.
     */
    public void loadFrom(PageDocument tree) {
        Project project = tree.getTheme();
        scriptCombo.setSelectedItem(project);
    }

    /**
     * Writes the combo's current project back as the document's theme, null if nothing is
     * selected.
     */
    public void saveTo(PageDocument tree) {
        tree.setTheme(selectedScript());
    }

    /**
     * No check is made here, so the panel never blocks a save.
     */
    public boolean isValid(PageDocument tree) {
        return true;
    }

    public void release(PageDocument tree) {

    }

    /**
     * Rebuilds the combo from the registry while trying to keep the previous selection, then
     * refreshes the table. It expects the registry to hold at least one project, since
     * setSelectedIndex(0) on an empty model throws.
     */
    private void reloadScripts() {
        Project scriptSelected = (Project) scriptCombo.getSelectedItem();

        LinkedList scriptList = ProjectRegistry.getInstance().getEntries();

        // Replacing the model drops the selection, which is why the previous project was read
        // first.
        scriptCombo.setModel(new DefaultComboBoxModel(scriptList.toArray()));

        if (scriptSelected != null) {
            scriptCombo.setSelectedItem(scriptSelected);
            // With skipFlag nonzero, the restored selection is overridden and the first project is
            // chosen.
            if (skipFlag != 0) {
                scriptCombo.setSelectedIndex(ZERO);
            }
        } else {
            scriptCombo.setSelectedIndex(ZERO);
        }

        // A previous project that is no longer in the registry leaves index -1, so the first
        // project is chosen instead.
        if (scriptCombo.getSelectedIndex() == -1) {
            scriptCombo.setSelectedIndex(ZERO);
        }

        reloadRows();
    }

    /**
     * Loads the selected project's items into the table model, selects the first row if there is
     * one, and updates the button states.
     */
    private void reloadRows() {
        Project script = selectedScript();
        entryModel.setRows(script.getItems());

        // With rows present, selecting row 0 triggers the selection listener, so the detail card
        // follows the new first entry.
        if (entryModel.getRowCount() > ZERO) {
            entryTable.setRowSelectionInterval(ZERO, ZERO);
        }

        updateButtons();
    }

    /**
     * Shows the selected entry in the matching card; with no selected row the card is left as it
     * was.
     */
    private void showDetail() {

        final int id = skipFlag;

        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        updateButtons();

        DocumentItem node = entryModel.getRow(row);

        if (node instanceof TextResource) {
            String text = ((TextResource) node).getText();
            textArea.setText(text);
            // Moves the caret to the start so a long text opens scrolled to its top.
            textArea.setCaretPosition(ZERO);
            cardLayout.show(cardPanel, textCard);
            if (id == 0) {
                return;
            }
        }

        if (node instanceof ImageResource) {
            ImageResource imageNode = (ImageResource) node;
            previewPanel.setImage(imageNode.getImage());
            cardLayout.show(cardPanel, editorCard);
            if (id == 0) {
                return;
            }
        }

        // Reached for entries that are neither text nor image, which then get the hint card.
        cardLayout.show(cardPanel, listCard);

    }

    private Project selectedScript() {
        return (Project) scriptCombo.getSelectedItem();
    }

    /**
     * Compares the event source by identity against each button. With skipFlag zero, only the
     * first matching branch runs; the popup button only opens the menu, whose actions run
     * separately.
     */
    public void actionPerformed(ActionEvent event) {
        final int id = skipFlag;
        Object source = event.getSource();

        if (source == newButton) {
            createScript();
            if (id == 0) {
                return;
            }
        }

        if (source == renameButton) {
            renameScript();
            if (id == 0) {
                return;
            }
        }

        if (source == deleteButton) {
            deleteScript();
            if (id == 0) {
                return;
            }
        }

        // The ButtonBar buttons map as: second opens the menu, fourth removes, third edits, first
        // moves up, fifth moves down.
        if (source == toolbar.getSecondButton()) {
            positionPopup();
            if (id == 0) {
                return;
            }
        }

        if (source == toolbar.getFourthButton()) {
            removeEntry();
            if (id == 0) {
                return;
            }
        }

        if (source == toolbar.getThirdButton()) {
            editEntry();
            if (id == 0) {
                return;
            }
        }

        if (source == toolbar.getFirstButton()) {
            moveEntryUp();
            if (id == 0) {
                return;
            }
        }

        if (source == toolbar.getFifthButton()) {
            moveEntryDown();
        }

    }

    /**
     * Asks for a file name, creates a default project stored under that name in the registry
     * directory, saves it, registers it and selects it. Cancelling the dialog changes nothing.
     */
    private void createScript() {
        Dialog parent = (Dialog) SwingUtilities.getWindowAncestor(this);
        NameDialog dialog = new NameDialog(parent);
        dialog.setCurrentName("");
        if (dialog.showModal()) {
            String name = dialog.getEnteredName().trim();
            // A name that does not already end with the project extension gets it appended; a name
            // that already ends with it is kept as typed.
            String suffix = "" + ProjectType.INSTANCE.getExtension2();
            if (!name.endsWith(suffix)) {
                name += suffix;
            }
            Project project = new Project();
            project.loadDefault();
            project.setName(newScriptName);
            project.setFile(new File(ProjectRegistry.getInstance().getDirectory(), name));
            project.setLoaded(true);

            // A failed save is only logged, so the project is still registered and shown even
            // though its file may not exist.
            try {
                project.save((com.lorrodor.shasta.compat.Task) null);
            } catch (Exception e) {
                LOG.error(messages[0] + project.getFile(), e);
            }

            // The project must be in the registry before reloadScripts, or the rebuilt combo would
            // not contain it and the selection below would fall back to index 0.
            ProjectRegistry.getInstance().addEntry(project);
            reloadScripts();

            scriptCombo.setSelectedItem(project);
            if (scriptCombo.getSelectedIndex() == -1) {
                scriptCombo.setSelectedIndex(ZERO);
            }
        }
        dialog.dispose();
    }

    /**
     * Renames the selected project's file by saving it under the new name and then deleting the
     * old file. The dialog starts from the project's display name, but only the file name changes.
     */
    private void renameScript() {
        Dialog parent = (Dialog) SwingUtilities.getWindowAncestor(this);
        NameDialog dialog = new NameDialog(parent);
        Project project = selectedScript();
        dialog.setCurrentName(project.getName());
        if (dialog.showModal()) {
            String name = dialog.getEnteredName().trim();
            String suffix = "" + ProjectType.INSTANCE.getExtension2();
            if (!name.endsWith(suffix)) {
                name += suffix;
            }
            File oldFile = project.getFile();
            File newFile = new File(oldFile.getParentFile(), name);

            // The new file is set before saving so the save writes to it; on failure the old file
            // is restored and the error is rethrown, and the old file is left untouched.
            try {
                project.setFile(newFile);
                project.save((com.lorrodor.shasta.compat.Task) null);
            } catch (Exception e) {
                project.setFile(oldFile);
                LOG.error(messages[1] + newFile, e);
                throw new WrappedException(e);
            }

            // the old file must not be removed when the name is unchanged
            if (!oldFile.equals(newFile)) {
                oldFile.delete();
            }

            // Rebuilds the combo so its entries reflect the renamed file.
            reloadScripts();

        }
        dialog.dispose();
    }

    /**
     * After a yes answer, removes the selected project from the registry, closes it, deletes its
     * file and rebuilds the combo.
     */
    private void deleteScript() {

        int id = JOptionPane.showConfirmDialog(Application.getInstance()
            .getFrame(), confirmMessage, confirmTitle,
            JOptionPane.YES_NO_OPTION);
        // showConfirmDialog returns 0 for yes; no, or closing the dialog, returns another value
        // and aborts the delete.
        if (id != 0) {
            return;
        }

        Project script = selectedScript();

        // The file is captured before the project is removed and closed, since it is needed for
        // the delete afterwards.
        File file = script.getFile();

        ProjectRegistry.getInstance().removeEntry(script);

        if (scriptCombo.getSelectedIndex() == -1) {
            scriptCombo.setSelectedIndex(ZERO);
        }

        // Closing comes before deleting the file, and reloadScripts runs last so the combo no
        // longer lists the project.
        script.close();

        file.delete();

        reloadScripts();
    }

    /**
     * Opens the context menu under the second ButtonBar button with its right edge aligned to the
     * button's right edge. For a 24x20 button and a 150-pixel-wide menu, the menu appears at
     * (-126, 20) relative to the button.
     */
    private void positionPopup() {
        Dimension buttonSize = toolbar.getSecondButton().getSize();
        Dimension menuSize = contextMenu.getPreferredSize();
        contextMenu.showAt(toolbar.getSecondButton(),
            new Point(buttonSize.width - menuSize.width, buttonSize.height));
    }

    /**
     * Lets the user pick a file, builds a document item through the handler that DocumentManager
     * finds for it, loads the file and appends the item to the selected project.
     */
    private void importFile() {
        if (fileChooser == null) {
            fileChooser = new FileFilterChooser();
        }

        Dialog parent = (Dialog) SwingUtilities.getWindowAncestor(this);

        int retval = fileChooser.showOpenDialog(parent);
        // Any chooser result other than zero ends the import without a message.
        if (retval != ZERO) {
            return;
        }

        File picked = fileChooser.getSelectedFile();
        if (!picked.exists()) {
            return;
        }

        // A file that no handler accepts is reported with messages[4]; a load failure is reported
        // with messages[3], and in both cases nothing is added.
        DocumentType fileType = DocumentManager.getInstance().findHandler(picked);
        if (fileType == null) {
            JOptionPane.showMessageDialog(this, messages[4]);
            return;
        }

        DocumentItem node = fileType.createDocument();

        try {
            node.loadFile(null, picked);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, messages[3]);
            return;
        }


        Project script = selectedScript();
        // The item is appended, so after reloadRows it is the table's last row.
        script.addItem(node);
        script.setLoaded(true);

        reloadRows();

        // reloadRows selected row 0; this moves the selection to the new last row and scrolls it
        // into view.
        int newRow = entryTable.getRowCount() - 1;

        entryTable.setRowSelectionInterval(newRow, newRow);

        Rectangle rectangle = entryTable.getCellRect(newRow, 0, false);
        if (rectangle != null) {
            entryTable.scrollRectToVisible(rectangle);
        }

    }

    /**
     * Appends a new archive entry to the selected project under a name that the project does not
     * use yet, then selects and reveals it as the last row.
     */
    private void addEntry() {
        final int id = skipFlag;

        Project script = selectedScript();

        String name = newEntryPrefix + messages[2];

        // Counter for numbered names: if prefix+suffix and prefix+1+suffix are both taken, the
        // loop ends with prefix+2+suffix.
        int i2 = 1;
        // find a name that no entry of the script uses yet
        while (script.getChildren2().get(name) != null) {
            name = newEntryPrefix + "" + i2 + messages[2];
            i2++;
            if (id != 0) {
                break;
            }
        }

        // The entry is created through the archive document type and named before it is loaded
        // from a stream.
        DocumentItem node = ArchiveDocumentType.INSTANCE.createDocument();
        node.setName(name);

        ByteArrayInputStream in = new ByteArrayInputStream("".getBytes());

        try {
            node.loadStream(null, in);
        } catch (Exception e) {
            StreamUtils.closeQuietly(in);
        }

        // Appending puts the entry last, so after reloadRows the row count minus one is its row.
        script.addItem(node);
        script.setLoaded(true);

        reloadRows();

        int newRow = entryTable.getRowCount() - 1;

        entryTable.setRowSelectionInterval(newRow, newRow);

        Rectangle rectangle = entryTable.getCellRect(newRow, 0, false);
        if (rectangle != null) {
            entryTable.scrollRectToVisible(rectangle);
        }

    }

    /**
     * Removes the selected row from the model and keeps a row selected: the same index if one
     * remains there, else the new last row. For 3 rows with index 2 removed, index 1 is selected.
     */
    private void removeEntry() {
        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        entryModel.removeRow(row);

        // Clamps an index that now lies past the end; on an emptied table this gives -1.
        if (row >= entryModel.getRowCount()) {
            row = entryModel.getRowCount() - 1;
        }

        // With no rows left, reloadRows runs instead so the buttons and detail state follow the
        // empty table.
        if (row >= ZERO) {
            entryTable.setRowSelectionInterval(row, row);
            if (skipFlag != 0) {
                reloadRows();
            }
        } else {
            reloadRows();
        }

        // The removal went through the table model, and this marks the selected project the same
        // way the other edits do.
        Project script = selectedScript();
        script.setLoaded(true);
    }

    /**
     * Opens a name dialog for the selected entry, or a text dialog for text entries, with the
     * other entries' names passed in. On OK it applies the new name and, for text, the new text
     * and the project's selected-entry flag.
     */
    private void editEntry() {
        final int id = skipFlag;

        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        DocumentItem node = entryModel.getRow(row);

        Dialog parent = (Dialog) SwingUtilities.getWindowAncestor(this);

        TextFileDialog textFileDialog = null;
        FileNameDialog fileNameDialog = null;

        Project script = selectedScript();

        if (node instanceof TextResource) {
            textFileDialog = new TextFileDialog(parent);
            fileNameDialog = textFileDialog;

            TextResource resource = (TextResource) node;

            // The check box starts ticked when this entry is already the project's selected entry.
            textFileDialog.setCheckBoxSelected(node == script.getSelected());

            textFileDialog.setTextAreaText(resource.getText());
        } else {
            fileNameDialog = new FileNameDialog(parent);
        }

        DocumentItem current;
        LinkedList names = new LinkedList();
        Iterator iterator = script.getItems().iterator();
        // With skipFlag zero, this collects the names of every other item, shows the dialog once
        // and leaves with current set to the edited entry; cancelling returns before any change.
        while (true) {
            if (iterator.hasNext()) {
                DocumentItem child = (DocumentItem) iterator.next();
                current = child;
                if (id != 0) {
                    break;
                }
                if (current != node) {
                    names.add(child.getName());
                }
                continue;
            }

            fileNameDialog.setFiles(names);
            fileNameDialog.setFileName(node.getName());

            // Cancelling leaves the entry's name, text and the project untouched.
            if (!fileNameDialog.showModal()) {
                return;
            }

            node.setName(fileNameDialog.getFileName());
            current = node;
            break;
        }

        // Unticking the check box never clears the project's selected entry; only a ticked box
        // sets it.
        if (current instanceof TextResource) {
            TextResource resource = (TextResource) node;
            resource.setText(textFileDialog.getTextAreaText());

            if (textFileDialog.isCheckBoxSelected()) {
                script.setSelected(resource);
            }
        }

        script.setLoaded(true);

        showDetail();
    }

    /**
     * Swaps the selected row with the one above it and keeps the selection on the moved entry.
     * updateButtons only enables this button when the selected row is above 0, so the decremented
     * row stays valid.
     */
    private void moveEntryUp() {
        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        // After the model swap, row minus one is where the moved entry now sits.
        entryModel.moveRowUp(row);
        row--;

        entryTable.setRowSelectionInterval(row, row);

        Rectangle rectangle = entryTable.getCellRect(row, 0, false);
        if (rectangle != null) {
            entryTable.scrollRectToVisible(rectangle);
        }

        Project script = selectedScript();
        script.setLoaded(true);
    }

    /**
     * Swaps the selected row with the one below it and follows it with the selection; the button
     * is only enabled when the selected row is not the last one.
     */
    private void moveEntryDown() {
        int row = entryTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        entryModel.moveRowDown(row);
        row++;

        entryTable.setRowSelectionInterval(row, row);

        Rectangle rectangle = entryTable.getCellRect(row, 0, false);
        if (rectangle != null) {
            entryTable.scrollRectToVisible(rectangle);
        }

        Project script = selectedScript();
        script.setLoaded(true);
    }

    /**
     * Enables the controls from the combo and table state; runs after every row reload and each
     * time showDetail sees a selection.
     */
    private void updateButtons() {
        Project selected = (Project) scriptCombo.getSelectedItem();
        Project internal = ProjectRegistry.getInstance().loadCurrent();

        // The project returned by loadCurrent cannot be renamed or deleted; identity, not equals,
        // decides this.
        renameButton.setEnabled(selected != internal);
        deleteButton.setEnabled(selected != internal);

        int rowCount = entryTable.getRowCount();
        int selRow = entryTable.getSelectedRow();

        // For 3 rows with row 2 selected, up, edit and remove are enabled and down is disabled;
        // with row 0 selected, only up is disabled.
        toolbar.getFirstButton().setEnabled(rowCount > ZERO && selRow > ZERO);
        toolbar.getThirdButton().setEnabled(rowCount > ZERO && selRow != -1);
        toolbar.getFourthButton().setEnabled(rowCount > ZERO && selRow != -1);
        toolbar.getFifthButton().setEnabled(rowCount > ZERO && selRow > -1 && selRow < rowCount - 1);
    }

    // entry points for the listener and action classes of this package

    static void accessReloadRows(ScriptListPanel panel) {
        panel.reloadRows();
    }

    static void accessShowDetail(ScriptListPanel panel) {
        panel.showDetail();
    }

    static void accessEditEntry(ScriptListPanel panel) {
        panel.editEntry();
    }

    static Project accessSelectedScript(ScriptListPanel panel) {
        return panel.selectedScript();
    }

    /**
     * Gives the renderer and action classes the shared icon loaded once with the other static
     * resources.
     */
    static Icon getPlaceholderIcon() {
        return placeholderIcon;
    }

    static void accessAddEntry(ScriptListPanel panel) {
        panel.addEntry();
    }

    static void accessImportFile(ScriptListPanel panel) {
        panel.importFile();
    }

    /**
     * Turns a scrambled constant into its chars; a single char is flipped here.
     * @param msg the scrambled constant
     * @return the chars to pass to {@link #unscrambleChars(char[])}
     */
    private static char[] strb(final String msg) {
        // toCharArray returns a new array, so the XOR below never changes the caller's string;
        // arrays of any other length than one pass through unchanged.
        char[] ch = msg.toCharArray();

        if (ch.length == 1) {
            ch[0] ^= 0x22;
        }

        return ch;
    }

    /**
     * Decodes scrambled chars with a rolling five-value XOR key.
     * @param chars the chars from {@link #strb(String)}
     * @return the interned decoded string
     */
    private static String unscrambleChars(final char[] chars) {
        char[] ch = chars;
        int length = ch.length;
        // Each char is XORed with one of five keys chosen by its index modulo 5, so indexes 0, 5
        // and 10 share a key. The array passed in is changed in place.
        for (int i2 = 0; length > i2; i2++) {
            final char ch2 = ch[i2];
            int key;
            switch (i2 % 5) {
                case 0:
                    key = '[';
                    break;
                case 1:
                    key = '\u001e';
                    break;
                case 2:
                    key = 'a';
                    break;
                case 3:
                    key = 'b';
                    break;
                default:
                    key = '\"';
                    break;
            }
            ch[i2] = (char)(ch2 ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(ch).intern();
    }

}
