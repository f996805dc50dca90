package com.lorrodor.shasta.ui2;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/** A derivative of QCardLayout which computes a uniform amount of
 * padding around the contained component.
 *
 */
public class PaddedCardLayout extends QCardLayout {
    
    /** Creates a new instance of PaddedCardLayout */
    public PaddedCardLayout() {
        super();
    }
    
    /** Creates a new instance of PaddedCardLayout */
    public PaddedCardLayout( int hgap, int vgap ) {
        super( hgap, vgap );
    }
    
    /** Calculates the preferred size dimensions for the specified 
     * panel given the components in the specified parent container. 
     * @param parent the component to be laid out 
     * 
     * @see #minimumLayoutSize 
     */ 
    public Dimension preferredLayoutSize( Container parent ) {
        synchronized( parent.getTreeLock() ) {

            Insets p = parent.getInsets();
            Component current = parent.getComponent( getCurrentIndex() );
            Dimension d = current.getPreferredSize();
            int xdelta = p.left + p.right + d.width + getHgap() * 2;
            int ydelta = p.top + p.bottom + d.height + getVgap() * 2;
            d = new Dimension( xdelta, ydelta );
            return d;
        }
    }

    /** Calculates the minimum size dimensions for the specified 
     * panel given the components in the specified parent container. 
     * @param parent the component to be laid out
     * @see #preferredLayoutSize 
     */
    public Dimension minimumLayoutSize( Container parent ) {
        synchronized( parent.getTreeLock() ) {

            Insets p = parent.getInsets();
            Component current = parent.getComponent( getCurrentIndex() );
            Dimension d = current.getMinimumSize();
            int xdelta = p.left + p.right + d.width + getHgap() * 2;
            int ydelta = p.top + p.bottom + d.height + getVgap() * 2;
            d = new Dimension( xdelta, ydelta );
            return d;
        }
    }
}
