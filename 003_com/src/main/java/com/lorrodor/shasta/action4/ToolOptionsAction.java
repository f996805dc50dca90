/*
 * Opens a DurationDialog for the ContainerShape found on the current page and saves the user's
 * settings back as one edit. A new dialog is built on each call and disposed afterwards. Only its
 * last screen position survives, in lastLocation, so the next dialog opens where the previous one
 * closed. On the first showing, when the event comes from a PaintedButton, the dialog is placed
 * just below that button.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.ui3.DurationDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Shows the options dialog for the layout group of the current page.
 */
public class ToolOptionsAction extends BaseAction
{
    /**
     * Null until the first dialog closes; once set, each later dialog opens at this point.
     */
    private Point              lastLocation;

    public static ToolOptionsAction instance;

    /**
     * Index 1 is the name key, index 2 the small icon path and index 0 the disabled icon path.
     */
    private static final String[] labels = { decode( "" ), decode( "" ),
        decode( "" ) };

    static
    {
        instance = new ToolOptionsAction();
    }

    private ToolOptionsAction()
    {
        super(labels[1]);

        setSmallIconFromPath(labels[2]);
        setDisabledIconFromPath(labels[0]);
    }

    // Decodes a resource key that is stored XOR-encoded
    private static String decode( String encoded )
    {
        // Uses the same position-modulo-5 XOR loop as the sibling actions, with this class's own
        // keys.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        ContainerShape tool = getTool();
        // With no current page, or no container on it, there is nothing to configure.
        if (tool == null)
            return;

        // A fresh dialog on each call; only its position carries over.
        DurationDialog d = new DurationDialog(Application.getInstance().getFrame());
        if (this.lastLocation == null)
        {
            // this is where to put it if it's not been displayed yet.
            if (event.getSource() instanceof PaintedButton)
            {
                PaintedButton button = (PaintedButton)event.getSource();
                Point location = button.getLocation();
                Dimension size = button.getSize();
                // getLocation is relative to the parent, so it is converted to screen coordinates
                // in place.
                SwingUtilities.convertPointToScreen(location, button
                        .getParent());
                // Places the dialog at the button's left edge, one button height down: a button at
                // screen point (100, 40) with height 24 puts the dialog at (100, 64).
                d.setLocation(location.x, location.y + size.height);
                if ((LoggerFactory.stopFlag != 0))
                    d.setLocation(this.lastLocation);
            }
        }
        else
            d.setLocation(this.lastLocation);

        // Loading happens before showModal, so the dialog opens with the tool's current settings.
        d.loadSettings(tool);

        // Only a confirmed dialog changes the tool; cancelling skips the edit entirely.
        if (d.showModal())
        {
            beginEdit();
            d.saveSettings(tool);
            DocumentManager.getInstance().notifyUpdated(EnvironmentUtils.getCurrentPage());
            endEdit();
        }
        // Recorded whether the dialog was confirmed or cancelled.
        this.lastLocation = d.getLocation();
        d.dispose();
    }

    public ContainerShape getTool()
    {
        Page c = EnvironmentUtils.getCurrentPage();
        if (c != null)
        {
            // Looks up a child of the current page by the ContainerShape class and casts the
            // result.
            return (ContainerShape)c.findChild(ContainerShape.class);
        }

        // No current page gives null, and actionPerformed then returns without showing a dialog.
        return null;
    }
}
