/*
 * Resizes the canvas of a page document and shifts the content of every page to fit a chosen
 * anchor. actionPerformed fills a ResizeDialog2, asks for confirmation when the canvas shrinks and
 * then calls resize. resize turns the anchor and the size difference into one offset, walks each
 * page through the recursive resizeElement, and updates the document size. Each change is logged
 * as a before step and an after step in two parallel lists, which a ResizeEdit replays.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.GroupComponent;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.dialog4.ResizeDialog2;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ResizeAction extends BaseAction {

    /**
     * The constructor reads strings[2], so the static initializer must finish filling strings
     * before it creates instance.
     */
    public ResizeAction() {
        super(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        Page page = SelectionResolver.getFirstPage();
        if (page == null) {
            return;
        }

        PageDocument doc = (PageDocument) page.getDocument();
        if (doc == null) {
            return;
        }

        // create dialog
        ResizeDialog2 dialog = new ResizeDialog2(Application.getInstance().getFrame());

        // init dialog
        Dimension curSize = new Dimension(doc.getWidth(), doc.getHeight());
        dialog.setCurrentSize(curSize);
        // The spinners get two reference sizes: the content size (the largest title-block image)
        // and the current canvas size.
        dialog.initSpinners(contentSize(doc), curSize);

        // The preset anchor is the title block's alignment. It falls back to TOP_LEFT when there
        // is no title block or when the alignment is STRETCH or TILE.
        DisplayMode align = DisplayMode.TOP_LEFT;
        AlignedImagePanel panel = page.getTitleBlock();
        if (panel != null
                && (panel.getAlignment() != DisplayMode.STRETCH)
                && (panel.getAlignment() != DisplayMode.TILE)) {
            align = panel.getAlignment();
        }
        dialog.setSelectedPreset(align);
        if (dialog.showModal()) {

            Dimension newSize = dialog.getNewSize();
            DisplayMode align2 = dialog.getSelectedPreset();

            // we are already at size
            if (newSize.equals(curSize)) {
                return;
            }
            // Shrinking either dimension asks first: going from 800x600 to 800x500 prompts, while
            // going to 900x600 does not. The message is filled with the old width, old height, new
            // width and new height.
            if ((newSize.width < curSize.width) || (newSize.height < curSize.height)) {

                // warn user
                String message = QResourceManager.getInstance().getFormattedString(strings[1], new Object[]{
                    Integer.valueOf(curSize.width),
                    Integer.valueOf(curSize.height),
                    Integer.valueOf(newSize.width),
                    Integer.valueOf(newSize.height)});

                // Only CANCEL_OPTION aborts. Closing the confirm dialog returns CLOSED_OPTION,
                // which falls through to the resize.
                if (JOptionPane.showConfirmDialog(
                        Application.getInstance().getFrame(), message,
                        QResourceManager.getInstance().getString(strings[0]),
                        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {

                    dialog.dispose();
                    return;
                }
            }

            // resize
            resize(doc, newSize, align2, true);
        }
        dialog.dispose();
    }

    /**
     * Public entry point. With record false, the document and its nodes are still changed and the
     * step lists are built, but no listeners are notified and no edit is posted.
     */
    public void resize(PageDocument doc, Dimension newSize, DisplayMode align, boolean record) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        Dimension curSize = new Dimension(doc.getWidth(), doc.getHeight());

        // calculate offset
        int offsetX = 0;
        int offsetY = 0;
        int w = newSize.width - curSize.width;
        int h = newSize.height - curSize.height;

        // The far edge takes the whole delta and the centre anchors take half. Growing the width
        // from 800 to 1000 with CENTER gives offsetX 100, and shrinking from 1000 to 800 with
        // RIGHT gives -200. Integer division truncates toward zero, so a delta of -3 halves to -1.
        // Any anchor not listed keeps 0,0.
        if (align == DisplayMode.TOP_LEFT) {
            offsetX = 0;
            offsetY = 0;
            if (flag != 0) {
                com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
            }
        }
        if (align == DisplayMode.TOP) {
            offsetX = w / 2;
            offsetY = 0;
        }
        if (align == DisplayMode.TOP_RIGHT) {
            offsetX = w;
            offsetY = 0;
        }
        if (align == DisplayMode.RIGHT) {
            offsetX = w;
            offsetY = h / 2;
        }
        if (align == DisplayMode.BOTTOM_RIGHT) {
            offsetX = w;
            offsetY = h;
        }
        if (align == DisplayMode.BOTTOM) {
            offsetX = w / 2;
            offsetY = h;
        }
        if (align == DisplayMode.BOTTOM_LEFT) {
            offsetX = 0;
            offsetY = h;
        }
        if (align == DisplayMode.LEFT) {
            offsetX = 0;
            offsetY = h / 2;
        }
        if (align == DisplayMode.CENTER) {
            offsetX = w / 2;
            offsetY = h / 2;
        }

        // reposition the elements of each page
        ArrayList<EditStep> undoEdits = new ArrayList<EditStep>();
        ArrayList<EditStep> redoEdits = new ArrayList<EditStep>();
        ItemContainer root = doc.getPages();
        pages:
        for (int i = 0; i < root.getChildCount(); i++) {
            Page page = root.getItemAt(i);
            for (Object child : page.getChildren()) {
                resizeElement((Node) child, newSize, align, offsetX, offsetY, undoEdits, redoEdits);
                if (flag != 0) {
                    break pages;
                }
            }
            if (flag != 0) {
                break;
            }
        }

        // resize doc
        Dimension oldLayout = curSize;
        Dimension dbDim = new Dimension(
                doc.getSizing().getDuration(),
                doc.getSizing().getPause());
        if (dbDim.equals(curSize)) {
            oldLayout = newSize;
        }
        // Captured before setWidth and setHeight, so the undo step holds the old size and the old
        // sizing pair.
        undoEdits.add(new ToolbarModel(doc, curSize, dbDim));
        doc.setWidth(newSize.width);
        doc.setHeight(newSize.height);
        doc.getSizing().setDuration(oldLayout.width);
        doc.getSizing().setPause(oldLayout.height);

        // add redo resize doc.
        redoEdits.add(new ToolbarModel(doc, newSize, oldLayout));

        // post to undo manager
        if (record) {
            SelectionManager.getInstance().notifyChange(this);
            DocumentController.getInstance().notifyChangedWith(root);
            new ResizeEdit(this, doc, undoEdits, redoEdits).postEdit();
        }
    }

    // resize single element by modifying it's coordinates
    private void resizeElement(
            Node o, Dimension size, DisplayMode align,
            int offsetX,
            int offsetY,
            ArrayList<EditStep> undoEdits,
            ArrayList<EditStep> redoEdits) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        // flag should recurse
        boolean recurse = false;
        // Plain nodes visit their children. ItemGroup never does, and GroupComponent does so only
        // when it still overflows after clamping.
        if (!(o instanceof ItemGroup) && !(o instanceof GroupComponent)) {
            recurse = true;
        }

        // fill/stretch panels stay in place, other panels lose their alignment
        boolean repo = true;
        // Panels in TILE or STRETCH keep both their position and their alignment. Any other panel
        // has its alignment set to NONE, recorded as a step pair, and is then moved like any other
        // node.
        if (o instanceof AlignedImagePanel) {
            AlignedImagePanel panel = (AlignedImagePanel) o;
            if (panel.getAlignment() == DisplayMode.TILE || panel.getAlignment() == DisplayMode.STRETCH) {
                repo = false;
            }
            if (repo || flag != 0) {
                undoEdits.add(new AlignmentStep(panel, panel.getAlignment()));
                panel.setAlignment(DisplayMode.NONE);
                redoEdits.add(new AlignmentStep(panel, panel.getAlignment()));
            }
        }

        // resize current object
        if (repo) {
            // Right and bottom edges are pulled inside first, and then x and y are held at 0. On
            // an 800-wide canvas, x 700 with width 200 becomes 600; a node of width 900 gives
            // -100, which is then raised to 0.
            int newBX = o.getX() + offsetX;
            int newBY = o.getY() + offsetY;

            // bound check.
            if (newBX + o.getWidth() > size.width) {
                newBX = size.width - o.getWidth();
            }
            if (newBY + o.getHeight() > size.height) {
                newBY = size.height - o.getHeight();
            }

            // bound check.
            if (newBX < 0) {
                newBX = 0;
            }
            if (newBY < 0) {
                newBY = 0;
            }

            // After clamping, overflow remains only when the node is larger than the canvas. In
            // that case a GroupComponent stays in place and its children are moved instead, while
            // other nodes are still moved to 0.
            boolean move = true;
            if ((newBX + o.getWidth() > size.width)
                    || (newBY + o.getHeight() > size.height)) {
                if (o instanceof GroupComponent) {
                    recurse = true;    // resize composite children instead
                    move = flag != 0;
                }
            }

            if (move) {
                undoEdits.add(new LocationStep(o, o.getLocation()));
                o.setX(newBX);
                o.setY(newBY);
                redoEdits.add(new LocationStep(o, o.getLocation()));
            }
        }

        if (recurse) {
            for (Object childObj : o.getChildren()) {
                resizeElement((Node) childObj, size, align, offsetX, offsetY,
                        undoEdits, redoEdits);
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    @Override
    public boolean isApplicable() {
        return (getCurrentSettings() != null);
    }

    // largest image size among the aligned panels of the pages
    protected Dimension contentSize(PageDocument doc) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        // Width and height are maximised separately, so images of 640x200 and 300x480 give
        // 640x480. No pages, no title blocks or no images give 0x0.
        Dimension dim = new Dimension(0, 0);

        ItemContainer root = doc.getPages();
        for (int i = 0; i < root.getChildCount(); i++) {
            AlignedImagePanel panel = root.getItemAt(i).getTitleBlock();
            if (panel != null) {
                CachedImage ref = panel.getContent();
                if (ref != null) {
                    Dimension itemSize = ref.getSize();
                    dim.width = Math.max(dim.width, itemSize.width);
                    dim.height = Math.max(dim.height, itemSize.height);
                }
            }
            if (flag != 0) {
                break;
            }
        }

        return dim;
    }
    public static ResizeAction instance;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        instance = new ResizeAction();
    }
}
