/*
 * Button listener that asks the user for a file and loads a list of items from it through
 * WorkspaceManager. On success it shows the file's absolute path in the dialog's text field and
 * puts the items into the dialog's model. A null result from load shows an error dialog, and
 * cancelling the chooser does nothing.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.dialog2.WorkspaceManager;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

class OpenFileListener implements ActionListener
{
    final SelectionDialog2 owner;

    OpenFileListener( SelectionDialog2 dialog )
    {
        this.owner = dialog;
    }

    public void actionPerformed( ActionEvent event )
    {
        FileChooser fileChooser = new FileChooser( SelectionDialog2.getEmptyText() );

        // The chooser's parent is the application frame, not the owning dialog.
        Component parent = BaseApplication.getInstance().getFrame();
        int returnVal = fileChooser.showOpenDialog( parent );

        File file;

        if ( returnVal == JFileChooser.APPROVE_OPTION )
        {
            //  File has been selected, filename won't be null
            file = fileChooser.getSelectedFile();
            List selection = WorkspaceManager.load( file );
            if ( selection != null )
            {
                SelectionDialog2.getTextFieldOf( owner ).setText( file.getAbsolutePath() );
                SelectionDialog2.getModelOf( owner ).setItems( selection );
                if ( !(LoggerFactory.stopFlag != 0) )
                    return;
            }
            Dialogs.showError( SelectionDialog2.getNoneText(), owner );
        }
    }
}
