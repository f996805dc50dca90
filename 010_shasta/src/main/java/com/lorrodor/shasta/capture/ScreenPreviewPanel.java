package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Panel showing a twofold magnified view of the screen around a point.
 */
public class ScreenPreviewPanel extends JPanel
{
    /**
     * Creates a new panel.
     */
    public ScreenPreviewPanel()
    {
        this.setBorder(new LineBorder(SystemColor.controlDkShadow));
        this.setPreferredSize(new Dimension(200, 180));
        this.setOpaque(true);
        this.setBackground(Color.GREEN);
        this.marked = false;
        //obtain crosshair icon
        crosshairIcon = QResourceManager.getInstance().getImage(ScreenPreviewPanel.iconResource);
        try
        {
            robot = new Robot();
        }
        catch(AWTException ex)
        {
            throw new WrappedException(ex);
        }
    }
    
    public boolean isMarked()
    {
        return this.marked;
    }
    
    public void setMarked(boolean b)
    {
        this.marked = b;
    }
    
    /**
     * Schedules a re-grab of the screen area around the given location.
     * @param location The location on the captured screen.
     */
    public void scheduleGrab(Point location)
    {
        SwingUtilities.invokeLater(new ScreenGrabTask(this, location));
    }
    
    private void grabScreen(Point point)
    {
        Dimension size = this.getSize();
        int width = size.width / 2;
        int height = size.height / 2;
        Rectangle grabRect = new Rectangle();
        grabRect.x = point.x - (width / 2);
        grabRect.y = point.y - (height / 2);
        grabRect.width = width;
        grabRect.height = height;
        this.screenshot = this.robot.createScreenCapture(grabRect);
        this.invalidate();
        this.repaint();
    }
    
    @Override
    public void paintComponent(Graphics g)
    {
        if(this.screenshot == null)
        {
            return;
        }
        Graphics2D g2d = (Graphics2D)g;
        AffineTransform t = g2d.getTransform();
        g2d.scale(2.0D, 2.0D);
        g2d.drawImage(this.screenshot, 0, 0, null);
        if(this.marked)
        {
            //draw crosshair image
            Rectangle bounds = this.getBounds();
            int w = bounds.width / 2;
            int h = bounds.height / 2;
            int x = w / 2;
            int y = h / 2;
            x = x - 7;
            y = y - 7;
            this.crosshairIcon.paintIcon(ScreenPreviewPanel.this, g, x, y);
        }
        g2d.setTransform(t);
    }
    
    /** Grabs the screen of the given panel around the given point; used by {@link ScreenGrabTask}. */
    static void runGrab(ScreenPreviewPanel panel, Point point)
    {
        panel.grabScreen(point);
    }
    
    /** The screen image. */
    private Image screenshot;
    
    /** The java.awt.Robot instance used to grab screen images. */
    private Robot robot;
    
    /** The icon to show in the center of the panel. */
    private ImageIcon crosshairIcon;
    
    /** The icon is only visible if this flag is set to <code>true</code>. */
    private boolean marked;
    
    /** Resource key of the crosshair icon. */
    private static final String iconResource;
    static {
        char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 58;
                break;
            case 1:
                key = 63;
                break;
            case 2:
                key = 11;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 113;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        iconResource = new String(chars).intern();
    }
}
