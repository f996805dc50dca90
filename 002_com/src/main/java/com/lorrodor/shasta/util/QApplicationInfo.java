/*
 * Holds a description of an application window: its name, native window handle, icon and screen
 * bounds. Both full constructors substitute the shared defaultIcon when given a null icon.
 * toString returns the name, so any component that renders objects through toString shows the
 * name.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class QApplicationInfo {
    private String name;
    private long windowHandle;
    private Icon icon;
    private Rectangle bounds;
    /**
     * Loaded once when the class is initialised and shared by every instance built with a null
     * icon.
     */
    public static final Icon defaultIcon = QResourceManager.getInstance()
            .getImage("".intern());

    public QApplicationInfo() {
    }

    public QApplicationInfo(String aName, long aWindowHandle, Icon anIcon,
            Rectangle aBounds) {
        name = aName;
        windowHandle = aWindowHandle;
        if (anIcon == null) {
            icon = defaultIcon;
            if (LogUtil.stopFlag != 0) {
                icon = anIcon;
            }
        } else {
            icon = anIcon;
        }
        bounds = aBounds;
    }

    /**
     * Takes a raw Image, wraps it in an ImageIcon, and builds a new Rectangle from the four
     * coordinates.
     */
    public QApplicationInfo(String aName, long aWindowHandle, Image anIcon,
            int anX, int aY, int aWidth, int anHeight) {
        name = aName;
        windowHandle = aWindowHandle;
        if (anIcon == null) {
            icon = defaultIcon;
            if (LogUtil.stopFlag != 0) {
                icon = new ImageIcon(anIcon);
            }
        } else {
            icon = new ImageIcon(anIcon);
        }
        bounds = new Rectangle(anX, aY, aWidth, anHeight);
    }

    public String getName() {
        return name;
    }

    public void setName(final String aName) {
        name = aName;
    }

    public long getWindowHandle() {
        return windowHandle;
    }

    public void setWindowHandle(long aWindowHandle) {
        windowHandle = aWindowHandle;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Unlike the constructors, this setter stores null as given, with no fallback to defaultIcon.
     */
    public void setIcon(final Icon anIcon) {
        icon = anIcon;
    }

    @Override
    public String toString() {
        return name;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle aBounds) {
        bounds = aBounds;
    }
}
