/*
 * Keeps one shared, sorted list of entry objects, stores it as XML sent through a CryptoHelper
 * encrypting stream into a file under the platform cache directory, and tells registered
 * StatusListener objects about each add, update and removal. getInstance builds the instance on
 * first use. Construction loads the list, writes a plain-text status file of app data paths and
 * enabled local folders, and then registers for settings and document events. A settings event of
 * kind 0 triggers saveItems, and a saved page document whose folder is not yet listed is added as
 * a new local entry and saved. activateItem sends an entry to an upload, local copy or FTP job
 * based on its runtime type.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.diagram.PageDocument;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Manages the list of entries. Loads and saves them in an encrypted
 * file, and notifies listeners when they change.
 *
 * @see StatusListener
 */
public class QuotaManager implements SettingsListener, DocumentEventListener {

    /**
     * Set in the static initializer and shared with the rest of the package through getLogger.
     */
    private static Logger logger;
    /**
     * Created on the first call to getInstance and returned on every later call.
     */
    private static QuotaManager instance;
    /**
     * loadItems replaces this list as a whole, and addItem and updateItem keep it sorted with
     * Collections.sort, so the stored objects must be Comparable to each other. getItems hands out
     * this same Vector, so changes made through it skip sorting, the status file and listener
     * notification.
     */
    private Vector items; // of WizardStep
    /**
     * Holds StatusListener objects in registration order; Vector.add keeps duplicates, so a
     * listener added twice gets every event twice.
     */
    private Vector listeners = new Vector<>();
    /**
     * The encrypted store that loadItems reads and saveItems writes; when it is absent, loadItems
     * creates the first-run default entries.
     */
    private static final File storeFile;
    /**
     * Its bytes key the CryptoHelper for both decrypting in loadItems and encrypting in saveItems,
     * so both sides depend on the same value.
     */
    private static final String cipherKey;
    /**
     * Name of the root element written by saveItems; loadItems gives up on a file whose root
     * element has any other name.
     */
    private static final String rootTag;
    /**
     * Display name of the first-run local entry created in loadItems for the document manager's
     * temp directory.
     */
    private static final String defaultName;
    private static final String hintText;
    private static final String labelText;
    private static final String messageText;
    private static final String titleText;
    private static final String spareKey;
    private static final String logText;

    /**
     * Decoded strings looked up by position. Indices 1, 3, 4 and 7 are the child element names for
     * each entry type, and loadItems and saveItems must use the same index for each type so a
     * saved file can be read back.
     */
    private static String[] strings;

    static {
        // Order matters here: the table must be filled and assigned to strings before storeFile
        // reads strings[21]. The ResourceManager lookups run at class load, so ResourceManager
        // must be usable before QuotaManager is first touched.
        String[] decoded = new String[22];
        cipherKey = decodeChars(stringToChars(""));
        rootTag = decodeChars(stringToChars(""));
        spareKey = decodeChars(stringToChars(""));
        decoded[0] = decodeChars(stringToChars(""));
        decoded[1] = decodeChars(stringToChars(""));
        decoded[2] = decodeChars(stringToChars(""));
        decoded[3] = decodeChars(stringToChars(""));
        decoded[4] = decodeChars(stringToChars(""));
        decoded[5] = decodeChars(stringToChars(""));
        decoded[6] = decodeChars(stringToChars(""));
        decoded[7] = decodeChars(stringToChars(""));
        decoded[8] = decodeChars(stringToChars(""));
        decoded[9] = decodeChars(stringToChars(""));
        decoded[10] = decodeChars(stringToChars(""));
        decoded[11] = decodeChars(stringToChars(""));
        decoded[12] = decodeChars(stringToChars(""));
        decoded[13] = decodeChars(stringToChars(""));
        decoded[14] = decodeChars(stringToChars(""));
        decoded[15] = decodeChars(stringToChars(""));
        decoded[16] = decodeChars(stringToChars(""));
        decoded[17] = decodeChars(stringToChars(""));
        decoded[18] = decodeChars(stringToChars(""));
        decoded[19] = decodeChars(stringToChars(""));
        decoded[20] = decodeChars(stringToChars(""));
        decoded[21] = decodeChars(stringToChars(""));
        strings = decoded;
        logger = LogManager.getLogger(decodeChars(stringToChars("")));
        // Relies on strings having been assigned just above; reading the table before that
        // assignment would fail.
        storeFile = new File(PlatformUtils.getCacheDir(), strings[21]);
        defaultName = ResourceManager.getInstance().getString(decodeChars(stringToChars("")));
        hintText = ResourceManager.getInstance().getString(decodeChars(stringToChars("")));
        labelText = ResourceManager.getInstance().getString(decodeChars(stringToChars("")));
        messageText = ResourceManager.getInstance().getString(decodeChars(stringToChars("")));
        titleText = ResourceManager.getInstance().getString(decodeChars(stringToChars("")));
        logText = ResourceManager.getInstance().getString(decodeChars(stringToChars("")));
    }


    /**
     * The constructor's file reading, status file writing and listener registration all happen
     * during the first call.
     */
    public static QuotaManager getInstance() {
        if (instance == null) {
            instance = new QuotaManager();
        }
        return instance;
    }

    /**
     * loadItems must run before writeStatusFile, because the status file iterates items.
     * Registering as a listener last means no settings or document event can reach this object
     * before items exists.
     */
    private QuotaManager() {
        loadItems();
        writeStatusFile();
        Settings.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
    }

    public void addListener(StatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * The index loop reads size on every pass, so a listener added during dispatch is called in
     * the same round. Events use kind 0 for add, 1 for update and 2 for remove.
     */
    public void notifyListeners(ChangeEvent2 e) {
        for (int i=0; i<listeners.size(); i++) {
            StatusListener listener = (StatusListener)listeners.get(i);
            listener.onStatus(e);
        }
    }

    /**
     * Appends, then re-sorts so the position follows the entries' ordering, then rewrites the
     * status file so newly enabled local folders appear in it. Writing the encrypted store is left
     * to saveItems.
     */
    public void addItem(WizardStep item) {
        items.add(item);
        Collections.sort(items);
        writeStatusFile();
        notifyListeners(new ChangeEvent2(this, 0, item));
    }

    /**
     * The entry is expected to be in the list already and changed in place; re-sorting is needed
     * because changed fields can move it.
     */
    public void updateItem(WizardStep item) {
        Collections.sort(items);
        writeStatusFile();
        notifyListeners(new ChangeEvent2(this, 1, item));
    }

    /**
     * Matches by identity (==), not equals, so only that exact object is removed, and only its
     * first occurrence. The kind 2 event fires only when something was removed. Unlike addItem,
     * this neither rewrites the status file nor re-sorts.
     */
    public boolean removeItem(WizardStep item) {
        boolean changed = false;
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            Object e = i.next();
            if (item == e) {
                i.remove();
                changed = true;
                notifyListeners(new ChangeEvent2(this, 2, item));
                break;
            }
        }
        return changed;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getItemCount()-1.
     */
    public WizardStep getItem(int index) {
        return (WizardStep)items.elementAt(index);
    }

    public Vector getItems() {
        return items;
    }

    /**
     * Returns null for a null uid or when nothing matches, because item is reset to null after
     * every miss. Otherwise it returns the first entry with an equal uid. Every entry's getUid
     * must be non-null, since equals is called on it.
     */
    public WizardStep findItem(String uid) {
        WizardStep item = null;

        if (uid == null) {
            return item;
        }

        for (int i=0; i<items.size(); i++) {
            item = getItem(i);

            if (item.getUid().equals(uid)) {
                break;
            }
            else {
                item = null;
            }
        }

        return item;
    }

    /**
     * Loads all items from disk.
     */
    public void loadItems() {
        // A fresh Vector stops repeated loads from duplicating entries; listeners are not told
        // about the reload.
        this.items = new Vector<>();

        DefaultEntry defaultEntry = null;
        // The default entry goes first when the application property strings[0] is true, with true
        // used as the fallback.
        if (Application.getInstance().getBooleanPropertyOr(strings[0], true)) {
            defaultEntry = new DefaultEntry();
            this.items.add(defaultEntry);
        }

        InputStream cis = null;
        try {
            CryptoHelper streams = new CryptoHelper(cipherKey.getBytes());

            // First run: adds a local entry for the document manager's temp directory and one
            // built from the resource cache version and data directory, then returns without
            // saving, so the store file stays absent until saveItems runs.
            if (!storeFile.exists()) {
                LocalFile docItem = new LocalFile();
                docItem.setName(defaultName);
                File docDir = DocumentManager.getInstance().getTempDir();
                docItem.setPath(docDir.getAbsolutePath());
                items.add(docItem);

                String version = ResourceCache.getInstance().getVersion();
                String rootPath = ResourceCache.getInstance().getDataDir().getAbsolutePath();
                LocalFile lb = new LocalFile(version, rootPath);
                items.add(lb);

                return;
            }

            // The decrypting stream wraps the file stream; the finally block closes it on every
            // path, including the early returns.
            cis = streams.createDecryptStream(new FileInputStream(storeFile));
            SAXBuilder builder = new SAXBuilder(false);
            // external entities resolve to nothing
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = builder.build(cis);
            Element root = doc.getRootElement();
            // With a foreign root element, only the default entry, if enabled, stays in the list.
            if (!root.getName().equals(rootTag)) {
                logger.warn(strings[6] + storeFile);
                return;
            }

            if (root != null) {
                // load the default entry info if it's enabled.
                if (defaultEntry != null) {
                    // Only the first default child is applied to the default entry; any further
                    // ones are ignored.
                    List dChildren = root.getChildren(strings[3]);
                    if ((dChildren != null) && (dChildren.size() > 0)) {
                        Element dCfgElement = (Element)(dChildren.get(0));
                        defaultEntry.load(dCfgElement);
                    }
                }
                // Groups are appended in a fixed order (editable, setting, local) and are not
                // sorted here, unlike after addItem.
                List children = root.getChildren(strings[4]);
                if (children != null) {
                    for (Iterator i = children.iterator(); i.hasNext(); ) {
                        Element cfgElement = (Element)i.next();
                        EditableEntry item = new EditableEntry();
                        item.load(cfgElement);
                        this.items.add(item);
                    }
                }
                children = root.getChildren(strings[1]);
                if (children != null) {
                    for (Iterator i = children.iterator(); i.hasNext(); ) {
                        Element cfgElement = (Element)i.next();
                        SettingItem item = new SettingItem();
                        item.load(cfgElement);
                        this.items.add(item);
                    }
                }

                children = root.getChildren(strings[7]);
                if (children != null) {
                    for (Iterator i = children.iterator(); i.hasNext(); ) {
                        Element cfgElement = (Element)i.next();
                        LocalFile item = new LocalFile();
                        item.load(cfgElement);
                        this.items.add(item);
                    }
                }
            }

            this.logger.debug(strings[5]);
            for (Iterator i = this.items.iterator(); i.hasNext(); ) {
                WizardStep item = (WizardStep)i.next();
                this.logger.debug(item.toString());
            }
        }
        catch (Exception e) { this.logger.debug(strings[2] + storeFile, e); }
        finally {
            StreamUtils.closeQuietly(cis);
        }
    }

    /**
     * Notifies each of the items to write themselves.
     */
    public void saveItems() {
        // items is null only if no load has run yet.
        if (this.items == null) {
            return;
        }

        Element root = new Element(rootTag);
        List rChildren = root.getChildren();
        rChildren.clear();

        for (Iterator i = this.items.iterator(); i.hasNext(); ) {
            Element cElement = null;
            WizardStep item = (WizardStep)i.next();
            // The first type test that matches picks the element name, and that name must be the
            // one loadItems reads for the same type; for example, an EditableEntry is written
            // under strings[4] and read back from strings[4]. Entries of any other type get no
            // element and are left out of the file.
            if (item instanceof DefaultEntry) {
                cElement = new Element(strings[3]);
            }
            else if (item instanceof EditableEntry) {
                cElement = new Element(strings[4]);
            }
            else if (item instanceof SettingItem) {
                cElement = new Element(strings[1]);
            }
            else if (item instanceof LocalFile) {
                cElement = new Element(strings[7]);
            }

            if (cElement != null) {
                item.save(cElement);
                root.addContent(cElement);
            }
        }

        CryptoHelper streams = new CryptoHelper(cipherKey.getBytes());
        EncryptingOutputStream fos = null;

        try {
            // Opening the FileOutputStream truncates the previous store before any encrypted
            // output is written.
            fos = streams.createEncryptStream(new FileOutputStream(storeFile));
            Document doc = new Document(root);
            // Raw format writes the XML without added indentation, using the encoding named by
            // strings[10].
            XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getRawFormat().setEncoding(strings[10]));
            outputter.output(doc, fos);
        }
        catch (Exception e) { logger.warn(strings[9] + storeFile, e); }
        finally { StreamUtils.flushAndCloseQuietly(fos); }
    }

    /**
     * Returns the first DefaultEntry, or null when none is listed, as happens when the strings[0]
     * property turned it off at load.
     */
    public DefaultEntry getPrimaryItem() {
        DefaultEntry item = null;

        for (int i=0; i<items.size(); i++) {
            WizardStep candidate = (WizardStep)items.get(i);
            if (candidate instanceof DefaultEntry) {
                item = (DefaultEntry)candidate;
                break;
            }
        }
        return item;
    }

    public boolean hasEditableItem() {
        boolean result = false;

        for (int i=0; i<items.size(); i++) {
            WizardStep item = (WizardStep)items.get(i);
            if (item instanceof EditableEntry) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * True as soon as any AttributedEntry reports isComplete; otherwise false, including for an
     * empty list.
     */
    public boolean hasActiveAttributedItem() {
        boolean result = false;

        for (int i=0; i<items.size(); i++) {
            WizardStep item = (WizardStep)items.get(i);

            if ((item instanceof AttributedEntry) && ((AttributedEntry)item).isComplete()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Opens the strings[8] link first, then shows a modal ChooserDialog for the default entry.
     * Only a Dialog or Frame owner gets a dialog; any other Window returns false without one. The
     * list is saved and true returned only when the user confirms and some attributed entry is
     * complete; a confirmed edit with no complete entry stays in memory unsaved.
     */
    public boolean showEditor(Window hub) {
        HyperlinkHandler.getInstance().openLink(strings[8]);

        DefaultEntry defEntry = getPrimaryItem();
        ChooserDialog dlg = null;
        if (hub instanceof Dialog) {
            dlg = new ChooserDialog((Dialog)hub, true);
        }
        else if (hub instanceof Frame) {
            dlg = new ChooserDialog((Frame)hub, true);
        }
        if (dlg != null) {
            dlg.loadModel(defEntry);
            if (dlg.showModal()) {
                dlg.saveModel(defEntry);

                if (hasActiveAttributedItem()) {
                    saveItems();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the activation task based on an item's implementation interfaces.
     *
     * @param item A wizard step entry.
     */
    public void activateItem(WizardStep item) {
        // The order of the type tests decides the job, so an object that is both an
        // AttributedEntry and a LocalFile is uploaded. Entries matching none of the three types
        // are ignored.
        if (item instanceof AttributedEntry) {
            startUploadTask((AttributedEntry)item);
        }
        else if (item instanceof LocalFile) {
            startLocalCopyTask((LocalFile)item);
        }
        else if (item instanceof SettingItem) {
            startSettingJob((SettingItem)item);
        }
    }

    private void startUploadTask(AttributedEntry entry) {
        new UploadTask(entry).start();
    }

    private void startLocalCopyTask(LocalFile entry) {
        new LocalCopyTask(entry).start();
    }

    /**
     * Does nothing unless the current document is a PageDocument. The source is the document's
     * whole work directory. The destination is the target string followed directly by the file
     * name, with no separator added: a target "/pub/" and file "a.htm" give "/pub/a.htm". Progress
     * goes to a new ProgressEventHandler.
     */
    private void startSettingJob(SettingItem item) {
        ConnectionSettings connection = new ConnectionSettings(item.getFile(), item.getKey(),
                item.getNote(), item.getHeight(), item.isEnabled());
        DocumentItem topNode = DocumentManager.getInstance().getDocument();
        if (!(topNode instanceof PageDocument)) {
            return;
        }

        PageDocument d = (PageDocument)topNode;

        File rootFolder = d.getWorkDir();
        String sourcePath = rootFolder.getAbsolutePath();
        String destPath = item.getTarget() + "" + d.getFileName();
        ProgressEventHandler handler = new ProgressEventHandler();
        FtpUploadTask job = new FtpUploadTask(connection, sourcePath, destPath);
        job.addListener(handler);
        job.start();
    }

    /**
     * The extension is compared case-insensitively with four excluded extensions; a file matching
     * any of them does not count. UsageFetchThread uses this to total local bytes.
     */
    public static boolean isCountedFile(File file) {
        String ext = FileUtil.getFileExtension(file);
        return !(ext.equalsIgnoreCase(strings[17]) ||
                 ext.equalsIgnoreCase(strings[19]) ||
                 ext.equalsIgnoreCase(strings[18]) ||
                 ext.equalsIgnoreCase(strings[20])
        );
    }

    /**
     * Writes a status file with the app data paths and the paths of the
     * enabled local folders. Overwrites any pre-existing file.
     */
    private void writeStatusFile() {
        // Builds the directory from the system property strings[11] plus strings[16], creating it
        // if missing; the result of mkdirs is not checked.
        File dir = new File(System.getProperty(strings[11]), strings[16]);
        File file = new File(dir, strings[15]);
        
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Writer writer = null;
        try {
            // FileWriter truncates, so each call rewrites the file to match the current list.
            // Every value is followed by FileUtil.systemPropertyValue as its separator.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(strings[12] + FileUtil.systemPropertyValue);
            writer.write(strings[14] + FileUtil.systemPropertyValue);
            // Both the absolute and the canonical path are written; they differ when the path goes
            // through links or relative segments.
            writer.write(FileUtil.getAppDataDir().getAbsolutePath() + FileUtil.systemPropertyValue);
            writer.write(FileUtil.getAppDataDir().getCanonicalPath() + FileUtil.systemPropertyValue);

            for (int i=0; i<items.size(); i++) {
                WizardStep item = (WizardStep)items.get(i);
                // Only LocalFile entries that are enabled are listed.
                if (item instanceof LocalFile) {
                    LocalFile fb = (LocalFile)item;
                    if (fb.isEnabled()) {
                        writer.write(fb.getPath() + FileUtil.systemPropertyValue);
                    }
                }
            }
        }
        catch (Exception e) { logger.warn(strings[13] + file, e); }
        finally { StreamUtils.closeQuietly(writer); }
    }

    /**
     * Responds to changes in settings.
     *
     * @param e The settings event object.
     */
    public void onChanged(SettingsEvent e) {
        // Only kind 0 triggers a save; other kinds are ignored.
        if (e.getKind() == 0) {
            saveItems();
        }
    }

    /**
     * Adds the folder of a page document as a local item when a node
     * event of kind 4 arrives and that folder isn't listed yet.
     *
     * @param e An object indicating what node changed.
     */
    public void onEvent(DocumentEvent2 e) {
        // Acts only on a SAVED event for a PageDocument. Folders are compared with File.equals,
        // which compares path names, so the same folder spelled another way counts as new. A new
        // folder goes through addItem (sort, status file, kind 0 event) and then saveItems, which
        // writes the encrypted store.
        boolean found = false;

        if (e.getAction() == EventType.SAVED) {
            DocumentItem n = e.getDocument();

            if (n instanceof PageDocument) {
                File nodeFile = n.getFile();
                File folder = nodeFile.getParentFile();
                for (int i=0; i<items.size(); i++) {
                    WizardStep item = (WizardStep)items.get(i);
                    if (!(item instanceof LocalFile)) {
                        continue;
                    }

                    LocalFile fb = (LocalFile)item;
                    File fbFolder = new File(fb.getPath());

                    if (fbFolder.equals(folder)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    LocalFile item = new LocalFile(folder);
                    addItem(item);
                    saveItems();
                }
            }
        }
    }

    /**
     * Package-level accessors for values fixed by the static initializer when the class loads.
     */
    static String getLogText() {
        return logText;
    }

    static Logger getLogger() {
        return logger;
    }

    static String getLabelText() {
        return labelText;
    }

    static String getTitleText() {
        return titleText;
    }

    static String getHintText() {
        return hintText;
    }

    static String getMessageText() {
        return messageText;
    }

    /**
     * Input of any other length comes back unchanged. The array is a fresh copy from toCharArray,
     * which decodeChars then changes in place.
     */
    private static char[] stringToChars(String s) {
        char[] passphrase = s.toCharArray();
        // a string shorter than two chars gets its first char xored with 0x14
        if (passphrase.length == 1) {
            passphrase[0] = (char)(passphrase[0] ^ 0x14);
        }
        return passphrase;
    }

    /**
     * Changes the given array in place. Running the same xor twice restores the input, because xor
     * undoes itself. Interning makes equal results share one String instance.
     */
    private static String decodeChars(char[] cmd) {
        // xor with a repeating five-char key
        for (int i=0, len=cmd.length; i<len; i++) {
            char c = cmd[i];
            switch (i % 5) {
                case 0: c = (char)(c ^ 0x75); break;
                case 1: c = (char)(c ^ 0x19); break;
                case 2: c = (char)(c ^ 0x40); break;
                case 3: c = (char)(c ^ 0x5B); break;
                default: c = (char)(c ^ 0x14);
            }
            cmd[i] = c;
        }
        return new String(cmd).intern();
    }
}
