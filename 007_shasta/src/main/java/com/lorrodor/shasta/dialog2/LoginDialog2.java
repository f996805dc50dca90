/*
 * Concrete AuthDialog whose form adds a name field to the host, login and password fields and the
 * remember check box. The base class reads and writes host, login, password and remember through
 * the accessors here. loadData and saveData extend the base versions to also move a DialogItem's
 * name. getHost normalises the typed host by lowercasing, trimming and removing a leading prefix.
 * accept turns away one specific host value with an information dialog before the base validation
 * and worker run.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog2 extends AuthDialog
{
    /**
     * Texts resolved from QResourceManager once at class load; titleText and descriptionText reach
     * the header through the super constructors.
     */
    static final String titleText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    static final String descriptionText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    static final String introText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    private static final String nameLabelText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    private static final String hostLabelText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    static final String loginLabelText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    static final String passwordLabelText = QResourceManager.getInstance().getString(cad(toXorChars("")));
    private static final String checkBoxText = QResourceManager.getInstance().getString(cad(toXorChars("")));

    /**
     * Created in createFormPanel; every accessor below assumes it has run.
     */
    private JTextField nameField;
    private JTextField hostField;
    private JTextField loginField;
    private JPasswordField passwordField;
    private JCheckBox rememberCheckBox;

    /**
     * prefixes[0] is stripped from the start of the host, prefixes[1] is a host value that accept
     * turns away, and prefixes[2] is the resource key for the message shown then.
     */
    private static final String[] prefixes = {
            cad(toXorChars("")),
            cad(toXorChars("")),
            cad(toXorChars("")) };

    public LoginDialog2(Frame frame, boolean flag)
    {
        super(frame, titleText, descriptionText, flag);
    }

    public LoginDialog2(Dialog dialog, boolean flag)
    {
        super(dialog, titleText, descriptionText, flag);
    }

    @Override
    public void loadData(BaseEntry baseentry)
    {
        // super.loadData runs first and casts to BaseItem; the second cast also needs the entry to
        // be a DialogItem.
        super.loadData(baseentry);
        DialogItem dialogitem = (DialogItem)baseentry;
        nameField.setText(dialogitem.getName());
    }

    @Override
    public void saveData(BaseEntry baseentry)
    {
        // super.saveData writes host, login, password and remember; only the trimmed name is added
        // here.
        super.saveData(baseentry);
        DialogItem dialogitem = (DialogItem)baseentry;
        dialogitem.setName(nameField.getText().trim());
    }

    @Override
    public void accept()
    {
        // Compares the raw trimmed field, not getHost, case-insensitively against prefixes[1]. On
        // a match the user gets an info dialog and, unless BaseEntry.debugMode is set, nothing is
        // validated or started.
        String s = hostField.getText().trim();
        if(s.equalsIgnoreCase(prefixes[1]))
        {
            QResourceManager qresourcemanager = QResourceManager.getInstance();
            String s1 = qresourcemanager.getString(prefixes[2]);
            Dialogs.showInfo(s1, this);
            if(!BaseEntry.debugMode)
                return;
        }
        super.accept();
    }

    @Override
    protected JComponent createFormPanel()
    {
        // Builds one column: the intro HTML pane, a label row and a field row each for name, host,
        // login and password, and then the check box. Label rows use weightx 0 and no fill, with a
        // section-spacing top inset; field rows stretch horizontally, with the smaller vertical
        // gap above them.
        boolean flag = BaseEntry.debugMode;
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        int i = ThemeMetrics.getInstance().getVerticalGap();
        int j = ThemeMetrics.getInstance().getSectionSpacing().height;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        // 17 is GridBagConstraints.WEST and fill 2 is HORIZONTAL.
        gridbagconstraints.anchor = 17;
        // 0x190 is 400, the same value as AuthDialog.TEXT_WIDTH.
        JComponent jcomponent = ComponentFactory.createHtmlPane(introText, 0x190);
        jpanel.add(jcomponent, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        JLabel jlabel = new JLabel(nameLabelText);
        jpanel.add(jlabel, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets.top = i;
        nameField = new JTextField();
        jpanel.add(nameField, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets.top = j;
        JLabel jlabel1 = new JLabel(hostLabelText);
        jpanel.add(jlabel1, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets.top = i;
        hostField = new JTextField();
        jpanel.add(hostField, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets.top = j;
        JLabel jlabel2 = new JLabel(loginLabelText);
        jpanel.add(jlabel2, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets.top = i;
        loginField = new JTextField();
        jpanel.add(loginField, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets.top = j;
        JLabel jlabel3 = new JLabel(passwordLabelText);
        jpanel.add(jlabel3, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets.top = i;
        passwordField = new JPasswordField();
        jpanel.add(passwordField, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.fill = 0;
        gridbagconstraints.insets.top = j;
        rememberCheckBox = new JCheckBox(checkBoxText);
        jpanel.add(rememberCheckBox, gridbagconstraints);
        if(BaseAction.invocationCount != 0)
            BaseEntry.debugMode = !flag;
        return jpanel;
    }

    @Override
    protected String getHost()
    {
        // Lowercases and trims, then drops a leading prefixes[0] by cutting from its index plus
        // seven; since it starts at index 0, characters 0 to 6 are removed.
        String s = hostField.getText().toLowerCase().trim();
        if(s.startsWith(prefixes[0]))
            s = s.substring(s.indexOf(prefixes[0]) + 7);
        if(s.indexOf("") != -1)
            s = s.substring(0, s.indexOf(""));
        return s;
    }

    @Override
    protected void setHost(String s)
    {
        hostField.setText(s);
    }

    @Override
    protected String getLogin()
    {
        return loginField.getText();
    }

    @Override
    protected void setLogin(String s)
    {
        loginField.setText(s);
    }

    @Override
    protected String getPassword()
    {
        // JPasswordField returns a char array, which is turned into a String for the base class.
        char ac[] = passwordField.getPassword();
        return new String(ac);
    }

    @Override
    protected void setPassword(String s)
    {
        passwordField.setText(s);
    }

    @Override
    protected boolean isRememberSelected()
    {
        return rememberCheckBox.isSelected();
    }

    @Override
    protected void setRemember(boolean flag)
    {
        rememberCheckBox.setSelected(flag);
    }

    /**
     * Same one-character masking as in AuthDialog, but with its own char.
     */
    private static char[] toXorChars(String s) {
        char as[] = s.toCharArray();
        if (as.length == 1)
            as[0] ^= 'Z';
        return as;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String cad(char[] as) {
        int i = as.length;
        // The key cycles by j % 5 through 8, 102, 5, 8, 90, so position 5 wraps back to 8.
        for (int j = 0; j < i; j++)
            as[j] ^= (char) (j % 5 == 0 ? 8 : j % 5 == 1 ? 102 : j % 5 == 2 ? 5 : j % 5 == 3 ? 8 : 90);
        return new String(as).intern();
    }
}
