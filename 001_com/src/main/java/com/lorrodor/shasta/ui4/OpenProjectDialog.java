/*
 * Lets the user pick a project file, open it into a fresh Document2 and list its pages for
 * selection. browseForProject checks the chosen file with DocumentManager, writes its path into
 * pathField and calls openProject. openProject either passes an incompatible file to a conversion
 * task or loads it with a FileLoadTask. Either task is queued with SwingUtilities.invokeLater
 * while a modal ProgressDialog blocks. A loaded project's pages fill projectList, and
 * getSelectedItems maps the selection back to Page objects, while getDialogSize reads the project
 * field that each openProject call replaces.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.document.Compatibility;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.selection.PageWidget;
import com.lorrodor.shasta.ui3.PageStatus;
import com.lorrodor.shasta.fileinfo.FilterFileChooser;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.ProductInfo;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class OpenProjectDialog extends DoubleButtonDialog {
   
   private static Logger 
   logger;
   
   private static final
   String dialogTitle;


   private static final
   String pathLabelText;

   private static final
   String browseButtonText;
   


   private static final
   String openingMessage;
   
   private static final
   String convertingMessage;
   

   
   private static final
   LookAndFeelMetrics layoutMetrics;


   
   /**
    * Resource keys for the browse and open paths: index 1 names the file chooser's resource, 0 the
    * error when no handler accepts the file, 2 the error shown after a load or conversion task,
    * and 3 the error when a file can be neither opened nor converted.
    */
   private final static
   String encodedStrings[] = new String[] {
      decode(toChars("")),
      
      
      decode(toChars("")),
   
      
      decode(toChars("")),
   
      
      decode(toChars("")),
   };


   
   static {
      // Runs once at class load, so every QResourceManager lookup here happens before any dialog
      // exists, and the strings stay fixed for the life of the class.
      logger = LoggerFactory.getLogger(decode(toChars(""))); 
      
      dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
      
      
      pathLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
      
      browseButtonText = QResourceManager.getInstance().getString(decode(toChars("")));

      

      openingMessage = QResourceManager.getInstance().getString(decode(toChars("")));
      
      
      convertingMessage = QResourceManager.getInstance().getString(decode(toChars("")));
      
      
      layoutMetrics = LookAndFeelMetrics.getInstance();
   }

   
   
   
   
   
   
   /**
    * Shows the absolute path of the last file chosen through the browser; browseForProject writes
    * it only after a handler accepts the file.
    */
   private JTextField pathField;
   
   
   /**
    * Holds one PageStatus wrapper per page of the loaded project, in child order; getSelectedItems
    * depends on that element type.
    */
   private
   JList  projectList;
   
   
   /**
    * Side panel created with no page and disabled; other classes in the package reach it through
    * getProjectInfoPanel.
    */
   private
   PageWidget projectInfoPanel;
   
   
   
   
   

   /**
    * Replaced by a new document at the start of each openProject call, even when that call later
    * fails, and null until the first open.
    */
   private
   Document2 project;
   
   
   
   
   public 
   OpenProjectDialog(Frame owner, boolean modal) {
      // The title is the resource string resolved at class load.
      super(owner, dialogTitle, modal);
      
      addComponentListener(new Config(this));
   
      initLayout();
   }
   
   
   
   /**
    * Unwraps each selected PageStatus into its Page, keeping the list's ascending index order; the
    * cast fails if the list ever holds another type.
    */
   public
   List<Page> getSelectedItems() {
      int flag = LoggerFactory.stopFlag;
      Object[] selectedValues = projectList.getSelectedValues();
      int i = 0;
      List<Page> items = new ArrayList<Page>(selectedValues.length);
       
      while (i < selectedValues.length) {
         if (flag != 0) return items;
         
         PageStatus node = (PageStatus) selectedValues[i];
         
         items.add(node.getItem());
         
         i++;
         
         if (flag != 0) break;
      }
      return items;
   }
   
   
   
   /**
    * Requires openProject to have run, because project stays null until then; the size is the
    * project's stored width and height.
    */
   public
   Dimension getDialogSize() {
      return new Dimension(project.getWidth(), project.getHeight());
   }

   
   


   /**
    * Two rows in one column: row 0 has weighty 0, so the path panel keeps its preferred height,
    * and row 1 has weighty 1, so all extra vertical space goes to the list panel. One constraints
    * object can be reused because GridBagLayout copies the constraints on add.
    */
   @Override
   protected JComponent createContent() {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new GridBagLayout());
      
      GridBagConstraints g = new GridBagConstraints();
      g.gridx = 0; 
      g.gridy = 0;
      g.weightx = 1.0d;
      g.weighty = 0.0d;
      g.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(createPathPanel(), g);
      
      
      g.gridy += 1; 
      g.weighty = 1.0d;
      g.fill = GridBagConstraints.BOTH;
      // Only the second row gets a top inset, which separates it from the path row by the theme's
      // section spacing.
      g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      mainPanel.add(createProjectListPanel(), g);
      
      
      return mainPanel;
   }
   
   
   
   
   
   private
   Component createPathPanel() {
       JPanel panel = new JPanel();
       panel.setLayout(new GridBagLayout());
       
       // Label, text field and button share one row; only the field has weightx 1, so widening the
       // dialog widens just the field.
       GridBagConstraints g = new GridBagConstraints();
       g.gridx = 0; 
       g.gridy = 0;
       g.weightx = 0.0d;
       g.weighty = 0.0d;
       g.fill = GridBagConstraints.NONE;
       panel.add(new JLabel(pathLabelText), g);
       
       
       g.gridx += 1;
       g.weightx = 1.0d;
       g.fill = GridBagConstraints.HORIZONTAL;
       g.insets.left = ThemeMetrics.getInstance().getVerticalGap();
       pathField = new JTextField();
       panel.add(pathField, g);
       
       
       g.gridx += 1;
       g.weightx = 0.0d;
       g.fill = GridBagConstraints.NONE;
       // insets.left stays set on the shared constraints, so each later component must override it
       // or inherit the previous gap.
       g.insets.left = ThemeMetrics.getInstance().getTitleGap();
       JButton button = new JButton(browseButtonText);
       // The listener is given the dialog itself; browseFor and getPathField are the package-level
       // ways to act on it.
       button.addActionListener(new PanelActionListener2(this));
       panel.add(button, g);
       
       
       return panel;
   }
   
   
   
   private
   Component createProjectListPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      
      // The scrolled list takes all spare space, and the info panel beside it stretches only
      // vertically at its preferred width.
      GridBagConstraints g = new GridBagConstraints();
      g.gridx = 0; 
      g.gridy = 0;
      g.weightx = 1.0d;
      g.weighty = 1.0d;
      g.fill = GridBagConstraints.BOTH;
      projectList = new JList();
      // Selection changes go to SelectionSyncListener, which gets this dialog; setSelectedIndex in
      // openProject triggers it for the first page.
      projectList.addListSelectionListener(new SelectionSyncListener(this));
      panel.add(new JScrollPane(projectList), g);
      
      
      g.gridx += 1;
      g.weightx = 0.0d; 
      g.fill = GridBagConstraints.VERTICAL;
      g.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
      projectInfoPanel = new PageWidget(null);
      projectInfoPanel.setEnabled(false);
      panel.add(projectInfoPanel, g);

      
      return panel;
   }
   
   
   
   


   /**
    * Accepts a file or a directory. Cancelling does nothing, and a file that no DocumentManager
    * handler accepts gets an error without touching pathField or project.
    */
   private
   void browseForProject() {
      JFileChooser fileChooser = FilterFileChooser.create(
       QResourceManager.getInstance().getString(encodedStrings[1]));
      
      fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      if (fileChooser.showOpenDialog(BaseApplication.getInstance().getFrame())
       == JFileChooser.CANCEL_OPTION) {
         return;
      }
      
      File file = fileChooser.getSelectedFile();
      
      if (DocumentManager.getInstance().findHandler(file) == null) {
         Dialogs.showError(QResourceManager.getInstance().getString(encodedStrings[0]));
         return;
      }
      
      pathField.setText(file.getAbsolutePath());
      
      openProject(file);
   }
   

   
   
   /**
    * Builds a fresh project document and uses checkCompatibility to choose between conversion and
    * direct loading; only the direct-load path can fill projectList.
    */
   private
   void openProject(File file) {
      int flag = LoggerFactory.stopFlag;
      
      project = (Document2) MainApplication
       .getApplication().getViewletProjectDocumentType().createDocument();
      
      Object obsoleteProject = null;
      
      // Any result other than COMPATIBLE goes to conversion: a loader must exist and its
      // description must be checked, otherwise the error at index 3 is shown.
      if (project.checkCompatibility(file) != Compatibility.COMPATIBLE) {
         FileHandler loader = DocumentManager.getInstance().findLoader(file);
         DocumentInfo converter = loader != null ? loader.describe(file) : null;
         if (converter != null && converter.isChecked()) {
            FileHandler documentType = converter.getHandler();
            // A description that is not hidden only shows its tooltip as information and stops;
            // conversion goes ahead only when it is hidden.
            if (!converter.isHidden()) {
               Dialogs.showInfo(converter.getTooltip());
               return;
            }
            
            FileSaveTask saveTask = new FileSaveTask(this, file, documentType);
            // invokeLater queues the worker behind the current event, so it runs from the event
            // loop that the modal progress dialog keeps pumping; showModal returns only when that
            // dialog closes.
            SwingUtilities.invokeLater(new WorkerTask(this, saveTask));
            new ProgressDialog(
             BaseApplication.getInstance().getFrame(), convertingMessage).showModal();
                        
            if (saveTask.isFinished()) {
               Dialogs.showError(QResourceManager.getInstance().getString(encodedStrings[2]));
            }
            // The conversion path returns in every case, leaving the project unloaded and the list
            // unchanged.
            return; 
         }
         else {
            Dialogs.showError(QResourceManager.getInstance().getString(encodedStrings[3]));
            return;
         }
         
      }

      
      com.lorrodor.shasta.ui3.FileLoadTask fileOpenTask = new com.lorrodor.shasta.ui3.FileLoadTask(project, file);
      SwingUtilities.invokeLater(fileOpenTask::start2);
      new ProgressDialog(
       BaseApplication.getInstance().getFrame(), openingMessage).showModal();
      
      if (fileOpenTask.isFinished()) {
         Dialogs.showError(QResourceManager.getInstance()
          .getString(encodedStrings[2]));
         return; 
      }
      
      // Runs after the load and before the activation check, so ProjectManager is initialized even
      // when an activation message stops the method.
      ProjectManager.getInstance().initialize(project);
      
      ProductInfo serialKey = project.getVersionInfo();
      // ActivationManager builds a message from the project's activation flag and license type; a
      // non-null message is shown and ends the method before the list is filled.
      String errorMessage = ActivationManager.getInstance()
       .getActivationMessage(serialKey.isActivated(), serialKey.getLicenseType());
      if (errorMessage != null) {
         Dialogs.showInfo(errorMessage);
         return;
      }
      if (!project.isReadOnly()) {
         return;
      }
      
      ItemGroup items = project.getItems3();
   
      // Each child of the item group is cast to Page, so the group must hold only pages; each page
      // is wrapped in a PageStatus in child order.
      Vector<PageStatus> itemList = 
       new Vector<PageStatus>(items.getChildCount()); 
      Iterator iterator = items.getChildren().iterator();
      while (true) {
         if (iterator.hasNext()) {
            Node item = (Node) iterator.next();
            itemList.add(new PageStatus((Page) item));
            
            if (flag != 0) break;
            
            continue;
         }
         
         // setListData replaces the previous project's entries in one call once every item is
         // wrapped.
         projectList.setListData(itemList);
         break;
      }
      
      // Index 0 is selected only when pages exist, so an empty list is never given a selection;
      // the selection listener then sees the first page.
      if (items.getChildCount() != 0) {
         projectList.setSelectedIndex(0);
      }
   }
   

   
   /**
    * Returns the DocumentManager's current document only when it is a Document2; any other type,
    * or null, gives null.
    */
   private
   Document2 getCurrentProject() {
      DocumentItem 
      document = DocumentManager.getInstance().getDocument();
      return document instanceof Document2 ? (Document2) document : null;
   }
   
   

   
   /**
    * These static accessors give other classes in the package access to a dialog's private fields
    * and methods.
    */
   static JTextField getPathField(OpenProjectDialog dialog) {
      return dialog.pathField;
   }
   
   static void browseFor(OpenProjectDialog dialog) {
      dialog.browseForProject();
   }
   
   static JList getProjectList(OpenProjectDialog dialog) {
      return dialog.projectList;
   }
   
   static PageWidget getProjectInfoPanel(OpenProjectDialog dialog) {
      return dialog.projectInfoPanel;
   }
   
   static Logger getLogger() {
      return logger;
   }
   
   static void openProjectFor(OpenProjectDialog dialog, File file) {
      dialog.openProject(file);
   }
   
   

   /**
    * For a one-character string, the char is XORed with 0x7a here, and decode then XORs index 0
    * again with 15, so it gets both keys; longer strings pass through unchanged. The array is a
    * fresh copy from toCharArray, so decode may overwrite it.
    */
   private static
   char[] toChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) chars[0] ^= 0x7a;
      return chars;
   }
   
   // resource keys are stored XOR-encoded
   private static
   String decode(char[] code) {
      // The key depends on the position mod 5 and cycles 15, 97, 13, 63, 122; index 7, for
      // example, uses 13 because 7 % 5 is 2. XOR is its own inverse, so applying the same cycle
      // twice restores the input.
      for (int i = 0; i < code.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 15;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 13;
               break;
            case 3:
               key = 63;
               break;
            default:
               key = 122;
               break;
         }
         code[i] = (char) (code[i] ^ key);
      }
      // Interning makes equal decoded keys share one String instance.
      return new String(code).intern();
   }
   
}
