package com.lorrodor.shasta.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Collection of helper methods that perform operations on ZIP archive.
 */
public final class ZipUtils {

    /**
     * Creates the zip file from a given folder
     */
    public static void zipFolder(File zipFileName, File inputFolderPath) throws IOException {
    	ZipOutputStream out = null;
    	try {
    		out = new ZipOutputStream(new FileOutputStream(zipFileName));
    		addToZip(out, inputFolderPath.getAbsolutePath(), inputFolderPath);
    	} finally {
    		if (out != null) {
    			out.close();
    		}
    	}
    }

    /**
     * Adds the content and sub-directories of the specified folder to the
     * current archive. Internally, it is used by {@link #zipFolder(File, File)}.
     * 
     * @param zipFile archive being written
     * @param basePath path that is cut off the entry names
     * @param path folder to add
     * @throws IOException
     */
    protected static void addToZip(ZipOutputStream zipFile, String basePath, File path) throws IOException {

        File[] files = path.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addToZip(zipFile, basePath, files[i]);
                continue;
            }

            FileInputStream fis = null;

            try {
	            String offsetAbsolutePath = files[i].getAbsolutePath().substring(basePath.length() + 1);
	            ZipEntry entry = new ZipEntry(offsetAbsolutePath);
	            zipFile.putNextEntry(entry);
	            
	            fis = new FileInputStream(files[i]);
	            StreamUtils.copyStream(fis, zipFile);
            } finally {
            	zipFile.closeEntry();
            	StreamUtils.closeQuietly(fis);
            }
        }
    }

    /**
     * Extract zip file to the directory.
     * 
     * @param zipFile Input zip file
     * @param outDirFile Output directory
     * @throws ZipException if a ZIP format error has occurred
     * @throws IOException if an I/O error has occurred
     */
    public static void unzipFile(File zipFile, File outDirFile) throws ZipException, IOException {
        InputStream in = null;
        OutputStream out = null;
        ZipFile z = null;
        try {
            z = new ZipFile(zipFile);
            for (Enumeration< ? > entries = z.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    // Extract a file
                    File outFile = resolveEntry(outDirFile, entry.getName());
                    outFile.getParentFile().mkdirs();
                    in = z.getInputStream(entry);
                    out = new BufferedOutputStream(new FileOutputStream(outFile));
                    StreamUtils.copyStream(in, out);
                    in.close();
                    out.close();
                }
            }
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.flushAndCloseQuietly(out);
            if (z != null) {
                z.close();
            }
        }
    }

    /**
     * Extracts the files packed into ZIP to the directory given.
     * 
     * @param is input stream with ZIP data
     * @param targetDir target directory
     * @throws ZipException
     * @throws IOException
     */
	public static void extractZip(InputStream is, File targetDir) throws ZipException, IOException {
        targetDir.mkdirs();
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(is);
            for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
                if (!entry.isDirectory()) {
                    File entryFile = resolveEntry(targetDir, entry.getName());
                    if (!entryFile.getParentFile().exists())
                        entryFile.getParentFile().mkdirs();
                    FileUtils.copyStreamToFile(zis, entryFile);
                }
            }
        } finally {
            StreamUtils.closeQuietly(zis);
            StreamUtils.closeQuietly(is);
        }
	}

    /**
     * Resolves an entry name against the target directory and makes sure the
     * resulting file lies inside that directory.
     */
    private static File resolveEntry(File baseDir, String entryName) throws IOException {
        File entryFile = new File(baseDir, entryName);
        String basePath = new File(baseDir, "").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!entryFile.getCanonicalPath().startsWith(basePath)) {
            throw new ZipException("Entry is outside of the target directory: " + entryName);
        }
        return entryFile;
    }

    /**
     * Adds the content and sub-directories of the specified folder to the
     * current archive, reading each file into memory at once.
     * 
     * Note: this method does not close the stream given.
     * 
     * @param zipFile archive being written
     * @param basePath path that is cut off the entry names
     * @param path folder to add
     * @throws IOException
     */
    public static void addToZipBuffered(ZipOutputStream zipFile, String basePath, File path) throws IOException {

        File[] files = path.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addToZipBuffered(zipFile, basePath, files[i]);
                continue;
            }

            ZipEntry entry = new ZipEntry(files[i].getAbsolutePath().substring(basePath.length()));
            zipFile.putNextEntry(entry);

            // the file length is truncated to int
            int len = (int) files[i].length();
            InputStream in = new FileInputStream(files[i]);
            byte[] content = new byte[len];
            in.read(content, 0, len);
            in.close();
            zipFile.write(content, 0, len);
            zipFile.closeEntry();
        }
    }

    /**
     * Finds the entry in ZIP file.
     * 
     * @param zipFile a ZIP file
     * @param entryName entry name, compared case-insensitively with backslashes treated as slashes
     * @return ZIP entry, or <code>null</code> if not found
     */
    public static ZipEntry findEntry(ZipFile zipFile, String entryName) {
        entryName = entryName.toLowerCase().replace('\\', '/');
        for (Enumeration< ? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
        	ZipEntry zipEntry = (ZipEntry) e.nextElement();
            if (entryName.equals(zipEntry.getName().toLowerCase().replace('\\', '/'))) {
                return zipEntry;
            }
        }
        return null;
    }
}
