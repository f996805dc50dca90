/*
 * An action that opens a new config setting editor over the application frame. When the editor
 * returns true, it adds the setting to the recent-file list and then saves the list. The static
 * block fills the label array for text and icons, then creates the shared instance that
 * ContextMenuAction places in its popup.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.ConfigSetting;
import com.lorrodor.shasta.view.RecentFileList;

import java.awt.event.ActionEvent;

public class FontOptionsAction extends BaseAction {
    
    public FontOptionsAction() {
        // labels[0] is the text, labels[1] the small icon and labels[2] the disabled icon.
        super(labels[0]);
        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[2]);        
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        ConfigSetting setting = new ConfigSetting();   
        // A false result skips both addEntry and save.
        if (setting.showEditor(Application.getInstance().getFrame())) {
            RecentFileList.getInstance().addEntry(setting);
            RecentFileList.getInstance().save();
        }
    }
    
    /**
     * Assigned after labels, because the constructor reads labels.
     */
    public static final FontOptionsAction instance;

    private static final String[] labels;
    // Decodes the labels, then creates the shared instance
    static {
        String l[] = new String[3];
        {
            byte byte0 = -1;
            int i = 0;
            String s = "";
            do {
                // byte1 freezes the state for this pass, because the switch below overwrites byte0
                // with the next state.
                byte byte1 = byte0;
                char ac[] = s.toCharArray();
                // ac1 aliases ac, a copy made by toCharArray, so the XOR never touches s.
                char ac1[] = ac;
                int l1 = ac1.length;
                for (int i1 = 0; i1 < l1; i1++) {
                    char c = ac1[i1];
                    switch (i1 % 5) {
                    case 0:
                        c ^= 0x79;
                        break;

                    case 1:
                        c ^= 0x7f;
                        break;

                    case 2:
                        c ^= 0x38;
                        break;

                    case 3:
                        c ^= 0x24;
                        break;

                    default:
                        c ^= 0x48;
                        break;
                    }
                    ac1[i1] = c;
                }

                String s1 = (new String(ac1)).intern();
                // State -1 stores l[0], state 0 stores l[1], and state 1 stores l[2] and ends the
                // loop after three passes.
                switch (byte1) {
                case 0:
                    l[i] = s1;
                    s = "";
                    i = 2;
                    byte0 = 1;
                    continue;

                case 1:
                    l[i] = s1;
                    break;

                default:
                    l[i] = s1;
                    s = "";
                    i = 1;
                    byte0 = 0;
                    continue;
                }
                break;
            } while (true);
        }
        labels = l;
        instance = new FontOptionsAction();
    }
}
