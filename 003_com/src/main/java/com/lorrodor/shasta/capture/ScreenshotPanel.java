/*
 * A Swing panel that shows a doubled-size view of the screen around a point. scheduleCapture
 * queues a PointCaptureTask with invokeLater, and captureFrom is the package-level way into the
 * private captureScreen. captureScreen grabs a screen rectangle with a Robot and stores it in
 * screenshot. paintComponent draws the stored image at twice its size, with a crosshair icon near
 * the centre while the selected flag is set.
 */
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

public class ScreenshotPanel extends JPanel
{
    private Image screenshot;
    private Robot robot;
    private ImageIcon crosshairIcon;
    private boolean selected;
    private static final String imageKey;
    
    public ScreenshotPanel() {
        this.setBorder(new LineBorder(SystemColor.controlDkShadow));
        // With this preferred size the capture rectangle is 100 by 90 pixels, which fills the
        // panel once doubled.
        this.setPreferredSize(new Dimension(200, 180));
        this.setOpaque(true);
        this.setBackground(Color.GREEN);
        this.selected = false;
        // imageKey is already set here because the static initializer runs before any instance is
        // built.
        this.crosshairIcon = QResourceManager.getInstance().getImage(imageKey);
        try {
            // Robot creation can fail on platforms that do not allow screen capture; the checked
            // AWTException is rethrown wrapped, so construction fails with an unchecked exception.
            this.robot = new Robot();
        }
        catch (AWTException e) {
            throw new WrappedException(e);
        }
    }
    
    public boolean getSelected() {
        return this.selected;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public void scheduleCapture(final Point point) {
        // The caller returns at once; the capture and repaint happen later on the event dispatch
        // thread.
        SwingUtilities.invokeLater(new PointCaptureTask(this, point));
    }
    
    // Captures an area half the panel's size centred on the given point; it is painted at double scale.
    private void captureScreen(final Point location) {
        final Dimension size = this.getSize();
        final int halfWidth = size.width / 2;
        final int halfHeight = size.height / 2;
        final Rectangle screenRect = new Rectangle();
        // For a 200 by 180 panel and point (500,400), halfWidth is 100 and halfHeight 90, giving a
        // rectangle at (450,355) sized 100 by 90.
        screenRect.x = location.x - halfWidth / 2;
        screenRect.y = location.y - halfHeight / 2;
        screenRect.width = halfWidth;
        screenRect.height = halfHeight;
        this.screenshot = this.robot.createScreenCapture(screenRect);
        this.invalidate();
        this.repaint();
    }
    
    @Override
    public void paintComponent(final Graphics graphics) {
        // Until the first capture completes, nothing is painted.
        if (this.screenshot == null) {
            return;
        }
        final Graphics2D graphics2D = (Graphics2D)graphics;
        final AffineTransform transform = graphics2D.getTransform();
        graphics2D.scale(2.0, 2.0);
        graphics2D.drawImage(this.screenshot, 0, 0, null);
        if (this.selected) {
            final Rectangle bounds = this.getBounds();
            final int halfWidth = bounds.width / 2;
            final int halfHeight = bounds.height / 2;
            // The icon is drawn through the same scaled graphics object, so for 200 by 180 bounds
            // it sits at (43,38) in scaled units, 7 up and left of the centre (50,45), and appears
            // doubled.
            this.crosshairIcon.paintIcon(this, graphics, halfWidth / 2 - 7, halfHeight / 2 - 7);
        }
        // Restoring the saved transform keeps the 2x scale from leaking into later painting of the
        // border or children.
        graphics2D.setTransform(transform);
    }
    
    static void captureFrom(final ScreenshotPanel screenshotPanel, final Point point) {
        screenshotPanel.captureScreen(point);
    }
    
    // Decodes the image resource key, XORed with a repeating five-value key.
    static {
        // Runs once at class load.
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        imageKey = new String(chars).intern();
    }
}
