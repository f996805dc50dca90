/*
 * Arranges imported pages, the document's own items, or both, through PageLayoutAction on a
 * low-priority thread, then inserts the pages into the document. The constructor sets the progress
 * range to the number of items to arrange: document children when renderDocument is set, plus
 * pages when renderPages is set. When that count is zero, the bar is indeterminate instead. run
 * passes this task to the layout calls, which can read and change docOffset and listOffset through
 * the accessors. After layout, the pages go right after the page returned by
 * ViewLookup.findFirstRootView, or at the end when it returns null.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.actions.arrange.PageLayoutAction;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.util.List;

final class PageRenderTask extends Task implements Runnable {

    private Document2 document;
    private List<Page> pages;
    private Dimension pageSize;
    private Dimension viewSize;
    private DisplayMode docRegion, listRegion;
    private int docOffset, listOffset;
    private boolean renderDocument, renderPages;
    final ImportFramesAction owner;

    public PageRenderTask(ImportFramesAction owner, Document2 document, List pages, Dimension pageSize, Dimension viewSize,
                          DisplayMode docRegion, DisplayMode listRegion,
                          boolean renderDocument, boolean renderPages) {
        super(strings3[0]);
        this.owner = owner;
        this.document = document;
        this.pages = pages;
        this.pageSize = pageSize;
        this.viewSize = viewSize;
        this.docRegion = docRegion;
        this.listRegion = listRegion;
        this.renderDocument = renderDocument;
        this.renderPages = renderPages;
        this.docOffset = 0;
        this.listOffset = 0;
        // For example, with both flags set, 4 document children and 3 pages give a range of 0 to
        // 7.
        int count = (this.renderDocument ? this.document.getItems3().getChildCount() : 0) + (this.renderPages ? this.pages.size() : 0);
        setMessage(ImportFramesAction.getImportTitle());
        setEnabled(false);
        if (count > 0) {
            setRange(0, count);
            setProgress(0);
        } else {
            setIndeterminate(true);
        }
    }

    @Override
    public void start2() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }

    public void run() {
        // Fresh Dimension copies are made: one from pageSize and one from the document's current
        // width and height, used in the single-mode branches.
        Dimension pageSize2 = new Dimension(pageSize.width, pageSize.height);
        Dimension viewSize2 = new Dimension(document.getWidth(), document.getHeight());
        // With both modes set, the pages are arranged first and the document second, each with its
        // own DisplayMode.
        if (renderPages && renderDocument) {
            ImportFramesAction.getLog().info(strings3[1]);
            PageLayoutAction.instance.arrangeItems(this, pages, pageSize, viewSize, listRegion);
            ImportFramesAction.getLog().info(strings3[2]);
            PageLayoutAction.instance.arrangePage(this, document, viewSize, docRegion, true);
        } else if (renderPages) {
            ImportFramesAction.getLog().info(strings3[1]);
            PageLayoutAction.instance.arrangeItems(this, pages, pageSize, viewSize2, listRegion);
        } else if (renderDocument) {
            ImportFramesAction.getLog().info(strings3[2]);
            PageLayoutAction.instance.arrangePage(this, document, pageSize2, docRegion, true);
        }
        setMessage(ImportFramesAction.getImportTitle());
        ItemGroup items = document.getItems3();
        int insertIndex = -1;
        // insert after the looked-up page, or at the end if there is none
        Page lastPage = ViewLookup.findFirstRootView();
        if (lastPage != null) {
            insertIndex = items.indexOfChild(lastPage) + 1;
        } else {
            insertIndex = items.getChildCount();
        }
        // Insertion happens whichever flags are set, so the pages are added even when only the
        // document was arranged.
        document.insertItems(pages, insertIndex);
        stop();
    }

    /**
     * Both offsets start at 0 in the constructor and change only through these setters.
     */
    public int getListOffset() {
        return listOffset;
    }

    public void setListOffset(int listOffset) {
        this.listOffset = listOffset;
    }

    public int getDocOffset() {
        return docOffset;
    }

    public void setDocOffset(int docOffset) {
        this.docOffset = docOffset;
    }

    private static final String[] strings3 = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray())};

    /**
     * Each character is XORed in place with one of five constants chosen by its position modulo 5,
     * and the result is interned.
     */
    private static String decodeString(char[] s) {
        char[] c = s;
        for (int i = 0, l = c.length; i < l; i += 1) {
            char c2;
            switch (i % 5) {
                case 0:
                    c2 = (char) 59;
                    break;
                case 1:
                    c2 = (char) 101;
                    break;
                case 2:
                    c2 = (char) 104;
                    break;
                case 3:
                    c2 = (char) 68;
                    break;
                default:
                    c2 = (char) 20;
            }
            c[i] = (char) (c[i] ^ c2);
        }
        return new String(c).intern();
    }
}
