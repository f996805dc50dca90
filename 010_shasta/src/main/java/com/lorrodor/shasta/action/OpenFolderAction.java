/*
 * An action that asks for a directory with a chooser that starts at the document controller's
 * directory. It creates the directory if it is missing and wraps its name and absolute path in a
 * FileItem. It then starts a directory scan on the recent-file list and saves the list. The static
 * block decodes the labels through two chained decoders, builds the shared instance, and finally
 * looks up the chooser title through the resource manager.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.FileItem;
import com.lorrodor.shasta.view.RecentFileList;

import java.awt.event.ActionEvent;
import java.io.File;

public class OpenFolderAction extends BaseAction {
    
    public static final OpenFolderAction instance;
    
    /**
     * Serves as both the chooser title and the approve-button text; it is assigned after instance,
     * and the constructor does not read it.
     */
    private static final String label3;
    
    public OpenFolderAction() {
        super(labels[2]);
        setSmallIconFromPath(labels[0]);
        setDisabledIconFromPath(labels[1]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        PreferredFileChooser fileChooser = new DirectoryChooser(label3);
        fileChooser.setCurrentDirectory(DocumentController.getInstance().getDirectory());
        // Any result code other than 0 returns without touching the file system or the list.
        int resultCode = fileChooser.showDialog(Application.getInstance().getFrame(), label3);
        if (resultCode != 0)
            return;
        File file = fileChooser.getSelectedFile();
        // mkdirs creates the folder together with any missing parent folders.
        if (!file.exists())
            file.mkdirs();
        FileItem fileItem = new FileItem();
        // getName keeps only the last path element, so /home/a/docs gives docs, while the path
        // keeps the full absolute form.
        fileItem.setName(file.getName());
        fileItem.setPath(file.getAbsolutePath());

        RecentFileList.getInstance().startDirectoryScan(fileItem);
        RecentFileList.getInstance().save();
    }

    private static final String labels[];
    // Decodes the labels, then creates the shared instance
    static {
        String l[] = new String[3];
        String s1 = "";
        byte byte0 = -1;
        // byte1 is the array index and byte0 the state: -1 stores l[0], 0 stores l[1], and 1
        // stores l[2] and breaks.
        byte byte1 = 0;
        do {
            String s = (new String(decodeString(decodeChars(s1)))).intern();
            switch (byte0) {
            default:
                l[byte1] = s;
                s1 = "";
                byte1 = 1;
                byte0 = 0;
                continue;

            case 0: // '\0'
                l[byte1] = s;
                s1 = "";
                byte1 = 2;
                byte0 = 1;
                continue;

            case 1: // '\001'
                l[byte1] = s;
                break;
            }
            break;
        } while (true);
        labels = l;
        instance = new OpenFolderAction();
        // Runs last, using the same two-step decode for the resource key.
        label3 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }
    
    /**
     * Changes only a one-char input; with decodeString's index-0 key of 0x5a applied after it,
     * such a char gets a net XOR of 0x57 ^ 0x5a = 0x0d.
     */
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 0x57;
        }
        return ac;
    }

    /**
     * XORs the array in place with five keys cycling by index mod 5.
     */
    static private String decodeString(char ac[]) {
        int i = 0;
        char ac1[] = ac;
        for (int l = ac1.length; i < l; i++) {
            char c = ac1[i];
            switch (i % 5) {
            case 0:
                c ^= 0x5a;
                break;

            case 1:
                c ^= 0x74;
                break;

            case 2:
                c ^= 0x39;
                break;

            case 3:
                c ^= 0xe;
                break;

            default:
                c ^= 0x57;
                break;
            }
            ac1[i] = c;
        }

        return (new String(ac1)).intern();
    }
    
}
