/*
 * Mutable holder for an application window's name, icon, native handle kept as a long, and screen
 * bounds.
 */
package com.lorrodor.shasta.util;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class QApplicationInfo {
   private String name;
   private Icon icon;
   private long windowHandle;
   private Rectangle bounds;

   /**
    * Leaves name, icon and bounds null and the handle 0 until setters run.
    */
   public QApplicationInfo() {
   }

   /**
    * Icon and bounds are stored by reference, so later changes to the caller's Rectangle show
    * through getBounds.
    */
   public QApplicationInfo( String name, long windowHandle, Icon icon, Rectangle bounds ) {
      this.name = name;
      this.windowHandle = windowHandle;
      this.icon = icon;
      this.bounds = bounds;
   }

   /**
    * Wraps the Image in a new ImageIcon and builds a fresh Rectangle from the four ints.
    */
   public QApplicationInfo( String name, long windowHandle, Image image, int x, int y, int width, int height ) {
      this.name = name;
      this.windowHandle = windowHandle;
      this.icon = new ImageIcon( image );
      this.bounds = new Rectangle( x, y, width, height );
   }

   public String getName() {
      return name;
   }

   public void setName( String name ) {
      this.name = name;
   }

   public long getWindowHandle() {
      return windowHandle;
   }

   public void setWindowHandle( long windowHandle ) {
      this.windowHandle = windowHandle;
   }

   public Icon getIcon() {
      return icon;
   }

   public void setIcon( Icon icon ) {
      this.icon = icon;
   }

   @Override
   public String toString() {
      // Only the name is shown, and it is null if never set.
      return name;
   }

   public Rectangle getBounds() {
      return bounds;
   }

   public void setBounds( Rectangle bounds ) {
      this.bounds = bounds;
   }

}
