/*
 * Toolbar action that lets the user pick a Skin for a ChoicePanel in a modal SelectionDialog2. It
 * does nothing while ProfileManager reports not dirty. Otherwise it positions the dialog and
 * preselects the panel's current item. On confirmation it stores the choice, fires a property
 * change carrying the skin's name and marks the model dirty. The dialog's last screen position is
 * kept in a field and reused on later openings.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialog4.SelectionDialog2;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

class ItemPickerAction extends BaseAction
{
  public ItemPickerAction(ChoicePanel paramChoicePanel)
  {
    super(strings[3]);
    this.owner = paramChoicePanel;
    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[1]);
  }
  
  
  protected void beginEdit() {}
  
  
  protected void endEdit() {}
  
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    // The whole action is skipped while isDirty returns false.
    if (!ProfileManager.getInstance().isDirty()) {
      return;
    }
    SelectionDialog2 localSelectionDialog2 = new SelectionDialog2(Application.getInstance().getFrame());
    // Applies to the first opening only: when the event comes from a ToolbarButton, the dialog is
    // placed right under it. For example, a button at screen point (100, 40) that is 24 pixels
    // high puts the dialog at (100, 64).
    if (this.lastLocation == null)
    {
      if ((paramActionEvent.getSource() instanceof ToolbarButton))
      {
        ToolbarButton localPaintedButton = (ToolbarButton)paramActionEvent.getSource();
        Point localPoint = localPaintedButton.getLocation();
        Dimension localDimension = localPaintedButton.getSize();
        // getLocation is relative to the parent, so the point is converted to screen coordinates
        // before it places a top-level dialog.
        SwingUtilities.convertPointToScreen(localPoint, localPaintedButton.getParent());
        localSelectionDialog2.setLocation(localPoint.x, localPoint.y + localDimension.height);
        if (AbstractColorSetting.breakFlag != 0) {
          localSelectionDialog2.setLocation(this.lastLocation);
        }
      }
    }
    else
    {
      localSelectionDialog2.setLocation(this.lastLocation);
    }
    localSelectionDialog2.setSelected(this.owner.getSelectedItem());
    if (localSelectionDialog2.showModal())
    {
      Skin localSkin = localSelectionDialog2.getSelected();
      this.owner.setSelectedItem(localSkin);
      // Listeners receive the chosen skin's name, the same value that updateState announces for
      // the panel's current item.
      firePropertyChange(strings[0], null, localSkin.getName());
      this.owner.getItem().getModel().setDirty(true);
    }
    // Saved whether or not the user confirmed, so a dialog the user moved reopens where it was
    // left.
    this.lastLocation = localSelectionDialog2.getLocation();
    localSelectionDialog2.dispose();
  }
  
  
  public void updateState()
  {
    super.updateState();
    // Re-announces the name of the panel's current item; getSelectedItem must not return null
    // here, or getName throws.
    firePropertyChange(strings[0], null, this.owner.getSelectedItem().getName());
  }
  
  // XOR-decodes an encoded string constant with a rolling five-value key
  private static String decode(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 3;
        break;
      case 1: 
        j = 97;
        break;
      case 2: 
        j = 63;
        break;
      case 3: 
        j = 78;
        break;
      default: 
        j = 45;
      }
      
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
  

  private static final String[] strings = {
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray())
  };
  
  private Point lastLocation;
  final ChoicePanel owner;
}
