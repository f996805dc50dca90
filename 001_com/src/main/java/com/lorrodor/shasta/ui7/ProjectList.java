/*
 * Keeps the application's single in-memory list of project items, stores it as an encrypted XML
 * file in the user data directory, and tells registered ItemEventListeners about changes. The
 * first getInstance call builds the instance, whose constructor loads the file and then writes a
 * plain-text session record. Loading can take a same-named file from alternative directories,
 * merge the tags of a version 1 file, or seed default items. Most mutators change the items list,
 * refresh the session record and fire a ChangeEvent2 carrying a numeric kind. Saving happens on a
 * type 0 preference event, after a document save adds a folder, or after a version 1 file is read.
 * startItemTask hands an item to an upload thread, a directory copy thread or an FTP upload task,
 * depending on its type.
 */
package com.lorrodor.shasta.ui7;



import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.CipherFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.EncryptedOutputStream;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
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

/**
 * Implements PreferenceListener so that onChange can save the list, and DocumentEventListener so
 * that onEvent can add folders of saved documents; the constructor registers both.
 */
public final class ProjectList implements PreferenceListener, DocumentEventListener
{
    /**
     * Assigned in the static initializer before settingsFile and the labels, so load can log from
     * the first getInstance call; getLog shares it with the package.
     */
    private static Logger log;

    /**
     * Created on the first getInstance call and never replaced or cleared afterwards.
     */
    private static ProjectList instance = null;
    /**
     * Every load replaces this with a fresh list, so a reference obtained earlier from getItems no
     * longer tracks the list after a reload.
     */
    private ArrayList<AbstractItem> items;
    /**
     * Notified synchronously in registration order; ArrayList accepts the same listener twice, and
     * it is then notified once per registration.
     */
    private ArrayList<ItemEventListener> listeners = new ArrayList<ItemEventListener>();
    /**
     * load reads this file and save always writes it, including after load has read one of the
     * alternative files instead.
     */
    private static final File settingsFile;

    /**
     * Its bytes key CipherFactory for decryption in readItems and load and for encryption in save,
     * so a file can only be read back with the same key that wrote it.
     */
    private static final String key;
    /**
     * save writes this as the root element name; readItems and load reject any file whose root
     * element has another name.
     */
    private static final String rootTag;
    /**
     * Written by save as the version attribute; load treats a missing attribute as 1 and runs the
     * tag merge only for version 1, so files written here skip it.
     */
    private static final int formatVersion = 2;

    /**
     * Each label is looked up once through QResourceManager during class initialization and
     * exposed by the package-level getters near the end of the class.
     */
    private static final String labelRecentFiles;
    private static final String labelScripts;
    private static final String labelDefaults;
    private static final String labelNew;
    private static final String labelUnknown;
    /**
     * Decoded string table
     */
    private static final String[] strings;
    private static final String settingsName;

    /**
     * Order matters here: strings must be assigned before settingsFile reads strings[31], and
     * QResourceManager must be usable whenever this class is first initialized, because the labels
     * are fetched here.
     */
    static
    {
        // Filled completely before being published through strings, so no other code ever sees a
        // partly filled table.
        String[] temp = new String[32];

        key = xorDecode(xorToChars(""));
        rootTag = xorDecode(xorToChars(""));
        settingsName = xorDecode(xorToChars(""));
        temp[0] = xorDecode(xorToChars(""));
        temp[1] = xorDecode(xorToChars(""));
        temp[2] = xorDecode(xorToChars(""));
        temp[3] = xorDecode(xorToChars(""));
        temp[4] = xorDecode(xorToChars(""));
        temp[5] = xorDecode(xorToChars(""));
        temp[6] = xorDecode(xorToChars(""));
        temp[7] = xorDecode(xorToChars(""));
        temp[8] = xorDecode(xorToChars(""));
        temp[9] = xorDecode(xorToChars(""));
        temp[10] = xorDecode(xorToChars(""));
        temp[11] = xorDecode(xorToChars(""));
        temp[12] = xorDecode(xorToChars(""));
        temp[13] = xorDecode(xorToChars(""));
        temp[14] = xorDecode(xorToChars(""));
        temp[15] = xorDecode(xorToChars(""));
        temp[16] = xorDecode(xorToChars(""));
        temp[17] = xorDecode(xorToChars(""));
        temp[18] = xorDecode(xorToChars(""));
        temp[19] = xorDecode(xorToChars(""));
        temp[20] = xorDecode(xorToChars(""));
        temp[21] = xorDecode(xorToChars(""));
        temp[22] = xorDecode(xorToChars(""));
        temp[23] = xorDecode(xorToChars(""));
        temp[24] = xorDecode(xorToChars(""));
        temp[25] = xorDecode(xorToChars(""));
        temp[26] = xorDecode(xorToChars(""));
        temp[27] = xorDecode(xorToChars(""));
        temp[28] = xorDecode(xorToChars(""));
        temp[29] = xorDecode(xorToChars(""));
        temp[30] = xorDecode(xorToChars(""));
        temp[31] = xorDecode(xorToChars(""));

        strings = temp;

        log = LoggerFactory.getLogger(xorDecode(xorToChars("")));

        // Depends on strings being assigned just above; moving it earlier would dereference a null
        // array during class initialization.
        settingsFile = new File(QSystemUtilities.getUserDataDir(), strings[31]);
        // Resource keys are resolved once here, so labels do not follow later resource changes
        // until the class is loaded again.
        labelRecentFiles =
            QResourceManager.getInstance().getString(xorDecode(xorToChars("")));
        labelScripts =
            QResourceManager.getInstance().getString(xorDecode(xorToChars("")));
        labelDefaults =
            QResourceManager.getInstance().getString(xorDecode(xorToChars("")));
        labelNew =
            QResourceManager.getInstance().getString(xorDecode(xorToChars("")));
        labelUnknown =
            QResourceManager.getInstance().getString(xorDecode(xorToChars("")));
    }

    /**
     * Gets the singleton list of items
     *
     * @return the ProjectList
     */
    public static ProjectList getInstance()
    {
        // The first call runs the constructor, which loads the file, writes the session record and
        // registers listeners; every later call returns that same object.
        if (instance == null)
        {
            instance = new ProjectList();
        }

        return instance;
    }

    /**
     * Read in a collection of AbstractItems from a file
     *
     * @param file the file to read
     * @return the AbstractItems or null if there was an error
     */
    public static List<AbstractItem> readItems(final File file)
    {
        AbstractItem item;
        // Parses the same encrypted format as load but leaves the singleton untouched: no
        // alternative files, no version handling, no default items and no logging.
        List<AbstractItem> result = new ArrayList<AbstractItem>();

        InputStream stream = null;
        Document doc;
        Element child;

        try
        {
            // Decrypts with the shared key, then parses with a non-validating SAXBuilder.
            stream = new CipherFactory(key.getBytes()).decryptStream(new FileInputStream(file));
            doc = new SAXBuilder(false).build(stream);

            Element xRoot = doc.getRootElement();

            // A wrong root name gives null, which differs from the empty list returned for a
            // correct root that has no children.
            if (!xRoot.getName().equals(rootTag))
            {
                return null;
            }

            Element xList = xRoot;
            List children;

            if (xList != null)
            {
                children = xList.getChildren();

                if (children != null && children.size() > 0)
                {
                    Iterator iter = children.iterator();

                    while (iter.hasNext())
                    {
                        item = null;
                        child = (Element)iter.next();

                        // Element names map to types exactly as save maps them, so anything save
                        // writes can be read back here.
                        if (child.getName().equals(strings[1]))
                        {
                            item = new SkipOption();
                        }
                        else if (child.getName().equals(strings[3]))
                        {
                            item = new ConfirmDialogPresenter();
                        }
                        else if (child.getName().equals(strings[0]))
                        {
                            item = new WebPageEntry();
                        }
                        else if (child.getName().equals(strings[2]))
                        {
                            item = new FileItem();
                        }

                        // A child whose name matches none of the four branches leaves item null,
                        // so readXml throws and the catch turns the whole result into null.
                        item.readXml(child);
                        result.add(item);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Decryption, parsing and IO failures are reported only through the null return.
            return null;
        }
        finally
        {
            // Runs on every path, including the early null returns, so the file stream is always
            // closed.
            StreamUtils.closeQuietly(stream);
        }

        return result;
    }

    private ProjectList()
    {
        // load must come first because writeSessionInfo iterates items, which load creates;
        // listeners are registered last so no event reaches a list that is still being built.
        load();
        writeSessionInfo();

        PreferenceStore.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
    }

    /**
     * Add an item listener
     *
     * @param l the new listener
     */
    public void addListener(final ItemEventListener l)
    {
        // Does not check for duplicates; a listener added twice gets each event twice.
        listeners.add(l);
    }

    /**
     * Remove an item listener
     *
     * @param l the listener to remove
     */
    public void removeListener(final ItemEventListener l)
    {
        // Removes only the first equal registration; an absent listener is ignored.
        listeners.remove(l);
    }

    /**
     * Notify listeners of a change
     *
     * @param e the ChangeEvent2
     */
    public void documentChanged(final ChangeEvent2 e)
    {
        // Dispatches on the calling thread in registration order; each listener returns before the
        // next is called.
        for (ItemEventListener listener : listeners)
        {
            listener.onEvent(e);
        }
    }

    /**
     * Add an item and send out an ITEM_ADDED event
     *
     * @param item the item to add
     */
    public void addItem(final AbstractItem item)
    {
        // Appends to the end; the session record is refreshed before listeners hear of the change,
        // but the encrypted list file is not saved here.
        items.add(item);
        writeSessionInfo();

        // Kind 0 is shared by addItem and insertItem, so listeners cannot tell an append from an
        // insert by the kind alone.
        documentChanged(new ChangeEvent2(this, 0, item));
    }

    /**
     * Insert an item and send out an ITEM_ADDED event
     *
     * @param index the index in the list
     * @param item  the item to add
     */
    public void insertItem(final int index, final AbstractItem item)
    {
        // index must lie between 0 and count() inclusive; otherwise ArrayList throws before the
        // session record or any event is touched.
        items.add(index, item);
        writeSessionInfo();

        documentChanged(new ChangeEvent2(this, 0, item));
    }

    /**
     * Send an item removed notification
     *
     * @param item the AbstactItem
     */
    public void notifyItemRemoved(final AbstractItem item)
    {
        // Leaves items unchanged, so the caller must already have removed the item; kind 1 differs
        // from the kind 2 that removeItem sends.
        writeSessionInfo();
        documentChanged(new ChangeEvent2(this, 1, item));
    }

    /**
     * Remove an item and potentially send out an ITEM_REMOVED event
     *
     * @param item the item to remove
     * @return true if the item was removed
     */
    public boolean removeItem(final AbstractItem item)
    {
        boolean removed = false;
        // Matches by identity, not equals, and removes only the first match; it neither refreshes
        // the session record nor saves, and sends kind 2 only when something was removed.
        Iterator iter = items.iterator();

        while (iter.hasNext())
        {
            if (item == (AbstractItem)iter.next())
            {
                iter.remove();
                removed = true;
                documentChanged(new ChangeEvent2(this, 2, item));

                break;
            }
        }

        return removed;
    }

    /**
     * Delete a list of old items and add a list of new items and send out an
     * ITEM_CHANGED event
     *
     * @param oldItems the list of items to delete
     * @param newItems the list of items to add
     * @param save     whether to save the list
     */
    public void replaceItems(final List<AbstractItem> oldItems,
                             final List<AbstractItem> newItems, final boolean save)
    {
        // removeAll drops every element equal to any old item, then newItems go to the front in
        // their own order; for example [A, B, C] with old [B] and new [D, E] becomes [D, E, A, C].
        items.removeAll(oldItems);
        items.addAll(0, newItems);

        if (save)
        {
            writeSessionInfo();
        }

        // Kind 3 carries a null item, so listeners must not expect to find the changed items in
        // the event.
        documentChanged(new ChangeEvent2(this, 3, null));
    }

    /**
     * Get the size of the list
     *
     * @return the size
     */
    public int count()
    {
        return items.size();
    }

    /**
     * Get an item in the list
     *
     * @param index the index of the item
     * @return the AbstractItem
     */
    public AbstractItem getItem(final int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to count() - 1.
        return items.get(index);
    }

    /**
     * Get the list of items
     *
     * @return the list of items
     */
    public List<AbstractItem> getItems()
    {
        // Returns the internal list itself; changes made through it bypass the session record,
        // events and saving.
        return items;
    }

    /**
     * Get the settings file
     *
     * @return a File representing the list file
     */
    public static File getSettingsFile()
    {
        return settingsFile;
    }

    /**
     * Find an item by name
     *
     * @param name the name to search for
     * @return the AbstractItem or null if not found
     */
    public AbstractItem findItemByName(final String name)
    {
        AbstractItem item = null;

        // A null name matches nothing; otherwise the first item whose display name equals it
        // exactly, case-sensitively, is returned.
        if (name == null)
        {
            return null;
        }

        for (AbstractItem item1 : items)
        {
            if (item1.getDisplayName().equals(name))
            {
                item = item1;
                break;
            }
        }

        return item;
    }

    /**
     * Passes the build name to every item in the list
     *
     * @param buildName the new name to use
     */
    public void renameAll(final String buildName)
    {
        // Calls removeTag with the given name on every item; no event is sent and nothing is
        // saved.
        for (AbstractItem item : items)
        {
            item.removeTag(buildName);
        }
    }

    /**
     * Load the AbstractItem list from an encrypted XML file
     */
    public void load()
    {
        int version;
        AbstractItem item;
        // Discards any items from an earlier load before reading.
        items = new ArrayList<AbstractItem>();
        boolean isFirstInstall = false;

        InputStream stream = null;
        Document doc;
        Element child;

        try
        {
            File oldFile = null;
            String previousAppName = null;
            CipherFactory cipher = new CipherFactory(key.getBytes());
            File file = settingsFile;

            // The alternative files are considered only when the main settings file is missing.
            if (!file.exists())
            {
                // The application title selects one pair of alternative directories, tried in
                // order; any other title leaves oldFile null and skips this step.
                if (BaseApplication.getInstance().getTitle().equals(strings[24]))
                {
                    previousAppName = strings[25];
                    // Alternative files use the same file name as settingsFile, only in a
                    // different directory.
                    oldFile = new File(QSystemUtilities.getTempDir(),
                                       settingsFile.getName());

                    if (!oldFile.exists())
                    {
                        previousAppName = strings[27];
                        oldFile = new File(QSystemUtilities.getLogDir(),
                                           settingsFile.getName());
                    }
                }
                else if (BaseApplication.getInstance().getTitle().equals(strings[23]))
                {
                    previousAppName = strings[26];
                    oldFile = new File(QSystemUtilities.getSupportDir(),
                                       settingsFile.getName());

                    if (!oldFile.exists())
                    {
                        previousAppName = strings[17];
                        oldFile = new File(QSystemUtilities.getSharedDir(),
                                           settingsFile.getName());
                    }
                }

                // A found alternative file is read in place of settingsFile, and isFirstInstall
                // triggers the default-item adjustment after parsing.
                if (oldFile != null && oldFile.exists())
                {
                    isFirstInstall = true;
                    log.info(strings[22] +
                             previousAppName);
                    file = oldFile;
                }
            }

            // With no file at all, only defaults are added; returning from inside the try also
            // skips the one-time reordering at the end, so its preference flag stays unset.
            if (!file.exists())
            {
                addDefaultItems();

                return;
            }

            stream = cipher.decryptStream(new FileInputStream(file));
            doc = new SAXBuilder(false).build(stream);

            Element xRoot = doc.getRootElement();

            // The warning names settingsFile even when an alternative file was read; this return
            // likewise skips the one-time reordering.
            if (!xRoot.getName().equals(rootTag))
            {
                log.warn(strings[19] +
                         settingsFile);
                addDefaultItems();

                return;
            }

            Element xList = xRoot;
            List children;

            if (xList != null)
            {
                // Reads the version attribute with a default of 1, so a file without the attribute
                // gets the version 1 tag merge.
                version = XmlValueConverter.getAttributeInt(xList, strings[16], 1);
                children = xList.getChildren();

                if (children != null && children.size() > 0)
                {
                    for (Object aChildren : children)
                    {
                        item = null;
                        child = (Element)aChildren;

                        if (child.getName().equals(strings[1]))
                        {
                            item = new SkipOption();
                        }
                        else if (child.getName().equals(strings[3]))
                        {
                            item = new ConfirmDialogPresenter();
                        }
                        else if (child.getName().equals(strings[0]))
                        {
                            item = new WebPageEntry();
                        }
                        else if (child.getName().equals(strings[2]))
                        {
                            item = new FileItem();
                        }

                        // An unrecognised element name leaves item null, and the exception ends in
                        // the catch below with items holding only the children read so far.
                        item.readXml(child);

                        // In version 1 each child carries one tag, which moves to the first equal
                        // item already loaded and is removed from all others. For example, X with
                        // t1, then Y with t2, then an X equal to the first with t2 gives
                        // [X{t1,t2}, Y{}], and the repeated X is not added.
                        if (version == 1)
                        {
                            boolean found = false;
                            String tag = XmlValueConverter.getAttributeString(child, strings[20], "");

                            for (AbstractItem item2 : items)
                            {
                                if (item2.equals(item))
                                {
                                    found = true;
                                    item2.getTags().add(tag);
                                }
                                else
                                {
                                    item2.getTags().remove(tag);
                                }
                            }

                            if (!found)
                            {
                                item.getTags().add(tag);
                                items.add(item);
                            }
                        }
                        else
                        {
                            items.add(item);
                        }
                    }
                }

                // Rewrites the merged list at once with version 2, and save always targets
                // settingsFile, so the next load skips the merge.
                if (version == 1)
                {
                    save();
                }
            }

            // Removes the FileItem named by the ResourceCache version so that addDefaultItems
            // rebuilds it with the current data directory; this adjustment is not saved here.
            if (isFirstInstall)
            {
                FileItem existingFileItem = null;
                String file2 = ResourceCache.getInstance().getVersion();

                for (AbstractItem item2 : items)
                {
                    if (item2 instanceof FileItem &&
                        item2.getName().equals(file2))
                    {
                        existingFileItem = (FileItem)item2;

                        break;
                    }
                }

                if (existingFileItem != null)
                {
                    items.remove(existingFileItem);
                }

                addDefaultItems();
            }

            // Dumps every loaded item at debug level, one line per item.
            log.debug(strings[28]);

            for (AbstractItem aItem : items)
            {
                log.debug(aItem.toString());
            }
        }
        catch (Exception e)
        {
            // Failures are logged only at debug level, and returning here skips the one-time
            // reordering below.
            log.debug(strings[21] + settingsFile, e);

            return;
        }
        finally
        {
            StreamUtils.closeQuietly(stream);
        }

        // Runs once per preference store: the current document's FileItem moves to the front and
        // SkipOptions move to the end in their order. For example [S1, F, Fcur, S2] becomes [Fcur,
        // S1, F, S2], then [Fcur, F, S1, S2].
        if (!PreferenceStore.getInstance().getBooleanOrDefault(strings[18], false))
        {
            FileItem activeItem = findCurrentFileItem();

            if (activeItem != null)
            {
                items.remove(activeItem);
                items.add(0, activeItem);
            }

            List<SkipOption> defaultItems = getDefaultItems();

            if (!defaultItems.isEmpty())
            {
                for (SkipOption anOption : defaultItems)
                {
                    items.remove(anOption);
                    items.add(anOption);
                }
            }

            // Setting the flag afterwards keeps later loads from reordering a list the user may
            // have arranged.
            PreferenceStore.getInstance().setBoolean(strings[18], true);
        }
    }

    /**
     * Save the list
     */
    public void save()
    {
        // Without a list there is nothing to write, and the existing file is left as it is.
        if (items == null)
        {
            return;
        }

        AbstractItem item;
        Element xItem = null;
        // The root is rebuilt on every save, so the file always mirrors the current items and
        // carries formatVersion.
        Element xRoot = new Element(rootTag);
        xRoot.setAttribute(strings[16],
                           XmlValueConverter.intToString(formatVersion));
        xRoot.getChildren().clear();

        for (AbstractItem aItem : items)
        {
            item = aItem;

            // The first matching instanceof branch picks the element name; items matching none are
            // left out of the file, though they stay in memory.
            if (item instanceof SkipOption)
            {
                xItem = new Element(strings[1]);
            }
            else if (item instanceof ConfirmDialogPresenter)
            {
                xItem = new Element(strings[3]);
            }
            else if (item instanceof WebPageEntry)
            {
                xItem = new Element(strings[0]);
            }
            else if (item instanceof FileItem)
            {
                xItem = new Element(strings[2]);
            }
            else
            {
                xItem = null;
            }

            if (xItem != null)
            {
                item.writeXml(xItem);
                xRoot.addContent(xItem);
            }
        }

        // Uses the same key as readItems and load so the file can be decrypted again.
        CipherFactory cipher = new CipherFactory(key.getBytes());
        EncryptedOutputStream stream = null;

        try
        {
            // Opening the FileOutputStream truncates settingsFile before the encrypted XML is
            // written in raw format, without indentation, using the encoding in strings[30].
            stream = cipher.encryptStream(new FileOutputStream(settingsFile));
            Document doc = new Document(xRoot);
            XMLOutputter xOut = new XMLOutputter(Format.getRawFormat().setEncoding(strings[30]));
            xOut.output(doc, stream);
        }
        catch (Exception e)
        {
            // Failures are logged, not thrown, so callers cannot tell whether the list was stored.
            log.warn(strings[29] +
                     settingsFile, e);
        }
        finally
        {
            // Flushes and closes the cipher stream on every path, including after a failure.
            StreamUtils.flushAndCloseQuietly(stream);
        }
    }

    /**
     * Determine whether a name is available. A name is not available if another
     * item already has that name
     *
     * @param name the name to check
     * @return true if the name is unique
     */
    public boolean isNameAvailable(final String name)
    {
        // Passing null as the exception makes every item count against the name.
        return isNameAvailableExcept(null, name);
    }

    /**
     * Determine whether a name is available. A name is not available if another
     * item already has that name
     *
     * @param except an item to exclude from the check
     * @param name   the name to check
     * @return true if the name is unique
     */
    public boolean isNameAvailableExcept(final AbstractItem except,
                                         final String name)
    {
        for (AbstractItem item : items)
        {
            // The exception is matched by identity; with items named A and B,
            // isNameAvailableExcept(itemA, "A") is true while isNameAvailable("A") is false.
            if (except != null && except == item)
            {
                continue;
            }

            if (item.getDisplayName().equals(name))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the first SkipOption that is in the list
     *
     * @return the first found SkipOption or null if none are defined
     */
    public SkipOption findDefaultItem()
    {
        // Returns the earliest SkipOption in list order.
        for (AbstractItem item : items)
        {
            if (item instanceof SkipOption)
            {
                return (SkipOption)item;
            }
        }

        return null;
    }

    /**
     * Gets all of the SkipOptions in the list
     *
     * @return a list of SkipOptions
     */
    public List<SkipOption> getDefaultItems()
    {
        // Builds a new list on each call, in list order, so changing the result does not change
        // items.
        List<SkipOption> defaultItems = new ArrayList<SkipOption>();

        for (AbstractItem item : items)
        {
            if (item instanceof SkipOption)
            {
                defaultItems.add((SkipOption)item);
            }
        }

        return defaultItems;
    }

    /**
     * Gets all of the ListItems in the list
     *
     * @return a List of items
     */
    public List<ListItem> getRemoteItems()
    {
        // Like getDefaultItems, this returns a new list, here of ListItems in list order.
        List<ListItem> log = new ArrayList<ListItem>();

        for (AbstractItem item : items)
        {
            if (item instanceof ListItem)
            {
                log.add((ListItem)item);
            }
        }

        return log;
    }

    /**
     * Finds the first item that represents the file currently open in the
     * document manager
     *
     * @return a FileItem representing the current file or null if the file is
     *         not found
     */
    public FileItem findCurrentFileItem()
    {
        // Matches by File.equals, which compares path names without resolving them, so another
        // spelling of the same directory does not match.
        File current = DocumentManager.getInstance().getTempDir();

        for (AbstractItem item : items)
        {
            if (item instanceof FileItem)
            {
                FileItem foundItem = (FileItem)item;

                if (foundItem.getFile().equals(current))
                {
                    return foundItem;
                }
            }
        }

        return null;
    }

    /**
     * Finds the first FileItem whose name matches the application title
     *
     * @return the matching FileItem or null if none is found
     */
    public FileItem findActiveFileItem()
    {
        // Matches a FileItem's name against the version string from ResourceCache, returning the
        // first such item.
        final String name = ResourceCache.getInstance().getVersion();

        for (AbstractItem item : items)
        {
            if (item instanceof FileItem &&
                item.getName().equals(name))
            {
                return (FileItem)item;
            }
        }

        return null;
    }

    /**
     * Finds out whether the list contains a ConfirmDialogPresenter
     *
     * @return true if the list contains a ConfirmDialogPresenter
     */
    public boolean hasEditorItem()
    {
        // Stops at the first ConfirmDialogPresenter found.
        for (AbstractItem item : items)
        {
            if (item instanceof ConfirmDialogPresenter)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines whether at least one ListItem is selected
     *
     * @return true if a ListItem is selected
     */
    public boolean hasActiveRemoteItem()
    {
        // Only a ListItem that reports isSelected counts; other item types are ignored.
        for (AbstractItem item : items)
        {
            if (item instanceof ListItem &&
                ((ListItem)item).isSelected())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the task that processes the given item
     *
     * @param item item the item to process
     */
    public void startItemTask(final AbstractItem item)
    {
        // ListItem is tested first, then FileItem and WebPageEntry; other types start nothing, and
        // the method returns without waiting, since the work runs on a thread or task.
        if (item instanceof ListItem)
        {
            startRemoteTask((ListItem)item);
        }
        else if (item instanceof FileItem)
        {
            startFileTask((FileItem)item);
        }
        else if (item instanceof WebPageEntry)
        {
            startBuild((WebPageEntry)item);
        }
    }

    private void addDefaultItems()
    {
        // Each of the three additions happens only when its item is missing, so repeated calls add
        // nothing new; the additions fire no events and are not saved here.
        if (findCurrentFileItem() == null)
        {
            File tempFile = DocumentManager.getInstance().getTempDir();

            // Adds the current document to the list
            FileItem newItem = new FileItem(tempFile);
            // Enabled so that writeSessionInfo lists this item's path in the session record.
            newItem.setEnabled(true);
            items.add(newItem);
        }

        FileItem activeItem = findActiveFileItem();

        if (activeItem == null)
        {
            String name = ResourceCache.getInstance().getVersion();
            File dir = ResourceCache.getInstance().getDataDir();
            // Built from the ResourceCache version name and data directory, the same name
            // findActiveFileItem later searches for.
            FileItem newItem = new FileItem(name, dir);
            items.add(newItem);
        }

        SkipOption skipOption = findDefaultItem();

        if (skipOption == null)
        {
            SkipOption newItem = new SkipOption();
            items.add(newItem);
        }
    }

    private void startRemoteTask(final ListItem item)
    {
        // A new thread starts on every call, and nothing keeps a reference to it.
        Thread thread = new UploadThread(item);
        thread.start();
    }

    private void startFileTask(final FileItem item)
    {
        Thread thread = new DirectoryCopyThread(item);
        thread.start();
    }

    private void startBuild(final WebPageEntry webPage)
    {
        TransferListener listener;
        AbstractFtpTask task;
        Document2 doc;
        ConnectionSettings ftpSite;
        String root;
        String prefix;
        DocumentItem document;

        // Connection settings come entirely from the web page's title, folder, URL, count and
        // enabled flag.
        ftpSite =
                new ConnectionSettings(webPage.getTitle(),
                                    webPage.getFolder(), webPage.getUrl(), webPage.getCount(),
                                    webPage.isEnabled());

        document = DocumentManager.getInstance().getDocument();

        // Runs only when the current document is a Document2; for other documents no task starts
        // and nothing is reported.
        if (document instanceof Document2)
        {
            doc = (Document2)document;
            root = doc.getWorkDir().getAbsolutePath();

            prefix = webPage.getSourceName();
            listener = new TransferListener();
            // Uploads from the document's absolute work directory, with the remote name formed
            // from the page's source name followed by the document's unique file name.
            task = new FtpUploadTask(ftpSite, root,
                                  prefix +
                                  "" + doc.getUniqueFileName());
            // The listener is attached before start so the task cannot report events before it is
            // registered.
            task.addListener(listener);
            task.start();
        }
    }

    /**
     * Determines whether a File is a supported file type
     *
     * @param file the File to check
     * @return true if the file is a supported type
     */
    public static boolean isSupportedFile(final File file)
    {
        // Support is decided by exclusion: a file is unsupported only when its extension matches
        // one of four table entries, ignoring case.
        String extension = FileUtils.getFileExtension(file);

        return !(extension.equalsIgnoreCase(strings[15]) ||
                 extension.equalsIgnoreCase(strings[14]) ||
                 extension.equalsIgnoreCase(strings[13]) ||
                 extension.equalsIgnoreCase(strings[12]));
    }

    /**
     * Writes a session record listing the cache directory and the paths of the
     * enabled FileItems
     */
    private void writeSessionInfo()
    {
        File tempSessionDir;
        File tempSessionFile;
        Writer writer = null;
        FileItem fileItem;
        String entry;

        // The platform checks come from the yodeler QSystemUtilities while the cache directory
        // comes from the shasta one; on platforms that are neither Windows nor Mac the method
        // returns without writing.
        if (com.lorrodor.yodeler.util.QSystemUtilities.isWindowsSystem())
        {
            tempSessionDir =
                    new File(System.getProperty(strings[7]),
                                       strings[11]);
        }
        else if (com.lorrodor.yodeler.util.QSystemUtilities.isMacSystem())
        {
            tempSessionDir =
                    new File(System.getProperty(strings[7]),
                                       strings[6]);
        }
        else
        {
            return;
        }

        // The file name joins the display name, name and mode name with single spaces and appends
        // strings[10], so a display name Foo, name Bar and mode Dev give "Foo Bar Dev" plus that
        // suffix.
        tempSessionFile =
                new File(tempSessionDir,
                                   BaseApplication.getInstance().getDisplayName() +
                                   " " +
                                   BaseApplication.getInstance().getName() +
                                   " " +
                                   BaseApplication.getInstance().getMode().getName() +
                                   strings[10]);

        log.debug(strings[9] +
                  tempSessionFile.getAbsolutePath());

        // mkdirs' result is not checked; if the directory cannot be made, opening the writer
        // throws and the catch logs it.
        if (!tempSessionDir.exists())
        {
            tempSessionDir.mkdirs();
        }

        try
        {
            // FileWriter without append replaces the file, so each call writes the whole record
            // again from the current items.
            writer = new BufferedWriter(new FileWriter(tempSessionFile));
            writer.write(strings[8] + FileUtils.lineSeparator);
            writer.write(strings[5] + FileUtils.lineSeparator);
            // Both the absolute and the canonical cache path are written; they differ when the
            // path has links or relative parts.
            entry = com.lorrodor.shasta.util.QSystemUtilities.getCacheDir().getAbsolutePath();
            entry += FileUtils.lineSeparator;
            writer.write(entry);
            entry = com.lorrodor.shasta.util.QSystemUtilities.getCacheDir().getCanonicalPath();
            entry += FileUtils.lineSeparator;
            writer.write(entry);

            for (AbstractItem item : items)
            {
                if (!(item instanceof FileItem))
                {
                    continue;
                }

                fileItem = (FileItem)item;

                // Disabled FileItems are left out of the record.
                if (fileItem.isEnabled())
                {
                    entry = fileItem.getPath() + FileUtils.lineSeparator;
                    writer.write(entry);
                }
            }
        }
        catch (Exception e)
        {
            // Write failures are logged with the target path, not thrown, so list changes go ahead
            // even when the record cannot be written.
            log.warn(strings[4] +
                     tempSessionFile, e);
        }
        finally
        {
            StreamUtils.closeQuietly(writer);
        }
    }

    /**
     * Saves the list to an encrypted file
     *
     * @see com.lorrodor.shasta.preferences.PreferenceListener#onChange(com.lorrodor.shasta.preferences.PreferenceEvent)
     */
    public void onChange(final PreferenceEvent evt)
    {
        // Only events of type 0 trigger a save; all other preference events are ignored.
        if (evt.getType() == 0)
        {
            save();
        }
    }

    /**
     * Responds to documents being saved to ensure that the ProjectList contains
     * the directory containing the current project file
     *
     * @see com.lorrodor.shasta.document.NodeEventListener#documentChanged(com.lorrodor.shasta.document.DocumentEvent2)
     */
    public void onEvent(final DocumentEvent2 evt)
    {
        DocumentItem doc = evt.getDocument();

        // Only saves of a Document2 are handled; other actions and document types are ignored.
        if (evt.getAction() == EventType.SAVED &&
            doc instanceof Document2)
        {
            File folder = doc.getFile().getParentFile();
            boolean found = false;

            for (AbstractItem item : items)
            {
                File folder2;

                if (!(item instanceof FileItem))
                {
                    continue;
                }

                // Compares with File.equals on path names, so the same folder spelled differently
                // counts as missing and is added again.
                folder2 = new File(((FileItem)item).getPath());

                if (folder2.equals(folder))
                {
                    found = true;

                    break;
                }
            }

            if (!found)
            {
                // addItem refreshes the session record and sends kind 0; save then stores the new
                // folder in the encrypted list file.
                addItem(new FileItem(folder));
                save();
            }
        }
    }

    /**
     * These getters share the labels fetched during class initialization with the rest of the
     * package.
     */
    static String getLabelUnknown()
    {
        return labelUnknown;
    }

    static Logger getLog()
    {
        return log;
    }

    static String getLabelScripts()
    {
        return labelScripts;
    }

    static String getLabelNew()
    {
        return labelNew;
    }

    static String getLabelRecentFiles()
    {
        return labelRecentFiles;
    }

    static String getLabelDefaults()
    {
        return labelDefaults;
    }

    private static char[] xorToChars(final String in)
    {
        // A one-character input is XORed with 69 here before xorDecode applies its own
        // position-based XOR; longer and empty inputs pass through unchanged.
        char[] out = in.toCharArray();

        if (out.length == 1)
        {
            out[0] ^= 69;
        }

        return out;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key
    private static String xorDecode(final char[] in)
    {
        // XORs each character in place with a value picked by its position modulo 5, so position 7
        // uses the same value as position 2; the caller's array is changed.
        for (int i = 0, length = in.length; i < length; i++)
        {
            int value;

            switch (i % 5)
            {
            case 0:
                value = 84;
                break;
            case 1:
                value = 113;
                break;
            case 2:
                value = 25;
                break;
            case 3:
                value = 7;
                break;
            default:
                value = 69;
                break;
            }

            in[i] ^= value;
        }

        // Interning makes equal results share a single String instance.
        return new String(in).intern();
    }
}
