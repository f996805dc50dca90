package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ToolTab;

import java.io.File;
import java.text.MessageFormat;

class FileImportTask extends Task implements Runnable {
	
	// fields
	
	private File[] files;
	private boolean verify;
	private Document2 project;
	private double sizeLimit;
	
	// public constructor
	
	/**
	 * Create a thread-based task which sequentially adds files to the page
	 * and optionally applies a tool tab to each created page view.
	 * 
	 * @param f an array of files to include as page views
	 * @param b a flag determining whether to apply the <code>ToolTab</code>
	 * @param v a value applied, as an integer, to each created handler and page view
	 * @param c a reference to the base page model object
	 */
	public FileImportTask(File[] f, boolean b, double v, Document2 c) {
		super(DocumentCreationAction.getTitle());
		files = f;
		verify = b;
		sizeLimit = v;
		project = c;
		setEnabled(true);
		setRange(0, files.length);
		setProgress(0);
	}
	
	// implementation of the Runnable interface
	
	/**
	 * Implement the <code>Runnable</code> interface. This method iterates
	 * over the file array and, for each file, creates a <code>FileResource</code>,
	 * a <code>PageView</code>, a <code>SlideViewlet</code> and an alignment marker,
	 * and applies a tool tab if requested.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		
		CachedImage resource;
		CachedImage storedResource;
		Page view;
		SlideGroup marker;
		SlideViewlet handler;
		DisplayMode alignment;
		ItemGroup group = project.getItems3();
		
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			
			resource = new CachedImage();
			resource.setFile(file);
			storedResource = (CachedImage) project.addItem(resource);
			
			view = new Page();
			String name = file.getName();
	
			alignment = DisplayMode.DEFAULT;
			
			handler = new SlideViewlet();
			handler.initFromContext((DocumentItem) project);
			handler.setHidden(true);
			handler.setName(name);
			handler.setImage(storedResource);
			handler.setSpan((int) sizeLimit);
			
			marker = new SlideGroup();
			marker.initFromContext((DocumentItem) project);
			marker.setLayout2(alignment);
			marker.addItem(handler);
			
			view.initFromContext((DocumentItem) group.getRoot());
			view.loadStyle();
			view.attachBox(marker);
			view.setSpan((int) sizeLimit);
			
			if (verify) {
				new ToolTab().attachTo(view);
			}
			
			view.layoutTree();
			group.addChild((com.lorrodor.shasta.view.Node) view);
			
			String message = MessageFormat.format(DocumentCreationAction.getMessage(), new Object[] {
				Integer.valueOf(i + 1), Integer.valueOf(getMaximum())
			});
			setMessage(message);
			setProgress(i + 1);
			fireUpdate();
		}
		stop();
	}

	/**
	 * A task-specific start method which spawns the run method
	 * in a low-priority background thread.
	 * 
	 * @see com.lorrodor.shasta.task.Task#start2()
	 */
	@Override
	public void start2() {
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		super.start2();
	}
}
