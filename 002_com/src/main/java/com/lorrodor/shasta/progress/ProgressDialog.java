package com.lorrodor.shasta.progress;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.SingleButtonDialog;
import com.lorrodor.shasta.view.Node;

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
 * <p>The progress dialog can be used as a central way to show when long running
 * tasks are in progress. This basically sits on top of the task manager, which
 * ensures that all tasks appear in one central place instead of having multiple
 * dialogs open all at the same time.</p>
 *
 */
public class ProgressDialog extends SingleButtonDialog implements ProgressListener {
    
    /** The format passed to the resource manager for the percentage label. */
    private final static String progressFormat;
    
    /** The fixed width of the labels in pixels. */
    private final static int PANEL_WIDTH = 300;
    
    /** The label showing the description of the task. */
    private JLabel messageLabel;
    /** The Progress bar showing the work left in the task. */
    private JProgressBar progressBar;
    /** The place to display the percentage done of a task. */
    private JLabel percentLabel;

    private final static String[] S = new String[2];
    static {
        progressFormat = decode("");
        S[0] = decode("");
        S[1] = decode("");
    }
    
    /**
     * Constructs a new ProgressDialog
     *
     * @param parent the parent owner dialog
     * @param title the dialogs title
     */
    public ProgressDialog(Dialog parent, String title) {
        super(parent, title, true);
    }
    
    /**
     * Constructs a new ProgressDialog
     *
     * @param parent the parent owner frame
     * @param title the dialogs title
     */
    public ProgressDialog(Frame parent, String title) {
        super(parent, title, true);
    }
    
    /**
     * Sets up the layout and the text of the dialog's button.
     */
    protected void initLayout() {
        super.initLayout();
        
        QResourceManager rm = QResourceManager.getInstance();
        getButton().setText(rm.getString(S[1]));
    }

    /**
     * Shows or hides this Window depending on the value of parameter b. This
     * method also hooks up and unhooks the dialogs ability to listen for
     * events properly.
     * 
     * @param b if true, makes the Window visible, otherwise hides the Window. 
     */
    public void setVisible(boolean b) {
        if (b) {
            TaskManager.getInstance().addListener(this);
            
            if (ProgressTask.debugMode)
                TaskManager.getInstance().removeListener(this);
        }
        else TaskManager.getInstance().removeListener(this);
        
        super.setVisible(b);
    }
    
    /**
     * Creates the content of this progress dialog and adds the appropriate
     * components with the specified layout. 
     * 
     * @return the central JComponent for this dialog
     */
    protected JComponent createContent() {
        boolean debug = ProgressTask.debugMode;
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        messageLabel = new JLabel(S[0]);
        Dimension size = messageLabel.getPreferredSize();
        size.width = PANEL_WIDTH;
        messageLabel.setPreferredSize(size);
        messageLabel.setMinimumSize(size);
        messageLabel.setText("");
        panel.add(messageLabel, constraints);
        
        constraints.gridy++;
        constraints.insets.top = 10;
        progressBar = new JProgressBar();
        panel.add(progressBar, constraints);
        
        constraints.gridy++;
        constraints.insets.top = 5;
        percentLabel = new JLabel("");
        percentLabel.setPreferredSize(size);
        percentLabel.setMinimumSize(size);
        percentLabel.setHorizontalAlignment(JLabel.CENTER);
        panel.add(percentLabel, constraints);

        if (Node.globalCounter != 0) {
            ProgressTask.debugMode = !debug;
        }
        return panel;
    }
    
    /**
     * Gets the event that occurred to this progress dialog. If the event
     * comes from the button, the last task is completed since this is the one
     * that is currently displayed to the user, and the dialog is hidden.
     * 
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == getButton()) {
            ProgressTask task = TaskManager.getInstance().getLastTask();
            
            // if there is no more tasks, don't do anything, otherwise,
            // complete the last task
            if (task != null)
                task.complete();
            
            cancel();
        }
    }
    
    /**
     * Handles the specified TaskEvent for this dialog appropriately. If the
     * event is in different states, something is made enabled/disabled
     * appropriately. For example, if the button state is modified the button
     * is enabled if the task is cancellable, otherwise the button is disabled.
     * Other properties are also managed in a similar fashion.
     * 
     * @param e the managed task event
     */
    public void onEvent(TaskEvent e) {
        boolean debug = ProgressTask.debugMode;
        
        ProgressTask task = e.getTask();
        int state = e.getType();
        
        if (state == 2) {
            if (task.isEnabled() == getButton().isEnabled())
                return;
            
            getButton().setEnabled(task.isEnabled());
            if (!debug) return;
        }
        
        if (state == 4 || state == 6) {
            cancel();
            if (!debug) return;
        }
        
        if (state == 5) {
            // this may fire between the two tasks, so this is ignored
            // if a waiting task exists
            if (TaskManager.getInstance().getTaskCount()!=0)
                return;
            
            approve();
            if (!debug) return;
        }
        
        if (state == 3) {
            progressBar.setIndeterminate(task.isIndeterminate());
            int min = task.getValue();
            int max = task.getMaximum();
            int v = task.getCount();

            progressBar.setMinimum(min);
            progressBar.setMaximum(max);
            progressBar.setValue(v);

            messageLabel.setText(task.getMessage());
            
            progressBar.setVisible(true);
            messageLabel.setVisible(true);
            
            Double value = new Double((float)(v-min) / (float)(max-min));
            String messageFormat =
                    QResourceManager.getInstance().getFormattedString(progressFormat, value);
            percentLabel.setText(messageFormat);
        }
    }

    /** Restores a string masked with this class's key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
