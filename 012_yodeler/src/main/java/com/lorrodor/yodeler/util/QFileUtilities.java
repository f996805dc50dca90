package com.lorrodor.yodeler.util;

import com.lorrodor.yodeler.QSoundDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * File utility
 *
 */
public final class QFileUtilities {

    private static File temporaryDirectory_ = null;

    private static final Logger logger_ = LogManager.getLogger(QSoundDialog.class);
    public static final int COPY_BUFFER_DEFAULT_SIZE = 2048;

    /**
     * Extension without leading dot
     *
     * @param file file
     * @return extension
     * @see #getExtension(String)
     */
    public static String getExtension(File file) {
        return getExtension(file.getAbsolutePath());
    }

    /**
     * Extension without leading dot
     * @param path
     * @return extension
     */
    public static String getExtension(String path) {
        String extension = "";
        if ( null != path ) {
            int extensionIndex = path.lastIndexOf('.');
            int separatorIndex = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
            // A dot at index 0 (for example ".profile") yields no extension, and a path ending in
            // a dot yields an empty string.
            if ( extensionIndex > 0 && extensionIndex > separatorIndex ) {
                extension = path.substring(extensionIndex + 1);
            }
        }
        return extension;
    }

    /**
     * Copy input file to destination stream.
     *
     * @param source      source file
     * @param destination dest. stream
     * @throws FileNotFoundException if the file does not exist, is a directory rather than a regular file,
     *                               or for some other reason cannot be opened for reading.
     * @see QStreamUtilities#copyStream(InputStream, OutputStream)
     */
    public static void copyFileToStream(File source, OutputStream destination)
            throws FileNotFoundException, IOException
    {
        FileInputStream input = null;
        try {
            input = new FileInputStream(source);
            QStreamUtilities.copyStream(input, destination);
        } finally {
            QStreamUtilities.closeInputStream(input);
        }
    }

    /**
     * Copy given stream to file
     *
     * @param source      source stream
     * @param destination file
     * @throws FileNotFoundException if the file is a directory rather than a regular file,
     *                               or for some other reason cannot be opened for writing.
     * @see QStreamUtilities#copyStream(InputStream, OutputStream)
     */
    public static void copyFileFromStream(InputStream source, File destination)
            throws FileNotFoundException, IOException
    {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(destination);
            QStreamUtilities.copyStream(source, output);
        } finally {
            QStreamUtilities.closeOutputStream(output);
        }
    }

    /**
     * Deletes all files and subdirectories under given "root".
     *
     * @param root root folder
     */
    public static void deleteFolderContent(File root) {
        // listFiles returns null for a non-directory or on an I/O error, in which case nothing is
        // deleted.
        File[] content = root.listFiles();
        if (content != null) {
            for (int i = 0; i != content.length; i++) {
                if (content[i].isDirectory()) {
                    // Children are emptied first because File.delete fails on a non-empty
                    // directory; delete failures are ignored.
                    deleteFolderContent(content[i]);
                }
                content[i].delete();
            }
        }
    }

    /**
     * Created lazily on first call and cached for the life of the class; the first call also
     * empties the directory, so files from earlier runs are removed once and later calls keep new
     * files.
     */
    public static File getTemporaryDirectory() {
        if ( null == temporaryDirectory_ ) {
            if ( QSystemUtilities.isMacSystem() ) {
                temporaryDirectory_ =
                        new File(System.getProperty("user.home") + "/Library/Application Support/Lorrodor/Yodeler");
            } else {
                temporaryDirectory_ = new File(System.getProperty("java.io.tmpdir"), "Lorrodor/Yodeler");
            }
            if ( !temporaryDirectory_.exists() ) {
                temporaryDirectory_.mkdirs();
            }
            // delete all files from temporary directory
            QFileUtilities.deleteFolderContent(temporaryDirectory_);
        }
        return temporaryDirectory_;
    }

    public static void copyFile(File dest, File src) throws FileNotFoundException, IOException {
        QFileUtilities.copyFile(dest, src, COPY_BUFFER_DEFAULT_SIZE);
    }

    /**
     * Parameter order is destination first, then source.
     */
    public static void copyFile(File dest, File src, int copyBufferSize) throws FileNotFoundException, IOException {

        logger_.info("Copy File: " + src + " to " +dest);

        // Comparing absolute paths avoids opening the destination for writing, which would
        // truncate the very file being read.
        if ( dest.getAbsolutePath().equals(src.getAbsolutePath())) {
            logger_.warn("target and destination are same : " + dest.getAbsolutePath());
            return;
        }

        // Throws NullPointerException when dest has no parent, as with a bare relative name.
        if ( !dest.getParentFile().exists() ) {
            dest.getParentFile().mkdirs();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            QFileUtilities.copyFile(src, out, copyBufferSize);
        } finally {
            QStreamUtilities.closeOutputStream(out);
        }
    }

    public static void copyFile(final File source, final FileOutputStream destination)
            throws FileNotFoundException, IOException

    {
        QFileUtilities.copyFile(source, destination, QFileUtilities.COPY_BUFFER_DEFAULT_SIZE);
    }

    /**
     * Closes both the source and the destination's channel on normal return, which also closes
     * destination; on an exception neither is closed here.
     */
    public static void copyFile(
            final File source,
            final FileOutputStream destination,
            int copyBufferSize
    ) throws FileNotFoundException, IOException {

        FileInputStream input = new FileInputStream(source);
        FileChannel inputChannel = input.getChannel();
        FileChannel outputChannel = destination.getChannel();

        ByteBuffer buffer = ByteBuffer.allocateDirect(copyBufferSize);
        while ( true ) {
            int bytesRead = inputChannel.read(buffer);
            if ( bytesRead == -1 ) {
                break;
            }
            buffer.flip();
            // A single write may not drain the buffer; any bytes still remaining are discarded by
            // clear.
            outputChannel.write(buffer);
            buffer.clear();
        }

        input.close();
        outputChannel.close();
    }

}
