package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

/**
 * Describes a page setup file with methods for reading and writing documents.
 */
final class DocumentEntry implements Comparable<Object> {
    private static final String[] decodedStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
    /** File pointer to document source. */
    private File file;

    /** Name assigned to document. */
    private String name;

    /** Instance of document when generated. */
    private PageSetupDocument document;

    /**
     * Constructor.
     * @param f File pointer to document source.
     */
    public DocumentEntry(File f) {
        file = f;
        document = null;
    }

    /**
     * Constructor.
     * @param f File pointer to document source.
     * @param spd Page setup document.
     */
    public DocumentEntry(File f, PageSetupDocument spd) {
        file = f;
        document = spd;
    }

    /**
     * Retrieves file pointer to document source.
     * @return Returns the document source.
     */
    public File getFile() {
        return file;
    }

    /**
     * Retrieves the name assigned to the document.
     * @return Returns the document name.
     */
    public String getName() {
        if (name == null) name = FileUtils.getBaseName(file);
        return name;
    }

    /**
     * Assigns a new name to the document.
     * @param name New name to assign.
     */
    public void setName(String name) {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object arg) {
        DocumentEntry sde = (DocumentEntry) arg;
        if (file.equals(DocumentRegistry.getDefaultFile())) return -1;
        if (sde.file.equals(DocumentRegistry.getDefaultFile())) return 1;
        String name1 = getName();
        String name2 = sde.getName();
        return name1.compareToIgnoreCase(name2);
    }

    /**
     * Retrieve the page setup document.
     * @return Returns the page setup document.
     */
    public PageSetupDocument getDocument() {
        if (document == null) {
            try {
                document = new PageSetupDocument();
                document.loadFile(null, file);
            } catch (Exception e) {
                DocumentRegistry.getLogger().error(decodedStrings[1] +
                        file.getAbsolutePath());
                throw new WrappedException(e);
            }
        }
        return document;
    }

    /**
     * Saves the document (if created).
     */
    public void saveIfModified() {
        if (document != null && document.isLoaded()) {
            try {
                document.save((com.lorrodor.shasta.compat.Task) null);
            } catch (Exception ex) {
                DocumentRegistry.getLogger().error(decodedStrings[0] +
                        document.getDisplayText(), ex);
                throw new WrappedException(ex);
            }
        }
    }

    /**
     * Closes the buffer for the associated document.
     */
    public void closeDocument() {
        if (document != null) {
            document.close();
            document = null;
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= i % 5 == 0 ? 'P' :
                    (i % 5 == 1 ? ',' : (i % 5 == 2 ? 14 :
                    (i % 5 == 3 ? 'V' : 'k')));
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        return new String(decoded).intern();
    }

}
