package com.lorrodor.shasta.dnd;

import com.lorrodor.shasta.ui2.AntialiasedLabel;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.FlatIconButton;
import com.lorrodor.shasta.ui2.LabelIcon;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Header component of a toolbar item with drag and drop support.
 */
public final class ToolbarItemPanel extends JComponent implements
	DragGestureListener, DragSourceListener, DropTargetListener, ModelListener {

	/**
	 * Logger for this class.
	 */
	private static Logger LOG = LoggerFactory.getLogger(decode(prepare("")));
	
	/**
	 * Color for the label.
	 */
	private static Color labelColor;
	
	/**
	 * Background color.
	 */
	private static Color backgroundColor;
	
	/**
	 * Color for highlight.
	 */
	private static Color highlightColor;

	/**
	 * Insets for the horizontal orientation.
	 */
	private static final Insets horizontalInsets = new Insets(2, 7, 3, 7);
	
	/**
	 * Insets for the vertical orientation.
	 */
	private static final Insets verticalInsets = new Insets(7, 2, 7, 2);
	
	/**
	 * Small button image.
	 */
	private static final Icon buttonIcon = QResourceManager.getInstance().getImage(decode(prepare("")));
	
	/**
	 * Small button image.
	 */
	private static final Icon buttonIconPressed = QResourceManager.getInstance().getImage(decode(prepare("")));
	
	static
	{
		if (QSystemUtilities.isAquaLookAndFeel())
		{
			labelColor = new Color(80, 80, 80);
			backgroundColor = SystemColor.control;
			int delta = 40;
			highlightColor = new Color(backgroundColor.getRed() - delta,
					backgroundColor.getGreen() - delta, backgroundColor.getBlue() - delta);
		}
		else
		{
			labelColor = new Color(96, 99, 111);
			backgroundColor = SystemColor.control;
			highlightColor = SystemColor.controlHighlight;
		}
	}
	
	/**
	 * The model.
	 */
	private ToolbarModel model;
	
	/**
	 * State listeners.
	 */
	private Vector<ToolbarListener> listeners;
	
	/**
	 * The title of this panel.
	 */
	private String title;
	
	/**
	 * The label.
	 */
	private JLabel label;
	
	/**
	 * Header button.
	 */
	private JButton button;
	
	/**
	 * The main content.
	 */
	private JComponent content;
	
	/**
	 * The selection state.
	 */
	private boolean selected;
	
	/**
	 * The toolbar orientation.
	 */
	private Orientation orientation;
	
	/**
	 * Label mode for the vertical layout.
	 */
	private int layoutMode;
	
	/**
	 * Drag recognizer.
	 */
	private DragGestureRecognizer dragRecognizer;

	/**
	 * Drag source.
	 */
	private DragSource dragSource;
	
	/**
	 * Drop target.
	 */
	private DropTarget dropTarget;
	
	/**
	 * Encoded message strings.
	 */
	private static final String[] strings = new String[] {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))
	};
	
	// Constructors //////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor for the given title, name and content.
	 */
	public ToolbarItemPanel(String title, String shortTitle, JComponent content)
	{
		this.title = title;
		this.content = content;
		this.orientation = Orientation.HORIZONTAL;
		this.listeners = new Vector<ToolbarListener>();
		
		// Configure the component
		setToolTipText(shortTitle);
		setName(shortTitle);
		setLayout(new GridBagLayout());

		// Create the buttons
		this.button = new FlatIconButton(buttonIcon, buttonIconPressed);
		this.button.addActionListener(new PanelButtonListener(this));
		layoutComponents();
		
		addMouseListener(new PanelMouseListener(this));
		setSelected(false);
		// Initialize the drag and drop support
		dragSource = new DragSource();
		dragRecognizer = dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_MOVE, this);
		dropTarget = new AutoScrollDropTarget(this,
				DnDConstants.ACTION_MOVE, this);
	}

	/**
	 * Inserts the components.
	 */
	private void layoutComponents()
	{
		int flag = LoggerFactory.stopFlag;
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		if (orientation == Orientation.HORIZONTAL)
		{
			label = createLabel(getName());
			label.setForeground(labelColor);
			label.setMinimumSize(null);
			Dimension size = label.getMinimumSize();
			size.width = 20;
			label.setMinimumSize(size);

			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.fill = constraints.HORIZONTAL;
			constraints.anchor = constraints.WEST;
			add(label, constraints);
			
			constraints.gridx = 1;
			constraints.weightx = 0.0;
			constraints.insets.left = 7;
			constraints.insets.top = 2;
			constraints.anchor = constraints.EAST;
			constraints.fill = constraints.NONE;
			add(button, constraints);
		}
		else if (orientation == Orientation.VERTICAL)
		{
			layoutMode = 0;
			if (model != null && model.getSide() == 1)
			{
				layoutMode = 2;
			}
			else if (model != null && model.getSide() == 2)
			{
				layoutMode = 4;
			}

			label = createLabel("");
			label.setForeground(labelColor);
			label.setMinimumSize(null);
			Dimension size = label.getMinimumSize();
			FontMetrics fm = label.getFontMetrics(label.getFont());
			size.width = fm.getAscent() + fm.getDescent();
			size.height = 20;
			label.setMinimumSize(size);
			label.setIcon(new LabelIcon(label, getName(), layoutMode));

			if (layoutMode == 4)
			{
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.weightx = 1.0;
				constraints.weighty = 1.0;
				constraints.fill = constraints.VERTICAL;
				constraints.anchor = constraints.NORTH;
				add(label, constraints);
				
				constraints.gridy = 1;
				constraints.weighty = 0.0;
				constraints.insets.top = 7;
				constraints.insets.bottom = 4;
				constraints.anchor = constraints.SOUTH;
				constraints.fill = constraints.NONE;
				add(button, constraints);
				if (flag == 0) return;
			}
			
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weighty = 0.0;
			constraints.insets.top = 4;
			constraints.insets.bottom = 7;
			constraints.anchor = constraints.NORTH;
			constraints.fill = constraints.NONE;
			add(button, constraints);
			
			constraints.gridy = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.insets.top = 0;
			constraints.insets.bottom = 0;
			constraints.anchor = constraints.SOUTH;
			constraints.fill = constraints.VERTICAL;
			add(label, constraints);
		}
	}
	
	/**
	 * Creates the label for the toolbar header.
	 * 
	 * @param text Text.
	 * @return Label.
	 */
	private JLabel createLabel(String text)
	{
		JLabel label = null;
		if (QSystemUtilities.isAquaLookAndFeel())
		{
			label = new JLabel(text);
			Font defaultFont = UIManager.getFont(strings[1]);
			label.setFont(defaultFont.deriveFont(Font.BOLD, defaultFont.getSize2D() - 2.0f));
		}
		else
		{
			LocaleManager localeSettings = LocaleManager.getInstance();
			if (!localeSettings.usePlainLabels())
			{
				label = new AntialiasedLabel(text);
				label.setFont(UIManager.getFont(strings[1]).deriveFont(Font.BOLD));
			}
			else
			{
				label = new JLabel(text);
			}
		}
		
		return label;
	}
	
	// Public getters and setters ///////////////////////////////////////////////////////////////
	
	/**
	 * Returns the model.
	 * @return The model.
	 */
	public ToolbarModel getModel()
	{
		return model;
	}
	
	/**
	 * Sets the model.
	 * 
	 * @param model The model.
	 */
	public void setModel(ToolbarModel model)
	{
		if (this.model != null)
		{
			this.model.removeModelListener(this);
		}
		
		this.model = model;
		
		if (this.model != null)
		{
			this.model.addModelListener(this);
			setOrientation((this.model.getSide() == 0)
					? Orientation.HORIZONTAL : Orientation.VERTICAL);
		}
	}
	
	/**
	 * Returns the title.
	 * 
	 * @return The title.
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * Sets the title.
	 * 
	 * @param title The title.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Returns the content.
	 * 
	 * @return The content.
	 */
	public JComponent getContent()
	{
		return content;
	}
	
	/**
	 * Sets the content.
	 * 
	 * @param content The content.
	 */
	public void setContent(JComponent content)
	{
		this.content = content;
	}

	/**
	 * Returns whether this panel is selected.
	 * 
	 * @return <code>true</code> if the component is selected.
	 */
	public boolean isSelected()
	{
		return selected;
	}
	
	/**
	 * Sets the selected state.
	 * 
	 * @param value <code>true</code> if selected.
	 */
	public void setSelected(boolean value)
	{
		selected = value;
		button.setVisible(selected);
	}
	
	/**
	 * Returns the orientation.
	 * 
	 * @return The orientation.
	 */
	public Orientation getOrientation()
	{
		return orientation;
	}

	/**
	 * Sets the orientation.
	 * 
	 * @param orientation The orientation.
	 */
	private void setOrientation(Orientation orientation)
	{
		this.orientation = orientation;
		rebuild();
	}

	/**
	 * Rebuilds the layout of this component.
	 */
	private void rebuild()
	{
		removeAll();
		layoutComponents();
		validate();
	}

	// Other methods ////////////////////////////////////////////////////////////////////
	
	/**
	 * Component's paint method.
	 * 
	 * @param g Graphics object.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		int flag = LoggerFactory.stopFlag;
		Dimension size = getSize();
		
		if (selected)
		{
			g.setColor(highlightColor);
			if (flag != 0) g.setColor(backgroundColor);
		}
		else
		{
			g.setColor(backgroundColor);
		}
		g.fillRect(0, 0, size.width, size.height);
		
		g.setColor(SystemColor.controlShadow);
		if (orientation == Orientation.HORIZONTAL)
		{
			g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
			if (flag == 0) return;
		}
		g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
	}
	
	/**
	 * Component's insets.
	 * 
	 * @return Insets.
	 */
	@Override
	public Insets getInsets()
	{
		Insets insets = horizontalInsets;
		if (orientation == Orientation.VERTICAL)
		{
			insets = verticalInsets;
			if (layoutMode == 2)
			{
				insets.left = 2;
				insets.right = 3;
				if (LoggerFactory.stopFlag == 0) return insets;
			}
			if (layoutMode == 4)
			{
				insets.left = 3;
				insets.right = 2;
			}
		}
		return insets;
	}
	
	/**
	 * Adds a listener to this panel.
	 * 
	 * @param listener The listener.
	 */
	public void addListener(ToolbarListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Removes a listener from this panel.
	 * 
	 * @param listener The listener.
	 */
	public void removeListener(ToolbarListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * Fires an event to all listeners.
	 * 
	 * @param event The event.
	 */
	public void fireStateChanged(StateEvent event)
	{
		int flag = LoggerFactory.stopFlag;
		for (int i = 0; i < listeners.size(); i++)
		{
			ToolbarListener listener = listeners.get(i);
			listener.stateChanged(event);
			if (flag != 0) break;
		}
	}
	
	// Interface implementation //////////////////////////////////////////////////////////
	
	public void dragDropEnd(DragSourceDropEvent dsde)
	{
		
	}
	
	public void dragEnter(DragSourceDragEvent dsde)
	{
	}
	
	public void dragExit(DragSourceEvent dsde)
	{
	}
	
	public void dragOver(DragSourceDragEvent dsde)
	{
	}
	
	public void dropActionChanged(DragSourceDragEvent dsde)
	{
	}
	
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		LOG.debug(strings[0]);
		StringTransferable t = new StringTransferable(title);
		DragHelper.setDraggedPanel(this);
		dge.startDrag(null, t, this);
	}

	// Drop target listener
	
	/**
	 * Called when a drag operation has encountered the
	 * <code>DropTarget</code>.
	 */
	public void dragEnter(DropTargetDragEvent event)
	{
		if (!DragHelper.acceptsDrag(event))
		{
			event.rejectDrag();
		}
		
		Graphics graphics = getGraphics();
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;
		DragHelper.drawDropHighlight(graphics, bounds);
		graphics.dispose();
	}

	/**
	 * Called when a drag operation has left the <code>DropTarget</code>
	 * .
	 */
	public void dragExit(DropTargetEvent event)
	{
		Graphics graphics = getGraphics();
		DragHelper.clearDropHighlight(graphics);
		graphics.dispose();
	}

	/**
	 * Called when a drag operation is ongoing. 
	 */
	public void dragOver(DropTargetDragEvent event)
	{
		if (!DragHelper.acceptsDrag(event))
		{
			event.rejectDrag();
		}
	}
	
	/**
	 * Called when the user has modified the drop gesture. 
	 */
	public void dropActionChanged(DropTargetDragEvent arg0)
	{
	}
	
	/**
	 * Called when the drag operation has terminated with a drop on
	 * this <code>DropTarget</code>.
	 */
	public void drop(DropTargetDropEvent event)
	{
		Graphics graphics = getGraphics();
		DragHelper.clearDropHighlight(graphics);
		graphics.dispose();
		
		if (!DragHelper.acceptsDrop(event))
		{
			event.rejectDrop();
			return;
		}
		
		Transferable transferable = event.getTransferable();
		try
		{
			if (transferable.isDataFlavorSupported(StringTransferable.flavor))
			{
				String data = (String)transferable.getTransferData(StringTransferable.flavor);
				if (data != null)
				{
					ToolbarItemPanel droppedPanel = DragHelper.getDraggedPanel();
					if (droppedPanel != null && droppedPanel != this)
					{
						if (droppedPanel.getTitle().equals(data))
						{
							int index = getModel().indexOf(this);
							droppedPanel.getModel().removePanel(droppedPanel);
							getModel().insertPanel(droppedPanel, index);
							event.dropComplete(true);
							if (LoggerFactory.stopFlag == 0) return;
						}
					}
				}
			}
			event.rejectDrop();
		}
		catch (Exception ex)
		{
			LOG.error(strings[2] + ex);
			event.rejectDrop();
		}
	}
	
	/**
	 * Called by the model on an event.
	 * 
	 * @param event Event.
	 */
	public void onModelChanged(PanelEvent event)
	{
		if (event.getKind() == PanelEvent.KIND_THREE)
		{
			setOrientation((event.getThird() == 0)
					? Orientation.HORIZONTAL : Orientation.VERTICAL);
		}
	}
	
	/**
	 * Converts an encoded string into its characters.
	 */
	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x4c;
		}
		return chars;
	}
	
	/**
	 * Decodes the given characters into a string.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 65;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
