package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.action4.NudgeDown;
import com.lorrodor.shasta.action2.WidenAction;
import com.lorrodor.shasta.action2.NarrowAction;
import com.lorrodor.shasta.action2.MoveLeftAction;
import com.lorrodor.shasta.action4.NudgeRight;
import com.lorrodor.shasta.action2.MoveRightAction;
import com.lorrodor.shasta.action4.NudgeUp;
import com.lorrodor.shasta.action2.MoveUpAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.overlay.SelectionPainter;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A resizable box, which is a component with a line border and small
 * handles on its corners and edges for resizing it.
 */
public class ResizableBox
    extends JComponent
    implements MouseListener, MouseMotionListener, KeyListener
{
	private static final Icon handleIcon = QResourceManager.getInstance().getImage(xorDecode
			(toCharArrayXor(
			"")));
	private static final Insets margin = new Insets(4, 4, 4, 4);

	// The current mode of operation.
	private DragMode dragMode = DragMode.NONE;
	private ResizeHandle neHandle, seHandle, nwHandle, swHandle;
	private ResizeHandle northHandle, westHandle, eastHandle, southHandle;
	private boolean handlesVisible = false;
	private double aspectRatio = 1.0 / 2.0;
	private Dimension fixedSize = new Dimension(0, 0);
	private boolean constrainToParent = true;

	// The distance between the mouse cursor and the position of the control
	// that we're dragging around.
	private Point dragOffset = new Point();

	// The fixed anchor point for sizing a shape.
	private Point anchorPoint;

	private boolean aspectLocked = false;
	private boolean aspectRatioLocked = false;

	// Fixes the height to the fixed size when sizing with the east or west handle.
	private boolean constrained;
	private LinkedList<BoxEventListener> boxListeners;

	private static final String cursorKey = xorDecode(toCharArrayXor(
			""));

	public ResizableBox()
	{
		addMouseListener(this);
		addMouseMotionListener(this);

		neHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
		seHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
		nwHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
		swHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));

		northHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		westHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		eastHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		southHandle = new ResizeHandle(this, Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));

		neHandle.addMouseListener(this);
		seHandle.addMouseListener(this);
		nwHandle.addMouseListener(this);
		swHandle.addMouseListener(this);
		northHandle.addMouseListener(this);
		westHandle.addMouseListener(this);
		eastHandle.addMouseListener(this);
		southHandle.addMouseListener(this);

		neHandle.addMouseMotionListener(this);
		seHandle.addMouseMotionListener(this);
		nwHandle.addMouseMotionListener(this);
		swHandle.addMouseMotionListener(this);
		northHandle.addMouseMotionListener(this);
		westHandle.addMouseMotionListener(this);
		eastHandle.addMouseMotionListener(this);
		southHandle.addMouseMotionListener(this);

		setLayout(null);

		add(neHandle);
		add(seHandle);
		add(nwHandle);
		add(swHandle);
		add(northHandle);
		add(westHandle);
		add(eastHandle);
		add(southHandle);

		MoveLeftAction.instance.bindTo(this);
		MoveRightAction.instance.bindTo(this);
		MoveUpAction.instance.bindTo(this);
		WidenAction.instance.bindTo(this);
		NarrowAction.instance.bindTo(this);
		NudgeRight.INSTANCE.bindTo(this);
		NudgeUp.INSTANCE.bindTo(this);
		NudgeDown.INSTANCE.bindTo(this);
		addKeyListener(this);

		setCursor(ImageUtils.loadCursor(cursorKey, new Point(8, 8), 13));
		if (handleIcon != null) setMinimumSize(
				new Dimension(3 * handleIcon.getIconWidth() + 2,
						3 * handleIcon.getIconHeight() + 2));

		boxListeners = new LinkedList<BoxEventListener>();
	}

	public DragMode getDragMode()
	{
		return dragMode;
	}

	public boolean isHandlesVisible()
	{
		return handlesVisible;
	}

	public void setHandlesVisible(boolean handlesVisible)
	{
		this.handlesVisible = handlesVisible;
	}

	public Dimension getFixedSize()
	{
		return fixedSize;
	}

	public void setFixedSize(Dimension fixedSize)
	{
		this.fixedSize = fixedSize;
	}

	public double getAspectRatio()
	{
		return aspectRatio;
	}

	public void setAspectRatio(double aspectRatio)
	{
		this.aspectRatio = aspectRatio;
	}

	public boolean isConstrainToParent()
	{
		return constrainToParent;
	}

	public void setConstrainToParent(boolean constrainToParent)
	{
		this.constrainToParent = constrainToParent;
	}

	public boolean isAspectLocked()
	{
		return aspectRatioLocked;
	}

	/**
	 * Locks size of box to a fixed aspect ratio when sizing with corner handles.
	 *
	 * @param locked True if lock is on.
	 */
	public void setAspectLocked(boolean locked)
	{
		aspectRatioLocked = locked;
		aspectLocked = locked;
	}

	public boolean isConstrained()
	{
		return constrained;
	}

	/**
	 * The box can be constrained to a fixed height.
	 * When constrained, dragging the east or west handle sets
	 * the height to the fixed height.
	 *
	 * @param constrained True turns constraints on.
	 */
	public void setConstrained(boolean constrained)
	{
		this.constrained = constrained;
	}

	public Insets getInsets()
	{
		return margin;
	}

	/**
	 * Gets bounds minus margin.
	 *
	 * @return Bounds in parent coordinates.
	 */
	public Rectangle getInnerBounds()
	{
		Rectangle r = getBounds();
		r.x += margin.left;
		r.y += margin.top;

		r.width -= (margin.left + margin.right);
		r.height -= (margin.top + margin.bottom);

		return r;
	}

	/**
	 * Sets bounds from inner bounds, adding the margins.
	 *
	 * @param bounds The inner bounds to set.
	 */
	public void setBoundsWithInsets(Rectangle bounds)
	{
		Rectangle r = new Rectangle(bounds);
		r.x -= margin.left;
		r.y -= margin.top;

		r.width += (margin.left + margin.right);
		r.height += (margin.top + margin.bottom);

		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Adds a box listener.
	 *
	 * @param l The listener to add.
	 */
	public void addBoxListener(BoxEventListener l)
	{
		boxListeners.add(l);
	}

	/**
	 * Removes a box listener.
	 *
	 * @param l The listener to remove.
	 */
	public void removeBoxListener(BoxEventListener l)
	{
		boxListeners.remove(l);
	}

	/**
	 * Fires a box event to all box listeners.
	 *
	 * @param evt   The event to fire.
	 */
	public void fireBoxEvent(BoundsEvent evt)
	{
		for(BoxEventListener bl : boxListeners)
		{
			bl.onBoxEvent(evt);
		}
	}

	/**
	 * Sets the box location, constrained to the parent if enabled.
	 *
	 * @param x The new x.
	 * @param y The new y.
	 */
	public void setLocation(int x, int y)
	{
		if(constrainToParent)
		{
			Dimension size = getSize();
			Dimension pSize = getParent().getSize();
			Insets insets = margin;

			x = Math.min(
					Math.max(x, -insets.left), pSize.width - size.width + insets.right);
			y = Math.min(
					Math.max(y, -insets.top), pSize.height - size.height + insets.bottom);
		}

		super.setLocation(x, y);
	}

	/**
	 * Sets bounds.
	 *
	 * @param x The new x.
	 * @param y The new y.
	 * @param w The new width.
	 * @param h The new height.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
	}

	/**
	 * Gets inner aspect ratio.
	 */
	private double getInnerAspectRatio()
	{
		Rectangle r = getInnerBounds();
		return r.getWidth() / r.getHeight();
	}

	/**
	 * Manage layout of the box.
	 */
	public void doLayout()
	{
		Dimension cSize = getSize();

		int cWidth = cSize.width;
		int cHeight = cSize.height;

		Dimension cornerSize;

		cornerSize = nwHandle.getPreferredSize();
		nwHandle.setBounds(0, 0, cornerSize.width, cornerSize.height);
		nwHandle.setVisible(handlesVisible);

		cornerSize = northHandle.getPreferredSize();
		northHandle.setBounds((cWidth - cornerSize.width) / 2, 0, cornerSize.width, cornerSize.height);
		northHandle.setVisible(handlesVisible);

		cornerSize = neHandle.getPreferredSize();
		neHandle.setBounds(cWidth - cornerSize.width, 0, cornerSize.width, cornerSize.height);
		neHandle.setVisible(handlesVisible);

		cornerSize = eastHandle.getPreferredSize();
		eastHandle.setBounds(cWidth - cornerSize.width, (cHeight - cornerSize.height) / 2,
				cornerSize.width, cornerSize.height);
		eastHandle.setVisible(handlesVisible);

		cornerSize = seHandle.getPreferredSize();
		seHandle.setBounds(cWidth - cornerSize.width, cHeight - cornerSize.height,
				cornerSize.width, cornerSize.height);
		seHandle.setVisible(handlesVisible);

		cornerSize = southHandle.getPreferredSize();
		southHandle.setBounds((cWidth - cornerSize.width) / 2, cHeight - cornerSize.height,
				cornerSize.width, cornerSize.height);
		southHandle.setVisible(handlesVisible);

		cornerSize = swHandle.getPreferredSize();
		swHandle.setBounds(0, cHeight - cornerSize.height, cornerSize.width, cornerSize.height);
		swHandle.setVisible(handlesVisible);

		cornerSize = westHandle.getPreferredSize();
		westHandle.setBounds(0, (cHeight - cornerSize.height) / 2, cornerSize.width, cornerSize.height);
		westHandle.setVisible(handlesVisible);
	}

	/**
	 * Paints component.
	 *
	 * @param g The graphics object used to paint.
	 */
	protected void paintComponent(Graphics g)
	{
		// Call super method.
		super.paintComponent(g);

		// Cast graphics object to 2d.
		Graphics2D g2d = (Graphics2D)g;

		// Get size of current component, subtract margin from bounds.

		Dimension size = getSize();
		Rectangle bounds = new Rectangle(margin.left, margin.top,
				size.width - (margin.left + margin.right + 1), size.height - (margin.top + margin.bottom + 1));


		// Draw selection effect.
		g2d.setColor(SelectionPainter.grayColor);
		g2d.setStroke(SelectionPainter.dottedStroke);
		g2d.draw(bounds);
		g2d.setColor(SelectionPainter.blackColor);
		g2d.setStroke(SelectionPainter.dashedStroke);
		g2d.draw(bounds);
	}

	public void keyPressed(KeyEvent evt)
	{
		if(evt.isShiftDown())
			aspectLocked = !aspectRatioLocked;
	}

	public void keyReleased(KeyEvent evt)
	{
		if(!evt.isShiftDown())
			aspectLocked = aspectRatioLocked;
	}

	public void keyTyped(KeyEvent e)
	{

	}

	public void mousePressed(MouseEvent evt)
	{
		if(evt.getSource() == this)
		{
			Point p = SwingUtilities.convertPoint(this, evt.getPoint(), getParent());
			Point location = getLocation();

			dragOffset.x = p.x - location.x;
			dragOffset.y = p.y - location.y;
		}
		else
		{
			aspectRatio = getInnerAspectRatio();

			Point p = evt.getPoint();

			// The anchor point is the point that shall be used to anchor the shape
			// while it's being sized.
			anchorPoint = getLocation();

			// Each handle offset is only concerned with one axis.
			if(evt.getSource() == neHandle)
			{
				anchorPoint.y += getHeight();

				dragOffset.y = -p.y;
				dragOffset.x = seHandle.getWidth() - p.x;
			}
			if(evt.getSource() == seHandle)
			{
				dragOffset.x = seHandle.getWidth() - p.x;
				dragOffset.y = seHandle.getHeight() - p.y;
			}
			else if(evt.getSource() == nwHandle)
			{
				anchorPoint.x += getWidth();
				anchorPoint.y += getHeight();

				dragOffset.x = -p.x;
				dragOffset.y = -p.y;
			}
			else if(evt.getSource() == swHandle)
			{
				anchorPoint.x += getWidth();

				dragOffset.x = -p.x;
				dragOffset.y = swHandle.getHeight() - p.y;
			}
			else if(evt.getSource() == northHandle)
			{
				anchorPoint.y += getHeight();

				dragOffset.y = -p.y;
				dragOffset.x = northHandle.getWidth() - p.x;
			}
			else if(evt.getSource() == westHandle)
			{
				anchorPoint.x += getWidth();

				dragOffset.x = -p.x;
				dragOffset.y = swHandle.getHeight() - p.y;
			}
			else if(evt.getSource() == eastHandle)
			{
				dragOffset.x = eastHandle.getWidth() - p.x;
				dragOffset.y = eastHandle.getHeight() - p.y;
			}
			else if(evt.getSource() == southHandle)
			{
				dragOffset.x = southHandle.getWidth() - p.x;
				dragOffset.y = southHandle.getHeight() - p.y;
			}
		}
	}

	public void mouseReleased(MouseEvent evt)
	{
		if(dragMode == DragMode.MOVING)
		{
			fireBoxEvent(new BoundsEvent(this, BoxEventType.STOP_MOVE));
			dragMode = DragMode.NONE;
			aspectLocked = aspectRatioLocked;
		}

		if(dragMode == DragMode.SIZING)
		{
			fireBoxEvent(new BoundsEvent(this, BoxEventType.STOP_SIZE));
		}

		dragMode = DragMode.NONE;
		aspectLocked = aspectRatioLocked;
	}

	public void mouseClicked(MouseEvent evt)
	{
	}

	public void mouseEntered(MouseEvent evt)
	{
	}

	public void mouseExited(MouseEvent evt)
	{
	}


	public void mouseMoved(MouseEvent evt)
	{
	}

	public void mouseDragged(MouseEvent evt)
	{
		if(evt.getSource() == this)
		{
			if(dragMode != DragMode.MOVING)
			{
				dragMode = DragMode.MOVING;
				fireBoxEvent(new BoundsEvent(this, BoxEventType.START_MOVE));
			}

			Rectangle oBounds = getBounds();
			Point p = SwingUtilities.convertPoint(this, evt.getPoint(), getParent());
			setLocation(p.x - dragOffset.x, p.y - dragOffset.y);
			Rectangle nBounds = getBounds();

			BoundsEvent boe = new BoundsEvent(this, BoxEventType.MOVE);
			boe.setArea(oBounds);
			boe.setBounds(nBounds);
			boe.setLocation(p);

			fireBoxEvent(boe);
		}
		else
		{
			if(dragMode != DragMode.SIZING)
			{
				dragMode = DragMode.SIZING;
				fireBoxEvent(new BoundsEvent(this, BoxEventType.START_SIZE));
			}

			Point p = SwingUtilities.convertPoint(
					evt.getComponent(), evt.getPoint(), this.getParent());

			p.x += dragOffset.x;
			p.y += dragOffset.y;

			int x = 0;
			int y = 0;

			int width = 0;
			int height = 0;

			Dimension minimum = getFixedSize();

			Component c = evt.getComponent();

			// The point used for the active component. Depends on which one is used.

			if(c == neHandle)
			{
				x = anchorPoint.x;
				y = p.y;
				width = p.x;
				height = anchorPoint.y;
			}
			else if(c == seHandle)
			{
				x = anchorPoint.x;
				y = anchorPoint.y;
				width = p.x;
				height = p.y;
			}
			else if(c == nwHandle)
			{
				x = p.x;
				y = p.y;
				width = anchorPoint.x;
				height = anchorPoint.y;
			}
			else if(c == swHandle)
			{
				x = p.x;
				y = anchorPoint.y;
				width = anchorPoint.x;
				height = p.y;
			}
			else if(c == northHandle)
			{
				x = anchorPoint.x;
				y = p.y;
				width = getX() + getWidth();
				height = anchorPoint.y;
			}
			else if(c == westHandle)
			{
				x = p.x;
				y = anchorPoint.y;
				width = anchorPoint.x;
				height = getY() + getHeight();
			}
			else if(c == eastHandle)
			{
				x = anchorPoint.x;
				y = anchorPoint.y;
				width = p.x;
				height = getY() + getHeight();
			}
			else if(c == southHandle)
			{
				x = anchorPoint.x;
				y = anchorPoint.y;
				width = getX() + getWidth();
				height = p.y;
			}

			// From current point, get width and height.
			width -= x;
			height -= y;

			// Account for aspect ratio lock.
			if(aspectLocked)
			{
				// Corner handles.
				if(c == neHandle || c == seHandle || c == nwHandle || c == swHandle)
				{
					if(aspectRatio > 1)
					{
						height = (int)(width / aspectRatio);
					}
					else
					{
						width = (int)(height * aspectRatio);
					}

					if(c == neHandle)
					{
						y = anchorPoint.y - height;
					}
					else if(c == nwHandle)
					{
						x = anchorPoint.x - width;
						y = anchorPoint.y - height;
					}
					else if(c == swHandle)
					{
						x = anchorPoint.x - width;
					}
				}
			}

			if(width - (margin.left + margin.right) < minimum.width)
			{
				width = minimum.width + (margin.left + margin.right);

				if(c == nwHandle || c == swHandle || c == westHandle)
				{
					x = anchorPoint.x - width;
				}
			}

			if(height - (margin.top + margin.bottom) < minimum.height)
			{
				height = minimum.height + (margin.top + margin.bottom);

				if(c == neHandle || c == nwHandle || c == northHandle)
				{
					y = anchorPoint.y - height;
				}
			}
			else if(isConstrained() && (c == eastHandle || c == westHandle))
			{
				height = minimum.height + (margin.top + margin.bottom);

				if(c == neHandle || c == nwHandle || c == northHandle)
				{
					y = anchorPoint.y - height;
				}
			}

			Rectangle oBounds = getBounds();
			setBounds(x, y, width, height);
			Rectangle nBounds = getBounds();

			BoundsEvent boe = new BoundsEvent(this, BoxEventType.SIZE);
			boe.setArea(oBounds);
			boe.setBounds(nBounds);
			boe.setLocation(p);

			fireBoxEvent(boe);

			invalidate();
			doLayout();
			repaint();
		}
	}

	/**
	 * Gets handle icon.
	 *
	 * @return The handle icon.
	 */
	static Icon getHandleIcon()
	{
		return handleIcon;
	}


	private static char[] toCharArrayXor(String s)
	{
		char[] c = s.toCharArray();
		if(c.length == 1)
		{
			c[0] ^= '?';
		}
		return c;
	}

	// Decodes an encoded string with a repeating five-value xor key.
	private static String xorDecode(char[] c)
	{
		for(int i = 0, l = c.length; i < l; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 111; break;
				case 1: key = 69; break;
				case 2: key = 2; break;
				case 3: key = 113; break;
				default: key = 63; break;
			}
			c[i] = (char)(c[i] ^ key);
		}
		return new String(c).intern();
	}
}
