package com.lorrodor.shasta.ui2;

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

import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.util.ScreenSizes;

public class AutoHideWindow extends JWindow implements MouseListener,
        ComponentListener {

    private int delay;

    /**
     * Creates a modeless window with the specified owner window. The window
     * will be initially invisible.
     *
     * @param owner the <code>Window</code> from which the window is to be
     *              created or <code>null</code>
     * @see java.awt.Component#setSize
     * @see java.awt.Component#setVisible
     */
    public AutoHideWindow(Window owner) {
        super(owner);
        resetDelay();
    }

    /**
     * Creates a modeless window with the specified owner frame. The window
     * will be initially invisible.
     *
     * @param owner the <code>Frame</code> from which the window is to be
     *              created or <code>null</code>
     * @see java.awt.Component#setSize
     * @see java.awt.Component#setVisible
     */
    public AutoHideWindow(Frame owner) {
        super(owner);
        resetDelay();
    }

    protected void resetDelay() {
        delay = -1;
    }

    /**
     * Sets the delay in milliseconds before the window closes. A value of
     * -1 means no delay timer is started.
     *
     * @param delay the delay in milliseconds
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Shows the window and registers it so that it hides when the owner's
     * glass pane is clicked or the owner is moved, resized or hidden.
     * If a delay has been set, a <code>Timer</code> will be set up to
     * close the window after the delay.
     */
    public void show() {
        if (isShowing()) {
            hide();
        }
        JRootPane rootPane = SwingUtilities.getRootPane(getOwner());
        if (rootPane != null) {
            Component glassPane = rootPane.getGlassPane();
            glassPane.addMouseListener(this);
            glassPane.setVisible(true);
        }
        getOwner().addComponentListener(this);

        if (delay != -1) {
            PopupCloseListener pcl = new PopupCloseListener(this);
            Timer t = new Timer(delay, pcl);
            t.start();
        }

        // Snap to screen bounds
        Dimension d = ScreenSizes.getScreenSize();
        Point loc = getLocation();
        if (loc.x + getWidth() > d.width) {
            loc.x -= loc.x + getWidth() - d.width;
        }
        if (loc.y + getHeight() > d.height) {
            loc.y -= loc.y + getHeight() - d.height;
        }
        if (loc.x < 0) loc.x = 0;
        if (loc.y < 0) loc.y = 0;
        setLocation(loc);

        pack();
        super.show();
    }

    public void hide() {
        if (!isShowing()) {
            return;
        }
        super.hide();
        JRootPane rootPane = SwingUtilities.getRootPane(getOwner());
        if (rootPane != null) {
            Component glassPane = rootPane.getGlassPane();
            glassPane.removeMouseListener(this);
            glassPane.setVisible(false);
        }
        getOwner().removeComponentListener(this);
    }

    public void unregister() {
        ComponentUtils.centerOnOwner(this);
    }

    // MouseListener implementation
    public void mouseClicked(MouseEvent e) {
        hide();
    }

    public void mousePressed(MouseEvent e) {
        hide();
    }

    public void mouseReleased(MouseEvent e) {
        hide();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
        hide();
    }

    public void componentMoved(ComponentEvent e) {
        hide();
    }

    public void componentResized(ComponentEvent e) {
        hide();
    }

    public void componentShown(ComponentEvent e) {
    }

}
