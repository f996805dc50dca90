/*
 * Represents a project entry backed by a file path plus an enabled flag, stored as attributes on a
 * JDOM element next to the name and id that ProjectItem handles. Attribute names, a type label and
 * several icons are unmasked once in the static block. load and save first delegate to the parent
 * and then read or write the path and the flag. edit opens a DirectoryEntryDialog, filling it from
 * the item and copying the values back only when the user confirms.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

public class FileItem extends ProjectItem
{
 public static final Icon fileIcon;
 public static final Icon connectIcon;
 public static final Icon deleteIcon;
 public static final Icon renameIcon;
 public static final Icon importIcon;
 public static final Icon exportIcon;
 public static final String typeLabel;
 private static final String pathAttribute;
 private static final String enabledAttribute;
 static
  {
   pathAttribute = decode (prepare (""));
   enabledAttribute = decode (prepare (""));
   typeLabel = decode (prepare (""));
   fileIcon = QResourceManager.getInstance ().getImage (decode (prepare ("")));
   connectIcon = QResourceManager.getInstance ().getImage (decode (prepare ("")));
   deleteIcon = QResourceManager.getInstance ().getImage (decode (prepare ("")));
   renameIcon = QResourceManager.getInstance ().getImage (decode (prepare ("")));
   importIcon = QResourceManager.getInstance ().getImage (decode (prepare ("")));
   exportIcon = QResourceManager.getInstance ().getImage (decode (prepare ("")));
   }
 private File file;
 private boolean enabled;
 public FileItem ()
 {
  super ();
  file = null;
  enabled = true;
  }
 public FileItem (File file)
 {this (file.getName (), file);}
 public FileItem (String name, File file)
 {
  super (name);
  this.file = file;
  }

 /**
  * A null file is reported as the empty string, and setPath maps an empty path back to null, so
  * the two round-trip through save and load.
  */
 public String getPath ()
 {
  if (file == null)
   return "";
  else
   return file.getAbsolutePath ();
 }
 public void setPath (String path)
 {
  if (StringUtils2.isEmpty (path))
   file = null;
  else
   file = new File (path);
 }

 public File getFile ()
 {return file;}
 public void setFile(File file)
 {this.file = file;}

 public boolean isEnabled ()
 {return enabled;}
 public void setEnabled (boolean enabled)
 {this.enabled = enabled;}

 @Override
 public void load (Element element)
 {
  super.load (element);
  setPath (XmlUtils.getAttributeString (element, pathAttribute, ""));
  // If the attribute is missing, the item stays enabled.
  enabled = XmlUtils.getAttributeBoolean (element, enabledAttribute, true);
  }
 @Override
 public void save (Element element)
 {
  super.save (element);
  element.setAttribute (pathAttribute, getPath ());
  element.setAttribute (enabledAttribute, Boolean.toString (enabled));
  }
 @Override
 public String getDisplayPath ()
 {return getPath ();}
 @Override
 public Icon getIcon ()
 {return fileIcon;}
 @Override
 public Icon getSelectedIcon ()
 {return deleteIcon;}
 @Override
 public boolean edit (Window window)
 {
  DirectoryEntryDialog dialog;
  dialog = null;
  // Only a Dialog or a Frame can parent the dialog; any other window, or null, returns false
  // without showing anything.
  if (window instanceof Dialog)
   dialog = new DirectoryEntryDialog ((Dialog) window, true);
  else if (window instanceof Frame)
   dialog = new DirectoryEntryDialog ((Frame) window, true);
  if (dialog != null)
  {
   dialog.populate (this);
   if (dialog.showModal ())
   {
    dialog.applyTo (this);
    return true;
    }
   }
  return false;
  }
 @Override
 public int getType ()
 {return 1;}
 private static char[] prepare (String text)
 {
  char[] chars;
  chars = text.toCharArray ();
  // Only a one-character text has its single character flipped with 0x1e before decode applies its
  // own key; longer texts pass through unchanged.
  if (chars.length == 1)
   chars[0] ^= 0x1e;
  return chars;
  }
 // removes the XOR mask of a repeating five-value key
 private static String decode (char[] chars)
 {
  int key;
  for (int index = 0; index < chars.length; index ++)
  {
   switch (index % 5)
   {
    case 0:
     key = 71;
     break;
    case 1:
     key = 98;
     break;
    case 2:
     key = 78;
     break;
    case 3:
     key = 120;
     break;
    default:
     key = 30;
     break;
    }
   chars[index] = (char) (chars[index] ^ key);
   }
  return new String (chars).intern ();
  }
 }
