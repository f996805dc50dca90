/*
 * Builds a chooser with one extension filter per visible document type from the document manager,
 * plus a combined filter when more than one extension is gathered. A file details accessory
 * listens for one chooser property. A FilterChangeListener calls handleFilterChange when another
 * filter is selected, and in save dialogs appendExtension then rewrites the typed name to carry
 * that filter's extension, deferring the write through FileNameUpdater. Property names, the
 * directory key and the combined description are produced from char constants by decodeString and
 * toXorChars when the class loads.
 */
package com.lorrodor.shasta.filechooser2;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.yodeler.util.QStringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class FilterFileChooser extends FileChooser {

    private static final String description;
    /**
     * Every extension of every visible document type, in handler order with duplicates kept;
     * appendExtension uses it to tell a known extension, which gets replaced, from an unknown one.
     */
    private ArrayList<String> extensions;
    public static int flag;
    /**
     * Decoded once at class load; keys[0] and keys[1] are property names given to
     * addPropertyChangeListener, and keys[2] is the directory key.
     */
    private static final String[] keys = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    static {
        // Label of the combined filter, looked up in the resource manager under a decoded key.
        description = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    }

    public FilterFileChooser(String key) {
        super(key);

        RegisteredFileView registeredFileView = new RegisteredFileView();

        extensions = new ArrayList<String>();

        DocumentManager session = DocumentManager.getInstance();
        Iterator iterator = session.getHandlers().iterator();
        while (iterator.hasNext()) {
            DocumentType fileTypes = (DocumentType) iterator.next();
            // Only visible types get a filter and contribute to the extension list.
            boolean writable = fileTypes.isVisible();
            if (writable) {
                ExtensionFileFilter filter = new ExtensionFileFilter( registeredFileView );
                String[] sa = fileTypes.getExtensions();
                for (String s : sa) {
                    filter.addExtension( s );
                    extensions.add( s );
                }
                filter.setDescription( fileTypes.getKey() );
                addChoosableFileFilter( filter );
            }
        }

        // Example: types with {a} and {b, c} give two filters plus a combined one over a, b, c;
        // one type with two extensions also gets a combined filter, but a single extension does
        // not.
        if ( extensions.size() > 1 ) {
            ExtensionFileFilter filter = new ExtensionFileFilter(
                    registeredFileView,
                    extensions.toArray( new String[0] ),
                    description );
            addChoosableFileFilter( filter );
        }

        setFileSelectionMode( JFileChooser.FILES_ONLY	);
        setFileView( registeredFileView );

        setDirectoryKey( keys[2] );

        FileDetailsPanel details = new FileDetailsPanel(this);
        setAccessory( details );
        // The accessory listens under keys[1]; the FilterChangeListener under keys[0] drives
        // appendExtension when a new ExtensionFileFilter arrives.
        addPropertyChangeListener(keys[1],details);
        addPropertyChangeListener(keys[0],new FilterChangeListener(this));
    }

    public List<String> getExtensions() {
        // Returns the field itself, so callers see and can change the chooser's own list.
        return extensions;
    }

    private void appendExtension(ExtensionFileFilter filter) {
        int dialogType = getDialogType();
        // Only save dialogs get their name rewritten; open dialogs keep the typed name.
        if (dialogType != JFileChooser.SAVE_DIALOG) {
            return;
        }

        FileChooserUI ui = getUI();
        // The name field is reachable only through BasicFileChooserUI, so other UIs are left
        // unchanged.
        if (!(ui instanceof BasicFileChooserUI)) {

            return;
        }

        BasicFileChooserUI chooserUI = (BasicFileChooserUI) ui;
        String fileName = chooserUI.getFileName();
        if (QStringUtilities.isBlank(fileName)) {
            return;
        }

        String ext = FileUtils.getExtension(fileName);
        // A name with no extension simply gets the filter's first extension joined to it.
        if (QStringUtilities.isBlank(ext)) {
            String s = filter.getExtensions().get(0);
            fileName = fileName + "" + s;

            // Queued with invokeLater so the field is set after the current property-change
            // dispatch returns, not during it.
            SwingUtilities.invokeLater(new FileNameUpdater(chooserUI, fileName));
            return;
        }

        // Set when the current extension already belongs to the selected filter, in which case the
        // name is kept as typed.
        boolean js = false;
        for (Object s : filter.getExtensions()) {

            if (ext.equalsIgnoreCase((String) s)) {
                js = true;
                break;
            }
        }

        if (!js) {
            // The extension belongs to another known file type: replace it,
            // otherwise append the filter's extension.
            for (String s : extensions) {

                // At this point js is reused to mean the extension belongs to some visible type.
                if (ext.equalsIgnoreCase(s)) {
                    js = true;
                    break;
                }
            }

            String newFileName;
            // Example: with filters {a} and {b}, selecting b turns name.a into the stripped name
            // joined with b, while name.q, unknown to every type, keeps q and gets b joined after
            // it.
            if (js) {
                fileName = FileIO.stripExtension(fileName);
                ext = filter.getExtensions().get(0);
                newFileName = fileName + "" + ext;
            } else {
                ext = filter.getExtensions().get(0);
                newFileName = fileName + "" + ext;
            }

            SwingUtilities.invokeLater(new FileNameUpdater(chooserUI, newFileName));
        }
    }

    /**
     * Static bridge that lets FilterChangeListener reach the private appendExtension.
     */
    static void handleFilterChange(FilterFileChooser chooser, ExtensionFileFilter filter) {
        chooser.appendExtension(filter);
    }

    /* Decodes an obfuscated string constant. */
    private static String decodeString(char[] chars) {
        // Each char is XORed in place with a mask picked by its index modulo 5, so the mask
        // sequence repeats every five chars; the passed array is changed, and the resulting string
        // is interned.
        for (int idx = 0; chars.length > idx; idx++) {
            char mask = 0;
            switch (idx % 5) {
                case 0:
                    mask = '=';
                    break;
                case 1:
                    mask = '-';
                    break;
                case 2:
                    mask = 'W';
                    break;
                case 3:
                    mask = 'R';
                    break;
                default:
                    mask = (char) 26;
            }
            chars[idx] ^= mask;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        // Only a one-char input is XORed with 26 here; longer inputs come back as plain chars for
        // decodeString to process.
        if (chars.length == 1) {
            chars[0] ^= (char) 26;
        }
        return chars;
    }
}
