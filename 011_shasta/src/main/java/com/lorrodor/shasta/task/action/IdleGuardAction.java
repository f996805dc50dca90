package com.lorrodor.shasta.task.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.progress.TaskManager;

public abstract class IdleGuardAction
  extends BaseAction
{    
  // STATIC FIELD
  // when non-zero, subclasses go on to the next applicable case
  public static int fallThrough;
  
  // CONSTRUCTORS
  
  protected IdleGuardAction( String name )
  {
    super( name );
  }

  
  /**
   * Returns true if the current task count is not more than zero.
   */
  @Override
  public boolean isAvailable()
  {
    if ( TaskManager.getInstance().getTaskCount() > 0 )
      return false;
    
    return true;
  }
}
