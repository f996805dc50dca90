package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.activation.ActivationData;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.runtime.RuntimeInfoProvider;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.dialog2.BaseDialog;
import com.lorrodor.shasta.util.CipherUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends BaseDialog implements ActionListener,
                                                       HyperlinkListener {

    // Strings are stored masked and unmasked when the class loads.
    private static final String closeLabel = decipher(prepare(""));
    /**
     * The code reads these by index: 0 is a preference key, 1 and 2 are link descriptions, 3 is
     * the second button label, 4 to 6 are footer text, 7 is a debug suffix, 8 and 9 are logo path
     * parts, 10 is a BorderLayout constraint, 11 is the help link and 12 is the date pattern.
     */
    private static final String[] strings = {
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare("")),
        decipher(prepare(""))
    };
    /**
     * Each decoded value here is a resource key, and the field holds whatever QResourceManager
     * returns for it; the lookup happens once, at class load.
     */
    private static final String title = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String activationTitle = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String keyLabel = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String serialLabel = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String machineLabel = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String expiresLabel = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String sourceLabel = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String productPrefix = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String buildPrefix = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String websiteLinkText = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String notActivatedText = QResourceManager.getInstance().getString(decipher(prepare("")));
    private static final String supportLinkText = QResourceManager.getInstance().getString(decipher(prepare("")));
    /**
     * Must stay after the strings array: static initializers run in textual order, and reading
     * strings[12] earlier would find the array still null.
     */
    private static final SimpleDateFormat dateFormat =
        new SimpleDateFormat(strings[12]);
    /**
     * Assigned only in createButtonPanel; setVisible and actionPerformed read them, so they must
     * be set before the dialog is shown.
     */
    private JButton helpButton;
    private JButton okButton;

    public AboutDialog(final Dialog owner) {
        super(owner, title, true);
        this.setResizable(false);
    }

    public AboutDialog(final Frame owner) {
        super(owner, title, true);
        this.setResizable(false);
    }

    @Override
    protected JComponent createContent() {
        final JPanel ans = new JPanel(new GridBagLayout());

        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        // The icon spans every row, so the three right-hand panels stack beside a single logo.
        gc.gridheight = GridBagConstraints.REMAINDER;
        gc.weightx = 0D;
        gc.weighty = 0D;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        ans.add(this.createIconPanel(), gc);

        // The shared constraints are mutated rather than reset. The left inset of 10 set here
        // therefore also applies to the activation and footer rows, and the top inset of 15 set
        // below carries into the footer.
        gc.gridx++;
        gc.gridheight = 1;
        gc.weightx = 1D;
        gc.insets.left = 10;
        ans.add(this.createInfoPanel(), gc);

        gc.gridy++;
        gc.insets.top = 15;
        ans.add(this.createActivationPanel(), gc);

        gc.gridy++;
        // Only the footer row takes vertical weight, so extra height collects there instead of
        // spreading the panels apart.
        gc.weighty = 1D;
        ans.add(this.createFooterPanel(), gc);

        return ans;
    }

    private JComponent createIconPanel() {
        final JPanel ans = new JPanel(new BorderLayout());
        final JLabel label = new JLabel(this.loadLogo());
        // Double-clicks on the logo are handled by DoubleClickOpener, which receives this dialog
        // as its argument.
        label.addMouseListener(new DoubleClickOpener(this));
        ans.add(label, strings[10]);
        return ans;
    }

    private JComponent createInfoPanel() {
        final JPanel ans = new JPanel(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.LINE_START;
        ans.add(new JLabel(Application.getInstance().getLocalizedDescription2()), gc);

        gc.gridy++;
        // From the second row on, each line gets the standard vertical gap above it.
        gc.insets.top = LayoutMetrics.getVerticalSpacing().height;

        String appVersion = Application.getInstance().getTitle();
        int appBuild = Application.getInstance().getMode();
        // Gives prefix, space, title, space, build prefix, space, mode; with a title of 2.1 and
        // mode 5 the number parts read 2.1 and 5.
        final StringBuilder sb = new StringBuilder();
        sb.append(productPrefix).append(' ');
        sb.append(appVersion).append(' ');
        sb.append(buildPrefix).append(' ');
        sb.append(appBuild);

        // In debug runs a fixed suffix is appended to the same line rather than added as a new
        // row.
        if (Application.getInstance().isDebug()) {
            sb.append(strings[7]);
        }
        ans.add(new JLabel(sb.toString()), gc);
        
        gc.gridy++;
        ans.add(new JLabel(RuntimeInfoProvider.getInstance().getRuntimeInfo().getSummary()), gc);
        return ans;
    }

    private JComponent createActivationPanel() {
        final ActivationManager activater = ActivationManager.getInstance();
        final ActivationData data = activater.getActivation();

        final JPanel ans = new JPanel(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.LINE_START;

        // Without activation the panel is one plain line with no border; otherwise it becomes a
        // titled two-column grid of labels and values.
        if (!ActivationManager.getInstance().isActivated()) {
            ans.add(new JLabel(notActivatedText), gc);
        } else {
            ans.setBorder(LabelFactory.createTitledBorder(activationTitle));

            // The label column has weight 0 and no inset, and the value column has weight 1 plus
            // horizontal spacing, so values take all spare width. Row 1 is never used, and
            // GridBagLayout gives an empty row no height, so rows 0 and 2 sit adjacent.
            gc.gridx = 0;
            gc.gridy = 0;
            gc.anchor = GridBagConstraints.LINE_START;
            gc.weightx = 0D;
            gc.insets.left = 0;
            ans.add(new JLabel(keyLabel), gc);

            gc.gridx = 1;
            gc.gridy = 0;
            gc.weightx = 1D;
            gc.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            ans.add(new ValueLabel(ActivationManager.getInstance().getLicenseKey()), gc);

            gc.gridx = 0;
            gc.gridy = 2;
            gc.weightx = 0D;
            gc.insets.left = 0;
            ans.add(new JLabel(serialLabel), gc);

            gc.gridx = 1;
            gc.gridy = 2;
            gc.weightx = 1D;
            gc.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            ans.add(new ValueLabel(data.normalizeKey()), gc);

            gc.gridx = 0;
            gc.gridy = 3;
            gc.weightx = 0D;
            gc.insets.left = 0;
            ans.add(new JLabel(machineLabel), gc);

            gc.gridx = 1;
            gc.gridy = 3;
            gc.weightx = 1D;
            gc.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            // The machine id is shown as CipherUtil.encode renders it, not in raw form.
            final String id = CipherUtil.encode(ActivationManager.getInstance().getMachineId());
            ans.add(new ValueLabel(id), gc);

            gc.gridx = 0;
            gc.gridy = 4;
            gc.weightx = 0D;
            gc.insets.left = 0;
            ans.add(new JLabel(expiresLabel), gc);

            gc.gridx = 1;
            gc.gridy = 4;
            gc.weightx = 1D;
            gc.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            // This row's value comes from the issue date; when that is null, ValueLabel receives
            // null instead of a formatted string.
            final java.util.Date date = data.getIssueDate();

            ans.add(new ValueLabel((date != null) ? dateFormat.format(date) : null), gc);

            gc.gridx = 0;
            gc.gridy = 5;
            gc.weightx = 0D;
            gc.insets.left = 0;
            ans.add(new JLabel(sourceLabel), gc);

            gc.gridx = 1;
            gc.gridy = 5;
            gc.weightx = 1D;
            gc.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            // This value is read from application preferences under the key in strings[0], not
            // from the activation data.
            String src = AppPreferences.getInstance().getString(strings[0]);
            ans.add(new ValueLabel(src), gc);
        }
        return ans;
    }

    private JComponent createFooterPanel() {
        final JPanel ans = new JPanel(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.LINE_START;
        ans.add(LabelFactory.createLinkLabel(websiteLinkText, this), gc);

        gc.gridy++;
        gc.insets.top = LayoutMetrics.getVerticalSpacing().height;
        ans.add(new JLabel(strings[6]), gc);

        gc.gridy++;
        // The year comes from the default calendar and is floored at 2007: a clock set to 2005
        // still prints 2007, while 2024 prints as is.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (year < 2007) {
            year = 2007;
        }
        ans.add(new JLabel(strings[5] + year + strings[4]), gc);
        
        gc.gridy++;
        ans.add(LabelFactory.createLinkLabel(supportLinkText, this), gc);
        return ans;
    }

    @Override
    protected JComponent createButtonPanel() {
        // Filled by createButtonBar; the casts below expect JButton instances at indices 0 and 1,
        // one for each of the two labels passed in.
        final AbstractButton[] buttons = new AbstractButton[2];
        final JPanel ans = LabelFactory.createButtonBar(new String[]{
                    closeLabel,
                    strings[3]},
                this, buttons);
        this.helpButton = (JButton) buttons[0];
        this.okButton = (JButton) buttons[1];
        // Making the second button the root pane default lets Enter trigger it from any focused
        // control.
        this.getRootPane().setDefaultButton(this.okButton);
        return ans;
    }

    @Override
    public void setVisible(boolean visible) {
        // Focus is requested before showing so the second button holds focus when the window
        // appears; okButton must already exist, or this throws NullPointerException.
        if (visible) {
            this.okButton.requestFocus();
        }
        super.setVisible(visible);
    }

    private ImageIcon loadLogo() {
        // The image path is strings[8], then the application version, then strings[9], so the
        // chosen logo varies with the version.
        return QResourceManager.getInstance().getImage(
                strings[8]
                + Application.getInstance().getVersion()
                + strings[9]);
    }

    @Override
    public void hyperlinkUpdate(final HyperlinkEvent e) {
    // rc is read once from AppFlags.skipFlag. When it is zero, a matched link returns right away;
    // otherwise control falls through to the next comparison and to the shared handler too.
    int rc = AppFlags.skipFlag;

        // Hover enter and exit events are ignored; only activation acts.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            final String desc = e.getDescription();
            if (desc.equals(strings[1])) {
                this.openFirstLink();
                if (rc == 0) return;
            }

            if (desc.equals(strings[2])) {
                this.openSecondLink();
                if (rc == 0) return;
            }

            // Any other description goes to the application-wide HyperlinkHandler.
            HyperlinkHandler.getInstance().hyperlinkUpdate(e);
        }
    }

    private void openFirstLink() {
        // Each activation creates a fresh dialog owned by this one.
        new HelpDialog(this).showDialog();
    }

    private void openSecondLink() {
        new TextFileDialog(this).showDialog();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object src = e.getSource();

        // As in hyperlinkUpdate, a zero skipFlag ends handling after shutdown; otherwise the help
        // comparison still runs.
        if (src == this.okButton) {
            this.shutdown();
            if (AppFlags.skipFlag == 0) return;
        }

        if (src == this.helpButton) {
            // Opens a fixed link through the shared handler; this dialog stays open.
            HyperlinkHandler.getInstance().openLink(strings[11]);
        }
    }

    @Override
    protected void registerShortcuts() {
        // The base shortcuts are kept. Ctrl+B is added and fires while any component in this
        // window has focus. The cast assumes the content pane is a JPanel.
        super.registerShortcuts();

        ((JPanel)this.getContentPane()).registerKeyboardAction(new UnsupportedAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Only one-character input is altered, by XORing its single char with 0x59; empty or longer
     * input passes through unchanged. toCharArray returns a new array, so decipher can overwrite
     * it in place.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5, cycling through 67, 32, 24, 6
     * and 89; index 7 gives 7 % 5 = 2, which selects key 24. Because XOR is its own inverse,
     * applying the same keys again restores the input. The result is interned, so equal results
     * share one instance.
     */
    private static String decipher(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
