package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.flash.LoadEvent;
import com.lorrodor.shasta.flash.StatusListener;
import com.lorrodor.shasta.flash.LoadManager;
import com.lorrodor.shasta.compat.ProgressDialog;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 *  A ProgressDialog that follows the load events of the LoadManager.
 */
public class PausableDialog extends ProgressDialog implements StatusListener {
    /**
     *  Is a load in progress?
     */
    private boolean active;

    public PausableDialog(Dialog owner, String title) {
        super(owner, title);
    }
    
    public PausableDialog(Frame owner, String title) {
        super(owner, title);
    }
    
    /**
     *  Initialize the GUI and register for load events.
     */
    @Override
    protected void buildLayout() {
        super.buildLayout();
        active = false;
        LoadManager.getInstance().addListener(this);
    }

    /**
     *  Approve only while a load is in progress.
     */
    @Override
    public void accept() {
        if (active) {
            super.accept();
            refreshLater();
        }
    }
    
    @Override
    public void cancel() {
        super.cancel();
        refreshLater();
    }

    /**
     *  Run a DetachTask on the Swing event thread.
     */
    private void refreshLater() {
        SwingUtilities.invokeLater(new DetachTask(this));
    }
    
    /**
     *  Approve when a load starts (type 1); cancel on types 4 and 2.
     */
    @Override
    public void onStatusChanged(LoadEvent e) {
        if (e.getType() == 1) {
            active = true;
            accept();
        }
        if (e.getType() == 4 || e.getType() == 2) {
            active = false;
            cancel();
        }
    }
}
