/*
 * Builds a file chooser offering two extension filters, one for the archive document type and one
 * for the resource document type, plus the accept-all filter, which is selected at start. One
 * AppFileView instance is shared by both filters and the chooser itself. create first tries to
 * build with a null FileSystemView and, if construction throws, builds again with a
 * RestrictedFileSystemView. The title and the key given to setFolderName are produced at class
 * load by running decodeChars and then decodeString.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

final class ExtensionFileChooser extends PersistentFileChooser {
    private static final String dialogTitle=QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String preferenceKey=decodeString(decodeChars(""));

    // Falls back to a custom file system view if the default one cannot be used.
    public static ExtensionFileChooser create(){
        try {
            // A null view is handed to the superclass; any Exception thrown anywhere in
            // construction, not only by the view, sends control to the fallback below.
            return new ExtensionFileChooser((FileSystemView)null);
        }
        catch(Exception e) {
            return new ExtensionFileChooser(new RestrictedFileSystemView());
        }
    }

    private ExtensionFileChooser(FileSystemView fsv){
        super(fsv,dialogTitle,(String)null,null);
        // This one viewer goes to both filters and is also installed with setFileView, so filters
        // and chooser share it.
        AppFileView viewer=new AppFileView();
        addChoosableFileFilter(new ExtensionFileFilter(viewer,ArchiveDocumentType.INSTANCE.getExtensions(),ArchiveDocumentType.INSTANCE.getKey()));
        addChoosableFileFilter(new ExtensionFileFilter(viewer,ResourceDocumentType.INSTANCE.getExtensions(),ResourceDocumentType.INSTANCE.getKey()));
        setAcceptAllFileFilterUsed(true);
        FileFilter aaff=getAcceptAllFileFilter();
        // The filter is selected only if non-null, so a missing accept-all filter leaves the
        // filter chosen by the superclass.
        if(aaff != null)setFileFilter(aaff);
        setFileView(viewer);
        setFolderName(preferenceKey);
    }

    // First step of the string constant decoding.
    private static char[] decodeChars(String enc){
        char[] arr=enc.toCharArray();
        // Only a one-char array is altered here; empty or longer arrays pass through unchanged to
        // decodeString.
        if(arr.length == 1){
            arr[0]=(char)(arr[0] ^ 'y');
        }
        return arr;
    }

    // XORs each char with a key that repeats every five positions.
    private static String decodeString(char[] enc){
        for(int idx=0;idx < enc.length;idx++){
            // The key depends on idx % 5: positions 0 to 4 use char 15, 'i', char 52, 'x' and 'y';
            // index 7 gives 7 % 5 = 2, so that char is XORed with 52.
            enc[idx]=(char)(enc[idx] ^ (idx % 5 == 0 ? (char)15 : idx % 5 == 1 ? 'i' : idx % 5 == 2 ? (char)52 : idx % 5 == 3 ? 'x' : 'y'));
        }
        // intern returns the canonical instance, so equal results share one String object.
        return new String(enc).intern();
    }
}
