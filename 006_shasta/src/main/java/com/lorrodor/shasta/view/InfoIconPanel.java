package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

/** An icon pane showing the default option icon, a top bold label and a description label.
  */
public class InfoIconPanel extends IconTextPanel {
    
    private static final String title;
    private static final String message;
    
    public InfoIconPanel() {
        super(OptionItem.alternateIcon, title, message);
    }
    
    static {
        QResourceManager mgr = QResourceManager.getInstance();
        title = mgr.getString("");
        message = mgr.getString("");
    }
}
