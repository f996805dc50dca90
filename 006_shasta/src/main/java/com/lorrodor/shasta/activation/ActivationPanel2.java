/*
 * Builds an activation status panel with two cards: a message pane and a titled grid of detail
 * rows. The constructor builds both cards through createContent. updateView reads the dialog's
 * result code, picks heading and hint text, and then does one of two things: it fills the detail
 * rows from ActivationManager, the owning dialog and AppPreferences, or it puts a mode message in
 * the message pane. It then shows the matching card. Every text constant passes through toXorChars
 * and then fromXorChars when the class loads.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.runtime.RuntimeInfoProvider;
import com.lorrodor.shasta.ui2.CardSwitchLayout;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.util.StringDecoder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ActivationPanel2 extends IconPanel implements HyperlinkListener
{
    /**
     * Used by index: 0 is the link value matched in hyperlinkUpdate, 1 and 2 are preference keys,
     * 3 is the constraint used when adding content, and 4 is the date pattern. This array must be
     * initialized before dateFormat, which reads index 4 during static initialization.
     */
    private static final String[] strings = new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };
    /**
     * The owning dialog. Its concrete type, ActivationDialog or ActivationDialog2, decides which
     * rows are built and which hints are shown. It also supplies the result code, the day counts
     * and the panel key.
     */
    private ActivationDialogBase state;
    private JPanel cardPanel;
    private CardSwitchLayout cardLayout;
    private JPanel topPanel;
    private HtmlPane messageLabel;
    private JPanel detailPanel;
    /**
     * Passed unchanged to LabelFactory.createHtmlPane when the message pane is built.
     */
    private int mode;

    JLabel titleLabel;
    HtmlPane remainingLabel;
    JLabel serialLabel;
    JLabel typeLabel;
    JLabel ownerLabel;
    JLabel versionLabel;
    JLabel keyLabel;
    JLabel dateLabel;
    JLabel noteLabel;

    /**
     * The last result code read from the dialog in updateView. It is -1 before the first update,
     * and updateView treats -1 like codes 0 and 6.
     */
    int activationState = -1;

    /**
     * These are resolved once, at class load, through QResourceManager, and the panel never looks
     * them up again.
     */
    private static final String firstHintTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String firstHintTrial = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String firstHintFull = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String secondHintTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String secondHintTrial = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String secondHintFull = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String modeMessage1 = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String modeMessage2 = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String modeMessage3 = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String modeMessage4 = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    /**
     * This is the only message built with an argument: the text of RuntimeInfoProvider's info.
     * Because it is fixed at class load, later changes to that info do not appear.
     */
    private static final String modeMessage5 = QResourceManager.getInstance().getFormattedString(fromXorChars(toXorChars("")), RuntimeInfoProvider.getInstance().getInfo().getText());
    private static final String modeSuffix = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String titleCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String remainingCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String serialCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String typeCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String ownerCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String detailsTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String keyCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String dateCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String noteCaption = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private static final String overdueSuffix = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String remainingActiveText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    /**
     * Used directly as the key for getFormattedString with the day count, without first going
     * through getString.
     */
    private static final String remainingFormat = fromXorChars(toXorChars(""));
    private static final String remainingInactiveText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    /**
     * SimpleDateFormat is not thread-safe. This shared instance is used only in refreshDetails.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[4]);

    /**
     * Names of the two cards. updateView passes them to cardLayout.show to switch between the
     * message pane and the detail grid.
     */
    private static final String topCardKey = fromXorChars(toXorChars(""));
    private static final String detailCardKey = fromXorChars(toXorChars(""));

    /**
     * Passes null for both superclass arguments, then adds the card panel to IconPanel's content
     * panel under strings[3]. state and mode must be assigned before createContent runs, because
     * building the panes reads both.
     */
    public ActivationPanel2(ActivationDialogBase state, int mode)
    {
        super(null, null);
        this.state = state;
        this.mode = mode;
        getContentPanel().add(createContent(), strings[3]);
    }

    /**
     * ActivationDialog gets the trial hint and ActivationDialog2 gets the full hint. When
     * checksDisabled is false, an ActivationDialog returns after setting its hint. When it is
     * true, control falls through to the second check, which replaces the hint only if the dialog
     * is also an ActivationDialog2.
     */
    private void applyFirstHints()
    {
        setHeading(firstHintTitle);
        if (this.state instanceof ActivationDialog)
        {
            setHint(firstHintTrial);
            if (!checksDisabled) return;
        }
        if (this.state instanceof ActivationDialog2)
            setHint(firstHintFull);
    }

    /**
     * Uses the same branching as applyFirstHints, with the second heading and hints. updateView
     * calls it for codes other than 0, 6 and -1, and for those codes too when checksDisabled is
     * true.
     */
    private void applySecondHints()
    {
        setHeading(secondHintTitle);
        if (this.state instanceof ActivationDialog)
        {
            setHint(secondHintTrial);
            if (!checksDisabled) return;
        }
        if (this.state instanceof ActivationDialog2)
            setHint(secondHintFull);
    }

    /**
     * Builds both child panels and stores them, with the layout, in fields that refreshDetails and
     * updateView later use to write text and switch cards.
     */
    protected JPanel createContent()
    {
        this.cardPanel = new JPanel();
        this.cardLayout = new CardSwitchLayout();
        this.cardPanel.setLayout(this.cardLayout);

        this.topPanel = createTopPanel();
        this.detailPanel = createDetailPanel();

        this.cardPanel.add(this.topPanel, topCardKey);
        this.cardPanel.add(this.detailPanel, detailCardKey);

        return cardPanel;
    }

    private JPanel createTopPanel()
    {
        // A single cell that takes all the space and holds only the message pane.
        JPanel container = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Starts with null text. updateView fills it for result codes 1 to 5.
        this.messageLabel = LabelFactory.createHtmlPane(null, this.mode, this);
        container.add(this.messageLabel, constraints);

        return container;
    }

    private JPanel createDetailPanel()
    {
        // A two-column grid. Each row has a caption in column 0 with no extra width, and a value
        // label in column 1 that takes all extra width and is indented by the column gap. Every
        // row resets gridx, gridy, weightx and insets.left because one constraints object is
        // reused, and GridBagLayout copies the constraints on each add.
        JPanel container = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        container.setBorder(LabelFactory.createTitledBorder(detailsTitle));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // The top inset is set once and kept for every row, so rows are spaced by the row gap.
        constraints.insets.top = LayoutMetrics.getRowGap().height;
        constraints.insets.left = 0;

        container.add(new JLabel(titleCaption), constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = LayoutMetrics.getColumnGap().width;

        this.titleLabel = new JLabel();
        container.add(this.titleLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;

        container.add(new JLabel(remainingCaption), constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = LayoutMetrics.getColumnGap().width;

        this.remainingLabel = LabelFactory.createInlinePane(null, this);
        container.add(this.remainingLabel, constraints);

        // The serial, type and owner rows exist only for an ActivationDialog. For other dialogs
        // these label fields stay null, so refreshDetails guards its writes with the same check.
        if (this.state instanceof ActivationDialog)
        {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;

            container.add(new JLabel(serialCaption), constraints);

            constraints.gridx++;
            constraints.weightx = 1;
            constraints.insets.left = LayoutMetrics.getColumnGap().width;

            this.serialLabel = new JLabel();
            container.add(this.serialLabel, constraints);

            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;

            container.add(new JLabel(typeCaption), constraints);

            constraints.gridx++;
            constraints.weightx = 1;
            constraints.insets.left = LayoutMetrics.getColumnGap().width;

            this.typeLabel = new JLabel();
            container.add(this.typeLabel, constraints);

            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;

            container.add(new JLabel(ownerCaption), constraints);

            constraints.gridx++;
            constraints.weightx = 1;
            constraints.insets.left = LayoutMetrics.getColumnGap().width;

            this.ownerLabel = new JLabel();
            container.add(this.ownerLabel, constraints);
        }

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;

        // This row's caption reuses detailsTitle, the same text as the border title.
        container.add(new JLabel(detailsTitle), constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = LayoutMetrics.getColumnGap().width;

        this.versionLabel = new JLabel();
        container.add(this.versionLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;

        container.add(new JLabel(keyCaption), constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = LayoutMetrics.getColumnGap().width;

        this.keyLabel = new JLabel();
        container.add(this.keyLabel, constraints);

        // Like the serial rows, the date row is built only for an ActivationDialog.
        if (this.state instanceof ActivationDialog)
        {
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.weightx = 0;
            constraints.insets.left = 0;

            container.add(new JLabel(dateCaption), constraints);

            constraints.gridx++;
            constraints.weightx = 1;
            constraints.insets.left = LayoutMetrics.getColumnGap().width;

            this.dateLabel = new JLabel();
            container.add(this.dateLabel, constraints);
        }

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;

        container.add(new JLabel(noteCaption), constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.insets.left = LayoutMetrics.getColumnGap().width;

        this.noteLabel = new JLabel();
        container.add(this.noteLabel, constraints);

        return container;
    }

    /**
     * Needs createDetailPanel to have run, because it writes straight into the labels. The values
     * come from ActivationManager's activation data and machine id, from the settings of an
     * ActivationDialog, and from AppPreferences.
     */
    private void refreshDetails()
    {
        String licenseInfo;
        String machineId;
        String serial;
        Date date;

        ActivationData data = ActivationManager.getInstance().getActivation();
        // The machine id goes through StringDecoder before it is shown.
        machineId = StringDecoder.decode(ActivationManager.getInstance().getMachineId());
        licenseInfo = data.normalizeKey();
        date = data.getIssueDate();
        // versionLabel receives the normalized key and keyLabel receives the decoded machine id.
        this.versionLabel.setText(licenseInfo);
        this.keyLabel.setText(machineId);

        String userName = null;
        String company = null;
        if (this.state instanceof ActivationDialog)
        {
            // A missing issue date clears the date label instead of formatting anything.
            this.dateLabel.setText(date != null ? dateFormat.format(date) : null);

            ActivationSettings settings = ((ActivationDialog)this.state).getSettings();
            serial = settings.getSerial();
            userName = settings.getUserName();
            company = settings.getCompany();

            this.serialLabel.setText(serial);
            // typeLabel shows the user name and ownerLabel shows the company from the dialog's
            // settings.
            this.typeLabel.setText(userName);
            this.ownerLabel.setText(company);
        }
        
        this.titleLabel.setText(ActivationManager.getInstance().getDaysRemainingText());

        // Cleared first, so an early exit from the labelled block leaves no text from a previous
        // update.
        this.remainingLabel.setText("");

        // Either the day count or the activation status ends up in the label
        remaining:
        {
            // If the preference at strings[2] is unset, its default of true enables the day count.
            // For example, getVersion 30 with getLevel 35 gives 35 formatted plus the overdue
            // suffix. getLevel 10 gives just 10 formatted. getLevel -1 leaves the label empty and
            // skips the status text. When checksDisabled is true, control goes on to the status
            // branch, which overwrites the count.
            if(AppPreferences.getInstance().getBooleanOrDefault(strings[2], true))
            {
                int days = this.state.getVersion();
                int daysLeft = this.state.getLevel();
                if (daysLeft <= -1)
                    break remaining;
                String value = QResourceManager.getInstance().getFormattedString(remainingFormat, daysLeft);
                if (daysLeft > days)
                    value += " " + overdueSuffix;
                this.remainingLabel.setText(value);
                if (!checksDisabled)
                    break remaining;
            }

            // Active data shows the active text, which is replaced by the inactive text when
            // checksDisabled is true. Null or inactive data shows the inactive text.
            if ((data != null) && (data.isActive()))
            {
                this.remainingLabel.setText(remainingActiveText);
                if (checksDisabled)
                    this.remainingLabel.setText(remainingInactiveText);
            }
            else
            {
                this.remainingLabel.setText(remainingInactiveText);
            }
        }

        // Cleared, then filled only when the preference at strings[1] has a value.
        this.noteLabel.setText("");
        String note = AppPreferences.getInstance().getString(strings[1]);
        if (note != null)
            this.noteLabel.setText(note);
    }

    /**
     * Codes 0, 6 and -1 choose the first hints and the filled detail card. Codes 1 to 5 choose the
     * second hints and show the top card with the matching message followed by modeSuffix. Any
     * other code shows the top card with its previous message. When checksDisabled is true, the
     * early returns are skipped, the last matching branch sets the text, and the top card ends up
     * shown.
     */
    public void updateView()
    {
        this.activationState = this.state.getResult();

        if ((this.activationState == 6) || (this.activationState == 0) || (this.activationState == -1))
        {
            applyFirstHints();

            refreshDetails();
            this.cardLayout.show(this.cardPanel, detailCardKey);
            if (!checksDisabled)
                return;
        }

        applySecondHints();

        if (this.activationState == 1)
        {
            this.messageLabel.setText(modeMessage1 + " " + modeSuffix);
            if (!checksDisabled)
            {
                this.cardLayout.show(this.cardPanel, topCardKey);
                return;
            }
        }

        if (this.activationState == 2)
        {
            this.messageLabel.setText(modeMessage2 + " " + modeSuffix);
            if (!checksDisabled)
            {
                this.cardLayout.show(this.cardPanel, topCardKey);
                return;
            }
        }

        if (this.activationState == 3)
        {
            this.messageLabel.setText(modeMessage3 + " " + modeSuffix);
            if (!checksDisabled)
            {
                this.cardLayout.show(this.cardPanel, topCardKey);
                return;
            }
        }

        if (this.activationState == 4)
        {
            this.messageLabel.setText(modeMessage4 + " " + modeSuffix);
            if (!checksDisabled)
            {
                this.cardLayout.show(this.cardPanel, topCardKey);
                return;
            }
        }

        // Code 5 has no return of its own and reaches the final show like any unmatched code.
        if (this.activationState == 5)
            this.messageLabel.setText(modeMessage5 + " " + modeSuffix);

        this.cardLayout.show(this.cardPanel, topCardKey);
    }

    /**
     * Acts only on ACTIVATED events. A link whose extracted value equals strings[0] makes the
     * dialog show the panel named by its own getPanelKey, and when checksDisabled is false that
     * link stops there. Every other link, and that one too when checksDisabled is true, goes to
     * the shared HyperlinkHandler.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            String result = HyperlinkHandler.getInstance().extractLink(e);
            // The null check keeps equals from being called on a null result from extractLink.
            if ((result != null) && (result.equals(strings[0])))
            {
                String panelKey = this.state.getPanelKey();

                this.state.showPanel(panelKey);

                if (!checksDisabled)
                    return;
            }

            HyperlinkHandler.getInstance().hyperlinkUpdate(e);
        }
    }

    // First step of decoding the class's string constants
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        // Only a one-character input gets this extra XOR with the apostrophe. Longer and empty
        // inputs pass through unchanged.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ '\'');
        return chars;
    }

    // Second step: XOR with a repeating five-character key
    private static String fromXorChars(char[] input)
    {
        // Index i uses key character i % 5, so index 0 uses 'n', index 4 the apostrophe, and index
        // 5 wraps back to 'n'. The array is changed in place, and XOR with the same key twice
        // restores the input.
        for (int i = 0; i < input.length; i++)
            switch (i % 5)
            {
                case 0:
                    input[i] = (char)(input[i] ^ 'n');
                    break;
                case 1:
                    input[i] = (char)(input[i] ^ '\005');
                    break;
                case 2:
                    input[i] = (char)(input[i] ^ '\021');
                    break;
                case 3:
                    input[i] = (char)(input[i] ^ '\f');
                    break;
                case 4:
                    input[i] = (char)(input[i] ^ '\'');
                    break;
            }
        // intern() makes each result the same instance as any equal string literal.
        return new String(input).intern();
    }
}
