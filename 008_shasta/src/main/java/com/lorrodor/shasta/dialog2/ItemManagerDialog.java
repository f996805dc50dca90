/*
 * Drives a wizard whose pages are keyed by action strings. A selection page picks a project item,
 * and the other pages act on that item: credentials, open, connect, import, disconnect, rename,
 * delete and export. The base class calls isActionEnabled to learn which pages can be reached,
 * validateAction before a page is left, and updateActions when a page is shown. All three branch
 * on the page's action string and on the type of the selected item. Where a check would return
 * early, ProjectItem.debugMode lets control fall through to the later checks instead.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.dialogs.SettingsItem;
import com.lorrodor.shasta.ui5.ImportPanel;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.progress.JobManager;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.wizard.ActivationTarget;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Frame;
import java.io.File;

public class ItemManagerDialog extends ActivationTarget
{
 private static final String dialogTitle;
 private static final String passwordErrorMessage;
 private static final String noDatabaseMessage;
 private static final String conflictMessage;
 public static final String selectAction;
 public static final String credentialsAction;
 public static final String openAction;
 public static final String connectAction;
 public static final String importAction;
 public static final String disconnectAction;
 public static final String renameAction;
 public static final String deleteAction;
 public static final String exportAction;
 static
  {
   exportAction = decode (prepare (""));
   renameAction = decode (prepare (""));
   conflictMessage = decode (prepare (""));
   credentialsAction = decode (prepare (""));
   deleteAction = decode (prepare (""));
   selectAction = decode (prepare (""));
   connectAction = decode (prepare (""));
   importAction = decode (prepare (""));
   disconnectAction = decode (prepare (""));
   openAction = decode (prepare (""));
   dialogTitle = QResourceManager.getInstance ().getString (decode (prepare ("")));
   passwordErrorMessage = QResourceManager.getInstance ().getString (decode (prepare ("")));
   noDatabaseMessage = QResourceManager.getInstance ().getString (decode (prepare ("")));
   }
 /**
  * Preferred width passed to most of the pages.
  */
 private static final int panelWidth = 450;
 private SelectionDialog selector;
 private ModeSelectionPanel credentialsPanel;
 private HelpPanel openPanel;
 private ProgressPage connectPanel;
 private ImportPanel importPanel;
 private DisconnectPanel disconnectPanel;
 private DualFieldDialog renamePanel;
 private PathPickerDialog deletePanel;
 private ValueDisplayDialog exportPanel;
 public ItemManagerDialog (Frame owner, boolean modal)
 {
  super (owner, dialogTitle, null, modal);
  setResizable (true);
  }
 @Override
 protected void createPanels ()
 {
  // The selection page has to exist before any method that calls getSelectedItem runs.
  selector = new SelectionDialog ();
  addPage (selectAction, selector);
  credentialsPanel = new ModeSelectionPanel (this, panelWidth);
  addPage (credentialsAction, credentialsPanel);
  openPanel = new HelpPanel (this, panelWidth);
  addPage (openAction, openPanel);
  connectPanel = new ProgressPage (this);
  addPage (connectAction, connectPanel);
  importPanel = new ImportPanel (this, panelWidth);
  addPage (importAction, importPanel);
  disconnectPanel = new DisconnectPanel (this);
  addPage (disconnectAction, disconnectPanel);
  renamePanel = new DualFieldDialog (this, panelWidth);
  addPage (renameAction, renamePanel);
  deletePanel = new PathPickerDialog (panelWidth);
  addPage (deleteAction, deletePanel);
  exportPanel = new ValueDisplayDialog (panelWidth);
  addPage (exportAction, exportPanel);
  }
 @Override
 public void confirm ()
 { 
  boolean debug;
  debug = ProjectItem.debugMode;
  // On the connect page the last job is told to finish, and then the number of running jobs is
  // polled every 250 ms; the dialog closes only once that number reaches zero.
  if (getCurrentPage ().equals (connectAction))
  {
   Job job;
   job = JobManager.getInstance ().getLastJob ();
   if (job != null)
    job.finish ();
   // wait until no job is running any more before closing
   while (true)
   {
    if (JobManager.getInstance ().getJobCount () != 0)
    {
     // If the sleep is interrupted, polling goes on outside debug mode, and the loop is left in
     // debug mode.
     try {Thread.sleep (250);}
     catch (Exception exception)
     {
      if (debug)
       break;
      continue;
      }
     // In debug mode a non-zero count returns without closing, while a zero count breaks out of
     // the loop to the disconnect check below.
     if (! debug)
      continue;
     return;
     }
    if (debug)
     break;
    super.confirm ();
    return;
    }
   }
  // The disconnect page itself decides whether the dialog may close yet.
  if ((getCurrentPage ().equals (disconnectAction)) && (! (disconnectPanel.allowsClose ())))
   return;
  super.confirm ();
  }
 public ProjectItem getSelectedItem ()
 {return (selector.getValue ());}
 public void setSelectedItem (ProjectItem item)
 {selector.setValue (item);}
 @Override
 public boolean isActionEnabled (String action)
 {
  ProjectItem item;
  BaseDocument document;
  boolean activation;
  boolean debug;
  debug = ProjectItem.debugMode;
  if (action.equals (selectAction))
   return true;
  if (action.equals (credentialsAction))
   return true;
  if (action.equals (openAction))
  {
   item = getSelectedItem ();
   document = (BaseDocument) DocumentManager.getInstance ().getDocument ();
   activation = ActivationManager.getInstance ().isActivated ();
   if ((document.getSettings ().isRestricted ()) || (activation) ||
     ((! (item instanceof SettingsItem)) && (! (item instanceof FileItem))))
   {
    if (! debug)
     return false;
    }
   else
    return true;
   }
  if (action.equals (connectAction))
   return true;
  if (action.equals (importAction))
  {
   item = getSelectedItem ();
   if (item instanceof ConfigDialog)
    return true;
   else
   {
    if (! debug)
     return false;
    }
   }
  if (action.equals (disconnectAction))
   return true;
  if (action.equals (renameAction))
  {
   item = getSelectedItem ();
   if (item instanceof AbstractItem)
    return true;
   else
   {
    if (! debug)
     return false;
    }
   }
  if (action.equals (deleteAction))
  {
   item = getSelectedItem ();
   if (item instanceof FileItem)
    return true;
   else
   {
    if (! debug)
     return false;
    }
   }
  if (action.equals (exportAction))
  {
   item = getSelectedItem ();
   if (item instanceof SettingsItem)
    return true;
   else
    return false;
   }
  // Any action not listed above is disabled.
  return false;
  }
 @Override
 public boolean validateAction (String action)
 {
  ProjectItem item;
  BaseDocument document;
  ConfigDialog config;
  FileItem directory;
  String databaseName;
  File projectDatabaseDir;
  File projectDir;
  if (action.equals (selectAction))
  {
   // A restricted document refuses an AbstractItem selection before any other check runs.
   item = getSelectedItem ();
   document = (BaseDocument) DocumentManager.getInstance ().getDocument ();
   if ((document.getSettings ().isRestricted ()) && (item instanceof AbstractItem))
   {
    showNoDatabaseError ();
    return false;
    }
   if (item instanceof ConfigDialog)
   {
    config = (ConfigDialog) item;
    // An incomplete ConfigDialog opens its editor, and the editor's result decides whether the
    // wizard may move on.
    if ((StringUtils2.isEmptyOrNull (config.getHint ())) ||
     (StringUtils2.isEmptyOrNull (config.getDetail ())))
     return config.edit (this);
    }
   if (item instanceof FileItem)
   {
    directory = (FileItem) item;
    // A conflict means the chosen directory joined with the database name equals the folder that
    // holds the open database file. For example, with path /a and name db, a database file inside
    // /a/db gives /a/db on both sides, so a warning with the name and both folders is shown.
    databaseName = document.getDatabase ().getName ();
    projectDatabaseDir = document.getDatabaseFile ().getParentFile ();
    projectDir = new File (directory.getPath (), databaseName);
    if (projectDatabaseDir.equals (projectDir))
    {
     Dialogs.showWarning (QResourceManager.getInstance ().getFormattedString (
       conflictMessage,
       new Object[] {databaseName, projectDatabaseDir, projectDir}), this);
     return false;
     }
    }
   // In debug mode the select case falls through to the credentials check instead of returning.
   if (! ProjectItem.debugMode)
    return true;
   }
  if (action.equals (credentialsAction))
  {
   document = (BaseDocument) DocumentManager.getInstance ().getDocument ();
   // save is called only after canApply accepts the document's entries.
   if (! (credentialsPanel.canApply (document)))
   {
    showPasswordError ();
    return false;
    }
   credentialsPanel.save (document);
   return true;
   }
  return true;
  }
 @Override
 public void updateActions (String action)
 {
  BaseDocument document;
  boolean debug;
  debug = ProjectItem.debugMode;
  document = (BaseDocument) DocumentManager.getInstance ().getDocument ();
  // The base class runs first, so the button states set below replace whatever state it gave the
  // buttons.
  super.updateActions (action);
  if (action.equals (selectAction))
  {
   getBackButton ().setEnabled (false);
   getNextButton ().setEnabled (true);
   if (! debug)
    return;
   }
  if (action.equals (credentialsAction))
  {
   getBackButton ().setEnabled (true);
   getNextButton ().setEnabled (true);
   credentialsPanel.showCurrent (document);
   if (! debug)
    return;
   }
  if (action.equals (connectAction))
  {
   getBackButton ().setEnabled (false);
   getNextButton ().setEnabled (false);
   // The document is marked as processing before the progress page starts on the selected item.
   document.setProcessing (true);
   connectPanel.showPage (getSelectedItem ());
   if (! debug)
    return;
   }
  if (action.equals (importAction))
  {
   getBackButton ().setEnabled (false);
   getNextButton ().setEnabled (false);
   // Pages reached from this point clear the history and disable Back, so the user cannot return
   // to the selection page.
   clearHistory ();
   importPanel.setItem ((ConfigDialog) getSelectedItem ());
   if (! debug)
    return;
   }
  if (action.equals (disconnectAction))
  {
   getBackButton ().setEnabled (false);
   getNextButton ().setEnabled (false);
   clearHistory ();
   disconnectPanel.showFor (getSelectedItem ());
   if (! debug)
    return;
   }
  if (action.equals (renameAction))
  {
   getBackButton ().setEnabled (false);
   getNextButton ().setEnabled (true);
   clearHistory ();
   renamePanel.refresh ();
   if (! debug)
    return;
   }
  if (action.equals (deleteAction))
  {
   getBackButton ().setEnabled (false);
   getNextButton ().setEnabled (true);
   clearHistory ();
   deletePanel.refresh ();
   if (! debug)
    return;
   }
  if (action.equals (exportAction))
  {
   getBackButton ().setEnabled (false);
   getNextButton ().setEnabled (true);
   clearHistory ();
   // The cast relies on isActionEnabled allowing export only when a SettingsItem is selected.
   exportPanel.setValue ((SettingsItem) getSelectedItem ());
   }
  }
 private void showPasswordError ()
 {Dialogs.showError (passwordErrorMessage, this);}
 private void showNoDatabaseError ()
 {Dialogs.showError (noDatabaseMessage, this);}
 private static char[] prepare (String text)
 {
  char[] chars;
  chars = text.toCharArray ();
  // Only a one-character text has its character flipped with 0x57 before decode runs; longer texts
  // are left as they are.
  if (chars.length == 1)
   chars[0] ^= 0x57;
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
     key = 40;
     break;
    case 1:
     key = 69;
     break;
    case 2:
     key = 102;
     break;
    case 3:
     key = 67;
     break;
    default:
     key = 87;
     break;
    }
   chars[index] = (char) (chars[index] ^ key);
   }
  return new String (chars).intern ();
  }
 }
