/*
 * Table view of a ReportPanel's data that builds an EntryTable over the owner's data model and a
 * supplied column model. Column widths are read from XmlPreferences and written back when a kind-0
 * preference event arrives. Row selections are mapped to entries of the owner's data vector and
 * sent to ProjectController.selectAll with the owner as source. Suppression uses the owner's
 * selectionSuppressed flag, not a field of this class. Popup triggers on press or release select
 * the clicked row and defer to owner.showPopup, and a drag exports a non-directory file's path.
 */
package com.lorrodor.shasta.browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import com.lorrodor.shasta.actions.EditCommand;
import com.lorrodor.shasta.filetree.Document2;
import com.lorrodor.shasta.filetree.FileNode2;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui2.StringTransferable;
import com.lorrodor.shasta.table.ColoredCellRenderer;
import com.lorrodor.shasta.table.EntryTable;
import com.lorrodor.shasta.table.SortIndicatorRenderer;

class FileTablePanel extends JPanel implements ListSelectionListener, PreferenceListener, MouseListener, DragSourceListener,
        DragGestureListener
{
    private EntryTable table;

    private TableColumnModel columnModel;

    protected DragSource dragSource;

    /**
     * The owner supplies the data model, the suppression flag and the popup menus; this panel
     * holds no copies of them.
     */
    final ReportPanel owner;

    /**
     * Index 0 is sample text used only to measure row height; index 1 is the BorderLayout
     * constraint for the scroll pane.
     */
    private static final String[] strings = { decode(""), decode("") };

    // Decodes an obfuscated string constant
    private static String decode(String s)
    {
        char[] c = s.toCharArray();
        for (int i = 0, m = c.length; i < m; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 101;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }

    public FileTablePanel(final ReportPanel owner, TableColumnModel columnModel)
    {
        super();
        this.owner = owner;
        this.columnModel = columnModel;
        setLayout(new BorderLayout());
        // The listener is registered before the table exists; onChange checks for a null table, so
        // an early preference event is ignored.
        XmlPreferences.getInstance().addListener(this);
        // Must run before any use of table, which stays null until createTable assigns it.
        createTable();
        table.addMouseListener(this);
        final JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        // The viewport paints the window colour so that space below the last row matches the rows.
        scrollPane.getViewport().setBackground(SystemColor.window);
        table.getSelectionModel().addListSelectionListener(this);
        add(scrollPane, strings[1]);
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    protected void createTable()
    {
        table = new EntryTable(ReportPanel.getDataModel(owner), columnModel);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // With auto-resize off, the table keeps the preferred widths loaded below and scrolls
        // horizontally instead of squeezing columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing(new Dimension(0, 1));

        XmlPreferences prefs = XmlPreferences.getInstance();
        TableColumnModel hcm = table.getTableHeader().getColumnModel();
        // Every column must be a ConfigColumn whose renderer, if set, is a ColoredCellRenderer; a
        // null renderer just leaves the default header. Each width comes from preferences under
        // the column's key, falling back to its default width when nothing is stored.
        for (int i = 0; i < columnModel.getColumnCount(); i++)
        {
            ConfigColumn column = (ConfigColumn) columnModel.getColumn(i);
            ColoredCellRenderer cellRenderer = (ColoredCellRenderer) column.getCellRenderer();
            if (cellRenderer != null)
            {
                hcm.getColumn(i).setHeaderRenderer(new SortIndicatorRenderer(cellRenderer.getHorizontalAlignment()));
            }
            hcm.getColumn(i).setPreferredWidth(prefs.getIntOrDefault(column.getKey(), column.getDefaultWidth()));
        }
        // Renderer used only to measure the row height
        NameRenderer r = new NameRenderer(owner);
        r.setText(strings[0]);
        table.setRowHeight(r.getPreferredSize().height);
        r.setText("");
    }

    /**
     * Raising the owner's flag around the clear stops valueChanged from sending an empty selection
     * to ProjectController.
     */
    protected void clearSelection()
    {
        owner.selectionSuppressed = true;
        table.clearSelection();
        owner.selectionSuppressed = false;
    }

    /**
     * Unlike the list panel, this repaints the whole table for any kind-5 event with a non-null
     * payload, without checking which rows are visible.
     */
    public void onRepaintEvent(BusEvent event)
    {
        if (event.getKind() == 5)
        {
            @SuppressWarnings("all")
            final LinkedList<Document2> payloads = (LinkedList<Document2>) event.getPayload();
            if (payloads != null)
            {
                table.repaint();
            }
        }
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(final ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting() || owner.selectionSuppressed)
        {
            return;
        }
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows != null)
        {
            final LinkedList selected = new LinkedList();
            for (int i = 0; i < selectedRows.length; i++)
            {
                // Each selected row index is used directly as an index into the owner's data
                // vector.
                selected.add(ReportPanel.getDataModel(owner).getDataVector().get(selectedRows[i]));
                if (ProjectController.guard != 0)
                    return;
            }
            ProjectController.getInstance().selectAll(selected, owner);
        }
    }

    /**
     * On a kind-0 event, each column's current preferred width is stored under its key, which
     * createTable reads back the next time a table is built.
     */
    @Override
    public void onChange(PreferenceEvent event)
    {
        if (event.getKind() == 0 && table != null)
        {
            final TableColumnModel hcm = table.getTableHeader().getColumnModel();
            final XmlPreferences prefs = XmlPreferences.getInstance();
            for (int i = 0; i < hcm.getColumnCount(); i++)
            {
                final ConfigColumn column = (ConfigColumn) hcm.getColumn(i);
                prefs.setInt(column.getKey(), column.getPreferredWidth());
                if (ProjectController.guard != 0)
                    break;
            }
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(final MouseEvent e)
    {
        if (e.getClickCount() > 1)
        {
            EditCommand.INSTANCE.execute();
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e)
    {
        // The popup trigger is checked on both press and release because platforms differ on which
        // mouse event reports it.
        if (e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    private boolean isRowSelected(final int row)
    {
        return table.getSelectionModel().isSelectedIndex(row);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {}

    @Override
    public void mouseExited(MouseEvent e)
    {}

    /**
     * A right-click on an unselected row makes it the only selected row, while one on a selected
     * row keeps the multi-row selection for the owner's menu.
     */
    private void showPopup(MouseEvent e)
    {
        final int row = table.rowAtPoint(e.getPoint());
        if (!isRowSelected(row))
        {
            table.setRowSelectionInterval(row, row);
        }
        owner.showPopup(table, e.getPoint());
    }

    /**
     * DnD.
     */

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde)
    {}

    @Override
    public void dragEnter(DragSourceDragEvent dsde)
    {}

    @Override
    public void dragExit(DragSourceEvent dse)
    {}

    @Override
    public void dragOver(DragSourceDragEvent dsde)
    {}

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde)
    {}

    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        // getSelectedRow gives the lowest selected index, so only that row is dragged; -1 means
        // nothing is selected.
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1)
        {
            return;
        }
        Document2 document = (Document2) ReportPanel.getDataModel(owner).getDataVector().get(
                selectedRow);
        if (document != null && document instanceof FileNode2)
        {
            final File file = ((FileNode2) document).getFile();
            if (!file.isDirectory())
            {
                dge.startDrag(null, new StringTransferable(file.getAbsolutePath()), this);
            }
        }
    }
}
