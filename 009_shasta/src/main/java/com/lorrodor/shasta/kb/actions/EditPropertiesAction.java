/*
 * Edits a selected MovieItem through an ImageChooserDialog2, recording the change between
 * beginEdit and endEdit and setting the item again as the selection. EditItemAction's class setup
 * runs first, so the inherited constructor finds its keys ready.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.ui2.ImageChooserDialog2;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

public class EditPropertiesAction extends EditItemAction {
  public static EditPropertiesAction instance3 = new EditPropertiesAction();
  
  @Override
  public void actionPerformed(ActionEvent event) {
    // Checked again here because findSelectedItem can return null, and the dialog needs an item.
    if (!this.isApplicable()) return;
    
    MovieItem item = findSelectedItem();
    
    ImageChooserDialog2 dialog = new ImageChooserDialog2(QViewletBuilderApp.getInstance().getFrame(), false);
    dialog.loadItem(item);
    
    if (dialog.showModal()) {
      // The edit opens only after the user confirms, so a cancelled dialog records nothing.
      beginEdit();
      dialog.saveItem(item);

      ChangeNotifier.getInstance().setValue(this, item);
      DocumentManager.getInstance().notifyUpdated(item);

      endEdit();
    }
    
    dialog.dispose();
  }
  
  private MovieItem findSelectedItem() {
    Object selection = ChangeNotifier.getInstance().getValue();
    
    if (selection instanceof MovieItem) {
      return (MovieItem) selection;
      
    } else {
      return null;
    }
  }
  
  @Override
  public boolean isApplicable() {
    return isEditingEnabled() && this.findSelectedItem() != null;
  }
  
}
