package com.lorrodor.shasta.dnd;

import com.lorrodor.shasta.dock.Orientation;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.RotatedTextIcon;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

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

/**
 * A titled panel with a state button which can be reordered inside its section by drag and drop.
 */
public class DraggablePanel extends JComponent implements DragGestureListener, DragSourceListener, DropTargetListener, SectionListener {
    private static Logger logger = DebugLog.getLogger(decodeChars(toXorChars("")));

    private static final Color LABEL_COLOR = new Color(96, 99, 111);

    private static final Insets HORIZONTAL_INSETS = new Insets(2, 7, 3, 7);

    private static final Insets VERTICAL_INSETS = new Insets(7, 2, 7, 2);

    private static final Icon ICON_NORMAL;

    private static final Icon ICON_ALTERNATE;

    static {
        QResourceManager rm = QResourceManager.getInstance();
        ICON_NORMAL = rm.getImage(decodeChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        ICON_ALTERNATE = rm.getImage(decodeChars(toXorChars("")));
    }

    /**
     * Our TabPanel
     */
    private TabPanel section;

    /**
     * Vector that holds the listeners of panel action events
     */
    private Vector listeners;

    /**
     * A key to identify the dragged component.
     */
    private String dragKey;

    /**
     * The title label for this panel
     */
    private JLabel label;

    /**
     * The state button of the panel
     */
    private JButton button;

    /**
     * The content component of this panel
     */
    private JComponent content;

    /**
     * A flag indicating if this panel is selected
     */
    private boolean selected;

    /**
     * The orientation of this panel
     */
    private Orientation orientation;

    /**
     * A flag indicating which side label of the panel is drawn
     */
    private int borderSide;

    // DND stuff
    private DragGestureRecognizer gestureRecognizer;
    private DragSource dragSource;
    private DropTarget dropTarget;
    
    private static final String[] strings;
    static {
    	String[] decoded = new String[2];
        decoded[0] = decodeChars(toXorChars(""));
        decoded[1] = decodeChars(toXorChars(""));
		strings = decoded;
    }

    /**
     * Constructor of a <code>DraggablePanel</code>
     *
     * @param dragKey
     *            the key identifying this panel while dragged
     * @param title
     *            the title of this panel
     * @param content
     *            the content of this panel
     */
    public DraggablePanel(String dragKey, String title, JComponent content) {
        this.dragKey = dragKey;
        this.content = content;

        // initialize panel
        orientation = Orientation.HORIZONTAL;
        listeners = new Vector();
        setToolTipText(title);
        setName(title);
        setLayout(new GridBagLayout());
        button = new IconButton(ICON_NORMAL, ICON_ALTERNATE);
        button.addActionListener(new PressActionListener(this));

        layoutComponents();

        addMouseListener(new PanelMouseListener(this));
        setSelected(false);

        // drag & drop support
        dragSource = new DragSource();
        gestureRecognizer = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
    }

    /**
     * Layout panel components
     */
    private void layoutComponents() {
        boolean debugFlag = TabPanel.debugFlag;

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        if (orientation == Orientation.HORIZONTAL) {
            label = DialogFactory.createLabel(getName());
            label.setForeground(LABEL_COLOR);
            label.setMinimumSize(null);
            Dimension minimumSize = label.getMinimumSize();
            minimumSize.width = 20;
            label.setMinimumSize(minimumSize);

            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            add(label, constraints);

            constraints.gridx = 1;
            constraints.weightx = 0;
            constraints.insets.left = 7;
            constraints.insets.top = 2;
            constraints.anchor = GridBagConstraints.EAST;
            constraints.fill = GridBagConstraints.NONE;
            add(button, constraints);
            if (!debugFlag) {
                return;
            }
        }

        if (orientation == Orientation.VERTICAL) {
            borderSide = 0;
            if ((section != null) && (section.getOrientation() == 1)) {
                borderSide = 2;
            } else if ((section != null) && (section.getOrientation() == 2)) {
                borderSide = 4;
            }
            label = DialogFactory.createLabel("");
            label.setForeground(LABEL_COLOR);
            label.setMinimumSize(null);
            Dimension minimumSize = label.getMinimumSize();
            FontMetrics metrics = label.getFontMetrics(label.getFont());
            minimumSize.width = metrics.getAscent() + metrics.getDescent();
            minimumSize.height = 20;
            label.setMinimumSize(minimumSize);
            label.setIcon(new RotatedTextIcon(label, getName(), borderSide));

            if (borderSide == 4) {
                constraints.gridx = 0;
                constraints.gridy = 0;
                constraints.weightx = 1;
                constraints.weighty = 1;
                constraints.fill = GridBagConstraints.VERTICAL;
                constraints.anchor = GridBagConstraints.NORTH;
                add(label, constraints);

                constraints.gridy = 1;
                constraints.weighty = 0;
                constraints.insets.top = 7;
                constraints.insets.bottom = 4;
                constraints.anchor = GridBagConstraints.SOUTH;
                constraints.fill = GridBagConstraints.NONE;
                add (button, constraints);
                if (!debugFlag) {
                    return;
                }
            }

            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weighty = 0;
            constraints.insets.top = 4;
            constraints.insets.bottom = 7;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.NONE;
            add(button, constraints);

            constraints.gridy = 1;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.insets.top = 0;
            constraints.insets.bottom = 0;
            constraints.anchor = GridBagConstraints.SOUTH;
            constraints.fill = GridBagConstraints.VERTICAL;
            add(label, constraints);
        }
    }

    /**
     * Get the parent section of this panel
     *
     * @return the parent section of this panel
     */
    public TabPanel getSection() {
        return section;
    }

    /**
     * Set the parent section of this panel
     *
     * @param vSection
     *            the parent section of this panel
     */
    public void setSection(TabPanel vSection) {
        if (section != null) {
            section.removeTabListener(this);
        }

        section = vSection;

        if (section != null) {
            section.addTabListener(this);
            setOrientation((section.getOrientation() == 0) ? Orientation.HORIZONTAL
                : Orientation.VERTICAL);
        }
    }

    /**
     * Get the drag key of this draggable panel
     *
     * @return the drag key of this draggable panel
     */
    public String getDragKey() {
        return dragKey;
    }

    /**
     * Set the drag key of this draggable panel
     *
     * @param vDragKey
     *            the drag key of this draggable panel
     */
    public void setDragKey(String vDragKey) {
        dragKey = vDragKey;
    }

    /**
     * Get the content of this panel
     *
     * @return the content of this panel
     */
    public JComponent getContent() {
        return content;
    }

    /**
     * Set the content of this panel
     *
     * @param cont
     *            the content of this panel
     */
    public void setContent(JComponent cont) {
        content = cont;
    }

    /**
     * Return whether or not this panel is selected
     *
     * @return true if the panel is selected, false otherwise
     */
    public boolean getSelected() {
        return selected;
    }

    /**
     * Set the selected state of this panel
     *
     * @param vSelected
     *            the selected state of this panel
     */
    public void setSelected(boolean vSelected) {
        this.selected = vSelected;
        button.setVisible(vSelected);
    }

    /**
     * Gets the orientation of this panel.
     */
    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Sets the orientation of this panel.
     */
    private void setOrientation(Orientation aOrientation) {
        orientation = aOrientation;
        refreshLayout();
    }

    /**
     * Refreshes the panel layout.
     */
    private void refreshLayout() {
        removeAll();
        layoutComponents();
        validate();
    }

    /**
     * Paint this section panel.
     */
    @Override
    public void paintComponent(Graphics graphics) {
        boolean debugFlag = TabPanel.debugFlag;

        Dimension size = getSize();
        if (selected) {
            graphics.setColor(SystemColor.controlHighlight);
            if (debugFlag) {
                graphics.setColor(SystemColor.control);
            }
        } else {
            graphics.setColor(SystemColor.control);
        }
        graphics.fillRect(0, 0, size.width, size.height);
        graphics.setColor(SystemColor.controlShadow);
        if (orientation == Orientation.HORIZONTAL) {
            graphics.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
            if (!debugFlag) {
                return;
            }
        }
        graphics.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
    }

    @Override
    public Insets getInsets() {
        Insets insets = HORIZONTAL_INSETS;
        if (orientation == Orientation.VERTICAL) {
            insets = VERTICAL_INSETS;
            if (borderSide == 2) {
                insets.left = 2;
                insets.right = 3;
                if (!TabPanel.debugFlag) {
                    return insets;
                }
            }
            if (borderSide == 4) {
                insets.left = 3;
                insets.right = 2;
            }
        }
        return insets;
    }

    /**
     * Append a panel listener
     *
     * @param vListener
     *            the panel listener to add
     */
    public void addListener(PanelListener vListener) {
        listeners.add(vListener);
    }

    /**
     * Remove a panel listener
     *
     * @param listener
     *            the panel listener to remove
     */
    public void removeListener(PanelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notify the panel listeners that an event occurred
     *
     * @param event
     *            the event to notify
     */
    public void notifyListeners(ComponentActionEvent event) {
        boolean debugFlag = TabPanel.debugFlag;
        for (int i = 0; i < listeners.size(); i++) {
            ((PanelListener) listeners.get(i)).onTabAction(event);
            if (debugFlag) {
                break;
            }
        }
    }
    
    // *** DND DragSourceListener ***
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }
    
    
    // *** DND DragGestureListener ***
    public void dragGestureRecognized(DragGestureEvent dge) {
        logger.debug(strings[1]);
        Transferable transferable = new StringTransferable(dragKey);

        DropIndicator.setDragSource(this);
        dge.startDrag(null, transferable, this);
    }

    
    // *** DND DropTargetListener ***
    public void dragEnter(DropTargetDragEvent dtde) {
        if (!DropIndicator.isMoveAction(dtde)) {
            dtde.rejectDrag();
        }

        Graphics g = getGraphics();
        Rectangle bounds = getBounds();
        bounds.x = 0;
        bounds.y = 0;
        DropIndicator.drawIndicator(g, bounds);
        g.dispose();
    }

    public void dragExit(DropTargetEvent dte) {
        Graphics g = getGraphics();
        DropIndicator.eraseIndicator(g);
        g.dispose();
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        if (!DropIndicator.isMoveAction(dtde)) {
            dtde.rejectDrag();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /*
     * This is the DropTargetListener interface
     */
    public void drop(DropTargetDropEvent dtde) {
        Graphics g = getGraphics();
        DropIndicator.eraseIndicator(g);
        g.dispose();

        if (!DropIndicator.isMoveAction(dtde)) {
            dtde.rejectDrop();
            return;
        }

        Transferable tr = dtde.getTransferable();

        try {
            if (tr.isDataFlavorSupported(StringTransferable.FLAVOR)) {
                String data = (String) tr.getTransferData(StringTransferable.FLAVOR);
                if (data == null) {
                    dtde.rejectDrop();
                    return;
                }

                // check what source is dropping
                DraggablePanel dropper = DropIndicator.getDragSource();
                if (dropper != null && dropper != this && dropper.getDragKey().equals(data)) {
                    // find the position to insert the new panel
                    int pos = getSection().indexOfTab(this);
                    dropper.getSection().removeTab(dropper);
                    getSection().addTab(dropper, pos);

                    dtde.dropComplete(true);
                    if (!TabPanel.debugFlag) {
                        return;
                    }
                }
            }
            dtde.rejectDrop();
        } catch (Exception e) {
            logger.error(strings[0] + e);
            dtde.rejectDrop();
        }
    }
    
    @Override
    public void sectionChanged(SectionEvent event) {
        if (event.getKind() == SectionEvent.KIND_ORIENTATION) {
            setOrientation((event.getOrientation() == 0) ? Orientation.HORIZONTAL
                : Orientation.VERTICAL);
        }
    }

    private static char[] toXorChars(String valueStr) {
		char[] value = valueStr.toCharArray();
		if (value.length == 1) {
			value[0] ^= 0x40;
		}
		return value;
	}

    private static String decodeChars(char[] xorChars) {
		char[] valueChars = xorChars;
		for (int i = 0, length = valueChars.length; i < length; i++) {
			switch (i % 5) {
			    case 0:valueChars[i] ^= 0x57;break;
			    case 1:valueChars[i] ^= 0x33;break;
			    case 2:valueChars[i] ^= 0x26;break;
			    case 3:valueChars[i] ^= 0x47;break;
			    default:valueChars[i] ^= 0x40;break;
			}
		}
		return new String(valueChars).intern();
	}
}
