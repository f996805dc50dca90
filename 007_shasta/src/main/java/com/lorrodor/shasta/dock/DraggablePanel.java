package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui2.TextDirectionIcon;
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

/**
 * A panel showing a title label and a button, which can be moved to another position within its page by drag and drop.
 * 
 */
public final class DraggablePanel extends JComponent implements DragGestureListener, DragSourceListener, DropTargetListener, PageListener {

    /**
     * The unique version identifier for this class.
     */
    private static final long serialVersionUID = -7430799307917902323L;

    /**
     * The application logger.
     */
    private static Logger log = LoggerFactory.getLogger(decodeString(toXoredChars("")));
	
    /**
     * The static final color used for the drag and drop label.
     */
    private static final Color labelColor = new Color(96, 99, 111);

    /**
     * The insets used in the horizontal orientation.
     */
    private static final Insets horizontalInsets = new Insets(2, 7, 3, 7);

    /**
     * The insets used in the vertical orientation.
     */
    private static final Insets verticalInsets = new Insets(7, 2, 7, 2);

    /**
     * The first of the two icons used by the panel's button.
     */
    private static final Icon upIcon = QResourceManager.getInstance().getImage(decodeString(toXoredChars("")));
    
    /**
     * The second of the two icons used by the panel's button.
     */
    private static final Icon downIcon = QResourceManager.getInstance().getImage(decodeString(toXoredChars("")));
    
    /**
     * The page this panel belongs to.
     */
    private TabbedPanel page;
    
    /**
     * The list of all state listener instances associated with this panel.
     */
    private Vector<StateListener> listeners;

    /**
     * The title of this drag and drop panel.
     */
    private String title;
	
	/**
	 * The label shown to represent the name of this drag and drop panel.
	 */
	private JLabel label;
	
	/**
	 * The button that is only visible while this panel is selected.
	 */
	private JButton button;
	
    /**
     * The content managed by this panel, which is initialized in the constructor.
     */
    private JComponent content;
    
	/**
	 * A value indicating whether this drag and drop panel is currently selected.
	 */
	private boolean selected;

	/**
	 * The orientation of this drag and drop panel.
	 */
	private Orientation orientation;

	/**
	 * The rotation of the label in this draggable panel, if it is orientated vertically. This value is one of the following:
	 * <ul>
	 * <li><i>0</i> by default
	 * <li><i>2</i> when the page's position is <i>1</i>
	 * <li><i>4</i> when the page's position is <i>2</i>
	 * </ul>
	 */
	private int rotation;

	/**
	 * The drag recognizer that is used to drive the drag and drop behavior of this panel.
	 */
    private DragGestureRecognizer dragRecognizer;
    
    /**
     * The drag source used for the drag and drop operation. 
     */
    private DragSource dragSource;
    
    /**
     * The drop target used for the drop end operation. 
     */
    private DropTarget dropTarget;
    
    
	/**
	 * Constructs a new drag and drop panel instance with the specified title, identifier and content properties.
	 * @param title The title of this drag and drop panel.
	 * @param identifier The identifier of this drag and drop panel.
	 * @param content The content of this drag and drop panel.
	 */
	public DraggablePanel(String title, String identifier, JComponent content) {
		
		this.title = title;
		this.content = content;
		orientation = Orientation.HORIZONTAL;
		listeners = new Vector<StateListener>();
		
		setToolTipText(identifier);
		setName(identifier);

		// Initialize the various UI elements for this panel.
        setLayout(new GridBagLayout());
		button = new IconButton(upIcon, downIcon);
		button.addActionListener(new ButtonActionListener(this));

		buildLayout();
		addMouseListener(new MouseClickAdapter(this));
		setSelected(false);

		// Initialize the drag and drop handler.
        dragSource = new DragSource();
        dragRecognizer = dragSource.createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_MOVE,this);
        dropTarget = new AutoScrollDropTarget(this,DnDConstants.ACTION_MOVE,this);
	}

	/**
	 * Generates the layout for this panel and lays out the different UI elements correctly.
	 */
	private void buildLayout() {

	    setLayout(new GridBagLayout());
	    
		GridBagConstraints gbc = new GridBagConstraints();
		if (orientation == Orientation.HORIZONTAL) {

			// Add the label configured to use the horizontal orientation.
			label = ComponentFactory.createBoldLabel(getName());
			label.setForeground(labelColor);
			label.setMinimumSize(null);
			Dimension size = label.getMinimumSize();
			size.width = 20;
			label.setMinimumSize(size);

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			add(label, gbc);

			gbc.gridx = 1;
			gbc.weightx = 0.0;
			gbc.insets.left = 7;
			gbc.insets.top = 2;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			add(button, gbc);
		}

		else if (orientation == Orientation.VERTICAL) {

		    // Sets the rotation for the draggable panel's label based on the page's position.
		    rotation = 0;
		    if (page != null) {
		        if (page.getPosition() == 1) {
		            rotation = 2;
		        }
		        else if (page.getPosition() == 2) {
		            rotation = 4;
		        }
		    }

			// Add the label configured to use the vertical orientation.
			label = ComponentFactory.createBoldLabel("");
			label.setForeground(labelColor);
			label.setMinimumSize(null);
			Dimension size = label.getMinimumSize();
			FontMetrics theMetrics = label.getFontMetrics(label.getFont());
			size.width = theMetrics.getAscent() + theMetrics.getDescent();
			size.height = 20;
			label.setMinimumSize(size);
			label.setIcon(new TextDirectionIcon(label, getName(), rotation));

			if (rotation == 4) {
			    
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                gbc.fill = GridBagConstraints.VERTICAL;
                gbc.anchor = GridBagConstraints.NORTH;
                add(label, gbc);
              
                gbc.gridy = 1;
                gbc.weighty = 0.0;
                gbc.insets.top = 7;
                gbc.insets.bottom = 4;
                gbc.anchor = GridBagConstraints.SOUTH;
                gbc.fill = GridBagConstraints.NONE;
                add(button, gbc);
                if (TabbedPanel.guard == 0) {
                    return;
                }
			}
			
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weighty = 0.0;
			gbc.insets.top = 4;
			gbc.insets.bottom = 7;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.NONE;
			add(button, gbc);
			
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.insets.top = 0;
			gbc.insets.bottom = 0;
			gbc.anchor = GridBagConstraints.SOUTH;
			gbc.fill = GridBagConstraints.VERTICAL;
			add(label, gbc);
		}
	}

    /**
     * Gets the page this panel belongs to.
     * @return The page this panel belongs to.
     */
	public TabbedPanel getPage() {
		return page;
	}

	/**
	 * Sets the page this panel belongs to, moving this panel's page listener registration to it and updating the orientation.
	 * @param page The page this panel belongs to.
	 */
	public void setPage(TabbedPanel page) {
	    if (this.page != null) {
	        this.page.removeTabListener(this);
	    }
		this.page = page;
		if (this.page != null) {
		    this.page.addTabListener(this);
		    setOrientation(this.page.getPosition() == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL);
		}
    }

	/**
     * Gets the title of this drag and drop panel.
	 * @return The title of this drag and drop panel.
	 */
	public String getTitle() {
		return title;
	}

	/**
     * Sets the title of this drag and drop panel.
	 * @param title The title of this drag and drop panel.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
     * Gets the content of the drag and drop panel.
	 * @return The content of the drag and drop panel.
	 */
	public JComponent getContent() {
		return content;
	}

	/**
     * Sets the content of the drag and drop panel.
	 * @param content The content of the drag and drop panel.
	 */
	public void setContent(JComponent content) {
		this.content = content;
	}

	/**
     * Gets a value indicating whether this drag and drop panel is currently selected.
	 * @return True if this drag and drop panel is currently selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
     * Sets a value indicating whether this drag and drop panel is currently selected, showing the button only when selected.
	 * @param selected True if this drag and drop panel is currently selected.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		button.setVisible(selected);
	}

	/**
     * Gets the orientation of this drag and drop panel.
	 * @return The orientation of this drag and drop panel.
	 */
	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * Updates the orientation property of this drag and drop panel.
	 * @param orientation The new orientation of this drag and drop panel.
	 */
    private void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		refresh();
	}

	/**
	 * Redraws the layout of this drag and drop panel.
	 */
	private void refresh() {
		removeAll();
		buildLayout();
		validate();
	}

	/**
	 * Fills the background and draws a separator line along one edge of this panel.
	 */
    @Override
    public void paintComponent(Graphics g) {

        // Fill the background and a border at the bounds of this control.
        Dimension size = getSize();
        if (selected) {
            g.setColor(SystemColor.controlHighlight);
            if (TabbedPanel.guard != 0) {
                g.setColor(SystemColor.control);
            }
        }
        else {
            g.setColor(SystemColor.control);
        }
        g.fillRect(0, 0, size.width, size.height);

        g.setColor(SystemColor.controlShadow);
        if (orientation == Orientation.HORIZONTAL) {
            g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
            if (TabbedPanel.guard == 0) {
                return;
            }
        }
        g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
    }

	/**
	 * Retrieves the insets for this draggable panel. The insets depend on the orientation of the panel and the rotation of its label.
	 */
	@Override
	public Insets getInsets() {
	    Insets insets = horizontalInsets;
        if (orientation == Orientation.VERTICAL) {
            insets = verticalInsets;
            if (rotation == 2) {
                insets.left = 2;
                insets.right = 3;
                if (TabbedPanel.guard == 0) {
                    return insets;
                }
            }
            if (rotation == 4) {
                insets.left = 3;
                insets.right = 2;
            }
        }
		return insets;
	}

	/**
	 * Adds a new state listener instance to this panel.
	 * @param listener The new state listener instance to add to this panel.
	 */
	public void addStateListener(StateListener listener) {
	    listeners.add(listener);
	}

	/**
	 * Removes an existing state listener from the list of listeners attached to this panel.
	 * @param listener The existing state listener from the list of listeners attached to this panel.
	 */
	public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
	}

	/**
	 * Fires the state changed event, which notifies all associated state listeners.
	 * @param event The event to pass to the listeners.
	 */
    public void fireStateChanged(StateEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).stateChanged(event);
            if (TabbedPanel.guard != 0) {
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void dragDropEnd(DragSourceDropEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void dragEnter(DragSourceDragEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void dragExit(DragSourceEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void dragOver(DragSourceDragEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void dropActionChanged(DragSourceDragEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void dragGestureRecognized(DragGestureEvent event) {
        log.debug(encodedStrings[1]); 
        StringTransferable trans = new StringTransferable(title);
        DropIndicator.setCurrentTarget(this);
        event.startDrag(null,trans,this); // Start with null cursor.
    }

    /**
     * {@inheritDoc}
     */
    public void dragEnter(DropTargetDragEvent event) {
        // Reject drags that are not move actions.
        if (!DropIndicator.isMoveAction(event)) {
            event.rejectDrag();
        }
        // Draw the drop indicator around this panel.
        Graphics graphics = getGraphics();
        Rectangle bounds = getBounds();
        bounds.x = 0;
        bounds.y = 0;
        DropIndicator.drawDropIndicator(graphics,bounds);
        graphics.dispose();
    }

    /**
     * {@inheritDoc}
     */
    public void dragExit(DropTargetEvent event) {
        Graphics graphics = getGraphics();
        DropIndicator.eraseDropIndicator(graphics);
        graphics.dispose();
    }

    /**
     * {@inheritDoc}
     */
    public void dragOver(DropTargetDragEvent event) {
        // Reject drags that are not move actions.
        if (!DropIndicator.isMoveAction(event)) {
            event.rejectDrag();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    public void drop(DropTargetDropEvent event) {
        
        Graphics graphics = getGraphics();
        DropIndicator.eraseDropIndicator(graphics);
        graphics.dispose();
        
        // Reject the drop if it is not a move action.
        if (!DropIndicator.isMoveAction(event)) {
            event.rejectDrop();
            return;
        }

        // Read the transferable data and complete the drop operation accordingly; abort right away if it is invalid.
        Transferable tr = event.getTransferable();
        try {
            if (tr.isDataFlavorSupported(StringTransferable.stringFlavor)) {
                String message = (String) tr.getTransferData(StringTransferable.stringFlavor);
                if (message == null) {
                    event.rejectDrop();
                    return;
                }

                DraggablePanel pane = DropIndicator.getCurrentTarget();
                if (pane == null) {
                    event.rejectDrop();
                    return;
                }
                else if (pane == this) {
                    event.rejectDrop();
                    return;
                }
                if (!pane.getTitle().equals(message)) {
                    event.rejectDrop();
                    return;
                }

                // At this point, pane contains the drag and drop panel that was dragged and 'this' is the drag and drop panel onto which it was dropped.
                // Move the dragged panel to the position of this panel.
                int position = getPage().indexOfTab(this);
                pane.getPage().removeTab(pane);
                getPage().addTabAt(pane, position);

                event.dropComplete(true);
                if (TabbedPanel.guard == 0) {
                    return;
                }
            }
            event.rejectDrop();
        }
        catch (Exception ex) {
            log.error(encodedStrings[0] +ex);
            event.rejectDrop();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void pageChanged(PageEvent event) {
        if (event.getKind() == PageEvent.CHANGE_FOURTH) {
            setOrientation(event.getOrientation() == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL);
        }
    }

    // Log messages, decoded at class initialization.
    private static final String[] encodedStrings = {
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))
    };
    
    /**
     * Converts the incoming string into its characters, flipping the first character of strings shorter than two characters.
     * @param word The string to convert to an array of characters.
     * @return The converted characters.
     */
    private static char[] toXoredChars(String word) {

        char[] chars = word.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 39;
        }
        return chars;
    }
    
    /**
     * Decodes the characters in place with a repeating five-value XOR key and returns the interned result.
     * @param chars The characters to decode.
     * @return The decoded string.
     */
    private static String decodeString(char[] chars) {
        
        char value = 1;
        for (int i = 0, l = chars.length; i < l;) {
            switch (i++ % 5) {
                case 0:
                    value = 16;
                    break;
                case 1:
                    value = 84;
                    break;
                case 2:
                    value = 39;
                    break;
                case 3:
                    value = 38;
                    break;
                default:
                    value = 39;
            }
            chars[i - 1] ^= value;
        }
        return new String(chars).intern();
    }
}
