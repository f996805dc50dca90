/*
 * A modal, non-resizable About dialog that lays out product, build, activation and footer
 * information, plus a two-button row, through the content and button hooks of BaseDialog. At class
 * initialisation a static block builds a twelve-entry string table with an XOR routine and
 * resolves the localized labels through QResourceManager, so every static text exists before any
 * constructor runs. Hyperlink events either open a ScrollHost or ReadmeDialog, or go to the shared
 * LinkHandler. Button events close the dialog or open a link, and Ctrl+B is bound to a
 * ShortcutAction for the whole window.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationRecord;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.BaseDialog;
import com.lorrodor.shasta.util.Base64Codec;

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

/**
 * The dialog is its own listener for button actions and hyperlinks, so handlers tell events apart
 * by comparing the source button or the link description.
 */
public class AboutDialog extends BaseDialog implements ActionListener, HyperlinkListener {

    /**
     * Static and set in the class initialiser, so both constructors can pass it to the superclass
     * before any instance field exists.
     */
    private static final String title;

    private static final String supportButtonText;

    private static final String buildFormat;

    private static final String borderTitle;

    private static final String versionLabel;

    private static final String licenseeLabel;

    private static final String keyLabel;

    private static final String expiryLabel;

    private static final String limitLabel;

    private static final String releaseLabel;

    private static final String buildLabel;

    private static final String homepageLink;

    private static final String unactivatedText;

    private static final String licenseLink;

    /**
     * Formats the activation expiry date with the pattern from strings[11], so it must be created
     * after the string table is filled.
     */
    private static final SimpleDateFormat dateFormat;


    /**
     * Both buttons are assigned only in createButtonPanel and compared by identity in
     * actionPerformed.
     */
    private JButton supportButton;

    private JButton closeButton;

    /**
     * Table filled by the static block and read by index: 0 and 1 are special link descriptions, 2
     * the close label, 3 the support target, 4 to 6 footer text, 7 a layout constraint, 8 and 9
     * the logo filename prefix and suffix, 10 the prerelease suffix and 11 the date pattern.
     */
    private static final String[] strings;

/**
 * Both constructors make the dialog modal and fixed-size; they differ only in the owner window
 * type.
 */
public AboutDialog(final Dialog owner) {
        super(owner, title, true);
        setResizable(false);
    }

public AboutDialog(final Frame parent) {
        super(parent, title, true);
        setResizable(false);
    }

    @Override
    protected JComponent createContentPanel() {
        // One column holds the icon; a second column stacks info, license and footer panels in
        // rows 0, 1 and 2.
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the icon spans every row of the
        // right-hand column.
        gbc.gridheight = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(createIconPanel(), gbc);

        gbc.gridx++;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        // Insets are mutated, not reset, so this 10-pixel left gap also applies to the license and
        // footer panels below.
        gbc.insets.left = 10;
        panel.add(createInfoPanel(), gbc);

        gbc.gridy++;
        // The 15-pixel top gap carries over to the footer row as well.
        gbc.insets.top = 15;
        panel.add(createLicensePanel(), gbc);

        gbc.gridy++;
        // Only the footer row takes vertical weight, so any extra height collects there and the
        // upper panels stay packed at the top.
        gbc.weighty = 1.0;
        panel.add(createFooterPanel(), gbc);
        return panel;
    }

    private JComponent createIconPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JLabel label = new JLabel(getLogoIcon());
        // A double-click on the logo is handled by a DoubleClickListener that holds this dialog.
        label.addMouseListener(new DoubleClickListener(this));
        // strings[7] is passed as the BorderLayout position constraint for the logo label.
        panel.add(label, strings[7]);
        return panel;
    }

    private JComponent createInfoPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(new JLabel(Application.getInstance().getProductName()), gbc);
        gbc.gridy++;
        // The vertical spacing set here applies to both following rows, since insets are not
        // reset.
        gbc.insets.top = Spacing.getVerticalSpacing().height;
        final String version = Application.getInstance().getVersion();
        final int build = Application.getInstance().getBuild();
        // Joins four parts with single spaces; for example, version "2.1" and build 345 give
        // releaseLabel, "2.1", buildLabel and "345" in that order.
        String buildString = releaseLabel + " " + version + " " + buildLabel + " " + build;
        if ( Application.getInstance().isPrerelease() ) {
            buildString += strings[10];
        }
        panel.add(new JLabel(buildString), gbc);
        gbc.gridy++;
        panel.add(new JLabel(SettingsLoader.getInstance().getSettings().getDescription()), gbc);

        return panel;
    }

    private JComponent createLicensePanel() {
        final ActivationRecord record = ActivationManager.getInstance().getActivationRecord();
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;

        // With no activation record, only the unactivated text is shown, and the panel gets no
        // titled border.
        if (record == null) {
            panel.add(new JLabel(unactivatedText), gbc);
            return panel;
        }
        panel.setBorder(ComponentFactory.createTitledBorder(borderTitle));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        // Each row puts a weight-0 label in column 0 and a weight-1.0 field in column 1, so only
        // the value column widens with the dialog.
        gbc.weightx = 0;
        gbc.insets.left = 0;
        panel.add(new JLabel(versionLabel), gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.insets.left = Spacing.getHorizontalSpacing().width;
        // The record version number is formatted through the buildFormat pattern before it is
        // shown.
        panel.add(new ReadOnlyField(QResourceManager.getInstance().getFormattedString(buildFormat, Integer.valueOf(record.getVersion()))), gbc);


        // Grid row 1 is never filled; GridBagLayout gives an empty row no height, so rows 0 and 2
        // sit next to each other.
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.insets.left = 0;
        panel.add(new JLabel(licenseeLabel), gbc);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.insets.left = Spacing.getHorizontalSpacing().width;
        panel.add(new ReadOnlyField(record.getLicensee()), gbc);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.insets.left = 0;
        panel.add(new JLabel(keyLabel), gbc);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.insets.left = Spacing.getHorizontalSpacing().width;
        // This field shows the Base64 form of the machine id from ActivationManager, not a value
        // from the activation record.
        final String id = Base64Codec.encode(ActivationManager.getInstance().getMachineId());
        panel.add(new ReadOnlyField(id), gbc);

        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 0;
        gbc.insets.left = 0;
        panel.add(new JLabel(expiryLabel), gbc);
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        gbc.insets.left = Spacing.getHorizontalSpacing().width;
        final Date date = record.getExpirationDate();
        // A record with no expiry date passes null to the field instead of formatting it.
        final String dateString = date != null ? dateFormat.format(date) : null;
        panel.add(new ReadOnlyField(dateString), gbc);

        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 0;
        gbc.insets.left = 0;
        panel.add(new JLabel(limitLabel), gbc);
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.weightx = 1.0;
        gbc.insets.left = Spacing.getHorizontalSpacing().width;
        // The limit row always gets a null value.
        panel.add(new ReadOnlyField(null), gbc);

        return panel;
    }

    private JComponent createFooterPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;

        // The dialog is passed as the listener, so clicks on this link reach hyperlinkUpdate.
        final JComponent homepage = ComponentFactory.createLink(homepageLink, this);
        panel.add(homepage, gbc);

        gbc.gridy++;
        gbc.insets.top = Spacing.getVerticalSpacing().height;

        String copyright = strings[4];
        panel.add(new JLabel(copyright), gbc);

        gbc.gridy++;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year is clamped from below: a clock reading 2005 shows 2007, while 2012 is shown
        // unchanged.
        if (year < 2007) {
            year = 2007;
        }
        copyright = strings[6] + year + strings[5];
        panel.add(new JLabel(copyright), gbc);

        gbc.gridy++;
        final JComponent license = ComponentFactory.createLink(licenseLink, this);
        panel.add(license, gbc);

        return panel;
    }

    @Override
    protected JComponent createButtonPanel() {
        final AbstractButton[] buttons = new AbstractButton[2];
        // buttonRow fills the buttons array in label order, so index 0 is the support button and
        // index 1 the close button.
        final JPanel panel = ComponentFactory.buttonRow(new String[] {
                supportButtonText, strings[2]
            }, this, buttons);
        supportButton = (JButton) buttons[0];
        closeButton = (JButton) buttons[1];
        // Making Close the default button lets Enter dismiss the dialog.
        getRootPane().setDefaultButton(closeButton);
        return panel;
    }

    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            // closeButton is set only in createButtonPanel, so showing the dialog before the
            // button panel exists would fail here; focus is requested before the superclass shows
            // the window.
            closeButton.requestFocus();
        }
        super.setVisible(visible);
    }

    private ImageIcon getLogoIcon() {
        // The logo file name is the application's logo name between strings[8] and strings[9],
        // loaded through QResourceManager.
        final String filename = strings[8] + Application.getInstance().getLogoName() + strings[9];
        return QResourceManager.getInstance()
                               .getImage(filename);
    }


    @Override
    public void hyperlinkUpdate(final HyperlinkEvent e) {
        // Entered and exited events are ignored; only activation triggers an action.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            final String url = e.getDescription();
            // Link targets are matched by the link's description text against two entries of the
            // string table, and each match returns early so the shared handler never sees it.
            if (url.equals(strings[1])) {
                showEula();
                return;
            }
            if (url.equals(strings[0])) {
                showReleaseNotes();
                return;
            }
            // Any other link is handed to the shared link handler.
            LinkHandler.getInstance().hyperlinkUpdate(e);
        }
    }

    private void showEula() {
        new ScrollHost(this).showDialog();
    }

    private void showReleaseNotes() {
        new ReadmeDialog(this).showDialog();
    }


    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object source = e.getSource();
        // The two checks are independent, but an event source can equal only one of the buttons.
        if (source == closeButton) {
            closeDialog();
        }
        if (source == supportButton) {
            // The support button opens the target in strings[3] through the shared LinkHandler.
            LinkHandler.getInstance()
                       .open(strings[3]);
        }
    }


    @Override
    protected void initKeyBindings() {
        // The superclass bindings are installed first; the Ctrl+B binding is then added on top of
        // them.
        super.initKeyBindings();
        // This cast requires the content pane to be a JPanel, otherwise it throws
        // ClassCastException.
        final JPanel panel = (JPanel) getContentPane();

        final KeyStroke ctrlB = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
        final ActionListener seekIntoCustom = new ShortcutAction(this);
        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+B fire whichever child component has focus.
        panel.registerKeyboardAction(seekIntoCustom, ctrlB, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }


    /**
     * Copies the string into a char array; a one-character input is XORed with 0x79 first, so
     * together with the 0x5a applied to index 0 its net mask is 0x23.
     */
    private static char[] toXorBuffer(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            // Each character is XORed with a key chosen by its index modulo 5, for example index 7
            // gives 7 % 5 = 2 and key 0x23, and index 4 falls to the default key 0x79.
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x5a;
                    break;

                case 1:
                    chars[i] ^= 0x3b;
                    break;

                case 2:
                    chars[i] ^= 0x23;
                    break;

                case 3:
                    chars[i] ^= 0x03;
                    break;

                default:
                    chars[i] ^= 0x79;
                    break;
            }
        }
        // The buffer is changed in place, and the result is interned, so equal results share one
        // String instance.
        return new String(chars).intern();
    }

    // Decodes the string table, then resolves the localized texts through it.
    static {
        buildFormat = xorDecode(toXorBuffer(""));
        supportButtonText = xorDecode(toXorBuffer(""));
        // The loop below runs twelve steps; step n fills decoded[n] and moves to n + 1, and step
        // 11 sets -1 and reaches the break.
        final String[] decoded = new String[12];
        int step = 0;
        String encoded = "";
        while (true) {
            char[] xorBuffer;
            switch (step) {
                case 0:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[0] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 1;
                    // continue restarts the loop with the next step, and the break below is
                    // reached only after case 11.
                    continue;

                case 1:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[1] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 2;
                    continue;

                case 2:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[2] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 3;
                    continue;

                case 3:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[3] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 4;
                    continue;

                case 4:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[4] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 5;
                    continue;

                case 5:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[5] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 6;
                    continue;

                case 6:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[6] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 7;
                    continue;

                case 7:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[7] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 8;
                    continue;

                case 8:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[8] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 9;
                    continue;

                case 9:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[9] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 10;
                    continue;

                case 10:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[10] = xorDecode(xorBuffer);
                    encoded = "";
                    step = 11;
                    continue;

                case 11:
                    xorBuffer = toXorBuffer(encoded);
                    decoded[11] = xorDecode(xorBuffer);
                    step = -1;
            }
            break;
        }
        // The table is published only after all twelve entries are filled, and the
        // QResourceManager lookups and the date format below depend on it.
        strings = decoded;
        // Each label is looked up in QResourceManager by a key produced with the same XOR routine,
        // so the resource manager must be usable during class initialisation.
        title = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        borderTitle = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        versionLabel = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        licenseeLabel = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        keyLabel = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        expiryLabel = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        limitLabel = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        releaseLabel = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        buildLabel = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        homepageLink = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        unactivatedText = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        licenseLink = QResourceManager.getInstance().getString(xorDecode(toXorBuffer("")));
        // Built last because it needs strings[11].
        dateFormat = new SimpleDateFormat(strings[11]);
    }
}
