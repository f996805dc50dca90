package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.OverlayTool;
import com.lorrodor.shasta.view.Page;

import java.io.File;
import java.text.MessageFormat;

final class FileProcessTask extends Task implements Runnable {

    private File[] files;
    private boolean compress;
    private double ratio;
    private Document2 session;

    /**
     * Creates a file import task.
     *
     * @param files the files to import
     * @param session the session to import pages in
     */
    public FileProcessTask(File[] files, boolean compress, double ratio, Document2 session) {
        super(ProjectCaptureTask.getOutputName());
        this.files = files;
        this.compress = compress;
        this.ratio = ratio;
        this.session = session;
        setEnabled(true);
        setRange(0, files.length);
        setProgress(0);
    }

    /**
     * Imports the files as pages of the session.
     * <p>
     * This method must be executed on a separate thread.
     */
    @Override
    public void run() {
        boolean z = BasePanel.testMode;
        ItemGroup items3 = session.getItems3();
        
        for (int i = 0; i < files.length; i++) {
            
            File file = files[i];
            CachedImage tiffFile = new CachedImage();
            tiffFile.setFile(file);

            // Let the session resolve the document of the file.
            CachedImage tiffRef = (CachedImage) session.addItem(tiffFile);

            // Create the page representing the file.
            Page page = new Page();

            String name = file.getName();
            DisplayMode align = DisplayMode.DEFAULT;
            SlideViewlet fileImage = new SlideViewlet();
            fileImage.initFromContext((DocumentItem) session);
            fileImage.setHidden(true);
            fileImage.setName(name);
            fileImage.setImage(tiffRef);
            fileImage.setSpan((int) ratio);

            // Elements
            SlideGroup element = new SlideGroup();
            element.initFromContext((DocumentItem) session);
            element.setLayout2(align);
            element.addItem(fileImage);

            page.initFromContext(items3.getHost());

            page.loadStyle();
            page.attachBox(element);
            page.setSpan((int) ratio);
            if (z)
                break;

            // Compress page.
            if (compress) {
                new OverlayTool().attachTo(page);
            }

            page.layoutTree();

            // Add the page to the items group.
            items3.addChild((Node) page);

            // Display the status.
            String statusMessage =
                    MessageFormat.format(
                    ProjectCaptureTask.getStatusText(),
                    new Object[]{Integer.valueOf(i + 1), Integer.valueOf(getMaximum())});
            setMessage(statusMessage);

            // Update progress bar.
            setProgress(i + 1);
            fireUpdate();
            if (z)
                break;
        }

        // End the task when the loop has ended.
        stop();
    }

    /**
     * Launches the task on a separate thread.
     */
    @Override
    public void start2() {
        // Launch process on a new low-priority thread.
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        // Call base implementation.
        super.start2();
    }
}
