package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.SwfAsset;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Dimension;

/**
 * Builds the movie item that ImportAction inserts: a linked movie (by its path) or an
 * embedded one (its data stored in the document), in a thread of its own (as 002
 * action7.ImageLoader does for the SwfItem of ImportImageAction).
 */
class ImportTask extends Task implements Runnable {

    private static final String[] strings = { "", "" };

    private MovieItem result;
    private final Page page;
    private final Dimension size;
    private final int mode;
    private final String path;
    private final String fileName;
    private final byte[] data;
    private final boolean loop;
    private final Constraint constraint;
    private final int start;
    private final int length;
    final ImportAction owner;

    public ImportTask(ImportAction owner, Page page, Dimension size, int mode, String path,
            String fileName, byte[] data, Constraint constraint) {
        this(owner, page, size, mode, path, fileName, data, false, constraint, 0, 0);
    }

    public ImportTask(ImportAction owner, Page page, Dimension size, int mode, String path,
            String fileName, byte[] data, boolean loop, Constraint constraint, int start, int length) {
        super(strings[1]);
        this.owner = owner;
        setIndeterminate(false);
        this.page = page;
        this.size = size;
        this.mode = mode;
        this.path = path;
        this.fileName = fileName;
        this.data = data;
        this.loop = loop;
        this.constraint = constraint;
        this.start = start;
        this.length = length;
        setMaximum(3);
    }

    @Override
    public void start2() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(1);
        thread.start();
        super.start2();
    }

    public void run() {
        setMessage(QResourceManager.getInstance().getString(strings[0]));
        result = buildResult();
        stop();
    }

    public MovieItem getResult() {
        return result;
    }

    private MovieItem buildResult() {
        Bundle document = (Bundle) page.getDocument();
        MovieItem item = new MovieItem();
        item.attachTo(document);
        item.setSize(size);
        incrementProgress();
        if (mode == MovieItem.MODE_LINKED) {
            item.setMode(MovieItem.MODE_LINKED);
            item.setSource(path);
            String name = null;
            int slash = path.lastIndexOf('/');
            if (slash != -1) {
                name = path.substring(slash);
            }
            incrementProgress();
            if (TextUtils.isEmpty(name)) {
                name = MovieItem.defaultName;
            }
            item.setName(name);
        } else {
            item.setMode(MovieItem.MODE_EMBEDDED);
            SwfAsset movie = new SwfAsset(data, size);
            movie.setName(fileName);
            movie = (SwfAsset) document.addItem(movie);
            incrementProgress();
            item.setMovie(movie);
            item.setName(fileName);
        }
        item.setLoop(loop);
        item.setConstraint(constraint);
        item.setStart(start);
        item.setLength(length);
        incrementProgress();
        return item;
    }
}
