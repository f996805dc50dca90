package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.progress.JobManager;
import com.lorrodor.shasta.progress.LoggingListener;
import com.lorrodor.shasta.util.ByteKeyFilter;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Extracts a zip archive into a directory, passing one known entry through a filter. */
public class ZipExtractor2 {
	protected static final boolean debug = false;
	private Job progress;
  private ByteKeyFilter filter =
      new ByteKeyFilter("".getBytes());

  private File tempDir =
      new File(System.getProperty(""),
               "");

  /**
	 * Standalone entry point. Extracts the archive given as the first argument
	 * into the directory given as the second one.
	 * @param args File and Dir to process
	 * @throws Exception if error occurs
	 */
	public static void main(String[] args) throws Exception {
		new AppConfig();
		LoggingListener listener = new LoggingListener();
		listener.setVerbose(true);
		JobManager manager = JobManager.getInstance();
		manager.addListener(listener);

		if (args.length < 1) {
			System.out.println("");
			printUsage();
			return;
		}

		File file = new File(
			args[0]);
		if (!file.exists()) {
			System.out.println("");
			printUsage();
			return;
		}

		ZipExtractor2 extractor = new ZipExtractor2();
		File destination = null;
		if (args.length > 1) {
			destination = new File(args[1]);
		} else {
			String basePath = file.getAbsolutePath();

			int lio = basePath.lastIndexOf("");
			if (lio != -1) {
				basePath = basePath.substring(0, lio);
			}
			destination = new File(basePath);
		}
		if (!destination.exists()) {
			destination.mkdirs();
		}
		FileUtils.prepareDirectory(destination);

		extractor.extract(file, destination, new Job(
			""));
    try {
      Thread.sleep(1000);
    } catch (Exception ex) {
    }
		System.out.println("");
	}

	/**
	 * print usage
	 */
	private static void printUsage() {
		System.out.println("");
		System.out.println("");
		System.out.println("");
		System.out.println("");
	}

  /**
	 * Default constructor.
	 */
	public ZipExtractor2() {
		tempDir.mkdirs();
		tempDir.deleteOnExit();
	}

	/**
	 * Extracts a zip archive to a directory.
	 * @param zipFile zip archive
	 * @param destination the directory where the archive will be extracted
	 * @param job Job to update with progress
	 * @throws Exception if error occurs
	 */
	@SuppressWarnings("unchecked")
	public void extract(File zipFile, File destination, Job job)
			throws Exception {
		int abortExtract = ProjectConverter.abortFlag;
		ZipEntry entry;
		ZipFile archiveFile = new ZipFile(zipFile);
		progress = job;
		if (progress != null) {
			progress.setRange(0, archiveFile.size());
			progress.start2();
		}
		try {
			Enumeration entries = archiveFile.entries();
			while (entries.hasMoreElements()) {
				entry = (ZipEntry) entries.nextElement();
				String name = entry.getName();
        if (abortExtract != 0) {
          return;
        }

        if (name.equals("")) {
          ArchiveUtil.extractEntry(archiveFile, entry, entryTarget(destination, entry), null);
          if (abortExtract != 0) break;
        }
        else if (name.equals("")) {
          ArchiveUtil.extractEntry(archiveFile, entry, entryTarget(destination, entry), filter);
          if (abortExtract != 0) break;
        }
        else if (name.equals("")) {
          ArchiveUtil.extractEntry(archiveFile, entry, entryTarget(destination, entry), null);
          if (abortExtract != 0) {
            break;
          }
        }
				else {
					// make sure parent dirs are correctly created
					File target = entryTarget(destination, entry);
					File parentDir = target.getParentFile();
					parentDir.mkdirs();
					ArchiveUtil.extractEntry(archiveFile, entry, target, null);
				}
				if (progress != null) {
					progress.increment();
				}
				if (abortExtract != 0) {
					break;
				}
			}
		} catch (Throwable t) {
			if (progress != null) {
				progress.setValue(progress.getMaximum());
				progress.cancel();
			}
			throw t;
		}
		if (progress != null) {
			progress.setValue(progress.getMaximum());
			progress.cancel();
		}
	}

	/**
	 * Resolves the output file of an entry and makes sure it lies within the destination.
	 */
	private static File entryTarget(File destination, ZipEntry entry) throws IOException {
		File target = new File(destination, entry.getName());
		String base = new File(destination, ".").getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target directory: " + entry.getName());
		}
		return target;
	}

} // end class
