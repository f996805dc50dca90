/*
 * Shows progress while an item is processed and reacts when the work reports back. showFor resets
 * the panel, registers it with ImageRegistry and JobManager, picks the card under the progress
 * bar, then hands the item to ImageRegistry.dispatch. A task event in state 5 refreshes and
 * confirms the owning ItemManagerDialog. A task event in state 4 records the reported ViewletData
 * as the selected item's server in the document's recent entries. A progress event of kind 3
 * copies a Job's range and value into the bar, and a kind-5 event refreshes the owner only after
 * state 4 has set busy.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.dialog4.TaskListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.RecentEntry;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.progress.JobManager;
import com.lorrodor.shasta.progress.ProgressEvent;
import com.lorrodor.shasta.progress.ProgressListener;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ProgressPanel;
import com.lorrodor.shasta.ui.panel.BasePanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class DisconnectPanel extends BasePanel implements TaskListener, ProgressListener {
    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String description = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String message = QResourceManager.getInstance().getString(decode(prepare("")));
    /**
     * Unlike the strings above, this pattern is not looked up in QResourceManager; onProgressEvent
     * passes it directly to getFormattedString.
     */
    private static final String progressFormat = decode(prepare(""));
    private ItemManagerDialog owner;
    private ProgressPanel progressBar;
    private JPanel cardPanel;
    private QCardLayout cards;
    private ViewletData currentNode;
    /**
     * Cleared by showFor and set by a state-4 task event; while it is false, kind-5 progress
     * events cause no refresh.
     */
    private boolean busy;

    /**
     * Indexes 0 and 1 name the two cards under the progress bar, index 2 is the content area slot,
     * and index 3 is the AppConfig property that showFor reads.
     */
    private static final String[] keys = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    public DisconnectPanel(final ItemManagerDialog owner) {
        super(title, description, false);
        this.owner = owner;
        getContentArea().add(createContentPanel(), keys[2]);
    }

    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        progressBar = new ProgressPanel(message);
        panel.add(progressBar, gbc);
        gbc.gridy++;
        gbc.insets.top = 20;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        cards = new QCardLayout();
        cardPanel = new JPanel(cards);
        // showFor can pick this scrolled ChoiceHeaderPanel card for ConfigDialog items; the plain
        // JPanel card added next is the empty alternative.
        JScrollPane emptyPane = new JScrollPane(new ChoiceHeaderPanel());
        cardPanel.add(emptyPane, keys[1]);
        cardPanel.add(new JPanel(), keys[0]);
        panel.add(cardPanel, gbc);
        return panel;
    }

    public void showFor(ProjectItem item) {
        busy = false;
        ImageRegistry.getInstance().addListener(this);
        JobManager.getInstance().addListener(this);
        progressBar.setMessage("");
        progressBar.setDetail("");
        AppConfig conf = AppConfig.getInstance();
        // The property defaults to true, so a ConfigDialog item gets the header card unless the
        // setting is false; with ProjectItem.debugMode set, the blank card then replaces it.
        boolean b = conf.getBooleanProperty(keys[3], true);
        boolean inner = item instanceof ConfigDialog;
        if (b && inner) {
            cards.show(cardPanel, keys[1]);
            if (ProjectItem.debugMode)
                cards.show(cardPanel, keys[0]);
        } else
            cards.show(cardPanel, keys[0]);
        ImageRegistry imageReg = ImageRegistry.getInstance();
        imageReg.dispatch(item);
    }

    public boolean allowsClose() {
        return false;
    }

    private void scheduleRefresh() {
        // Queues a RefreshRunnable on the Swing event thread to run after the current event;
        // callers also call owner.refresh directly.
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    @Override
    public void onTaskEvent(ChangeEvent2 event) {
        boolean debug = ProjectItem.debugMode;
        // State 5 ends the flow; with ProjectItem.debugMode set, execution falls through to the
        // state-4 check instead of returning.
        if (event.getState() == 5) {
            scheduleRefresh();
            owner.refresh();
            owner.confirm();
            if (!debug)
                return;
        }
        if (event.getState() == 4) {
            busy = true;
            BaseDocument doc = (BaseDocument) DocumentManager.getInstance().getDocument();
            ViewletData viewlet = doc.getExportSettings();
            currentNode = (ViewletData) event.getPayload();
            // A null payload, or one equal to the export settings, skips recording and goes to the
            // refresh below; otherwise the item's recent entry is found or created, the document
            // is marked dirty and an update is fired.
            if (currentNode != null && !currentNode.equals(viewlet)) {
                ProjectItem item = owner.getSelectedItem();
                RecentEntry recentEntry = doc.getRecentEntries().find(item);
                if (recentEntry == null)
                    recentEntry = doc.getRecentEntries().create(item);
                recentEntry.setServer(currentNode);
                doc.setDirty(true);
                DocumentManager.getInstance().fireUpdate(null, true);
                if (!debug)
                    return;
            }
            scheduleRefresh();
            owner.refresh();
        }
    }

    @Override
    public void onProgressEvent(ProgressEvent event) {
        int state = event.getKind();
        Job job = event.getJob();
        if (state == 3) {
            progressBar.setMessage(job.getMessage());
            int min = job.getMinimum(), max = job.getMaximum(), value = job.getValue();
            JProgressBar bar = progressBar.getProgressBar();
            bar.setIndeterminate(job.isIndeterminate());
            bar.setMinimum(min);
            bar.setMaximum(max);
            bar.setValue(value);
            // The detail is the completed fraction: min 0, max 200 and value 50 give 0.25; when
            // max equals min, the float division yields NaN or Infinity instead of throwing.
            String detail = QResourceManager.getInstance().getFormattedString(progressFormat,
                    new Double((value - min) / (float) (max - min)));
            progressBar.setDetail(detail);
            if (!ProjectItem.debugMode)
                return;
        }
        if (state == 5) {
            if (busy) {
                scheduleRefresh();
                owner.refresh();
            }
        }
    }

    /**
     * Only a one-character input is changed here; longer or empty input passes through unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Reverses the character masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
