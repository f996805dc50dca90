package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.yodeler.util.QStringUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * <p>
 * This class provides a general purpose file chooser class that, in addition
 * to what is provided by the super class, attempts to automatically
 * choose the file's extension, or to correct the file's extension.
 * </p>
 * <p>
 * This chooser adds a file info panel accessory.
 * </p>
 */

public final class FilterFileChooser 
        extends com.lorrodor.shasta.dialog.PersistentFileChooser {

    /** The title of the filter that accepts all supported extensions. */
    private static final String defaultTitle;

    /** The keys used by the filter file chooser. */
    private static final String[] keys;

    static {
        keys = new String[] {decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars(""))};

        defaultTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }


    /**
     * Creates an instance of this class using the default file system view,
     * falling back to a local file system view if that fails.
     * 
     * @param initialPath the path to be pre-selected when the chooser is
     *                    opened
     * 
     * @return a new <code>FilterFileChooser</code>
     */

    public static FilterFileChooser create(String initialPath) {
        try {
            return new FilterFileChooser(null, initialPath);
        }
        catch (Exception e) {
            return new FilterFileChooser(
                    new RestrictedFileSystemView(),
                    initialPath);
        }
    }


    /**
     * <p>
     * This list contains the extensions of all enabled document types.
     * </p>
     */

    private ArrayList<String> filterExtensions;


    /**
     * Creates a new <code>FilterFileChooser</code> with the provided 
     * <code>FileSystemView</code>.
     * 
     * @param fileSystemView the file system view to be used
     * @param initialPath    the path to be pre-selected when the chooser is
     *                       opened
     */

    private FilterFileChooser(
            FileSystemView fileSystemView, 
            String         initialPath) {

        super(fileSystemView, initialPath, (String) null, null);

        AppFileView fileViewer = new AppFileView();

        filterExtensions = new ArrayList<String>();

        for (Object handler : 
                    DocumentManager.getInstance().getHandlers()) {
            DocumentType documentType = (DocumentType) handler;
            if (documentType.isVisible()) {
                ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileViewer);
 
                for (String extension : documentType.getExtensions()) {
                    fileFilter.addExtension(extension);
                    filterExtensions.add(extension);
                }
                    
                fileFilter.setDescription(documentType.getKey());
                
                addChoosableFileFilter(fileFilter);
            }
        }

        if (filterExtensions.size() > 1) {
            addChoosableFileFilter(
                    new ExtensionFileFilter(fileViewer, 
                              filterExtensions.toArray(new String[0]),
                              defaultTitle));
        }

        setFileSelectionMode(FILES_ONLY);
        setFileView(fileViewer);
        setFolderName(keys[2]);

        FileInfoPanel fileInfoPanel = new FileInfoPanel(this);
        setAccessory(fileInfoPanel);

        addPropertyChangeListener(
            keys[1],
            fileInfoPanel);

        addPropertyChangeListener(
            keys[0],
            new FilterChangeListener(this));

        return;
    }


    /**
     * Returns the list of extensions used to filter the files managed
     * by this class.
     * 
     * @return the extensions used to filter required files
     */

    public List<String> getFilterExtensions() {
        return filterExtensions;
    }


    /**
     * Lets the file info panel accessory prepare the window before the
     * chooser is shown.
     */

    @Override
    public void onShowStart() {
        ((FileInfoPanel) getAccessory()).widenWindow();
    }


    /**
     * <p>
     * Update the file name shown in the text field so that its extension
     * matches the selected file filter.
     * </p>
     * <p>
     * The possible scenarios are these...
     * <ul>
     * <li>The file name is blank. Nothing is changed.
     * </li>
     * <li>The extension is blank. The text field will have the 
     * file name and the first extension of the selected filter.
     * </li>
     * <li>The extension is valid for the selected filter. Nothing is changed.
     * </li>
     * <li>The extension is valid for another document type. The extension
     * is replaced by the first extension of the selected filter.
     * </li>
     * <li>Otherwise the first extension of the selected filter is appended.
     * </li>
     * </ul>
     * </p>
     * <p>
     * Only save dialogs are changed.
     * </p>
     * 
     * @param fileFilter the current file filter
     */

    private void updateFileName(ExtensionFileFilter fileFilter) {
        if (getDialogType() != SAVE_DIALOG) {
            return;
        }

        FileChooserUI ui = getUI();

        if (!(ui instanceof BasicFileChooserUI)) {
            return;
        }

        BasicFileChooserUI buI = (BasicFileChooserUI) ui;

        String workingName = buI.getFileName();

        if (QStringUtilities.isBlank(workingName)) {
            return;
        }

        String workingExtension = FileUtils.getExtension(workingName);

        if (QStringUtilities.isBlank(workingExtension)) {
            workingExtension = fileFilter.getExtensions().get(0);
            workingName += ("" + workingExtension);
            final FileNameSetter fileNameSetter =  new FileNameSetter(
                buI, workingName);
            SwingUtilities.invokeLater(fileNameSetter); 
            return;
        }

        // If acceptable extension for current file type, accept.
        boolean isMatched = false;
        for (Object extension : fileFilter.getExtensions()) {
            if (workingExtension.equalsIgnoreCase((String) extension)) {
                isMatched = true;
                break;
            }
        }

        if (!isMatched) {
            // If acceptable extension for other file type, alter.
            boolean hasExtension = false;
            for (String extension : filterExtensions) {
                if (workingExtension.equalsIgnoreCase(extension)) {
                    hasExtension = true;
                    break;
                }
            }
            if (hasExtension) {
                workingName = FileUtils.removeExtension(workingName);
                workingExtension = fileFilter.getExtensions().get(0);
                workingName += ("" + workingExtension);
                final FileNameSetter fileNameSetter =  new FileNameSetter(
                    buI, workingName);
                SwingUtilities.invokeLater(fileNameSetter); 
            } else {
                workingExtension = fileFilter.getExtensions().get(0);
                workingName += ("" + workingExtension);
                final FileNameSetter fileNameSetter =  new FileNameSetter(
                    buI, workingName);
                SwingUtilities.invokeLater(fileNameSetter); 
            }
        }
    }
 
  
    /**
     * Method used by the file filter change listener to adjust the file name
     * text box contents.
     * 
     * @param fileChooser the <code>FileChooser</code> to be adjusted
     * @param fileFilter  the newly selected file filter
     */

    static void onFilterChanged(
            FilterFileChooser fileChooser, ExtensionFileFilter fileFilter) {

        fileChooser.updateFileName(fileFilter);
        return; 
    }
        

    /**
     * Converts a string into an array of chars, masking the first char
     * of inputs shorter than two chars.
     *  
     * @param data the string to be converted
     * 
     * @return the array of char
     */
    
    private static char[] decodeChars(String data) {

        char[]        chars   = data.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 68;
        }
        
        return chars;
    }


    /**
     * Decodes an array of characters into a string.
     * 
     * @param data the chars to be decoded
     * 
     * @return the actual string 
     */

    private static String decodeString(char[] data) {

        int  i, j;

        for (i=0, j=data.length; i<j; i++) {
            switch (i % 5) {
            case 0: data[i] ^= 5; break;
            case 1: data[i] ^= 55; break;
            case 2: data[i] ^= 4; break;
            case 3: data[i] ^= 101; break;
            default: data[i] ^= 68; break;
            }
        }
        
        return new String(data).intern();
    }
}
