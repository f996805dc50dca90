/*
 * Provides the wizard page that runs a job for a chosen step and shows its progress. showItem
 * registers the page with the shared JobController and TaskManager, clears the status texts, picks
 * one of two cards and starts the job on the current PageDocument. Task progress events update the
 * StatusProgressPanel's bar and percentage text. Job status events queue a StatusRefresher on the
 * Swing event thread and then tell the owning WizardDialog to complete or abort. Resource keys and
 * the status format come from embedded strings passed through toChars and decode at class load.
 */
package com.lorrodor.shasta.quota;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.data.JobEvent;
import com.lorrodor.shasta.data.JobListener;
import com.lorrodor.shasta.progress.ProgressEvent;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.progress.TaskListener;
import com.lorrodor.shasta.progress.TaskManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.StatusProgressPanel;
import com.lorrodor.shasta.dialog.DialogPanel;

public class StatusPage extends DialogPanel implements JobListener, TaskListener {
    private static final String titleText = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String subtitle = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String progressLabel = ResourceManager.getInstance().getString(decode(toChars("")));
    private static final String statusFormat = decode(toChars(""));
    private WizardDialog owner;
    private StatusProgressPanel progressBar;
    private JPanel cardPanel;
    private QCardLayout cardLayout;

    /**
     * Only a one-character string is XORed here, with a fixed character. Other lengths are
     * returned as they are.
     */
    private static char[] toChars(String text) {
        char[] array = text.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ 'd');
        }

        return array;
    }

    // Reverses the XOR mask applied to the embedded strings.
    private static String decode(char[] array) {
        // The key cycles with period 5, so indexes 0, 5 and 10 share the same key.
        for (int i = 0; i < array.length; i += 1) {
            int key;
            switch (i % 5) {
            case 0:
                key = 'r';
                break;
            case 1:
                key = 3 + 63;
                break;
            case 2:
                key = 61;
                break;
            case 3:
                key = 48 + 33 - 59;
                break;
            default:
                key = 100;
            }

            array[i] = (char) (array[i] ^ key);
        }

        String text = new String(array);
        return text.intern();
    }

    public StatusPage(WizardDialog owner) {
        super(titleText, subtitle, false);
        this.owner = owner;
        JComponent content = createContent();
        // The content goes into DialogPanel's content panel under the name labels[3], which is
        // already set because no constructor runs before class initialization finishes.
        getContentPanel().add(content, labels[3]);
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.progressBar = new StatusProgressPanel(progressLabel);
        panel.add(this.progressBar, c);
        // Only the second row has vertical weight, so the card area absorbs extra height while the
        // progress panel keeps its own.
        c.gridy += 1;
        c.insets.top = 20;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.BOTH;
        this.cardLayout = new QCardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        // The first card wraps a CheckedAction in a scroll pane. The second is an empty panel,
        // shown whenever the first one is not chosen.
        JComponent pane = new JScrollPane(new CheckedAction());
        this.cardPanel.add(pane, labels[1]);
        pane = new JPanel();
        this.cardPanel.add(pane, labels[2]);
        panel.add(this.cardPanel, c);
        return panel;
    }

    public void showItem(WizardStep step) {
        PageDocument document = (PageDocument) FileManager.getInstance().getDocument();
        // Both registrations come before startTask, so the page is already listening when the job
        // begins.
        JobController.getInstance().addListener(this);
        TaskManager.getInstance().addListener(this);
        this.progressBar.setStatus("");
        this.progressBar.setDetail("");
        // The checked card needs the application property, which defaults to true when unset, and
        // also a DefaultEntry step. Any other step type shows the empty card.
        boolean isChecked = Application.getInstance().getBooleanPropertyOr(labels[0], true);
        if (isChecked && step instanceof DefaultEntry) {
            this.cardLayout.show(this.cardPanel, labels[1]);
        } else {
            this.cardLayout.show(this.cardPanel, labels[2]);
        }

        JobController.getInstance().startTask(document, step);
    }

    private void refreshLater() {
        // invokeLater runs the StatusRefresher on the Swing event dispatch thread instead of in
        // the thread that delivered the job event.
        SwingUtilities.invokeLater(new StatusRefresher(this));
    }

    public void onStatusChanged(JobEvent event) {
        // Status 1 completes the wizard, and status 2 or 4 aborts it. Any other value is ignored.
        // Each handled case queues a refresh before notifying the owner.
        int eventId = event.getStatus();
        if (eventId == 1) {
            this.refreshLater();
            this.owner.complete();
            return;
        }

        if (eventId == 2 || eventId == 4) {
            this.refreshLater();
            this.owner.abort();
        }

    }

    public void onEvent(ProgressEvent event) {
        int eventId = event.getType();
        Task task = event.getTask();
        // Only progress events of type 3 update the panel, and all other types are ignored.
        if (eventId == 3) {
            this.progressBar.setStatus(task.getMessage());
            int min = task.getMinimum();
            int max = task.getMaximum();
            int value = task.getValue();
            JProgressBar bar = this.progressBar.getProgressBar();
            bar.setIndeterminate(task.isIndeterminate());
            bar.setMinimum(min);
            bar.setMaximum(max);
            bar.setValue(value);
            // This is the fraction done within the task's range: min 0, max 200 and value 50 give
            // 0.25, which is formatted with statusFormat for the detail line. When max equals min,
            // the float division gives NaN or infinity.
            double d = (double) ((float) (value - min) / (float) (max - min));
            String message = ResourceManager.getInstance().formatString(statusFormat, new Double(d));
            this.progressBar.setDetail(message);
        }

    }

    /**
     * Holds the property key and the card names used above. Static initializers run in textual
     * order, so this array is set after the strings above and before any constructor reads it.
     */
    private static String[] labels = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
}
