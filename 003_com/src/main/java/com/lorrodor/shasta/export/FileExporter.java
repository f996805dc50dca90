/*
 * Background task that walks a list of pages and writes each embedded image to a target directory.
 * run works on its own low-priority thread and visits each Page, while exportNode recurses through
 * child nodes and writes an ImageShape's image file once per distinct file name. An existing file
 * brings up a ConflictPrompt on the Swing event thread, whose answer can skip it, overwrite it,
 * overwrite all later files or end the task. Progress advances once per page, and the exception
 * that ends the run is kept for getError.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.audio.SoundClip;
import com.lorrodor.shasta.diagram.ImageShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

class FileExporter extends Task implements Runnable {
	private String directory;
	private List items;
	/**
	 * Set once the user chooses to overwrite all; later existing files are then written without
	 * asking.
	 */
	private boolean skipExisting = false;

	private ConflictPrompt conflictPrompt;

	private Exception failure;

	/**
	 * Holds the file names already written in this run. A repeated name returns early, so that
	 * node's children are not visited either.
	 */
	private Collection writtenNames = new HashSet();

	private static final String progressTitle = QResourceManager.getInstance().getString(decodeXorChars(toXorChars("")));
	private static final String taskName = decodeXorChars(toXorChars(""));

	public FileExporter(String directory, List items) {
		super(taskName);

		this.directory = directory;
		this.items = items;
		this.conflictPrompt = new ConflictPrompt(null);
		setIndeterminate(false);
		setRange(0, this.items.size());
	}

	@Override
	public void start2() {
		Thread t = new Thread(this, getName());
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		super.start2();
	}

	public Exception getError() {return this.failure;}

	@Override
	public void run() {
		// The flag is read once, so a change to the shared flag after the run starts is not seen
		// by this loop; if it is already set, no page is exported.
		boolean stopFlag = ShowListDialogAction.stopFlag;
		setMessage(FileExporter.progressTitle);

		for(int i = 0; i < this.items.size(); ++i) {
			if(stopFlag) break;
			if(isComplete()) {
				this.items = null;
				break;
			}

			Page page = (Page)this.items.get(i);
			setMessage(page.getLabel());

			try {
				exportNode(page);
				if(isComplete()) {
					return;
				}
			}
			catch(Exception ex) {
				this.failure = ex;
				failWith(ex);
				return;
			}

			increment();
			if(stopFlag) break;
		}//end for()

		cancel();
	}//run()

	private void exportNode(Node node) throws Exception {
		boolean stopFlag = ShowListDialogAction.stopFlag;
		if(node instanceof ImageShape) {
			ImageShape imageShape = (ImageShape)node;
			SoundClip image = imageShape.getImage();

			String fileName = image.getFileName();
			if(this.writtenNames.contains(fileName)) {
				return;
			}

			File file = new File(this.directory, image.getFileName());
			if(!this.skipExisting && file.exists()) {
				this.conflictPrompt.setFile(file);
				try {
					// Blocks this worker thread until the prompt has run on the event thread and
					// holds an answer.
					SwingUtilities.invokeAndWait(this.conflictPrompt);
				}
				catch(Exception ex) {
					ex.printStackTrace();
					failWith(ex);
					return;
				}
				// Result 1 returns before writing and before visiting children, and result 0
				// writes the file. Result 2 also sets skipExisting, but when the stop flag is set
				// it falls through to default. Any other value completes the task and returns.
				switch(this.conflictPrompt.getResult()) {
					// skip this file
					case 1:
						return;
					// overwrite this file
					case 0: {
						if(stopFlag) break;
					}
					break;
					// overwrite this and all following files
					case 2:
						this.skipExisting = true;
						if(!stopFlag) break;
					default:
						complete();
						return;
				}
			}//end if()

			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				image.writeTo(null, out);
			}
			finally {
				if(out != null) {
					out.close();
				}
			}
			// The name is recorded only after the image is written and the stream closed without
			// error.
			this.writtenNames.add(fileName);
		}//end if()
		for(int i = 0; i < node.getChildCount(); ++i) {
			exportNode(node.getChild(i));
			if(stopFlag) break;
		}//end for()
	}//exportNode(Node)


	/**
	 * A one-character array has its character XORed with 'm'; empty or longer arrays are returned
	 * unchanged.
	 */
	private static char[] toXorChars(final String str) {
		char[] cArr = str.toCharArray();
		if (1 == cArr.length) cArr[0] ^= 'm';
		return cArr;
	}

	/**
	 * XORs each character in place with a key picked by its index modulo 5 and returns the
	 * interned string.
	 */
	private static String decodeXorChars(final char[] cArr) {
		for (int i = 0, l = cArr.length; i < l; i++ ) {
			int xor;
			switch (i % 5) {
				case 0: xor = '{'; break;
				case 1: xor = 'W'; break;
				case 2: xor = 'r'; break;
				case 3: xor = 21; break;
				case 4: default: xor = 'm'; break;
			}
			cArr[i] ^= xor;
		}
		return (new String(cArr)).intern();
	}

}
