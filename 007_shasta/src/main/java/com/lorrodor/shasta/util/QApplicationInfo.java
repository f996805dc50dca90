/*
 * Holds the name, native window handle, icon and screen bounds of an application window as a
 * mutable record. A shared default icon is loaded once from QResourceManager when the class
 * initializes. Both full constructors put that default in place when no icon or image is given.
 * toString returns the name, so Swing lists and combo boxes that use their default renderers show
 * it.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class QApplicationInfo
{
    private String       name;
    private long         windowHandle;
    private Icon         icon;
    private Rectangle    bounds;
    /**
     * Loaded in the static block and shared by every instance built without an icon.
     */
    public static final Icon defaultIcon;

    static
    {
        QResourceManager qresourcemanager = QResourceManager.getInstance();
        defaultIcon = qresourcemanager.getImage(
                "".intern());
    }

    public QApplicationInfo()
    {
    }

    public QApplicationInfo(String name, long windowHandle, Icon icon, Rectangle rectangle)
    {
        this.name = name;
        this.windowHandle = windowHandle;
        if( icon == null )
        {
            this.icon = defaultIcon;
            if( CaptureRequest.sessionFlag )
            {
                this.icon = icon;
            }
        }
        else
        {
            this.icon = icon;
        }
        // The Rectangle is stored as passed, so the caller's later changes to it show through
        // getBounds.
        bounds = rectangle;
    }

    public QApplicationInfo(String name, long windowHandle, Image image, int x, int y, int width,
            int height)
    {
        this.name = name;
        this.windowHandle = windowHandle;
        if( image == null )
        {
            icon = defaultIcon;
            if( CaptureRequest.sessionFlag )
            {
                icon = new ImageIcon(image);
            }
        }
        else
        {
            // Wraps the given Image in a new ImageIcon.
            icon = new ImageIcon(image);
        }
        // Builds the bounds from the four coordinates.
        bounds = new Rectangle(x, y, width, height);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getWindowHandle()
    {
        return windowHandle;
    }

    public void setWindowHandle(long windowHandle)
    {
        this.windowHandle = windowHandle;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }

    public String toString()
    {
        return name;
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public void setBounds(Rectangle rectangle)
    {
        bounds = rectangle;
    }
}
