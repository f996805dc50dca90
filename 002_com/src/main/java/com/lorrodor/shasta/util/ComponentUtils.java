package com.lorrodor.shasta.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collection;

import javax.accessibility.Accessible;
import javax.swing.SwingUtilities;

/**
 * Provides some common methods of manipulating Component objects.
 */
public class ComponentUtils
{
    /**
     * Places a top level container at the center of its owner.
     * 
     * @param toplevel The top level container to move.
     */
    public static void centerOnOwner( Window toplevel )
    {
        if ( toplevel.getOwner() != null )
        {
            Rectangle bounds = toplevel.getBounds();
            Rectangle ownerBounds = toplevel.getOwner().getBounds();
            bounds.x = ownerBounds.x + ( ownerBounds.width / 2 - bounds.width / 2 );
            bounds.y = ownerBounds.y + ( ownerBounds.height / 2 - bounds.height / 2 );
            keepOnScreen( bounds );
            toplevel.setLocation( bounds.getLocation() );
        }
        else
        {
            centerOnScreen( toplevel );
        }
    }

    /**
     * Places a top level container at the center of the screen.
     * 
     * @param toplevel The top level container to move.
     */
    public static void centerOnScreen( Window toplevel )
    {
        Rectangle bounds = toplevel.getBounds();
        Dimension screenSize = ( Toolkit.getDefaultToolkit() ).getScreenSize();
        bounds.x = screenSize.width / 2 - bounds.width / 2;
        bounds.y = screenSize.height / 2 - bounds.height / 2;
        keepOnScreen( bounds );
        toplevel.setLocation( bounds.getLocation() );
    }

    /**
     * Places the component at the center of its parent.
     * 
     * @param component The component to move.
     */
    public static void centerInParent( Component component )
    {
        Component parent = component.getParent();
        if ( parent != null )
        {
            ComponentUtils.placeAt( component,
                    parent.getWidth() / 2,
                    parent.getHeight() / 2 );
        }
    }
    
    /**
     * Places the component centered at the specified position.
     * 
     * @param component The component to move.
     */
    public static void placeAt( Component component, int x, int y )
    {
        component.setLocation
        ( 
                x - component.getWidth() / 2,
                y - component.getHeight() / 2 
        );
    }

    /**
     * Keeps the rectangle on screen. Rectangle will not overlap the edge of the screen.
     * Overlaps the screen edge in the negative direction so the upper left hand corner will always
     * be on the screen.
     * 
     * @param bounds The rectangle to bound.
     */
    public static void keepOnScreen( java.awt.Rectangle bounds )
    {
        Dimension screenSize = ( Toolkit.getDefaultToolkit() ).getScreenSize();
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets( gc );
        
        if ( bounds.x + bounds.width > screenSize.width - screenInsets.right )
        {
            bounds.x = screenSize.width - screenInsets.right -  bounds.width;
        }
        if ( bounds.y + bounds.height > screenSize.height - screenInsets.bottom )
        {
            bounds.y = screenSize.height - screenInsets.bottom - bounds.height;
        }
        if ( bounds.x < screenInsets.left )
        {
            bounds.x = screenInsets.left;
        }
        if ( bounds.y < screenInsets.top )
        {
            bounds.y = screenInsets.top;
        }
    }
    
	/**
	 * Looks for the specified component in the given component hierarchy.
	 * 
	 * @param c The component hierarchy to search for a component.
	 * @param type The class the component must be an instance of.
	 */
	public static Component findComponent( Component c, Class type )
	{
		int stopFlag = LoggerFactory.stopFlag;
		
		if ( type.isInstance( c ) )
		{
			return c;
		}
		if ( c instanceof Container )
		{
			Container container = (Container) c;
			for ( int i = 0; i < container.getComponentCount(); i++ )
			{
				Component result = findComponent( container.getComponent( i ), type );
				if ( result != null )
				{
					return result;
				}
				if ( stopFlag != 0 )
				{
				    break;
				}
			}
		}
		
		return null;
	}

	/**
	 * Looks for the specified component in the given component hierarchy.
	 * 
	 * @param c The component hierarchy to search for a component.
	 * @param type The class the component must be an instance of.
	 */
    public static Accessible findAccessible( Component c, Class type )
    {
        int stopFlag = LoggerFactory.stopFlag;
        
        if ( ( c instanceof Accessible ) && type.isInstance( c ) )
        {
            return (Accessible) c;
        }
        for ( int i = 0; i < SwingUtilities.getAccessibleChildrenCount( c ); i++ )
        {
            Accessible a = SwingUtilities.getAccessibleChild( c, i );
            if ( type.isInstance( a ) )
            {
                return a;
            }
            if ( a instanceof Component )
            {
                Accessible result = findAccessible( (Component) a, type );
                if ( result != null )
                {
                    return result;
                }
            }
            if ( stopFlag != 0 )
            {
                break;
            }
        }
        
        return null;
    }

	/**
	 * Collect all the components that are instances of the given type.
	 * 
	 * @param c The component hierarchy to search through.
	 * @param type The type to look for.
	 * @param components A collection that will be filled with components 
	 * located in the hierarchy.
	 */
    public static void collectComponents( Container c, Class type, Collection components )
    {
        int stopFlag = LoggerFactory.stopFlag;
        
        for ( int i = 0; i < c.getComponentCount(); i++ )
        {
            Component child = c.getComponent( i );
            if ( type.isInstance( child ) )
            {
                components.add( child );
            }
            if ( child instanceof Container )
            {
                collectComponents( (Container) child, type, components );
            }
            
            if ( stopFlag != 0 )
            {
                break;
            }
        }
    }    
}
