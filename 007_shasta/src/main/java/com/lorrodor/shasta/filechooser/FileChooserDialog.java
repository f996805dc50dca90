/*
 * Puts a FileChooser in the body of a StandardDialog and turns the chooser's approve and cancel
 * action commands into accept and cancel on the dialog. An approve on a traversable entry may
 * instead move the chooser into it, depending on the selection mode and the approve button text.
 */
package com.lorrodor.shasta.filechooser;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FileChooserDialog extends StandardDialog implements ActionListener
{
    public FileChooserDialog(Dialog parent, String title, boolean includeInCycle, FileChooser chooser)
    {
        super(parent, title, includeInCycle, false);
        // The chooser is stored before layoutComponents runs, because createMainComponent returns
        // this field. Registering as its listener routes approve and cancel into actionPerformed.
        this.chooser = chooser;
        chooser.addActionListener(this);
        layoutComponents();
    }

    public FileChooserDialog(Frame parent, String title, boolean includeInCycle, FileChooser chooser)
    {
        super(parent, title, includeInCycle, false);
        this.chooser = chooser;
        chooser.addActionListener(this);
        layoutComponents();
    }

    @Override
    protected JComponent createMainComponent()
    {
        return chooser;
    }

    @Override
    protected Insets getCenterInsets()
    {
        // Zero insets on all four sides.
        return new Insets(0, 0, 0, 0);
    }

    protected boolean isOpenApproveText()
    {
        // Returns true only when approve text is set and equals FileChooser.getSaveButtonText();
        // null text gives false.
        if (chooser.getApproveButtonText() != null) {
            return chooser.getApproveButtonText().equals(FileChooser.getSaveButtonText());
        }
        else {
            return false;
        }
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        String ac = actionEvent.getActionCommand();

        if (ac.equals(JFileChooser.APPROVE_SELECTION)) {
            File file = chooser.getSelectedFile();

            // In directories-only mode an approve always accepts. Otherwise a traversable
            // selection under non-save text navigates, and everything else accepts.
            if (chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
                accept();
            }
            else if (chooser.isTraversable(file) && !isOpenApproveText()) {
                // opens the directory instead of closing the dialog
                chooser.setCurrentDirectory(file);
            }
            else {
                accept();
            }
        }
        else if (ac.equals(JFileChooser.CANCEL_SELECTION)) {
            cancel();
        }
    }

    private FileChooser chooser;

    private final static String[] strings = new String[] {
        "", ""
    };
}
