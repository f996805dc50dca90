/*
 * Keeps one shared, ordered list of workspace entries of four kinds and writes it as XML through a
 * StreamCipher stream to storageFile. Add, update and remove changes are reported to UsageListener
 * objects with codes 0, 1 and 2. The constructor loads the list, writes a Windows status file
 * listing enabled file entry paths, and subscribes to preference and document events. A preference
 * event of type 0 triggers save, and saving a Document2 adds that document's folder as a
 * FileEntry. dispatchItem starts an upload, folder copy or FTP upload task chosen by the entry's
 * type.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.preferences.PreferencesEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.CipherStream;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Document2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class WorkspaceManager implements PreferenceListener, DocumentEventListener {
   /**
    * Matches the version attribute that save writes as 2. loadItems treats files reporting 1, or
    * with no version attribute, as the old per-location format and rewrites them.
    */
   private static final int FORMAT_VERSION = 2;
   private static Logger LOG;
   /**
    * Created on the first getInstance call. Creating it reads the storage file and registers
    * listeners, so that first call does disk I/O.
    */
   private static WorkspaceManager instance;
   /**
    * Replaced by a new list on each loadItems call. getItems hands out this same list, so changes
    * made through it skip the status-file write and the change events.
    */
   private ArrayList<BaseEntry> items;
   /**
    * Notified in insertion order by fireEvent. Duplicates are allowed, and removeListener drops
    * only the first occurrence.
    */
   private ArrayList<UsageListener> listeners;
   private static final String bannerText;
   private static final String footerText;
   private static final String prefixText;
   private static final String dialogTitle;
   private static final String headerText;
   private static final String cipherKey;
   private static final String rootTag;
   /**
    * Lives in the user data dir under the name in strings[30]. save always writes here, even when
    * loadItems read a fallback copy, which moves old data to this path.
    */
   private static final File storageFile;
   private static final String defaultLabel;
   /**
    * Filled by the static initializer. Indices are fixed by their use sites; for example, 7 to 10
    * are the element names used for FtpItem, FileEntry, DialogItem and ContentSettingsDialog.
    */
   private static final String[] strings;

   /**
    * Lazily creates the single instance, so the first caller pays for loading the list and writing
    * the status file.
    */
   public static WorkspaceManager getInstance() {
      if (instance == null) {
         instance = new WorkspaceManager();
      }

      return instance;
   }

   /**
    * Parses another file in the same format without touching the shared list. It returns null on a
    * wrong root tag or any exception, so callers must tell null (unreadable) apart from an empty
    * list (no children). Unlike loadItems, it ignores the version attribute and does no merging.
    */
   public static List<BaseEntry> load(File src) {
      boolean debug = BaseEntry.debugMode;
      List result = new ArrayList();
      InputStream cis = null;

      try {
         // The key bytes come from cipherKey, the same key save uses for encryptStream, so a file
         // written by save can be read back here.
         StreamCipher cipher = new StreamCipher(cipherKey.getBytes());
         InputStream is = new FileInputStream(src);
         cis = cipher.decryptStream(is);
         SAXBuilder builder = new SAXBuilder(false);
         // external entities are never resolved
         builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
         builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         Document document = builder.build(cis);
         Element root = document.getRootElement();
         if (!root.getName().equals(rootTag)) {
            return null;
         }

         if (root != null) {
            List itemNodes = root.getChildren();
            if (itemNodes != null && itemNodes.size() > 0) {
               Iterator nodeIterator = itemNodes.iterator();

               while(nodeIterator.hasNext()) {
                  Element node = (Element)nodeIterator.next();
                  Object item = null;
                  // With BaseEntry.debugMode set, this returns the still-empty list on the first
                  // node.
                  if (debug) {
                     return result;
                  }

                  // These name-to-class pairs mirror the ones in save and loadItems; all three
                  // places must change together or entries will not round-trip.
                  if (node.getName().equals(strings[10])) {
                     item = new ContentSettingsDialog();
                  } else if (node.getName().equals(strings[9])) {
                     item = new DialogItem();
                  } else if (node.getName().equals(strings[7])) {
                     item = new FtpItem();
                  } else if (node.getName().equals(strings[8])) {
                     item = new FileEntry();
                  }

                  ((BaseEntry)item).readXml(node);
                  result.add(item);
                  if (debug) {
                     break;
                  }
               }
            }
         }

         return result;
      } catch (Exception e) {
         return null;
      } finally {
         // Closes the cipher stream on every exit, including the null returns.
         StreamUtils.closeQuietly(cis);
      }
   }

   /**
    * items must be loaded before writeStatusFile walks it. The listener registrations come last,
    * so onChange and onEvent are only wired up once items has been set.
    */
   private WorkspaceManager() {
      this.listeners = new ArrayList();
      this.loadItems();
      this.writeStatusFile();
      XmlPreferences.getInstance().addListener(this);
      DocumentManager.getInstance().addListener(this);
   }

   public void addListener(UsageListener listener) {
      this.listeners.add(listener);
   }

   public void removeListener(UsageListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * Calls onResult on the caller's thread, one listener after another, and only the first
    * listener in debugMode. A listener must not add or remove listeners during onResult, or the
    * ArrayList iterator throws ConcurrentModificationException.
    */
   public void fireEvent(ChangeEvent2 event) {
      boolean debug = BaseEntry.debugMode;
      Iterator it = this.listeners.iterator();

      while(it.hasNext()) {
         UsageListener listener = (UsageListener)it.next();
         listener.onResult(event);
         if (debug) {
            break;
         }
      }

   }

   /**
    * Appends the entry, rewrites the status file and fires code 0. It does not call save, so the
    * encrypted file changes only on a later save, as onEvent does right after.
    */
   public void add2(BaseEntry item) {
      this.items.add(item);
      this.writeStatusFile();
      this.fireEvent(new ChangeEvent2(this, 0, item));
   }

   /**
    * Works like add2 but places the entry at pos. A pos outside 0 to size() throws
    * IndexOutOfBoundsException before the status file or listeners are touched.
    */
   public void insert(int pos, BaseEntry item) {
      this.items.add(pos, item);
      this.writeStatusFile();
      this.fireEvent(new ChangeEvent2(this, 0, item));
   }

   /**
    * Assumes the entry was already changed in place. It only refreshes the status file and fires
    * code 1, and nothing is saved.
    */
   public void update(BaseEntry item) {
      this.writeStatusFile();
      this.fireEvent(new ChangeEvent2(this, 1, item));
   }

   /**
    * Matches by identity, not equals, so an equal but distinct entry is left in place and false is
    * returned. The status file is not rewritten here, unlike in add2 and insert.
    */
   public boolean remove2(BaseEntry item) {
      Iterator it = this.items.iterator();

      BaseEntry bi;
      do {
         if (!it.hasNext()) {
            return false;
         }

         bi = (BaseEntry)it.next();
      } while(item != bi);

      // Iterator.remove drops the entry just found without searching the list a second time.
      it.remove();
      this.fireEvent(new ChangeEvent2(this, 2, item));
      return true;
   }

   public int size() {
      return this.items.size();
   }

   public BaseEntry get(int index) {
      return this.items.get(index);
   }

   /**
    * Returns the live list itself, not a copy.
    */
   public List<BaseEntry> getItems() {
      return this.items;
   }

   public static File getStorageFile() {
      return storageFile;
   }

   /**
    * Returns the first entry whose display name equals name exactly, or null. A null name returns
    * null at once. In debugMode only the first entry is checked.
    */
   public BaseEntry findByName(String name) {
      boolean debug = BaseEntry.debugMode;
      if (name == null) {
         return null;
      } else {
         Iterator it = this.items.iterator();

         BaseEntry entry;
         do {
            if (!it.hasNext()) {
               return null;
            }

            entry = (BaseEntry)it.next();
            if (entry.getDisplayName().equals(name)) {
               return entry;
            }
         } while(!debug);

         return null;
      }
   }

   /**
    * Adds location as a tag on every entry, or on only the first entry in debugMode. Nothing is
    * saved and no event is fired.
    */
   public void setLocationForAll(String location) {
      boolean debug = BaseEntry.debugMode;
      Iterator it = this.items.iterator();

      while(it.hasNext()) {
         BaseEntry entry = (BaseEntry)it.next();
         entry.addTag(location);
         if (debug) {
            break;
         }
      }

   }

   /**
    * Rebuilds items from storageFile, or from a fallback copy chosen by vendor, then adds missing
    * defaults when needed. Any exception is logged at debug level; the entries read so far are
    * kept, and the reordering step after the try block is skipped.
    */
   public void loadItems() {
      this.items = new ArrayList();
      InputStream cis = null;

      File srcFile;
      try {
         StreamCipher cipher = new StreamCipher(cipherKey.getBytes());
         srcFile = storageFile;
         // Set only when the data came from a fallback location. It triggers the cleanup block
         // after parsing.
         boolean wasLegalInstall = false;
         // fall back to the file of a previous installation
         if (!srcFile.exists()) {
            String loc = null;
            // Vendor strings[28] looks in the temp dir, then the log dir. Vendor strings[23] looks
            // in the support dir, then the shared dir. Both use storageFile's name. Other vendors
            // get no fallback, and loc stays null.
            if (BaseApplication.getInstance().getVendor().equals(strings[28])) {
               loc = strings[27];
               srcFile = new File(QSystemUtilities.getTempDir(), storageFile.getName());
               if (!srcFile.exists()) {
                  loc = strings[24];
                  srcFile = new File(QSystemUtilities.getLogDir(), storageFile.getName());
               }
            } else if (BaseApplication.getInstance().getVendor().equals(strings[23])) {
               loc = strings[22];
               srcFile = new File(QSystemUtilities.getSupportDir(), storageFile.getName());
               if (!srcFile.exists()) {
                  loc = strings[20];
                  srcFile = new File(QSystemUtilities.getSharedDir(), storageFile.getName());
               }
            }

            if (srcFile.exists()) {
               wasLegalInstall = true;
               LOG.info(strings[19] + loc);
            }
         }

         // With no file anywhere, the list holds only the defaults. The return also skips the
         // one-time reordering after the try block.
         if (!srcFile.exists()) {
            this.ensureDefaultItems();
            return;
         }

         InputStream is = new FileInputStream(srcFile);
         cis = cipher.decryptStream(is);
         SAXBuilder builder = new SAXBuilder(false);
         // external entities are never resolved
         builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
         builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         Document document = builder.build(cis);
         Element root = document.getRootElement();
         // A wrong root tag is logged and handled like a missing file: defaults only, and nothing
         // is parsed.
         if (!root.getName().equals(rootTag)) {
            LOG.warn(strings[26] + storageFile);
            this.ensureDefaultItems();
            return;
         }

         if (root != null) {
            // A missing version attribute defaults to 1, so such files are read in the old
            // per-location format.
            int version = XmlUtils.getAttributeInt(root, strings[15], 1);
            List itemNodes = root.getChildren();
            if (itemNodes != null && itemNodes.size() > 0) {
               Iterator nodeIterator = itemNodes.iterator();

               while(nodeIterator.hasNext()) {
                  Element node = (Element)nodeIterator.next();
                  Object item = null;
                  if (node.getName().equals(strings[10])) {
                     item = new ContentSettingsDialog();
                  } else if (node.getName().equals(strings[9])) {
                     item = new DialogItem();
                  } else if (node.getName().equals(strings[7])) {
                     item = new FtpItem();
                  } else if (node.getName().equals(strings[8])) {
                     item = new FileEntry();
                  }

                  ((BaseEntry)item).readXml(node);
                  if (version == 1) {
                     // old format: one node per location, merged into tagged entries
                     String locx = XmlUtils.getAttributeString(node, strings[25], "");
                     // Each location ends up on at most one entry: it is added to the equal entry
                     // and removed from every other entry. For example, nodes A(x), B(y) and then
                     // A(y) leave A with tags x and y, and B with no tags.
                     boolean match = false;
                     Iterator itemIterator = this.items.iterator();

                     while(itemIterator.hasNext()) {
                        BaseEntry bi = (BaseEntry)itemIterator.next();
                        if (bi.equals(item)) {
                           match = true;
                           bi.getTags().add(locx);
                        } else {
                           bi.getTags().remove(locx);
                        }
                     }

                     if (!match) {
                        ((BaseEntry)item).getTags().add(locx);
                        this.items.add((BaseEntry)item);
                     }
                  } else {
                     this.items.add((BaseEntry)item);
                  }
               }
            }

            // An old-format file is rewritten at once in version 2. This happens before the
            // fallback cleanup below, so that cleanup is held only in memory until the next save.
            if (version == 1) {
               this.save();
            }
         }

         // For data from a previous installation, the FileEntry named after ResourceCache's
         // current version is dropped. ensureDefaultItems then adds a fresh one for the current
         // data dir. A file read from storageFile itself gets no defaults added.
         if (wasLegalInstall) {
            FileEntry oldProject = null;
            String json = ResourceCache.getInstance().getVersion();
            Iterator itemIterator = this.items.iterator();

            while(itemIterator.hasNext()) {
               BaseEntry bi = (BaseEntry)itemIterator.next();
               if (bi instanceof FileEntry && bi.getName().equals(json)) {
                  oldProject = (FileEntry)bi;
                  break;
               }
            }

            if (oldProject != null) {
               this.items.remove(oldProject);
            }

            this.ensureDefaultItems();
         }

         LOG.debug(strings[21]);
         Iterator logIterator = this.items.iterator();

         while(logIterator.hasNext()) {
            BaseEntry bi = (BaseEntry)logIterator.next();
            LOG.debug(bi.toString());
         }
      } catch (Exception e) {
         // Entries parsed before the failure stay in items, and the method returns before the
         // reordering step.
         LOG.debug(strings[29] + storageFile, e);
         return;
      } finally {
         StreamUtils.closeQuietly(cis);
      }

      // Runs until the strings[18] preference is set. It moves the document temp-dir FileEntry to
      // the front and every ContentSettingsDialog to the end, keeping their order. For example,
      // [C1, F, Doc, C2] becomes [Doc, F, C1, C2]. The new order is not saved here.
      if (!XmlPreferences.getInstance().getBooleanOrDefault(strings[18], false)) {
         FileEntry documentEntry = this.getDocumentFileEntry();
         if (documentEntry != null) {
            this.items.remove(documentEntry);
            this.items.add(0, documentEntry);
         }

         List settingsItems = this.getContentSettingsItems();
         if (!settingsItems.isEmpty()) {
            Iterator settingsIterator = settingsItems.iterator();

            while(settingsIterator.hasNext()) {
               ContentSettingsDialog item = (ContentSettingsDialog)settingsIterator.next();
               this.items.remove(item);
               this.items.add(item);
            }
         }

         XmlPreferences.getInstance().setBoolean(strings[18], true);
      }

   }

   /**
    * Writes a new root with version 2 and one child per entry, in list order. Entries of any other
    * class are skipped. The type checks run in this order, so an entry that matches several types
    * takes the first name. A null list writes nothing.
    */
   public void save() {
      if (this.items != null) {
         Element root = new Element(rootTag);
         root.setAttribute(strings[15], XmlUtils.intToString(2));
         root.getChildren().clear();
         Iterator it = this.items.iterator();

         while(it.hasNext()) {
            BaseEntry bi = (BaseEntry)it.next();
            Element node = null;
            if (bi instanceof ContentSettingsDialog) {
               node = new Element(strings[10]);
            } else if (bi instanceof DialogItem) {
               node = new Element(strings[9]);
            } else if (bi instanceof FtpItem) {
               node = new Element(strings[7]);
            } else if (bi instanceof FileEntry) {
               node = new Element(strings[8]);
            }

            if (node != null) {
               bi.writeXml(node);
               root.addContent(node);
            }
         }

         StreamCipher sc = new StreamCipher(cipherKey.getBytes());
         CipherStream fos = null;

         try {
            OutputStream os = new FileOutputStream(storageFile);
            fos = sc.encryptStream(os);
            Document document = new Document(root);
            // Raw format adds no indentation, and the encoding comes from strings[16].
            XMLOutputter xo = new XMLOutputter(Format.getRawFormat().setEncoding(strings[16]));
            xo.output(document, fos);
         } catch (Exception e) {
            // A failed write is logged as a warning, and the in-memory list is unchanged.
            LOG.warn(strings[17] + storageFile, e);
            return;
         } finally {
            // Flushes before closing so buffered cipher output reaches the file, even after an
            // exception.
            StreamUtils.flushAndCloseQuietly(fos);
         }

      }
   }

   public boolean isNameUnique(String name) {
      return this.isNameUniqueExcept((BaseEntry)null, name);
   }

   /**
    * Skips exceptItem by identity, so renaming an entry to its own current name still counts as
    * unique. A null exceptItem checks every entry. A null name equals no display name and so
    * counts as unique.
    */
   public boolean isNameUniqueExcept(BaseEntry exceptItem, String name) {
      boolean debug = BaseEntry.debugMode;
      Iterator it = this.items.iterator();

      BaseEntry item;
      do {
         if (!it.hasNext()) {
            return true;
         }

         item = (BaseEntry)it.next();
         if (exceptItem == null || exceptItem != item || debug) {
            if (item.getDisplayName().equals(name)) {
               return false;
            }
         }
      } while(!debug);

      return true;
   }

   /**
    * Returns the first ContentSettingsDialog in list order, or null. The reordering in loadItems
    * places these entries at the end.
    */
   public ContentSettingsDialog getDefaultItem() {
      Iterator it = this.items.iterator();

      while(it.hasNext()) {
         BaseEntry item = (BaseEntry)it.next();
         if (item instanceof ContentSettingsDialog) {
            return (ContentSettingsDialog)item;
         }
      }

      return null;
   }

   /**
    * Collects every ContentSettingsDialog in list order into a new list, so callers may change
    * items while iterating over the result.
    */
   public List<ContentSettingsDialog> getContentSettingsItems() {
      List result = new ArrayList();
      Iterator it = this.items.iterator();

      while(it.hasNext()) {
         BaseEntry item = (BaseEntry)it.next();
         if (item instanceof ContentSettingsDialog) {
            result.add((ContentSettingsDialog)item);
         }
      }

      return result;
   }

   /**
    * Returns a new list of the BaseItem entries, or only the first entry checked in debugMode.
    */
   public List<BaseItem> getBaseItems() {
      boolean debug = BaseEntry.debugMode;
      List result = new ArrayList();
      Iterator it = this.items.iterator();

      while(it.hasNext()) {
         BaseEntry item = (BaseEntry)it.next();
         if (item instanceof BaseItem) {
            result.add((BaseItem)item);
         }

         if (debug) {
            break;
         }
      }

      return result;
   }

   /**
    * Finds the document entry by File.equals against DocumentManager's temp dir. This compares
    * path names, so another spelling of the same folder does not match.
    */
   public FileEntry getDocumentFileEntry() {
      File f = DocumentManager.getInstance().getTempDir();
      Iterator it = this.items.iterator();

      while(it.hasNext()) {
         BaseEntry item = (BaseEntry)it.next();
         if (item instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry)item;
            if (fileEntry.getFile().equals(f)) {
               return fileEntry;
            }
         }
      }

      return null;
   }

   /**
    * Matches a FileEntry whose name equals ResourceCache's current version string.
    * ensureDefaultItems uses this to decide whether to add that entry.
    */
   public FileEntry findCurrentItem() {
      String name = ResourceCache.getInstance().getVersion();
      Iterator it = this.items.iterator();

      while(it.hasNext()) {
         BaseEntry item = (BaseEntry)it.next();
         if (item instanceof FileEntry && item.getName().equals(name)) {
            return (FileEntry)item;
         }
      }

      return null;
   }

   /**
    * Returns true at the first DialogItem, or false when none exists. In debugMode the answer
    * depends only on the first entry.
    */
   public boolean hasDialogItem() {
      boolean debug = BaseEntry.debugMode;
      Iterator it = this.items.iterator();

      BaseEntry item;
      boolean match;
      do {
         if (!it.hasNext()) {
            return false;
         }

         item = (BaseEntry)it.next();
         match = item instanceof DialogItem;
         if (debug) {
            return match;
         }

         if (match) {
            return true;
         }
      } while(!debug);

      return true;
   }

   /**
    * Needs an entry that is a BaseItem and reports isComplete. An incomplete BaseItem does not
    * count.
    */
   public boolean hasActiveBaseItem() {
      boolean debug = BaseEntry.debugMode;
      Iterator it = this.items.iterator();

      BaseEntry bi;
      boolean match;
      do {
         if (!it.hasNext()) {
            return false;
         }

         bi = (BaseEntry)it.next();
         match = bi instanceof BaseItem;
         if (debug) {
            return match;
         }

         if (match && ((BaseItem)bi).isComplete()) {
            return true;
         }
      } while(!debug);

      return true;
   }

   /**
    * The type checks run BaseItem, then FileEntry, then FtpItem, and stop at the first match, so
    * only one task starts. In debugMode every matching branch runs. Each task starts on its own
    * and this method returns at once.
    */
   public void dispatchItem(BaseEntry item) {
      boolean debug = BaseEntry.debugMode;
      if (item instanceof BaseItem) {
         this.startBaseItemTask((BaseItem)item);
         if (!debug) {
            return;
         }
      }

      if (item instanceof FileEntry) {
         this.startFileEntryTask((FileEntry)item);
         if (!debug) {
            return;
         }
      }

      if (item instanceof FtpItem) {
         this.startFtpTask((FtpItem)item);
      }

   }

   /**
    * Appends up to three entries, each only if it is missing: an enabled FileEntry for the
    * document temp dir, a FileEntry for the current version's data dir, and a new
    * ContentSettingsDialog. It neither saves nor fires events.
    */
   private void ensureDefaultItems() {
      File f;
      if (this.getDocumentFileEntry() == null) {
         f = DocumentManager.getInstance().getTempDir();
         FileEntry item = new FileEntry(f);
         item.setEnabled(true);
         this.items.add(item);
      }

      if (this.findCurrentItem() == null) {
         String productName = ResourceCache.getInstance().getVersion();
         f = ResourceCache.getInstance().getDataDir();
         FileEntry item = new FileEntry(productName, f);
         this.items.add(item);
      }

      if (this.getDefaultItem() == null) {
         ContentSettingsDialog item = new ContentSettingsDialog();
         this.items.add(item);
      }

   }

   private void startBaseItemTask(BaseItem item) {
      ViewletUploader task = new ViewletUploader(item);
      task.start();
   }

   private void startFileEntryTask(FileEntry item) {
      FolderCopyThread thread = new FolderCopyThread(item);
      thread.start();
   }

   private void startFtpTask(FtpItem item) {
      // The upload starts only when the current document is a Document2; otherwise nothing
      // happens. The remote path is the entry path followed directly by the page's unique file
      // name with no separator added, so path "/www/" and name "p1" give "/www/p1".
      ConnectionSettings config = new ConnectionSettings(item.getHost(), item.getUser(), item.getPassword(), item.getPort(), item.isPassive());
      DocumentItem document = DocumentManager.getInstance().getDocument();
      if (!(document instanceof Document2)) {
         return;
      }

      Document2 page = (Document2)document;
      String localPath = page.getWorkDir().getAbsolutePath();
      String remotePath = item.getPath() + "" + page.getUniqueFileName();
      ProgressListener progressListener = new ProgressListener();
      AbstractFtpTask task = new FtpUploadTask(config, localPath, remotePath);
      task.addListener(progressListener);
      task.start();
   }

   /**
    * Rejects the four extensions held in strings[11] to strings[14], ignoring case, and accepts
    * any other extension.
    */
   public static boolean isSupportedFile(File file) {
      String ext = FileUtils.getFileExtension(file);
      return !ext.equalsIgnoreCase(strings[12]) && !ext.equalsIgnoreCase(strings[11]) && !ext.equalsIgnoreCase(strings[13]) && !ext.equalsIgnoreCase(strings[14]);
   }

   /**
    * On Windows only, rewrites a text file in the folder strings[4], inside the directory named by
    * system property strings[5]. The file name is built from the app's display name, id and mode.
    * It holds two fixed lines, the cache dir, the canonical temp dir, and then each enabled
    * FileEntry path. Failures are logged, never thrown.
    */
   private void writeStatusFile() {
      if (QSystemUtilities.isWindows()) {
         File dir = new File(System.getProperty(strings[5]), strings[4]);
         File file = new File(dir, BaseApplication.getInstance().getDisplayName() + " " + BaseApplication.getInstance().getAppId() + " " + BaseApplication.getInstance().getMode().getName() + strings[6]);
         LOG.debug(strings[0] + file.getAbsolutePath());
         if (!dir.exists()) {
            dir.mkdirs();
         }

         Writer bw = null;

         try {
            // FileWriter truncates the file, so each call replaces the whole list rather than
            // appending.
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(strings[3] + FileIO.LINE_SEPARATOR);
            bw.write(strings[1] + FileIO.LINE_SEPARATOR);
            bw.write(FileIO.getCacheDirectory().getAbsolutePath() + FileIO.LINE_SEPARATOR);
            bw.write(FileUtils.getTempDirectory().getCanonicalPath() + FileUtils.lineSeparator);
            Iterator it = this.items.iterator();

            while(it.hasNext()) {
               BaseEntry item = (BaseEntry)it.next();
               if (item instanceof FileEntry) {
                  FileEntry fileEntry = (FileEntry)item;
                  if (fileEntry.isEnabled()) {
                     bw.write(fileEntry.getPath() + FileUtils.lineSeparator);
                  }
               }
            }

         } catch (Exception e) {
            LOG.warn(strings[2] + file, e);
         } finally {
            StreamUtils.closeQuietly(bw);
         }

      }
   }

   /**
    * Saves only on preference events of type 0; other types are ignored.
    */
   public void onChange(PreferenceEvent e) {
      if (e.getType() == 0) {
         this.save();
      }

   }

   /**
    * For a saved Document2, checks whether its parent folder is already listed by comparing File
    * objects built from each FileEntry path. If not, the folder is appended through add2 and saved
    * at once. In debugMode only the first entry is checked.
    */
   public void onEvent(DocumentEvent2 e) {
      boolean debug = BaseEntry.debugMode;
      if (e.getAction() == EventType.SAVED) {
         DocumentItem document = e.getDocument();
         if (document instanceof Document2) {
            File file = document.getFile();
            File cacheDir = file.getParentFile();
            boolean exists = false;
            Iterator it = this.items.iterator();

            while(it.hasNext()) {
               BaseEntry bi = (BaseEntry)it.next();
               boolean isFileEntry = bi instanceof FileEntry;
               if (debug) {
                  exists = isFileEntry;
                  break;
               }

               if (isFileEntry) {
                  FileEntry fileEntry = (FileEntry)bi;
                  if ((new File(fileEntry.getPath())).equals(cacheDir)) {
                     exists = true;
                     if (!debug) {
                        break;
                     }
                  }
               }
            }

            if (!exists) {
               this.add2(new FileEntry(cacheDir));
               this.save();
            }
         }
      }

   }

   /**
    * These accessors return texts looked up once at class load, so later changes to the resources
    * are not reflected.
    */
   static String getHeaderText() {
      return headerText;
   }

   static Logger getLogger() {
      return LOG;
   }

   static String getFooterText() {
      return footerText;
   }

   static String getDialogTitle() {
      return dialogTitle;
   }

   static String getBannerText() {
      return bannerText;
   }

   static String getPrefixText() {
      return prefixText;
   }

   static {
      // Runs once at class load. Every constant passes through toXorChars and then decodeStrings.
      // strings must be assigned before storageFile reads strings[30]. LOG is set here, before any
      // instance exists, because loadItems logs through it. The five texts are looked up in
      // QResourceManager, so its resources must be available when this class loads.
      String[] values = new String[31];
      defaultLabel = decodeStrings(toXorChars(""));
      rootTag = decodeStrings(toXorChars(""));
      cipherKey = decodeStrings(toXorChars(""));
      values[0] = decodeStrings(toXorChars(""));
      values[1] = decodeStrings(toXorChars(""));
      values[2] = decodeStrings(toXorChars(""));
      values[3] = decodeStrings(toXorChars(""));
      values[4] = decodeStrings(toXorChars(""));
      values[5] = decodeStrings(toXorChars(""));
      values[6] = decodeStrings(toXorChars(""));
      values[7] = decodeStrings(toXorChars(""));
      values[8] = decodeStrings(toXorChars(""));
      values[9] = decodeStrings(toXorChars(""));
      values[10] = decodeStrings(toXorChars(""));
      values[11] = decodeStrings(toXorChars(""));
      values[12] = decodeStrings(toXorChars(""));
      values[13] = decodeStrings(toXorChars(""));
      values[14] = decodeStrings(toXorChars(""));
      values[15] = decodeStrings(toXorChars(""));
      values[16] = decodeStrings(toXorChars(""));
      values[17] = decodeStrings(toXorChars(""));
      values[18] = decodeStrings(toXorChars(""));
      values[19] = decodeStrings(toXorChars(""));
      values[20] = decodeStrings(toXorChars(""));
      values[21] = decodeStrings(toXorChars(""));
      values[22] = decodeStrings(toXorChars(""));
      values[23] = decodeStrings(toXorChars(""));
      values[24] = decodeStrings(toXorChars(""));
      values[25] = decodeStrings(toXorChars(""));
      values[26] = decodeStrings(toXorChars(""));
      values[27] = decodeStrings(toXorChars(""));
      values[28] = decodeStrings(toXorChars(""));
      values[29] = decodeStrings(toXorChars(""));
      values[30] = decodeStrings(toXorChars(""));
      strings = values;
      LOG = LoggerFactory.getLogger(decodeStrings(toXorChars("")));
      storageFile = new File(QSystemUtilities.getUserDataDir(), strings[30]);
      bannerText = QResourceManager.getInstance().getString(decodeStrings(toXorChars("")));
      footerText = QResourceManager.getInstance().getString(decodeStrings(toXorChars("")));
      prefixText = QResourceManager.getInstance().getString(decodeStrings(toXorChars("")));
      dialogTitle = QResourceManager.getInstance().getString(decodeStrings(toXorChars("")));
      headerText = QResourceManager.getInstance().getString(decodeStrings(toXorChars("")));
   }

   // first step of the string decoding: single characters get an extra XOR
   private static char[] toXorChars(String s) {
      // toCharArray returns a fresh array, so the input string is never changed.
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x3a;
      }

      return chars;
   }

   // XORs every character with a five-value rotating key
   private static String decodeStrings(char[] chars) {
      // Returns an interned string, so equal results share one instance. Index 6 uses the case-1
      // key because 6 % 5 = 1. Applying the loop twice restores the input, since XOR is its own
      // inverse.
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 59;
            break;
         case 1:
            key = 56;
            break;
         case 2:
            key = 63;
            break;
         case 3:
            key = 124;
            break;
         default:
            key = 58;
         }

         chars[i] = (char)(c ^ key);
      }

      return (new String(chars)).intern();
   }
}
