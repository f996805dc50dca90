package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This is a pop up window that also uses a glass pane to filter out all events transfered to
 * the current application in order not to lose the popup window.
 */
public class PopupWindow extends JWindow implements MouseListener, ComponentListener
{
    private int timeout;

    //-----------------------------------------------------------------------------------------------

    public PopupWindow(Window owner) {
        super(owner);
        clearTimeout();
    }

    public PopupWindow(Frame owner) {
        super(owner);
        clearTimeout();
    }

    protected void clearTimeout() {
        timeout= -1;
    }

    public void setTimeout(int t) {
        timeout= t;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Show <i>this</i> popup window
     */
    public void show()
    {
        // enforce life cycle (hard kill if necessary)
        if (isShowing())
            hide();

        // use the root pane's glass pane to capture all mouse actions
        JRootPane rp=SwingUtilities.getRootPane(getOwner());
        if (rp != null) {
            Component gp=rp.getGlassPane();
            gp.addMouseListener(this);
            gp.setVisible(true);
        }

        // listen to owner's component changes to auto hide <i>this</i>
        getOwner().addComponentListener(this);
        if (timeout!=-1) {
            CloseListener cl= new CloseListener(this);
            new Timer(timeout, cl).start();
        }

        // make sure the popup window won't go beyond the screen boundaries by using the screen size
        Dimension d=ScreenSizes.getScreenSize();
        Point p=getLocation();
        if (p.x+getWidth()>d.width)
            p.x-=p.x+getWidth()-d.width;
        if (p.y+getHeight()>d.height)
            p.y-=p.y+getHeight()-d.height;
        if (p.x<0)
            p.x=0;
        if (p.y<0)
            p.y=0;

        // show <i>this</i>
        setLocation(p);
        pack();
        super.show();
    }

    /**
     * Hides <i>this</i> and releases the glass pane and the owner listener
     */
    public void hide()
    {
        if (!isShowing())
            return;

        super.hide();
        JRootPane rp=SwingUtilities.getRootPane(getOwner());
        if (rp != null) {
            Component gp=rp.getGlassPane();
            gp.removeMouseListener(this);
            gp.setVisible(false);
        }

        getOwner().removeComponentListener(this);
    }

    public void centerWindow() {
        WindowUtils.centerOnOwner(this);
    }

    //-----------------------------------------------------------------------------------------------
    // methods implementing MouseListener
    //-----------------------------------------------------------------------------------------------

    public void mouseClicked(MouseEvent e) { hide(); }
    public void mousePressed(MouseEvent e) { hide(); }
    public void mouseReleased(MouseEvent e) { hide(); }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    //-----------------------------------------------------------------------------------------------
    // methods implementing ComponentListener
    //-----------------------------------------------------------------------------------------------

    public void componentHidden(ComponentEvent e) { hide(); }
    public void componentMoved(ComponentEvent e) { hide(); }
    public void componentResized(ComponentEvent e) { hide(); }
    public void componentShown(ComponentEvent e) {}
};
