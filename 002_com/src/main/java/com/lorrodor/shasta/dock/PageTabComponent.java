/*
 * Swing header for one page of a tabbed panel, showing its name as a label plus an icon button
 * that is visible only while the tab is selected. It lays its children out horizontally or
 * vertically according to the owning panel's position and rebuilds them whenever that orientation
 * changes. Each tab is both drag source and drop target: a drag gesture records the tab in
 * DragFeedback and ships its title, and a move drop onto another tab removes the dragged tab from
 * its panel and inserts it at this tab's index. State listeners sit in a Vector and are notified
 * by fireStateChanged.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui2.TextIcon;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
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

import org.apache.log4j.Logger;

public class PageTabComponent extends JComponent implements DragGestureListener, DragSourceListener, DropTargetListener, DockListener {
    private static Logger log;
    /**
     * Message texts: index 0 prefixes the drop error log, and index 1 is logged when a drag
     * starts.
     */
    private static final String[] strings;
    private static final Color labelColor;
    /**
     * Horizontal padding is 7 at each end of the tab and 2 above, 3 below; the vertical set turns
     * this on its side.
     */
    private static final Insets horizontalInsets;
    private static final Insets verticalInsets;
    private static final Icon normalIcon;
    private static final Icon pressedIcon;
    private TabbedPanel page;
    private Vector listeners;
    private String title;
    private JLabel label;
    private JButton button;
    private JComponent content;
    private boolean selected;
    private Orientation orientation;
    /**
     * Text icon mode for vertical layout, 0, 2 or 4; buildLayout sets it from the page position
     * and getInsets reads it.
     */
    private int iconPlacement;
    private DragGestureRecognizer gestureRecognizer;
    private DragSource dragSource;
    private DropTarget dropTarget;

    static {
        // Every constant below, including the logger name and icon keys, is passed through
        // encodeChars and then decodeChars.
        String[] stringsArray = new String[2];
        stringsArray[0] = decodeChars(encodeChars(""));
        stringsArray[1] = decodeChars(encodeChars(""));
        strings = stringsArray;
        log = LoggerFactory.getLogger(decodeChars(encodeChars("")));
        labelColor = new Color(96, 99, 111);
        horizontalInsets = new Insets(2, 7, 3, 7);
        verticalInsets = new Insets(7, 2, 7, 2);
        QResourceManager resourceManager = QResourceManager.getInstance();
        normalIcon = resourceManager.getImage(decodeChars(encodeChars("")));
        resourceManager = QResourceManager.getInstance();
        pressedIcon = resourceManager.getImage(decodeChars(encodeChars("")));
    }

    /**
     * text becomes the title sent as drag data, while name feeds the tooltip, the component name
     * and the label. The button must exist before buildLayout adds it and before
     * setSelected(false) hides it. Drag recognition and drop acceptance are both limited to move.
     */
    public PageTabComponent(String text, String name, JComponent content) {
        title = text;
        this.content = content;
        orientation = Orientation.HORIZONTAL;
        listeners = new Vector();
        setToolTipText(name);
        setName(name);
        setLayout(new GridBagLayout());
        button = new IconButton(normalIcon, pressedIcon);
        button.addActionListener(new PageButtonListener(this));
        buildLayout();
        addMouseListener(new PageMouseListener(this));
        setSelected(false);
        dragSource = new DragSource();
        gestureRecognizer = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
    }

    /**
     * Only adds label and button to the grid, so callers must clear old children first, as
     * relayout does. Horizontal tabs get a stretching label on the left and the button on the
     * right. Vertical tabs get a label that draws the name as a text icon, stacked with the
     * button.
     */
    private void buildLayout() {
        int id = TabbedPanel.guard;
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        if (orientation == Orientation.HORIZONTAL) {
            label = ComponentFactory.createLabel(getName());
            label.setForeground(labelColor);
            // Clearing the stored minimum first makes getMinimumSize compute the natural size
            // again; width 20 then lets GridBagLayout shrink the label that far when space runs
            // short.
            label.setMinimumSize(null);
            Dimension minsize = label.getMinimumSize();
            minsize.width = 20;
            label.setMinimumSize(minsize);
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            add(label, constraints);
            constraints.gridx = 1;
            constraints.weightx = 0.0;
            constraints.insets.left = 7;
            constraints.insets.top = 2;
            constraints.anchor = GridBagConstraints.EAST;
            constraints.fill = GridBagConstraints.NONE;
            add(button, constraints);
            if (id == 0) {
                return;
            }
        }

        if (orientation == Orientation.VERTICAL) {
            // The text icon mode follows the page placement: 1 gives mode 2, 2 gives mode 4.
            iconPlacement = 0;
            // A tab with no page keeps mode 0, as does any position other than 1 or 2.
            if (page != null) {
                if (page.getPosition() == 1) {
                    iconPlacement = 2;
                } else if (page.getPosition() == 2) {
                    iconPlacement = 4;
                }
            }

            label = ComponentFactory.createLabel("");
            label.setForeground(labelColor);
            label.setMinimumSize(null);
            Dimension minsize = label.getMinimumSize();
            FontMetrics metrics = label.getFontMetrics(label.getFont());
            // One line height wide because the text runs down the tab; height 20 is the shrink
            // limit along the text.
            minsize.width = metrics.getAscent() + metrics.getDescent();
            minsize.height = 20;
            label.setMinimumSize(minsize);
            label.setIcon(new TextIcon(label, getName(), iconPlacement));
            // Mode 4 stacks the label over the button; modes 0 and 2 put the button on top with
            // the label below.
            if (iconPlacement == 4) {
                constraints.gridx = 0;
                constraints.gridy = 0;
                constraints.weightx = 1.0;
                constraints.weighty = 1.0;
                constraints.fill = GridBagConstraints.VERTICAL;
                constraints.anchor = GridBagConstraints.NORTH;
                add(label, constraints);
                constraints.gridy = 1;
                constraints.weighty = 0.0;
                constraints.insets.top = 7;
                constraints.insets.bottom = 4;
                constraints.anchor = GridBagConstraints.SOUTH;
                constraints.fill = GridBagConstraints.NONE;
                add(button, constraints);
                if (id == 0) {
                    return;
                }
            }

            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weighty = 0.0;
            constraints.insets.top = 4;
            constraints.insets.bottom = 7;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.NONE;
            add(button, constraints);
            constraints.gridy = 1;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.insets.top = 0;
            constraints.insets.bottom = 0;
            constraints.anchor = GridBagConstraints.SOUTH;
            constraints.fill = GridBagConstraints.VERTICAL;
            add(label, constraints);
        }
    }

    public TabbedPanel getPage() {
        return page;
    }

    /**
     * Moves the tab-listener registration from the old page to the new one; a null page only
     * detaches. The field is assigned before setOrientation so buildLayout reads the new page's
     * position. Position 0 gives horizontal and any other value vertical, and the layout is
     * rebuilt even when orientation is unchanged.
     */
    public void setPage(TabbedPanel page) {
        if (this.page != null) {
            this.page.removeTabListener(this);
        }

        this.page = page;
        if (this.page != null) {
            this.page.addTabListener(this);
            setOrientation(this.page.getPosition() == 0 ?
                    Orientation.HORIZONTAL :
                    Orientation.VERTICAL);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JComponent getContent() {
        return content;
    }

    public void setContent(JComponent content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The button shows only on the selected tab; paintComponent reads the same flag to pick the
     * background.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        button.setVisible(selected);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    private void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        relayout();
    }

    /**
     * buildLayout only adds, so removeAll prevents duplicate children; validate then lays out the
     * new ones.
     */
    private void relayout() {
        removeAll();
        buildLayout();
        validate();
    }

    /**
     * Fills the tab with the control color, or with the highlight color when it is selected and
     * TabbedPanel.guard is 0. It then draws a shadow divider along the last pixel column for
     * horizontal tabs, or along the last pixel row for vertical ones.
     */
    @Override
    public void paintComponent(Graphics graphics) {
        int id = TabbedPanel.guard;
        Dimension size = getSize();
        if (selected) {
            graphics.setColor(SystemColor.controlHighlight);
            if (id != 0) {
                graphics.setColor(SystemColor.control);
            }
        } else {
            graphics.setColor(SystemColor.control);
        }

        graphics.fillRect(0, 0, size.width, size.height);
        graphics.setColor(SystemColor.controlShadow);
        if (orientation == Orientation.HORIZONTAL) {
            graphics.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
            if (id == 0) {
                return;
            }
        }

        graphics.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
    }

    /**
     * Vertical tabs take their left and right padding from the icon mode: mode 2 gives 2 left and
     * 3 right, mode 4 the reverse, and mode 0 leaves them as last set.
     */
    @Override
    public Insets getInsets() {
        int id = TabbedPanel.guard;
        Insets insets = horizontalInsets;
        if (orientation == Orientation.VERTICAL) {
            insets = verticalInsets;
            if (iconPlacement == 2) {
                insets.left = 2;
                insets.right = 3;
                if (id == 0) {
                    return insets;
                }
            }

            if (iconPlacement == 4) {
                insets.left = 3;
                insets.right = 2;
            }
        }

        return insets;
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies listeners in registration order on the calling thread; a nonzero TabbedPanel.guard
     * ends the loop after the first listener.
     */
    public void fireStateChanged(StateChangeEvent event) {
        int id = TabbedPanel.guard;
        int i = 0;
        while (i < listeners.size()) {
            StateListener listener = (StateListener) listeners.get(i);
            listener.stateChanged(event);
            ++i;
            if (id != 0) {
                break;
            }
        }
    }

    /**
     * Source-side callbacks need no work; the tab under the cursor draws and clears the outline.
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
    }

    @Override
    public void dragExit(DragSourceEvent event) {
    }

    @Override
    public void dragOver(DragSourceDragEvent event) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent event) {
    }

    /**
     * The tab is recorded before startDrag so the drop side can check that the drag came from a
     * tab whose title equals the data. A null cursor leaves the choice of drag cursor to the drag
     * source.
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        log.debug(strings[1]);
        StringTransferable transferable = new StringTransferable(title);
        DragFeedback.setDragged(this);
        event.startDrag(null, transferable, this);
    }

    /**
     * The outline is drawn in this component's own coordinates, so x and y are reset from the
     * parent-relative bounds. The Graphics from getGraphics is a fresh context and is disposed
     * after use.
     */
    @Override
    public void dragEnter(DropTargetDragEvent event) {
        if (!DragFeedback.isMoveAction(event)) {
            event.rejectDrag();
        }

        Graphics graphics = getGraphics();
        Rectangle bounds = getBounds();
        bounds.x = 0;
        bounds.y = 0;
        DragFeedback.drawFeedback(graphics, bounds);
        graphics.dispose();
    }

    @Override
    public void dragExit(DropTargetEvent event) {
        Graphics graphics = getGraphics();
        DragFeedback.clearFeedback(graphics);
        graphics.dispose();
    }

    /**
     * Checked on every move so that a change away from the move action is refused while hovering.
     */
    @Override
    public void dragOver(DropTargetDragEvent event) {
        if (!DragFeedback.isMoveAction(event)) {
            event.rejectDrag();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * The outline is cleared first so it disappears whether or not the drop is accepted. A drop
     * completes only for a move carrying the string flavor with non-null data, a recorded dragged
     * tab other than this one, and a title equal to that data. Any exception while reading the
     * data is logged and the drop refused.
     */
    @Override
    public void drop(DropTargetDropEvent event) {
        int id = TabbedPanel.guard;
        Graphics graphics = getGraphics();
        DragFeedback.clearFeedback(graphics);
        graphics.dispose();
        if (!DragFeedback.isMoveAction(event)) {
            event.rejectDrop();
        } else {
            Transferable transferable = event.getTransferable();

            try {
                if (transferable.isDataFlavorSupported(StringTransferable.stringFlavor)) {
                    String dragData = (String) transferable.getTransferData(StringTransferable.stringFlavor);
                    if (dragData == null) {
                        event.rejectDrop();
                        return;
                    } else {
                        PageTabComponent dragged = DragFeedback.getDragged();
                        if (dragged == null || dragged == this || !dragged.getTitle().equals(dragData)) {
                            event.rejectDrop();
                            return;
                        }

                        // Move the dragged tab to this tab's position.
                        int index = getPage().indexOfTab(this);
                        // index was read before the removal, so if the dragged tab sat earlier in
                        // the same page, the index still counts it as present.
                        dragged.getPage().removeTab(dragged);
                        getPage().addTabAt(dragged, index);
                        event.dropComplete(true);
                        if (id == 0) {
                            return;
                        }
                    }
                }

                event.rejectDrop();
            } catch (Exception error) {
                log.error(strings[0] + error);
                event.rejectDrop();
            }
        }
    }

    /**
     * Rebuilds the layout for one event kind, mapping orientation 0 to horizontal and any other
     * value to vertical, as setPage does with positions.
     */
    @Override
    public void pageChanged(PageEvent event) {
        if (event.getKind() == PageEvent.CHANGE_FOURTH) {
            setOrientation(event.getOrientation() == 0 ?
                    Orientation.HORIZONTAL :
                    Orientation.VERTICAL);
        }
    }

    /**
     * Alters the character only for single-character input; any other length comes back unchanged,
     * in the array from toCharArray, which decodeChars then changes in place.
     */
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x11;
            return (chars);
        } else {
            return chars;
        }
    }

    // XOR-decodes an encoded string constant with a repeating five-value key.
    private static String decodeChars(char[] chars) {
        // The key is chosen by index modulo 5, so index 7 uses the same key as index 2; interning
        // lets equal texts share one String.
        for (int i = 0; chars.length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;

                case 1:
                    key = 82;
                    break;

                case 2:
                    key = 120;
                    break;

                case 3:
                    key = 96;
                    break;

                default:
                    key = 17;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
