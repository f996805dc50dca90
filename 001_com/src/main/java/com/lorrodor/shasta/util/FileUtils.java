package com.lorrodor.shasta.util;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.zip.CRC32;

import org.apache.log4j.Logger;

/**
 * Utility methods for dealing with files and directories.
 *
 */
public final class FileUtils {
    public static final String lineSeparator = System.getProperty(decodeString(decodeChars("")));
    /**
     * Logger for this class
     */
    protected static Logger log = LogUtils.getLogger(decodeString(decodeChars("")));

    public static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * Converts java.io.File to a String containing a URL.
     */
    public static String fileToUrlString(File aFile) {
        String urlString = null;
        try {
            URL url = aFile.toURL();
            urlString = url.toString();
        } catch (MalformedURLException ex) {
            log.error(ex.getMessage());
            ex.printStackTrace();
        }
        return urlString;
    }

    /**
     * Moves a file, retrying with a delay if the rename fails.
     */
    public static boolean moveWithRetry(File sourceFile, File destFile, int maxTries, int delay) {
        for (int i = 0; i < maxTries; i++) {
            boolean ok = sourceFile.renameTo(destFile);
            boolean sourceExists = sourceFile.exists();
            boolean destExists = destFile.exists();

            if (ok || (!sourceExists && destExists)) {

                if (i > 0) {
                    log.debug(strings[24] + sourceFile + strings[0] + i + strings[1]);
                }
                return true;
            } else {
                // Better just re-try
                try {
                    System.gc();
                    Thread.sleep(delay);
                } catch (Exception e2) {
                }
                log.debug(strings[26] + i + strings[22] + sourceFile.getName() + strings[21] + destFile.getName() + strings[20] + ok + strings[23] + sourceExists + strings[25] + destExists);
            }
        }
        return false;
    }

    /**
     * Moves a file, retrying up to 20 times with a delay of 250 ms.
     */
    public static boolean moveWithRetry(File sourceFile, File destFile) {
        return moveWithRetry(sourceFile, destFile, 20, 250);
    }

    /**
     * Deletes a file, doing gc and retrying on failure.
     */
    public static boolean deleteWithRetry(File file, int maxTries, int delay) {
        if (!file.exists()) {
            return true;
        }
        for (int i = 0; i <= maxTries; i++) {
            file.delete();
            boolean fileExists = file.exists();
            if (!fileExists) {
                if (i > 0) {
                    log.debug(strings[3] + file + strings[0] + i + strings[1]);
                }
                return true;
            } else {
                // Better just re-try
                try {
                    System.gc();
                    Thread.sleep(delay);
                } catch (Exception e2) {
                }
                log.debug(strings[2] + i);
            }
        }
        return false;
    }

    /**
     * Copies dest over src and deletes dest. Returns false without doing
     * anything if both denote the same path.
     */
    public static boolean moveFile(File src, File dest) throws
            FileNotFoundException, IOException {

        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return false;
        }
        copyFile(src, dest);
        dest.delete();
        return true;
    }

    /**
     * Determine if a path only contains directories and no other files.
     */
    public static boolean isTreeWithoutFiles(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    return false;
                }                if (file.isDirectory()) {
                    if (!isTreeWithoutFiles(file)) {
                        return false;
                    }
                }            }
        }
        return true;
    }

    /**
     * Extracts the file's extension.
     */
    public static String getFileExtension(File file) {
        return getExtension(file.getAbsolutePath());
    }

    /**
     * Extracts the path's extension.
     */
    public static String getExtension(String path) {
        String fileName = path;
        int bslash = path.lastIndexOf(File.separator);
        if (bslash != -1) {
            fileName = path.substring(bslash + 1, path.length());
        }
        String ext = "";
        if (fileName != null) {
            int lastdot = fileName.lastIndexOf('.');
            if ((lastdot > 0)) {
                ext = fileName.substring(lastdot + 1);
            }
        }
        return ext;
    }

    /**
     * Replaces the extension of a path, without modifying the file system.
     * Returns a new file.
     */
    public static File replaceExtension(File file, String newExtension) {
        String s = file.getPath();
        String fileExtension = getFileExtension(file);
        if (!StringUtils2.isEmpty(fileExtension)) {
            int i = s.lastIndexOf(fileExtension);
            s = s.substring(0, i - 1);
        }
        if (!StringUtils2.isEmpty(newExtension)) {
            s += "" + newExtension;
        }
        return new File(s);
    }

    /**
     * Returns the file's path without the extensionName, assuming that the last
     * '.' is not part of a directory further along the path.
     */
    public static String getPathWithoutExtension(File file) {
        String fileName = null;
        fileName = file.getAbsolutePath();
        int i = fileName.lastIndexOf('.');
        if ((i > 0)) {
            fileName = fileName.substring(0, i);
        }
        return fileName;
    }

    /**
     * Returns the name of a file, stripped of its extension.
     */
    public static String getNameWithoutExtension(File file) {
        return stripExtension(file.getName());
    }

    /**
     * Returns the name of a path, stripped of its extension.
     */
    public static String stripExtension(String name) {
        String fileName = name;
        int i = fileName.lastIndexOf('.');
        if ((i > 0)) {
            fileName = fileName.substring(0, i);
            fileName = fileName.trim();
        }
        return fileName;
    }

    /**
     * Creates the directory named by this abstract pathname, including NON-existant
     * parent directories.
     */
    public static void createDirectories(File file) {
        if (!file.exists()) {
            createDirectories(file.getParentFile());
            file.mkdir();
        }
    }

    /**
     * Returns unique file. Returns a filename of the form: fileName, fileName1,
     * fileName2,....
     */
    public static File uniqueFile(File dir, String fileName) {
        int count = 1;
        String name = fileName;
        String ext = null;
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return file;
        } else {
            // the "." will separate the base name from the extension
            int separatorPosition = fileName.indexOf('.');
            if (separatorPosition > 0) {
                name = fileName.substring(0, separatorPosition);
                ext = fileName.substring(separatorPosition);
            }

        }

        file = null;
        do {
            fileName = name + "" + count++;
            if (ext != null) {
                fileName += ext;
            }
            file = new File(dir, fileName);

        } while (file.exists());
        return file;
    }

    /**
     * Copies a file into a directory. If a file of the same name already
     * exists there and overwrite is true, the copy gets a unique file name;
     * if overwrite is false, the existing file is replaced when skipIfExists
     * is true and nothing is copied otherwise.
     * <p>
     * Returns the file that was copied to, or null if nothing was copied.
     */
    public static File copyIntoDirectory(File file, File destDirectory, boolean overwrite, boolean skipIfExists) throws FileNotFoundException, IOException {
        File dest = null;
        if (destDirectory == null) {
            return dest;
        }

        if (!destDirectory.exists()) {
            destDirectory.mkdir();
        }

        dest = new File(destDirectory, file.getName());
        if (dest.exists()) {

            // Find a unique name, skip the copy or replace the existing file.
            if (overwrite) {
                dest = FileUtils.uniqueFile(destDirectory, file.getName());
            } else if (!skipIfExists) {
                dest = null;
                return dest;
            }
        }

        FileUtils.copyFile(dest, file);
        return dest;
    }

    /**
     * Copies a source file to a destination file
     */
    public static void copyFile(File dest, File src) throws FileNotFoundException, IOException {
        copyFileBuffered(dest, src, DEFAULT_BUFFER_SIZE);
    }
    

    /**
     * Copies a source file to a destination file using a buffer of the requested size
     */
    public static void copyFileBuffered(File dest, File src, int bufferSize) throws FileNotFoundException, IOException {
        log.info(strings[9] + src + strings[8] + dest);
        FileOutputStream fos = null;
        if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
            log.warn(strings[7] + dest.getAbsolutePath());
            return;
        }
        try {
            // make sure output directory exists
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(dest);
            copyFileToStreamBuffered(src, fos, bufferSize);
        } finally {
            StreamUtils.closeOutputStream(fos);
        }
    }

    /**
     * Copies a source file to a file output stream
     */
    public static void copyFileToStream(File in, FileOutputStream fos) throws FileNotFoundException, IOException {
        copyFileToStreamBuffered(in, fos, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Copies a source file to a file output stream with the requested buffer
     * size
     */
    public static void copyFileToStreamBuffered(File in, FileOutputStream fos, int bufferSize) throws FileNotFoundException, IOException {
        FileInputStream fis = new FileInputStream(in);
        // Get the file and output stream channels
        FileChannel inChannel = fis.getChannel();
        FileChannel outChannel = (fos).getChannel();

        // Create the buffer for transfer the data
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bufferSize);

        // Start the read/write cycle
        while (inChannel.read(byteBuffer) != -1) {
            byteBuffer.flip();
            outChannel.write(byteBuffer);
            byteBuffer.clear();
        }

        fis.close();
        outChannel.close();
    }

    /**
     * Write the contents of the file to an outputstream
     */
    public static void writeFileToStream(File file, OutputStream outputStream) throws FileNotFoundException, IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            StreamUtils.copy(fis, outputStream);
        } finally {
            StreamUtils.closeInputStream(fis);
        }
    }

    /**
     * Write the contents of the input stream to a destination file.
     */
    public static void writeStreamToFile(InputStream inputStream, File dest) throws FileNotFoundException, IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            StreamUtils.copy(inputStream, fos);
        } finally {
            StreamUtils.closeOutputStream(fos);
        }
    }

    /**
     * Reads a file into a string
     */
    public static String readFileAsString(File file) throws FileNotFoundException, IOException {
        BufferedReader br;
        br = null;
        StringBuffer buffer = new StringBuffer();
        try {

            br = new BufferedReader(new FileReader(file));

            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
                buffer.append(lineSeparator);
            }

        } finally {
            if (br != null) {
                br.close();
            }
        }
        return buffer.toString();
    }

    /**
     * Removes everything in a directory
     */
    public static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int c = 0; (c != files.length); ++c) {
                if (files[c].isDirectory()) {
                    deleteContents(files[c]);
                }
                files[c].delete();
            }
        }
    }

    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }

    /**
     * Copies a directory's contents to another directory.
     */
    public static void copyDirectoryContents(File destinationDirectory, File sourceDirectory, boolean overwriteExisting, FileChangeListener listener) {

        log.debug(strings[10] + sourceDirectory.getAbsolutePath() + strings[8] + destinationDirectory.getAbsolutePath());

        // Notify directory change
        if (listener != null) {
            listener.onFileChanged(sourceDirectory, destinationDirectory);
        }
        File[] sourceFiles = sourceDirectory.listFiles();
        if (sourceFiles != null) {
            for (int c = 0; c != sourceFiles.length; ++c) {

                File destinationFile = new File(destinationDirectory.getAbsolutePath(), sourceFiles[c].getName());

                // For a directory create the destination if needed and call
                // this method recursively. Otherwise copy.
                if (sourceFiles[c].isDirectory()) {

                    if (!destinationFile.exists()) {
                        destinationFile.mkdirs();
                    }
                    copyDirectoryContents(destinationFile, sourceFiles[c], overwriteExisting, listener);

                } else {

                    try {
                        if (destinationFile.exists()) {
                            if (overwriteExisting) {
                                destinationFile.delete();
                                FileUtils.copyFile(destinationFile, sourceFiles[c]);
                            }
                        } else {
                            FileUtils.copyFile(destinationFile, sourceFiles[c]);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * Moves files from a sourceDirectory to a destinationDirectory.
     */
    public static void moveDirectoryContents(File destinationDirectory, File sourceDirectory) {
        File[] sourceFiles = sourceDirectory.listFiles();

        if (sourceFiles != null) {
            for (int c = 0; (c != sourceFiles.length); ++c) {
                // If its a directory descend into it instead of moving it.

                if (sourceFiles[c].isDirectory()) {
                    File nochildldestFile = new File(destinationDirectory.getAbsolutePath() + File.separator + sourceFiles[c].getName());

                    nochildldestFile.mkdirs();
                    moveDirectoryContents(nochildldestFile, sourceFiles[c]);
                } else {
                    sourceFiles[c].renameTo(new File(destinationDirectory.getAbsolutePath() + File.separator + sourceFiles[c].getName()));
                }
            }
        }
    }

    private static File cacheDirectory = null;

    /**
     * Get application's cache directory.
     */
    public static File getCacheDirectory() {
        if (cacheDirectory == null) {
            File rootDirectory;
            if (QSystemUtilities.isMacSystem()) {
                rootDirectory = new File(System.getProperty(strings[14]) + strings[16], BaseApplication.getInstance().getDirectoryName());
            } else {
                // windows and linux
                rootDirectory = new File(System.getProperty(strings[12]), BaseApplication.getInstance().getDirectoryName());
            }
            final String qualifiedAppName = BaseApplication.getInstance().getName() + " " + BaseApplication.getInstance().getMode().getName() + " " + BaseApplication.getInstance().getVersion();
            FileUtils.cacheDirectory = new File(rootDirectory, qualifiedAppName);

            boolean clear = QSystemUtilities.getPropertyAsBoolean(strings[13], false);
            if (clear) {
                FileUtils.deleteRecursively(FileUtils.cacheDirectory);
            }

            boolean registerListener = QSystemUtilities.getPropertyAsBoolean(strings[15], true);
            if (registerListener) {
                BaseApplication.getInstance().addListener(new CacheDirectoryListener());
            }
        }
        return FileUtils.cacheDirectory;
    }

    /**
     * Returns the absolute path, shortened with an ellipsis when it is longer
     * than maxLength.
     */
    public static String abbreviatePath(File file, int maxLength) {
        String fullPath = file.getAbsolutePath();
        // If we don't need to modify the string then return the full path.
        if (fullPath.length() <= maxLength) {
            return fullPath;
        }
        String name = file.getName();
        if (name.length() > maxLength) {
            return ellipsis + name.substring(name.length() - maxLength - ellipsis.length());
        }
        // Return the space for path separator as well.
        else if (name.length() >= maxLength - ellipsis.length() - 1) {
            return name;
        }
        String parentPath = file.getParent();
        if (parentPath == null) {
            return name;
        }
        int truncateTo = maxLength - name.length() - ellipsis.length();
        return parentPath.substring(0, truncateTo) + ellipsis + File.separator + name;
    }
    private final static String ellipsis = decodeString(decodeChars(""));

    /**
     * Compute the crc32 value of an input stream.
     */
    public static long computeCrc32(InputStream inputStream) throws IOException {
        CRC32 crc32Engine = new CRC32();
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(inputStream);
            while (true) {
                int value = stream.read();
                if (value == -1) {
                    break;
                }
                crc32Engine.update(value);
            }
        } finally {
            StreamUtils.closeInputStream(stream);
        }
        return crc32Engine.getValue();
    }

    /**
     * Compute the crc32 of the file.
     */
    public static long computeFileCrc32(File file) throws FileNotFoundException, IOException {
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        return computeCrc32(inputStream);
    }

    public static String getForbiddenFileNameChars() {
        String forbiddenFileChars = "";
        if (QSystemUtilities.isWindowsSystem()) {
            forbiddenFileChars = strings[29];
        } else if (QSystemUtilities.isLinuxSystem() || QSystemUtilities.isSolarisSystem()) {
            forbiddenFileChars = strings[30];
        } else if (QSystemUtilities.isMacSystem()) {
            forbiddenFileChars = "";
        } else {
            forbiddenFileChars = "";
        }
        return forbiddenFileChars;
    }

    /**
     * Verifies that a file name is valid by attempting to create a temporary
     * file in the cache directory using the passed in name.
     *
     * @param fileName - the file name to validate
     * @return true if the file could be created, false otherwise.
     */
    public static boolean isValidFileName(String fileName) {
        if (StringUtils2.isEmpty(fileName)) {
            return false;
        }

        // Run a quick test for invalid characters for specific platforms.

        String forbiddenFileChars = FileUtils.getForbiddenFileNameChars();
        for (int i = 0; i < fileName.length(); i++) {
            if (forbiddenFileChars.indexOf(fileName.charAt(i)) != -1) {
                return false;
            }
        }

        FileOutputStream stream = null;
        File file = null;

        file = new File(FileUtils.getCacheDirectory(), fileName);
        stream = null;

        try {
            stream = new FileOutputStream(file);
        } catch (Exception e) {
            // Intentionally blank
            return false;
        } finally {
            StreamUtils.closeOutputStream(stream);
            file.delete();

        }
        return true;
    }

    /**
     * Attempts to create a unique directory, appending a random number to the
     * path while the directory exists or cannot be created.
     */
    public static File createUniqueDirectory(File rootLocation, String path) {
        File file;
        int count;
        for (file = new File(rootLocation, path); file.exists() || !file.mkdirs(); file = new File(rootLocation, path + "" + count)) {
            count = (int) (Math.random() * 100000d);
        }
        return file;
    }

    public static final boolean areFilesEqual(File file1, File file2) {
        if (!file1.exists() || !file2.exists()) {
            return false;
        }
        if (file1.length() != file2.length()) {
            return false;
        }
        boolean match = false;
        InputStream d1 = null;
        InputStream d2 = null;
        try {
            d1 = new BufferedInputStream(new FileInputStream(file1));
            d2 = new BufferedInputStream(new FileInputStream(file2));
            while (true) {
                int ch1 = d1.read();
                int ch2 = d2.read();
                match = (ch1 == ch2);
                if (!match || ch1 == -1) {
                    break;
                }
            }
        } catch (Exception ex) {
            log.error(ex);
            match = false;
        } finally {
            StreamUtils.closeInputStream(d1);
            StreamUtils.closeInputStream(d2);
        }
        return match;
    }

    private static final NumberFormat sizeFormat = NumberFormat.getNumberInstance();
    static {
        sizeFormat.setGroupingUsed(true);
        sizeFormat.setMaximumFractionDigits(1);
    }

    public static String formatFileSize(File file) {
        long fileSize = file.length();
        String size = null;
        if (fileSize < 1024) {
            size = sizeFormat.format(fileSize);
            size = QResourceManager.getInstance().getFormattedString(strings[19], size);


        } else if (fileSize < (1024L * 1024L)) {
            int kb = (int) Math.ceil(((double) fileSize / 1024));
            size = sizeFormat.format(kb);
            size = QResourceManager.getInstance().getFormattedString(strings[17], size);

        } else {
            double megaBytes = ((double) fileSize / (1024L * 1024L));
            size = sizeFormat.format(megaBytes);
            size = QResourceManager.getInstance().getFormattedString(strings[18], size);

        }
        return size;
    }

    public static String getDisplayPath(File dir) {
        String path = "";
        if (dir != null) {
            File documentDir = dir.getParentFile();
            if (documentDir != null) {
                path = documentDir.getAbsolutePath();
            }
            File viewDir = DocumentManager.getInstance().getDocumentDirectory();
            if (documentDir != null && viewDir != null) {
                String base = viewDir.getAbsolutePath();
                if (viewDir.equals(documentDir)) {
                    return viewDir.getName();
                }
                if ((path.indexOf(base) == 0)) {
                    path = viewDir.getName() + path.substring(base.length());
                }
            }
        }
        return path;
    }

    public static boolean isSameOrAncestor(File ancestor, File dir) {
        if (ancestor != null) {
            while (dir != null) {
                if (ancestor.equals(dir)) {
                    return true;
                }
                dir = dir.getParentFile();
            }
        }
        return false;
    }

    public static boolean canOpenForAppend(File file) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file, true);
        } catch (Exception e) {
            log.debug(strings[11], e);
            return false;
        } finally {
            StreamUtils.closeOutputStream(stream);
        }
        return true;
    }

    /**
     * Throws a FileNotFoundException if a lock on the file cannot be acquired.
     */
    public static void checkNotLocked(File file) throws Exception {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            RandomAccessFile raf = new RandomAccessFile(file, strings[28]);
            channel = raf.getChannel();
            lock = channel.tryLock();
            if (lock == null) {
                String errorMsg = QResourceManager.getInstance().getFormattedString(strings[27], file);
                throw new FileNotFoundException(errorMsg);
            }
        } finally {
            if (lock != null) {
                lock.release();
            }
            if (channel != null) {
                channel.close();
            }
        }
    }

    public static String computeHexDigest(File file) throws Exception {
        String hexDigest = null;
        MessageDigest digest = MessageDigest.getInstance(strings[6]);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] hash = digest.digest();
            BigInteger bigInt = new BigInteger(1, hash);
            hexDigest = String.format("%0" + (hash.length * 2) + "x", bigInt);
        } catch (IOException e) {
            throw new RuntimeException(strings[5], e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                throw new RuntimeException(strings[4], e);
            }
        }
        return hexDigest;
    }

    /**
     * Reflectively invokes a method of the file that takes a single boolean,
     * returning its result, or false if the call fails.
     */
    public static boolean invokeBooleanMethod(File file, boolean value) {
        Class fileClass = file.getClass();
        try {
            return (Boolean) fileClass.getMethod(strings[31], boolean.class).invoke(file, value);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the current cache directory without creating it.
     */
    static File peekCacheDirectory() {
        return cacheDirectory;
    }

    private static char[] decodeChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x56);
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    private static final String[] strings = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
}
