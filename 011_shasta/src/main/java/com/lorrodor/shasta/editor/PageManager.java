package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.sidebar.EntryDialog;
import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class manages all the pages (view settings layouts), which are stored as files
 * in a directory below the cache directory.
 */                                                                                    
public class PageManager
  implements ChangeListener2, SettingsListener, DocumentEventListener {
  
    private static final Logger logger;
    private static final File pageDir;
    private static final File pageFile;               	
    private static final String deleteTitle;
    private static final String deleteMessage;
    private static final String defaultPageName;
    private static final String newPageName;    
    private static final PageManager instance; 
    private static final String renamePrompt;
    private static final String copyName;
    private static final String importName;
    private static final String exportName;
    private static final String saveName;
    private static final String selectedKey; 
    private LinkedList listeners;
    private LinkedList entries;
    private ViewSettings defaultPage;
    private ViewSettings currentPage;                 
        	
    private static String[] strings;
    static {
    	strings = new String[5];
    	selectedKey = toText(toCharBuffer(""));
    	strings[0] = toText(toCharBuffer(""));
    	strings[1] = toText(toCharBuffer(""));
    	strings[2] = toText(toCharBuffer(""));
    	strings[3] = toText(toCharBuffer(""));
    	strings[4] = toText(toCharBuffer(""));
    	
    	logger = LogManager.getLogger(toText(toCharBuffer("")));    	
    	File cacheDir = ResourceCache.getInstance().getDataDir();
    	pageDir = new File(cacheDir, strings[3]);
    	pageFile = new File(pageDir, strings[4] + DefaultViewSettings.INSTANCE.getExtension2());    	
    	deleteTitle = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	deleteMessage = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	defaultPageName = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	newPageName = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	instance = new PageManager();
    	renamePrompt = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	copyName = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	importName = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	exportName = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    	saveName = ResourceManager.getInstance().getString(toText(toCharBuffer("")));
    }
    
    /**
     * Returns a singleton instance of an page manager.
     * @return The static instance.
     */
    public static PageManager getInstance() {
      return instance;
    }
   
    /**
     * Private constructor.
     */
    private PageManager() {
      
      // Sets the default settings object.
      
      DocumentManager.getInstance().addHandler(DefaultViewSettings.INSTANCE);

      // Forms the set of page listeners.
      
      listeners = new LinkedList();
          
      // Loads the view configuration files; if the default one is missing, creates it.
      
      if (!pageDir.exists()) {
        pageDir.mkdirs();
      }
      
      entries = new LinkedList();
      File [] files = pageDir.listFiles();
      for (int i = 0; i < files.length; i++) {
        File f = files [i];
        if (f.isFile()) {
          if (DefaultViewSettings.INSTANCE.acceptsFile(f)) {
            entries.add(new PageEntry(f));
          }
        }
      }

      this.getOrCreateDefault();
        
      // Sorts the list by name.
      
	  Collections
		.sort(entries);      
      
      // Arranges to receive exit, settings, and node events.
      
      Application.getInstance()
      	.addListener(this);   
      
      Settings.getInstance()
      	.addListener(this);
      
      DocumentManager.getInstance()
      	.addListener(this);
    }

    /**
     * Handles the state changed event. This is implemented as required by the ChangeListener2 interface.
     * @param e Passed by the application framework.
     */
    public void modeChanged(ModeEvent e) {
      if (e.getMode() == 1) {              
        this.reloadAll();    
      }
    }
   
    /**
     * Handles a changed event from the node. This is implemented as required by the DocumentEventListener interface.
     * @param e Passed by the document framework.
     */
    public void onEvent(DocumentEvent2 e) {      
      if (e.getAction() == EventType.OPENED) {
        DocumentItem n = e.getDocument();
        if (n instanceof PageDocument) {
          String name = ((PageDocument) n).getDescription2();
          if (name.indexOf('.') != -1) {
        	name = FileUtil.stripExtension(name);
          }
          ViewSettings page = this.findPage(name);
          if (page != null) {
            this.setCurrent(page);
          }
        }
      }
    }    
 
    /**
     * Handles a settings change. This is implemented as required by the SettingsListener interface.
     * @param se Passed by the settings framework.
     */
    public void onChanged(SettingsEvent se) {
      if (se.getKind() == 0) {
        Settings.getInstance()
          .setString(selectedKey, 
                     this.getCurrent()
                       .getPathText());
      }
    }
    
	/**
	 * Adds a page listener.
	 * @param pl The listener.
	 */
	public void addListener(TaskListener pl) {
	  listeners.add(pl);
	}
	
	/**
	 * Removes a page listener.
	 * @param pl The listener.
	 */
	public void removeListener(TaskListener pl) {
	  listeners.remove(pl);
	}   

	/**
	 * Notifies all page listeners.
	 * @param e The custom event.
	 */
	public void notifyListeners(ChangeEvent2 e) {
	  int b = Setting.state;
	  if (!Platform.isSafeForSwing()) {
		SwingUtilities
		  .invokeLater(new PageEventTask(e));
		return;
	  }
	  for (Iterator it = listeners.iterator(); it.hasNext();) {
	    TaskListener l = (TaskListener) it.next();
	    l.onTaskEvent(e);
        if (b != 0) break;
      }    
	}
	
	/**
	 * Returns the current selected view settings, or the default if none yet selected.
	 * @return The current view settings.
	 */
	public ViewSettings getCurrent() {
	  String s;
	  if (currentPage == null) {
		s = Settings.getInstance().getString(selectedKey);
	    if (s != null) {
	      currentPage = this.findPage(s);
	    }
	    if (currentPage == null) {
	      currentPage = this.getOrCreateDefault();  
	    }
	  }
	  return currentPage;
	}	
	
	/**
	 * Sets the current view settings.
	 * @param page The view settings.
	 */
	public void setCurrent(ViewSettings page) {
	  currentPage = page;
	  this.notifyListeners(new ChangeEvent2(this, 1, currentPage.getPathText()));
	}	
	
	/**
	 * Returns the default page, creating it if it doesn't exist yet.
	 * @return The default page.
	 */
	public ViewSettings getOrCreateDefault() {
	  if (defaultPage == null) {
	    defaultPage = this.findPage(FileUtil.getBaseName(pageFile));
	    if (defaultPage == null) {
	      defaultPage = new ViewSettings();
	      defaultPage.buildSections();
		  defaultPage.setTitle(defaultPageName);
		  defaultPage.setFile(pageFile);
		  defaultPage.setLoaded(true);
		  try {
		    defaultPage.save((com.lorrodor.shasta.compat.Task) null);
		  } catch (Exception e) {
		    logger.error(strings[2] + defaultPage.getFile(), e);
		  }
		  entries.add(new PageEntry(pageFile, defaultPage));		  
		      
		  Collections
		    .sort(entries);
	    }
	  }
	  return defaultPage;
	}
	
	/**
	 * Returns the list of names.
	 * @return The list.
	 */
	public LinkedList getNames() {
	  int b = Setting.state;
	  LinkedList names = new LinkedList();	    
	  for (Iterator it = entries.iterator(); it.hasNext();) {
	    PageEntry entry = (PageEntry) it.next();
	    if (b != 0) break;
	    names.add(entry.getName());
        if (b != 0) break;
      }    
	  return names;
	}
	
	/**
	 * Finds the page with the given name.
	 * @param name The name.
	 * @return The page, or null if none is called that.
	 */
	public ViewSettings findPage(String name) {
	  boolean b2 = Platform.isWindows();
	  for (Iterator it = entries.iterator(); it.hasNext();) {
	    PageEntry entry = (PageEntry) it.next();
	    if (b2) {
	      if (entry.getName().equalsIgnoreCase(name)) {
	        return entry.getPage();
	      }
	    } else {	      
	      if (entry.getName().equals(name)) {
	        return entry.getPage();
	      }
	    }
	  }
	  return null;
	}
	
	/**
	 * Saves the pages that have changed.
	 */
	public void reloadAll() {
      int b1 = Setting.state;
	  for (Iterator it = entries.iterator();
		it.hasNext();) {
	    PageEntry entry = (PageEntry) it.next();
	    entry.saveIfChanged();
        if (b1 != 0) break;
	  }
	}
	
	/**
	 * Creates a new page.
	 */
	public void createPage() {
	  EntryDialog dlg = new EntryDialog(Application.getInstance().getFrame());	 
	  dlg.setEntryName("");
	  dlg.setValue("");	  
	  boolean b = dlg.showModal();
	  if (b) {
	    String name = dlg.getEntryName().trim();
	    String desc = dlg.getValue().trim();
	    String suffix = "" + DefaultViewSettings.INSTANCE.getExtension2();
	    if (!name.endsWith(suffix)) {
	      name += suffix;
	    }
	    ViewSettings page = new ViewSettings();
	    page.buildSections();
	    page.setTitle(newPageName);
	    File f = new File(pageDir, name);
	    page.setFile(f);
	    page.setPath(desc);
	    page.setLoaded(true);
        try {
          page.save((com.lorrodor.shasta.compat.Task) null);
        } catch (Exception e) {
  		  logger.error(strings[1] + page.getFile(), e);
        }
        entries.add(new PageEntry(f, page));
	      
        Collections
          .sort(entries);
	    this.notifyListeners(new ChangeEvent2(this, 2, name));
	    this.setCurrent(page);
	  }
	  dlg.dispose();
	}
	
	/**
	 * Renames the page.
	 */
	public void renamePage() {
	  int b = Setting.state;
	  EntryDialog dlg = new EntryDialog(Application.getInstance().getFrame());
	  ViewSettings page = this.getCurrent();
	  String oldName = FileUtil.getBaseName(page.getFile());	 
	  dlg.setEntryName(oldName);
	  dlg.setValue(page.getPath());
	  boolean b1 = dlg.showModal();
	  if (b1) {
	    String name = dlg.getEntryName().trim();
	    String desc = dlg.getValue().trim();
	    String s = name;
	    String suffix = "" + DefaultViewSettings.INSTANCE.getExtension2();
	    if (!s.endsWith(suffix)) {
	      s += suffix;
	    }
	    File oldFile = page.getFile();
	    File newFile = new File(oldFile.getParentFile(), s);
	    try {
	      page.setFile(newFile);
	      page.setPath(desc);
	      page.save((com.lorrodor.shasta.compat.Task) null);
	    } catch (Exception e) {
	      page.setFile(oldFile);
  		  logger.error(strings[0] + newFile, e);
  	      throw new WrappedException(e);
  	    }
	    oldFile.delete();
	    for (Iterator it = entries.iterator(); it.hasNext();) {
	      if (b != 0) return;
	      PageEntry entry = (PageEntry) it.next();
	      if (entry.getName().equals(oldName)) {
	        entry.setName(name);
	      }
          if (b != 0) break;
        }
	    this.notifyListeners(new ChangeEvent2(this, 3, currentPage.getPathText()));	      
	  }	 
	}
	
	/**
	 * Deletes the page.
	 */
	public void deletePage() {
	  int b = Setting.state;
	  int i = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), deleteMessage, deleteTitle, JOptionPane.YES_NO_OPTION);
	  if (i != JOptionPane.YES_OPTION) {
		return;
	  }
	  ViewSettings settings = this.getCurrent();
	  File f = settings.getFile();
	  String s = FileUtil.getBaseName(settings.getFile());
	  settings.close();
	  f.deleteOnExit();	  
	  for (Iterator it = entries.iterator(); it.hasNext();) {
	    if (b != 0) return;
	    PageEntry entry = (PageEntry) it.next();
	    if (entry.getName().equals(s)) {
	      it.remove();
	      break;
	    }
        if (b != 0) break;
      }
	  this.notifyListeners(new ChangeEvent2(this, 4, s));
	}
	
	/**
	 * Resets the page.
	 */
	public void resetPage() {
	  ViewSettings page = this.getCurrent();
	  String name = FileUtil.getBaseName(page.getFile());
	  page.reset();
	  this.notifyListeners(new ChangeEvent2(this, 3, name));
	}
	
	/**
	 * Copies the current page under a name (and description) that the user enters, adds the
	 * copy to the list and makes it the current page (as 002 dialogs.ProjectManager.duplicateProject).
	 */
	public void copyPage() {
	  EntryDialog dlg = new EntryDialog(Application.getInstance().getFrame());
	  ViewSettings page = this.getCurrent();
	  dlg.setEntryName(FileUtil.getBaseName(page.getFile()));
	  dlg.setValue(page.getPath());
	  if (dlg.showModal()) {
	    String name = dlg.getEntryName().trim();
	    String suffix = "" + DefaultViewSettings.INSTANCE.getExtension2();
	    if (!name.endsWith(suffix)) {
	      name += suffix;
	    }
	    File f = new File(pageDir, name);
	    if (f.exists()) {
	      logger.warn(f);
	    } else {
	      try {
	        page.save((com.lorrodor.shasta.compat.Task) null);
	        FileUtil.copyFile(f, page.getFile());
	        PageEntry entry = new PageEntry(f);
	        ViewSettings copy = entry.getPage();
	        copy.setPath(dlg.getValue().trim());
	        copy.save((com.lorrodor.shasta.compat.Task) null);
	        entries.add(entry);
	        Collections.sort(entries);
	        this.notifyListeners(new ChangeEvent2(this, 2, entry.getName()));
	        this.setCurrent(copy);
	      } catch (Exception e) {
	        logger.error(strings[1] + f, e);
	      }
	    }
	  }
	  dlg.dispose();
	}

	/**
	 * Copies a page file that the user picks into the page folder, adds it to the list and
	 * makes it the current page (as 010 actions2.ProfileManager.importProfile).
	 */
	public void importPage() {
	  JFileChooser chooser = new JFileChooser();
	  if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
	    return;
	  }
	  File source = chooser.getSelectedFile();
	  if (source == null || !source.isFile() || !DefaultViewSettings.INSTANCE.acceptsFile(source)) {
	    return;
	  }
	  File f = new File(pageDir, source.getName());
	  if (f.exists()) {
	    logger.warn(f);
	    return;
	  }
	  try {
	    FileUtil.copyFile(f, source);
	  } catch (Exception e) {
	    logger.error(strings[1] + f, e);
	    return;
	  }
	  PageEntry entry = new PageEntry(f);
	  entries.add(entry);
	  Collections.sort(entries);
	  this.notifyListeners(new ChangeEvent2(this, 2, entry.getName()));
	  this.setCurrent(entry.getPage());
	}

	/**
	 * Saves the current page and writes a copy of it to a file that the user picks
	 * (as 010 actions2.ProfileManager.exportProfile).
	 */
	public void exportPage() {
	  ViewSettings page = this.getCurrent();
	  JFileChooser chooser = new JFileChooser();
	  chooser.setSelectedFile(new File(page.getFile().getName()));
	  if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
	    return;
	  }
	  File selected = chooser.getSelectedFile();
	  if (selected == null) {
	    return;
	  }
	  String name = selected.getName();
	  String suffix = "" + DefaultViewSettings.INSTANCE.getExtension2();
	  if (!name.endsWith(suffix)) {
	    name += suffix;
	  }
	  File f = new File(selected.getParentFile(), name);
	  try {
	    page.save((com.lorrodor.shasta.compat.Task) null);
	    FileUtil.copyFile(f, page.getFile());
	  } catch (Exception e) {
	    logger.error(strings[0] + f, e);
	  }
	}

	/**
	 * Whether the current page may be renamed or deleted: every page but the default one.
	 */
	public boolean isCurrentEditable() {
	  return this.getCurrent() != this.getOrCreateDefault();
	}

	/**
	 * Determines whether the current page needs to be copied before changing. The user
	 * has the option to make a copy and continue, or not make a copy and abort the
	 * change.
	 * @return True if OK to change, false if not.
	 */
	public boolean isDirty() {
	  ViewSettings page = this.getCurrent();
	  boolean b = page.isVisible();
	  if (!b) {
	    CopyDialog dlg = new CopyDialog(this, Application.getInstance().getFrame());
	    boolean b2 = dlg.showModal();
	    if (b2) {
	      b = true;
	      page.setVisible(b);
	    }
	  }
	  return b;
	}

	/**
	 * Returns the default file.
	 * @return Same.
	 */
	static File getDefaultFile() {
	  return pageFile;
	}
	
	/**
	 * Gets the logger.
	 * @return Same.
	 */
	static Logger getLogger() {
	  return logger;
	}
	
	/**
	 * Gets the rename prompt.
	 * @return Same.
	 */
	static String getRenamePrompt() {
	  return renamePrompt;
	}
	
	/**
	 * Gets the import name.
	 * @return Same.
	 */
	static String getImportName() {
	  return importName;
	}

	/**
	 * Gets the copy name.
	 * @return Same.
	 */
	static String getCopyName() {
	  return copyName;
	}
	
	/**
	 * Returns the export name.
	 * @return Same.
	 */
	static String getExportName() {
	  return exportName;
	}
	
	/**
	 * Returns the save name.
	 * @return Same.
	 */
	static String getSaveName() {
	  return saveName;
	}
	
	/**
	 * Converts a string to a buffer.
	 * @param s The string.
	 * @return The buffer.
	 */
	private static char[] toCharBuffer(String s) {
	  char[] buffer = s.toCharArray();
	  int bufferLen = buffer.length;
	  int i = 0;
	  if (bufferLen == 1) buffer[i % 5] ^= 12;
	  return buffer;
	}
	  
	/**
	 * Converts a buffer to a string.
	 * @param buffer The buffer.
	 * @return The string.
	 */
	private static String toText(char[] buffer) {
	  int bufferLen = buffer.length;
	  int i = 0;
	  for (; bufferLen > i; i++) {
	    buffer[i] ^= i % 5 == 0 ? 74 : i % 5 == 1 ? 75 : i % 5 == 2 ? 20 : i % 5 == 3 ? 96 : 12;
	  }
	  return new String(buffer).intern();
	}

}
