/*
 * Base for actions that work on the Table child of the current page, offering lookups of that
 * table and of its row for the selected node.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ViewletConnection;

public abstract class SelectionAction extends BaseAction {

  public SelectionAction(String title, String shortcutKey) {
    super(title, shortcutKey);
  }
  
  public Table getSelectedLayer() {
    PageNode page = this.getCurrentPage();
    
    if (page != null) {
      // The table is whatever page.findChild returns for the Table class. With no current page the
      // result is null.
      return (Table) page.findChild(Table.class);

    } else {
      return null;
    }
  }
  
  protected ViewletConnection getSelectedLayerItem() {
    Table layer = this.getSelectedLayer();
    if (layer == null) return null;
    
    Object object = ChangeNotifier.getInstance().getValue();
    // Returns null when there is no table or the selection is not a Node. Otherwise it returns the
    // table's row for that node.
    if (!(object instanceof Node)) return null;
    
    return layer.findRow((Node)object);
  }
  
}
