package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.RecentFileChooser;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * A singleton that manages the file types and the current document.
 */
public class FileManager {

    private static String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public static String extensionSuffix = "";

    private static Logger LOG = LogManager.getLogger(decodeString(toXorChars("")));
    /**
     * The singleton.
     */
    private static FileManager INSTANCE = new FileManager();
    /**
     * A list of observers.
     */
    protected LinkedList listeners = new LinkedList();
    /**
     * The current document, or <code>null</code>.
     */
    protected DocumentItem currentDocument;
    /**
     * The default directory.
     */
    protected File directory;
    /**
     * A list of file types.
     */
    protected LinkedList fileTypes = new LinkedList();

    /**
     * Returns the singleton.
     *
     * @return A FileManager.
     */
    public static FileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Constructor.
     */
    private FileManager() {
        addFileType(FirstFileType.INSTANCE);
        addFileType(SecondFileType.INSTANCE);
        addFileType(ThirdFileType.INSTANCE);
        addFileType(FourthFileType.INSTANCE);
    }

    /**
     * Returns the current document.
     *
     * @return A Node.
     */
    public DocumentItem getDocument() {
        return currentDocument;
    }

    /**
     * Sets the current document.
     *
     * @param node A Node.
     */
    public void setDocument(DocumentItem node) {
        this.currentDocument = node;
    }

    /**
     * Indicates whether this FileManager has a current document.
     *
     * @return <code>true</code> if this FileManager has a current document, otherwise <code>false</code>.
     */
    public boolean hasDocument() {
        return currentDocument != null;
    }

    /**
     * Returns the default directory.
     *
     * @return A File.
     */
    public File getDirectory() {
        if (directory == null) {
            if (PlatformUtils.isMac()) {
                String name = Application.getInstance().getProperty(strings[12]);

                directory = new File(FileUtil.getDesktopDir(), name);
            } else if (PlatformUtils.isLinux()) {
                String name = Application.getInstance().getProperty(strings[10]);

                directory = new File(FileUtil.getDesktopDir(), name);
            } else if (PlatformUtils.isWindows()) {
                String name = Application.getInstance().getProperty(strings[11]);

                directory = new File(FileUtil.getDesktopDir(), name);
            }

            if (!directory.exists()) {
                directory.mkdirs();
            }
        }

        return directory;
    }

    public void openWithDialog() {
        if (currentDocument != null) {
            closeDocument(new OpenFileTask());
        } else {
            JFileChooser chooser = new RecentFileChooser(ResourceManager.getInstance().getString(strings[0]));

            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            if (chooser.showOpenDialog(Application.getInstance().getFrame()) == JFileChooser.CANCEL_OPTION) {
                return;
            }

            openFile(chooser.getSelectedFile());
        }
    }

    public void openFile(File file) {
        if (currentDocument != null) {
            closeDocument(new OpenFileTask(file));
        } else {
            if (file != null && file.exists()) {
                DocumentType fileType = findFileTypeForFile(file);

                if (fileType == null) {
                    MessageDialogs.showWarning(ResourceManager.getInstance().getString(strings[8]));
                } else {
                    DocumentItem node = fileType.createDocument();

                    if (node.canHandle(file)) {
                        new LoadDocumentTask(node, file).execute();
                    } else {
                        LOG.error(strings[4]);

                        FileConverter converter = findHandler(file);

                        if (converter == null) {
                            MessageDialogs.showWarning(ResourceManager.getInstance().getString(strings[7]));
                            LOG.error(strings[3]);
                        } else {
                            String message = ResourceManager.getInstance().formatString(strings[6], (Object) (node.getDefaultExtension() + extensionSuffix));
                            String title = ResourceManager.getInstance().getString(strings[9]);
                            int confirm = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION);

                            if (confirm == JOptionPane.YES_OPTION) {
                                new ConvertFileTask(file, fileType, converter, true).execute();
                            }
                        }
                    }
                }
            } else {
                MessageDialogs.showWarning(ResourceManager.getInstance().formatString(strings[5], file));
            }
        }
    }

    /**
     * Closes the current document after asking the user to save changes, if any,
     * then runs the given task.
     */
    public void closeDocument(Runnable runnable) {
        if (currentDocument != null) {
            if (currentDocument.isLoaded()) {
                int option = askSaveChanges();

                if (option == JOptionPane.CANCEL_OPTION) {
                    return;
                } else if (option == JOptionPane.YES_OPTION) {
                    saveDocument(new ClosingRunnable(runnable));

                    return;
                }
            }

            currentDocument.close();
            currentDocument = null;

            ChangeNotifier.getInstance().clearValues(this);

            getInstance().notifyListeners(new NodeEvent(this, null, 3));
        }

        if (runnable != null) {
            runnable.run();
        }
    }

    public void saveDocument(Runnable runnable) {
        if (currentDocument == null) {
            return;
        } else if (currentDocument.getFile() == null) {
            saveDocumentAs(runnable);
        } else {
            new SaveDocumentTask(currentDocument, runnable).execute();
        }
    }

    public void saveDocumentAs(Runnable runnable) {
        if (currentDocument == null) {
            return;
        }

        JFileChooser chooser = new RecentFileChooser(ResourceManager.getInstance().getString(strings[15]));
        int returnVal = chooser.showSaveDialog(Application.getInstance().getFrame());

        if (returnVal == JFileChooser.CANCEL_OPTION) {
            return;
        }

        File file = chooser.getSelectedFile();

        if (file.exists()) {
            int option = JOptionPane.showConfirmDialog(
                    Application.getInstance().getFrame(),
                    ResourceManager.getInstance().getString(strings[14]),
                    ResourceManager.getInstance().getString(strings[13]),
                    JOptionPane.OK_CANCEL_OPTION);

            if (option != JOptionPane.YES_OPTION) {
                return;
            }
        }

        if (StringUtils.isBlank(FileUtil.getFileExtension(file))) {
            file = new File(file.getAbsolutePath() + "" + currentDocument.getType().getExtension2());
        }

        new SaveDocumentAsTask(currentDocument, file, runnable).execute();
    }

    /**
     * Requests the current document to be closed.
     */
    public void close() {
        requestClose(null);
    }

    /**
     * Requests the current document to be closed.
     *
     * @param source The source of the close request.
     */
    public void requestClose(Object source) {
        if (currentDocument == null) {
            return;
        }

        NodeEvent evt = new NodeEvent(this, currentDocument, 5, source);

        currentDocument.setLoaded(true);

        notifyListeners(evt);
    }

    /**
     * Asks to save changes.
     */
    protected int askSaveChanges() {
        return JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(),
                ResourceManager.getInstance().getString(strings[2]),
                ResourceManager.getInstance().getString(strings[1]),
                JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Adds an observer.
     *
     * @param observer An Observer.
     */
    public void addListener(ChangeListener2 observer) {
        listeners.add(observer);
    }

    /**
     * Removes an observer.
     *
     * @param observer An Observer.
     */
    public void removeListener(ChangeListener2 observer) {
        listeners.remove(observer);
    }

    /**
     * Notifies all observers of an event.
     *
     * @param evt A NodeEvent.
     */
    public void notifyListeners(NodeEvent evt) {
        boolean bypass = BaseNode.bypass;

        if (!PlatformUtils.isSafeForSwing()) {
            SwingUtilities.invokeLater(new DispatchEventTask(evt));
            return;
        }

        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            ChangeListener2 observer = (ChangeListener2) i.next();

            observer.onChanged(evt);

            if (bypass) {
                break;
            }
        }
    }

    /**
     * Adds a file type.
     *
     * @param fileType A FileType.
     */
    public void addFileType(DocumentType fileType) {
        fileTypes.add(fileType);
    }

    /**
     * Removes a file type.
     *
     * @param fileType A FileType.
     */
    public void removeFileType(DocumentType fileType) {
        fileTypes.remove(fileType);
    }

    /**
     * Returns a list of file types.
     *
     * @return A LinkedList.
     */
    public LinkedList getFileTypes() {
        return fileTypes;
    }

    /**
     * Finds the file type matching a file.
     *
     * @param file The File to find the type for.
     * @return A FileType or <code>null</code>.
     */
    public DocumentType findFileTypeForFile(File file) {
        return findFileTypeByExtension(FileUtil.getFileExtension(file));
    }

    /**
     * Finds the file type matching an extension.
     *
     * @param extension A String.
     * @return A FileType or <code>null</code>.
     */
    public DocumentType findFileTypeByExtension(String extension) {
        if (!StringUtils.isBlank(extension)) {
            for (Iterator i = fileTypes.iterator(); i.hasNext(); ) {
                DocumentType fileType = (DocumentType) i.next();

                if (fileType.acceptsExtension(extension)) {
                    return fileType;
                }
            }
        }

        return null;
    }

    /**
     * Returns a suitable FileConverter to read the content of a File.
     *
     * @param file The File to get a handler for.
     * @return A FileConverter or <code>null</code> if no suitable handler is found.
     */
    public FileConverter findHandler(File file) {
        boolean bypass = BaseNode.bypass;
        DocumentType fileType = findFileTypeForFile(file);

        if (fileType != null && fileType.getListeners() != null) {
            for (Iterator i = fileType.getListeners().iterator(); i.hasNext(); ) {
                FileConverter converter = (FileConverter) i.next();

                if (converter.canConvert(file)) {
                    return converter;
                }

                if (bypass) {
                    break;
                }
            }
        }

        return null;
    }

    static Logger getLogger() {
        return LOG;
    }

    /**
     * First step of decoding an obfuscated string.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string with a repeating five-value XOR key.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
