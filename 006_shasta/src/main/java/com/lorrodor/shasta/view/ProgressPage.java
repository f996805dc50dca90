package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.events.TaskEvent;
import com.lorrodor.shasta.events.StatusListener;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A wizard page that shows the progress of the running operation.
 */
public class ProgressPage
    extends SectionPanel
    implements StatusListener,
               TaskListener
{
    /**
     * The title of this page.
     */
    private static final String firstMessage =
        QResourceManager.getInstance().
            getString(decode(prepare("")));
    /**
     * The subtitle of this page.
     */
    private static final String secondMessage =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The initial text of the progress panel.
     */
    private static final String thirdMessage =
        QResourceManager.getInstance().
            getString(decode(prepare("")));

    /**
     * The resource key of the hint that displays the completion level.
     */
    private static final String hint =
        decode(prepare(""));

    /**
     * The owner of this page.
     */
    private OptionsDialog owner;

    /**
     * This label show progress information.
     */
    private ProgressPanel progressLabel;

    /**
     * This panel holds cards for different page modes.
     */
    private JPanel cardPanel;

    /**
     * This layout is used for switching between different
     * page modes.
     */
    private QCardLayout cardLayout;

    /**
     * Creates a new page.
     *
     * @param owner  the owner.
     */
    public ProgressPage(OptionsDialog owner)
    {
        super(firstMessage, secondMessage, false);

        this.owner = owner;

        getBody().add(buildContentPanel(), strings[0]);
    }

    /**
     * Builds a content panel.
     *
     * @return the panel reference.
     */
    protected JComponent buildContentPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0f;
        cons.fill = GridBagConstraints.HORIZONTAL;
        progressLabel = new ProgressPanel(thirdMessage);
        panel.add(progressLabel, cons);

        cons.gridy++;
        cons.insets.top = 20;
        cons.weighty = 1.0f;
        cons.fill = GridBagConstraints.BOTH;

        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        JScrollPane scrollPane = new JScrollPane(new InfoIconPanel());
        cardPanel.add(scrollPane, strings[1]);
        cardPanel.add(new JPanel(), strings[3]);

        panel.add(cardPanel, cons);

        return panel;
    }

    /**
     * Prepares the page for the given option and connects listeners.
     *
     * @param opt the option.
     */
    public void showPage(ProfileItem opt)
    {
        Document2 doc = (Document2) DocumentManager.getInstance().getDocument();

        // Register listeners
        com.lorrodor.shasta.events.OperationManager.getInstance().addListener(this);
        TaskManager.getInstance().addListener(this);

        // Clear the labels
        progressLabel.setStatusText("");
        progressLabel.setDetailText("");

        if (Application.getInstance().getBooleanPropertyOr(strings[2], true) &&
            opt instanceof DialogLinkOption)
        {
            cardLayout.show(cardPanel, strings[1]);
            if ((LoggerFactory.stopFlag != 0))
            {
                cardLayout.show(cardPanel, strings[3]);
            }
        }
        else
        {
            cardLayout.show(cardPanel, strings[3]);
        }

        com.lorrodor.shasta.events.OperationManager.getInstance().startTask(doc);

    }

    // EVENT HANDLERS ----------------------------------------------------------

    /**
     * This operation invokes disabling the listener on event thread.
     */
    private void refreshOnEventThread()
    {
        SwingUtilities.invokeLater(new UnregisterTask(this));
    }

    /**
     * Handles state change for an active operation.
     *
     * @param ev  the event object representing the change.
     */
    @Override
    public void statusChanged(TaskEvent ev)
    {
        if (ev.getType() == 1)
        {
            refreshOnEventThread();
            owner.lockNavigation();

            // Stop here unless in advanced mode
            if (!(LoggerFactory.stopFlag != 0))
            {
                return;
            }
        }

        if (ev.getType() == 2 ||
            ev.getType() == 4)
        {
            refreshOnEventThread();

            // Move to the next page
            owner.showNextPage();
        }
    }

    /**
     * Updates the progress panel from a progress event.
     *
     * @param e  an event that describes the change.
     */
    @Override
    public void onTaskEvent(com.lorrodor.shasta.compat.TaskEvent e)
    {
        int type = e.getType();
        Task op = e.getTask();

        if (type == 3)
        {
            progressLabel.setStatusText(op.getMessage());

            int min = op.getMinimum();
            int max = op.getMaximum();
            int val = op.getProgress();

            JProgressBar progressBar = progressLabel.getProgressBar();
            progressBar.setIndeterminate(op.isIndeterminate());
            progressBar.setMinimum(min);
            progressBar.setMaximum(max);
            progressBar.setValue(val);

            float alpha = (val - min) / (float) (max - min);
            String text = QResourceManager.getInstance().
                getFormattedString(hint, new Double(alpha));
            progressLabel.setDetailText(text);
        }
    }

    private static final String[] strings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(final String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) chars[0] ^= 115;
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decode(final char[] chars) {
        final int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (buffer = buffer).length > index;) {
            buffer[index] =(char)(buffer[index] ^ (index % 5 == 0 ? 80 : index % 5 == 1 ? 66 : index % 5 == 2 ? 106 : index % 5 == 3 ? 30 : 115));
            index++;
        }
        return new String(chars, 0, length).intern();
    }


}
