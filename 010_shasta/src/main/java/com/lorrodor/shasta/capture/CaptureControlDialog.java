package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.ui.PaintedButton;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.WindowUtils;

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
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Dialog showing the capture progress and responding to user input
 */
public class CaptureControlDialog extends JDialog implements ActionListener,
        CaptureListener
{
    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    private static final Logger logger;
    private static final String title;

    private static final ImageIcon resumeIcon;
    private static final ImageIcon stopIcon;
    private static final ImageIcon cancelIcon;
    private static final ImageIcon settingsIcon;
    private static final ImageIcon backIcon;

    private static final String resumeText;
    private static final String stopText;
    private static final String cancelText;
    private static final String settingsText;
    private static final String backText;

    private JPanel contentPanel;

    private CaptureInfoPanel captureView;

    private JTabbedPane tabbedPane;
    private JSeparator separator;

    // Tabs shown in the settings mode
    private CaptureInfoPanel generalTab;
    private HotKeyPanel captureTab;
    private TrayAndSoundPanel previewTab;
    private CaptureOptionsPanel fileTab;
    private CaptureOptionsPanel2 timingTab;
    private AdvancedOptionsPanel advancedTab;

    // Buttons
    private PaintedButton resumeButton;
    private PaintedButton stopButton;
    private PaintedButton cancelButton;
    private PaintedButton toggleButton;

    // Extended or normal mode?
    private boolean showingOptions;

    // Theme metrics used for the tab insets
    protected static UiMetrics theme;

    private static final String layoutConstraint;

    static
    {
        layoutConstraint = decodeString(decodeChars(""));

        logger = LogConfig.getLogger(decodeString(decodeChars("")));

        title = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        resumeIcon = QResourceManager.getInstance().getImage(
                decodeString(decodeChars("")));
        stopIcon = QResourceManager.getInstance().getImage(
                decodeString(decodeChars("")));
        cancelIcon = QResourceManager.getInstance().getImage(
                decodeString(decodeChars("")));
        settingsIcon = QResourceManager.getInstance().getImage(
                decodeString(decodeChars("")));
        backIcon = QResourceManager.getInstance().getImage(
                decodeString(decodeChars("")));

        resumeText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        stopText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        cancelText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        settingsText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        backText = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        theme = UiMetrics.getInstance();
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public static CaptureControlDialog openDialog()
    {
        // Create a dialog and let it initialize itself
        final CaptureControlDialog dialog = new CaptureControlDialog();

        // Let's try to position the thing right in the lower right corner
        final GraphicsEnvironment environment = GraphicsEnvironment
                .getLocalGraphicsEnvironment();

        final Rectangle screenArea = environment.getMaximumWindowBounds();
        final Dimension popupSize = dialog.getSize();

        final Point lowerRightCorner = new Point();

        // Aim for the lower right corner of the usable screen area
        lowerRightCorner.x = screenArea.width - popupSize.width;
        lowerRightCorner.y = screenArea.height - popupSize.height;

        // Keep the bounds on screen first, then move it to the corner
        final Rectangle b = dialog.getBounds();
        WindowUtils.keepOnScreen(b);
        dialog.setBounds(b);
        dialog.setLocation(lowerRightCorner);

        // Apply settings from the capture manager
        dialog.applySettings(QCaptureManager.getInstance().getCaptureSettings());

        // Listen to capture state changes
        QCaptureManager.getInstance().addCaptureListener(dialog);

        // Hand out the new dialog
        return dialog;
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    private CaptureControlDialog()
    {
        // Ownerless, non-modal dialog
        super((Frame) null, title, false);
        setDefaultCloseOperation(0);
        addWindowListener(new ControlDialogWindowListener(this));
        setAlwaysOnTop(true);
        setResizable(false);

        // Extended or minimized mode
        showingOptions = false;

        // Create a capture overview panel
        captureView = new CaptureInfoPanel(true);

        // And a tabbed pane with the settings tabs
        tabbedPane = createTabs();

        // Main layout
        final JPanel layout = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();

        // Content fills the first row
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        // Holder for either the overview or the tabs
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(captureView, layoutConstraint);
        layout.add(contentPanel, c);

        // Next row
        c.gridy++;

        // Separator with a small gap above
        c.insets.top = 7;
        c.fill = GridBagConstraints.HORIZONTAL;
        separator = new JSeparator();
        layout.add(separator, c);

        // Next row
        c.gridy++;

        // Buttons
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        layout.add(createButtonPanel(), c);

        // Pad the dialog contents
        layout.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

        // And make that the contents of the dialog
        getContentPane().add(layout, layoutConstraint);

        pack();

    }

    protected JTabbedPane createTabs()
    {
        // Create a number of tab pages
        generalTab = new CaptureInfoPanel(false);
        captureTab = new HotKeyPanel();
        previewTab = new TrayAndSoundPanel();
        fileTab = new CaptureOptionsPanel();
        timingTab = new CaptureOptionsPanel2();
        advancedTab = new AdvancedOptionsPanel();

        // Apply theme defaults
        final EmptyBorder border = new EmptyBorder(theme.getTextAreaInsets());
        generalTab.setBorder(border);
        captureTab.setBorder(border);
        previewTab.setBorder(border);
        fileTab.setBorder(border);
        timingTab.setBorder(border);
        advancedTab.setBorder(border);

        // Create a tab pane and add the tabs
        final JTabbedPane tabs = new JTabbedPane();
        tabs.add(CaptureInfoPanel.TAB_TITLE, generalTab);
        tabs.add(HotKeyPanel.TAB_TITLE, captureTab);
        tabs.add(TrayAndSoundPanel.TAB_TITLE, previewTab);
        tabs.add(CaptureOptionsPanel.TAB_TITLE, fileTab);
        tabs.add(CaptureOptionsPanel2.TAB_TITLE, timingTab);
        tabs.add(AdvancedOptionsPanel.TAB_TITLE, advancedTab);

        return tabs;
    }

    protected JComponent createButtonPanel()
    {
        final boolean flag = CaptureFlags.enabled;
        // Resume
        resumeButton = new PaintedButton(resumeIcon);
        resumeButton.setPainted(true);
        resumeButton.setText(resumeText);
        resumeButton.addActionListener(this);
        resumeButton.setToolTipText(null);
        resumeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        resumeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        resumeButton.setIconTextGap(0);

        // Stop
        stopButton = new PaintedButton(stopIcon);
        stopButton.setPainted(true);
        stopButton.setText(stopText);
        stopButton.addActionListener(this);
        stopButton.setToolTipText(null);
        stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        stopButton.setIconTextGap(0);

        // Cancel
        cancelButton = new PaintedButton(cancelIcon);
        cancelButton.setPainted(true);
        cancelButton.setText(cancelText);
        cancelButton.addActionListener(this);
        cancelButton.setToolTipText(null);
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cancelButton.setIconTextGap(0);

        // Toggle between settings or back
        toggleButton = new PaintedButton(settingsIcon);
        toggleButton.setPainted(true);
        toggleButton.setText(backText);
        toggleButton.addActionListener(this);
        toggleButton.setToolTipText(null);
        toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toggleButton.setIconTextGap(0);

        // Measure how large each button has to be. This ones required width is
        // a combination of the largest required size its own icon and text
        int buttonWidth;

        buttonWidth = resumeButton.getPreferredSize().width;
        buttonWidth = Math.max(buttonWidth, stopButton.getPreferredSize().width);
        buttonWidth = Math.max(buttonWidth,
                cancelButton.getPreferredSize().width);
        buttonWidth = Math.max(buttonWidth,
                toggleButton.getPreferredSize().width);

        // Explicitly assume the longest required width and find it again.
        // If even bigger, then we have to include that as well
        toggleButton.setText(settingsText);
        buttonWidth = Math.max(buttonWidth,
                toggleButton.getPreferredSize().width);

        // Turn that into a preferred size to apply on all four buttons
        final Dimension buttonSize = resumeButton.getPreferredSize();
        buttonSize.width = buttonWidth;
        resumeButton.setPreferredSize(buttonSize);
        stopButton.setPreferredSize(buttonSize);
        cancelButton.setPreferredSize(buttonSize);
        toggleButton.setPreferredSize(buttonSize);

        getRootPane().setDefaultButton(stopButton);

        // Button row layout
        final JPanel layout = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();

        // Glue to the left of the buttons
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        layout.add(Box.createHorizontalGlue(), c);

        // Buttons to the right of glue
        c.gridx++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        layout.add(resumeButton, c);
        c.gridx++;
        c.insets.left = 5;
        layout.add(stopButton, c);
        c.gridx++;
        c.insets.left = 5;
        layout.add(cancelButton, c);
        c.gridx++;
        c.insets.left = 5;
        layout.add(toggleButton, c);
        if(flag)
            ++AppSettings.counter;
        return layout;
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public void applySettings(final QCaptureSettings settings)
    {
        generalTab.loadSettings(settings);
        captureTab.loadSettings(settings);
        previewTab.loadSettings(settings);
        fileTab.loadSettings(settings);
        timingTab.loadSettings(settings);
        advancedTab.loadSettings(settings);
    }

    public void storeSettings(final QCaptureSettings settings)
    {
        generalTab.saveSettings(settings);
        captureTab.saveSettings(settings);
        previewTab.saveSettings(settings);
        fileTab.saveSettings(settings);
        timingTab.saveSettings(settings);
        advancedTab.saveSettings(settings);
    }

    @Override
    public void dispose()
    {
        QCaptureManager.getInstance().removeCaptureListener(this);

        // Store settings either way
        storeSettings(QCaptureManager.getInstance().getCaptureSettings());

        // Then perform native release
        super.dispose();
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    @Override
    public void actionPerformed(final ActionEvent ev)
    {
        final boolean flag = CaptureFlags.enabled;
        final Object source = ev.getSource();

        // Get a reference to the capture manager
        final QCaptureManager manager = QCaptureManager.getInstance();

        // Resume button clicked? Store settings and tell manager to resume
        if (source == resumeButton)
        {
            storeSettings(manager.getCaptureSettings());
            manager.resumeCaptureProcess();
            if(!flag)
                return;
        }

        // Stop button clicked? Store settings and tell manager to stop
        if (source == stopButton)
        {
            storeSettings(manager.getCaptureSettings());
            manager.stopCaptureProcess();
            if(!flag)
                return;
        }

        // Cancel button clicked? Cancel immediately, skip bothering with
        // storing settings if the user doesn't want them anyway.
        if (source == cancelButton)
        {
            manager.cancelCaptureProcess();
            if(!flag)
                return;
        }

        // Toggle settings or back button clicked?
        if (source == toggleButton)
        {
            toggleOptions();
        }
    }

    // ------------------------------------------------------------------------
    // CaptureListener implementation
    // ------------------------------------------------------------------------

    @Override
    public void onCaptureEvent(final QCaptureEvent event)
    {
        final boolean flag = CaptureFlags.enabled;
        // Get the view to update itself
        generalTab.updateState(event);
        captureView.updateState(event);

        // Get the current state and hook it into our behavior
        final QCaptureState state = event.getState();
        if (state == QCaptureState.RUNNING)
        {
            setVisible(false);
            if(!flag)
                return;
        }

        // When the capture is paused, show the dialog again
        if (state == QCaptureState.PAUSED)
        {
            setVisible(true);
            if(!flag)
                return;
        }

        // If the capture finished for whatever reason, we want to close the
        // dialog automatically.
        if (state == QCaptureState.STOPPED)
        {
            setVisible(false);
            dispose();
        }
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    private void toggleOptions()
    {
        // We need to remember what kind of size we use
        final Dimension prevSize = getSize();
        toggle:
        {
            if (showingOptions)
            {
                // Get back from the settings mode to pure information mode
                toggleButton.setText(settingsText);
                toggleButton.setIcon(settingsIcon);
                contentPanel.removeAll();
                contentPanel.add(captureView, layoutConstraint);
                separator.setVisible(true);
                showingOptions = false;

                if(!CaptureFlags.enabled)
                    break toggle;
            }

            // Turn into settings mode. Change the text/icon of the button that
            // toggles this, switch out content and toggle separator visibility
            toggleButton.setText(backText);
            toggleButton.setIcon(backIcon);
            contentPanel.removeAll();
            contentPanel.add(tabbedPane, layoutConstraint);
            separator.setVisible(false);
            showingOptions = true;
        }

        // Hide while the layout changes
        setVisible(false);

        // Reapply preferred size
        pack();

        // Keep the lower right corner where it was
        final Dimension newSize = getSize();
        final Point translation = getLocation();
        translation.x += prevSize.width - newSize.width;
        translation.y += prevSize.height - newSize.height;
        setLocation(translation);

        final Rectangle bounds = getBounds();
        WindowUtils.keepOnScreen(bounds);
        setBounds(bounds);
        setVisible(true);
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------
    
    
    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 74);
            return chars;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {

        for (int i = 0, m = chars.length; i < m; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] = (char) (chars[i] ^ 56);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 87);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 79);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 26);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 74);
                break;
            }
        }
        return new String(chars).intern();
    }
}
