/*
 * Deletes what the user has selected in the session after a yes/no confirmation, choosing one of
 * three cases. A batch of saved file or stats nodes goes to a background ModifyItemsTask. A single
 * registry-backed Node is removed from ItemRegistry and saved. File-system nodes are deleted from
 * disk and detached from their parents. isAvailable tests the same three predicates that
 * actionPerformed uses to pick the case, and the shared IdleGuardAction.fallThrough flag decides
 * whether one handled case ends the action.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.account.DialogItem;
import com.lorrodor.shasta.account.ItemRegistry;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.tables.Session;
import com.lorrodor.shasta.tables.item.CentralCollectionNode;
import com.lorrodor.shasta.tables.item.CentralFileNode;
import com.lorrodor.shasta.tables.item.CentralFolderNode;
import com.lorrodor.shasta.tables.item.FileNode;
import com.lorrodor.shasta.tables.item.FileSystemNode;
import com.lorrodor.shasta.tables.item.LazyTreeNode;
import com.lorrodor.shasta.tables.item.LibraryNode;
import com.lorrodor.shasta.tables.item.Node;
import com.lorrodor.shasta.tables.item.ViewletStatsNode;
import com.lorrodor.shasta.util.FileUtil;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteAction
  extends IdleGuardAction
{
  // STATIC VARIABLE
  
  private static final String dialogTitle;
  /**
   * Confirmation texts, one per delete case. Like dialogTitle they are assigned in the static
   * block below, after instance is built, which works because the constructor reads only strings.
   */
  private static final String messageEntry;
  private static final String messageGroup;
  private static final String messageFile;
  private static final String messageGeneric;
  private static final String messageBatch;
  
  
  /**
   * Name, icon and tooltip of the action. The array is declared above instance because static
   * initializers run in textual order and the constructor reads it.
   */
  private static String[] strings = {     
     decode( toChars( "" ) ),    
     decode( toChars( "" ) ),    
     decode( toChars( "" ) )     
  };
  
  public static final DeleteAction instance = new DeleteAction();
  
  static 
  {
    // Each text is fetched from ResourceManager once, when the class is initialized, using a key
    // built by decode.
    dialogTitle = ResourceManager.getInstance().getString( decode( toChars( "" ) ) );
    messageGeneric = ResourceManager.getInstance().getString( decode( toChars( "" ) ) );
    messageEntry = ResourceManager.getInstance().getString( decode( toChars( "" ) ) );
    messageFile = ResourceManager.getInstance().getString( decode( toChars( "" ) ) );
    messageGroup = ResourceManager.getInstance().getString( decode( toChars( "" ) ) );
    messageBatch = ResourceManager.getInstance().getString( decode( toChars( "" ) ) );
  }
  
  
  // CONSTRUCTORS
  
  public DeleteAction() 
  {
    super( strings[2] );
    setIconName( strings[1] );    
    setToolTipText( strings[0] );    
  }
  
  
  @Override
  public boolean isAvailable()
  {
    // Besides the inherited idle check, at least one node must be selected and the selection must
    // fit one of the cases that actionPerformed handles.
    if ( !super.isAvailable() )
      return false;
    
    Session session = Session.getInstance();
    
    LinkedList<LibraryNode> selected = session.getSelectedNodes();
    
    if ( selected == null || selected.isEmpty() )
      return false;
    
    return isSingleRemovable( selected ) || allAreGroups( selected ) ||
           allAreDeletable( selected );
  }

  
  /**
   * Returns true if a single removable node is selected.
   */
  public boolean isSingleRemovable( LinkedList<LibraryNode> selected )
  {
    // Requires exactly one selected Node whose item is not a DialogItem; a selection of two always
    // fails.
    if ( selected.size() == 1 )
    {
      LibraryNode first = selected.getFirst();
      
      if ( first instanceof Node && !(((Node)first).getItem() instanceof DialogItem) )
        return true;
    }
    
    return false;
  }

  
  /**
   * Returns true if all selected items are group node.
   */
  public boolean allAreGroups( LinkedList<LibraryNode> selected )
  {
    int fallThrough = IdleGuardAction.fallThrough;
    
    for (LibraryNode node : selected)
    {
      boolean isGroup = node instanceof FileSystemNode;
      
      if ( fallThrough != 0 )
        return isGroup;
      
      if ( !isGroup )
        return false;
    }
    
    return true;
  }
  
  
  /**
   * True when every node is either a ViewletStatsNode or a FileNode that is a file and not new. An
   * empty list gives true, but isAvailable rules that out before this is reached.
   */
  private boolean allAreDeletable( LinkedList<LibraryNode> selected )
  {
    int fallThrough = IdleGuardAction.fallThrough;
    
    for (LibraryNode node : selected)
    {
      boolean isFileNode = node instanceof FileNode;
      
      if ( fallThrough != 0 )
        return isFileNode;
      
      if ( !isFileNode &&
           !(node instanceof ViewletStatsNode) )
      {
        return false;
      }
      
      if ( node instanceof FileNode )
      {
        FileNode fileNode = (FileNode) node;
        
        if ( !fileNode.isFile() || fileNode.isNew() )
          return false;
      }
    }
    
    return true;
  }


  public void actionPerformed(ActionEvent e) 
  {
    int fallThrough = IdleGuardAction.fallThrough;
    
    // Rechecked here so that a call made while a task runs, or with no fitting selection, does
    // nothing.
    if ( !isAvailable() )
      return;
    
    Session session = Session.getInstance();
    
    LinkedList<LibraryNode> selected = session.getSelectedNodes();
    
    // delete files
    
    if ( allAreDeletable( selected ) )
    {
      String message = messageBatch;
      
      int n = JOptionPane.showConfirmDialog( Application.getInstance().getFrame(),
                                             message, dialogTitle, JOptionPane.YES_NO_OPTION );
      
      // showConfirmDialog returns 0 (YES_OPTION) only for Yes. No gives 1 and closing the dialog
      // gives -1, and both cancel.
      if ( n != 0 )
        return;
      
      LibraryNode node = session.getSelectedNode();
      
      // The task starts only when the primary selected node is a LazyTreeNode. The task receives
      // that node's project ancestor folder and its own shallow copy of the selection.
      if ( node instanceof LazyTreeNode )
      {
        LazyTreeNode lazyTreeNode = (LazyTreeNode) node;
        
        CentralFolderNode folder = lazyTreeNode.getProjectAncestor();
        
        new ModifyItemsTask( folder, (LinkedList<LibraryNode>) selected.clone() ).start();
      }
      
      // With fallThrough zero, the first matching case ends the action; otherwise the next case is
      // also tested.
      if ( fallThrough == 0 )
        return;
    }
          
    // delete the selected item
    
    if ( isSingleRemovable( selected ) )
    {      
      LibraryNode first = selected.getFirst();
      String message = null;
      
      // The prompt depends on the node's type, and a Node of any other type leaves message null.
      if ( first instanceof CentralFolderNode )
      {
        message = messageEntry;
      }
      else if ( first instanceof CentralCollectionNode )
      {
        message = messageFile;
      }
      else if ( first instanceof CentralFileNode )
      {
        message = messageGeneric;
      }
      
      int n = JOptionPane.showConfirmDialog( Application.getInstance().getFrame(),
                                             message, dialogTitle, JOptionPane.YES_NO_OPTION );
      
      if ( n != 0 )
        return;
      
      
      NamedItem item = ((Node)first).getItem();
      
      // The item is removed, then the registry is saved, then listeners are told with event code 4
      // and the removed node, so they see the saved state.
      ItemRegistry.getInstance().removeItem( item );
      
      ItemRegistry.getInstance().save();
      
      Session.getInstance().fireCommand( new ChangeEvent2( this, 4, first ) );
      
      if ( fallThrough == 0 )
        return;
    }
    
    
    // delete selected files
    
    if ( allAreGroups( selected ) )
    {
      String message = messageGroup;
      
      int n = JOptionPane.showConfirmDialog( Application.getInstance().getFrame(),
                                             message, dialogTitle, JOptionPane.YES_NO_OPTION );
      
      if ( n != 0 )
        return;
      
      for (LibraryNode node : selected)
      {
        FileSystemNode fnode = (FileSystemNode) node;
        
        // Each node's file or folder is deleted from disk with its contents before the node is
        // detached from its parent.
        FileUtil.deleteRecursively( fnode.getFile() );
        // remove the node from its parent's list right away
        fnode.getParent().removeChild( fnode );
        
        if ( fallThrough != 0 )
          return;
      }
      
      // A single event carrying the whole selection is fired after the loop, not one per node.
      Session.getInstance().fireCommand( new ChangeEvent2( this, 4, selected ) );
      
      return;
    }
  }
  
  /**
   * Copies the string into a new char array. Only a one-character string has its char XORed with
   * 0x54; longer strings pass through unchanged.
   */
  private static char[] toChars( final String s )
  {
    final char[] ca = s.toCharArray();
    if ( ca.length == 1 )
    {
      ca[0] ^= 0x54;
    }
    return ca;
  }

  /**
   * XORs each char in place with one of five keys picked by its index modulo 5, so index 7 uses
   * the key of case 2. Returns the interned result.
   */
  private static String decode( char[] ca )
  {
    for (int i = 0, n = ca.length; i < n; i++)
    {
      // chunk size: 5
      // key num: 5
      switch (i % 5)
      {
      case 0:
        ca[i] ^= 0x71;
        break;
      case 1:
        ca[i] ^= 0x78;
        break;
      case 2:
        ca[i] ^= 0x14;
        break;
      case 3:
        ca[i] ^= 0x52;
        break;
      case 4:
        ca[i] ^= 0x54;
        break;
      }
    }
    
    return new String( ca ).intern();
  }
}
