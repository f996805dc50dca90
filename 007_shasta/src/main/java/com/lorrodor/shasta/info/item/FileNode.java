/*
 * Wraps a QFileInfo record as a lazily loaded tree node, taking its name, title, icons and
 * metadata from that record. Folders expand through a FileNodeLoader, which LazyNode.getChildren
 * creates with the root entity found by walking up the tree; files are leaves. Check-out state
 * decides the icon and the local File that getFile builds under the check-out directory. Extra
 * metadata comes from the record's attribute table, looked up by keys decoded when the class
 * loads. The badge image and the checked-out File are cached until setFileInfo replaces the
 * record.
 */
package com.lorrodor.shasta.info.item;

import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.RootItem;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.soap.util.mime.ByteArrayDataSource;

public class FileNode extends LazyNode implements ViewletDescriptor, UsageListener
{
   /**
    * The no-argument form starts from an empty QFileInfo, so methods that dereference fileInfo
    * have a record to read.
    */
   public FileNode()
   {
      fileInfo = new QFileInfo();
   }

   public FileNode(QFileInfo fileInfo)
   {
      this.fileInfo = fileInfo;
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof FileNode))
         return false;

      FileNode node = (FileNode)o;
      // Two nodes are equal when their records are, so separate FileNode instances built for the
      // same file match even though TreeNode compares by identity.
      return fileInfo.equals(node.getFileInfo());
   }

   public QFileInfo getFileInfo()
   {
      return fileInfo;
   }

   public void setFileInfo(QFileInfo fileInfo)
   {
      this.fileInfo = fileInfo;
      // Both caches were built from the old record, so they are dropped; getBadgeIcon and getFile
      // rebuild them on their next call.
      cachedIcon = null;
      checkedOutFile = null;
   }

   public String getName()
   {
      if (isContainer())
      {
         // Folder types 3, 5 and 6 get fixed resource strings; any other container type, and every
         // file, falls through to the record's own name.
         switch (fileInfo.getFolderType())
         {
            case 3 :
               return folderName;
            case 5 :
               return projectName;
            case 6 :
               return shortcutName;
         }
      }

      return fileInfo.getName();
   }

   public String getTitle()
   {
      if (isContainer())
      {
         switch (fileInfo.getFolderType())
         {
            case 3 :
               return folderTitle;
            case 5 :
               return projectTitle;
            case 6 :
               return shortcutTitle;
            // Unlike getName, a container of any other folder type gets defaultTitle rather than
            // the record's title.
            default:
               return defaultTitle;
         }
      }

      return fileInfo.getTitle();
   }

   public boolean isLeaf()
   {
      return !isContainer();
   }

   public boolean isContainer()
   {
      return fileInfo.isFolder();
   }

   public Icon getClosedIcon()
   {
      // Containers use the shared folder icon from LazyNode; a checked-out file shows the
      // lost-check-out icon when isReadOnly holds and no local copy exists, otherwise the
      // checked-out icon; all other files use the plain file icon.
      if (isContainer())
      {
         return closedIcon;
      }
      else if (isLocked())
      {
         if (isReadOnly() && (getFile() == null || !getFile().exists()))
            return lostCheckoutIcon;
         else
            return checkedOutIcon;
      }

      return fileIcon;
   }

   public Icon getOpenIcon()
   {
      // Same decision as getClosedIcon, picking the open variants.
      if (isContainer())
      {
         return openIcon;
      }
      else if (isLocked())
      {
         if (isReadOnly() && (getFile() == null || !getFile().exists()))
            return lostCheckoutOpenIcon;
         else
            return checkedOutOpenIcon;
      }

      return fileOpenIcon;
   }

   public Icon getBadgeIcon()
   {
      // reuse the icon once it has been decoded
      if (cachedIcon != null)
         return cachedIcon;

      // The badge is stored as a DataHandler under keys[0]; a missing table or entry leaves the
      // result null.
      Hashtable h = fileInfo.getAttributes();
      if (h != null)
      {
         DataHandler dataHandler = (DataHandler)h.get(keys[0]);
         if (dataHandler != null)
         {
            try
            {
               DataSource o = dataHandler.getDataSource();
               // The handler's stream is copied into a ByteArrayDataSource and written out to get
               // the raw bytes that ImageIcon decodes.
               ByteArrayDataSource dataSource = new ByteArrayDataSource(o.getInputStream(), dataHandler.getContentType());
               ByteArrayOutputStream outS = new ByteArrayOutputStream();
               dataSource.writeTo(outS);
   
               cachedIcon = new ImageIcon(outS.toByteArray());
            }
            catch (IOException ex)
            {
               // On a read failure cachedIcon stays null, so null is returned and the next call
               // tries to decode again.
               ex.printStackTrace();
            }
         }
      }

      return cachedIcon;
   }

   protected NodeLoader createLoader(CollectionNode folder)
   {
      return new FileNodeLoader(this, folder);
   }

   public Date getModifiedDate()
   {
      return fileInfo.getModifiedDate();
   }

   public long getSize()
   {
      // Converts the stored kilobyte count with a factor of 1000, so a size of 4 gives 4000.
      return fileInfo.getSizeKb() * 1000;
   }

   public File getFile()
   {
      if (isLocked())
      {
         if (checkedOutFile == null)
         {
            // The local copy is the check-out directory joined with getName; it is built once and
            // reused until setFileInfo clears it.
            checkedOutFile = new File(fileInfo.getCheckedOutDir(), getName());
         }
         return checkedOutFile;
      }

      // Files not checked out have no local copy, which is why the icon methods test for null
      // before calling exists.
      return null;
   }

   public int getWidth2()
   {
      return fileInfo.getId();
   }

   public int getHeight2()
   {
      return fileInfo.getVersion();
   }

   public boolean isLocked()
   {
      return fileInfo.isCheckedOut();
   }

   public boolean isReadOnly()
   {
      if (isLocked())
      {
         // True only when the user the file is checked out to and the root entity's user name are
         // both present and equal; a file that is not checked out is never read-only.
         String userUrl = getViewletUrl();
         String userName = getRootEntity().getUserName();
         return (userUrl != null && userName != null && userUrl.equals(userName));
      }

      return false;
   }

   public boolean isVisible()
   {
      if (isContainer())
      {
         int folderType = fileInfo.getFolderType();
         // Only containers of folder type 2 or 3 report visible; files never do.
         if (folderType == 2 || folderType == 3)
            return true;
      }

      return false;
   }

   public String getViewletUrl()
   {
      return fileInfo.getCheckedOutTo();
   }

   public Date getLastModified2()
   {
      return fileInfo.getCheckedOutDate();
   }

   public String getAuthor()
   {
      // Returns the record's description field, whereas getDescription reads the attribute table.
      return fileInfo.getDescription();
   }

   public Date getLastModified()
   {
      Hashtable h = fileInfo.getAttributes();
      if (h != null)
      {
         // Attribute lookups cast the stored object to the expected type; the two object getters
         // give null when the table is missing, while the integer getters below give -1.
         return (Date)h.get(keys[8]);
      }
      return null;
   }

   public String getDescription()
   {
      Hashtable h = fileInfo.getAttributes();
      if (h != null)
      {
         return (String)h.get(keys[7]);
      }
      return null;
   }

   public int getWidth()
   {
      Hashtable h = fileInfo.getAttributes();
      if (h != null)
      {
         Integer i = ((Integer)h.get(keys[1]));
         if (i != null)
         {
            return i.intValue();
         }
      }
      return -1;
   }

   public int getHeight()
   {
      Hashtable h = fileInfo.getAttributes();
      if (h != null)
      {
         Integer i = ((Integer)h.get(keys[10]));
         if (i != null)
         {
            return i.intValue();
         }
      }
      return -1;
   }

   public int getSlideCount()
   {
      Hashtable h = fileInfo.getAttributes();
      if (h != null)
      {
         Integer i = ((Integer)h.get(keys[9]));
         if (i != null)
         {
            return i.intValue();
         }
      }
      return -1;
   }

   @Override
   public CollectionNode getRootEntity()
   {
      // finds the ancestor directly below the navigator root
      Navigator n = Navigator.getInstance();
      CollectionNode rootFolder = null;
      Object root = n.getRoot();
      TreeItem parent = getParent();
      TreeItem node = this;
      // Each pass moves node and parent up in alternating steps, so node ends on the ancestor
      // whose parent is the navigator root: for root > C > F > this the result is C. If the top is
      // reached without meeting the root, node is the topmost ancestor.
      while (parent != null)
      {
         if (stopFlag)
            return parent instanceof CollectionNode ? (CollectionNode)node : null;

         if (parent == root)
            break;

         TreeItem next = node.getParent();
         node = parent;
         parent = next;
      }

      // An ancestor that is not a CollectionNode gives null.
      if (node instanceof CollectionNode)
         rootFolder = (CollectionNode)node;

      return rootFolder;
   }

   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      // Starts at indent 0, so the text has no indent prefix.
      appendTree(buf, this, 0);
      return buf.toString();
   }

   private void appendTree(StringBuffer buf, FileNode node, int indent)
   {
      // Each indent level adds keys[3]; after it keys[6], keys[2], keys[4] and keys[5] separate
      // the id, name, container flag and folder type.
      for (int i = 0; i < indent; i++)
      {
         buf.append(keys[3]);

         if (stopFlag)
            return;
      }
      buf.append(keys[6]);
      buf.append(node.getWidth2());
      buf.append(keys[2]);
      buf.append(node.getName());
      buf.append(keys[4]);
      buf.append(node.isContainer());
      buf.append(keys[5]);
      buf.append(node.fileInfo.getFolderType());
   }

   private static char[] toXorChars(String s)
   {
      char[] chars = s.toCharArray();
      // A one-character string has its lowest bit flipped; longer strings pass through unchanged
      // in a fresh array.
      if (chars.length == 1)
         chars[0] ^= 1;
      return chars;
   }

   private static String decodeString(char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         // Each character is XORed with one of five fixed keys chosen by its position modulo 5, so
         // positions 0 and 5 use 106 and position 4 uses 1.
         switch (i % 5)
         {
            case 0 :
               key = 106;
               break;
            case 1 :
               key = 14;
               break;
            case 2 :
               key = 59;
               break;
            case 3 :
               key = 104;
               break;
            default:
               key = 1;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Interning lets equal results share one String instance.
      return new String(chars).intern();
   }

   /**
    * Every accessor dereferences this record, so it must be non-null before any of them is called.
    */
   private QFileInfo fileInfo;
   /**
    * Decoded badge image, null until getBadgeIcon succeeds.
    */
   private Icon cachedIcon;
   private File checkedOutFile;

   /**
    * Decoded once at class initialization; indexes 0, 1 and 7 to 10 are attribute keys, and 2 to 6
    * are used by appendTree.
    */
   private static final String[] keys = {
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
   /**
    * Display strings and check-out icons are fetched from the resource manager once, when the
    * class loads.
    */
   private static final String  folderName = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
   private static final String  folderTitle = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
   private static final String  projectName = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
   private static final String  projectTitle = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
   private static final String  shortcutName = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
   private static final String  shortcutTitle = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
   private static final String  defaultTitle = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
   private static final Icon lostCheckoutIcon = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
   private static final Icon lostCheckoutOpenIcon = QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
   private static final Icon checkedOutIcon = QResourceManager.getInstance().getImage(
      decodeString(toXorChars("")));
   private static final Icon checkedOutOpenIcon = QResourceManager.getInstance().getImage(
      decodeString(toXorChars("")));
   private static final Icon fileIcon = RootItem.getFileIcon();
   private static final Icon fileOpenIcon = RootItem.getFileOpenIcon();
}
