package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.License;
import com.lorrodor.shasta.activation.QActivation;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.product.ProductVersions;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

@SuppressWarnings("serial")
public class ActivationDialog extends BaseDialog implements ActionListener, HyperlinkListener{

	private static final String title;
	private static final String closeLabel;
        private static final String sectionBorderTitle;
	private static final String labelKey;
        private static final String labelStatus;
	private static final String labelSerial;
	private static final String labelDevice;
        private static final String labelExpiration;
	private static final String labelSeats;
        private static final String versionPrefix;
	private static final String buildPrefix;
	private static final String supportLinkText;
	private static final String websiteLinkText;
        private static final String notActivatedText;
	private static final String defaultStatus;
	private static final String progressText;
	private static final String fullSeatsMessage;
	private static final String nearFullSeatsMessage;
	private static final String seatsUnavailableMessage;
        private static final String expirationFormat;
	private static final String noExpirationText;
	private static final String progressCardName;
	private static final String detailCardName;
        private static final SimpleDateFormat dateFormat;

	private static final String[] strings;

	static {

		closeLabel = fromXorChars(toXorChars(""));
		expirationFormat = fromXorChars(toXorChars(""));
		progressCardName = fromXorChars(toXorChars(""));
		detailCardName = fromXorChars(toXorChars(""));

		strings = new String[] {
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
fromXorChars(toXorChars("")),
		};

		title = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		sectionBorderTitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		labelKey = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		labelStatus = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		labelSerial = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		labelDevice = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		labelExpiration = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		labelSeats = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		versionPrefix = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		buildPrefix = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		supportLinkText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		websiteLinkText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		notActivatedText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		defaultStatus = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		progressText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		fullSeatsMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		nearFullSeatsMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		seatsUnavailableMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
		noExpirationText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
                dateFormat = new SimpleDateFormat(strings[16]);

	}

	private JButton helpButton;
	private JButton closeButton;

	private JPanel cardPanel;
	private QCardLayout cardLayout;

	private Component progressPanel;
	private Component detailPanel;

	private JProgressBar progressBar;

    InfoTextField activationKeyField;
	HtmlPane statusField;
	HtmlPane expirationField;

	private Thread refreshThread;


	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	public ActivationDialog(Dialog owner) {

		super(owner, title, true);

		setResizable(false);

		initListeners();

	}

	// ---------------------------------------------------------------------------------------------------------

	public ActivationDialog(Frame owner) {

		super(owner, title, true);

		setResizable(false);

		initListeners();

	}

	// ---------------------------------------------------------------------------------------------------------


	protected void initListeners() {

		addWindowListener(new ActivationWindowListener(this));

	}

	// =========================================================================================================


	@Override
	protected JComponent createContentPanel() {

		JPanel contentPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		Component logoArea = createLogoPanel();
		contentPanel.add(logoArea , gbc);

		gbc.gridx++;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.insets.left = 10;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		Component infoArea = this.createInfoPanel();
		contentPanel.add(infoArea , gbc);

		gbc.gridy++;
		gbc.insets.top = 15;
		Component cardArea = createCardArea();
		contentPanel.add(cardArea , gbc);

		gbc.gridy++;
		gbc.weighty = 1;
		Component footerArea = this.createFooterPanel();
		contentPanel.add(footerArea , gbc);

		return contentPanel;

	}
        
	// -------------------------------------------------------------------------

	private JComponent createLogoPanel() {

            JPanel logoPanel = new JPanel(new BorderLayout());

            JLabel logoLabel = new JLabel(getLogoIcon());
            logoLabel.addMouseListener(new LogoClickListener(this));
            logoPanel.add(logoLabel, strings[10]);
            return logoPanel;
	}

	// -------------------------------------------------------------------------

	private JComponent createInfoPanel() {

		JPanel infoPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JLabel appNameLabel = new JLabel(AppConfig.getInstance().getNameWithDescription());
		infoPanel.add(appNameLabel , gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
                String serialNumber = AppConfig.getInstance().getTitleSuffix();
                int buildNumber = AppConfig.getInstance().getLevel();
                String compactVersionInfo = versionPrefix + " " + serialNumber + " " + buildPrefix + " " + buildNumber;
                if( AppConfig.getInstance().isDebug() ){
                    compactVersionInfo = compactVersionInfo + strings[0];
                }
		JLabel versionLabel = new JLabel(compactVersionInfo);
		infoPanel.add(versionLabel , gbc);

		gbc.gridy++;
                ProductVersions versions = ProductVersions.getInstance();
                String productInfo = versions.getCurrent().getName();
		JLabel productLabel = new JLabel(productInfo);
		infoPanel.add(productLabel, gbc);

                return infoPanel;

	}

	// -------------------------------------------------------------------------

	private Component createCardArea() {

            this.cardPanel = new JPanel();

            this.cardLayout = new QCardLayout();
            this.cardPanel.setLayout(cardLayout);
            
            Component card1 = createProgressPanel();
            Component card2 = createDetailPanel();
            
            this.progressPanel = card1;
            this.detailPanel = card2;
            
            this.cardPanel.add(card1, progressCardName);
            this.cardPanel.add(card2, detailCardName);

            Dimension dim1 = card1.getPreferredSize();
            Dimension dim2 = card2.getPreferredSize();

            Dimension cardAreaSize = new Dimension(
                Math.max(dim1.width,  dim2.width) + 50,
                Math.max(dim1.height, dim2.height)
            );
            this.cardPanel.setPreferredSize(cardAreaSize);
            
            return this.cardPanel;

	}

	// -------------------------------------------------------------------------

	private Component createProgressPanel() {

		JPanel progressPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		progressPanel.setBorder( ComponentFactory.createTitledBorder(sectionBorderTitle) );

		gbc.gridx = 0; gbc.gridy = 0;
        progressPanel.add(ComponentFactory.createHtmlLabel(progressText), gbc);

		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets.left = 40;
		gbc.insets.right = 40;
		gbc.insets.top = 8;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressPanel.add(progressBar, gbc);

		return progressPanel;

	}

	// -------------------------------------------------------------------------

	private JComponent createDetailPanel() {

            License license = ActivationManager.getInstance().getLicense();

            JPanel detailPanel = new JPanel(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0; 
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets.top = 2;
            
            if( !ActivationManager.getInstance().isActivated() ){

                gbc.weightx = 1;
                JComponent notActivatedLabel = new JLabel(notActivatedText);
                detailPanel.add(notActivatedLabel, gbc);
                
                gbc.gridx++;
                gbc.weightx = 1; 
                gbc.weighty = 1;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.insets = new Insets(0, 0, 0, 0);
                detailPanel.add(Box.createHorizontalGlue(), gbc);

            } else {
            
                detailPanel.setBorder( ComponentFactory.createTitledBorder(sectionBorderTitle ) );

                gbc.gridx = 0; gbc.gridy = 0;
                gbc.anchor = GridBagConstraints.LINE_START;
                gbc.weightx = 0;
                gbc.insets.left = 0;
                detailPanel.add(new JLabel(labelKey), gbc);

                gbc.gridx = 1; gbc.gridy = 0;
                gbc.weightx = 1;
                gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
                activationKeyField = new InfoTextField("");
                detailPanel.add(activationKeyField, gbc);

                gbc.gridx = 0; gbc.gridy++;
                gbc.weightx = 0;
                gbc.insets.left = 0;
                detailPanel.add(new JLabel(labelStatus), gbc);

                gbc.gridx = 1; 
                gbc.weightx = 1;
                gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
                statusField = ComponentFactory.createHtmlPane( (String)null, this);
                statusField.setBorder(activationKeyField.getBorder());
                statusField.setMargin(activationKeyField.getMargin());
                detailPanel.add(statusField, gbc);

                gbc.gridx = 0; gbc.gridy++;
                gbc.weightx = 0;
                gbc.insets.left = 0;
                detailPanel.add(new JLabel(labelSerial), gbc);

                gbc.gridx = 1; 
                gbc.weightx = 1;
                gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
                detailPanel.add(new InfoTextField(license.normalizeKey()), gbc);

                gbc.gridx = 0; gbc.gridy++;
                gbc.weightx = 0;
                gbc.insets.left = 0;
                detailPanel.add(new JLabel(labelDevice), gbc);

                gbc.gridx = 1; 
                gbc.weightx = 1;
                gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
                String encryptedCode = StringCipher.decrypt( ActivationManager.getInstance().getEncryptedKey() );
                detailPanel.add(new InfoTextField(encryptedCode), gbc);

                gbc.gridx = 0; 
                gbc.gridy++;
                gbc.weightx = 0;
                gbc.insets.left = 0;
                detailPanel.add(new JLabel(labelExpiration), gbc);

                gbc.gridx = 1; 
                gbc.weightx = 1;
                gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
                Date expiryDate = license.getDate();
                String expiryText = (expiryDate != null ) ? dateFormat.format(expiryDate) : null;
                detailPanel.add(new InfoTextField(expiryText), gbc);

                gbc.gridx = 0; 
                gbc.gridy++;
                gbc.weightx = 0;
                gbc.insets.left = 0;
                detailPanel.add(new JLabel(labelSeats), gbc);

                gbc.gridx = 1; 
                gbc.weightx = 1;
                gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
                expirationField = ComponentFactory.createHtmlPane( (String)null, this);
                expirationField.setBorder(activationKeyField.getBorder());
                expirationField.setMargin(activationKeyField.getMargin());
                detailPanel.add(expirationField, gbc);

            }

            return detailPanel;

	}

	// -------------------------------------------------------------------------

	private JComponent createFooterPanel() {

		JPanel footerPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		JComponent supportLabel = ComponentFactory.createHtmlPane(supportLinkText, this);
		footerPanel.add(supportLabel, gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		JLabel devLabel = new JLabel(strings[5]);
		footerPanel.add(devLabel, gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		JLabel copyrightLabel = new JLabel(strings[4]);
		footerPanel.add(copyrightLabel, gbc);

		gbc.gridy++;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        if( currentYear < 2007 ) {
    		currentYear = 2007;
        }
		JLabel rightsLabel = new JLabel(strings[2]+currentYear+strings[3]);
		footerPanel.add(rightsLabel, gbc);

		gbc.gridy++;
		JComponent specLabel = ComponentFactory.createHtmlPane(websiteLinkText, this);
		footerPanel.add(specLabel, gbc);

		return footerPanel;

	}

	// =========================================================================================================


	@Override
	protected JComponent createButtonPanel() {

		AbstractButton[] buttons = new AbstractButton[2]; 
		JComponent buttonPanel = ComponentFactory.createButtonPanel(
                new String[] { closeLabel, strings[9] }, this, buttons);

		helpButton = (JButton)buttons[0];
		closeButton = (JButton)buttons[1];

		getRootPane().setDefaultButton(closeButton);

		return buttonPanel;

	}

	// =========================================================================================================

	@Override
	public void setVisible(boolean b) {

		if( b ) {
			closeButton.requestFocus();
		}

		super.setVisible(b);

	}

	// =========================================================================================================

	protected void showActivation(QActivation activation) {

		updateActivationInfo(activation);

		this.cardLayout.show(this.cardPanel, detailCardName);

	}

	// -------------------------------------------------------------------------

	private void updateActivationInfo(QActivation activation) {

            this.activationKeyField.setText("");
            this.expirationField.setText("");

            String statusText = defaultStatus;
            
            if( activation != null ) {
                    
                this.activationKeyField.setText(activation.getDescription());

                switch( activation.getStatus() ){

                    case 0:

                        //Display a warning if usage level is 80% or higher...

                        int totalSeats = activation.getTotalSeats();
                        int usedSeats = activation.getUsedSeats();
                        if( usedSeats > -1 && totalSeats > -1 && usedSeats >= 0.8 * totalSeats ){
                            if( usedSeats >= totalSeats ){
                                statusText += strings[8] + fullSeatsMessage;
                            }else{
                                statusText += strings[8] + nearFullSeatsMessage;
                            }
                        }//if( usedSeats > -1 ...
                        break;

                    default:
                        //Display normal status info for all other statuses...
                        statusText = activation.getStatusDescription();
                        
                }//switch

                statusField.setText(statusText);
                
                Date expiryDate = activation.getPlanExpiration();
                if( expiryDate != null ) {
                    expirationField.setText( QResourceManager.getInstance().getFormattedString(expirationFormat, dateFormat.format(expiryDate)) );
                } else {
                    expirationField.setText( noExpirationText );
                }
                
            } else {
                statusField.setText(statusText + strings[8] + seatsUnavailableMessage);
            }//if/else

	}

	// =========================================================================================================

	protected void startRefresh() {

        if( refreshThread == null || !refreshThread.isAlive() ) {
            refreshThread = new ActivationFetcher(this, null);
            refreshThread.start();
        }

	}
	
	// =========================================================================================================

	private ImageIcon getLogoIcon() {
		String rsrcKey = strings[7] + AppConfig.getInstance().getShortName() + strings[6];
		return QResourceManager.getInstance().getImage(rsrcKey);
	}

	// =========================================================================================================

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {

            if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
                String actionCommand = e.getDescription();
                if(actionCommand.equals(strings[12])) {
                    this.openLicense();
                    return;
                }
                if(actionCommand.equals(strings[13])) {
                    this.openSupport();
                    return;
                }
                if(actionCommand.equals(strings[11])) {
                    String activationUrl = LinkHandler.getInstance().getString(strings[15]);
                    License license = ActivationManager.getInstance().getLicense();
                    if( activationUrl != null && license != null ){
                        String url = activationUrl + strings[14] + license.getKey();
                        BrowserLauncher.getInstance().launch(url);
                    }
                    return;
                }
                LinkHandler.getInstance().hyperlinkUpdate(e);
            }//if

	}

	// -------------------------------------------------------------------------

	private void openLicense() {

            FileViewDialog licenseDlg = new FileViewDialog(this);
            licenseDlg.display();

	}

	// -------------------------------------------------------------------------

	private void openSupport() {

            TextFileDialog helpDlg = new TextFileDialog(this);
            helpDlg.display();

	}

	// =========================================================================================================

	@Override
	public void actionPerformed(ActionEvent e) {

            Object source = e.getSource();

            if( source == this.closeButton ) {

                this.close();
                return;

            }

            if( source == this.helpButton ) {

                LinkHandler.getInstance().openLink(strings[1]);
                return;

            }

	}

	// =========================================================================================================

	@Override
	protected void initKeyBindings() {

            super.initKeyBindings();

            JPanel contentPanel = (JPanel)getContentPane();

            //Ctrl+B shortcut:
            ActionListener doNothing = new UnsupportedAction(this);
            KeyStroke zoomAccelerator = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
            contentPanel.registerKeyboardAction(doNothing, zoomAccelerator , JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	// =========================================================================================================

    static JPanel getCardPanel(ActivationDialog caller) {
		return caller.cardPanel;
	}

	// -------------------------------------------------------------------------

    static QCardLayout getCardLayout(ActivationDialog caller) {
		return caller.cardLayout;
	}


	// =======================================================================

	private static char[] toXorChars( String source ){

		char[] result = source.toCharArray();

		if( result.length == 1 ){
			result[0] = (char)(result[0] ^ '\u000e');
		}

		return result;

	}

	private static String fromXorChars( char[] source ){

		int count = source.length;
		for( int i = 0; i < count; ++i ){
			int key;
			switch( i % 5 ){
				case 0:
					key = 119;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 14;
					break;
			}
			source[i] = (char)(source[i] ^ key);
		}

		return new String( source ).intern();

	}	

}//class
