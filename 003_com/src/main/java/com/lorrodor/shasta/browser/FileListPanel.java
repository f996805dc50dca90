/*
 * Shows the children of the current ProjectController node in a JList, drawn by FileCellRenderer
 * and backed by a DefaultListModel that refresh rebuilds. User selections go to
 * ProjectController.selectAll with this panel as source. clearSelection and refresh set the
 * inherited selectionSuppressed flag so that valueChanged ignores the selection changes they
 * cause. Double-click runs the edit command, and the popup trigger selects the row under the
 * pointer before showPopup picks a menu. Dragging a FileNode2 that is not a directory exports its
 * absolute path as a string.
 */
package com.lorrodor.shasta.browser;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.lorrodor.shasta.actions.EditCommand;
import com.lorrodor.shasta.filetree.Document2;
import com.lorrodor.shasta.filetree.FileNode2;
import com.lorrodor.shasta.ui2.StringTransferable;

public class FileListPanel extends AbstractFilePanel implements ListSelectionListener,
        MouseListener, DragSourceListener, DragGestureListener
{
    protected JList list;

    protected DefaultListModel listModel;

    protected JScrollPane scrollPane;

    protected DragSource dragSource;

    /**
     * BorderLayout constraint for the scroll pane, built once by the static block below.
     */
    private static final String layoutConstraint;
    static
    {
        // Same cyclic XOR scheme as the other browser classes, with keys 24, 3, 83, 92, 31 chosen
        // by index modulo 5.
        char[] c = "".toCharArray();
        for (int i = 0, m = c.length; i < m; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 31;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        layoutConstraint = new String(c).intern();
    }

    public FileListPanel()
    {
        super();

        setLayout(new BorderLayout());
        setBackground(Color.WHITE);

        // The model must exist before createList returns, because it is installed on the list
        // right after.
        this.listModel = new DefaultListModel();
        // createList and createCellRenderer are called during construction, so overrides run
        // before the subclass's own fields are initialised.
        this.list = createList(); // configurable by subclasses
        this.list.setModel(listModel);
        this.list.setCellRenderer(createCellRenderer());

        this.list.addMouseListener(this);
        this.list.addListSelectionListener(this);

        this.scrollPane = new JScrollPane(list);
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane, layoutConstraint);

        this.dragSource = new DragSource();
        // The gesture recogniser reports drags on the list to dragGestureRecognized in this panel.
        dragSource.createDefaultDragGestureRecognizer(this.list, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    protected JList createList()
    {
        return new JList();
    }

    protected ListCellRenderer createCellRenderer()
    {
        return new FileCellRenderer();
    }

    @Override
    protected void refresh()
    {
        list.clearSelection();
        // The flag is raised before the model is emptied so the selection events from removing
        // rows are ignored by valueChanged.
        this.selectionSuppressed = true;

        listModel.removeAllElements();
        LinkedList children = ProjectController.getInstance().getCurrent().getChildren();
        // Sorts the list returned by getChildren in place, so its elements must be mutually
        // Comparable.
        if (children != null) Collections.sort(children);
        if (children != null && children.size() != 0)
        {
            for (Iterator iterator = children.iterator(); iterator.hasNext();)
            {
                listModel.addElement(iterator.next());
                if (ProjectController.guard != 0)
                    return;
            }
        }
        this.selectionSuppressed = false;
    }

    /**
     * Wrapping the clear in the flag stops an empty selection from being sent to
     * ProjectController.
     */
    @Override
    protected void clearSelection()
    {
        this.selectionSuppressed = true;
        list.clearSelection();
        this.selectionSuppressed = false;
    }

    /**
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(final ListSelectionEvent e)
    {
        // Skipping adjusting events means a drag-select sends only its final selection.
        if (e.getValueIsAdjusting() || this.selectionSuppressed)
        {
            return;
        }

        if (list != null)
        {
            Object[] selected = list.getSelectedValues();
            if (selected != null)
            {
                final LinkedList document2s = new LinkedList();
                for (int i = 0; i < selected.length; i++)
                {
                    document2s.add(selected[i]);
                    if (ProjectController.guard != 0)
                        return;
                }
                // Passing this panel as the source is what lets AbstractFilePanel.onEvent skip
                // clearing a selection the panel made itself.
                ProjectController.getInstance().selectAll(document2s, this);
            }
        }
    }

    /**
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(final MouseEvent e)
    {
        // Any click count above one runs the edit command. It takes no argument, and the first
        // click has already sent the selection through valueChanged.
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
        if (e.isPopupTrigger())
        {
            // A right-click on an unselected row makes that row the selection, while one on an
            // already selected row keeps a multi-row selection for the popup.
            int index = list.locationToIndex(e.getPoint());
            if (!list.isSelectedIndex(index))
            {
                list.setSelectedIndex(index);
            }
            showPopup(list, e.getPoint());
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {}

    @Override
    public void mouseEntered(MouseEvent e)
    {}

    @Override
    public void mouseExited(MouseEvent e)
    {}

    /**
     * Repaints the list when a repaint event names a visible entry.
     */
    @Override
    public void handleEvent(final BusEvent event)
    {
        // Kind 5 carries a list of Document2 and repaints once if any of them lies in the visible
        // range. For example, with rows 10 to 25 visible, a document at index 12 repaints, while
        // one at index 30 or one missing from the model (index -1) does not.
        if (event.getKind() == 5)
        {
            @SuppressWarnings("all")
            final LinkedList<Document2> payloads = (LinkedList<Document2>) event.getPayload();
            if (payloads != null)
            {
                int first = list.getFirstVisibleIndex();
                int last = list.getLastVisibleIndex();
                for (Iterator iterator = payloads.iterator(); iterator.hasNext();)
                {
                    Document2 document2 = (Document2) iterator.next();
                    int index = listModel.indexOf(document2);
                    if (ProjectController.guard != 0)
                        return;
                    if (index >= first && index <= last)
                    {
                        list.invalidate();
                        list.repaint();
                        if (ProjectController.guard == 0)
                            break;
                    }
                }
            }
            if (ProjectController.guard == 0)
            {
                return;
            }
        }
        // Events of any other kind go to the superclass handler.
        super.handleEvent(event);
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
        // getSelectedValue returns the first selected entry, so only that entry is dragged, and
        // the instanceof test also rejects null.
        Object selected = list.getSelectedValue();
        if (selected != null && selected instanceof FileNode2)
        {
            File file = ((FileNode2) selected).getFile();
            if (!file.isDirectory())
            {
                // A null cursor lets the drag system use its default cursor, and the transferable
                // carries the file's absolute path as plain text.
                dge.startDrag(null, new StringTransferable(file.getAbsolutePath()), this);
            }
        }
    }
}
