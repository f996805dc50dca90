/*
 * Exports from the library view. With the library root selected, it opens a popup of three other
 * actions under the toolbar button. With a hidden FileNode selected, it asks for a target file and
 * a range in an ExportDialog and hands the work to an ExportWorker. isAvailable admits only those
 * two selections, and IdleGuardAction.fallThrough decides whether a handled case ends the call.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.tables.ExportDialog;
import com.lorrodor.shasta.tables.FileUtils;
import com.lorrodor.shasta.tables.Session;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.tables.item.LibraryNode;
import com.lorrodor.shasta.tables.item.LibraryRootNode;
import com.lorrodor.shasta.tables.item.ViewletInfoNode;
import com.lorrodor.shasta.ui2.StateButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

public class ExportAction
  extends IdleGuardAction
{
  // STATIC VARIABLE
  
  private static String[] strings = {     
     "".intern(),    
     "".intern(),    
     "".intern()     
  };
  
  // STATIC FIELD
  public static ExportAction instance = new ExportAction();
  
  // FIELDS
  private ContextPopupMenu popup;
  
  
  // CONSTRUCTORS
  
  public ExportAction()
  {
    // strings[0] is the action name, strings[2] its icon and strings[1] its tooltip.
    super( (String)strings[0] );
    setIconName( (String)strings[2] );    
    setToolTipText( (String)strings[1] );    
    
    // The popup is built once per instance and reused each time the root case runs.
    this.popup = new ContextPopupMenu();
    this.popup.add( AddFolderAction.INSTANCE.getPopupMenuItem() );
    this.popup.add( ConfirmedAction.INSTANCE.getPopupMenuItem() );
    this.popup.add( SubmitAction.instance.getPopupMenuItem() );
  }

  
  @Override
  public boolean isAvailable()
  {
    if ( !super.isAvailable() )
      return false;
    
    Session session = Session.getInstance();    
    
    return session.getSelectedNode() instanceof LibraryRootNode || 
           isDocumentSelected(); 
  }
  
  
  public void actionPerformed(ActionEvent event) 
  {
    int fallThrough = IdleGuardAction.fallThrough;
    
    if ( !isAvailable() )
      return;
    
    Session session = Session.getInstance();
    
    // Root node is selected: show the popup below the button
    
    if ( session.getSelectedNode() instanceof LibraryRootNode )
    {
      // The popup is placed relative to the button, so a call from any other source, such as a
      // menu item, returns without showing it.
      if ( !(event.getSource() instanceof StateButton) )
        return;
      
      StateButton source = (StateButton) event.getSource();
      Dimension size = source.getSize();
      // Point (0, height) is the button's lower-left corner, so a 20-pixel-high button gets the
      // popup at y = 20, just below it.
      this.popup.showAt( source, new Point( 0, size.height ) );      
      
      if ( fallThrough == 0 )
        return;
    }
    
    // File node is selected
    
    if ( isDocumentSelected() )
    {      
      FileNode dataNode = (FileNode) session.getSelectedNode();      
      ExportDialog exportDialog = new ExportDialog( Application.getInstance().getFrame(), true );      
      boolean accepted = exportDialog.showDialog();      
      exportDialog.dispose();
      
      if ( accepted )
      {
        File toFile = exportDialog.getTargetFile();        
        String from = exportDialog.getFrom();        
        String to = exportDialog.getTo();
        String columns = exportDialog.getColumns();
        
        // The target is checked before the worker starts: a file that is unusable, or that does
        // not yet exist, is reported and nothing is exported.
        if ( FileUtils.isUnusable( toFile ) )        
        {
          FileUtils.reportUnusable( toFile );
          return;
        }
        
        if ( !toFile.exists() )        
        {
          FileUtils.reportMissing( toFile );
          return;
        }
        
        new ExportWorker( dataNode, toFile, from, to, columns ).start();
      }
      
      if ( fallThrough == 0 )
        return;
    }
    
    // Viewlet is selected
    
    if ( isSingleJobSelected() )
    {
      new ExportDialog( Application.getInstance().getFrame(), true ).showDialog();
    }
  }


  private boolean isDocumentSelected()
  {
    Session session = Session.getInstance();
    
    LibraryNode libaryNode = session.getSelectedNode();    
    
    // Only a FileNode whose isHidden returns true counts as a document here.
    if ( libaryNode instanceof FileNode &&
         ((FileNode) libaryNode).isHidden() )
    {      
      return true;
    }
    
    return false;
  }
  
  
  private boolean isSingleJobSelected()
  {
    Session session = Session.getInstance();
    
    LinkedList<LibraryNode> selected = session.getSelectedNodes();
    
    // True for exactly one selected node that is a ViewletInfoNode; a null list gives false.
    return selected != null && selected.size() == 1 &&
           selected.getFirst() instanceof ViewletInfoNode;
  }
}
