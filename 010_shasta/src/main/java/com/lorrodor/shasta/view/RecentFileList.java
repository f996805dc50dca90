/*
 * Keeps one application-wide list of ProfileItem entries: an optional session OptionSetting plus
 * ConfigSetting, ServerConfig and FileItem records. The list is read from an encrypted XML history
 * file when the single instance is first built, and save writes it back. addEntry and updateEntry
 * re-sort the list, and addEntry, updateEntry and removeEntry notify registered TaskListeners with
 * a ChangeEvent2 code of 0, 1 or 2. The instance also listens for preference changes, which
 * trigger a save, and for document saves, which record the page's folder as a FileItem. runEntry
 * hands an entry to an upload, cache-copy or FTP task chosen by its type.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class RecentFileList implements PreferenceListener, DocumentEventListener {
    /**
     * Assigned in the static initializer only after the strings table is filled; getLog shares it
     * with the package.
     */
    private static Logger log;
    /**
     * Created lazily by getInstance; the constructor runs at most once per assignment.
     */
    private static RecentFileList instance;
    /**
     * Replaced with a fresh list by every load call, so it is non-null once the constructor has
     * run; addEntry and updateEntry keep it ordered through Collections.sort, which relies on
     * ProfileItem's natural ordering.
     */
    private ArrayList<ProfileItem> entries;
    private ArrayList<TaskListener> listeners = new ArrayList<TaskListener>();
    /**
     * Lives in the user data directory under the name at strings[26]; load reads it and save
     * overwrites it.
     */
    private static final File historyFile;
    /**
     * Its bytes key the CryptoHelper in both load and save, so the file can only be read back with
     * the same value.
     */
    private static final String cipherKey;
    private static final String rootElementName;
    private static final String defaultLabel;
    private static final String folderLabel;
    private static final String projectLabel;
    private static final String directoryLabel;
    private static final String versionAttribute;
    private static final String noneLabel;
    /**
     * Fixed-position lookup table with 27 slots (indexes 0 to 26); every use below is by constant
     * index, so inserting or reordering elements shifts what each caller gets.
     */
    private static final String[] strings;

    /**
     * The order here matters: historyFile reads strings[26], so the array must be built first, and
     * the labels need QResourceManager to be usable while this class is loading.
     */
    static 
    {
        rootElementName = decode(mask(""));
        versionAttribute = decode(mask(""));
        cipherKey = decode(mask(""));
        strings = new String[]{
            decode(mask("")), decode(mask("")), decode(mask("")), decode(mask("")),
            decode(mask("")), decode(mask("")), decode(mask("")), decode(mask("")),
            decode(mask("")), decode(mask("")), decode(mask("")), decode(mask("")),
            decode(mask("")), decode(mask("")), decode(mask("")), decode(mask("")),
            decode(mask("")), decode(mask("")), decode(mask("")), decode(mask("")),
            decode(mask("")), decode(mask("")), decode(mask("")), decode(mask("")),
            decode(mask("")), decode(mask("")), decode(mask(""))
        };
        log = LogConfig.getLogger(decode(mask("")));
        historyFile = new File(QSystemUtilities.getUserDataDir(), RecentFileList.strings[26]);
        defaultLabel = QResourceManager.getInstance().getString(decode(mask("")));
        folderLabel = QResourceManager.getInstance().getString(decode(mask("")));
        projectLabel = QResourceManager.getInstance().getString(decode(mask("")));
        directoryLabel = QResourceManager.getInstance().getString(decode(mask("")));
        noneLabel = QResourceManager.getInstance().getString(decode(mask("")));
    }

    /**
     * The first call builds the instance, which loads the history file, writes diagnostics and
     * registers with Preferences and DocumentController before returning.
     */
    public static RecentFileList getInstance() {
        if (instance == null) {
            instance = new RecentFileList();
        }
        return instance;
    }

    /**
     * load must fill entries before writeDiagnostics iterates them; registering as a listener
     * comes last so no save or document event can arrive while entries is still unset.
     */
    private RecentFileList() {
        this.load();
        this.writeDiagnostics();
        Preferences.getInstance().addListener(this);
        DocumentController.getInstance().addListener(this);
    }

    public void addListener(TaskListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(TaskListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Listeners run in registration order. When ProfileItem.enabled is true the loop stops after
     * the first listener. An exception thrown by a listener propagates and the remaining listeners
     * are skipped.
     */
    public void fireEvent(ChangeEvent2 event) {
        boolean flag = ProfileItem.enabled;
       for (final TaskListener listener : this.listeners) {
           listener.onTaskEvent(event);
           if (flag) {
                break;
            }
        }
    }

    /**
     * Adds without checking for duplicates, then re-sorts, rewrites the diagnostics file and fires
     * code 0; nothing is persisted until save is called.
     */
    public void addEntry(ProfileItem entry) {
        this.entries.add(entry);
        Collections.sort(this.entries);
        this.writeDiagnostics();
        this.fireEvent(new ChangeEvent2(this, 0, entry));
    }

    /**
     * Expects an entry already in the list whose fields were changed in place; re-sorting restores
     * the order that the change may have broken before code 1 is fired.
     */
    public void updateEntry(ProfileItem entry) {
        Collections.sort(this.entries);
        this.writeDiagnostics();
        this.fireEvent(new ChangeEvent2(this, 1, entry));
    }

    /**
     * Matches by identity (==), not equals, and removes only the first such element before firing
     * code 2; removal keeps the remaining order, so no re-sort is needed, and neither diagnostics
     * nor the file are rewritten. Returns false, with no event, when the entry is absent.
     */
    public boolean removeEntry(ProfileItem entry) {
        final Iterator<ProfileItem> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            if (entry == iterator.next()) {
                iterator.remove();
                this.fireEvent(new ChangeEvent2(this, 2, entry));
                return true;
            }
        }
        return false;
    }

    public int count() {
        return this.entries.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to count()-1.
     */
    public ProfileItem getEntry(int index) {
        return this.entries.get(index);
    }

    /**
     * Returns the live list, so changes made through it skip sorting, diagnostics and events.
     */
    public List<ProfileItem> getEntries() {
        return this.entries;
    }

    /**
     * Compares getId(), not getName(), against the argument; a null name returns null. With
     * ProfileItem.enabled set, only the first entry is examined.
     */
    public ProfileItem findEntryByName(String name) {
        boolean flag = ProfileItem.enabled;
        if (name == null) {
            return null;
        }
       for (final ProfileItem temp : this.entries) {
            if (temp.getId().equals(name)) {
                return temp;
            }
           if (flag) {
            break;
        }
        }
        return null;
    }

    /**
     * Discards every existing entry. If the boolean property at strings[17] is true, which is its
     * default, an OptionSetting is inserted first and later fed the first matching child element.
     */
    public void load() {
        this.entries = new ArrayList<ProfileItem>();
        OptionSetting optionSet = null;
        boolean send = Application.getInstance().getBooleanPropertyOr(RecentFileList.strings[17], true);
        if (send) {
            optionSet = new OptionSetting();
            this.entries.add((ProfileItem)optionSet);
        }
        InputStream source = null;
        ConfigSetting item =null;
        try {
            // Uses the same key as save; a file written with another key fails while parsing and
            // ends in the catch block below.
            final CryptoHelper crypt = new CryptoHelper(RecentFileList.cipherKey.getBytes());
            File source2 = RecentFileList.historyFile;
            // Set only when the primary file is missing but a file with the same name exists in
            // the fallback directory chosen by the application label.
            boolean versionUpgrade = false;
            if (!source2.exists()) {
                String message = null;
                // The label selects the log directory or the temp directory; if it matches
                // neither, source2 stays the missing historyFile, message stays null, and the next
                // check adds the defaults.
                if (Application.getInstance().getLabel().equals(RecentFileList.strings[18])) {
                    message = RecentFileList.strings[22];
                    source2 = new File(QSystemUtilities.getLogDir(), RecentFileList.historyFile.getName());
                }
                else if (Application.getInstance().getLabel().equals(RecentFileList.strings[24])) {
                    message = RecentFileList.strings[21];
                    source2 = new File(QSystemUtilities.getTempDir(), RecentFileList.historyFile.getName());
                }
                if (source2.exists()) {
                    versionUpgrade = true;
                    RecentFileList.log.info(RecentFileList.strings[19] + message);
                }
            }
            // The return still runs the finally block, where source is still null.
            if (!source2.exists()) {
                this.ensureDefaultEntries();
                return;
            }
            // Decryption wraps the raw stream, so a bad key or corrupt file surfaces as an
            // exception from build.
            source = crypt.createDecryptStream(new FileInputStream(source2));
            final SAXBuilder builder = new SAXBuilder(false);
            // The history file declares no entities; external ones resolve to nothing.
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            final Document doc = builder.build(source);
            final Element root = doc.getRootElement();
            // A wrong root name leaves only the OptionSetting, if there is one, and skips
            // ensureDefaultEntries, so the default FileItems are not added in this case.
            if (!root.getName().equals(RecentFileList.rootElementName)) {
                RecentFileList.log.warn(RecentFileList.strings[20] + RecentFileList.historyFile);
                return;
            }
            if (root != null) {
                if (optionSet != null) {
                    // Only the first matching child is applied to the session entry; any further
                    // ones are ignored.
                    final List<Element> group = (List<Element>)root.getChildren(RecentFileList.strings[5]);
                    if (group != null && group.size() > 0) {
                        final Element child = group.get(0);
                        optionSet.load(child);
                    }
                }
                // Children are appended grouped by type (ConfigSetting, then ServerConfig, then
                // FileItem), in document order within each group; nothing here sorts the list.
                final List<Element> group2 = (List<Element>)root.getChildren(RecentFileList.strings[4]);
                if (group2 != null) {
                    for (final Element child2 : group2) {
                        item = new ConfigSetting();
                        item.load(child2);
                        this.entries.add((ProfileItem)item);
                    }
                }
                final List<Element> group3 = (List<Element>)root.getChildren(RecentFileList.strings[9]);
                if (group3 != null) {
                    for (final Element child3 : group3) {
                        final ServerConfig temp2 = new ServerConfig();
                        temp2.load(child3);
                        this.entries.add((ProfileItem)temp2);
                    }
                }
                final List<Element> group4 = (List<Element>)root.getChildren(RecentFileList.strings[7]);
                if (group4 != null) {
                    for (final Element child4 : group4) {
                        final FileItem temp3 = new FileItem();
                        temp3.load(child4);
                        this.entries.add((ProfileItem)temp3);
                    }
                }
            }
            // After reading a file from the fallback directory, the FileItem named after the
            // current ResourceCache version is dropped and ensureDefaultEntries adds a fresh one
            // pointing at the current data directory, so a path stored by the other installation
            // is replaced.
            if (versionUpgrade) {
                FileItem oldVersion = null;
                final String version = ResourceCache.getInstance().getVersion();
               for (final ProfileItem item2 : this.entries) {
                    if (item2 instanceof FileItem && item2.getName().equals(version)) {
                        oldVersion = (FileItem)item2;
                        break;
                    }
                }
                if (oldVersion != null) {
                    this.entries.remove(oldVersion);
                }
                this.ensureDefaultEntries();
            }
            RecentFileList.log.debug(RecentFileList.strings[16]);
           for (final ProfileItem item2 : this.entries) {
                RecentFileList.log.debug(item2.toString());
            }
        }
        catch (Exception e) {
            // Any failure, including decryption or XML errors, is logged only at debug level, and
            // entries keeps whatever was appended before the failure.
            RecentFileList.log.debug(RecentFileList.strings[23] + RecentFileList.historyFile, e);
            return;
        }
        finally {
            StreamUtils.closeQuietly(source);
        }
    }

    /**
     * Rebuilds the whole document from entries in list order. Each item's element name is picked
     * by the first instanceof test that matches, and items matching none are left out of the file.
     * With ProfileItem.enabled set, only the first entry is written.
     */
    public void save() {
        boolean flag = ProfileItem.enabled;
        if (this.entries == null) {
            return;
        }
        final Element root = new Element(RecentFileList.rootElementName);
        root.getChildren().clear();
       for (final ProfileItem item : this.entries) {
            Element child = null;
            if (item instanceof OptionSetting) {
                child = new Element(RecentFileList.strings[5]);
            }
            else if (item instanceof ConfigSetting) {
                child = new Element(RecentFileList.strings[4]);
            }
            else if (item instanceof ServerConfig) {
                child = new Element(RecentFileList.strings[9]);
            }
            else if (item instanceof FileItem) {
                child = new Element(RecentFileList.strings[7]);
            }
            if (child != null) 
            {
            	item.save(child);
                root.addContent(child);
            }
            if (flag) {
                break;
            }
        }
        final CryptoHelper crypt = new CryptoHelper(RecentFileList.cipherKey.getBytes());
        EncryptingOutputStream target = null;
        try {
            // FileOutputStream replaces the existing history file before any content is written.
            target = crypt.createEncryptStream(new FileOutputStream(RecentFileList.historyFile));
            final Document doc = new Document(root);
            // Raw format writes no indentation; the encoding name comes from strings[6].
            final XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding(RecentFileList.strings[6]));
            outputter.output(doc, target);
        }
        catch (Exception e) {
            RecentFileList.log.warn(RecentFileList.strings[8] + RecentFileList.historyFile, e);
        }
        finally {
            // Flushing before closing pushes the buffered encrypted bytes to disk; target is still
            // null if opening the file failed.
            StreamUtils.flushAndCloseQuietly(target);
        }
    }

    /**
     * Returns the first OptionSetting in list order, or null when load skipped it because the
     * property was false.
     */
    public OptionSetting getSessionEntry() {
        boolean flag = ProfileItem.enabled;
       for (final ProfileItem item : this.entries) {
            if (item instanceof OptionSetting) {
                return (OptionSetting)item;
            }
           if (flag) {
            break;
        }
        }
        return null;
    }

    /**
     * True if any entry is a ConfigSetting; an empty list gives false. With ProfileItem.enabled
     * set, the answer only reflects whether the first entry is a ConfigSetting.
     */
    public boolean hasFileEntry() {
        boolean flag = ProfileItem.enabled;
       for (final ProfileItem item : this.entries) {
            boolean value = item instanceof ConfigSetting;
            if (flag) {
                return value;
            }
            if (value) {
                return true;
            }
            if (flag) {
                break;
            }
        }
        return false;
    }

    /**
     * True when some SettingItem reports isComplete(). With ProfileItem.enabled set, the answer is
     * whether the first entry is a SettingItem at all, without checking completeness.
     */
    public boolean hasOpenProject() {
        boolean flag = ProfileItem.enabled;
       for (final ProfileItem item : this.entries) {
            boolean value = item instanceof SettingItem;
            if (flag) {
                return value;
            }
            if (value && ((SettingItem)item).isComplete()) {
                return true;
            }
            if (flag) {
                break;
            }
        }
        return false;
    }

    /**
     * Opens the link at strings[25] before anything else. A dialog is built only for a Dialog or
     * Frame parent; any other parent, including null, returns false. Edits accepted in the dialog
     * stay in memory, but they are written to disk and true is returned only when hasOpenProject
     * is also true.
     */
    public boolean editEntries(Window parent) {
        ResourceHyperlinkListener.getInstance().openLink(RecentFileList.strings[25]);
        final OptionSetting entry = this.getSessionEntry();
        UserEntryDialog dialog = null;
        if (parent instanceof Dialog) {
            dialog = new UserEntryDialog((Dialog)parent, true);
        }
        else if (parent instanceof Frame) {
            dialog = new UserEntryDialog((Frame)parent, true);
        }
        if (dialog != null) {
            dialog.loadModel(entry);
            boolean ok = dialog.showModal();
            if (ok) {
                dialog.saveModel(entry);
                if (this.hasOpenProject()) {
                    this.save();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks SettingItem, then FileItem, then ServerConfig, and normally returns after the first
     * match. With ProfileItem.enabled set, every matching branch runs. An entry of none of these
     * types does nothing.
     */
    public void runEntry(ProfileItem entry) {
        boolean flag = ProfileItem.enabled;
        if (entry instanceof SettingItem) {
            this.startProjectLoad((SettingItem)entry);
            if (!flag) {
                return;
            }
        }
        if (entry instanceof FileItem) {
            this.startDirectoryScan((FileItem)entry);
            if (!flag) {
                return;
            }
        }
        if (entry instanceof ServerConfig) {
            this.startProcess((ServerConfig)entry);
        }
    }

    /**
     * Runs two independent passes, neither of which sorts or fires events. The first appends an
     * active FileItem for the DocumentController directory unless a FileItem already has an equal
     * File. The second appends a FileItem named after the current version unless one with that
     * name exists. On an empty list, both passes append, giving two entries.
     */
    private void ensureDefaultEntries() {
        boolean createContainer = false;
        final File source = DocumentController.getInstance().getDirectory();
       for (final ProfileItem entry : this.entries) {
            if (entry instanceof FileItem && ((FileItem)entry).getFile().equals(source)) {
                createContainer = true;
                break;
            }
        }
        if (!createContainer) {
            final FileItem temp = new FileItem(source);
            // Marking it active makes writeDiagnostics list its path.
            temp.setActive(true);
            this.entries.add((ProfileItem)temp);
        }
        createContainer = false;
        final String version = ResourceCache.getInstance().getVersion();
       for (final ProfileItem entry : this.entries) {
            if (entry instanceof FileItem && entry.getName().equals(version)) {
                createContainer = true;
                break;
            }
        }
        if (!createContainer) {
            final File dir = ResourceCache.getInstance().getDataDir();
            final FileItem temp2 = new FileItem(version, dir);
            this.entries.add((ProfileItem)temp2);
        }
    }

    private void startProjectLoad(SettingItem option) {
        final UploadTask task = new UploadTask(option);
        task.start();
    }

    /**
     * Public, unlike its sibling starters, so callers outside runEntry can start the copy
     * directly.
     */
    public void startDirectoryScan(FileItem setting) {
        final CacheCopyTask task = new CacheCopyTask(setting);
        task.start();
    }

    /**
     * Does nothing unless the current document is a PageDocument. The remote target is the entry's
     * getUrl() followed directly by the page file name, with no separator added. For example,
     * "/site/" and "a.html" give "/site/a.html", while "/site" would give "/sitea.html".
     */
    private void startProcess(ServerConfig item) {
        final ConnectionSettings conn = new ConnectionSettings(item.getName8(), item.getHost(), item.getPassword(), item.getPort(), item.isEnabled());
        final DocumentItem doc = DocumentController.getInstance().getDocument();
        if (!(doc instanceof PageDocument)) {
            return;
        }
        final PageDocument page = (PageDocument)doc;
        final String source = page.getWorkDir().getAbsolutePath();
        String target = item.getUrl();
        target += page.getFileName();
        // The listener is attached before start so that no progress notification is missed.
        final ProgressListener listener = new ProgressListener();
        final FtpUploadTask task = new FtpUploadTask(conn, source, target);
        task.addListener(listener);
        task.start();
    }

    /**
     * Returns false when the extension equals any of strings[0] to strings[3], ignoring case, and
     * true for every other extension.
     */
    public static boolean isSupportedFile(File file) {
        final String extension = FileUtils.getFileExtension(file);
        return !extension.equalsIgnoreCase(RecentFileList.strings[3]) && !extension.equalsIgnoreCase(RecentFileList.strings[2]) && !extension.equalsIgnoreCase(RecentFileList.strings[1]) && !extension.equalsIgnoreCase(RecentFileList.strings[0]);
    }

    /**
     * Runs only on Windows. Each call overwrites the file at strings[12], inside a folder built
     * from the system property named by strings[15] and strings[14]. It writes two fixed lines,
     * the temp directory's absolute and canonical paths, and then one line per active FileItem.
     */
    private void writeDiagnostics() {
        if (!QSystemUtilities.isWindows()) {
            return;
        }
        final File directory = new File(System.getProperty(RecentFileList.strings[15]), RecentFileList.strings[14]);
        final File target = new File(directory, RecentFileList.strings[12]);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter((Writer)new FileWriter(target));
            writer.write(RecentFileList.strings[10] + FileUtils.lineSeparator);
            writer.write(RecentFileList.strings[11] + FileUtils.lineSeparator);
            writer.write(FileUtils.getTempDirectory().getAbsolutePath() + FileUtils.lineSeparator);
            writer.write(FileUtils.getTempDirectory().getCanonicalPath() + FileUtils.lineSeparator);
           for (final ProfileItem entry : this.entries) {
                if (entry instanceof FileItem) {
                    final FileItem file = (FileItem)entry;
                    // Inactive FileItems are left out; other entry types never reach this check.
                    if (!file.isActive()) {
                        continue;
                    }
                    writer.write(file.getPath() + FileUtils.lineSeparator);
                }
            }
        }
        catch (Exception e) {
            // Failures are only logged, so a missing or unwritable folder never stops construction
            // or addEntry.
            RecentFileList.log.warn(RecentFileList.strings[13] + target, e);
        }
        finally 
        {
            StreamUtils.closeQuietly(writer);
        }
    }

    @Override
    public void onChange(PreferenceEvent event) {
        // Only events of type 0 trigger a save; all other types are ignored.
        if (event.getType() == 0) {
            this.save();
        }
    }

    @Override
    public void onEvent(DocumentEvent2 event) {
        boolean flag = ProfileItem.enabled;
        // Only SAVED actions on a PageDocument are handled; all other events return at once.
        if (event.getAction() != EventType.SAVED) {
            return;
        }
        final DocumentItem item = event.getDocument();
        if (!(item instanceof PageDocument)) {
            return;
        }
        // The folder holding the saved file is what gets recorded, not the file itself.
        final File source = item.getFile().getParentFile();
        boolean found = false;
       for (final ProfileItem entry : this.entries) {
            final boolean value = entry instanceof FileItem;
            if (flag) {
                found = value;
                break;
            }
            if (value) {
                final FileItem file = (FileItem)entry;
                // File.equals compares abstract pathnames, not canonical paths, so the same folder
                // reached through a different path form counts as new. With ProfileItem.enabled
                // set, found only says whether the first entry is a FileItem.
                if (new File(file.getPath()).equals(source)) {
                    found = true;
                    break;
                }
            }
            if (flag) {
                break;
            }
        }
        if (!found) {
            // addEntry re-sorts, rewrites diagnostics and notifies listeners, and save then writes
            // the file.
            this.addEntry((ProfileItem)new FileItem(source));
            this.save();
        }
    }

    /**
     * Returns the value loaded from resources into noneLabel.
     */
    static String getDefaultLabel() {
        return RecentFileList.noneLabel;
    }

    static Logger getLog() {
        return RecentFileList.log;
    }

    static String getFolderLabel() {
        return RecentFileList.folderLabel;
    }

    static String getDirectoryLabel() {
        return RecentFileList.directoryLabel;
    }

    /**
     * Returns the value loaded from resources into defaultLabel.
     */
    static String getNoneLabel() {
        return RecentFileList.defaultLabel;
    }

    static String getProjectLabel() {
        return RecentFileList.projectLabel;
    }

    /**
     * Converts the text to a char array; only a one-character input is XORed with 0x26 here,
     * before decode applies its own key to it.
     */
    private static char[] mask(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Strings are stored masked and unmasked with a repeating five-value XOR key.
    private static String decode(final char[] chars) {
        // The key depends only on the index modulo 5, so index 7 uses 7 % 5 = 2, giving key 104.
        // The argument array is changed in place, and the result is interned.
        for (int length = chars.length, i = 0; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
