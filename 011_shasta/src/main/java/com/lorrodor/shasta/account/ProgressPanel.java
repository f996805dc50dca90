/*
 * Wizard page that plays a movie for the selected item and reports its progress. showPanel
 * registers this panel with MovieController and TaskManager, resets the status bar, picks which
 * card to show and starts playback. Task events then update the progress bar and a detail text.
 * Movie events move the owning StorageDialog to its next page or cancel it. Refreshes are posted
 * with SwingUtilities.invokeLater so they run on the event thread.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.movie.FileNodeEvent;
import com.lorrodor.shasta.movie.MovieController;
import com.lorrodor.shasta.movie.MovieListener;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.wizard.PagePanel;

@SuppressWarnings("unused")
public class ProgressPanel
        extends PagePanel
        implements MovieListener, TaskListener
{
    private static final String title;
    private static final String description;
    private static final String label;

    private static final String progressFormat = decodeString(toXorChars(""));
    /**
     * Dialog that is told to show its next page or to cancel, depending on the movie event kind.
     */
    private StorageDialog owner;
    private com.lorrodor.shasta.ui2.ProgressPanel statusBar;
    private JPanel cardPanel;
    private QCardLayout cardLayout;

    /**
     * Index 0 and 1 are card names, 2 is a property key, and 3 is the content-area constraint.
     */
    private static String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    public ProgressPanel(StorageDialog owner)
    {
        super(title, description, false);
        this.owner = owner;

        getContentArea().add(buildPanel(), strings[3]);
    }


    protected JComponent buildPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        statusBar = new com.lorrodor.shasta.ui2.ProgressPanel(label);
        panel.add(statusBar, constraints);

        constraints.gridy++;
        constraints.insets.top = 20;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;

        // Two cards: strings[1] holds the scrolled icon panel and strings[0] an empty panel.
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);

        AccountInfoPanel.IconPanel tree = new AccountInfoPanel.IconPanel();

        JScrollPane scroller = new JScrollPane(tree);
        cardPanel.add(scroller, strings[1]);
        cardPanel.add(new JPanel(), strings[0]);
        panel.add(cardPanel, constraints);

        return panel;
    }


    public void showPanel(NamedItem item)
    {
        PageDocument doc = (PageDocument)DocumentManager.getInstance().getDocument();
        // Listeners are added before playback starts, so events from the start of play reach this
        // panel.
        MovieController.getInstance().addListener(this);
        TaskManager.getInstance().addListener(this);
        statusBar.setStatusText("");
        statusBar.setDetailText("");

        // The icon card is shown only when the property at strings[2] is true (default true) and
        // the item is a DialogItem. A nonzero LoggerFactory.stopFlag then switches to the empty
        // card. Every other case shows the empty card.
        if (Application.getInstance().getBooleanPropertyOr(strings[2], true) &&
                item instanceof DialogItem)
        {
            cardLayout.show(cardPanel, strings[1]);
            if ((LoggerFactory.stopFlag != 0))
                cardLayout.show(cardPanel, strings[0]);
        }
        else
            cardLayout.show(cardPanel, strings[0]);

        // Playback starts last, after the listeners and cards are set.
        MovieController.getInstance().play(doc, item);
    }


    /**
     * Posts a RefreshTask to the Swing event queue instead of running it on the caller's thread.
     */
    private void refreshLater()
    {
        Runnable refresh = new RefreshTask(this);
        SwingUtilities.invokeLater(refresh);
    }


    public void onMovieEvent(FileNodeEvent event)
    {
        // Kind 1 refreshes and advances the owner. Kinds 2 and 4 refresh and cancel. Other kinds
        // are ignored.
        if (event.getKind() == 1)
        {
            refreshLater();
            owner.showNextPage();
            if (! (LoggerFactory.stopFlag != 0))
                return;
        }
        if ((event.getKind() == 2) ||
                (event.getKind() == 4))
        {
            refreshLater();
            owner.cancel();
        }
    }


    public void onTaskEvent(TaskEvent event)
    {
        int type = event.getType();
        Task task = event.getTask();
        // Only type 3 events update the display; other types are ignored.
        if (type == 3)
        {
            statusBar.setStatusText(task.getMessage());
            int start = task.getMinimum();
            int stop = task.getMaximum();
            int pos = task.getProgress();
            JProgressBar progressBar = statusBar.getProgressBar();
            // The bar's range and position are copied from the task on every update, so a task can
            // change its bounds while running.
            progressBar.setIndeterminate(task.isIndeterminate());
            progressBar.setMinimum(start);
            progressBar.setMaximum(stop);
            progressBar.setValue(pos);
            // Fraction of the range done. For example, minimum 0, maximum 200 and progress 50 give
            // 50 / 200 = 0.25, which is passed as a Double to the format string.
            String detailText = com.lorrodor.shasta.resource.ResourceManager.getInstance().formatString(
                    progressFormat,
                    new Double((float)(pos - start) / (stop - start)));
            statusBar.setDetailText(detailText);
        }
    }


    static
    {
        title = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        description = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
        label = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString(
                decodeString(toXorChars("")));
    }


    /**
     * A one-character seed is XORed with a fixed constant. Other lengths are returned unchanged.
     */
    private static char[] toXorChars(String seed)
    {
        char[] target = seed.toCharArray();
        if (target.length == 1)
            target[0] ^= 0x4f;

        return target;
    }


    /**
     * XORs each character in place with a key cycling every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] target)
    {
        int c = 0;
        for (int i = 0, n = target.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    c = 101;
                    break;
                case 1:
                    c = 35;
                    break;
                case 2:
                    c = 101;
                    break;
                case 3:
                    c = 83;
                    break;
                default:
                    c = 79;
            }
            target[i] ^= c;
        }
        return new String(target).intern();
    }


}
