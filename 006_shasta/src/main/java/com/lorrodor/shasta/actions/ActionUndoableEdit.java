package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.undo.UndoHistory;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * The class is the superclass of undoable edits which relate to
 * an associated command.
 */

public class ActionUndoableEdit
  extends AbstractUndoableEdit
{
  /*
   * Members
   */

  protected CommandAction action;

  /*
   * Constructor
   */

  public ActionUndoableEdit (final CommandAction action)
  {
    // Keep reference to owner
    this.action = action;
  } // end ActionUndoableEdit

  /*
   * Methods
   */

  /**
   * This method returns the user displayable name for this undoable.
   *
   * @return    the user displayable name
   */

  public String getPresentationName ()
  {
    // Return name
    return action.getName3();
  } // end getPresentationName

  /**
   * This method is responsible for adding a <code>UndoableEdit</code>
   * to the manager.
   */

  public void register ()
  {
    // Obtain singleton
    UndoHistory undo =
      UndoHistory.getInstance();

    // Add edit
    undo.addEdit(this);
  } // end register

  /**
   * This method returns the action associated with this edit.
   *
   * @return the action associated with this edit
   */

  public CommandAction getAction()
  {
    // Return action object
    return action;
  } // end getAction
} // end class ActionUndoableEdit
