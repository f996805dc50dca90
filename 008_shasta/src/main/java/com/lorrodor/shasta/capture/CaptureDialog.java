/*
 * Shows an always-on-top, non-modal capture control window near the bottom-right of the screen. It
 * has resume, stop, cancel and expand/collapse buttons below either a compact info panel or a
 * tabbed settings view. createDialog builds it, loads the capture manager's current settings into
 * every tab and registers it as a capture listener. dispose unregisters it and writes the tab
 * values back into those same settings. Button clicks go to the capture manager, while the
 * manager's state events control visibility and the confirm prompts for cancel and stop requests;
 * a STOPPED event closes the dialog.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Node;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class CaptureDialog extends JDialog implements ActionListener, SettingsAware {
	
	private static final Logger log = LogHelper.getLogger(unscramble(toScrambledChars("")));
	
	/**
	 * The title, icon and text fields are each looked up once from QResourceManager in the static
	 * block below and shared by every instance.
	 */
	private static final String title;
	
	private static final ImageIcon resumeIcon;
	private static final ImageIcon stopIcon;
	private static final ImageIcon cancelIcon;
	private static final ImageIcon expandIcon;
	private static final ImageIcon collapseIcon;
	
	private static final String resumeText;
	private static final String stopTitle;
	private static final String cancelTitle;
	private static final String expandText;
	private static final String collapseText;
	
	private static final String cancelMessage;
	private static final String stopMessage;
	
	private JPanel contentPanel;
	private CaptureInfoPanel mainPanel;
	
	private JTabbedPane tabbedPane;
	private JSeparator separator;
	private CaptureInfoPanel summaryPanel;
	private HotKeySettingsPanel timingTab;
	private TraySoundSettingsPanel formatTab;
	private AnnotationSettingsPanel sourceTab;
	private CaptureOptionsPanel outputTab;
	private SettingsPanel advancedTab;
	
	private ToolbarButton resumeButton;
	private ToolbarButton stopButton;
	private ToolbarButton cancelButton;
	private ToolbarButton toggleButton;
	
	/**
	 * True while the tabbed pane, not mainPanel, fills contentPanel; toggleExpanded changes it
	 * together with the toggle button's text and icon.
	 */
	private boolean expanded;
	
	protected static ThemeMetrics theme;
	
	static {
		QResourceManager resourceManager = QResourceManager.getInstance();
		title = resourceManager.getString(unscramble(toScrambledChars("")));
		
		resumeIcon = resourceManager.getImage(unscramble(toScrambledChars("")));
		stopIcon = resourceManager.getImage(unscramble(toScrambledChars("")));
		cancelIcon = resourceManager.getImage(unscramble(toScrambledChars("")));
		expandIcon = resourceManager.getImage(unscramble(toScrambledChars("")));
		collapseIcon = resourceManager.getImage(unscramble(toScrambledChars("")));
		
		resumeText = resourceManager.getString(unscramble(toScrambledChars("")));
		stopTitle = resourceManager.getString(unscramble(toScrambledChars("")));
		cancelTitle = resourceManager.getString(unscramble(toScrambledChars("")));
		expandText = resourceManager.getString(unscramble(toScrambledChars("")));
		collapseText = resourceManager.getString(unscramble(toScrambledChars("")));
		
		cancelMessage = resourceManager.getString(unscramble(toScrambledChars("")));
		stopMessage = resourceManager.getString(unscramble(toScrambledChars("")));
		
		theme = ThemeMetrics.getInstance();
		
	}
	/**
	 * Places the dialog's bottom-right corner at the bottom-right of the maximum window bounds:
	 * with bounds 1920x1040 and a packed size of 400x300, location is (1520, 740). Settings are
	 * applied only after construction, because the tab panels they go into are created by
	 * createTabbedPane inside the constructor.
	 */
	public static CaptureDialog createDialog() {
		CaptureDialog dialog = new CaptureDialog();
		Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = dialog.getSize();
		Point location = new Point();
		location.x = bounds.width - size.width;
		location.y = bounds.height - size.height;
		Rectangle viewBounds = dialog.getBounds();
		WindowUtils.keepOnScreen(viewBounds);
		dialog.setBounds(viewBounds);
		dialog.setLocation(location);
		dialog.applySettings(QCaptureManager.getInstance().getCaptureSettings());
		// From here on the dialog receives onCaptureEvent calls until dispose removes it.
		QCaptureManager.getInstance().addCaptureListener(dialog);
		return dialog;
	}
	
	/**
	 * Private, so every instance comes from createDialog, which adds placement, settings and
	 * listener registration.
	 */
	private CaptureDialog() {
		super((Frame)null, title, false);
		// Closing the window does nothing by itself; handling the close is left to
		// WindowCloseListener.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));
		
		setAlwaysOnTop(true);
		setResizable(false);
		
		expanded = false;
		mainPanel = new CaptureInfoPanel(true);
		// Also creates all the tab panels, which applySettings and storeSettings dereference.
		tabbedPane = createTabbedPane();
		
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0; gc.gridy = 0;
		gc.weightx = 1.0; gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		contentPanel = new JPanel(new BorderLayout());
		// layoutConstraint is a static field declared further down; class initialization finishes
		// before any constructor runs, so it is already set here.
		contentPanel.add(mainPanel, layoutConstraint);
		contentPane.add(contentPanel, gc);
		gc.gridy++;
		// gc is reused, so this 7-pixel top inset also applies to the button row added next.
		gc.insets.top = 7;
		gc.fill = GridBagConstraints.HORIZONTAL;
		separator = new JSeparator();
		contentPane.add(separator, gc);
		gc.gridy++;
		// A weighty of 0 keeps the button row at its preferred height, so any extra height goes to
		// contentPanel.
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(createButtonPanel(), gc);
		contentPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		getContentPane().add(contentPane, layoutConstraint);
		
		pack();
	}
	
	/**
	 * Pushes the given settings into the summary panel and each settings tab; all six panels must
	 * already exist.
	 */
	public void applySettings(QCaptureSettings settings) {
		summaryPanel.applySettings(settings);
		timingTab.applySettings(settings);
		formatTab.applySettings(settings);
		sourceTab.applySettings(settings);
		outputTab.applySettings(settings);
		advancedTab.applySettings(settings);
	}
	/**
	 * The reverse of applySettings: each tab writes its values into settings, and the summary
	 * panel contributes through applyMode rather than storeSettings.
	 */
	public void storeSettings(QCaptureSettings settings) {
		summaryPanel.applyMode(settings);
		timingTab.storeSettings(settings);
		formatTab.storeSettings(settings);
		sourceTab.storeSettings(settings);
		outputTab.storeSettings(settings);
		advancedTab.storeSettings(settings);
	}
	
	/**
	 * Unregisters first so no capture event reaches a dialog being torn down, then saves the tab
	 * values into the manager's live settings object before the window is released.
	 */
	@Override
	public void dispose() {
		QCaptureManager.getInstance().removeCaptureListener(this);
		QCaptureSettings settings = QCaptureManager.getInstance().getCaptureSettings();
		storeSettings(settings);
		super.dispose();
	}
	
	/**
	 * Besides building the pane, this assigns summaryPanel and the five settings tabs. All tabs
	 * share one EmptyBorder built from the theme's panel insets, and tab order follows the add
	 * calls.
	 */
	protected JTabbedPane createTabbedPane() {
		summaryPanel = new CaptureInfoPanel(false);
		timingTab = new HotKeySettingsPanel();
		formatTab = new TraySoundSettingsPanel();
		sourceTab = new AnnotationSettingsPanel();
		outputTab = new CaptureOptionsPanel();
		advancedTab = new SettingsPanel();
		
		EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
		summaryPanel.setBorder(border);
		timingTab.setBorder(border);
		formatTab.setBorder(border);
		sourceTab.setBorder(border);
		outputTab.setBorder(border);
		advancedTab.setBorder(border);
		
		JTabbedPane pane = new JTabbedPane();
		pane.add(CaptureInfoPanel.title, summaryPanel);
		pane.add(HotKeySettingsPanel.title, timingTab);
		pane.add(TraySoundSettingsPanel.title, formatTab);
		pane.add(AnnotationSettingsPanel.title, sourceTab);
		pane.add(CaptureOptionsPanel.title, outputTab);
		pane.add(SettingsPanel.title, advancedTab);
		return pane;
	}
	
	  /**
	   * Builds four toolbar buttons with their text under the icon, then gives all of them one
	   * preferred size so the row does not shift when the toggle label changes.
	   */
	  protected JComponent createButtonPanel() {
		  boolean _shift = (LoggerFactory.stopFlag != 0);
		  
		    resumeButton = new ToolbarButton(resumeIcon);
		    resumeButton.setTextShown(true);
		    resumeButton.setText(resumeText);
		    resumeButton.addActionListener(this);
		    resumeButton.setToolTipText(null);
		    resumeButton.setHorizontalTextPosition(SwingConstants.CENTER);
		    resumeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		    resumeButton.setIconTextGap(0);
		    
		    stopButton = new ToolbarButton(stopIcon);
		    stopButton.setTextShown(true);
		    stopButton.setText(stopTitle);
		    stopButton.addActionListener(this);
		    stopButton.setToolTipText(null);
		    stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
		    stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		    stopButton.setIconTextGap(0);
		    
		    cancelButton = new ToolbarButton(cancelIcon);
		    cancelButton.setTextShown(true);
		    cancelButton.setText(cancelTitle);
		    cancelButton.addActionListener(this);
		    cancelButton.setToolTipText(null);
		    cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
		    cancelButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		    cancelButton.setIconTextGap(0);
		    
		    toggleButton = new ToolbarButton(expandIcon);
		    toggleButton.setTextShown(true);
		    toggleButton.setText(collapseText);
		    toggleButton.addActionListener(this);
		    toggleButton.setToolTipText(null);
		    toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		    toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		    toggleButton.setIconTextGap(0);
		    
		    // collapsedWidth is measured while the toggle shows collapseText; the toggle is then
		    // measured again with expandText and the larger value wins. With widths 60, 55, 70 and
		    // 80 using collapseText, and 90 using expandText, every button becomes 90 wide and
		    // takes resumeButton's preferred height.
		    int collapsedWidth = Math.max(Math.max(Math.max(resumeButton.getPreferredSize().width, stopButton.getPreferredSize().width),
		    	cancelButton.getPreferredSize().width), toggleButton.getPreferredSize().width);
		    // This also leaves the toggle showing expandText, which matches the initial collapsed
		    // state and its expandIcon.
		    toggleButton.setText(expandText);
		    int expandedWidth = Math.max(collapsedWidth, toggleButton.getPreferredSize().width);
		    Dimension buttonSize = resumeButton.getPreferredSize();
		    buttonSize.width = expandedWidth;
		    resumeButton.setPreferredSize(buttonSize);
		    stopButton.setPreferredSize(buttonSize);
		    cancelButton.setPreferredSize(buttonSize);
		    toggleButton.setPreferredSize(buttonSize);
		    
		    // Pressing Enter in the dialog triggers the stop button.
		    getRootPane().setDefaultButton(stopButton);
		    
		    JPanel panel = new JPanel(new GridBagLayout());
		    GridBagConstraints gc = new GridBagConstraints();
		    gc.gridx = 0; gc.gridy = 0;
		    gc.weightx = 1.0;
		    gc.fill = GridBagConstraints.HORIZONTAL;
		    // The glue in column 0 takes all spare width (weightx 1), which pushes the buttons to
		    // the right edge.
		    panel.add(Box.createHorizontalGlue(), gc);
		    gc.gridx++;
		    gc.weightx = 0.0;
		    gc.fill = GridBagConstraints.NONE;
		    panel.add(resumeButton, gc);
		    gc.gridx++;
		    // Each button after the first gets a 5-pixel left gap; the first keeps the default
		    // zero inset.
		    gc.insets.left = 5;
		    panel.add(stopButton, gc);
		    gc.gridx++;
		    gc.insets.left = 5;
		    panel.add(cancelButton, gc);
		    gc.gridx++;
		    gc.insets.left = 5;
		    panel.add(toggleButton, gc);
		    
		    if(_shift) Node.globalCounter++;
			
		    return panel;
	  }
	  
	  /**
	   * Resume and stop first save the tab values so the manager works with what the user sees;
	   * cancel skips saving. With LoggerFactory.stopFlag at zero, only the branch matching the
	   * source runs.
	   */
	  @Override
	  public void actionPerformed(ActionEvent e) {
		  boolean _shift = (LoggerFactory.stopFlag != 0);
		  
		Object source = e.getSource();
		QCaptureManager captureManager = QCaptureManager.getInstance();
		if(source == resumeButton) {
			storeSettings(captureManager.getCaptureSettings());
			captureManager.resumeCaptureProcess();
			if(!_shift) return;
		}
		if(source == stopButton) {
			storeSettings(captureManager.getCaptureSettings());
			captureManager.stopCaptureProcess();
			if(!_shift) return;
		}
		if(source == cancelButton) {
			captureManager.cancelCaptureProcess();
			if(!_shift) return;
		}
		if(source == toggleButton) {
			toggleExpanded();
		}
	  }
	  
	  /**
	   * Both info panels receive every event before the state is examined. RUNNING hides the
	   * dialog and PAUSED shows it; with LoggerFactory.stopFlag at zero, each matched state
	   * returns after its branch.
	   */
	  @Override
	  public void onCaptureEvent(QCaptureEvent event) {
		  boolean _shift = (LoggerFactory.stopFlag != 0);
		  
		summaryPanel.onCaptureEvent(event);
		mainPanel.onCaptureEvent(event);
		QCaptureState state = event.getState();
		if(state == QCaptureState.RUNNING) {
			setVisible(false);
			if(!_shift) return;
		}
		if(state == QCaptureState.PAUSED) {
			setVisible(true);
			if(!_shift) return;
		}
		
		//Confirmations
		if(state == QCaptureState.CANCEL_REQUEST) {
			// Comparing with OK_OPTION accepts Yes, because JOptionPane gives both the value 0;
			// answering No or closing the prompt resumes the capture instead.
			if(JOptionPane.showConfirmDialog(null,
				cancelMessage,
				cancelTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
				QCaptureManager.getInstance().cancelCaptureProcess();
				if(_shift) QCaptureManager.getInstance().resumeCaptureProcess();
			}
			else {
				QCaptureManager.getInstance().resumeCaptureProcess();
			}
			if(!_shift) return;
		}
		if(state == QCaptureState.STOP_REQUEST) {
			if(JOptionPane.showConfirmDialog(null,
				stopMessage,
				stopTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
				QCaptureManager.getInstance().stopCaptureProcess();
				if(_shift) QCaptureManager.getInstance().resumeCaptureProcess();
			}
			else {
				QCaptureManager.getInstance().resumeCaptureProcess();
			}
			if(!_shift) return;
		}
		// Disposing here also stores the settings and unregisters the listener through the
		// overridden dispose.
		if(state == QCaptureState.STOPPED) {
			setVisible(false);
			dispose();
		}
	  }
	  
	/**
	 * Switches contentPanel between mainPanel and the tabbed pane, then repacks and moves the
	 * window by the change in size so its bottom-right corner stays put. A 400x300 window at
	 * (1520, 740) that grows to 600x500 moves to (1320, 540), after which keepOnScreen may pull it
	 * back inside the screen.
	 */
	private void toggleExpanded() {
		Dimension oldSize = getSize();
		toggle: {
			// With LoggerFactory.stopFlag at zero, the collapse path breaks out of the labeled
			// block, so the expand steps below run only when the dialog starts out collapsed.
			if(expanded) {
				toggleButton.setText(expandText);
				toggleButton.setIcon(expandIcon);
				contentPanel.removeAll();
				contentPanel.add(mainPanel, layoutConstraint);
				// The separator is shown only in the collapsed view, between mainPanel and the
				// buttons.
				separator.setVisible(true);
				expanded = false;
				if(!(LoggerFactory.stopFlag != 0)) break toggle;
			}
			toggleButton.setText(collapseText);
			toggleButton.setIcon(collapseIcon);
			contentPanel.removeAll();
			contentPanel.add(tabbedPane, layoutConstraint);
			separator.setVisible(false);
			expanded = true;
		}
		// Hidden while it is resized and moved, then shown again by the last line of the method.
		setVisible(false);
		pack();
		Dimension newSize = getSize();
		Point location = getLocation();
		location.x += oldSize.width - newSize.width;
		location.y += oldSize.height - newSize.height;
		setLocation(location);
		Rectangle viewBounds = getBounds();
		WindowUtils.keepOnScreen(viewBounds);
		setBounds(viewBounds);
		setVisible(true);
	}
	
	/**
	 * Used as the add constraint for contentPanel and the content pane; it is initialized after
	 * the static block but before any instance exists.
	 */
	private static final String layoutConstraint = unscramble(toScrambledChars(""));
	
	/**
	 * Only a one-character input is altered, by XOR with 103, before unscramble applies its own
	 * key; other inputs pass through unchanged as a new array.
	 */
	private static char[] toScrambledChars(String content) {
		char[] chars = content.toCharArray();
		if(chars.length == 1) chars[0] ^= 103;
		return chars;
 	 }
 	 // Decodes a string with a repeating five-key XOR.
 	 private static String unscramble(char[] chars) {
		// The key cycles with the index: position 7 uses 7 % 5 = 2, so key 36. The array is
		// changed in place, and the result is interned so equal results share one String instance.
		for(int i = 0, n = chars.length; i < n; i++) {
			int ki;
			switch(i % 5) {
			  case 0: ki = 50; break;
			  case 1: ki = 88; break;
			  case 2: ki = 36; break;
			  case 3: ki = 117; break;
			  default: ki = 103; break;
			}
			chars[i] ^= ki;
		}
		return new String(chars).intern();
	  }

}
