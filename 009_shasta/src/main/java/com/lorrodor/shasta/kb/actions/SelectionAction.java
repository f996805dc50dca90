package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ShapeEntry;

public abstract class SelectionAction extends BaseAction {

  public SelectionAction(String title, String shortcutKey) {
    super(title, shortcutKey);
  }
  
  public GroupShape getSelectedLayer() {
    PageNode page = this.getCurrentPage();
    
    if (page != null) {
      return (GroupShape) page.findChild(GroupShape.class);

    } else {
      return null;
    }
  }
  
  protected ShapeEntry getSelectedLayerItem() {
    GroupShape layer = this.getSelectedLayer();
    if (layer == null) return null;
    
    Object object = ChangeNotifier.getInstance().getValue();
    if (!(object instanceof Node)) return null;
    
    return layer.findEntryFor((Node)object);
  }
  
}
