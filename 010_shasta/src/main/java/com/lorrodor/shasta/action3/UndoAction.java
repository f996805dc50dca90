/*
 * A singleton action that undoes the latest edit in the shared EditHistory. It listens to that
 * history so its enabled state and label change whenever an undoable edit happens. After each undo
 * it also refreshes RedoAction, since undoing is what makes a redo possible.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.undo.EditHistory;

import java.awt.event.ActionEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class UndoAction extends BaseAction implements UndoableEditListener 
{
  public static UndoAction instance = new UndoAction();
	
  private UndoAction()
  {
    super("", 
          "");
    setSmallIconFromPath("");
    setDisabledIconFromPath("");
    
    // Registration happens once, when the static instance is created, so every edit in the history
    // reaches this listener.
    EditHistory.getInstance().addListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();
    
    if (EditHistory.getInstance().canUndo())
    {
      EditHistory.getInstance().undo();
    }
    
    // Both actions are refreshed: the undo may have emptied the undo stack and has just added a
    // step that can be redone.
    updateState();
    RedoAction.instance.updateState();
  }

	@Override
	public void undoableEditHappened(UndoableEditEvent e) 
	{
		updateState();
		// should I do the redo action here? or only listen to
		// user changes on the undomanager?
	}
  @Override
  public void updateState()
  {
    super.updateState();
    // The label is replaced with the history's undo presentation name after the base state update.
    setName(EditHistory.getInstance().getUndoPresentationName());
  }

  @Override
  public boolean isApplicable()
  {
    // Enabled exactly while EditHistory reports that an undo is possible.
    return EditHistory.getInstance().canUndo();
  }
}
