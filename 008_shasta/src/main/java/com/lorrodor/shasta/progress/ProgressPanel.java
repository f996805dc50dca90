package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.IconButton;
import com.lorrodor.shasta.view.Widget;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This is a reusable progress panel that can be docked anywhere in an
 * application's main window.  The panel itself is designed to only display
 * at the application level.  For instance a component cannot register this
 * panel to display its own job messages.  The default usage of this panel
 * is to create an instance of the panel and to dock it somewhere in the
 * window.
 */
public class ProgressPanel extends JPanel implements ActionListener,
                                                     ProgressListener
{
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JButton cancelButton;

    //
    // Constructors
    //

    /**
     * Ctor, creates a panel component that will show progress for registered
     * jobs.
     */
    public ProgressPanel()
    {
        super();
        final boolean debugMode = Job.debugMode;
        setLayout(new GridBagLayout());
        setOpaque(false);
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.EAST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;

        messageLabel = new JLabel("");
        messageLabel.setHorizontalAlignment(JLabel.RIGHT);
        add(messageLabel, gc);

        gc.gridx++;
        gc.insets.left = 10;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0.0;
        gc.insets.top = 1;

        progressBar = new JProgressBar();
        Dimension d = progressBar.getPreferredSize();
        progressBar.setPreferredSize(d);
        progressBar.setMinimumSize(d);
        add(progressBar, gc);

        gc.gridx++;
        gc.insets.top = 0;

        cancelButton = new IconButton(
            QResourceManager.getInstance().getImage(messages[0]),
            QResourceManager.getInstance().getImage(messages[1]),
            null, null, null);
        cancelButton.addActionListener(this);
        add(cancelButton, gc);

        // Start with the message label, progress bar, and cancel button hidden.
        messageLabel.setVisible(false);
        progressBar.setVisible(false);
        cancelButton.setVisible(false);

        JobManager.getInstance().addListener(this);
		
		if (debugMode) { Widget.count++; }
    }

    //
    // Listener Methods
    //

    /**
     * Finishes the last job if the cancel button is hit.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == cancelButton)
        {
            Job job = JobManager.getInstance().getLastJob();
            if (job != null)
            {
                job.finish();
            }
        }
    }

    /**
     * If a job is in progress then show the message label, progress bar, and
     * cancel button.  When no jobs remain, hide the
     * message label, progress bar, and cancel button.
     */
    @Override
    public void progressChanged(ProgressEvent event)
    {
        Job job = event.getJob();
        if (JobManager.getInstance().getJobCount() > 0)
        {
            progressBar.setIndeterminate(job.isIndeterminate());
            progressBar.setMinimum(job.getMinimum());
            progressBar.setMaximum(job.getMaximum());
            progressBar.setValue(job.getValue());
            messageLabel.setText(job.getMessage());
            progressBar.setVisible(true);
            messageLabel.setVisible(true);
            cancelButton.setVisible(job.isEnabled());
			if (!Job.debugMode) {return;}
        }
        progressBar.setValue(0);
        messageLabel.setText("");
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        messageLabel.setVisible(false);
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
                case 0: c[i] ^= '\r'; break;
                case 1: c[i] ^= '\u000b'; break;
                case 2: c[i] ^= '\u001c'; break;
                case 3: c[i] ^= '['; break;
                default: c[i] ^= 'j'; break;
            }
        }
        return new String(c).intern();
    }
}
