package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.IconButton5;
import com.lorrodor.shasta.ui2.NavigationBar;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletSetting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
Panel for holding a list of settings choices.
*/
public class ItemListPanel extends JPanel implements ActionListener, TaskListener, DocumentEventListener {

    /**
    String constants used in this class.
    */
    private static final String[] strings = {

        // 0 - resource key of the title of the delete confirmation dialog

        unscrambleString( scrambleChars( "")),

        // 1 - property that enables the first button

        unscrambleString( scrambleChars( "")),

        // 2 - layout position of the list panel

        unscrambleString( scrambleChars( ""))
    };

    /**
    Title of Choose folder window.
    */
    private static final String chooseFolderTitle;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        chooseFolderTitle = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Text displayed on the first button below the list.
    */
    private static final String firstButtonText;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        firstButtonText = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Tooltip for the first button below the list.
    */
    private static final String firstButtonTooltip;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        firstButtonTooltip = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Text displayed on the second button below the list.
    */
    private static final String secondButtonText;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        secondButtonText = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Tooltip for the second button below the list.
    */
    private static final String secondButtonTooltip;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        secondButtonTooltip = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Text displayed on the third button below the list.
    */
    private static final String thirdButtonText;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        thirdButtonText = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Tooltip for the third button below the list.
    */
    private static final String thirdButtonTooltip;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        thirdButtonTooltip = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Message of the delete confirmation dialog.
    */
    private static final String deleteConfirmMessage;

    static {
        QResourceManager resources = QResourceManager.getInstance();
        deleteConfirmMessage = resources.getString( unscrambleString( scrambleChars( "")));
    }

    /**
    Displays list of items.
    */
    private JList list;

    /**
    Backing list for list display.
    */
    private TransferListModel model;

    /**
    Navigation button bar.
    */
    private NavigationBar buttonBar;

    /**
    If true, listens for refresh messages.
    */
    private boolean live;

    /**
    Constructs a panel holding a list of settings choices. Does not listen
    for external events.
    */
    public ItemListPanel() {
        this( false);
    }

    /**
    Constructs a panel for holding a list of settings choices.
    @param live If true, listens for external events that should update
    this view.
    */
    public ItemListPanel( boolean live) {
        super( new BorderLayout());

        this.live = live;
        add( createListPanel(), strings[ 2]);

        if( list.getSelectedIndex() == -1) {
            list.setSelectedIndex( 0);
        }

        if( live) {
            AppContext context = AppContext.getInstance();
            context.addListener( this);

            DocumentManager documents = DocumentManager.getInstance();
            documents.addListener( this);
        }

        addAncestorListener( new AncestorRefreshListener( this));
    }

    /**
    Returns the selected item, or null if none.
    @return Selected item, or null if none.
    */
    public SettingItem getSelectedItem() {
        return ((SettingItem) list.getSelectedValue());
    }

    /**
    Sets the selected item.
    @param item Item to select.
    */
    public void setSelectedItem( SettingItem item) {
        list.setSelectedValue( item, true);
    }

    /**
    Selects the item named after the viewlet of the current document, or the
    first item if nothing is selected.
    */
    private void refreshSelection() {
        Document2 project = (Document2) DocumentManager.getInstance().getDocument();
        if( project != null) {
            ViewletSetting viewlet = project.getHistory().getCurrentSetting();
            if( viewlet != null) {
                AppContext context = AppContext.getInstance();
                SettingItem item = context.findEntry( viewlet.getName());

                if( item != null) {
                    setSelectedItem( item);
                }
            }
        }

        // if nothing is selected, select first item
        if( getSelectedItem() == null) {
            list.setSelectedIndex( 0);
        }
    }

    /**
    Creates the panel holding the list on the left, and push buttons on the
    right.
    @return List panel.
    */
    protected JComponent createListPanel() {
        model = new TransferListModel( this);

        // create the list over the initial model
        list = new JList( model);

        // preload items if we are dynamic
        if( live) {
            initModel();
        }

        list.setCellRenderer( new ItemCellRenderer());
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);

        // listen for mouse clicks on a cell
        list.addMouseListener( new DoubleClickAdapter( this));

        // listen for selection changes
        list.addListSelectionListener( new SelectionRefreshListener( this));

        JScrollPane listScrollPane = new JScrollPane( list);
        listScrollPane.setPreferredSize( new Dimension( 469, 236));

        JPanel panel = new JPanel( new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; // cell index
        constraints.gridy = 0; // row index
        constraints.weightx = 1; // relative width
        constraints.weighty = 1; // relative height
        constraints.fill = GridBagConstraints.BOTH;
        panel.add( listScrollPane, constraints);

        constraints.gridx++; // advance to next column
        constraints.weightx = 0; // width should be preferred width
        constraints.weighty = 0; // height should be preferred height
        constraints.fill = GridBagConstraints.NONE; // leave it small
        constraints.anchor = GridBagConstraints.CENTER; // center it
        constraints.insets.top = 0;
        constraints.insets.left = 20;
        constraints.insets.bottom = 0;
        // 29 selects the set of buttons shown on the bar
        buttonBar = new NavigationBar( this, 29);
        panel.add( buttonBar, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = 20;
        constraints.insets.left = 0;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        panel.add( createButtonPanel(), constraints);

        return panel;
    }

    /**
    Creates the row of buttons shown below the list.
    @return Button panel.
    */
    protected JComponent createButtonPanel() {
        IconButton5 refreshButton = null;

        Application app = Application.getInstance();
        if( app.isPropertyTrue( strings[ 1])) {
            refreshButton = new IconButton5( ConfirmDialogAction.ICON,
                firstButtonText, firstButtonTooltip);
            refreshButton.addActionListener(
                new RefreshActionListener( this));
        }

        IconButton5 previousButton = new IconButton5( FileSettingItem.folderIcon,
            secondButtonText, secondButtonTooltip);
        previousButton.addActionListener( new ResetActionListener( this));

        IconButton5 parameterButton = new IconButton5( ConfigEntry.SECONDARY_ICON,
            thirdButtonText, thirdButtonTooltip);
        parameterButton.addActionListener(
            new ActionForwarder( this));

        // get max preferred size, and set it
        int maxWidth = previousButton.getPreferredSize().width;
        int maxHeight = previousButton.getPreferredSize().height;
        if( refreshButton != null) {
            maxWidth = Math.max( refreshButton.getPreferredSize().width, maxWidth);
        }
        maxWidth = Math.max( parameterButton.getPreferredSize().width, maxWidth);
        Dimension maximumSize = new Dimension( maxWidth, maxHeight);

        if( refreshButton != null) {
            refreshButton.setPreferredSize( maximumSize);
        }
        previousButton.setPreferredSize( maximumSize);
        parameterButton.setPreferredSize( maximumSize);

        // now layout the panel
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel buttonPanel = new JPanel( new GridBagLayout());

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.right = 10;
        if( refreshButton != null) {
            buttonPanel.add( refreshButton, constraints);
            constraints.gridx++;
        }
        buttonPanel.add( previousButton, constraints);

        constraints.gridx++;
        buttonPanel.add( parameterButton, constraints);

        return buttonPanel;
    }

    /**
    Initializes list model.
    */
    protected void initModel() {
        if( live) {
            model = new VectorListModel( this, visibleItems());

            list.setModel( model);

            refreshSelection();
        }
    }

    /**
    Lets the user edit a new entry of the first kind, and adds it if accepted.
    */
    protected void addFirstKindEntry() {
        ConfirmDialogAction entry = new ConfirmDialogAction();
        if( entry.edit( SwingUtilities.getWindowAncestor( this))) {
            model.addItem( entry);
            list.setSelectedValue( entry, true);
        }
    }

    /**
    Lets the user choose a folder, and adds it as an entry.
    */
    protected void addFolderEntry() {
        DirectoryChooser fileChooser = new DirectoryChooser( chooseFolderTitle);
        int choiceMade = fileChooser.showDialog( this, chooseFolderTitle);
        // 0 means the choice was approved
        if( choiceMade != 0) {
            return;
        }

        File file = fileChooser.getSelectedFile();
        if( !file.exists()) {
            file.mkdirs();
        }
        fileChooser.saveDirectory( file);

        FileSettingItem entry = new FileSettingItem();
        entry.setName( file.getName());
        entry.setPath( file.getAbsolutePath());

        model.addItem( entry);
        list.setSelectedValue( entry, true);
    }

    /**
    Lets the user edit a new entry of the second kind, and adds it if accepted.
    */
    protected void addSecondKindEntry() {
        ConfigEntry entry = new ConfigEntry();
        if( entry.edit( SwingUtilities.getWindowAncestor( this))) {
            model.addItem( entry);
            list.setSelectedValue( entry, true);
        }
    }

    /**
    Moves the selected item up in the list.
    */
    protected void duplicateSelected() {
        SettingItem selected = getSelectedItem();
        if( selected == null) {
            return;
        }
        model.moveItemUp( selected);

        list.setSelectedValue( selected, true);
    }

    /**
    Lets the user edit the selected item.
    */
    protected void editSelected() {
        SettingItem selected = getSelectedItem();
        if( (selected == null) || !selected.edit( SwingUtilities.getWindowAncestor( this))) {
            return;
        }
        model.updateItem( selected);
    }

    /**
    Deletes the selected item after confirmation.
    */
    protected void deleteSelected() {
        SettingItem selected = getSelectedItem();
        if( selected == null) {
            return;
        }
        if( JOptionPane.showConfirmDialog( SwingUtilities.getWindowAncestor( this),
            deleteConfirmMessage, QResourceManager.getInstance().getString( strings[ 0]),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }

        int selectedIndex = list.getSelectedIndex();
        model.removeItem( selected);
        if( selectedIndex >= model.getSize() - 1) {
            selectedIndex = model.getSize() - 1;
        }

        if( selectedIndex >= 0) {
            list.setSelectedIndex( selectedIndex);
            list.ensureIndexIsVisible( selectedIndex);
        }
    }

    /**
    Moves the selected item down in the list.
    */
    protected void moveSelected() {
        SettingItem selected = getSelectedItem();
        if( selected == null) {
            return;
        }
        model.moveItemDown( selected);

        list.setSelectedValue( selected, true);
    }

    /**
    Called when the selection changes, so that the enabled state of the
    buttons changes appropriate to the currently selected item.
    */
    protected void updateButtons() {
        SettingItem selected = getSelectedItem();
        if( selected == null) {
            return;
        }

        int selectedIndex = list.getSelectedIndex();
        int itemCount = model.getSize();

        buttonBar.updateButtons( selectedIndex, itemCount);

        buttonBar.getReloadButton().setEnabled( !(selected instanceof OptionsDialogAction));
    }

    /**
    Watches for a selection of one of the buttons on this panel.
    @param event Button selection event.
    */
    public void actionPerformed( ActionEvent event) {
        boolean traceOn = SettingItem.traceEnabled;

        if( event.getSource() == buttonBar.getReloadButton()) {
            deleteSelected();
            if( !traceOn) return;
        }
        if( event.getSource() == buttonBar.getLastButton()) {
            editSelected();
            if( !traceOn) return;
        }
        if( event.getSource() == buttonBar.getPreviousButton()) {
            duplicateSelected();
            if( !traceOn) return;
        }
        if( event.getSource() == buttonBar.getNextButton()) {
            moveSelected();
        }
    }

    /**
    Watches for changes to the tasks in the task manager.
    @param change Model change.
    */
    public void onTaskEvent( ChangeEvent2 change) {
        if( live) {
            SwingUtilities.invokeLater( new RefreshRunnable2( this));
        }
    }

    /**
    Refreshes the selection when a document is opened.
    @param event Document event.
    */
    public void onEvent( DocumentEvent2 event) {
        if( live && (event.getAction() == EventType.OPENED)) {
            refreshSelection();
        }
    }

    /**
    Returns a vector of the visible/active items.
    @return Vector with visible items.
    */
    private Vector visibleItems() {
        boolean traceOn = SettingItem.traceEnabled;

        Vector items = new Vector();
        AppContext context = AppContext.getInstance();
        Iterator iterator = context.getEntries().iterator();
        while( iterator.hasNext()) {
            SettingItem item = (SettingItem) iterator.next();
            if( (item instanceof FileSettingItem) && !((FileSettingItem) item).isEnabled() && !traceOn) {
                continue;
            }
            items.add( item);

            // if we are tracing, only return one item
            if( traceOn) {
                break;
            }
        }

        return items;
    }

    /**
    Returns the characters of the given string, flipping a lone character.
    @param keyString Scrambled string.
    @return Scrambled characters.
    */
    private static char[] scrambleChars( String keyString) {
        char[] keyChars = keyString.toCharArray();

        if( keyChars.length == 1) {
            keyChars[ 0]  = (char) ((int) keyChars[ 0] ^ 80);
        }
        return keyChars;
    }

    /**
    Returns the unscrambled string associated with the given key characters.
    @param keyChars Key characters.
    @return Unscrambled string key.
    */
    private static String unscrambleString( char[] keyChars) {
        for( int i = 0, n = keyChars.length; i < n; i++) {
            switch( i % 5) {
                case 0: keyChars[ i] = (char) ((int) keyChars[ i] ^ 118); break;
                case 1: keyChars[ i] = (char) ((int) keyChars[ i] ^ 113); break;
                case 2: keyChars[ i] = (char) ((int) keyChars[ i] ^ 44); break;
                case 3: keyChars[ i] = (char) ((int) keyChars[ i] ^ 30); break;
                default: keyChars[ i]  = (char) ((int) keyChars[ i] ^ 80);
            }
        }

        return (new String( keyChars)).intern();
    }
}
