/*
 * Holds the name, native window handle, icon and bounds of one window or running application;
 * QSystemUtilities.getRunningApps returns a list of these. Both full constructors use the shared
 * defaultIcon when no icon is given, unless Flags.includeVirtual is set. Everything else is plain
 * getters and setters, and toString returns the name so list widgets display it.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class QApplicationInfo.
 */
public class QApplicationInfo
{
   /**
    * Loaded once, when the class initializes, through the resource manager singleton, so that
    * manager must be usable before this class is first touched.
    */
   public static final Icon defaultIcon =
      QResourceManager.getInstance().getImage(decode(""));
   private String name;
   private long windowHandle;
   private Icon icon;
   private Rectangle bounds;

   public QApplicationInfo()
   {
   }

   public QApplicationInfo(String name, long windowHandle, Icon icon, Rectangle bounds)
   {
      this.name = name;
      this.windowHandle = windowHandle;
      this.icon = (icon == null && !Flags.includeVirtual ? defaultIcon : icon);
      this.bounds = bounds;
   }

   public QApplicationInfo(String name, long windowHandle, Image icon,
                           int posX, int posY, int width, int height)
   {
      this.name = name;
      this.windowHandle = windowHandle;
      // A non-null Image is wrapped in a new ImageIcon, and the bounds are built from position and
      // size, so (10, 20, 300, 200) spans x 10 to 310 and y 20 to 220.
      this.icon = (icon == null && !Flags.includeVirtual ? defaultIcon : new ImageIcon(icon));
      this.bounds = new Rectangle(posX, posY, width, height);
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
      return this.bounds;
   }

   public void setBounds(Rectangle bounds)
   {
      this.bounds = bounds;
   }

   // Reverses the XOR masking applied to string constants.
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      // Each character is XORed with one of five keys chosen by its index modulo five, so the key
      // pattern repeats every five characters and applying the function twice restores the input.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 22;
               break;
            case 1:
               key = 87;
               break;
            case 2:
               key = 124;
               break;
            case 3:
               key = 25;
               break;
            default:
               key = 83;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
