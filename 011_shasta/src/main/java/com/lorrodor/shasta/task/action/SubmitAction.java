/*
 * Opens an ItemEditor over the main frame. When the dialog returns true, the editor itself is
 * added to ItemRegistry and the registry is saved at once; cancelling changes nothing.
 */
package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.account.ItemEditor;
import com.lorrodor.shasta.account.ItemRegistry;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;

import java.awt.event.ActionEvent;

public class SubmitAction
  extends BaseAction
{
  // STATIC VARIABLE
  
  private static String[] strings = {     
     "".intern(),    
     "".intern(),    
     "".intern()     
  };
  
  public static final SubmitAction instance = new SubmitAction();
  
  
  // CONSTRUCTORS
  
  public SubmitAction() 
  {
    // Extends BaseAction directly, so IdleGuardAction's task-count check does not apply;
    // strings[2] is the name, strings[0] the icon and strings[1] the tooltip.
    super( (String)strings[2] );   
    setIconName( (String)strings[0] );    
    setToolTipText( (String)strings[1] );    
  }

  // IMPLEMENTATION OF THE ABSTRACT METHODS
  
  
  public void actionPerformed(ActionEvent e) 
  {
    ItemEditor dialog = new ItemEditor();
        
    if ( dialog.showDialog( Application.getInstance().getFrame() ) )
    {
      ItemRegistry.getInstance().addItem( dialog );
      
      // persist data
      
      ItemRegistry.getInstance().save();
    }
  }
  
}
