/*
 * Provides two ways to get a persistent chooser. The constructor configures this subclass with one
 * filter built from PropertiesType's extension and description. The static factory instead builds
 * a plain PersistentFileChooser whose single filter accepts two extensions from the label table
 * and takes its description from the resource manager. Both use the export file view and disable
 * the catch-all filter.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.PropertiesType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog.ExportFileView;
import com.lorrodor.shasta.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

public class FileChooser extends PersistentFileChooser {
    /**
     * Decoded once at class load: index 0 is a resource key for the filter description, 1 and 2
     * are extensions, and 3 is the folder name.
     */
    private static String[] labels = {
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray())};

    public FileChooser(String serviceKey) {
        super(serviceKey);
        ExportFileView fileView = new ExportFileView();
        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new ExtensionFileFilter(fileView, PropertiesType.INSTANCE.getExtension(), PropertiesType.INSTANCE.getDescription()));
        setFileView(fileView);
        setFolderName(labels[3]);
    }

    public static PersistentFileChooser createFileChooser(String serviceKey) {
        boolean flag = DirectoryChooser.toggleState;
        ExportFileView fileView = new ExportFileView();
        PersistentFileChooser chooser = new PersistentFileChooser(serviceKey);
        // One filter holds both extensions, so either kind of file is accepted under a single
        // description.
        ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileView);
        fileFilter.addExtension(labels[2]);
        fileFilter.addExtension(labels[1]);
        fileFilter.setDescription(ResourceManager.getInstance().getString(labels[0]));
        chooser.setFileView(fileView);
        chooser.setAcceptAllFileFilterUsed(false);
        // setFileFilter makes this the selected filter, so the chooser opens filtering by both
        // extensions.
        chooser.setFileFilter(fileFilter);
        if (flag)
            BaseAction.stateFlag = !BaseAction.stateFlag;
        return chooser;
    }

    // XOR-decodes an obfuscated string with a five-value repeating key
    private static String decodeString(char[] chars) {
        int goal = chars.length;
        for (int i = 0; goal > i; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 4 ? 95 : ((i % 5) == 3 ? 88 : ((i % 5) == 2 ? 117 :
                    ((i % 5) == 1 ? 76 : 96)))));
        return new String(chars).intern();
    }
}
