/*
 * Builds a tabbed dialog that copies a QCaptureSettings object into its page panels and back out
 * again. createMainComponent creates the pages, the layout and, on Windows only, a mode combo box.
 * loadSettings pushes the settings into each page and then rebuilds the tabs for the loaded mode.
 * saveSettings pulls values back out in the same page order. On platforms other than Windows,
 * three pages and the combo are never created, the mode is neither shown nor saved, and updateTabs
 * treats the mode as MANUAL.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QCaptureSettings.Mode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public final class CaptureSettingsDialog extends TwoButtonDialog2 {
    private static final long serialVersionUID = -6774560800158452939L;
    /**
     * Dialog texts and icons are looked up once, when the class loads, using decoded resource
     * keys.
     */
    public static final String title = QResourceManager.getInstance().getString(decode(""));
    private static final String modeLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String tabTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String helpText = QResourceManager.getInstance().getString(decode(""));
    private static final Icon dialogIcon = QResourceManager.getInstance().getImage(decode(""));
    private static final Icon modeIcon = QResourceManager.getInstance().getImage(decode(""));

    /**
     * Created only on Windows and null elsewhere, like the three Windows-only pages below, which
     * is why each use of them sits behind the same platform check.
     */
    private JComboBox modeCombo;
    private JTabbedPane tabbedPane;
    private CaptureSettingsEditor generalPage;
    private AlertTab formatPage;
    private CaptureOptionsPanel2 outputPage;
    private MouseWheelPanel advancedPage;
    private TypingSettingsPanel filePage;
    private LocaleChooserDialog networkPage;
    private CaptureOptionsPanel scanPage;

    // Resource keys are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends on the position modulo five, so characters 0, 5, 10 and so on share
            // one key; XOR with the same key twice gives back the input, so this routine undoes
            // the masking.
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public CaptureSettingsDialog(Dialog dialog) {
    super(dialog, title);
    }

	public CaptureSettingsDialog(Frame frame) {
        super(frame, title);
    }

	public void loadSettings(QCaptureSettings captureSettings) {
    if (QSystemUtilities.isWindowsPlatform()) {
    // The combo is set to the stored mode first, but the tabs are rebuilt further down from the
    // settings' mode, not from the combo.
    modeCombo.setSelectedItem(captureSettings.getMode());
            }
    generalPage.applySettings(captureSettings);
    formatPage.applySettings(captureSettings);
    outputPage.applySettings(captureSettings);
    scanPage.applySettings(captureSettings);
    if (QSystemUtilities.isWindowsPlatform()) {
        advancedPage.applySettings(captureSettings);
        filePage.applySettings(captureSettings);
        networkPage.applySettings(captureSettings);
    }
    // The tab set is rebuilt last, after every page has been filled from the settings.
    updateTabs(captureSettings.getMode());
	}

	public void saveSettings(QCaptureSettings captureSettings) {
    if (QSystemUtilities.isWindowsPlatform()) {
	// Off Windows the settings object keeps whatever mode it already had, since no combo exists.
	captureSettings.setMode((Mode) modeCombo.getSelectedItem());
        }
    generalPage.storeSettings(captureSettings);
    formatPage.storeSettings(captureSettings);
    outputPage.storeSettings(captureSettings);
    scanPage.storeSettings(captureSettings);
    if (QSystemUtilities.isWindowsPlatform()) {
       advancedPage.storeSettings(captureSettings);
        filePage.storeSettings(captureSettings);
        networkPage.storeSettings(captureSettings);
    }
	}

	@Override
	protected JComponent createMainComponent() {
		if (QSystemUtilities.isWindowsPlatform()) {
			modeCombo = new JComboBox();
			modeCombo.setRenderer(new ModeRenderer(null));
			// SMART is added first and selected, which matches the updateTabs(Mode.SMART) call
			// that builds the first tab set.
			modeCombo.addItem(Mode.SMART);
			modeCombo.addItem(Mode.MANUAL);
			modeCombo.setSelectedIndex(0);
			modeCombo.addActionListener(new ModeComboListener2(this));
		}
		generalPage = new CaptureSettingsEditor();
		formatPage = new AlertTab();
		outputPage = new CaptureOptionsPanel2();
		scanPage = new CaptureOptionsPanel();
		if (QSystemUtilities.isWindowsPlatform()) {
			advancedPage = new MouseWheelPanel();
			filePage = new TypingSettingsPanel();
			networkPage = new LocaleChooserDialog();
		}
		Insets insets = UiMetrics.getPanelInsets();
		EmptyBorder border = new EmptyBorder(insets);
		generalPage.setBorder(border);
		formatPage.setBorder(border);
		outputPage.setBorder(border);
		scanPage.setBorder(border);
		if (QSystemUtilities.isWindowsPlatform()) {
			advancedPage.setBorder(border);
			filePage.setBorder(border);
			networkPage.setBorder(border);
		}
		tabbedPane = new JTabbedPane();
		updateTabs(Mode.SMART);
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		// GridBagLayout copies the constraints on each add, so gbc, including its insets, can be
		// changed and reused for the next row.
		contentPane.add(new JLabel(modeLabel), gbc);
		if (QSystemUtilities.isWindowsPlatform()) {
			gbc.gridy++;
			gbc.weightx = 1;
			gbc.insets.top = UiMetrics.getLabelGap().height;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			contentPane.add(modeCombo, gbc);
		}
		// The tab pane takes the next free row and all extra height, 14 pixels below the row above
		// it.
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 14;
		contentPane.add(tabbedPane, gbc);
		return contentPane;
	}

	private void updateTabs(Mode newMode) {
		boolean loop = CaptureSettingsPanel.interactive;
		Mode mode = newMode;
		do {
			// The shown page is remembered before removeAll so it can be selected again if it
			// survives the rebuild; for example, switching to MANUAL while advancedPage is shown
			// makes indexOfComponent return -1, and the selection is not restored.
			CaptureSettingsPanel selectedComp = (CaptureSettingsPanel) tabbedPane.getSelectedComponent();
			tabbedPane.removeAll();
			// Manual mode, and platforms other than Windows, show only the basic pages.
			boolean showAllTabs = true;
			// Forcing mode to MANUAL here means that, off Windows, the pages are updated for
			// MANUAL even when SMART was requested.
			if (mode == Mode.MANUAL
					|| QSystemUtilities.isWindowsPlatform() == false) {
				mode = Mode.MANUAL;
				tabbedPane.add(CaptureSettingsEditor.dialogTitle, generalPage);
				tabbedPane.add(AlertTab.title, formatPage);
				tabbedPane.add(CaptureOptionsPanel2.clickTitle, outputPage);
				tabbedPane.add(CaptureOptionsPanel.title, scanPage);
				showAllTabs = loop;
			} if(showAllTabs){
				tabbedPane.add(CaptureSettingsEditor.dialogTitle, generalPage);
				tabbedPane.add(AlertTab.title, formatPage);
				tabbedPane.add(CaptureOptionsPanel2.clickTitle, outputPage);
				tabbedPane.add(MouseWheelPanel.title, advancedPage);
				tabbedPane.add(TypingSettingsPanel.panelTitle, filePage);
				tabbedPane.add(LocaleChooserDialog.title, networkPage);
				tabbedPane.add(CaptureOptionsPanel.title, scanPage);
			}
			int n = tabbedPane.indexOfComponent(selectedComp);
			if (n != -1) {
				tabbedPane.setSelectedIndex(n);
			}
			for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
				CaptureSettingsPanel panel = (CaptureSettingsPanel) tabbedPane
						.getComponentAt(i);
				// Pages receive the effective mode, which differs from newMode when it was forced
				// to MANUAL above.
				panel.updateForMode(mode);
				if(loop)break;
			}
		}while(false);
	}


}
