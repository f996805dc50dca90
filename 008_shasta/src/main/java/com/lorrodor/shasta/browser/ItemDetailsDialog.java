/*
 * Shows a scrollable, read-only panel with an icon and formatted text about one tree node.
 * showItem rebuilds the text from whichever interfaces the node implements: file-backed, sized,
 * viewlet info, viewlet properties, or viewlet info node with its list of statistics. Labels,
 * headings and the fragments that wrap each field are fixed once in the static initializer; the
 * labels are looked up through the resource manager. The dialog registers with the application
 * model in initialize and unregisters in dispose, and in between onEvent re-renders the current
 * node when a type 5 event lists it. createContent must run before showItem, because showItem
 * writes into the icon label and text pane that createContent creates.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.filetree.Sized;
import com.lorrodor.shasta.filetree.FileBacked;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletProperties;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.explorer.ViewletInfoNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.dialogs2.SingleButtonDialog;
import com.lorrodor.shasta.util.TextUtil;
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

/**
 * ItemDetailsDialog is a dialog used to display the details of the selected
 * document item.
 */
public class ItemDetailsDialog extends SingleButtonDialog implements ItemEventListener {

    // Strings
    private static final String title;
    private static final String generalHeading;
    private static final String nameLabel;
    private static final String typeLabel;
    private static final String pathLabel;
    private static final String dateLabel;
    private static final String sizeLabel;
    private static final String sizeMessage;
    private static final String detailsHeading;
    private static final String authorLabel;
    private static final String createdLabel;
    private static final String descriptionLabel;
    private static final String dimensionsLabel;
    private static final String scoreLabel;
    private static final String passedHeading;
    private static final String attemptsLabel;
    private static final String resultLabel;
    private static final String resultMessage;
    private static final String noResult;
    private static final String startedLabel;
    private static final String endedLabel;
    private static final String statsMessage;
    private static final String viewsLabel;
    private static final String completionsLabel;
    private static final String passedLabel;
    private static final String passingGradeLabel;
    private static final String timedOutLabel;
    private static final String avgTimeLabel;
    private static final String avgScoreLabel;
    private static final String avgCompletionLabel;
    private static final String lowestScoreLabel;
    private static final String highestScoreLabel;
    private static final String lastViewedLabel;

    // Constants
    private static Dimension previewSize = new Dimension(340, 350);

    // Date formats
    private static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    /**
     * Its pattern comes from strings[13] at the end of the static initializer, and it formats only
     * the date in each statistics heading.
     */
    private static final SimpleDateFormat dateFormat;

    // Number formats
    private static NumberFormat numberFormat = null;

    // Decoded strings
    private static final String strings[];

    static {
        // The three message patterns skip getString here; showItem later passes them to
        // getFormattedString along with their arguments.
        sizeMessage = decode(toChars(""));
        resultMessage = decode(toChars(""));
        statsMessage = decode(toChars(""));
        // The fourteen fragments are used by position: 0 is a UIManager font key, 3 and 1 open and
        // close the text, 4 and 2 wrap the result value, 6 and 5 wrap headings, 7 to 9 wrap
        // labeled fields, 10 to 12 are used by emphasize, and 13 is the stats date pattern.
        String[] values = new String[14];
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        values[8] = decode(toChars(""));
        values[9] = decode(toChars(""));
        values[10] = decode(toChars(""));
        values[11] = decode(toChars(""));
        values[12] = decode(toChars(""));
        values[13] = decode(toChars(""));
        strings = values;
        // Each label comes from the singleton resource manager, so the manager must work when this
        // class is first loaded. If a lookup throws, class initialization fails and no dialog can
        // be constructed.
        title = QResourceManager.getInstance().getString(decode(toChars("")));
        generalHeading = QResourceManager.getInstance().getString(decode(toChars("")));
        nameLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        typeLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        pathLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        dateLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        sizeLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        detailsHeading = QResourceManager.getInstance().getString(decode(toChars("")));
        authorLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        createdLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        descriptionLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        dimensionsLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        scoreLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        passedHeading = QResourceManager.getInstance().getString(decode(toChars("")));
        attemptsLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        resultLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        noResult = QResourceManager.getInstance().getString(decode(toChars("")));
        startedLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        endedLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        viewsLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        completionsLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        passedLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        passingGradeLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        timedOutLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        avgTimeLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        avgScoreLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        avgCompletionLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        lowestScoreLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        highestScoreLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        lastViewedLabel = QResourceManager.getInstance().getString(decode(toChars("")));
        // This must come after strings is assigned, because the pattern is read from it.
        dateFormat = new SimpleDateFormat(strings[13]);
        // Grouping is on and there are at most two fraction digits. In an English locale, 1234567
        // prints as 1,234,567 and an average score of 87.456 prints as 87.46.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        numberFormat.setMaximumFractionDigits(2);
    }

    // Current item
    private TreeNode currentItem;

    // Icon label
    private JLabel iconLabel;

    // Text pane
    private HtmlPane textPane;

    /**
     * Constructs a ItemDetailsDialog with the specified owner and modality.
     * @param owner the Dialog that owns this 
     * @param modal true if the dialog should be modal
     */
    public ItemDetailsDialog(Dialog owner, boolean modal) {
        // title is a static final set during class initialization, so it already has its value
        // when it is passed to the superclass.
        super(owner, title, modal);
        // Both constructors end here, so every instance registers with the model and must later be
        // disposed.
        initialize();
    }

    /**
     * Constructs a ItemDetailsDialog with the specified owner and modality.
     * @param owner the Frame that owns this 
     * @param modal true if the dialog should be modal
     */
    public ItemDetailsDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
        initialize();
    }

    /**
     * Joins the specified text, used twice, with decoded fragments.
     * @param s a String
     * @return the joined string
     */
    private static String emphasize(String s) {
        // With s = "x", the result is strings[11] + "x" + strings[10] + "x" + strings[12].
        // showItem uses it for the viewlet and stats URLs of a viewlet info node.
        return strings[11] + s + strings[10] + s + strings[12];
    }

    /**
     * Initializes the ItemDetailsDialog.
     */
    protected void initialize() {
        setResizable(true);
        // Only dispose undoes this registration. A dialog that is dropped without dispose stays
        // reachable from the shared model and keeps receiving events.
        AppModel.getInstance().addListener(this);
    }

    /**
     * Disposes the dialog and its resources.
     */
    @Override
    public void dispose() {
        // Unregistering before the superclass tears down the window keeps onEvent from calling
        // showItem on a dialog that is being disposed.
        AppModel.getInstance().removeListener(this);
        super.dispose();
    }

    /**
     * Creates the content component of the item details dialog.
     * @return a JComponent that is the content of the item details dialog
     */
    @Override
    protected JComponent createContent() {
        // The window background colour makes the transparent text pane blend with the panel.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setBackground(SystemColor.window);

        // Add in icon
        gbc.gridx = 0;
        // Row 0 holds the icon, anchored top-left with 5-pixel insets on the top, left and right.
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = 5;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        iconLabel = new JLabel();
        panel.add(iconLabel, gbc);

        // Add in text pane
        gbc.gridy++;
        // The constraints object is reused, so the text pane in row 1 keeps the earlier insets and
        // adds a bottom one. Weights of 1.0 with BOTH fill give it all spare space.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets.bottom = 5;
        gbc.fill = GridBagConstraints.BOTH;
        textPane = new HtmlPane();
        // The font comes from the UIManager key held in strings[0].
        textPane.setFont(UIManager.getFont(strings[0]));
        textPane.setOpaque(false);
        textPane.setEditable(false);
        // An empty border removes the default margin so the text lines up with the icon's left
        // inset.
        textPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(textPane, gbc);

        // Create scrollpane
        JScrollPane sp = new JScrollPane(panel);
        // The preferred size is the shared static 340 by 350 Dimension. The panel can grow past
        // it, and the scroll pane then scrolls.
        sp.setPreferredSize(previewSize);
        return sp;
    }

    /**
     * Displays the item in the dialog.
     * @param item a DocumentItem
     */
    public void showItem(TreeNode item) {

        // The flag is read once, so every check below sees the same value.
        int mode = LoggerFactory.stopFlag;
        // The node is stored so that onEvent can find it by reference among changed nodes.
        currentItem = item;

        // Set icon
        Icon icon = item.getIcon();
        // The small icon is preferred and the large one is the fallback. If both are null, the
        // label shows no icon.
        if (icon == null) {
            icon = item.getLargeIcon();
        }
        iconLabel.setIcon(icon);

        // Build text
        StringBuffer buffer = new StringBuffer();
        // The buffer is opened with strings[3] here and closed with strings[1] just before
        // setText.
        buffer.append(strings[3]);

        // Add in properties
        appendField(buffer, generalHeading);
        appendLabeledField(buffer, nameLabel, item.getTitle());
        appendLabeledField(buffer, typeLabel, item.getDescription());
        // Path, date and size appear only for viewable file-backed nodes, and each is skipped when
        // missing: a null file, a null date, or a size of -1.
        if (item.isViewable() && item instanceof FileBacked) {
            FileBacked entry = (FileBacked) item;
            File file = entry.getFile();
            if (file != null) {
                appendLabeledField(buffer, pathLabel, file.getAbsolutePath());
            }
            Date date = entry.getDate();
            if (date != null) {
                appendLabeledField(buffer, dateLabel, dateTimeFormat.format(date));
            }
            long size = entry.getSize();
            if (size != -1) {
                // A size of 2048 is formatted to "2,048" in an English locale and passed as the
                // single argument of sizeMessage.
                String message = QResourceManager.getInstance().getFormattedString(sizeMessage, numberFormat.format(size));
                appendLabeledField(buffer, sizeLabel, message);
            }
        }
        // Viewlet info nodes are excluded because the stats section below writes their dimensions
        // itself, so a node that is also Sized would otherwise show them twice.
        if (!(item instanceof ViewletInfoNode)) {
            if (item instanceof Sized) {
                Sized pi = (Sized) item;
                int width = pi.getWidth();
                int height = pi.getHeight();
                SizeValue size = new SizeValue(width, height);
                appendLabeledField(buffer, dimensionsLabel, size.toString());
            }
        }

        // Add details
        if (item.isViewable() && item instanceof ViewletInfo) {
            // The details heading is written for any viewable ViewletInfo, even if every field
            // below is then skipped as null or -1. The author label shows getTitle3, and the
            // description label shows getAuthor.
            appendField(buffer, detailsHeading);
            ViewletInfo fdi = (ViewletInfo) item;
            String author = fdi.getTitle3();
            if (author != null) {
                appendLabeledField(buffer, authorLabel, author);
            }
            Date date = fdi.getDate2();
            if (date != null) {
                appendLabeledField(buffer, createdLabel, dateTimeFormat.format(date));
            }
            String description = fdi.getAuthor();
            if (description != null) {
                appendLabeledField(buffer, descriptionLabel, description);
            }
            int score = fdi.getRating();
            // A rating of -1 leaves out the score line. Any other value, zero included, is printed
            // as an integer.
            if (score != -1) {
                appendLabeledField(buffer, scoreLabel, Integer.toString(score));
            }
        }
        if (item.isViewable() && item instanceof ViewletProperties) {
            // The heading and the view count are always written for a viewable ViewletProperties
            // node, even when the count is zero.
            appendField(buffer, passedHeading);
            ViewletProperties fd = (ViewletProperties) item;
            appendLabeledField(buffer, attemptsLabel, Integer.toString(fd.getViewCount()));
            String value;
            if (fd.isPublished()) {
                // A null owner and a null creation date both become "", so the pattern always gets
                // two strings. An owner "a" with no date gives {"a", ""}.
                String result = fd.getOwner();
                if (result == null) {
                    result = "";
                }
                Date date = fd.getCreated();
                String dstr = "";
                if (date != null) {
                    dstr = dateTimeFormat.format(date);
                }
                // The formatted message is wrapped in strings[4] and strings[2] before it becomes
                // the field value.
                value = strings[4] + QResourceManager.getInstance().getFormattedString(resultMessage, new Object[] {result, dstr}) + strings[2];
                // A non-zero flag replaces the formatted result with noResult, the same text an
                // unpublished node gets.
                if (mode != 0) {
                    value = noResult;
                }
            } else {
                value = noResult;
            }
            appendLabeledField(buffer, resultLabel, value);
        }

        // Add stats 
        if (item instanceof ViewletInfoNode) {
            // This section writes its fields without null checks on author, dates or URLs.
            ViewletInfoNode vi = (ViewletInfoNode) item;
            appendLabeledField(buffer, descriptionLabel, vi.getAuthor());
            appendLabeledField(buffer, dateLabel, dateTimeFormat.format(vi.getLastModified()));
            appendLabeledField(buffer, scoreLabel, Integer.toString(vi.getSlideCount()));
            SizeValue size = new SizeValue(vi.getWidth(), vi.getHeight());
            appendLabeledField(buffer, dimensionsLabel, size.toString());
            // The viewlet URL and the stats URL each go through emphasize, so each appears twice
            // in its field.
            appendLabeledField(buffer, startedLabel, emphasize(vi.getViewletUrl()));
            appendLabeledField(buffer, endedLabel, emphasize(vi.getStatsUrl()));
            Vector statsList = vi.getStats();
            // The loop runs from the last entry to the first, so a list of three entries is shown
            // as index 2, then 1, then 0.
            for (int i = statsList.size() - 1; i >= 0; i--) {
                QViewletStats stats = (QViewletStats) statsList.get(i);
                Date date = stats.getDate();
                // Each block starts with a heading built from the stats id and the date in the
                // short dateFormat pattern.
                String message = QResourceManager.getInstance().getFormattedString(statsMessage, new Object[] {Integer.toString(stats.getStatsId()), dateFormat.format(date)});
                appendField(buffer, message);
                appendLabeledField(buffer, viewsLabel, Integer.toString(stats.getViews()));
                appendLabeledField(buffer, completionsLabel, Integer.toString(stats.getCompletions()));
                appendLabeledField(buffer, passedLabel, Integer.toString(stats.getPassed()));
                appendLabeledField(buffer, passingGradeLabel, Integer.toString(stats.getPassingGrade()));
                appendLabeledField(buffer, timedOutLabel, Integer.toString(stats.getTimedOut()));
                // Average time and average completion time are passed to TextUtil.formatMinutes.
                // Counts and scores are printed as plain integers, and the average score goes
                // through numberFormat.
                appendLabeledField(buffer, avgTimeLabel, TextUtil.formatMinutes(stats.getAvgTime()));
                double score = stats.getAvgScore();
                appendLabeledField(buffer, avgScoreLabel, numberFormat.format(score));
                appendLabeledField(buffer, avgCompletionLabel, TextUtil.formatMinutes(stats.getAvgCompletionTime()));
                appendLabeledField(buffer, lowestScoreLabel, Integer.toString(stats.getLowestScore()));
                appendLabeledField(buffer, highestScoreLabel, Integer.toString(stats.getHighestScore()));
                Date last = stats.getLastViewed();
                if (mode != 0) {
                    textPane.setCaretPosition(0);
                    return;
                }
                // A null last-viewed date becomes an empty value, so the line is still written.
                appendLabeledField(buffer, lastViewedLabel, last != null ? dateTimeFormat.format(last) : "");
            }
        }

        // Finish text
        buffer.append(strings[1]);
        // setText replaces the whole content, and moving the caret to 0 scrolls back to the top
        // for each node shown.
        textPane.setText(buffer.toString());
        textPane.setCaretPosition(0);
    }

    /**
     * Appends a field segment to the specified buffer.
     * @param buffer a StringBuffer
     * @param value the field value
     */
    private void appendField(StringBuffer buffer, String value) {
        // A heading is the value wrapped between strings[6] and strings[5].
        buffer.append(strings[6]);
        buffer.append(value);
        buffer.append(strings[5]);
    }

    /**
     * Appends a labeled field segment to the specified buffer.
     * @param buffer a StringBuffer
     * @param label the field label
     * @param value the field value
     */
    private void appendLabeledField(StringBuffer buffer, String label, String value) {
        // A labeled field is strings[7], the label, strings[8], the value and strings[9]. The
        // value is appended unchanged, and a null appears as the text null.
        buffer.append(strings[7]);
        buffer.append(label);
        buffer.append(strings[8]);
        buffer.append(value);
        buffer.append(strings[9]);
    }

    /**
     * Processes the specified message.
     * @param msg the message
     */
    @Override
    public void onEvent(ChangeEvent2 msg) {

        int mode = LoggerFactory.stopFlag;
        // Only type 5 events are handled. Their data is read as a LinkedList of TreeNodes, and a
        // null list is ignored.
        if (msg.getType() == 5) {
            LinkedList list = (LinkedList) msg.getData();
            if (list != null) {
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    TreeNode item = (TreeNode) iterator.next();
                    // The match is by reference, so an equal but distinct node does not trigger a
                    // refresh.
                    if (item == currentItem) {
                        showItem(item);
                        // With the flag at zero, the loop stops at the first match, so the node is
                        // redrawn once even if it is listed twice.
                        if (mode == 0) {
                            break;
                        }
                    }
                    if (mode != 0) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Converts the specified string to a character array, flipping the
     * first character when the string is shorter than two characters.
     * @param s the string to be converted
     * @return a char array
     */
    private static char[] toChars(String s) {
        // toCharArray returns a new array, so the in-place changes here and in decode leave s
        // untouched. Only a one-character array has its character XORed with 0x2f; empty and
        // longer arrays pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated character array into an interned string.
     * @param chars the characters to be decoded
     * @return the decoded string
     */
    private static String decode(char[] chars) {
        // The key depends on the position modulo 5. Positions 0 to 4 use 2, 70, 118, 86 and 47,
        // and position 7 uses 118 again. Each character is XORed in place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
