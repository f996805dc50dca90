package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dock.DragFeedback;
import com.lorrodor.shasta.dock.StringTransferable;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.FlatIconButton;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.AntialiasedLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A tab in the tab bar.
 */
public class Tab extends JComponent implements DragGestureListener, DragSourceListener, DropTargetListener {
    /**
     * The class-level logger.
     */
    private static Logger logger = LogManager.getLogger(decode(toChars("")));

    /**
     * The tab panel.
     */
    private TabPanel group;

    /**
     * The title.
     */
    private String title;

    /**
     * The title label.
     */
    private JLabel label;

    /**
     * The close button.
     */
    private JButton closeButton;

    /**
     * The content.
     */
    private JComponent content;

    /**
     * Collection of listeners.
     */
    private Vector<TabListener> items;

    /**
     * If the tab is selected.
     */
    private boolean selected;

    /**
     * The drag recognizer.
     */
    private DragGestureRecognizer dragRecognizer;

    /**
     * The drag source.
     */
    private DragSource dragSource;

    /**
     * The drop target.
     */
    private DropTarget dropTarget;

    /**
     * The text color.
     */
    private static final Color textColor = new Color(0x60, 0x63, 0x6f);

    /**
     * The tab border insets.
     */
    private static final Insets padding = new Insets(2, 7, 3, 7);

    /**
     * The close icon.
     */
    private static final Icon icon = ResourceManager.getInstance().loadIcon(decode(toChars("")));

    /**
     * The close icon pressed.
     */
    private static final Icon pressedIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));

    /**
     * Constructor.
     *
     * @param title the title
     * @param text  the text
     * @param c     the contents
     */
    public Tab(final String title, final String text, final JComponent c) {
        super();

        // remember the flow control flag
        boolean flag = TabPanel.shortCircuit;

        // save state
        this.title = title;
        content = c;

        // create the list of listeners
        items = new Vector<TabListener>();

        // set the tooltip
        this.setToolTipText(text);

        // set the name
        this.setName(text);

        // set the local layout manager
        this.setLayout(new GridBagLayout());

        // create a gridbag constraints
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // create the label
        label = new AntialiasedLabel(text);

        // set the label font and color
        label.setFont(UIManager.getFont(strings[3]).deriveFont(Font.BOLD));
        label.setForeground(textColor);

        // limit the minimum width of the label
        Dimension d = label.getMinimumSize();
        d.width = 20; label.setMinimumSize(d);

        // add it with constraints
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(label, gridBagConstraints);

        // add the close button
        closeButton = new FlatIconButton(icon, pressedIcon);
        closeButton.addActionListener(new CloseAction(this));

        // add it with constraints
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets.left = 7;
        gridBagConstraints.insets.top = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(closeButton, gridBagConstraints);

        // add the listener
        addMouseListener(new TabMouseListener(this));

        // set the selection
        setSelected(false);

        // the drag source
        dragSource = new DragSource();

        // configure drag support
        dragRecognizer =
                dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);

        // configure drop support
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);

        // toggle the flow control flag
        if ((LoggerFactory.stopFlag != 0)) {
            TabPanel.shortCircuit = !flag;
        }
    }

    /**
     * Get the containing tab panel.
     *
     * @return the tab panel
     */
    public TabPanel getGroup() {
        return group;
    }

    /**
     * Set the containing group.
     *
     * @param group the parent TabPanel
     */
    public void setGroup(final TabPanel group) {
        this.group = group;
    }

    /**
     * Get the title.
     *
     * @return the title string
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the title.
     *
     * @param title the title
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Get the content.
     *
     * @return the tabbed JComponent
     */
    public JComponent getContent() {
        return content;
    }

    /**
     * Set the content.
     *
     * @param content the content to set
     */
    public void setContent(final JComponent content) {
        this.content = content;
    }

    /**
     * Get the selected state.
     *
     * @return true is the tab is highlighted
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set the selected state.
     *
     * @param b if the tab is highlighted
     */
    public void setSelected(final boolean b) {
        this.selected = b;
        closeButton.setVisible(b);
    }

    /**
     * Paint the component.
     *
     * @param g the graphics context
     */
    @Override
    public void paintComponent(final Graphics g) {
        // get the size
        Dimension size = getSize();

        // paint the selected/deselected background
        if (selected) {
            g.setColor(SystemColor.controlHighlight);

            if (TabPanel.shortCircuit) {
                g.setColor(SystemColor.control);
            }
        } else {
            g.setColor(SystemColor.control);
        }

        // paint the background
        g.fillRect(0, 0, size.width, size.height);

        // paint the separators
        g.setColor(SystemColor.controlShadow);
        g.drawLine((size.width - 1), 0, (size.width - 1), (size.height - 1));
    }

    /**
     * Get the insets.
     *
     * @return the insets
     */
    @Override
    public Insets getInsets() {
        return padding;
    }

    /**
     * Add a listener.
     *
     * @param listener the listener to add
     */
    public void addListener(final TabListener listener) {
        logger.info(strings[1] + title + strings[0] + listener);
        items.add(listener);
    }

    /**
     * Remove a listener.
     *
     * @param listener the listener to remove
     */
    public void removeListener(final TabListener listener) {
        if (logger.isDebugEnabled()) {
            logger.debug(strings[1] + title + strings[5] + listener);
        }
        items.remove(listener);
    }

    /**
     * Fire a event.
     *
     * @param e the tab event
     */
    public void fireEvent(final TabEvent e) {
        logger.info(strings[6] + items.size());
        for (int x = 0; x < items.size(); x++) {
            items.get(x).onTabEvent(e);

            if (TabPanel.shortCircuit) {
                break;
            }
        }
    }

    /**
     * Drag-and-drop handlers.
     *
     * @param dsde the drag source drop event
     */
    public void dragDropEnd(final DragSourceDropEvent dsde) {
    }

    /**
     * Drag-and-drop handlers.
     *
     * @param dsde the drag source drag event
     */
    public void dragEnter(final DragSourceDragEvent dsde) {
    }

    /**
     * Drag-and-drop handlers.
     *
     * @param dse the drag source event
     */
    public void dragExit(final DragSourceEvent dse) {
    }

    /**
     * Drag-and-drop handlers.
     *
     * @param dsde the drag source drag event
     */
    public void dragOver(final DragSourceDragEvent dsde) {
    }

    /**
     * Drag-and-drop handlers.
     *
     * @param dsde the drag source drag event
     */
    public void dropActionChanged(final DragSourceDragEvent dsde) {
    }

    /**
     * Drag-and-drop handlers.
     *
     * @param dge the drag gesture event
     */
    public void dragGestureRecognized(final DragGestureEvent dge) {
        logger.info(strings[4]);

        // create a new flavor
        StringTransferable dockFlavor = new StringTransferable(title);

        // indicate that a drag is about to start
        DragFeedback.start(this);

        // assemble the drag and drop information and start
        dge.startDrag(null, dockFlavor, this);
    }

    /**
     * This will be called while the drag is in progress,
     * but before the cursor has entered the target site.
     *
     * @param dropTargetDragEvent the drop target
     */
    public void dragEnter(final DropTargetDragEvent dropTargetDragEvent) {
        // no drag feedback unless flavors are acceptable
        if (!DragFeedback.isMoveAction(dropTargetDragEvent)) {
            dropTargetDragEvent.rejectDrag();
        }

        // get a graphics context
        Graphics graphics = getGraphics();

        // get the bounds
        Rectangle bounds = getBounds();

        // get into client space
        bounds.x = 0;
        bounds.y = 0;

        // set the drag feedback
        DragFeedback.drawFeedback(graphics, bounds);

        // dispose the graphics
        graphics.dispose();
    }

    /**
     * This will be called if the cursor exits before a drop.
     *
     * @param dropTargetEvent the drop target
     */
    public void dragExit(final DropTargetEvent dropTargetEvent) {
        // get a graphics context
        Graphics graphics = getGraphics();

        // clear the drag feedback
        DragFeedback.clearFeedback(graphics);

        // dispose the graphics
        graphics.dispose();
    }

    /* This triggers cursor hint changes.
     * @param dropTargetDragEvent the drop target
     */
    public void dragOver(final DropTargetDragEvent dropTargetDragEvent) {
        if (!DragFeedback.isMoveAction(dropTargetDragEvent)) {
            dropTargetDragEvent.rejectDrag();
        }
    }

    /**
     * Notification that the drag action has changed.
     *
     * @param dropTargetDragEvent the drop target
     */
    public void dropActionChanged(final DropTargetDragEvent dropTargetDragEvent) {
    }

    /**
     * This is the actual drop operation.
     *
     * @param dropTargetDropEvent the drop target
     */
    public void drop(final DropTargetDropEvent dropTargetDropEvent) {
        // get a graphics context
        Graphics graphics = getGraphics();

        // clear the drag feedback
        DragFeedback.clearFeedback(graphics);

        // dispose the graphics
        graphics.dispose();

        // no drop unless flavors are acceptable
        if (!DragFeedback.isMoveAction(dropTargetDropEvent)) {
            dropTargetDropEvent.rejectDrop();

            return;
        }

        // get the data flavor
        Transferable transferable = dropTargetDropEvent.getTransferable();

        try {
            if (transferable.isDataFlavorSupported(StringTransferable.flavor)) {
                // get the tab that's been dragged
                String sourceTab = (String) transferable.getTransferData(StringTransferable.flavor);

                // or that there is one
                if (sourceTab == null) {
                    dropTargetDropEvent.rejectDrop();

                    return;
                }

                // get the specific tab currently beeing dragged
                Tab tab = DragFeedback.current();

                // or that there is one
                if ((tab == null) || tab == this || !tab.getTitle().equals(sourceTab)) {
                    dropTargetDropEvent.rejectDrop();

                    return;
                }

                // get the card position
                int tabPosition = getGroup().indexOfTab(this);

                // move the dragged tab to this position
                tab.getGroup().removeTab(tab);
                getGroup().insertTab(tab, tabPosition);

                // accept
                dropTargetDropEvent.dropComplete(true);

                if (!TabPanel.shortCircuit) {
                    return;
                }
            }

            // reject otherwise
            dropTargetDropEvent.rejectDrop();
        } catch (Exception e) {
            // notify
            logger.error(strings[2] + e);

            // reject it
            dropTargetDropEvent.rejectDrop();
        }
    }

    /**
     * Turns a String into a char array, masking the first char
     * when the array is shorter than two chars.
     *
     * @param string The string to convert.
     * @return The char array.
     */
    private static char[] toChars(final String string) {
        // the char array
        char[] chars;

        // get the chars
        chars = string.toCharArray();

        // mask short arrays
        if (chars.length == 1) {
            chars[0] ^= 'z';
        }

        // all done
        return chars;
    }

    /**
     * Decoder.
     *
     * @param encrypted the encrypted array
     * @return the decrypted string
     */
    private static String decode(final char[] encrypted) {
        // loop counters
        int i, max;

        // scrambled array
        char[] scrambled = encrypted;

        // the keys
        char[] keys = new char[]{'5', 'X', '\037', 'G', 'z'};

        // scramble
        for (i = 0, max = scrambled.length; i < max; i++) {
            // scramble the value with the key
            scrambled[i] ^= keys[i % keys.length];
        }

        return (new String(scrambled)).intern();
    }

    /**
     * Encoded strings.
     */
    private static String[] strings = {

            decode(toChars("")),

            decode(toChars("")),

            decode(toChars("")),

            decode(toChars("")),

            decode(toChars("")),

            decode(toChars("")),

            decode(toChars(""))

    };
}
