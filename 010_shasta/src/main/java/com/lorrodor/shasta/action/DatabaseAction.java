/*
 * An action that opens a new server configuration editor over the application frame. When the
 * editor returns true, it runs the configuration through the recent-file list and then saves that
 * list. Its text and icon paths come from a label array filled in the static block, which then
 * builds the shared instance that ContextMenuAction places in its popup.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.view.ServerConfig;
import com.lorrodor.shasta.view.RecentFileList;

import java.awt.event.ActionEvent;

public class DatabaseAction extends BaseAction {
    
    public DatabaseAction() {
        // Here labels[1] is the text, labels[0] the small icon and labels[2] the disabled icon.
        super(labels[1]);
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[2]);
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        ServerConfig optionItem = new ServerConfig();
        // A false result from showEditor skips both runEntry and save.
        if (optionItem.showEditor(Application.getInstance().getFrame())) {
            RecentFileList.getInstance().runEntry(optionItem);
            RecentFileList.getInstance().save();
        }
    }
    
    /**
     * Assigned after labels in the static block, because the constructor reads labels.
     */
    public static final DatabaseAction instance;

    private static final String[] labels;
    // Decodes the labels, then creates the shared instance
    static {
        String l[] = new String[3];
        {
            // Same three-state loop: state -1 stores l[0], state 0 stores l[1], and state 1 stores
            // l[2] and breaks.
            byte byte1 = -1;
            int i = 0;
            String s = "";
            do {
                // decodeString already returns an interned string, so wrapping it in a new String
                // and interning again yields the same canonical instance.
                String s1 = (new String(decodeString(s.toCharArray()))).intern();
                switch (byte1) {
                case 0:
                    l[i] = s1;
                    s = "";
                    i = 2;
                    byte1 = 1;
                    continue;

                case 1:
                    l[i] = s1;
                    break;

                default:
                    l[i] = s1;
                    s = "";
                    i = 1;
                    byte1 = 0;
                    continue;
                }
                break;
            } while (true);
        }
        labels = l;
        instance = new DatabaseAction();
    }
    
    /**
     * XORs the caller's array in place with one of five keys chosen by index mod 5, so the passed
     * array is changed as well as returned.
     */
    static private String decodeString(char ac[]) {
        int i = 0;
        char ac1[] = ac;
        for (int l = ac1.length; i < l; i++) {
            char c = ac1[i];
            switch (i % 5) {
            case 0:
                c ^= 0x27;
                break;

            case 1:
                c ^= 0x6e;
                break;

            case 2:
                c ^= 0x65;
                break;

            case 3:
                c ^= 0x24;
                break;

            default:
                c ^= 0x6d;
                break;
            }
            ac1[i] = c;
        }

        return (new String(ac1)).intern();
    }
}
