package com.lorrodor.shasta.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

public abstract class AbstractComboPopup implements ComboPopup, PopupMenuListener, KeyListener, MouseListener,
		MouseMotionListener
{

	protected JComboBox comboBox;

	protected JPopupMenu popup;

	protected JList list;

	protected JList popupList;

	private static final String layoutConstraint;

	static
	{
		layoutConstraint = "";
	}

	/**
	 * Creates a new AbstractComboPopup object.
	 */
	public AbstractComboPopup(JComboBox comboBox)
	{
		this.comboBox = comboBox;
		this.comboBox.setEditable( false );
		popup = new JPopupMenu();
		list = new JList();
		popupList = createList();
		setupPopup();
	}

	/**
	 * Hook for subclasses who want to supply a specialized list.
	 */
	protected abstract JList createList();

	public KeyListener getKeyListener()
	{
		return this;
	}

	public JList getList()
	{
		return popupList;
	}

	public MouseListener getMouseListener()
	{
		return this;
	}

	public MouseMotionListener getMouseMotionListener()
	{
		return this;
	}

	public void hide()
	{
		popup.setVisible( false );
	}

	public boolean isVisible()
	{
		return popup.isVisible();
	}

	public void show()
	{
		Point location = getPopupLocation();

		popup.show( comboBox, location.x, location.y );

		popupList.requestFocus();
	}

	/**
	 * Computes the popup bounds; moves the popup above the combo box if it doesn't fit below.
	 */
	protected Rectangle computePopupBounds(int px, int py, int pw, int ph)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		GraphicsConfiguration gc = comboBox.getGraphicsConfiguration();
		Point p = new Point();
		SwingUtilities.convertPointFromScreen( p, comboBox );
		Rectangle screenBounds;

		// Calculate the available screen area, when there is no GraphicsConfiguration
		// use the default toolkit screen size.
		if (gc != null)
		{
			Insets insets = toolkit.getScreenInsets( gc );
			screenBounds = gc.getBounds();
			screenBounds.width -= (insets.left + insets.right);
			screenBounds.height -= (insets.top + insets.bottom);
			screenBounds.x += (p.x + insets.left);
			screenBounds.y += (p.y + insets.top);
		}
		else
			screenBounds = new Rectangle( p, toolkit.getScreenSize() );

		Rectangle rect = new Rectangle( px, py, pw, ph );

		if (py + ph > screenBounds.y + screenBounds.height && ph < screenBounds.height)
			rect.y = -rect.height;

		return rect;

	}

	/**
	 * Computes the popup location below the combo box.
	 */
	private Point getPopupLocation()
	{
		Dimension popupSize = comboBox.getSize();
		Insets insets = comboBox.getInsets();

		// reduce the width of the scrollpane by the insets so that the popup
		// is the same width as the combo box.
		popupSize.setSize( popupSize.width - (insets.right + insets.left), popupSize.height );

		Rectangle popupBounds = computePopupBounds( 0, comboBox.getBounds().height, popupSize.width,
				popupSize.height );
		return popupBounds.getLocation();
	}

	public void uninstallingUI()
	{
		popup.removePopupMenuListener( this );
	}

	protected void setupPopup()
	{
		// Keep the list selection in sync with the combo box.
		popupList.addListSelectionListener( new SelectionSync( this ) );

		// Add a key listener to the list to process the ENTER later.
		popupList.addKeyListener( new EnterKeyCloser( this ) );

		// Process mouse events that occur on the list.
		popupList.addMouseListener( new HideOnClickListener( this ) );

		if (popupList.getSelectedIndex() == -1 && popupList.getModel().getSize() > 0)
		{
			popupList.setSelectedValue( popupList.getModel().getElementAt( 0 ), false );
			popupList.removeSelectionInterval( 0, 0 );
		}

		popup = new JPopupMenu();
		popup.setBorder( BorderFactory.createLineBorder( Color.black ) );
		popup.setLayout( new BorderLayout() );
		popup.addPopupMenuListener( this );
		// add the List
		popup.add( popupList, layoutConstraint );
	}

	protected void togglePopup()
	{
		if (isVisible())
		{
			hide();
		}
		else
		{
			show();
		}
	}

	public boolean isPopupAllowed()
	{
		return false;
	}

	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			togglePopup();
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton( e ))
		{
			if (!comboBox.isEnabled())
				return;
			comboBox.requestFocus();
			if (SwingUtilities.isLeftMouseButton( e ))
				togglePopup();
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}
}
