/*
 * Toolbar action that opens a modal size chooser for the selected rich-text viewlet, so the user
 * picks a size index and a font family together. actionPerformed places the dialog under the
 * clicked icon button or at the last remembered spot, keeps it on screen, seeds it with the
 * viewlet's current values and calls handle on confirmation. handle applies the font and then the
 * size inside one undoable edit, notifies the document controller and selects the viewlet again.
 * Each getter and setter goes through currentTarget, which returns null when several objects are
 * selected.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action2.QAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.dialog4.SizeChooserDialog;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.text.FontFamily;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class ResolutionFlags extends QAction implements Callback {
    public static ResolutionFlags instance;

    private static final String[] labels = new String[3];
    static {
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        // The instance is built at the end of the static block, after labels are filled, because
        // the constructor reads them; moving it higher would pass null keys.
        instance = new ResolutionFlags();
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Position of the dialog when it last closed, reused for the next popup; it is null before
     * first use.
     */
    protected Point location;

    protected ResolutionFlags() {
        super(labels[0]);
        setSmallIconByName(labels[2]);
        setDisabledIconByName(labels[1]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logDebug();
        // Returns before creating a dialog when the action is disabled.
        if (!isEnabled()) return;

        SizeChooserDialog chooser = new SizeChooserDialog(
                Application.getInstance().getFrame());
        if (location==null) {
            if (e.getSource() instanceof IconButton2) {
                IconButton2 source = (IconButton2)e.getSource();
                Point point = source.getLocation();
                Dimension size = source.getSize();
                SwingUtilities.convertPointToScreen(point, source.getParent());
                chooser.setLocation(point.x, point.y + size.height);
                if (bubble.mode != 0) {
                    chooser.setLocation(location);
                }
            }
        } else {
            chooser.setLocation(location);
        }

        // Placement is clamped to the screen before the listener and starting values are set.
        Rectangle bounds = chooser.getBounds();
        WindowUtils.keepOnScreen(bounds);
        chooser.setLocation(bounds.getLocation());

        chooser.setListener(this);
        // With no single viewlet selected, these seed the dialog with index 0 and a null font
        // family.
        chooser.setSelectedSize(getCurrentIndex());
        chooser.setSelectedFormat(getCurrentFont());
        if (chooser.showModal())
            handle(chooser);

        location = chooser.getLocation();
        chooser.dispose();
    }

    @Override
    public void handle(Object o) {
        RichTextViewlet viewlet = currentTarget();
        // The target is fetched before the edit starts, and both setters fetch it again; all three
        // refer to the same object only while the selection stays the same.
        startUndoable();

        SizeChooserDialog chooser = (SizeChooserDialog)o;
        setCurrentFont(chooser.getSelectedFormat());
        setCurrentIndex(chooser.getSelectedSize());

        DocumentController.getInstance().notifyChangedWith(viewlet);
        // The viewlet is selected again with this action as the source while the undoable edit is
        // still open.
        SelectionManager.getInstance().select(this, viewlet);
        stopUndoable();
    }

    protected int getCurrentIndex() {
        RichTextViewlet obj = currentTarget();
        // Index 0 is used when no single viewlet is selected.
        if (obj == null) return 0;
        return obj.getSizeIndex();
    }

    protected void setCurrentIndex(int index) {
        RichTextViewlet target = currentTarget();
        if (target != null) target.setSizeIndex(index);
    }

    protected FontFamily getCurrentFont() {
        RichTextViewlet obj = currentTarget();
        if (obj == null) return null;
        return obj.getFontFamily();
    }

    protected void setCurrentFont(FontFamily family) {
        RichTextViewlet obj = currentTarget();
        if (obj != null) obj.setFontFamily(family);
    }

    protected RichTextViewlet currentTarget() {
        // A multiple selection returns null even if it contains a viewlet, so size and font are
        // never applied to just one of several items.
        if (SelectionManager.getInstance().hasMultiple()) return null;
        Object obj = SelectionManager.getInstance().getSelection();
        return (obj instanceof RichTextViewlet) ? (RichTextViewlet)obj : null;
    }

    @Override
    public boolean shouldBeEnabled() {
        return currentTarget() != null;
    }
}
