/*
 * Builds a Swing panel that lists the viewlets of a cloned item group in a two-column sortable
 * table, previews the selected viewlet, and lets the user add, edit, delete and reorder entries,
 * step through them or play them back. setDocument clones the given group and loads its items into
 * the RecordTableModel, and copyRecordsTo later appends the model's items to another group. Every
 * button event arrives at actionPerformed, which dispatches on the event source to the edit,
 * reorder, navigation and playback methods. Package-level static helpers expose the table, model,
 * running flag and refresh methods to other classes of the package, which receive this panel as a
 * constructor argument. The running flag, updatePlayState and a PreviewThread together control
 * playback and which buttons are enabled.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.ui.ButtonBar;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Panel showing the items of a group in a table, with a preview of the
 * selected item, tool buttons for editing the list and controls for
 * navigation and playback.
 */
public class OptionsPanel extends JPanel implements ActionListener
    {
    /**
     * Decoded resource keys and image names.
     */
    private static final String [] strings =
      { decode (unmask ("")), decode (unmask ("")), decode (unmask ("")),
       decode (unmask ("")), decode (unmask ("")), decode (unmask ("")),
       decode (unmask ("")), decode (unmask ("")), decode (unmask ("")),
       decode (unmask ("")), decode (unmask ("")), decode (unmask ("")),
       decode (unmask ("")), decode (unmask ("")) };

    /**
     * Preview bounds.
     */
    static final Dimension previewSize = new Dimension (200, 200);

    /**
     * Position of first row in the table.
     */
    private static final int ROW_START = 0;

    /**
     * Name column header.
     */
    private static final String nameHeader = QResourceManager.getInstance ().
        getString (decode (unmask ("")));

    /**
     * Constant one, used for the second column and the cell spacing.
     */
    private static final int ONE_INDEX = 1;

    /**
     * Details column header.
     */
    private static final String detailHeader = QResourceManager.getInstance ().
        getString (decode (unmask ("")));

    /**
     * Title text.
     */
    private static final String titleText = QResourceManager.getInstance ().
        getString (decode (unmask ("")));

    /**
     * Pattern for record position.
     */
    private static final String positionFormat = QResourceManager.getInstance ().
        getString (decode (unmask ("")));

    /**
     * Playback play button caption.
     */
    private static final String playTooltip = QResourceManager.getInstance ().
        getString (decode (unmask ("")));

    /**
     * Playback stop button caption.
     */
    private static final String stopTooltip = QResourceManager.getInstance ().
        getString (decode (unmask ("")));

    /**
     * Play button icon.
     */
    private static final Icon playIcon = QResourceManager.getInstance ().
        getImage (strings [6]);

    /**
     * Stop button icon.
     */
    private static final Icon stopIcon = QResourceManager.getInstance ().
        getImage (decode (unmask ("")));

    /**
     * Numeric formatter with one fraction digit.
     */
    private static final NumberFormat numberFormat =
        NumberFormat.getNumberInstance ();

    /**
     * Define formatting characteristics.
     */
    static
        {
        // Limits formatted numbers to one fraction digit, so that, for example, 3.14159 is shown
        // as 3.1 with a period decimal separator.
        numberFormat.setMaximumFractionDigits (1);
        }


    // Instance Variables

    /**
     * Visual table of records.
     */
    private JTable table;

    /**
     * Model storing the page elements.
     */
    private RecordTableModel recordModel;

    /**
     * Panel of tool buttons.
     */
    private ButtonBar toolBar;

    /**
     * Status indicator.
     */
    private JLabel statusLabel;

    /**
     * Preview of selected element.
     */
    private ViewletImagePanel previewPanel;

    /**
     * Navigation button to first page.
     */
    private JButton firstButton;

    /**
     * Navigation button to previous page.
     */
    private JButton previousButton;

    /**
     * Playback control.
     */
    private JButton playButton;

    /**
     * Navigation button to next page.
     */
    private JButton nextButton;

    /**
     * Navigation button to last page.
     */
    private JButton lastButton;

    /**
     * Helper dialog box for entering page details.
     */
    private PageEditDialog recordDialog;

    /**
     * Playback thread.
     */
    private PreviewThread playbackThread;

    /**
     * Work document.
     */
    private ItemGroup document;

    /**
     * Playback state.
     */
    private boolean running = false;


    // Constructors

    /**
     * Create the panel.
     */
    public OptionsPanel ()
        {
        super ();
        // buildLayout creates the table, the model and every button, so it must run before
        // setDocument or any helper that touches those fields is called.
        buildLayout ();
        // The ancestor handler receives this panel, so it can reach the panel through the static
        // helpers below.
        addAncestorListener (new AncestorHandler (this));
        }

    // Private Methods

    private void buildLayout ()
        {
        // One grid row holding three cells, left to right: the scrolling table, the tool bar and
        // the preview column.
        setLayout (new GridBagLayout ());

        GridBagConstraints gridConstraints = new GridBagConstraints ();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1.0;
        // ROW_START is 0 here, so the table row takes no extra vertical space, while weightx 1.0
        // gives the table all extra horizontal space.
        gridConstraints.weighty = ROW_START;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.weightx = 1.0;
        gridConstraints.fill = GridBagConstraints.BOTH;

        // createTable also stores the table in the field itself, so this assignment only repeats
        // that.
        table = createTable ();
        JScrollPane scrollPane = new JScrollPane (table);
        scrollPane.setOpaque (true);
        scrollPane.getViewport ().setOpaque (true);
        scrollPane.getViewport ().setBackground (SystemColor.window);
        scrollPane.getViewport ().setPreferredSize
            (new Dimension (260, 200));
        add (scrollPane, gridConstraints);

        gridConstraints.gridx ++;
        // The tool bar and preview cells get weightx 0, so they keep their preferred widths and
        // only the table stretches.
        gridConstraints.weightx = ROW_START;
        gridConstraints.weighty = 0.0;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.anchor = GridBagConstraints.CENTER;
        gridConstraints.insets.left = 10;
        toolBar = new ButtonBar (this, 31);
        add (toolBar, gridConstraints);

        gridConstraints.gridx ++;
        gridConstraints.weightx = ROW_START;
        gridConstraints.weighty = 0.0;
        gridConstraints.anchor = GridBagConstraints.NORTH;
        gridConstraints.insets.left = 20;
        add (createPreviewPanel (), gridConstraints);

        // Runs last because it reads the table, tool bar and navigation buttons; with an empty
        // model the selected row is -1 and the row count 0, so only the tool bar states are
        // refreshed and every navigation button, play included, starts disabled.
        updateNavigation ();
        }

    /**
     * Builds the column model by hand, so columns are bound to model indexes 0 and 1 and no
     * columns are created from the model automatically.
     */
    private JTable createTable ()
        {
        TitleCellRenderer renderer1 = new TitleCellRenderer (this);
        DetailCellRenderer renderer2 = new DetailCellRenderer (this);

        TableColumn column1 = new TableColumn (ROW_START);
        column1.setHeaderValue (nameHeader);
        column1.setCellRenderer (renderer1);
        column1.setPreferredWidth (140);

        TableColumn column2 = new TableColumn (ONE_INDEX);
        column2.setHeaderValue (detailHeader);
        column2.setCellRenderer (renderer2);
        column2.setPreferredWidth (100);

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel ();
        columnModel.addColumn (column1);
        columnModel.addColumn (column2);

        // The model gets this panel and a null item list; setDocument supplies the items later.
        recordModel = new RecordTableModel (this, null);
        table = new SortableTable (recordModel, columnModel);
        table.setShowHorizontalLines (false);
        table.setShowVerticalLines (false);
        table.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed (false);
        // Horizontal cell spacing 0 and vertical spacing 1 leave a one-pixel gap between rows,
        // since grid lines are turned off above.
        table.setIntercellSpacing (new Dimension (ROW_START, ONE_INDEX));
        table.setRowHeight (30);
        table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);

        // Two listeners watch the same selection model, each given this panel so it can reach the
        // table and model through the static helpers.
        table.getSelectionModel ().addListSelectionListener
            (new TableSelectionListener (this));
        table.getSelectionModel ().addListSelectionListener
            (new PreviewSelectionListener (this));

        return table;
        }

    /**
     * Called with null, it clears the status text and preview; otherwise it shows the item's
     * position and previews it.
     */
    private void updateSelection (ItemViewlet viewlet)
        {
        if (viewlet == null)
            {
            statusLabel.setText ("");
            previewPanel.setSource (null);
            return;
            }

        // The position comes from the item's index in the model list, not from its view row: an
        // item at index 2 of 5 rows is passed to formatPosition as 2 and 5, which formats the
        // arguments 3 and 5.
        int currentIndex = recordModel.getItems ().indexOf (viewlet);
        int rowCount = recordModel.getRowCount ();
        statusLabel.setText (formatPosition (currentIndex, rowCount));
        previewPanel.setSource (viewlet);
        }

    private JPanel createPreviewPanel ()
        {
        // Preferred, minimum and maximum sizes are all 200 by 200, so the grid bag layout never
        // stretches or shrinks the preview.
        previewPanel = new ViewletImagePanel ();
        previewPanel.setPreferredSize (previewSize);
        previewPanel.setMinimumSize (previewSize);
        previewPanel.setMaximumSize (previewSize);
        // The outer one-pixel line uses the dark shadow color and the inner four-pixel band uses
        // the window color, giving a framed margin around the image.
        previewPanel.setBorder (new CompoundBorder (
            new LineBorder (SystemColor.controlDkShadow, 1),
            new LineBorder (SystemColor.window, 4)));

        JPanel panel = new JPanel (new GridBagLayout ());
        GridBagConstraints gc = new GridBagConstraints ();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        panel.add (previewPanel, gc);

        gc.gridy ++;
        gc.insets.top = 5;
        gc.anchor = GridBagConstraints.CENTER;
        panel.add (createButtonPanel (), gc);

        gc.gridy ++;
        gc.anchor = GridBagConstraints.CENTER;
        panel.add (createStatusPanel (), gc);

        return panel;
        }

    private JPanel createButtonPanel ()
        {
        // Each button gets an active and an inactive image name from the strings table plus a
        // tooltip looked up through the resource manager; the play button instead uses
        // playTooltip, which updatePlayState swaps with stopTooltip.
        firstButton = createButton (strings [8], strings [5],
            QResourceManager.getInstance ().getString (strings [1]));
        previousButton = createButton (strings [3], strings [9],
            QResourceManager.getInstance ().getString (strings [4]));
        playButton = createButton (strings [6], strings [11], playTooltip);
        nextButton = createButton (strings [0], strings [13],
            QResourceManager.getInstance ().getString (strings [12]));
        lastButton = createButton (strings [2], strings [10],
            QResourceManager.getInstance ().getString (strings [7]));

        JPanel panel = new JPanel (new GridBagLayout ());
        GridBagConstraints gridConstraints = new GridBagConstraints ();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1.0;
        gridConstraints.weighty = 1.0;
        gridConstraints.anchor = GridBagConstraints.NORTH;
        panel.add (firstButton, gridConstraints);
        gridConstraints.gridx ++;
        panel.add (previousButton, gridConstraints);
        gridConstraints.gridx ++;
        panel.add (playButton, gridConstraints);
        gridConstraints.gridx ++;
        panel.add (nextButton, gridConstraints);
        gridConstraints.gridx ++;
        panel.add (lastButton, gridConstraints);

        return panel;
        }

    private JPanel createStatusPanel ()
        {
        JPanel panel = new JPanel (new GridBagLayout ());
        GridBagConstraints gridConstraints = new GridBagConstraints ();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        statusLabel = new JLabel ("");
        panel.add (statusLabel, gridConstraints);

        return panel;
        }

    private String formatPosition (int i, int j)
        {
        // Turns the zero-based index into a one-based position, so index 0 of 4 rows formats the
        // arguments 1 and 4.
        return MessageFormat.format (positionFormat, new Object [] { i + 1, j });
        }

    /**
     * Uses the table's view selection and row count and passes them to both the tool bar and the
     * navigation buttons so they stay in step.
     */
    private void updateNavigation ()
        {
        int rowCount = table.getRowCount ();
        int i = table.getSelectedRow ();
        toolBar.updateStates (i, rowCount);
        updateButtons (i, rowCount);
        }

    private void updatePlayState ()
        {
        // While playback runs, the four stepping buttons are disabled and the play button shows
        // the stop icon and tooltip, so it acts as the stop control.
        if (running)
            {
            // The icon is compared by identity against the shared static icons, so it and the
            // tooltip are reset only when they actually change.
            if (playButton.getIcon () != stopIcon)
                {
                playButton.setIcon (stopIcon);
                playButton.setToolTipText (stopTooltip);
                }

            firstButton.setEnabled (false);
            previousButton.setEnabled (false);
            nextButton.setEnabled (false);
            lastButton.setEnabled (false);
            }
        else
            {
            if (playButton.getIcon () != playIcon)
                {
                playButton.setIcon (playIcon);
                playButton.setToolTipText (playTooltip);
                }

            // Once stopped, the stepping buttons are recomputed from the current selection instead
            // of simply being enabled.
            int rowCount = table.getRowCount ();
            int i = table.getSelectedRow ();
            updateButtons (i, rowCount);
            }
        }

    /**
     * i is the selected row and j the row count: with 5 rows, i = 0 disables first and previous, i
     * = 4 disables next and last, and i = -1 leaves only play enabled.
     */
    private void updateButtons (int i, int j)
        {
        firstButton.setEnabled (j > 0 && i > 0);
        previousButton.setEnabled (j > 0 && i > 0);
        nextButton.setEnabled (j > 0 && i > -1 && i < j - 1);
        lastButton.setEnabled (j > 0 && i > -1 && i < j - 1);
        playButton.setEnabled (j > 0);
        }

    private void selectRecords (List<ItemViewlet> elements)
        {
        // The selection is cleared first so that only the given items end up selected.
        ListSelectionModel sel = table.getSelectionModel ();
        sel.clearSelection ();

        // Each item is located by its index in the model list and added as a one-row interval, so
        // several items can be selected.
        for (int i = ROW_START; i < elements.size (); i ++)
            {
            ItemViewlet viewlet = elements.get (i);
            int ix = recordModel.getItems ().indexOf (viewlet);
            sel.addSelectionInterval (ix, ix);
            }

        if (elements.size () > ROW_START)
            {
            // getSelectedRow returns the lowest selected row, so the view scrolls to the top of
            // the new selection.
            int i = table.getSelectedRow ();
            Rectangle cellBounds = table.getCellRect (i, i, false);
            if (cellBounds != null)
                table.scrollRectToVisible (cellBounds);
            }
        }

    private List<ItemViewlet> getRecords ()
        {
        return recordModel.getItems ();
        }

    /**
     * Captures the items at the given rows before a reorder, so selectRecords can select the same
     * items again at their new rows.
     */
    private List<ItemViewlet> recordsAt (int [] rows)
        {
        List<ItemViewlet> selectedRecords = new ArrayList<ItemViewlet> ();
        for (int i = ROW_START; i < rows.length; i ++)
            selectedRecords.add (recordModel.getItemAt (rows [i]));

        return selectedRecords;
        }

    // Accessor Methods

    public void setDocument (ItemGroup group)
        {
        // The panel works on the result of clone() rather than on the group passed in; changes
        // reach another group only through copyRecordsTo.
        document = (ItemGroup) group.clone ();

        List<ItemViewlet> elements = document.getItems ();
        recordModel.setItems (elements);

        if (recordModel.getRowCount () > 0)
            {
            // Selects and scrolls to the first row when the group has items, which in turn fires
            // the selection listeners.
            table.setRowSelectionInterval (ROW_START, ROW_START);
            Rectangle cellBounds = table.getCellRect (ROW_START, ROW_START, false);
            if (cellBounds != null)
                table.scrollRectToVisible (cellBounds);
            }
        }

    public void copyRecordsTo (ItemGroup group)
        {
        // Appends the model's current items to the group in model order; nothing in the group is
        // removed first.
        group.addItems (recordModel.getItems ());
        }

    @Override
    public void actionPerformed (ActionEvent e)
        {
        // Tool bar mapping: the second button adds, the fourth deletes, the third edits, the first
        // moves the selected rows up and the fifth moves them down.
        if (e.getSource () == toolBar.getSecondButton ())
            addRecord ();

        else if (e.getSource () == toolBar.getFourthButton ())
            deleteRecord ();

        else if (e.getSource () == toolBar.getThirdButton ())
            editRecord ();

        else if (e.getSource () == toolBar.getFirstButton ())
            cutSelected ();

        else if (e.getSource () == toolBar.getFifthButton ())
            copySelected ();

        else if (e.getSource () == firstButton)
            selectFirst ();

        else if (e.getSource () == previousButton)
            selectPrevious ();

        else if (e.getSource () == playButton)
            toggleRunning ();

        else if (e.getSource () == nextButton)
            selectNext ();

        else if (e.getSource () == lastButton)
            selectLast ();
        }

    private void addRecord ()
        {
        PageEditDialog recordEditor = getRecordDialog ();
        // A null page puts the shared dialog into blank entry mode; showModal returns true only
        // when the entry is confirmed.
        recordEditor.setPage (null);
        if (recordEditor.showModal ())
            {
            ItemViewlet viewlet = new ItemViewlet ();
            // The new viewlet is attached to the group's document and then filled from the dialog:
            // X from the page count, Y from the start page and the length from the duration in
            // milliseconds.
            viewlet.attachTo (document.getDocument ());
            viewlet.setTarget (recordEditor.getSelectedPage ());
            viewlet.setX (recordEditor.getPageCount ());
            viewlet.setY (recordEditor.getStartPage ());
            viewlet.setLength (recordEditor.getDurationMillis ());

            // The viewlet is added to both the cloned group and the table model, which hold
            // separate lists.
            document.addItem (viewlet);
            recordModel.addItem (viewlet);
            int rowCount = table.getRowCount ();
            // Selects the last view row, where the new item is expected to appear, and scrolls it
            // into view.
            int row = rowCount - 1;
            table.setRowSelectionInterval (row, row);
            Rectangle cellBounds = table.getCellRect (row,
                ROW_START, false);
            if (cellBounds != null)
                {
                table.scrollRectToVisible (cellBounds);
                }
            }
        }

    private PageEditDialog getRecordDialog ()
        {
        // The dialog is created on first use and reused afterwards; the window ancestor is cast to
        // JDialog, so this panel must sit inside a JDialog when an add or edit is first requested.
        if (recordDialog == null)
            {
            JDialog dialog = (JDialog)
                SwingUtilities.getWindowAncestor (this);
            recordDialog = new PageEditDialog (dialog);
            }

        return recordDialog;
        }

    private void deleteRecord ()
        {
        int row = table.getSelectedRow ();
        if (row != -1)
            {
            ItemViewlet viewlet = recordModel.getItemAt (row);
            // The owning group is read before the row is removed, then its bounds are recomputed
            // from the items that remain.
            ItemGroup group = viewlet.getGroup ();
            recordModel.removeItemAt (row);
            group.updateBounds ();
            }

        // Keeps a selection after a delete: with 3 rows, deleting row 2 leaves 2 rows and selects
        // row 1; deleting the only row gives -1, so nothing is selected.
        if (row >= recordModel.getRowCount ())
            row = recordModel.getRowCount () - 1;
        if (row >= ROW_START)
            table.setRowSelectionInterval (row, row);
        }

    private void editRecord ()
        {
        int i = table.getSelectedRow ();
        if (i == -1)
            return;

        // Editing changes the selected viewlet in place, so the model and group keep the same
        // object.
        ItemViewlet viewlet = recordModel.getItemAt (i);

        PageEditDialog recordEditor = getRecordDialog ();
        recordEditor.setPage (viewlet);
        if (recordEditor.showModal ())
            {
            viewlet.setTarget (recordEditor.getSelectedPage ());
            viewlet.setX (recordEditor.getPageCount ());
            viewlet.setY (recordEditor.getStartPage ());
            viewlet.setLength (recordEditor.getDurationMillis ());

            // Bounds are recomputed after the edit, and the status and preview are refreshed
            // because the selection itself did not change.
            document.updateBounds ();
            updateSelection (viewlet);
            }
        }

    private void cutSelected ()
        {
        int [] rows = table.getSelectedRows ();
        // Reads the items before moveRowsUp shifts them, then reselects those items at their new
        // rows.
        List<ItemViewlet> selectedRecords = recordsAt (rows);
        recordModel.moveRowsUp (rows);
        selectRecords (selectedRecords);
        }

    private void copySelected ()
        {
        int [] rows = table.getSelectedRows ();
        // Same pattern as cutSelected, but with moveRowsDown.
        List<ItemViewlet> selectedRecords = recordsAt (rows);
        recordModel.moveRowsDown (rows);
        selectRecords (selectedRecords);
        }

    private void selectFirst ()
        {
        // The loop body runs at most once: it selects and scrolls to row 0 when the table has any
        // rows.
        for (int i = ROW_START; i < table.getRowCount (); i ++)
            {
            table.setRowSelectionInterval (i, i);
            Rectangle cellBounds = table.getCellRect (i, ROW_START, false);
            table.scrollRectToVisible (cellBounds);
            break;
            }
        }

    private void selectPrevious ()
        {
        int i = table.getSelectedRow ();
        // Does nothing when the first row or no row is selected.
        if (i - 1 >= 0)
            {
            table.setRowSelectionInterval (i - 1, i - 1);
            Rectangle cellBounds = table.getCellRect (i - 1, ROW_START, false);
            table.scrollRectToVisible (cellBounds);
            }
        }

    private void toggleRunning ()
        {
        if (! running)
            startRunning ();
        else
            stopRunning ();
        }

    private void startRunning ()
        {
        // The flag is set before updatePlayState so the buttons switch to the stop state before
        // the playback thread starts.
        running = true;
        updatePlayState ();

        // Each start creates a new thread that receives this panel.
        playbackThread = new PreviewThread (this);
        playbackThread.start ();
        }

    private void stopRunning ()
        {
        // Nothing to stop when playback was never started.
        if (playbackThread == null)
            return;

        // Asks the thread to finish and then blocks the calling thread in join until it ends; any
        // exception from join is ignored.
        playbackThread.requestStop ();
        try
            {
            playbackThread.join ();
            }
        catch (Exception exc)
            {
            // Ignore
            }
        }

    private void selectNext ()
        {
        // With no selection i is -1, so this selects row 0; at the last row nothing happens.
        int i = table.getSelectedRow ();
        if (i + 1 < table.getRowCount ())
            {
            table.setRowSelectionInterval (i + 1, i + 1);
            Rectangle cellBounds = table.getCellRect (i + 1, ROW_START, false);
            table.scrollRectToVisible (cellBounds);
            }
        }

    private void selectLast ()
        {
        // Row count minus one is -1 for an empty table, and the check below skips selection in
        // that case.
        int i = table.getRowCount () - 1;

        if (i >= ROW_START)
            {
            table.setRowSelectionInterval (i, i);
            Rectangle cellBounds = table.getCellRect (i, ROW_START, false);
            table.scrollRectToVisible (cellBounds);
            }
        }

    private JButton createButton (String activeImageName, String inactiveImageName,
        String tooltip)
        {
        ImageIcon activeImage = QResourceManager.getInstance ().
            getImage (activeImageName);
        ImageIcon inactiveImage = QResourceManager.getInstance ().
            getImage (inactiveImageName);

        // The button receives both images, and this panel listens for its clicks so
        // actionPerformed can dispatch on it.
        ToolbarButton button = new ToolbarButton (activeImage, inactiveImage);
        button.setToolTipText (tooltip);
        button.addActionListener (this);
        return button;
        }

    static void refreshControls (OptionsPanel panel)
        {
        // Lets package classes refresh the tool bar and navigation buttons from the current
        // selection.
        panel.updateNavigation ();
        }

    static RecordTableModel getRecordModel (OptionsPanel panel)
        {
        return panel.recordModel;
        }

    static String getTitleText ()
        {
        return titleText;
        }

    static NumberFormat getNumberFormat ()
        {
        return numberFormat;
        }

    static void updateSelectionOf (OptionsPanel panel, ItemViewlet viewlet)
        {
        // Lets package classes refresh the status label and preview for a given viewlet, or clear
        // them with null.
        panel.updateSelection (viewlet);
        }

    static List getRecordsOf (OptionsPanel panel)
        {
        // Returns the model's live item list, not a copy.
        return panel.getRecords ();
        }

    static boolean setRunning (OptionsPanel panel, boolean running)
        {
        // Only sets the flag and returns the value passed in; buttons change only when
        // refreshPlayState is called afterwards.
        panel.running = running;
        return running;
        }

    static void refreshPlayState (OptionsPanel panel)
        {
        panel.updatePlayState ();
        }

    static JTable getTable (OptionsPanel panel)
        {
        return panel.table;
        }

    /**
     * First step of decoding an obfuscated string.
     */
    private static char [] unmask (String text)
        {
        // Only a one-character input has its character XORed with 0x51; longer or empty input is
        // returned unchanged.
        char [] chars = text.toCharArray ();
        if (chars.length == 1)
            chars [0] ^= 0x51;
        return chars;
        }

    /**
     * Second step of decoding: XOR with a repeating five character key.
     */
    private static String decode (char [] chars)
        {
        int length = chars.length;
        // Each character is XORed with a key chosen by its position modulo 5, so applying the same
        // step twice returns the input.
        for (int i = 0; length > i; i ++)
            {
            int key;
            switch (i % 5)
                {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 81;
                    break;
                }
            chars [i] = (char) (chars [i] ^ key);
            }
        // Interning returns the canonical String instance, so equal results share one object.
        return new String (chars).intern ();
        }
    }
