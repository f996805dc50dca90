package com.lorrodor.shasta.action2;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.BaseTool;
import com.lorrodor.shasta.view.Page;

public class ClearContainerAction extends BaseAction {

  public static ClearContainerAction instance;

  public ClearContainerAction() {
    super(strings20[2]);
    setSmallIconFromPath(strings20[1]);
    setDisabledIconFromPath(strings20[0]);
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    logExecution();

    BaseTool container = findContainer();
    if (container == null) {
      return;
    }

    Page page = getCurrentSettings();
    if (page == null) {
      return;
    }

    beginEdit();
    container.onUpdate();
    DocumentManager.getInstance().notifyUpdated(container);
    EventDispatcher em = EventDispatcher.getInstance();
    em.setValue(this, page);
    endEdit();    
  }

  private BaseTool findContainer() {
    Page page = getCurrentSettings();
    return (BaseTool)
    (page != null ? page.findChild(BaseTool.class) : null);
  }
  
  @Override
  public boolean isApplicable() {
    return (findContainer() != null);    
  }

  private final static String[] strings20;

  //decode the resource strings
  static {
    String[] dcrptn3;
    int dcrptnt, dcrptns, dcrptc;
    dcrptnt = -1;
    String dcrptx = "";
    dcrptn3 = new String[3];
    dcrptns = 0;
    while(true) {
    dcrptnt++; // next string
    dcrptc = 0; // dchar index
    char[] dchar = dcrptx.toCharArray();
    while (dchar.length > dcrptc) dchar[dcrptc] =
      (char) (dchar[dcrptc] ^ "\u000FBu\b_".charAt(dcrptc++ % 5));
    dcrptn3[dcrptns++] = new String(dchar).intern();
    if (dcrptnt == 2) break; }

    strings20 = dcrptn3;
    instance = new ClearContainerAction();
  }
}
