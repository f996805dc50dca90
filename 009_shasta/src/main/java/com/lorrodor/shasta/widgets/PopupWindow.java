/*
 * A borderless popup window that hides itself when the user clicks over its owner or when the
 * owner is moved, resized or hidden. show first hides the popup if it is already up. It then puts
 * a mouse listener on the owner's glass pane and a component listener on the owner, optionally
 * starts a hide timer, clamps the position to the screen and displays the window. hide removes
 * those listeners and hides the glass pane again, but returns early while the window is not
 * showing.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.util.WindowPositioner;

public class PopupWindow extends JWindow 
    implements MouseListener, ComponentListener
{
    /**
     * The delay in milliseconds before HideAction fires; -1 means no timer is started.
     */
    private int hideDelay;
    
    public PopupWindow(Window owner)
    {
        super(owner);
        resetDelay();
    }
    
    public PopupWindow(Frame owner)
    {
        super(owner);
        resetDelay();
    }
    
    protected void resetDelay()
    {
        hideDelay = -1;
    }
    
    public void setHideDelay(int delay)
    {
        hideDelay = delay;
    }
    
    public int getHideDelay()
    {
        return(hideDelay);
    }
    
    public void show()
    {
        if(isShowing())
            hide();
        JRootPane rp = SwingUtilities.getRootPane(getOwner());
        if(rp != null)
        {
            // Making the glass pane visible lets it catch clicks over the owner, and each click
            // hides the popup.
            Component comp = rp.getGlassPane();
            comp.addMouseListener(this);
            comp.setVisible(true);
        }
        getOwner().addComponentListener(this);
        if(hideDelay != -1)
        {
            ActionListener al = new HideAction(this);
            Timer timer = new Timer(hideDelay, al);
            timer.start();
        }
        Dimension d = ScreenSizes.getScreenSize();
        Point p = getLocation();
        
        // Shifts the popup back onto the screen: x 900 with a width of 200 on a screen 1024 wide
        // moves x to 824.
        if((p.x + getWidth()) > d.width)
            p.x -= (p.x + getWidth()) - d.width;
        if((p.y + getHeight()) > d.height)
            p.y -= (p.y + getHeight()) - d.height;
        
        // These checks run last, so the left and top edges stay on screen when the popup is larger
        // than the screen.
        if(p.x < 0)
            p.x = 0;
        if(p.y < 0)
            p.y = 0;
        
        setLocation(p);
        pack();
        super.show();
    }
    
    public void hide()
    {
        if(! isShowing())
            return;
        
        super.hide();
        JRootPane rp = SwingUtilities.getRootPane(getOwner());
        if(rp != null)
        {
            Component comp = rp.getGlassPane();
            comp.removeMouseListener(this);
            comp.setVisible(false);
        }
        getOwner().removeComponentListener(this);
    }
    
    public void registerPopup()
    {
       WindowPositioner.centerWindow(this);
    }
    
    public void mouseClicked(MouseEvent e)
    {
        hide();
    }
    
    public void mousePressed(MouseEvent e)
    {
        hide();
    }
    
    public void mouseReleased(MouseEvent e)
    {
        hide();
    }
    
    public void mouseEntered(MouseEvent e)
    {
    }
        
    public void mouseExited(MouseEvent e)
    {
    }
    
    public void componentHidden(ComponentEvent ce)
    {
        hide();
    }

    public void componentMoved(ComponentEvent ce)
    {
        hide();
    }

    public void componentResized(ComponentEvent ce)
    {
        hide();
    }

    public void componentShown(ComponentEvent ce)
    {
    }
}
