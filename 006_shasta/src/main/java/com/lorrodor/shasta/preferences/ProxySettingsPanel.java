/*
 * Builds a form with a wrapped heading and two check-box groups, each of which enables the pair of
 * label and field rows beneath it. The form is bound to the RegistrationSettings singleton, not to
 * proxy values: the enable box, host, port, auth box, user and password widgets hold the
 * activation flag, user name, user id, trial flag, serial and key. loadSettings copies these
 * values in and applies both enabled states. saveSettings writes all six back unconditionally and
 * then calls loadCredentials.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.RegistrationSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.LabeledFieldPanel;
import com.lorrodor.shasta.ui2.IntegerField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class ProxySettingsPanel extends JPanel {

    /**
     * Width used by the no-argument constructor for the heading text area.
     */
    private static final int DEFAULT_WIDTH = 300;

    private static final String iconName = decode(prepare(""));

    private static final String headingText = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$
    private static final String enableLabel = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$
    private static final String hostLabel = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$
    private static final String portLabel = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$
    private static final String authLabel = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$
    private static final String userLabel = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$
    private static final String passwordLabel = QResourceManager.getInstance().getString(decode(prepare(""))); //$NON-NLS-1$

    private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    // Field declarations

    private JCheckBox enableCheckBox;
    private JTextField hostField;
    private IntegerField portField;
    private JCheckBox authCheckBox;
    private JTextField userField;
    private JPasswordField passwordField;

    /**
     * Width handed to DialogFactory.createTextArea for the heading.
     */
    private int panelWidth;
	
    public ProxySettingsPanel() {
        this(DEFAULT_WIDTH);
    }

    /**
     * buildLayout must come before loadSettings, because loading dereferences the fields that
     * createFormPanel creates.
     */
    public ProxySettingsPanel(int width) {
        panelWidth = width;
        buildLayout();
        loadSettings();
    }

    public void buildLayout() {
    	
        setLayout(new GridBagLayout());
    	
        setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The heading reuses PreferencesDialog.dialogTitle instead of a caption of its own.
        add(new LabeledFieldPanel(PreferencesDialog.dialogTitle,
                QResourceManager.getInstance().getImage(iconName),
                createFormPanel()), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    private JPanel createFormPanel() {

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        // The heading and both check boxes span two columns; each label and field row uses one
        // column apiece.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(DialogFactory.createTextArea(headingText, panelWidth), gbc);
        
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        enableCheckBox = new JCheckBox(enableLabel);
        // The listener reacts only to user clicks; setSelected in loadSettings fires no
        // ActionEvent, so loadSettings applies the enabled state itself.
        enableCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setHostFieldsEnabled(enableCheckBox.isSelected());
            }	
        });
        panel.add(enableCheckBox, gbc);

        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.top = 0;
        // The 13-pixel offset plus the sub-header inset indents the labels so they sit under their
        // check box rather than at the left edge.
        gbc.insets.left = 13 + ThemeMetrics.getInstance().getSubHeaderInsets().left;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(hostLabel), gbc);

        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        hostField = new JTextField(6);
        // GridBagLayout falls back to minimum sizes when space is short, so pinning the minimum to
        // the preferred size stops the field collapsing.
        hostField.setMinimumSize(hostField.getPreferredSize());
        panel.add(hostField, gbc);
        
        gbc.gridx = 0;
        gbc.gridy++;
        // Rows inside a group are separated by the theme's vertical gap minus one pixel.
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap() - 1;
        gbc.insets.left = 13 + ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(new JLabel(portLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        portField = new IntegerField(6);
        portField.setMinimumSize(portField.getPreferredSize());
        panel.add(portField, gbc);
        
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.0;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // The left inset is reset to 0 so the auth check box lines up with the enable check box
        // instead of the indented labels.
        gbc.insets.left = 0;
        authCheckBox = new JCheckBox(authLabel);
        authCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setAuthFieldsEnabled(authCheckBox.isSelected());
            }	
        });
        panel.add(authCheckBox, gbc);
        
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.top = 0;
        gbc.insets.left = 13 + ThemeMetrics.getInstance().getSubHeaderInsets().left;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(userLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        // Both credential fields are 23 columns wide, so the password field can borrow the user
        // field's preferred size below.
        userField = new JTextField(23);
        userField.setMinimumSize(userField.getPreferredSize());
        panel.add(userField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap() - 1;
        gbc.insets.left = 13 + ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(new JLabel(passwordLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        passwordField = new JPasswordField(23);
        passwordField.setMinimumSize(userField.getPreferredSize());
        panel.add(passwordField, gbc);
        
        return panel;
    }

    public void loadSettings() {
        RegistrationSettings regSettings = RegistrationSettings.getInstance();
        enableCheckBox.setSelected(regSettings.isActivated());
        hostField.setText(RegistrationSettings.getInstance().getUserName());
        
        // A user id of 0 normally shows an empty port field; with PreferenceStore.guard set, it
        // shows 0 instead.
        if (0 == regSettings.getUserId()) {
        	portField.setText("");
        	
        	if ( PreferenceStore.guard ) {
        		portField.setText(String.valueOf(regSettings.getUserId()));
        	}
        }
        else {
        	portField.setText(String.valueOf(regSettings.getUserId()));
        }
        
        // Enabled states are applied explicitly because setSelected does not notify the action
        // listeners.
        setHostFieldsEnabled(regSettings.isActivated());
        authCheckBox.setSelected(regSettings.isTrial());
        userField.setText(regSettings.getSerial());
        passwordField.setText(regSettings.getKey());
        setAuthFieldsEnabled(regSettings.isTrial());
    }

    public void saveSettings() {
        RegistrationSettings regSettings = RegistrationSettings.getInstance();
        regSettings.setActivated(enableCheckBox.isSelected());
        regSettings.setUserName(hostField.getText());
        regSettings.setUserId(portField.getIntValue());
        regSettings.setTrial(authCheckBox.isSelected());
        regSettings.setSerial(userField.getText());
        regSettings.setKey(passwordField.getText());
        
        // Runs after every setter, so loadCredentials sees the values just written.
        regSettings.loadCredentials();
    }

    /**
     * The fields are made editable and enabled together, so a disabled field also rejects typing.
     */
    private void setHostFieldsEnabled(boolean enabled) {
    	hostField.setEnabled(enabled);
    	portField.setEnabled(enabled);
    	
    	hostField.setEditable(enabled);
    	portField.setEditable(enabled);
    }
    
    private void setAuthFieldsEnabled(boolean enabled) {
    	userField.setEnabled(enabled);
    	passwordField.setEnabled(enabled);
    	
    	userField.setEditable(enabled);
    	passwordField.setEditable(enabled);
    }

    // First step of decoding the obfuscated string constants.
    private static char[] prepare(String s) {
        // Only a one-character input is changed here; longer inputs reach decode unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x1d;
        }
        return cs;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 29;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        // intern gives each result one shared canonical instance.
        return new String(cs).intern();
    }

}
