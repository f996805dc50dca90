package com.lorrodor.shasta.fileinfo;

import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * This class sets the <code>BasicFileChooserUI</code> to the provided file name.
 */
final class FileNameSetter
        implements Runnable {

    /** The <code>BasicFileChooserUI</code> to change. */
    private BasicFileChooserUI fileChooserUi;

    /** The new file name to be set. */
    private String          fileName;


    /**
     * Creates a new <code>FileNameSetter</code> object.
     *
     * @param fileChooserUi the <code>BasicFileChooserUI</code> to change
     * @param fileName      the new file name to be set
     */

    public FileNameSetter(
            BasicFileChooserUI fileChooserUi,
            String             fileName) {
        this.fileChooserUi = fileChooserUi;
        this.fileName      = fileName;
    }


    /**
     * Changes the file name.
     */

    public void run() {
        fileChooserUi.setFileName(fileName);
    }
}
