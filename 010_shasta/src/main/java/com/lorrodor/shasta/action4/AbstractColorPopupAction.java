/*
 * Base for toolbar actions that let the user pick a color in a modal chooser dialog and apply it
 * to a target node. actionPerformed builds the dialog, places it under the clicked toolbar button
 * on first use or at the last remembered spot afterwards, and seeds it with getColor. On
 * confirmation it hands the dialog to handle, which calls the subclass setColor, fires a property
 * change with the new color and notifies the document controller about getTarget. Subclasses
 * supply getColor and setColor, and usually getTarget, because the default null target keeps the
 * action from being applicable.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.dialog4.ColorChooserDialog;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui.ColorButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public abstract class AbstractColorPopupAction extends BaseAction implements Callback {
    /**
     * Screen position of the chooser when it last closed; it stays null until the first popup
     * finishes, and while null the dialog is placed relative to the button.
     */
    protected Point location;

    private static final String[] labels = new String[3];
    static {
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // The mask repeats every five characters, and interning makes each decoded key share one
        // instance with equal strings.
        return new String(chars).intern();
    }

    /**
     * The key and image name go to BaseAction, then the small and disabled icons are set from the
     * fixed label paths.
     */
    protected AbstractColorPopupAction(String key, String imageName) {
        super(key, imageName);
        setSmallIconFromPath(labels[1]);
        setDisabledIconFromPath(labels[0]);
    }

    public abstract Color getColor();
    public abstract void setColor(Color color);
    protected Node getTarget() {
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // Returns before any dialog is made, so nothing is created or disposed when editing is off
        // or there is no target.
        if (!isApplicable()) return;

        ColorChooserDialog chooser = new ColorChooserDialog(
                Application.getInstance().getFrame(), getName4(), true);
        if (location == null) {
            if (e.getSource() instanceof ToolbarButton) {
                ToolbarButton source = (ToolbarButton)e.getSource();
                Point loc = source.getLocation();
                Dimension size = source.getSize();
                // getLocation is relative to the parent, so it is converted to screen coordinates;
                // a button at screen (40, 10) with height 24 puts the dialog at (40, 34).
                SwingUtilities.convertPointToScreen(loc, source.getParent());
                chooser.setLocation(loc.x, loc.y + size.height);
                if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
                    chooser.setLocation(location);
                }
            }
        } else {
            chooser.setLocation(location);
        }
        chooser.setListener(this);
        chooser.setColor(getColor());
        if (location != null)
            chooser.setLocation(location);

        // Clamps the chosen bounds to the screen, so a button near an edge doesn't push the dialog
        // out of view.
        Rectangle bounds = chooser.getBounds();
        WindowUtils.keepOnScreen(bounds);
        chooser.setLocation(bounds.getLocation());
        // showModal blocks until the dialog closes, and handle runs only when it returns true.
        if (chooser.showModal())
            handle(chooser);

        // The position is kept even when the user cancels; dispose then releases the dialog's
        // window resources.
        location = chooser.getLocation();
        chooser.dispose();
    }

    @Override
    public void handle(Object o) {
        ColorChooserDialog chooser = (ColorChooserDialog)o;
        setColor(chooser.getColor());
        // A null old value makes the event fire even when the color is unchanged, as long as
        // getColor returns a non-null color.
        firePropertyChange(labels[2], null, getColor());
        publish(getTarget());
    }

    protected void publish(Node settings) {
        DocumentController.getInstance().notifyChangedWith(settings);
    }

    @Override
    public void updateState() {
        super.updateState();
        if (isEnabled())
            firePropertyChange(labels[2], null, getColor());
    }

    @Override
    public ToolbarButton createToolItem() {
        return new ColorButton(this);
    }

    @Override
    public boolean isApplicable() {
        // Both conditions gate actionPerformed, so a subclass that keeps the default getTarget is
        // never applicable.
        return isEditingEnabled() && getTarget() != null;
    }
}
