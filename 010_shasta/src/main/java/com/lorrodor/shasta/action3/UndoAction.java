package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action2.QAction;
import com.lorrodor.shasta.undo.EditHistory;

import java.awt.event.ActionEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class UndoAction extends QAction implements UndoableEditListener 
{
  public static UndoAction instance = new UndoAction();
	
  private UndoAction()
  {
    super("", 
          "");
    setSmallIconByName("");
    setDisabledIconByName("");
    
    EditHistory.getInstance().addListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logDebug();
    
    if (EditHistory.getInstance().canUndo())
    {
      EditHistory.getInstance().undo();
    }
    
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
    setLabel(EditHistory.getInstance().getUndoPresentationName());
  }

  @Override
  public boolean shouldBeEnabled()
  {
    return EditHistory.getInstance().canUndo();
  }
}
