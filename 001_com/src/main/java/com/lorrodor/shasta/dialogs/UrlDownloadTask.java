package com.lorrodor.shasta.dialogs;

import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.compat.Task;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Background download of a movie from a URL for the movie import dialog
 * (as the image dialog's SwfLoadTask): reads the SWF header for the length,
 * then copies the stream into memory, reporting the bytes read.
 */
final class UrlDownloadTask extends Task implements Runnable {

	/** The stream the movie is read from. */
	private final InputStream input;

	/** The downloaded bytes, set once the download is done. */
	private byte[] data;

	/** Bytes read so far. */
	private int bytesRead;

	/** The dialog that started the download. */
	final ActionPanel owner;

	UrlDownloadTask(ActionPanel owner, InputStream input) {
		super(ActionPanel.getUrlLoadTitle());
		this.owner = owner;
		this.input = input;
		setMessage(ActionPanel.getDownloadStatusText());
	}

	/** Starts the download in a worker thread. */
	public void execute() {
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		start2();
	}

	public void run() {
		BufferedInputStream in = new BufferedInputStream(input);
		in.mark(1000);
		SWFReader reader = new SWFReader(new SWFTagParser(new MovieBuilder()), in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			reader.readHeader();
			setMaximum((int) reader.getSWFLength());
			in.reset();
			ReadableByteChannel source = Channels.newChannel(in);
			WritableByteChannel target = Channels.newChannel(out);
			ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
			int len;
			while ((len = source.read(buffer)) != -1) {
				bytesRead += len;
				setProgress(bytesRead);
				buffer.flip();
				target.write(buffer);
				buffer.clear();
			}
			in.close();
		} catch (IOException e) {
			ActionPanel.getLogger().debug(e);
		}
		data = out.toByteArray();
		pause();
	}

	/** @return the downloaded bytes, or null while the download runs */
	public byte[] getData() {
		return data;
	}

	/** @return true when there is no download or it was stopped before its end */
	static boolean isCancelled(UrlDownloadTask task) {
		return task == null || task.isStopped();
	}
}
