/*
 * Shows the details of one tree node in a resizable dialog, as an icon above a read-only HTML pane
 * built row by row. createContent builds the icon label and text pane, and setItem fills both, so
 * setItem relies on createContent having already run. setItem adds sections according to the
 * node's runtime types: file, grid, dated, scored and link, with per-view statistics for links.
 * The dialog registers with the shared AppModel in init and unregisters in dispose. While
 * registered, onEvent reruns setItem when a type 5 change event lists the node being shown.
 */
package com.lorrodor.shasta.info;

import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.filetree.DatedItem;
import com.lorrodor.shasta.filetree.FileItem;
import com.lorrodor.shasta.filetree.GridItem;
import com.lorrodor.shasta.filetree.LinkItem;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ScoredItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.dialog3.ButtonDialog;
import com.lorrodor.shasta.util.DisplayFormat;
import com.lorrodor.shasta.viewletcentral.QViewletStats;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ItemInfoDialog extends ButtonDialog implements ItemEventListener {

    /**
     * Fragments used by appendRow, highlight and setItem, the UIManager font key at index 5 and
     * the date pattern at index 13. Each entry is restored once, at class initialization, by
     * passing it through prepare and then decode.
     */
    static private final String[] strings = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    /**
     * Resource keys are resolved through QResourceManager once, when the class initializes, and
     * the resulting labels are shared by every dialog instance.
     */
    static private final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String headerText = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String titleLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String subtitleLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String fileLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String dateLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String sizeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    /**
     * Unlike the labels around it, this value, passedFormat and statsFormat are not looked up
     * here; each is later passed directly as the pattern argument of getFormattedString.
     */
    static private final String sizeFormat = decode(prepare(""));
    static private final String authorHeader = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String authorLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String createdLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String descriptionLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String dimensionLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String countLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String scoreHeader = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String idLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String stateLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String passedFormat = decode(prepare(""));
    static private final String noneText = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String startLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String endLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String statsFormat = decode(prepare(""));
    static private final String viewsLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String completionsLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String passedLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String passingGradeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String timedOutLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String avgTimeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String avgScoreLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String avgCompletionTimeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String lowestScoreLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String highestScoreLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    static private final String lastViewedLabel = QResourceManager.getInstance().getString(decode(prepare("")));

    /**
     * Preferred size of the scroll pane returned by createContent, 340 by 350 pixels, shared by
     * all instances.
     */
    static private Dimension preferredSize = new Dimension(340, 350);

    /**
     * Short locale date-and-time style, used for file dates, creation dates, pass dates, link
     * start dates and last-viewed times; dateFormat below is used only in statistics headings.
     */
    static private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    static private final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[13]);
    /**
     * Grouping is on and at most two fraction digits are kept, so in a US locale 1234567 becomes
     * "1,234,567" and an average score of 87.456 becomes "87.46".
     */
    static private NumberFormat numberFormat = null;
    static {
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        numberFormat.setMaximumFractionDigits(2);
    }

    /**
     * Node currently displayed; onEvent compares incoming nodes to it by reference, not with
     * equals.
     */
    private TreeNode item;
    private JLabel iconLabel;
    private HtmlPane textArea;

    /**
     * Both constructors pass the shared title to ButtonDialog and then call init to register the
     * listener.
     */
    public ItemInfoDialog(Dialog parent, boolean modal) {
        super(parent, title, modal);
        init();
    }

    public ItemInfoDialog(Frame parent, boolean modal) {
        super(parent, title, modal);
        init();
    }

    /**
     * Puts the text between strings[2] and strings[4], then again between strings[4] and
     * strings[3], so the value appears twice: "T" yields strings[2] + "T" + strings[4] + "T" +
     * strings[3].
     */
    static private String highlight(String text) {
        return strings[2] + text + strings[4] + text + strings[3];
    }

    /**
     * Registration here must be balanced by dispose, otherwise the model keeps calling onEvent on
     * this dialog.
     */
    protected void init() {
        setResizable(true);
        AppModel.getInstance().addListener(this);
    }

    @Override
    public void dispose() {
        // Removes this dialog from the model's listeners so events stop reaching it once it is
        // disposed.
        AppModel.getInstance().removeListener(this);
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        panel.setBackground(SystemColor.window);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        iconLabel = new JLabel();
        panel.add(iconLabel, constraints);

        // Weights of 1 and fill BOTH give the text pane all extra space when the dialog is
        // resized; the bottom inset is set only for this last row.
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets.bottom = 5;
        constraints.fill = GridBagConstraints.BOTH;
        textArea = new HtmlPane();
        textArea.setFont(UIManager.getFont(strings[5]));
        // A non-opaque pane lets the panel's window background show through behind the text.
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(textArea, constraints);

        // The whole panel is wrapped, not just the text, so a tall icon and a long text scroll
        // together.
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setPreferredSize(preferredSize);

        return scrollPane;
    }

    public void setItem(TreeNode item) {
        // Assigns this.item before rendering so onEvent can match later updates against it.
        boolean debug = (LoggerFactory.stopFlag != 0);

        this.item = item;

        // Prefers the large icon and falls back to the small one; if both are null the label shows
        // no icon.
        Icon icon = item.getLargeIcon();
        if (icon == null) {
            icon = item.getSmallIcon();
        }
        iconLabel.setIcon(icon);

        StringBuffer info = new StringBuffer();
            // The document opens with strings[8] here and is closed with strings[6] just before it
            // is set on the pane.
            info.append(strings[8]);

            appendRow(info, headerText);
            appendRow(info, titleLabel, item.getTitle());
            appendRow(info, subtitleLabel, item.getSubtitle());
            // File rows appear only for nodes that report details. Each field is optional: a null
            // file or date is skipped, and a size of -1 means unknown.
            if (item.hasDetails() && (item instanceof FileItem)) {
                FileItem fileItem = (FileItem)item;
                File file = fileItem.getFile();
                if (file != null) {
                    appendRow(info, fileLabel, file.getAbsolutePath());
                }
                Date fileDate = fileItem.getDate();
                if (fileDate != null) {
                    appendRow(info, dateLabel, dateTimeFormat.format(fileDate));
                }
                long size = fileItem.getSize();
                if (size != -1) {
                    QResourceManager manager = QResourceManager.getInstance();
                    // For a size of 2048 the number is grouped first, as "2,048" in a US locale,
                    // and then inserted into sizeFormat.
                    String text = manager.getFormattedString(sizeFormat, numberFormat.format(size));
                    appendRow(info, sizeLabel, text);
                }
            }
            // LinkItems are excluded because the link section below writes its own dimension row.
            if (!(item instanceof LinkItem) && (item instanceof GridItem)) {
                GridItem gridItem = (GridItem)item;
                SizeValue dimension = new SizeValue(gridItem.getWidth(), gridItem.getHeight());
                appendRow(info, dimensionLabel, dimension.toString());
            }
            // The author heading is always written for a detailed dated node, even when every
            // field under it is skipped. A count of -1 means no count.
            if (item.hasDetails() && (item instanceof DatedItem)) {
                appendRow(info, authorHeader);
                DatedItem datedItem = (DatedItem)item;
                String author = datedItem.getAuthor();
                if (author != null) {
                    appendRow(info, authorLabel, author);
                }
                Date created = datedItem.getCreated();
                if (created != null) {
                    appendRow(info, createdLabel, dateTimeFormat.format(created));
                }
                String description = datedItem.getDescription();
                if (description != null) {
                    appendRow(info, descriptionLabel, description);
                }
                int count = datedItem.getCount();
                if (count != -1) {
                    appendRow(info, countLabel, Integer.toString(count));
                }
            }
            if (item.hasDetails() && (item instanceof ScoredItem)) {
                appendRow(info, scoreHeader);
                ScoredItem scoredItem = (ScoredItem)item;
                // The state defaults to noneText and is replaced only for passed items. A null
                // last user or date becomes an empty string, so the pass pattern always gets two
                // arguments.
                appendRow(info, idLabel, Integer.toString(scoredItem.getId()));
                String scoreText = noneText;
                if (scoredItem.isPassed()) {
                    String lastUser = scoredItem.getLastUser();
                    if (lastUser == null) {
                        lastUser = "";
                    }
                    Date lastDate = scoredItem.getLastDate();
                    String dateText = "";
                    if (lastDate != null) {
                        dateText = dateTimeFormat.format(lastDate);
                    }
                    QResourceManager manager = QResourceManager.getInstance();
                    String contentText = manager.getFormattedString(passedFormat,
                        new Object[] { lastUser, dateText });
                    // The formatted pass text is wrapped in strings[7] and strings[9] before it
                    // becomes the state value.
                    scoreText = strings[7] + contentText + strings[9];
                    if (debug) {
                        scoreText = noneText;
                    }
                }
                appendRow(info, stateLabel, scoreText);
            }
            // Unlike the sections above, the link section does not depend on hasDetails, and its
            // rows are written without null checks.
            if (item instanceof LinkItem) {
                LinkItem linkItem = (LinkItem)item;
                appendRow(info, descriptionLabel, linkItem.getDescription());
                appendRow(info, dateLabel, dateTimeFormat.format(linkItem.getStartDate()));
                appendRow(info, countLabel, Integer.toString(linkItem.getCount()));
                SizeValue dimension = new SizeValue(linkItem.getWidth(), linkItem.getHeight());
                appendRow(info, dimensionLabel, dimension.toString());
                appendRow(info, startLabel, highlight(linkItem.getStartTime()));
                appendRow(info, endLabel, highlight(linkItem.getEndTime()));

                // The raw Vector is walked from its last element to its first, so the last
                // statistics entry is shown first. Each element is cast to QViewletStats.
                Vector vector = linkItem.getStats();
                for (int i = vector.size() - 1; i >= 0; i--) {
                    QViewletStats stats = (QViewletStats)vector.get(i);
                    Date lastViewedOn = stats.getDate();
                    QResourceManager manager = QResourceManager.getInstance();
                    // The heading for each block combines the stats id with its date, formatted by
                    // the pattern at strings[13].
                    String label = manager.getFormattedString(statsFormat,
                        new Object[] {
                            Integer.toString(stats.getStatsId()),
                            dateFormat.format(lastViewedOn)
                        }
                    );
                    appendRow(info, label);
                    appendRow(info, viewsLabel, Integer.toString(stats.getViews()));
                    appendRow(info, completionsLabel, Integer.toString(stats.getCompletions()));
                    appendRow(info, passedLabel, Integer.toString(stats.getPassed()));
                    appendRow(info, passingGradeLabel, Integer.toString(stats.getPassingGrade()));
                    appendRow(info, timedOutLabel, Integer.toString(stats.getTimedOut()));
                    // Average times go through DisplayFormat.formatClock, while the average score
                    // uses the shared two-digit numberFormat.
                    appendRow(info, avgTimeLabel, DisplayFormat.formatClock(stats.getAvgTime()));
                    double avgScore = stats.getAvgScore();
                    appendRow(info, avgScoreLabel, numberFormat.format(avgScore));
                    appendRow(info, avgCompletionTimeLabel, DisplayFormat.formatClock(stats.getAvgCompletionTime()));
                    appendRow(info, lowestScoreLabel, Integer.toString(stats.getLowestScore()));
                    appendRow(info, highestScoreLabel, Integer.toString(stats.getHighestScore()));
                    Date lastViewed = stats.getLastViewed();
                    if (debug) {
                        textArea.setCaretPosition(0);
                        return;
                    }
                    // A null last-viewed date gives an empty value instead of omitting the row, so
                    // every statistics block has the same rows.
                    String lastDateText = "";
                    if (lastViewed != null) {
                        lastDateText = dateTimeFormat.format(lastViewed);
                    }
                    appendRow(info, lastViewedLabel, lastDateText);
                    if (debug) {
                        break;
                    }
                }
            }

        info.append(strings[6]);
        textArea.setText(info.toString());
        // Resetting the caret to 0 after replacing the text keeps the view at the start of the
        // document rather than at its end.
        textArea.setCaretPosition(0);
    }

    /**
     * Heading row with no value: the header sits between strings[1] and strings[0].
     */
    private void appendRow(StringBuffer info, String header) {
        info.append(strings[1]);
        info.append(header);
        info.append(strings[0]);
    }

    /**
     * Labelled row: strings[12], the header, strings[11], the value and strings[10], in that
     * order.
     */
    private void appendRow(StringBuffer info, String header, String text) {
        info.append(strings[12]);
        info.append(header);
        info.append(strings[11]);
        info.append(text);
        info.append(strings[10]);
    }

    @Override
    public void onEvent(ChangeEvent2 event) {
        boolean debug = (LoggerFactory.stopFlag != 0);

        switch (event.getType()) {
        case 5:
            LinkedList objects = (LinkedList)event.getData();
            if (objects == null) {
                break;
            }
            for (Iterator i = objects.iterator(); i.hasNext(); ) {
                TreeNode check = (TreeNode)i.next();
                // Reference equality means the refresh happens only when the same node object is
                // shown, and setItem then rebuilds the whole text.
                if (check == item) {
                    setItem(check);
                    if (!debug) {
                        return;
                    }
                }
                if (debug) {
                    break;
                }
            }
            break;
        }
    }

    // Restores the masked string constants: single characters get an extra mask first.
    private static char[] prepare(String text) {
        // For a one-character text the char is XORed with 0x75 here and with 95 in decode, a net
        // mask of 0x75 ^ 0x5F = 0x2A. Longer texts pass through unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    /**
     * Decodes in place: each char is XORed with a key picked by its index modulo 5, from 95, 40,
     * 96, 82 and 117 in order. For example index 7 gives 7 % 5 = 2 and key 96. XOR is its own
     * inverse, so applying the same keys again restores the input.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 40;
                break;
            case 2:
                key = 96;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 117;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
