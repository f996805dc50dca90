package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A manager class for color scheme files.
 */
public class ScriptManager implements AppListener, PreferenceListener, DocumentEventListener
{
  /** The decoding masks. */
  private static final int[] masks = { 75, 112, 124, 72, 107 };

  /** Preference key holding the label of the active script. */
  private static final String preferenceKey;

  /** Static final strings. */
  private static final String[] strings;

  /** Class static logger. */
  private static final Logger log;

  /** Title of the delete confirmation dialog. */
  private static final String confirmTitle;

  /** Message of the delete confirmation dialog. */
  private static final String confirmMessage;

  /** Dialog label text. */
  private static final String dialogLabel;

  /** Default name given to newly created scripts. */
  private static final String defaultName;

  /** Default scripts directory inside the primary asset dir. */
  private static final File scriptsDir;

  /** Scripts backup directory inside the fallback asset dir. */
  private static final File backupDir;

  /** Default script file in scripts directory. */
  private static final File defaultScriptFile;

  /** The singleton instance. */
  private static final ScriptManager instance;

  /** Title text for the frame. */
  private static final String titleText;

  /** Header text for the frame. */
  private static final String headerText;

  /** Label text for the frame. */
  private static final String labelText;

  /** Hint text for the frame. */
  private static final String hintText;

  /** Static initializer for the strings, the directories and the singleton instance. */
  static
  {
    preferenceKey = decodeString(decodeChars(""));

    strings = new String[]
    {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
    };

    log = LoggerFactory.getLogger(decodeString(decodeChars("")));

    confirmTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    confirmMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    dialogLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    defaultName = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    scriptsDir = new File(AssetManager.getInstance().getPrimaryDir(), strings[4]);
    backupDir = new File(AssetManager.getInstance().getFallbackDir(), strings[4]);
    defaultScriptFile = new File(scriptsDir, strings[5] + ColorSchemeType.instance.getExtension2());

    instance = new ScriptManager();

    titleText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    headerText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    labelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    hintText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  }

  /** Return the single class instance. */
  public static ScriptManager getInstance()
  {
    return instance;
  }

  /** The event listeners. */
  private LinkedList listeners;

  /** The script file entries. */
  private LinkedList scriptFiles;

  /** The default color script. */
  private ColorScheme defaultScript;

  /** The active color script. */
  private ColorScheme activeScript;

  /** The names of any pending scripts. */
  private LinkedList<String> pendingNames;

  /**
   * Private constructor which registers the file type, loads the script entries and adds this as a listener.
   */
  private ScriptManager()
  {
    DocumentManager.getInstance().addHandler(ColorSchemeType.instance);

    listeners = new LinkedList();
    pendingNames = new LinkedList();

    if (!scriptsDir.exists())
      scriptsDir.mkdirs();

    scriptFiles = new LinkedList();

    File[] files = scriptsDir.listFiles();

    for (int i = 0, iSize = files.length; i < iSize; i++)
    {
      File file = files[i];

      if (file.isFile() && ColorSchemeType.instance.acceptsFile(file))
        scriptFiles.add(new ScriptEntry(file));
    }

    getDefaultScript();

    Collections.sort(scriptFiles);

    AppConfig.getInstance().addListener(this);
    PreferenceStore.getInstance().addListener(this);
    DocumentManager.getInstance().addListener(this);
  }

  /** Add a name for a script to be loaded in the editor. */
  public void addPendingName(String name)
  {
    pendingNames.add(name);
  }

  /** Return true if the name of the target was added as pending. */
  public boolean isPending(Target target)
  {
    return pendingNames.contains(target.getName());
  }

  /** Handle an application code event. */
  @Override
  public void onAppEvent(CodeEvent codeEvent)
  {
    // Save and close all the scripts on this code.

    int code = codeEvent.getCode();

    if (code == 1)
    {
      saveAll();
    }
  }

  /** This handles the document events, which causes the script to change if a new doc was opened. */
  @Override
  public void handleEvent(DocumentEvent2 event)
  {
    // Get the author if the event is from a new doc, and look for the matching script.

    if (event.getAction() == EventType.OPENED)
    {
      DocumentItem document = event.getDocument();

      if (document instanceof Document2)
      {
        String authorName = ((Document2)document).getAuthor2();

        if (authorName.indexOf('.') != -1)
          authorName = FileUtils.removeExtension(authorName);

        ColorScheme script = findScript(authorName);

        if (script != null)
          setActiveScript(script);
      }
    }
  }

  /** Store the label of the active script on mode 0 preference events. */
  @Override
  public void handlePreferenceEvent(PreferenceEvent event)
  {
    if (event.getType() == 0)
    {
      PreferenceStore.getInstance().setAttributeValue(preferenceKey, getActiveScript().getLabel());
    }
  }

  /** Notify the listeners of a directory event. */
  public void notifyListeners(DirectoryEntry entry)
  {
    int testFlag = ColorSchemeNode.counter;

    boolean flag = QSystemUtilities.isHeadlessOrEventThread();

    // If this is not the EDT, call the listeners later from the EDT using a runnable.

    if (!flag)
    {
      Runnable task = new NotifyTask(entry);

      SwingUtilities.invokeLater(task);
    }
    else
    {
      for (Iterator i=listeners.iterator(); i.hasNext(); )
      {
        ((ScriptListener)i.next()).scriptsChanged(entry);

        if (testFlag != 0)
          break;
      }
    }
  }

  /** Add a directory listener object, so it can be informed when changes in the dir occur. */
  public void addListener(ScriptListener listener)
  {
    listeners.add(listener);
  }

  /** Remove a directory listener object, when it will no longer need to be informed of changes in the dir. */
  public void removeListener(ScriptListener listener)
  {
    listeners.remove(listener);
  }

  /** Return the current active script, or the last one set. If there was none, try to find it. */
  public ColorScheme getActiveScript()
  {
    if (activeScript == null)
    {
      String name = PreferenceStore.getInstance().getString(preferenceKey);

      if (name != null)
        activeScript = findScript(name);

      if (activeScript == null)
        activeScript = getDefaultScript();
    }

    return activeScript;
  }

  /** Set the current active script. */
  public void setActiveScript(ColorScheme script)
  {
    activeScript = script;

    // Fire an event so various UIs can be set to the new data.

    notifyListeners(new DirectoryEntry(this, activeScript.getLabel(), 1));
  }

  /** Get the default script file, and load it if not loaded. */
  public ColorScheme getDefaultScript()
  {
    // Look up the default script among the script entries.

    if (defaultScript == null)
    {
      defaultScript = findScript(FileUtils.getBaseName(defaultScriptFile));

      // Use the backup directory, if the default script is missing.

      if (defaultScript == null)
      {
        File backupFile = new File(backupDir, defaultScriptFile.getName());

        try
        {
          FileUtils.copyFile(defaultScriptFile, backupFile);
        }
        catch (Exception ex)
        {
          getLogger().error(strings[1] + backupFile.getName(), ex);
        }

        // Load the color script data from the default file, and create the color scheme entry.

        defaultScript = new ColorScheme();
        defaultScript.setFile(defaultScriptFile);

        try
        {
          defaultScript.load(null, defaultScriptFile);
        }
        catch (Exception ex)
        {
          String message = strings[0] + defaultScript.getFile();
          getLogger().error(message, ex);
        }

        // Add the new color scheme entry to the list of script entries, and sort the list after modification.

        scriptFiles.add(new ScriptEntry(defaultScriptFile, defaultScript));
        Collections.sort(scriptFiles);
      }
    }

    // Return the previous or newly created color scheme.

    return defaultScript;
  }

  /** Return a list of names for the color script files. */
  public LinkedList getScriptNames()
  {
    int testFlag = ColorSchemeNode.counter;

    LinkedList nameList = new LinkedList();

    // Generate the list of names without the file extension.

    for (Iterator i = scriptFiles.iterator(); i.hasNext() && testFlag == 0; )
    {
      nameList.add(((ScriptEntry)i.next()).getName());
    }

    return nameList;
  }

  /** Find a color script corresponding to the given name, or null if not found. */
  public ColorScheme findScript(String name)
  {
    ColorScheme script = null;

    boolean ignoreCase = QSystemUtilities.isWindows();

    for (Iterator i = scriptFiles.iterator(); i.hasNext(); )
    {
      ScriptEntry entry = (ScriptEntry)i.next();

      // Return the script corresponding to the given name, ignoring the case if needed.

      if (ignoreCase)
      {
        if (entry.getName().equalsIgnoreCase(name))
        {
          script = entry.loadScript();

          break;
        }
      }
      else
      {
        if (entry.getName().equals(name))
        {
          script = entry.loadScript();

          break;
        }
      }
    }

    // Return the matching script, which could be null if no match was found.

    return script;
  }

  /** Save all the unsaved color script contents, and close the scripts. */
  public void saveAll()
  {
    int testFlag = ColorSchemeNode.counter;

    for (Iterator i = scriptFiles.iterator(); i.hasNext(); )
    {
      ScriptEntry entry = (ScriptEntry)i.next();
      entry.saveScript();
      entry.closeScript();

      if (testFlag != 0)
        break;
    }
  }

  /** Run a dialog to get the name of the script to be created, and create it. */
  public void createScript()
  {
    PathInputDialog dialog = new PathInputDialog(AppConfig.getInstance().getFrame());
    dialog.setValue("");
    dialog.setOverrideValue("");

    if (dialog.showModal())
    {
      String value = dialog.getValue().trim();
      String overrideValue = dialog.getOverrideValue().trim();

      String extension = "" + ColorSchemeType.instance.getExtension2();

      if (!value.endsWith(extension))
        value = value + extension;

      ColorScheme script = new ColorScheme();
      script.addDefaultSections();
      script.setDefaultName(defaultName);

      File newFile = new File(scriptsDir, value);
      script.setFile(newFile);
      script.setName(overrideValue);
      script.setDirty(true);

      try
      {
        script.save((Task) null);
      }
      catch (Exception ex)
      {
        getLogger().error(strings[2] + script.getFile(), ex);
      }

      scriptFiles.add(new ScriptEntry(newFile, script));
      Collections.sort(scriptFiles);

      notifyListeners(new DirectoryEntry(this, value, 2));

      // Set the newly created script as the active one.

      setActiveScript(script);
    }

    dialog.dispose();
  }

  /** Run a dialog to get the new name of the active script, and then rename the file and the entry. */
  public void renameScript()
  {
    int testFlag = ColorSchemeNode.counter;

    PathInputDialog dialog = new PathInputDialog(AppConfig.getInstance().getFrame());

    ColorScheme script = getActiveScript();

    String oldValue = FileUtils.getBaseName(script.getFile());
    dialog.setValue(oldValue);
    dialog.setOverrideValue(script.getName());

    if (dialog.showModal())
    {
      String value = dialog.getValue().trim();
      String overrideValue = dialog.getOverrideValue().trim();

      String fileName = value;
      String extension = "" + ColorSchemeType.instance.getExtension2();

      if (!fileName.endsWith(extension))
        fileName = fileName + extension;

      // Rename the file to the new name, and set the new name as the override name.

      File priorFile = script.getFile();
      File newFile = new File(priorFile.getParentFile(), fileName);

      try
      {
        script.setFile(newFile);
        script.setName(overrideValue);
        script.save((Task) null);
      }
      catch (Exception ex)
      {
        script.setFile(priorFile);
        getLogger().error(strings[3] + newFile, ex);
        throw new WrappedException(ex);
      }

      priorFile.delete();

      // Change the name of the script entry corresponding to the active script.

      for (Iterator i = scriptFiles.iterator(); i.hasNext(); )
      {
        ScriptEntry entry = (ScriptEntry)i.next();

        if (testFlag != 0)
          return;

        if (entry.getName().equals(oldValue))
          entry.setName(value);

        if (testFlag != 0)
          break;
      }

      // Notify directory listeners, such as the panel which edits scripts.

      notifyListeners(new DirectoryEntry(this, activeScript.getLabel(), 3));
    }
  }

  /** Delete the active script, close the script tab, but the file doesn't disappear until the app is restarted. */
  public void deleteScript()
  {
    int testFlag = ColorSchemeNode.counter;

    if (JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), confirmMessage, confirmTitle,
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
    {
      ColorScheme script = getActiveScript();
      File dataFile = script.getFile();

      String scriptName = FileUtils.getBaseName(script.getFile());

      // Close the script, and delete its file when the application exits.

      script.close();
      dataFile.deleteOnExit();

      for (Iterator i = scriptFiles.iterator(); i.hasNext(); )
      {
        ScriptEntry entry = (ScriptEntry)i.next();

        if (testFlag != 0)
          return;

        if (entry.getName().equals(scriptName))
        {
          i.remove();
          break;
        }
      }

      notifyListeners(new DirectoryEntry(this, scriptName, 4));
    }
  }

  /** Reset the data of the active script and notify the listeners. */
  public void closeScript()
  {
    ColorScheme script = getActiveScript();

    String scriptName = FileUtils.getBaseName(script.getFile());

    script.reset();

    notifyListeners(new DirectoryEntry(this, scriptName, 3));
  }

  /** Return true if the active script was already enabled or was enabled via the password dialog. */
  public boolean checkUnsaved()
  {
    ColorScheme script = getActiveScript();

    boolean enabled = script.isEnabled();

    if (!enabled)
    {
      PasswordDialog passwordDialog = new PasswordDialog(this, AppConfig.getInstance().getFrame());
      enabled = passwordDialog.showModal();

      if (enabled)
        script.setEnabled(enabled);
    }

    return enabled;
  }

  //**************************************************************************
  // Package methods
  //**************************************************************************

  /** Return the default script file object. */
  static File getDefaultScriptFile()
  {
    return defaultScriptFile;
  }

  /** Return the logger for this object's class. */
  static Logger getLogger()
  {
    return log;
  }

  /** Return the frame title text. */
  static String getTitleText()
  {
    return titleText;
  }

  /** Return the frame label text. */
  static String getLabelText()
  {
    return labelText;
  }

  /** Return the frame header text. */
  static String getHeaderText()
  {
    return headerText;
  }

  /** Return the frame hint text. */
  static String getHintText()
  {
    return hintText;
  }

  //**************************************************************************
  // Static class methods
  //**************************************************************************

  /** Convert the string to characters, masking the character of a single-character string. */
  private static final char[] decodeChars(String string)
  {
    char[] array = string.toCharArray();
    if (array.length == 1) array[0] = (char) (array[0] ^ 0x6b);

    return array;
  }

  /** Decode the masked characters into an interned string. */
  private static final String decodeString(char[] array)
  {
    for (int index=0, length=array.length; index < length; index++)
      array[index] = (char) (array[index] ^ masks[index % masks.length]);

    return new String(array).intern();
  }
}
