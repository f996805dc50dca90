/*
 * Keeps the list of color-scheme files in the project data directory, the current scheme, and a
 * default scheme that is created and registered when no scanned file provides it. The static
 * initializer builds the directories and the single instance. The constructor then scans the
 * directory for files the ColorSchemeFactory accepts, ensures the default entry, sorts the list
 * and registers for application, preference and document events. Lookups go through ProjectEntry
 * objects, whose documents load lazily. The create, rename, delete and reset actions use dialogs,
 * change files and entries, then report through fireEvent to registered listeners on the Swing
 * event thread.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.dialogs.ChangeListener2;
import com.lorrodor.shasta.dialogs.NameEntryDialog;
import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SchemeManager implements com.lorrodor.shasta.app.ChangeListener2, PreferenceListener, DocumentEventListener
{
  private static final Logger log;
  
  private static final SchemeManager instance;

    private static final String deleteTitle;
    private static final String deleteMessage;
    private static final String renameTitle;
    private static final String newProjectTitle;
    /**
     * Scheme files are listed from this directory; backupDir uses the same subfolder name under
     * the default data directory.
     */
    private static final File projectDir;
    private static final File backupDir;
    /**
     * File of the default scheme, which ProjectEntry.compareTo places first in the list.
     */
    private static final File defaultFile;
    private static final String extension;
    private static final String newTitle;
    private static final String renameMessage;
    private static final String deleteOkTitle;
    private static final String preferenceKey;
    /**
     * Log message prefixes at indexes 0 to 3, the default scheme base name at 4 and the scheme
     * subfolder name at 5.
     */
    private static final String[] strings;

  private LinkedList listeners;
  /**
   * ProjectEntry objects, re-sorted with Collections.sort after each insertion.
   */
  private LinkedList entries;
  private ColorScheme defaultDocument;
  private ColorScheme currentDocument;
  /**
   * Names registered through addName and checked by containsName.
   */
  private LinkedList<String> names;
  
  public static SchemeManager getInstance()
  {
    return instance;
  }
  
  private SchemeManager()
  {
    // The ColorSchemeFactory is registered as a document handler before any scheme file is scanned
    // or loaded.
    DocumentManager.getInstance().addHandler(ColorSchemeFactory.INSTANCE);
    
    listeners = new LinkedList();
    names = new LinkedList();
    
    // Creating the directory first means a first run scans an empty directory instead of a missing
    // one.
    if(!projectDir.exists())
    {
      projectDir.mkdirs();
    }
    
    entries = new LinkedList();
    File dirList[] = projectDir.listFiles();
    
    for(int i = 0; i < dirList.length; i++)
    {
      File file = dirList[i];
      
      // Subdirectories and files the factory does not accept are ignored; new entries start with
      // no loaded document.
      if(file.isFile())
      {
        if(ColorSchemeFactory.INSTANCE.acceptsFile(file))
          entries.add(new ProjectEntry(file));
      }
    }
    
    // Runs before the sort: if no scanned entry has the default base name, the default file is
    // backed up and its entry is added, so the list has at least one entry once construction ends.
    getDefaultDocument();
    
    Collections.sort(entries);
    
    // Listeners are registered only after the entry list is complete.
    Application.getInstance().addListener(this);
    XmlPreferences.getInstance().addListener(this);
    DocumentManager.getInstance().addListener(this);
  }
  
  public void addName(String name)
  {
    names.add(name);
  }
  
  public boolean containsName(SettingsSection settings)
  {
    return names.contains(settings.getName());
  }
  
  // **************************************************************************
  // NodeEventListener Interface
  // **************************************************************************
  
  @Override
  public void onEvent(DocumentEvent2 event)
  {
    if(event.getAction() == EventType.OPENED)
    {
      DocumentItem node = event.getDocument();

      // Only page documents are followed; their description, with its extension removed when it
      // contains a dot, is looked up as a scheme name.
      if(node instanceof PageDocument)
      {
        String name = ((PageDocument)node).getDescription3();
        
        if(name.indexOf('.') != -1)
          name = FileUtils.removeExtension(name);
          
        ColorScheme scheme = findDocument(name);
        
        // A name matching no entry leaves the current scheme unchanged.
        if(scheme != null)
          setCurrentDocument(scheme);
      }
    }
  }
  
  // **************************************************************************
  // com.lorrodor.shasta.app.ChangeListener2 Interface
  // **************************************************************************
  
  @Override
  public void modeChanged(ModeEvent anEvent)
  {
    // For mode value 1 every entry is saved and closed through saveAll.
    if(anEvent.getMode() == 1)
    {
      saveAll();
    }
  }
  
  // **************************************************************************
  // PreferenceListener Interface
  // **************************************************************************
  
  @Override
  public void onChange(PreferenceEvent aChangeEvent)
  {
    if(aChangeEvent.getType() == 0)
    {
      XmlPreferences preferences = XmlPreferences.getInstance();
      
      // Stores the current scheme's encoded name, which getCurrentDocument reads back when it has
      // no current scheme yet.
      preferences.setAttribute(preferenceKey, getCurrentDocument().getEncodedName());
    }
  }
  
  // //////////////////////////////////////////////////////////////////////
  // events
  // //////////////////////////////////////////////////////////////////////

  public void addListener(ChangeListener2 listener)
  {
    listeners.add(listener);
  }
  
  public void removeListener(ChangeListener2 listener)
  {
    listeners.remove(listener);
  }
  
  public void fireEvent(ProjectEvent anEvent)
  {
    // Off the event thread and outside headless mode, the event is re-posted with invokeLater and
    // this call returns at once, so listeners run later on the event thread.
    if(!QSystemUtilities.isHeadlessOrEventThread())
    {
      SwingUtilities.invokeLater(new EventDispatcher(anEvent));
      
      return;
    }
      
    Iterator iterator = listeners.iterator(); 
    
    while(iterator.hasNext()) 
    {
      ChangeListener2 listener = (ChangeListener2)iterator.next();
      listener.projectChanged(anEvent);
      if(ColorSectionBase.useSchemeColors)
        break;
    }
  }
  
  // //////////////////////////////////////////////////////////////////////
  // properties
  // //////////////////////////////////////////////////////////////////////
  
  public ColorScheme getCurrentDocument()
  {
    // The first call resolves the scheme named in preferences; a missing name or one matching no
    // entry falls back to the default scheme, so the result is not null.
    if(currentDocument == null)
    {
      XmlPreferences preferences = XmlPreferences.getInstance();
      String name = preferences.getString(preferenceKey);
      
      if(name != null)
        currentDocument = findDocument(name);
        
      if(currentDocument == null)
        currentDocument = getDefaultDocument();
    }
    return currentDocument;
  }
  
  public void setCurrentDocument(ColorScheme document)
  {
    // Listeners get an event of type 1 carrying the new scheme's encoded name, so the document
    // must not be null.
    currentDocument = document;

    fireEvent(new ProjectEvent(this, currentDocument.getEncodedName(), 1));
  }
  
  public ColorScheme getDefaultDocument()
  {
    if(defaultDocument == null)
    {
      // Looks up the default scheme by base name among the scanned entries, which loads it if
      // found.
      defaultDocument = findDocument(FileUtils.getBaseName(defaultFile));
  
      if(defaultDocument == null)
      {
        File backupFile = new File(backupDir, defaultFile.getName());
        
        try
        {
          // The default file is copied to the backup directory before loading; a failed copy is
          // only logged.
          FileUtils.copyFile(defaultFile, backupFile);
        }
        catch (Exception e)
        {
          log.error(strings[2] + backupFile.getName(), e);
        }
        
        defaultDocument = new ColorScheme();
        defaultDocument.setFile(defaultFile);
        
        try
        {
          // A load failure is only logged; the document is still registered as the default entry.
          defaultDocument.loadFile(null, defaultFile);
        }
        catch (Exception e)
        {
          log.error(strings[1] + defaultDocument.getFile(), e);
        }
        // The entry is built with the document already attached, so ProjectEntry does not load the
        // file again.
        entries.add(new ProjectEntry(defaultFile, defaultDocument));
        
        Collections.sort(entries);
      }
    }
    return defaultDocument;
  }
  
  public LinkedList getDocumentNames()
  {
    // Builds a new list of display names in the sorted entry order.
    LinkedList list = new LinkedList();
    
    Iterator iterator = entries.iterator(); 
    
    while(iterator.hasNext()) 
    {
      ProjectEntry entry = (ProjectEntry)iterator.next();
      
      if(ColorSectionBase.useSchemeColors)
        return list;
      
      list.add(entry.getName());
      
      if(ColorSectionBase.useSchemeColors)
        break;
    }
    
    return list;
  }
  
  public ColorScheme findDocument(String name)
  {
    // On Windows names match ignoring case, elsewhere exactly, so "night" finds "Night" only on
    // Windows. A match loads the entry's document, which can throw WrappedException.
    boolean use = QSystemUtilities.isWindows();

    for(Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      ProjectEntry entry = (ProjectEntry)iterator.next();
      
      if(use) 
      {
        if(entry.getName().equalsIgnoreCase(name))
          return entry.getDocument();
      }
      else
      if(entry.getName().equals(name))
        return entry.getDocument();
    }/*for*/
    
    return null;
  }
  
  public void saveAll()
  {
    Iterator iterator = entries.iterator(); 
    
    while(iterator.hasNext()) 
    {
      ProjectEntry entry = (ProjectEntry)iterator.next();
      // Saving happens before closing so a loaded scheme is written before its reference is
      // dropped; the next access reloads from disk.
      entry.saveDocument();
      entry.closeDocument();
      if(ColorSectionBase.useSchemeColors)
        break;
    }
  }
  
  public void createDocument()
  {
    NameEntryDialog dialog = new NameEntryDialog(Application.getInstance().getFrame());
  
    dialog.setValue("");
    dialog.setPath("");
  
    if(dialog.showModal())
    {
      String fileName = dialog.getEnteredName().trim();
      String description = dialog.getPath().trim();
      // The extension is appended only when the entered name lacks it, so a name typed with or
      // without the extension gives the same file name.
      String endString = "" + ColorSchemeFactory.INSTANCE.getExtension2();
      
      if(!fileName.endsWith(endString))
        fileName = fileName + endString;
      
      ColorScheme document = new ColorScheme();
      // The new scheme gets its sections populated and is marked loaded, so its entry's
      // saveDocument writes it later.
      document.populateSections();
      document.setName(newProjectTitle);
      File file = new File(projectDir, fileName);
      document.setFile(file);
      document.setDescription(description);
      document.setLoaded(true);
      
      try
      {
        // A failed first save is only logged; the entry is still added and selected.
        document.save((com.lorrodor.shasta.compat.Task) null);
      }
      catch (Exception e1)
      {
        log.error(strings[3] + document.getFile(), e1);
      }
      
      entries.add(new ProjectEntry(file, document));
      
      Collections.sort(entries);
      
      // Listeners see a type 2 event with the file name, then setCurrentDocument sends a type 1
      // event for the new scheme.
      fireEvent(new ProjectEvent(this, fileName, 2));
      
      setCurrentDocument(document);
    }
    
    // The dialog is disposed whether or not it was confirmed.
    dialog.dispose();
  }  
  
  public void renameDocument()
  {
    NameEntryDialog dialog = new NameEntryDialog(Application.getInstance().getFrame());
    
    ColorScheme document = getCurrentDocument();
    String oldName = FileUtils.getBaseName(document.getFile());
    dialog.setValue(oldName);
    dialog.setPath(document.getDescription());
  
    if(dialog.showModal())
    {
      String newName = dialog.getEnteredName().trim();
      String description = dialog.getPath().trim();
      String fileName = newName;
      String endString = "" + ColorSchemeFactory.INSTANCE.getExtension2();
      
      if(!fileName.endsWith(endString))
        fileName = fileName + endString;
      
      File oldFile = document.getFile();
      // The renamed file stays in the directory of the old file.
      File file = new File(oldFile.getParentFile(), fileName);
      
      try
      {
        // The scheme is saved under the new file first; if that fails, the document gets its old
        // file back and the error is rethrown wrapped, leaving the old file on disk.
        document.setFile(file);
        document.setDescription(description);
        document.save((com.lorrodor.shasta.compat.Task) null);
      }
      catch (Exception e1)
      {
        document.setFile(oldFile);
        log.error(strings[0] + file, e1);
        throw new WrappedException(e1);
      }
      
      // The old file is deleted only after the save under the new name succeeded.
      oldFile.delete();
      
      for(Iterator iterator = entries.iterator(); iterator.hasNext();)
      {
        ProjectEntry entry = (ProjectEntry)iterator.next();
  
        if(ColorSectionBase.useSchemeColors)
            return;
            
        // Display names are compared case-sensitively with the old base name and replaced by the
        // new name without the extension.
        if(entry.getName().equals(oldName))
          entry.setName(newName);
          
        if(ColorSectionBase.useSchemeColors)
            break;
      }/*for*/
      
      fireEvent(new ProjectEvent(this, currentDocument.getEncodedName(), 3));
    }
  }  
  
  public void deleteDocument()
  {
    Application app = Application.getInstance();

    int okToDelete = JOptionPane.showConfirmDialog(
        app.getFrame(),
        deleteMessage,
        deleteTitle,
        JOptionPane.YES_NO_OPTION);
  
    // Any answer other than Yes, including closing the dialog, cancels the delete.
    if(okToDelete != JOptionPane.YES_OPTION)
      return;
    
    ColorScheme document = getCurrentDocument();
    File file = document.getFile();
    String docName = FileUtils.getBaseName(document.getFile());
    
    document.close();
    // The file is only marked for removal when the JVM exits; the document itself is closed right
    // away.
    file.deleteOnExit();

    for(Iterator iterator = entries.iterator(); iterator.hasNext();)
    {
      ProjectEntry entry = (ProjectEntry)iterator.next();

      if(ColorSectionBase.useSchemeColors)
        return;
        
      // Only the first entry whose name equals the base name is removed.
      if(entry.getName().equals(docName))
      {
        iterator.remove();
        break;
      }
      if(ColorSectionBase.useSchemeColors)
          break;
    }/*for*/
    
    // Listeners get a type 4 event carrying the deleted scheme's base name.
    fireEvent(new ProjectEvent(this, docName, 4));
  }  
  
  public void resetDocument()
  {
    ColorScheme document = getCurrentDocument();
    String docName = FileUtils.getBaseName(document.getFile());

    // The reset is in memory only; nothing is saved here before listeners get the type 3 event.
    document.reset2();
    
    fireEvent(new ProjectEvent(this, docName, 3));
  }  
  
  public boolean ensureSaved()
  {
    ColorScheme document = getCurrentDocument();

    // An enabled scheme passes at once; otherwise a confirmed PasswordDialog enables it, so later
    // calls pass without asking.
    boolean result = document.isEnabled();
    
    if(!result)
    {
      result = new PasswordDialog(this, Application
          .getInstance().getFrame())
          .showModal();
      
      if(result)
      {
        result = true;
        document.setEnabled(result);
      }
    }
    
    return result;
  }

  static File getDefaultFile() { return defaultFile; }
  static Logger getLogger() { return log; }
  static String getExtension() { return extension; }
  static String getPreferenceKey() { return renameMessage; }
  static String getNewTitle() { return newTitle; }
  static String getDeleteOkTitle() { return deleteOkTitle; }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    
    // Only a one-character string is XORed with 0x3e before decode applies its own keys; other
    // lengths pass through unchanged.
    if(chars.length == 1)
      chars[0] ^= 0x3e;
    
    return chars;
  }
  
  // XOR-decodes an encoded string constant
  private static String decode(char[] chars)
  {
    // Keys repeat every five characters, so indexes 0 and 5 share a key; the array is changed in
    // place and the result interned.
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 93;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 62;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }

  // Decodes the constants and resource texts, then creates the singleton
  static 
  {
    preferenceKey = decode(toChars(""));
    strings = new String[]
    {
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    log = DebugLog.getLogger(decode(toChars("")));
    
    deleteTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    deleteMessage = QResourceManager.getInstance().getString(decode(toChars("")));
    renameTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    newProjectTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    
    // projectDir, backupDir, defaultFile, strings and log are set before the instance is created
    // because the constructor uses them; the resource texts assigned after it are still null while
    // the constructor runs.
    projectDir = new File(ResourceCache.getInstance().getDataDir(), strings[5]);
    backupDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[5]);
    defaultFile = new File(projectDir, strings[4] + ColorSchemeFactory.INSTANCE.getExtension2());
    instance = new SchemeManager();
    
    extension = QResourceManager.getInstance().getString(decode(toChars("")));
    newTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    renameMessage = QResourceManager.getInstance().getString(decode(toChars("")));
    deleteOkTitle = QResourceManager.getInstance().getString(decode(toChars("")));
  }
}
