/*
 * Action behind every AbstractItem. It opens a modal ChooserDialog listing the item's candidates
 * and preselects the current value. When the user confirms, it passes the dialog to handle, which
 * stores the selection on the item, refreshes the label property and marks the model dirty. This
 * action is set as the dialog's listener only while the dialog is in use. The dialog position is
 * kept between openings.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.dialog4.ChooserDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

class ListDialogAction extends BaseAction implements Callback
{
  public ListDialogAction(AbstractItem paramAbstractItem)
  {
    this.owner = paramAbstractItem;
    // The name is a formatted resource string with the owner's title as its argument, and the
    // short description reuses it through getName4.
    setName(QResourceManager.getInstance().getFormattedString(strings[0], paramAbstractItem.getTitle()));
    setShortDescription(getName4());
    setSmallIcon(paramAbstractItem.getIcon());
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    logExecution();
    if (!ProfileManager.getInstance().isDirty()) {
      return;
    }
    
    List localList = this.owner.getItems();
    ChooserDialog localChooserDialog = new ChooserDialog(Application.getInstance().getFrame(), this.owner.getTitle(), localList);
    localChooserDialog.setListener(this);
    BaseSkin localBaseSkin = this.owner.getValue();
    // A null value leaves the list with nothing preselected.
    if (localBaseSkin != null)
    {
      localChooserDialog.selectItem(localBaseSkin);
    }
    
    if (this.lastLocation != null)
    {
      localChooserDialog.setLocation(this.lastLocation);
    }
    boolean bool = localChooserDialog.showModal();
    // The position is saved whether or not the user confirmed, so the next opening reuses it; the
    // listener is cleared after dispose.
    this.lastLocation = localChooserDialog.getLocation();
    localChooserDialog.dispose();
    localChooserDialog.setListener((Callback)null);
    if (!bool) { return;
    }
    // A cancel changes nothing; a confirm runs the same path as a listener callback.
    handle(localChooserDialog);
  }
  
  public void handle(Object paramObject)
  {
    ChooserDialog localChooserDialog = (ChooserDialog)paramObject;
    // setValue may store the palette's instance instead of the exact item selected.
    this.owner.setValue((BaseSkin)localChooserDialog.getSelectedItem());
    updateState();
    this.owner.getItem().getModel().setDirty(true);
  }
  
  
  public void updateState()
  {
    super.updateState();
    updateLabel();
  }
  
  private void updateLabel() {
    // Reads getName2 of the current value, so the owner's value must be non-null whenever
    // updateState runs.
    firePropertyChange(strings[1], null, this.owner.getValue().getName2());
  }
  
  
  protected void beginEdit() {}
  
  
  protected void endEdit() {}
  
  // XOR-decodes an encoded string constant with a rolling five-value key
  private static String decode(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 119;
        break;
      case 1: 
        j = 117;
        break;
      case 2: 
        j = 26;
        break;
      case 3: 
        j = 12;
        break;
      default: 
        j = 72;
      }
      
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
  
  
  private Point lastLocation;
  final AbstractItem owner;
  private static final String[] strings = { decode("".toCharArray()), decode("".toCharArray()) };
}
