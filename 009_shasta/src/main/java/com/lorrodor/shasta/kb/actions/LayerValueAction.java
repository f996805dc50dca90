/*
 * Links a file to the selected ShapeViewlet as its link info, supplying the read and write steps
 * that the DialogValueAction dialog flow calls.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.diagram.FileLinkNode;
import com.lorrodor.shasta.diagram.ShapeViewlet;

public class LayerValueAction extends DialogValueAction {
  public static LayerValueAction instance = new LayerValueAction();

  @Override
  protected FileLinkNode findValue() {
    ShapeViewlet layer = findLayer();

    return layer != null ? layer.getLinkInfo() : null;
  }

  @Override
  protected void applyValue(FileLinkNode value) {
    ShapeViewlet layer = findLayer();

    if (layer != null) {
      // A null value clears the link info. When the selection is not a ShapeViewlet, nothing is
      // read or changed.
      if (value == null) {
        layer.clearLinkInfo();
        if ((LoggerFactory.stopFlag == 0)) return;
      }
      layer.setLinkInfo(value);
    }
  }

  protected ShapeViewlet findLayer() {
    Object object = ChangeNotifier.getInstance().getValue();
    if (object == null || !(object instanceof ShapeViewlet)) return null;
    return (ShapeViewlet) object;
  }

}
