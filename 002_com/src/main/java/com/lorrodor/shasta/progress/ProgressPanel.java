package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconButton4;
import com.lorrodor.shasta.view.Node;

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
 * <p>The progress panel can be used as a central way to show when long running
 * tasks are in progress. This basically sits on top of the task manager, which
 * ensures that all tasks appear in one central place instead of having multiple
 * dialogs open all at the same time.</p>
 *
 */
public class ProgressPanel extends JPanel implements ActionListener, ProgressListener {
    /** The label showing the description of the task. */
    private JLabel messageLabel;
    /** The Progress bar showing the work left in the task. */
    private JProgressBar progressBar;
    /** The Cancel Button that allows this task to be cancelled. */
    private JButton cancelButton;
    
    /**
     * Constructs a new ProgressPanel
     *
     */
    public ProgressPanel() {
        super();
        
        boolean debug = ProgressTask.debugMode;
        
        setLayout(new GridBagLayout());
        setOpaque(false); // make this so the progress panel can be made transparent...
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        messageLabel = new JLabel("");
        messageLabel.setHorizontalAlignment(JLabel.RIGHT);
        add(messageLabel, constraints);
        
        constraints.gridx++;
        constraints.insets.left = 10;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.insets.top = 1;
        progressBar = new JProgressBar();
        Dimension size = progressBar.getPreferredSize();
        progressBar.setPreferredSize(size);
        progressBar.setMinimumSize(size);
        add(progressBar, constraints);
        
        constraints.gridx++;
        constraints.insets.top = 0;
        cancelButton = new IconButton4
                (QResourceManager.getInstance().getImage(S[1]),
                QResourceManager.getInstance().getImage(S[0]), null, null, null);
        cancelButton.addActionListener(this);
        add(cancelButton, constraints);
        
        messageLabel.setVisible(false);
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        
        TaskManager.getInstance().addListener(this);
        
        if (debug) Node.globalCounter++;
    }
    
    /**
     * Gets the event that occurred to this progress Panel. If the event
     * comes from the cancel button, the last task is completed since this is
     * the one that is currently displayed to the user.
     * 
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            ProgressTask task = TaskManager.getInstance().getLastTask();
            
            // if there is no more tasks, don't do anything, otherwise,
            // complete the last task
            if (task != null)
                task.complete();
        }
    }
    
    /**
     * Handles the specified TaskEvent for this panel appropriately. While
     * tasks are pending, the progress of the event's task is shown and the
     * cancel button is visible if the task is cancellable; otherwise the
     * components are reset and hidden.
     * 
     * @param e the managed task event
     */
    public void onEvent(TaskEvent e) {
        ProgressTask task = e.getTask();
        
        if (TaskManager.getInstance().getTaskCount()>0) {
            progressBar.setIndeterminate(task.isIndeterminate());
            progressBar.setMinimum(task.getValue());
            progressBar.setMaximum(task.getMaximum());
            progressBar.setValue(task.getCount());
            messageLabel.setText(task.getMessage());

            progressBar.setVisible(true);
            messageLabel.setVisible(true);
            cancelButton.setVisible(task.isEnabled());
            
            if (!ProgressTask.debugMode)
                return;
        }
        
        progressBar.setValue(0);
        messageLabel.setText("");
        progressBar.setVisible(false);
        cancelButton.setVisible(false);
        messageLabel.setVisible(false);
    }

    private final static String[] S = new String[2];
    static {
        S[0] = decode("");
        S[1] = decode("");
    }

    /** Restores a string masked with this class's key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
