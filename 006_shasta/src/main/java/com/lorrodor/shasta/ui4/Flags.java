/*
 * Provides a dialog panel for choosing a project ("profile") and managing the items it holds. A
 * combo box lists the projects from ProjectManager, with buttons to create, rename or delete one.
 * A single-column table lists the selected project's items, and a card panel below it shows the
 * selected item as text, as an image, or as an empty hint. The PanelContract methods move the
 * chosen project between the panel and a Document2. prepare must run before load, because it fills
 * the combo model. The table and toolbar handlers edit the selected project in place and call
 * setLoaded(true) after each change.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.document.AboutBox;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.TextResource;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.project.DefaultProjectType;
import com.lorrodor.shasta.project.NewProjectDialog;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.NavigationPanel;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtil;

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

public class Flags extends JPanel implements PanelContract, ActionListener 
{
    /**
     * Assigned in the static block from DebugLog. It is used only to record failures while
     * creating or renaming a profile.
     */
    private static Logger logger;

    /**
     * Holds the Project objects from ProjectManager. Its selection is the profile that the table,
     * the buttons and store() act on.
     */
    private JComboBox profileCombo;
    private JButton newButton;
    private JButton renameButton;
    private JButton deleteButton;
    private ContextPopupMenu popupMenu;

    private SortableTable table;
    /**
     * Backs the items table and is refilled from the selected project by refreshRows. Row indices
     * used by the handlers are indices into this model.
     */
    private ItemTableModel tableModel;
    private NavigationPanel toolBar;

    /**
     * Switches the detail area between the cards named by listCard, textCard and imageCard.
     */
    private QCardLayout cardLayout;
    private JPanel cardPanel;
    private JTextArea textArea;
    private ImagePanel imageView;

    /**
     * Created on the first import and reused afterwards, so the chooser keeps its state between
     * imports.
     */
    private FileChooser fileChooser;

    private static final String comboLabelText;
    private static final String newTooltip;
    private static final String renameTooltip;
    private static final String deleteTooltip;
    private static final String emptyHint;
    private static final String columnHeader;

    static final Icon rightIcon;

    /**
     * Fallback combo index, used whenever a selection cannot be restored. It assumes the project
     * list has at least one entry.
     */
    private static final int defaultIndex = 0;
    private static final String newTitle;
    private static final String deleteTitle;
    private static final String deleteMessage;
    private static final String importErrorMessage;
    private static final String createErrorMessage;

    private static final String newNamePrefix;

    private static final ThemeMetrics sizes;
    private static final String listCard;
    private static final String textCard;
    private static final String imageCard;

    /**
     * Public mutable flag that changes control flow throughout the panel; it is false unless set
     * elsewhere. While false, the dispatch and detail methods stop after the first matching
     * branch. While true, they continue into the later checks.
     */
    public static boolean suppressLoops;

    /**
     * Keys indexed by position in the panel code. Entries 2 to 7 name button images, 0 is the
     * suffix for new item names, 9 is the template base name, and 1, 8 and 10 are prefixes for log
     * messages.
     */
    private static final String[] resourceKeys;

    static
    {
        // String decoding.
        listCard = decodeString(toXorChars(""));
        textCard = decodeString(toXorChars(""));
        imageCard = decodeString(toXorChars(""));

        // Fills all eleven resourceKeys entries through decodeString, in the same order the
        // index-based lookups elsewhere expect.
        String[] S = new String[11];
        for ( int idx = 0; idx < S.length; idx++ ) S[idx] = decodeString(toXorChars(""));
        resourceKeys = S;

        logger = DebugLog.getLogger(decodeString(toXorChars("")));
        // Every static label, title, message and the arrow icon are looked up once through
        // QResourceManager. They must be set before any instance is built.
        QResourceManager rm = QResourceManager.getInstance();
        comboLabelText = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        newTooltip = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        renameTooltip = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        deleteTooltip = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        emptyHint = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        columnHeader = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        newTitle = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        deleteTitle = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        deleteMessage = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        importErrorMessage = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        createErrorMessage = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        newNamePrefix = rm.getString(decodeString(toXorChars(""))); rm = QResourceManager.getInstance();
        rightIcon = rm.getImage(decodeString(toXorChars("")));
        sizes = ThemeMetrics.getInstance();
    }
    

    /**
     * The orient argument is not read. GridBagConstraints fields carry over between add calls, so
     * each block below resets what the previous one changed.
     */
    public Flags(int orient)
    {
        super(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(createTopPanel(), gbc);

        // The toolbar sits in column 1 and spans rows 1 and 2, so it stays beside both the table
        // and the detail area.
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridheight = 2;

        gbc.weightx = 0;
        gbc.insets.left = 10;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;        
        toolBar = new NavigationPanel(this);
        add(toolBar, gbc);

        // gridheight and insets.left are set back here. Otherwise the table would inherit the
        // toolbar's two-row span and its 10-pixel left gap.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridheight = 1;

        gbc.insets.left = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        JComponent comp = createTablePane();
        // Fixes the table pane at 160 by 160 for both preferred and minimum size, so only the
        // detail row below grows with the panel.
        Dimension dim = new Dimension(160, 160);
        comp.setPreferredSize(dim);
        comp.setMinimumSize(dim);
        add(comp, gbc);

        // Only the detail row has a nonzero weighty, so it takes all the extra vertical space.
        gbc.gridy = 2;
        gbc.insets.top = 5;
        gbc.weightx = gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(createDetailPanel(), gbc);
    }

    private JPanel createTopPanel()
    {
        JPanel topPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The label spans all four columns: the combo plus the new, rename and delete buttons.
        gbc.gridwidth = 4;
        topPanel.add(new JLabel(comboLabelText), gbc);

        gbc.gridy++;
        gbc.gridwidth = 1;
        // Uses the theme's combo height as the top gap between the label and the combo row.
        gbc.insets.top = sizes.getComboSize().height;
        profileCombo = new JComboBox();
        // Combo changes go through ActionDelegate rather than this panel's actionPerformed, which
        // handles only the buttons.
        profileCombo.addActionListener(new ActionDelegate(this));
        profileCombo.setRenderer(new LabelCellRenderer2());
        topPanel.add(profileCombo, gbc);

        QResourceManager rm = QResourceManager.getInstance();

        gbc.gridx++;
        gbc.insets.left = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        newButton = new ToolbarButton(rm.getImage(resourceKeys[7]), rm.getImage(resourceKeys[6]));
        newButton.addActionListener(this);
        newButton.setToolTipText(newTooltip);
        topPanel.add(newButton, gbc);

        gbc.gridx++;
        renameButton = new ToolbarButton(rm.getImage(resourceKeys[2]), rm.getImage(resourceKeys[4]));
        renameButton.addActionListener(this);
        renameButton.setToolTipText(renameTooltip);
        topPanel.add(renameButton, gbc);

        gbc.gridx++;
        deleteButton = new ToolbarButton(rm.getImage(resourceKeys[3]), rm.getImage(resourceKeys[5]));
        deleteButton.addActionListener(this);
        deleteButton.setToolTipText(deleteTooltip);
        topPanel.add(deleteButton, gbc);

        // The popup holds two actions that receive this panel; it is opened by the toolbar's
        // second button through showPopup.
        popupMenu = new ContextPopupMenu();
        popupMenu.add(new CommandAction(this));
        popupMenu.add(new ResourceAction(this));

        return topPanel;
    }

    private JComponent createTablePane()
    {
        // Model column 0 is the only column. Its renderer receives this panel, so cells can be
        // drawn with the panel's state.
        TableColumn column = new TableColumn(0);
        column.setPreferredWidth(378);
        column.setHeaderValue(columnHeader);
        column.setCellRenderer(new LabelCellRenderer(this));

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(column);
        tableModel = new ItemTableModel();
        table = new SortableTable(tableModel, columnModel);

        table.setAutoResizeMode(SortableTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(SortableTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setRowHeight(30);
        // Single selection is required, because every handler acts on the one row returned by
        // getSelectedRow.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Row selection changes and double clicks are routed back to this panel through the
        // delegates.
        table.getSelectionModel().addListSelectionListener(new SelectionDelegate(this));
        table.addMouseListener(new DoubleClickHandler(this));

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        scrollPane.getViewport().setBackground(SystemColor.window);

        return scrollPane;
    }


    /**
     * The empty-hint card is also the default card, shown at start and for items that are neither
     * text nor image.
     */
    private JPanel createDetailPanel()
    {
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        JPanel emptyPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        emptyPanel.add(new JLabel(emptyHint), gbc);
        cardPanel.add(new JScrollPane(emptyPanel), listCard);

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFocusable(false);
        // The text area, the card panel itself and the table each get their own double-click
        // handler, so double-clicking the table or the detail area can trigger an action.
        textArea.addMouseListener(new DoubleClickHandler2(this));
        cardPanel.add(new JScrollPane(textArea), textCard);

        imageView = new ImagePanel();
        imageView.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
        cardPanel.add(imageView, imageCard);
        cardPanel.addMouseListener(new DoubleClickHandler3(this));
        cardLayout.show(cardPanel, listCard);

        return cardPanel;
    }

//////////////////////////////////// PanelContract implementation ////////////////////////////////////

    @Override
    public void prepare(Document2 document)
    {
        // Rebuilds the combo from ProjectManager, which also refreshes the table and buttons.
        repopulateCombo();
    }

    @Override
    public void load(Document2 document)
    {
        // If the document's project is not in the combo model, the combo index becomes -1 and
        // later reads of getSelectedProfile return that project anyway.
        Project profile = document.getProject();
        profileCombo.setSelectedItem(profile);
    }

    @Override
    public void store(Document2 document)
    {
        // Writes back whichever project the combo currently holds.
        document.setProject(getSelectedProfile());        
    }

    @Override
    public boolean isValid(Document2 document)
    {
        return true;
    }

    @Override
    public void cleanup(Document2 document)
    {
    }

///////////////////////////////// Project combo and items table ///////////////////////////////

    private void repopulateCombo()
    {
        // Remembers the old selection by reference, so it can be restored after the model is
        // replaced.
        Project currProfile = (Project)profileCombo.getSelectedItem();

        LinkedList profiles = ProjectManager.getInstance().getProjects();

        // The model is replaced with a snapshot array. Projects added to ProjectManager later
        // appear only after the next call.
        profileCombo.setModel(new DefaultComboBoxModel(profiles.toArray()));

        if ( currProfile != null )
        {
            // DefaultComboBoxModel accepts an item that is not in the list, but the combo index is
            // then -1. The check further down catches that case, for example when the remembered
            // project was just deleted.
            profileCombo.setSelectedItem(currProfile);
            if ( suppressLoops ) profileCombo.setSelectedIndex(defaultIndex);
        }
        else
        {
            profileCombo.setSelectedIndex(defaultIndex);
        }
        // Falls back to the first project. With an empty project list, this call and the
        // refreshRows below cannot succeed.
        if ( profileCombo.getSelectedIndex() == -1 ) profileCombo.setSelectedIndex(defaultIndex);

        refreshRows();
    }

    ///// Rebuild table (after populating combo) ////////

    void refreshRows()
    {
        // Requires a selected project; the combo handling above always tries to guarantee one.
        Project theme = getSelectedProfile();
        tableModel.setItems(theme.getItems());
        // Selecting row 0 fires the table's selection listener, which is how the detail card
        // follows a refresh. When the project has no items, no row is selected and the current
        // card stays.
        if ( tableModel.getRowCount() > 0 ) table.setRowSelectionInterval(0, 0);
        updateButtons();
    }

    ///// Update detail panel with selected table row ////////

    void showSelectedDetail()
    {
        // Copied once so the branches below see a single value of suppressLoops.
        boolean b0 = suppressLoops;

        int index = table.getSelectedRow();
        // With no selected row, the method returns before updateButtons, leaving the current card
        // and button state unchanged.
        if ( index == -1 ) return;

        updateButtons();

        // Items are classified by runtime type. With suppressLoops false, a text or image item
        // returns after its card is shown, and any other item falls through to the empty-hint
        // card.
        DocumentItem item = tableModel.getItemAt(index);
        if ( item instanceof TextResource )
        {
            TextResource textResource = ((TextResource)item);
            textArea.setText(textResource.getText());
            // Moves the caret to the start so the scroll pane shows the top of a long text rather
            // than its end.
            textArea.setCaretPosition(0);
            cardLayout.show(cardPanel, textCard);

            if ( !b0 ) return;
        }

        if ( item instanceof ImageFile )
        {
            ImageFile image = ((ImageFile)item);
            imageView.setImage(image.getImage());
            cardLayout.show(cardPanel, imageCard);

            if ( !b0 ) return;
        }
        
        cardLayout.show(cardPanel, listCard);
    }

    Project getSelectedProfile()
    {
        // May be null only if the combo model is empty.
        return (Project)profileCombo.getSelectedItem();
    }

///////////////////////////////// ActionListener implementation ///////////////////////////////

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Handles only the buttons; combo changes are handled elsewhere. The source is compared by
        // reference against each button in turn, and with suppressLoops false the first match
        // returns.
        boolean b0 = suppressLoops;

        if ( actionEvent.getSource() == newButton ) 
        { 
            newProfile();
            if ( !b0 ) return; 
        }

        if ( actionEvent.getSource() == renameButton ) 
        { 
            renameProfile(); 
            if ( !b0 ) return; 
        }

        if ( actionEvent.getSource() == deleteButton ) 
        { 
            deleteProfile(); 
            if ( !b0 ) return; 
        }

        // The toolbar buttons map as follows: second opens the popup, fourth removes, third edits,
        // first moves up and fifth moves down. updateButtons enables them on matching conditions.
        if ( actionEvent.getSource() == toolBar.getSecondButton() ) 
        { 
            showPopup(); 
            if ( !b0 ) return; 
        }

        if ( actionEvent.getSource() == toolBar.getFourthButton() ) 
        { 
            removeItem(); 
            if ( !b0 ) return; 
        }

        if ( actionEvent.getSource() == toolBar.getThirdButton() ) 
        { 
            editItem(); 
            if ( !b0 ) return; 
        }

        if ( actionEvent.getSource() == toolBar.getFirstButton() ) 
        { 
            moveItemUp(); 
            if ( !b0 ) return; 
        }

        if ( actionEvent.getSource() == toolBar.getFifthButton() ) 
        { 
            moveItemDown(); 
        }
    }

    ///// New profile, rename profile, and delete profile buttons ////////

    private void newProfile()
    {
        // The window ancestor is cast to Dialog, so this panel must be hosted inside a dialog.
        NewProjectDialog newProfileDlg = new NewProjectDialog((Dialog)SwingUtilities.getWindowAncestor(this));

        newProfileDlg.setName("");
        if ( newProfileDlg.showModal() )
        {
            String name = newProfileDlg.getEnteredName().trim();
            DefaultProjectType defaultProfileType = DefaultProjectType.instance;

            // The entered name gets getExtension2 appended when it does not already end with it.
            // The template file in the backup directory is named with getExtension instead.
            String extension = "" + defaultProfileType.getExtension2();
            if ( !name.endsWith(extension) ) name = name + extension;
            File templateFile = new File(ProjectManager.getInstance().getBackupDir(),
                    resourceKeys[9] + DefaultProjectType.instance.getExtension());
            File profileFile = new File(ProjectManager.getInstance().getProjectsDir(), name);
            try
            {
                // Copies between the template file in the backup directory and the target file in
                // the projects directory. If the copy fails, the error is logged and no project is
                // added.
                FileUtils.copyFile(profileFile, templateFile);
            }
            catch (Exception ex)
            {
                logger.error(resourceKeys[8] + profileFile.getAbsolutePath(), ex);
                return;
            }

            Project project = new Project();

            try
            {
                // A load or refresh failure is only logged. The project is still registered with
                // ProjectManager and shown in the combo.
                project.loadFile(null, profileFile);
                project.refresh();
            }
            catch (Exception ex)
            {
                logger.error(resourceKeys[10] + profileFile, ex);
            }

            ProjectManager.getInstance().addProject(project);
            // update list, then set selection
            repopulateCombo();
            profileCombo.setSelectedItem(project);
            if ( profileCombo.getSelectedIndex() == -1 ) profileCombo.setSelectedIndex(defaultIndex);
        }

        // Disposed on both the OK and the cancel path. An early return after a copy failure skips
        // this line.
        newProfileDlg.dispose();
    }


    private void renameProfile()
    {
        NewProjectDialog dlg = new NewProjectDialog((Dialog)SwingUtilities.getWindowAncestor(this));

        // updateButtons disables this action for ProjectManager's current project.
        Project theme = getSelectedProfile();
        dlg.setName(theme.getName());
        if ( dlg.showModal() )
        {
            String locator = dlg.getEnteredName();
            locator = locator.trim();
            DefaultProjectType themeType = DefaultProjectType.instance;

            // Appends getExtension, unlike newProfile. The renamed file stays in the project's
            // existing directory.
            String extension = "" + themeType.getExtension();
            if ( !locator.endsWith(extension) ) locator = locator + extension;
            File projFile = theme.getFile();
            File parentDir = projFile.getParentFile();

            File themeFile = new File(parentDir, locator);
            try
            {
                // The project is pointed at the new file and importData is called. If that throws,
                // the old file is restored on the project, the error is logged and it is rethrown
                // wrapped, so the old file is not deleted.
                theme.setFile(themeFile);
                theme.importData((Operation)null);
            }
            catch (Exception ex)
            {
                theme.setFile(projFile); // fallback
                logger.error(resourceKeys[1] + themeFile, ex);
                throw new WrappedException(ex); 
            }
            // Reached only on success. The old file is removed after the data exists under the new
            // name; the return value of delete is ignored.
            projFile.delete();

            // update list
            repopulateCombo();
        }

        dlg.dispose();
    }

    private void deleteProfile()
    {
        int confDelete = JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(), 
                deleteMessage, 
                deleteTitle, 
                JOptionPane.YES_NO_OPTION
        );

        // Any answer other than Yes, including closing the dialog, cancels the delete.
        if ( confDelete != JOptionPane.YES_OPTION ) return;

        Project profile = getSelectedProfile();

        // The file reference is captured before the project is removed and its state cleared, so
        // the file can still be deleted afterwards.
        File projectFile = profile.getFile();
        ProjectManager.getInstance().removeProject(profile);

        // Guards the combo index in case removing the project changed it before the model is
        // rebuilt.
        if ( profileCombo.getSelectedIndex() == -1 ) profileCombo.setSelectedIndex(defaultIndex);
        profile.clearState();
        projectFile.delete();

        // Rebuilds the combo. The deleted project is no longer in the list, so the selection falls
        // back to index 0.
        repopulateCombo();
    }

    ///// Show popup menu 

    private void showPopup()
    {
        // Aligns the popup's right edge with the button's right edge, just below it. For example,
        // a 24 by 24 button and a 120-pixel-wide popup give the point (-96, 24).
        Dimension dim = toolBar.getSecondButton().getSize();
        Dimension prefSize = popupMenu.getPreferredSize();
        popupMenu.show(toolBar.getSecondButton(), new Point(dim.width - prefSize.width, dim.height));
    }

    ///// Table row creation ////////


    void importItem()
    {
        if ( fileChooser == null ) fileChooser = new FileChooser();

        int result = fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(this));
        if ( result != JFileChooser.APPROVE_OPTION ) return;
        
        File chosenFile = fileChooser.getSelectedFile();
        // A typed name that does not exist on disk is ignored silently.
        if ( !chosenFile.exists() ) return;

        DocumentManager documentManager = DocumentManager.getInstance();
        // DocumentManager picks the item type from the chosen file. A null result means no handler
        // exists, and an error dialog is shown.
        DocumentType nodeType = documentManager.findHandler(chosenFile);
        if ( nodeType == null )
        {
            Dialogs.showError(importErrorMessage, this);
            return;
        }

        DocumentItem resourceNode = nodeType.createDocument();
        try
        {
            // Load failures show the create error dialog, and nothing is added to the project.
            resourceNode.loadFile(null, chosenFile);
        }
        catch (Exception ex)
        {
            Dialogs.showError(createErrorMessage, this);
            return;
        }

        Project profile = getSelectedProfile();
        profile.addItem(resourceNode);
        profile.setLoaded(true);

        // select, scroll to selection
        refreshRows();
        // After refreshRows, the method selects the last row and scrolls it into view, where the
        // added item is expected to appear.
        int index = table.getRowCount() - 1;
        table.setRowSelectionInterval(index, index);
        Rectangle bounds = table.getCellRect(index, 0, false);
        if ( bounds != null ) table.scrollRectToVisible(bounds);
    }

    void createItem()
    {
        boolean b0 = suppressLoops;

        Project profile = getSelectedProfile();
        // Picks the first free name. For example, if prefix+suffix and prefix+"1"+suffix are both
        // taken, the loop tries prefix+"2"+suffix next and stops there when it is free. With
        // suppressLoops true, only one retry is made.
        String name = newNamePrefix + resourceKeys[0];
        int idx = 1;
        // find a name not yet used in the profile
        while ( profile.getItemMap().get(name) != null )
        {
            name = newNamePrefix + String.valueOf(idx) + resourceKeys[0];
            idx++; if ( b0 ) break;
        }

        // The new item comes from AboutBox.instance.getType() and is named before it is loaded.
        DocumentItem item = AboutBox.instance.getType();
        item.setName(name);
        ByteArrayInputStream bais = new ByteArrayInputStream("".getBytes());
        try
        {
            // Loads the item from an in-memory byte stream. On failure the stream is closed
            // quietly, and the item is still added.
            item.loadStream(null, bais);
        }
        catch (Exception ex)
        {
            StreamUtil.closeQuietly(bais);
        }

        profile.addItem(item);
        profile.setLoaded(true);

        // select, scroll to selection
        refreshRows();
        int index = table.getRowCount() - 1;
        table.setRowSelectionInterval(index, index);
        Rectangle bounds = table.getCellRect(index, 0, false);
        if ( bounds != null ) table.scrollRectToVisible(bounds);
    }

    ///// Remove item with selected index

    private void removeItem()
    {
        int index = table.getSelectedRow();
        if ( index == -1 ) return;

        // Removes the item through the table model. The project is then marked with
        // setLoaded(true).
        tableModel.removeItemAt(index);

        // Keeps the selection at the same position, or moves it to the new last row. For example,
        // removing row 2 of 3 leaves 2 rows, so row 1 is selected.
        if ( index >= tableModel.getRowCount() ) index = tableModel.getRowCount() - 1;
        if ( index >= 0 )
        {
            table.setRowSelectionInterval(index, index);
            if ( suppressLoops )
            {
                refreshRows();
            }
        }
        else refreshRows();

        getSelectedProfile().setLoaded(true);
    }

    ///// Edit selected item

    void editItem()
    {
        boolean b0 = suppressLoops;

        int index = table.getSelectedRow();
        if ( index == -1 ) return;

        DocumentItem item = tableModel.getItemAt(index);
        FilePathDialog pathDialog = null;
        Dialog owner = (Dialog)SwingUtilities.getWindowAncestor(this);
        Project profile = getSelectedProfile();
        // Text items get the notes dialog. Its check box starts checked when this item is the
        // project's selected item, compared by reference.
        if ( item instanceof TextResource )
        {
            FileNotesDialog notesDialog = new FileNotesDialog(owner);
            pathDialog = notesDialog;

            TextResource textResource = (TextResource)item;

            // compare (ref eq)
            boolean isActive = item == profile.getSelected();
            notesDialog.setCheckBoxSelected(isActive);

            // set text
            notesDialog.setNotes(textResource.getText());
        }
        else pathDialog = new FilePathDialog(owner);

        LinkedList<String> existingNames = new LinkedList<String>();
        DocumentItem checked = item;
        boolean interrupted = false;
        // Collects the names of all other items in the project and hands them to the dialog
        // through setExistingNames. With suppressLoops true, the loop stops at the first item and
        // the dialog is never shown.
        for (Iterator iter = profile.getItems().iterator(); iter.hasNext(); )
        {
            checked = (DocumentItem)(iter.next());
            if ( b0 ) { interrupted = true; break; }

            if ( checked != item ) existingNames.add(checked.getName());
        }

        if ( !interrupted )
        {
            pathDialog.setExistingNames(existingNames);
            pathDialog.setPath(item.getName());
            // Cancelling leaves the item unchanged and does not mark the project.
            if ( !pathDialog.showModal() ) return;

            item.setName(pathDialog.getPath());
            checked = item;
        }

        // Only a checked box changes the project's selected item. Leaving the box clear does not
        // unset an item that is already selected.
        if ( checked instanceof TextResource )
        {
            TextResource textResource = (TextResource)item;
            FileNotesDialog notesDialog = (FileNotesDialog)pathDialog;
            textResource.setText((notesDialog).getNotes());

            if ( notesDialog.isCheckBoxSelected() ) profile.setSelected(textResource);
        }
        
        profile.setLoaded(true);
        // Repaints the detail card so it shows the edited text or name.
        showSelectedDetail();
    }

    ///// Move up with index value one position above selection ////////

    private void moveItemUp()
    {
        int index = table.getSelectedRow();
        if ( index == -1 ) return;

        // updateButtons enables the first button only when the selected row is above 0, so the
        // decremented index stays in range.
        tableModel.moveItemUp(index);
        index--;
        table.setRowSelectionInterval(index, index);

        Rectangle bounds = table.getCellRect(index, 0, false);
        if ( bounds != null ) table.scrollRectToVisible(bounds);
        getSelectedProfile().setLoaded(true);
    }

    ///// Move down with index value one position below selection ////////

    private void moveItemDown()
    {
        int index = table.getSelectedRow();
        if ( index == -1 ) return;

        // The fifth button is enabled only when the selected row is not the last, so the
        // incremented index stays in range.
        tableModel.moveItemDown(index);
        index++;
        table.setRowSelectionInterval(index, index);

        Rectangle bounds = table.getCellRect(index, 0, false);
        if ( bounds != null ) table.scrollRectToVisible(bounds);
        getSelectedProfile().setLoaded(true);
    }

    private void updateButtons()
    {
        Project selectedProfile = (Project)profileCombo.getSelectedItem();

        Project activeProject = ProjectManager.getInstance().getCurrent(); // active profile
        // Rename and delete are enabled only for profiles other than ProjectManager's current one,
        // compared by reference.
        if ( selectedProfile != activeProject )
        {
            renameButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }        
        else
        {
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }

        // For example, with 3 rows and row 0 selected, move up is off while edit, remove and move
        // down are on. The second (popup) button is never changed here.
        int rowCount = table.getRowCount();
        int selRow = table.getSelectedRow();
        toolBar.getFirstButton().setEnabled(rowCount > 0 && selRow > 0);
        toolBar.getThirdButton().setEnabled(rowCount > 0 && selRow != -1);
        toolBar.getFourthButton().setEnabled(rowCount > 0 && selRow != -1);
        toolBar.getFifthButton().setEnabled(rowCount > 0 && selRow > -1 && selRow < (rowCount - 1));
    }


    /**
     * Only a one-character string is changed: its char is XORed with 61. Longer strings pass
     * through unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char[] cs = s.toCharArray();
        if ( cs.length == 1 ) cs[0] = (char)(cs[0] ^ 61);
        return cs;
    }

    /**
     * XORs each char with a key chosen by position modulo 5. For example, index 7 gives 7 % 5 = 2
     * and uses 0xa. The input array is changed in place, and the resulting string is interned.
     */
    private static String decodeString(char[] cs)
    {
        int i, n = cs.length;
        for ( i = 0; i < n; i++ ) 
        {
            int xv; switch ( i % 5 )
            {
                case 0: xv = 0x3; break;
                case 1: xv = 0x48; break;
                case 2: xv = 0xa; break;
                case 3: xv = 0x60; break;
                default: xv = 0x3d;
            }
            cs[i] = (char)(cs[i] ^ xv);
        }
        return new String(cs).intern();
    }
}
