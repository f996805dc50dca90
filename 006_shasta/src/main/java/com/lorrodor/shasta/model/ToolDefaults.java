/*
 * A single shared DocumentType, built once in the static block and exposed as instance, whose
 * createDocument returns a new DefaultItem. Four resource names are decoded first because the
 * private constructor reads them. Index 2 is the extension, indexes 1 and 3 name the small and
 * large icon images, and index 0 is the key whose QResourceManager string becomes the type key.
 * The type is also marked visible and given a BundleImporter for its settings.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.io.BundleImporter;
import com.lorrodor.shasta.resource.QResourceManager;

public class ToolDefaults extends DocumentType
{
  public static final ToolDefaults instance;

  private static final String[] resourceNames;

  /**
   * The order matters: resourceNames has to be filled before instance is created at the end of
   * this block, or the constructor would read null entries.
   */
  static
  {
    resourceNames = new String[4];
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        // Each name is derived by XORing its characters with a mask chosen by index modulo 5 (45,
        // 83, 96, 7, 108), then interned.
        case 0:
          chars[i] = (char) (chars[i] ^ 45);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 83);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 96);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 7);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 108);
          break;
        }
      }
      resourceNames[0] = new String(chars).intern();
    }
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        case 0:
          chars[i] = (char) (chars[i] ^ 45);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 83);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 96);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 7);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 108);
          break;
        }
      }
      resourceNames[1] = new String(chars).intern();
    }
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        case 0:
          chars[i] = (char) (chars[i] ^ 45);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 83);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 96);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 7);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 108);
          break;
        }
      }
      resourceNames[2] = new String(chars).intern();
    }
    {
      String s = "";
      char[] chars = s.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
      {
        switch (i % 5)
        {
        case 0:
          chars[i] = (char) (chars[i] ^ 45);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 83);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 96);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 7);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 108);
          break;
        }
      }
      resourceNames[3] = new String(chars).intern();
    }

    // Created last. An exception thrown by the constructor here surfaces as
    // ExceptionInInitializerError the first time the class is used.
    instance = new ToolDefaults();
  }

  /**
   * Private, so the static instance is the only object of this type.
   */
  private ToolDefaults()
  {
    setExtension(resourceNames[2]);
    setIcon(QResourceManager.getInstance().getImage(resourceNames[1]));
    setLargeIcon(QResourceManager.getInstance().getImage(resourceNames[3]));
    // The key is the resource string found under resourceNames[0], not the name itself.
    setKey(QResourceManager.getInstance().getString(resourceNames[0]));
    setVisible(true);
    setSettings(new BundleImporter());
  }

  @Override
  public com.lorrodor.shasta.document.DocumentItem createDocument()
  {
    // Each call returns a new, separate DefaultItem.
    return new DefaultItem();
  }

}
