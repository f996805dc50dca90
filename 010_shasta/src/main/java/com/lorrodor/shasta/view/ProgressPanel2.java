package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskEvent;
import com.lorrodor.shasta.compat.TaskListener;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ProgressPanel;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ProgressPanel2 extends SectionPanel implements com.lorrodor.shasta.dialog4.TaskListener, TaskListener {

    private ToolDialog frame;
    private ProgressPanel progressBar;
    private JPanel cards;
    private QCardLayout cardLayout;
    private ViewletDescriptor selection;
    private boolean loading;

    private static final String title =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String description =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));

    private static final String progressLabel =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String progressFormat = decodeString(toXorChars(""));

    private static final String[] labels = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public ProgressPanel2(ToolDialog tool) {
        super(title, description, false);

        frame = tool;

        getBody().add(createPanel(), labels[3]);
    }

    protected JComponent createPanel() {
        JPanel p;

        p = new JPanel(new GridBagLayout());
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.gridx = 0;
        gridBag.gridy = 0;
        gridBag.weightx = 1;
        gridBag.weighty = 0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;

        progressBar = new ProgressPanel(progressLabel);

        p.add(progressBar, gridBag);
        ++gridBag.gridy;

        // Add the card panel
        gridBag.insets.top = 20;
        gridBag.weighty = 1;
        gridBag.fill = GridBagConstraints.BOTH;
        cardLayout = new QCardLayout();
        cards = new JPanel(cardLayout);
        JScrollPane alertScroller = new JScrollPane(new com.lorrodor.shasta.dialog4.TitledMessagePanel());
        cards.add(alertScroller, labels[2]);
        cards.add(new JPanel(), labels[0]);
        p.add(cards, gridBag);

        return p;
    }

    public void show(ProfileItem item) {
        loading = false;

        RecentFileList.getInstance().addListener(this);
        TaskManager.getInstance().addListener(this);

        progressBar.setMessage("");
        progressBar.setDetail("");

        if (Application.getInstance().getBooleanPropertyOr(labels[1], true) && item instanceof OptionSetting)
        {
            cardLayout.show(cards, labels[2]);

            if (ProfileItem.enabled) {
                cardLayout.show(cards, labels[0]);
            }
        }
        else
            cardLayout.show(cards, labels[0]);

        RecentFileList.getInstance().runEntry(item);
    }

    public boolean canClose() {
        return false;
    }

    private void refreshView() {
        SwingUtilities.invokeLater(new ViewerFrame(this));
    }

    @Override
    public void onTaskEvent(ChangeEvent2 event) {
        PageDocument page;
        ViewletDescriptor currentView;
        ProfileItem item;
        ItemInfo itemInfo;

        if (event.getType() == 5) {
            refreshView();
            if (!ProfileItem.enabled) {
                return;
            }
        }
        if (event.getType() == 4) {
            loading = true;
            page = (PageDocument)DocumentController.getInstance().getDocument();
            currentView = page.getViewletDescriptor();
            selection = (ViewletDescriptor)event.getData();
            if (selection != null && !selection.equals(currentView)) {
                item = frame.getSelectedItem();
                itemInfo = page.getScripts().find(item);
                if (itemInfo == null)
                    itemInfo = page.getScripts().touchEntry(item);
                itemInfo.setOptions(selection);
                page.setDirty(true);
                DocumentController.getInstance().saveDocument(null, true);
                if (!ProfileItem.enabled) {
                    return;
                }
            }
            refreshView();
            frame.showNextPage();
        }
    }

    @Override
    public void onTaskEvent(TaskEvent e) {
        int id = e.getType();
        Task task = e.getTask();
        JProgressBar progress;
        String detail;

        if (id == 3)
        {
            progressBar.setMessage(task.getMessage());
            int minValue = task.getMinimum();
            int maxValue = task.getMaximum();
            int currentValue = task.getProgress();

            progress = progressBar.getProgressBar();
            progress.setIndeterminate(task.isIndeterminate());
            progress.setMinimum(minValue);
            progress.setMaximum(maxValue);
            progress.setValue(currentValue);

            detail = QResourceManager.getInstance().getFormattedString(progressFormat,
                new Double((float)(currentValue - minValue) / (maxValue - minValue)));

            progressBar.setDetail(detail);
            if (!ProfileItem.enabled) {
                return;
            }
        }

        if (id == 5 && loading)
        {
            refreshView();
            frame.showNextPage();
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '\u0001';
        return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; ++index) {
            buffer[index] ^= (index % 5 == 0 ? 'h' : index % 5 == 1 ? '4' : index % 5 == 2 ? '\\' : index % 5 == 3 ? '\u001D' : '\u0001');
        }
        return new String(buffer).intern();
    }
}
