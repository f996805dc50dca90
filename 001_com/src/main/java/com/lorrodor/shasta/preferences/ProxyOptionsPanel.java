/*
 * Edits the proxy connection choice: direct, system, or manual with host, port, user and password.
 * loadSettings copies the shared proxy settings into the radios and fields, validateInput checks a
 * manual choice, and saveSettings writes the selection back. updateEditableState ties field
 * editability to the manual radio; loadSettings calls it at the end, and refreshEditableState lets
 * other classes in the package trigger it. Label text, the log category and the resource keys are
 * fixed in the static initializer before any instance exists.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.proxy.ProxyConfig;
import com.lorrodor.shasta.proxy.ProxySettings;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Panel of proxy connection options.
 */
final class ProxyOptionsPanel extends JPanel {

    // --------------------------------------------------------------------- Fields

    private static final Logger logger;
    /**
     * Each label string is assigned once, in the static block below, from a resource lookup.
     */
    private static final String groupLabel;
    private static final String directRadioLabel;
    private static final String systemRadioLabel;
    private static final String manualRadioLabel;
    private static final String hostLabelText;
    private static final String portLabelText;
    private static final String userLabelText;
    private static final String passwordLabelText;

    /**
     * Spacing metrics shared by all instances; assigned at the end of the static block.
     */
    private static final LookAndFeelMetrics uiSettings;

    /**
     * The three radios share one ButtonGroup, so at most one is selected; saveSettings reads them
     * to pick the connection mode.
     */
    private JRadioButton noneRadio;
    private JRadioButton systemRadio;
    private JRadioButton manualRadio;

    private JLabel hostLabel;
    private JTextField hostField;
    private JLabel portLabel;
    /**
     * saveSettings reads this field through getIntValue, while validateInput checks its raw text.
     */
    private IntegerField portField;
    private JTextField userField;
    private JPasswordField passwordField;

    /** Indicates the scope of the context we're running in. */
    private int scope;

    // --------------------------------------------------------------- Constructors

    /** Creates the panel and loads the current settings into it. */
    public ProxyOptionsPanel( final int scopeArg ) {
        super();
        scope = scopeArg;
        // Widgets must exist before loadSettings fills them, so the layout is built first.
        buildLayout();
        loadSettings();
    }

    // ---------------------------------------------------------- Public Methods

    /**
     * Build the gui.
     */
    public void buildLayout() {
        setLayout( new GridBagLayout() );
        // Outer padding uses the tooltip insets from the shared metrics.
        setBorder( new EmptyBorder( uiSettings.getTooltipInsets() ) );

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        // strings[1] is the image key for this section; strings[0] is the resource key of the
        // validation error message.
        JPanel topPanel = new LabeledPanel( SettingsDialog.proxyTabLabel, QResourceManager.getInstance().getImage( strings[1] ), createRadioPanel() );
        add( topPanel, c );

        c.gridy += 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // The glue in row 1 absorbs all spare vertical space, keeping the section at the top.
        c.fill = GridBagConstraints.BOTH;
        add( Box.createGlue(), c );
    }

    /**
     * Creates the panel to display the radio buttons and controls.
     * @return create panel 
     */
    private JPanel createRadioPanel() {
        JPanel radioPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The intro text spans the full width (fill HORIZONTAL, weight 1) above the radios.
        radioPanel.add( DialogFactory.createLinkTextWidth( groupLabel, scope ), c );

        ButtonGroup radioGroup = new ButtonGroup();
        // A single handler instance listens to all three radios.
        ActionHandler actionHandler = new ActionHandler( this );
        
        // create the row of radios and text area
        c.gridy += 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        // Only the first radio gets the small gap; the next row switches to the tight gap, and
        // manualRadio inherits it because the reused constraints keep their insets.
        c.insets.top = uiSettings.getSmallGapSize().height;
        noneRadio = new JRadioButton( directRadioLabel );
        noneRadio.addActionListener( actionHandler );
        radioGroup.add( noneRadio );
        radioPanel.add( noneRadio, c );

        c.gridy += 1;
        c.insets.top = uiSettings.getTightGapSize().height;
        systemRadio = new JRadioButton( systemRadioLabel );
        systemRadio.addActionListener( actionHandler );
        radioGroup.add( systemRadio );
        radioPanel.add( systemRadio, c );

        c.gridy += 1;
        manualRadio = new JRadioButton( manualRadioLabel );
        manualRadio.addActionListener( actionHandler );
        radioGroup.add( manualRadio );
        radioPanel.add( manualRadio, c );

        c.gridy += 1;
        c.weightx = 1.0;
        // The fields panel is indented by the radio button width so it lines up under the radio
        // labels, and it stretches across the remaining width.
        c.insets.left = uiSettings.getRadioButtonWidth();
        c.insets.top = uiSettings.getLargeGapSize().height;
        c.fill = GridBagConstraints.HORIZONTAL;
        radioPanel.add( createProxyFieldsPanel(), c );

        return radioPanel;
    }

    /**
     * Creates the panel to display the host, port, user, password fields.
     * @return create panel 
     */
    private JPanel createProxyFieldsPanel() {
        JPanel labelPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();

        // Two-column grid: labels go in column 0 anchored WEST, inputs in column 1 with an
        // icon-text gap on the left; each row resets gridx and insets.left to 0 for its label.
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        hostLabel = new JLabel( hostLabelText );
        labelPanel.add( hostLabel, c );
        c.gridx += 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = uiSettings.getIconTextGapSize().width;
        hostField = new JTextField();
        labelPanel.add( hostField, c );

        c.gridx = 0;
        c.gridy += 1;
        // Unlike host, user and password, the port field keeps its preferred width (fill NONE,
        // weight 0).
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = uiSettings.getMenuItemSize().height;
        c.insets.left = 0;
        portLabel = new JLabel( portLabelText );
        labelPanel.add( portLabel, c );
        c.gridx += 1;
        c.insets.left = uiSettings.getIconTextGapSize().width;
        portField = new IntegerField( 6 );
        labelPanel.add( portField, c );

        c.gridx = 0;
        c.gridy += 1;
        // The user and password rows sit one pixel closer than the port row: their top inset is
        // the menu item height minus 1.
        c.insets.top = uiSettings.getMenuItemSize().height - 1;
        c.insets.left = 0;
        labelPanel.add( new JLabel( userLabelText ), c );
        c.gridx += 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = uiSettings.getIconTextGapSize().width;
        userField = new JTextField();
        labelPanel.add( userField, c );

        c.gridx = 0;
        c.gridy += 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = uiSettings.getMenuItemSize().height - 1;
        c.insets.left = 0;
        labelPanel.add( new JLabel( passwordLabelText ), c );
        c.gridx += 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = uiSettings.getIconTextGapSize().width;
        passwordField = new JPasswordField();
        labelPanel.add( passwordField, c );

        return labelPanel;
    }

    /**
     * Retrieve the current settings and apply them to the view.
     */
    public void loadSettings() {

        // retrieve settings
        ProxySettings theSettings = ProxySettings.getInstance();

        // Mode choice: the direct flag wins first, then a stored config means manual, and no
        // config means system. Example: direct false with a config for port 8080 selects
        // manualRadio.
        boolean useDirectConnection = theSettings.isDirectConnection();
        ProxyConfig proxyConfig = theSettings.getProxyConfig();

        // select the radio matching the stored connection mode
        if ( useDirectConnection ) {
            noneRadio.setSelected( true );
        }
        else if ( proxyConfig != null ) {
            manualRadio.setSelected( true );
        }
        else {
            systemRadio.setSelected( true );
        }

        // host and port
        if ( proxyConfig == null ) {
            hostField.setText( "" );
            portField.setText( "" );
        }
        else {
            hostField.setText( proxyConfig.getHost() );

            // A port of 0 is shown as an empty field rather than as 0.
            if ( proxyConfig.getPort() == 0 ) {
                portField.setText( "" );
            }
            else {
                portField.setText( String.valueOf( proxyConfig.getPort() ) );
            }
        }

        // user and password, only when authentication is in use
        if ( !useDirectConnection && proxyConfig != null && theSettings.isAuthenticationEnabled() ) {
            // Reached only when not direct, a config exists and authentication is enabled; in
            // every other case both fields are cleared so no stale text is left.
            if ( !StringUtils2.isEmpty( proxyConfig.getUser() ) ) {
                userField.setText( proxyConfig.getUser() );
            }
            else {
                userField.setText( "" );
            }

            if ( !StringUtils2.isEmpty( proxyConfig.getPassword() ) ) {
                passwordField.setText( proxyConfig.getPassword() );
            }
            else {
                passwordField.setText( "" );
            }
        }
        else {
            userField.setText( "" );
            passwordField.setText( "" );
        }

        // update which inputs are editable
        updateEditableState();
    }

    /**
     * Save the values of the setting objects based on the selections
     * within the view.
     */
    public void saveSettings() {
        // get the settings instance
        ProxySettings theSettings = ProxySettings.getInstance();

        // update the settings based on the ui choices
        if ( !noneRadio.isSelected() ) {
            // Any non-direct choice clears the direct flag; then manual stores a fresh config
            // built from the fields, and system stores a null config.
            theSettings.setDirectConnection( false );
            if ( manualRadio.isSelected() ) {
                // create a proxy config and set the values
                ProxyConfig proxyConfig = new ProxyConfig();
                proxyConfig.setHost( hostField.getText() );
                proxyConfig.setPort( portField.getIntValue() );
                proxyConfig.setUser( userField.getText() );
                proxyConfig.setPassword( passwordField.getText() );

                // if the user name is not blank, enable authentication
                if ( !StringUtils2.isEmpty( proxyConfig.getUser() ) ) {
                    // Authentication is switched on when a user name is given but never switched
                    // off here, so a blank user leaves the previous flag as it was.
                    theSettings.setAuthenticationEnabled( true );
                }
                theSettings.setProxyConfig( proxyConfig );
            }
            else {
                theSettings.setProxyConfig( (ProxyConfig)null );
            }
        }
        else {
            // Direct mode sets only the flag and leaves the stored config and authentication flag
            // untouched, which is why loadSettings tests the direct flag before the config.
            theSettings.setDirectConnection( true );
        }
    }

    /**
     * Validates the input. If something is invalid, it will return false.
     * Otherwise, it will return true
     * 
     * @return true if the choices are valid
     */
    public boolean validateInput() {

        // if the proxy fields are required and blank
        if ( manualRadio.isSelected() && ( StringUtils2.isEmpty( hostField.getText() ) ||
                        StringUtils2.isEmpty( portField.getText() )
        ) ) {
            // Manual mode needs both host and port text. Example: host filled but port blank shows
            // the message stored under key strings[0], with this panel as parent, and returns
            // false so nothing is saved. The other modes always pass.
            Dialogs.showError(
            QResourceManager.getInstance().getString( strings[0] ),
            this );
            return false;
        }

        // everything is valid
        return true;
    }

    /**
     * Updates the editable state of the proxy inputs based
     * on the current choices
     */
    private void updateEditableState() {
        // update the host and port editable state
        boolean editable = manualRadio.isSelected();
        // Host and port are only made read-only, so they stay enabled with their text visible;
        // user and password are also disabled.
        hostField.setEditable( editable );
        portField.setEditable( editable );

        // update the user and password fields
        editable = manualRadio.isSelected();
        userField.setEnabled( editable );
        userField.setEditable( editable );
        passwordField.setEnabled( editable );
        passwordField.setEditable( editable );
    }

    /**
     * Refreshes the editable state of the given panel's inputs.
     * @param propPanel the panel to refresh
     */
    static void refreshEditableState( ProxyOptionsPanel propPanel ) {
        // Package-level static entry point to the private updateEditableState for the given panel.
        propPanel.updateEditableState();
    }

    // --------------------------------------------------------------- Constants
    
    private static final String[] strings = {
    	charsToString( stringToChars( "" ) ),
    	charsToString( stringToChars( "" ) )
    };

    static {
        // Static initialisers run in textual order, so the strings array above is ready before
        // this block runs; each final field here is assigned exactly once.
        logger = LoggerFactory.getLogger( charsToString( stringToChars( "" ) ) );

        groupLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
        directRadioLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
        systemRadioLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
        manualRadioLabel = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
        hostLabelText = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
        portLabelText = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
        userLabelText = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );
        passwordLabelText = QResourceManager.getInstance().getString( charsToString( stringToChars( "" ) ) );

        // Assigned last, but read only by instance methods, which cannot run before class
        // initialisation ends.
        uiSettings = LookAndFeelMetrics.getInstance();
    }

    /**
     * A one-character input has its only char XORed with a fixed value; any other length comes
     * back unchanged.
     */
    private static char[] stringToChars( String input ) {
		char[] toReturn = input.toCharArray();
		if ( toReturn.length == 1 ) {
			toReturn[0] ^= 0x45;
		}
		return toReturn;
	}
	
	/**
	 * Works in place on the given array: each char is XORed with one of five key values chosen by
	 * index modulo 5, and the result is interned.
	 */
	private static String charsToString( char[] input ) {
		char[] output = input;
		for ( int i = 0; i < output.length; i += 1 ) {
			output[i] ^= (new int[]{ 0x18, 0x6a, 0x39, 0x3f, 0x45 })[i % 5];
		}
		return new String( output ).intern();
	}
}
