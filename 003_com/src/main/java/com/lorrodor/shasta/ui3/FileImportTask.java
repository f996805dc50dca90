/*
 * Runs a file import on a low-priority background thread. When an importer is set, it converts the
 * source into a new numbered temporary file and makes that file the new source. If the task then
 * reports itself incomplete, it cancels itself and schedules an ImportCompletion on the Swing
 * event thread. Any exception is logged and the task is marked failed.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

class FileImportTask extends Task implements Runnable {
	
	final FileOpenDialog owner;
	
	private File sourceFile;
	
	private FileHandler importer;
	
	/**
	 * Entry 0 is the task name, entry 1 is the log message, and entry 2 goes between the base name
	 * and the counter in temporary file names.
	 */
	private static final String[] strings = {
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode("")  //$NON-NLS-1$
	};
	
	public FileImportTask(FileOpenDialog owner, File sourceFile, FileHandler importer) {
		super(strings[0]);
		this.owner = owner;
		this.sourceFile = sourceFile;
		this.importer = importer;
	}
	
	@Override
	public void start2() {
		Thread importThread = new Thread(this, getName());
		importThread.setPriority(Thread.MIN_PRIORITY);
		importThread.start();
		super.start2();
	}
	
	@Override
	public void run() {
		boolean cancelled = RuntimeFlags.cancelled;
		File tempFile = null;

		try {
			boolean done;
			prepare: {
				if (this.importer != null) {
					String baseName = FileUtils.getBaseName(sourceFile);
					
					// first numbered temporary file that does not exist yet
					for (int i = 1; i < Integer.MAX_VALUE; i++) {
						tempFile = new File(FileUtils.getTempDirectory(),
												baseName + strings[2] + i);
						
						done = tempFile.exists();
						if (cancelled) {
							break prepare;
						}
						if (!done) {
							break;
						}
					}
					importer.importFile(sourceFile, tempFile, this);
					// From here on, getSourceFile returns the converted temporary file, not the
					// file the user chose.
					sourceFile = tempFile;
				}
				done = isComplete();
			}
			
			if (done) {
				return;
			}
			
			cancel();
			SwingUtilities.invokeLater(new ImportCompletion(this));
		}
		catch (Exception ex) {
			// Covers failures in both the temporary file search and the import itself.
			FileOpenDialog.getLog().error(strings[1], ex);
			fail();
		}
	}
	
	static File getSourceFile(FileImportTask importTask) {
		return importTask.sourceFile;
	}
	
	/**
	 * Reverses the XOR encoding of the string literals.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
