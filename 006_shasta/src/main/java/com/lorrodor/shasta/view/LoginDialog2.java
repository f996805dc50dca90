/*
 * Login form dialog that adds a profile name to its parent's server, user and password fields and
 * supplies their accessors. Its static initializer resolves the title, description, intro text and
 * field labels through QResourceManager before any instance exists, which lets the constructors
 * pass them to the parent. populate and save extend the parent's versions with the profile name,
 * so the entry must be both an OptionItem and a DialogOption. approve shows an information message
 * for one particular server value and, depending on ProfileItem.enabled, goes no further.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog2 extends BaseDialog {
    /**
     * title and description here are this class's private static fields, which hide the parent's
     * instance fields of the same names; only statics may be used in the super call.
     */
    public LoginDialog2(Frame frame, boolean modal) {
        super(frame, title, description, modal);
    }

    public LoginDialog2(Dialog dialog, boolean modal) {
        super(dialog, title, description, modal);
    }

    @Override
    public void populate(ProfileItem item) {
        DialogOption option;
        // The parent fills the other three fields and switches to the form card before the profile
        // name is set.
        super.populate(item);

        // This second cast needs item to be a DialogOption as well as the OptionItem the parent
        // requires.
        option = (DialogOption)item;
        profileField.setText(option.getName());
    }

    @Override
    public void save(ProfileItem item) {
        // The name is trimmed like the parent's fields but, unlike them, goes to the item passed
        // in rather than the entry kept by populate.
        super.save(item);
        ((DialogOption)item).setName(profileField.getText().trim());
    }

    @Override
    public void approve() {
        // The check ignores case and surrounding spaces. On a match the info message is shown and,
        // while ProfileItem.enabled is false, approve returns without starting the connection.
        if (serverField.getText().trim().equalsIgnoreCase(strings57[2])) {
            Dialogs.showInfo(
                QResourceManager.getInstance().getString(strings57[1]),
                this);
            if (!ProfileItem.enabled){
                return;
            }
        }
        super.approve();
    }

    @Override
    protected JComponent createFormPanel() {
        boolean b;        
        JPanel basePanel;
        GridBagConstraints c;
        int defaultSpacing;
        int componentSpacing;

        b = ProfileItem.enabled;
        
        // Single column built top to bottom: intro text, then label and field pairs for profile,
        // server, user and password, with gridy advanced before each row.
        basePanel = new JPanel(new GridBagLayout());

        c = new GridBagConstraints();
        defaultSpacing = ThemeMetrics.getInstance().getVerticalGap();
        componentSpacing = ThemeMetrics.getInstance().getTitleGap();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        basePanel.add(DialogFactory.createTextArea(introText, PREFERRED_WIDTH), c);

        ++c.gridy;
        // Labels use weightx 0 and no fill so they keep their natural width while fields stretch;
        // the first label gets the larger section spacing to set it apart from the intro.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        basePanel.add(new JLabel(profileLabel), c);

        ++c.gridy;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = defaultSpacing;
        profileField = new JTextField();
        basePanel.add(profileField, c);

        ++c.gridy;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // The title gap separates a field from the next label, while the vertical gap sits between
        // each label and its own field.
        c.insets.top = componentSpacing;
        basePanel.add(new JLabel(serverLabel), c);

        ++c.gridy;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = defaultSpacing;
        serverField = new JTextField();
        basePanel.add(serverField, c);

        ++c.gridy;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = componentSpacing;
        basePanel.add(new JLabel(userLabel), c);

        ++c.gridy;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = defaultSpacing;
        userField = new JTextField();
        basePanel.add(userField, c);

        ++c.gridy;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = componentSpacing;
        basePanel.add(new JLabel(passwordLabel), c);

        ++c.gridy;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = defaultSpacing;
        passwordField = new JPasswordField();
        basePanel.add(passwordField, c);

        // Flips the shared flag whenever the node state is set.
        if (LoggerFactory.stopFlag != 0) {
            ProfileItem.enabled = !b;
        }
        return basePanel;
    }

    @Override
    protected String getServer() {
        String text;
        // The server is lowercased and trimmed, so the value saved and shown in messages may
        // differ from what was typed.
        text = serverField.getText().toLowerCase().trim();
        // When the text starts with strings57[0], indexOf returns 0, so the substring begins at
        // index 7 and the first seven characters are dropped.
        if (text.startsWith(strings57[0]))
            text =
                text.substring(text.indexOf(strings57[0]) + 7);
        if (text.indexOf("") != -1)
            text = text.substring(0, text.indexOf(""));
        return text;
    }

    @Override
    protected void setServer(String server) {
        serverField.setText(server);
    }

    @Override
    protected String getUser() {
        return userField.getText();
    }

    @Override
    protected void setUser(String user) {
        userField.setText(user);
    }

    @Override
    protected String getPassword() {
        // The field hands back a char array, copied here into a String for the parent's save and
        // showStatus.
        return new String(passwordField.getPassword());
    }

    @Override
    protected void setPassword(String password) {
        passwordField.setText(password);
    }

// Strings are stored XOR-encoded and decoded when the class loads.
static
{
    String astring[] = new String[3];
    astring[0] = decodeString(toKeyedChars(""));
    astring[1] = decodeString(toKeyedChars(""));
    astring[2] = decodeString(toKeyedChars(""));
    strings57 = astring;
    // Each text is a decoded resource key looked up once; the results stay fixed for the life of
    // the class.
    title = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    description = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    introText = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    profileLabel = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    serverLabel = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    userLabel = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    passwordLabel = QResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
}

/**
 * Only single-character input gets the extra XOR with 6; longer arrays are returned as they are.
 */
private static char[] toKeyedChars(String str) {
    char ac0[] = str.toCharArray();
    if(ac0.length == 1) {
        ac0[0] = (char)(ac0[0] ^ 6);
    }
    return ac0;
}

/**
 * Same index mod 5 scheme as the parent's decoder, with this class's own keys; case 3 and default
 * both use 6, so positions 3 and 4 of each group of five share a key. The array it receives is
 * changed in place.
 */
private static String decodeString(char ac[]) {
    char ac0[] = ac;
    int j = ac0.length;
    int i = 0;
    do
    {
        if(j <= i)
            break;
        switch(i % 5)
        {
        case 0: // '\0'
            ac0[i] = (char)(ac0[i] ^ '@');
            break;

        case 1: // '\001'
            ac0[i] = (char)(ac0[i] ^ ':');
            break;

        case 2: // '\002'
            ac0[i] = (char)(ac0[i] ^ 0xf);
            break;

        case 3: // '\003'
            ac0[i] = (char)(ac0[i] ^ 6);
            break;

        default:
            ac0[i] = (char)(ac0[i] ^ 6);
            break;
        }
        i++;
    } while(true);
    return (new String(ac0)).intern();
}

    private static final String title;
    private static final String description;
    private static final String introText;
    private static final String profileLabel;
    private static final String serverLabel;
    private static final String userLabel;
    private static final String passwordLabel;
    /**
     * Created in createFormPanel and null until it runs, so the accessors depend on the content
     * having been built.
     */
    private JTextField profileField;
    private JTextField serverField;
    private JTextField userField;
    private JPasswordField passwordField;

private static final String[] strings57;
}
