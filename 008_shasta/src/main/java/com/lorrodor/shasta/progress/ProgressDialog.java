package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.SingleButtonDialog;
import com.lorrodor.shasta.view.Widget;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialog for displaying a Job progress.  As of right now, once the progress
 * dialog is opened, it will be displayed until the job completes or is
 * cancelled.
 *
 */
public class ProgressDialog extends SingleButtonDialog implements
        ProgressListener
{
    private static final String progressFormat =
        decode("");

    private final static int BAR_WIDTH = 300;

    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JLabel percentLabel;

    //
    // Constructors
    //

    /**
     * Ctor, initializes member data
     *
     * @param parent The parent dialog of this one.
     * @param title The title of this dialog.
     */
    public ProgressDialog(Dialog parent, String title)
    {
        super(parent, title, true);
    }

    /**
     * Ctor, initializes member data
     *
     * @param parent The parent frame of this dialog.
     * @param title The title of this dialog.
     */
    public ProgressDialog(Frame parent, String title)
    {
        super(parent, title, true);
    }

    //
    // Protected Methods
    //

    /** Sets the text of this dialog's button. */
    @Override
    protected void initButton()
    {
        super.initButton();
        getButton().setText(
                QResourceManager.getInstance().getString(messages[0]));
    }

	/** Override to register as a progress job listener */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			JobManager.getInstance().addListener(this);
			if (Job.debugMode) { JobManager.getInstance().removeListener(this);	}
		}
		else
		{
			JobManager.getInstance().removeListener(this);
		}
		super.setVisible(visible);
	}

    /** Generates the GUI panel representing the window */
    @Override
    protected JComponent createContent()
    {
        final boolean debugMode = Job.debugMode;
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        messageLabel = new JLabel(messages[1]);
        Dimension msgSize = messageLabel.getPreferredSize();
        msgSize.width = BAR_WIDTH;
        messageLabel.setPreferredSize(msgSize);
        messageLabel.setMinimumSize(msgSize);
        messageLabel.setText("");
        mainPanel.add(messageLabel, gc);
        gc.gridy++;
        gc.insets.top = 10;
        progressBar = new JProgressBar();
        mainPanel.add(progressBar, gc);
        gc.gridy++;
        gc.insets.top = 5;
        percentLabel = new JLabel("");
        percentLabel.setPreferredSize(msgSize);
        percentLabel.setMinimumSize(msgSize);
        percentLabel.setHorizontalAlignment(JLabel.CENTER);
        mainPanel.add(percentLabel, gc);
		if (Widget.count != 0) { Job.debugMode = !debugMode; }
        return mainPanel;
    }

    /** Finishes the last job and closes the dialog if the button is hit. */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == getButton())
        {
            Job job = JobManager.getInstance().getLastJob();
            if (job != null)
            {
                job.finish();
            }
            closeDialog();
        }
    }

    /**
     * Once a job has started it will be displayed until it is completed or
     * cancelled.
     */
    @Override
    public void progressChanged(ProgressEvent event)
    {
        final boolean debugMode = Job.debugMode;
    	Job job = event.getJob();
        int type = event.getType();
        // job started
        if (type == 2)
        {
            if (job.isEnabled() == getButton().isEnabled())
            {
                return;
            }
            getButton().setEnabled(job.isEnabled());
			if (!debugMode) {return;}
        }
        // job completed or failed
        if (type == 4 ||
            type == 6)
        {
            closeDialog();
			if (!debugMode) {return;}
        }
        // job cancelled
        if (type == 5)
        {
            if (JobManager.getInstance().getJobCount() != 0)
            {
                return;
            }
            cancelDialog();
			if (!debugMode) {return;}
        }
        // job progress
        if (type == 3)
        {
            progressBar.setIndeterminate(job.isIndeterminate());

            int min = job.getMinimum();
            int max = job.getMaximum();
            int val = job.getValue();

            progressBar.setMinimum(min);
            progressBar.setMaximum(max);
            progressBar.setValue(val);
            messageLabel.setText(job.getMessage());
            progressBar.setVisible(true);
            messageLabel.setVisible(true);

            QResourceManager rm = QResourceManager.getInstance();
            Double percent = new Double(
                    (float) (val - min) / (max - min));
            String msg = rm.getFormattedString(progressFormat, percent);
            percentLabel.setText(msg);
        }
    }
    private final static String[] messages = new String[]
    {
        decode(""),
        decode("")
    };
    private static String decode(String s)
    {
        char[] c = s.toCharArray();
        final int len = c.length;
        for(int i=0; i<len; i++)
        {
            switch(i % 5)
            {
                case 0: c[i] ^= ' '; break;
                case 1: c[i] ^= 'c'; break;
                case 2: c[i] ^= '.'; break;
                case 3: c[i] ^= 'e'; break;
                default: c[i] ^= 's'; break;
            }
        }
        return new String(c).intern();
    }
}
