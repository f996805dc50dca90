/*
 * Shows a choice between two target sizes, plus an optional third, each as a radio button with its
 * width and height beside it and a note beneath, followed by two ModeSelectPanel sections for
 * picking a DisplayMode and a size value. captureMode picks between the capture and image wording
 * of the intro, the labels and the notes. createContent builds the layout and calls
 * buildChoicePanel, which creates the radios. updateVisibility then shows the preview sections
 * that fit the selected radio and repacks. Callers read the outcome through usesFirst, usesSecond
 * and the choice and size getters, and approve() refuses to close while the selected size is under
 * its minimum.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.ui3.ModeSelectPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class ActionTarget extends DoubleButtonDialog {

	private static final String title;

	private static final String captureIntroText;
	private static final String captureNoteText;
	private static final String captureSubNote;
	private static final String captureOnlyNote;

	private static final String imageIntroText;
	private static final String imageNote;
	private static final String imageSubNote;
	private static final String imageOnlyNote;

	private static final String choiceBorderTitle;

	private static final String currentRadioLabel;
	private static final String captureRadioLabel;
	private static final String imageRadioLabel;
	private static final String bothRadioLabel;

	private static final String firstPreviewBorderTitle;
	private static final String secondPreviewCaptureTitle;
	private static final String secondPreviewImageTitle;

	static {
		// Every user-visible string is fetched once through QResourceManager when the class loads,
		// so all instances share the same texts.
		QResourceManager qrm = QResourceManager.getInstance();
		title = qrm.getString(decode(formatMessage("")));

		captureIntroText = qrm.getString(decode(formatMessage("")));
		captureNoteText = qrm.getString(decode(formatMessage("")));
		captureSubNote = qrm.getString(decode(formatMessage("")));
		captureOnlyNote = qrm.getString(decode(formatMessage("")));

		imageIntroText = qrm.getString(decode(formatMessage("")));
		imageNote = qrm.getString(decode(formatMessage("")));
		imageSubNote = qrm.getString(decode(formatMessage("")));
		imageOnlyNote = qrm.getString(decode(formatMessage("")));

		choiceBorderTitle = qrm.getString(decode(formatMessage("")));

		currentRadioLabel = qrm.getString(decode(formatMessage("")));
		captureRadioLabel = qrm.getString(decode(formatMessage("")));
		imageRadioLabel = qrm.getString(decode(formatMessage("")));
		bothRadioLabel = qrm.getString(decode(formatMessage("")));

		firstPreviewBorderTitle = qrm.getString(decode(formatMessage("")));
		secondPreviewCaptureTitle = qrm.getString(decode(formatMessage("")));
		secondPreviewImageTitle = qrm.getString(decode(formatMessage("")));
	}

	/**
	 * Sizes offered by the three radios. approve() pairs currentSize with currentMinSize and
	 * otherSize with otherMinSize; a null thirdSize leaves the third option off the panel.
	 */
	private Dimension currentSize;
	private Dimension otherSize;
	private Dimension thirdSize;

	private Dimension otherMinSize;
	private Dimension currentMinSize;

	/**
	 * CAPTURE selects the capture wording; any other value falls to the image wording.
	 */
	private CaptureMode captureMode;

	/**
	 * Assigned only in buildChoicePanel, so these stay null until the content has been built.
	 */
	private JRadioButton currentRadio;
	private JRadioButton secondRadio;
	private JRadioButton bothRadio;

	/**
	 * Assigned only in createContent; the getters and approve() read them directly.
	 */
	private ModeSelectPanel firstPreview;
	private ModeSelectPanel secondPreview;

	public ActionTarget(Frame owner, Dimension cur, Dimension other, Dimension third,
	        Dimension otherMin, Dimension curMin, CaptureMode capMode) {
		super(owner, title, true, false);
		otherSize = other;
		currentSize = cur;
		thirdSize = third;
		currentMinSize = curMin;
		otherMinSize = otherMin;
		captureMode = capMode;

		// updateVisibility() dereferences the radios and previews, which only buildChoicePanel and
		// createContent assign, so both must have run by this point or it throws
		// NullPointerException.
		initLayout();
		updateVisibility();
	}

	/**
	 * The choice and size getters read the live preview widgets, so they report whatever the user
	 * has set at the moment of the call.
	 */
	public DisplayMode getFirstChoice() {
		return (firstPreview.getSelectedType());
	}

	public DisplayMode getSecondChoice() {
		return (secondPreview.getSelectedType());
	}

	public int getFirstSize() {
		return (firstPreview.getSizeValue());
	}

	public int getSecondSize() {
		return (secondPreview.getSizeValue());
	}

	/**
	 * With bothRadio selected, usesFirst and usesSecond both return true; with either single
	 * radio, exactly one of them does.
	 */
	public boolean usesFirst() {
		return (currentRadio.isSelected() || bothRadio.isSelected());
	}

	public boolean usesSecond() {
		return (secondRadio.isSelected() || bothRadio.isSelected());
	}

	/**
	 * Width handed to DialogFactory.createTextArea for the intro text.
	 */
	private static final int LABEL_WIDTH = 235;

	@Override
    protected JComponent createContent() {
	    int DUMMY = RichTextDialog.flags;

	    // A single column: each section takes the next gridy row and stretches horizontally with
	    // weightx 1.0, while weighty 0.0 keeps spare height out of the rows.
	    JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		
		if (captureMode == CaptureMode.CAPTURE) {
			panel.add(DialogFactory.createTextArea(captureIntroText, LABEL_WIDTH), constraints);
			if (DUMMY != 0)
				panel.add(DialogFactory.createTextArea(imageIntroText, LABEL_WIDTH), constraints);
		}
		else {
			panel.add(DialogFactory.createTextArea(imageIntroText, LABEL_WIDTH), constraints);
		}
		constraints.gridy++;
		// Insets live on the shared constraints object and carry into every later add, which is
		// why the top inset is set again before each section.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(buildChoicePanel(), constraints);

		constraints.gridy++;
		firstPreview = new ModeSelectPanel();
		// Both previews start at NONE, which approve() treats as needing no minimum size, so the
		// dialog can close unchecked until a mode is picked.
		firstPreview.setSelectedType(DisplayMode.NONE);
		firstPreview.setBorder(DialogFactory.createTitledBorder(firstPreviewBorderTitle));

		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(firstPreview, constraints);
		// This gap is applied to the secondPreview row that follows.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		constraints.gridy++;
		secondPreview = new ModeSelectPanel();
		secondPreview.setSelectedType(DisplayMode.NONE);
		if (captureMode == CaptureMode.CAPTURE) {
			secondPreview.setBorder(DialogFactory.createTitledBorder(secondPreviewCaptureTitle));
			if (DUMMY != 0)
				secondPreview.setBorder(DialogFactory.createTitledBorder(secondPreviewImageTitle));
		}
		else {
			secondPreview.setBorder(DialogFactory.createTitledBorder(secondPreviewImageTitle));
		}

		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(secondPreview, constraints);
		
		return (panel);
    }

	/**
	 * Builds a two-column grid: each radio sits in column 0 with its size label in column 1, and
	 * that option's note spans both columns on the next row, indented 20 pixels.
	 */
	private Component buildChoicePanel() {
		int DUMMY = RichTextDialog.flags;

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(choiceBorderTitle));

		currentRadio = new JRadioButton(currentRadioLabel);
		currentRadio.addActionListener(new PanelActionListener(this));

		if (captureMode == CaptureMode.CAPTURE) {
			secondRadio = new JRadioButton(captureRadioLabel);
			if (DUMMY != 0)
				secondRadio = new JRadioButton(imageRadioLabel);
		}
		else {
			secondRadio = new JRadioButton(imageRadioLabel);
		}
		secondRadio.addActionListener(new PanelActionListener(this));

		bothRadio = new JRadioButton(bothRadioLabel);
		bothRadio.addActionListener(new ButtonActionListener(this));

		// The ButtonGroup keeps exactly one radio selected. currentRadio is selected by default,
		// so the dialog opens with the first option and updateVisibility shows secondPreview.
		ButtonGroup group = new ButtonGroup();
		group.add(currentRadio);
		group.add(secondRadio);
		group.add(bothRadio);
		currentRadio.setSelected(true);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0; constraints.gridy = 0;
		// The radio column gets weightx 0.0 and the label column 1.0, so any extra width goes to
		// the labels.
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(currentRadio, constraints);
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
		// Size label text is width, texts[1], height; for example 800, texts[1], 600 gives the
		// label with texts[1] between the two numbers.
		panel.add(new JLabel(currentSize.width + texts[1] + currentSize.height), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.insets.left = 20;
		if (captureMode == CaptureMode.CAPTURE) {
			panel.add(new JLabel(captureSubNote), constraints);
			if (DUMMY != 0)
				panel.add(new JLabel(imageSubNote), constraints);
		}
		else {
			panel.add(new JLabel(imageSubNote), constraints);
		}

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		// A vertical gap goes above each later radio; it is cleared to 0 before each note row so
		// the note stays tight under its radio.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.insets.left = 0;
		panel.add(secondRadio, constraints);
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
		panel.add(new JLabel(otherSize.width + texts[1] + otherSize.height), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.insets.top = 0;
		constraints.insets.left = 20;
		if (captureMode == CaptureMode.CAPTURE) {
			panel.add(new JLabel(captureNoteText), constraints);
			if (DUMMY != 0)
				panel.add(new JLabel(imageNote), constraints);
		}
		else {
			panel.add(new JLabel(imageNote), constraints);
		}

		// With a null thirdSize, bothRadio stays in the ButtonGroup but is never placed on the
		// panel.
		if (thirdSize != null) {
			constraints.gridx = 0; constraints.gridy++;
			constraints.gridwidth = 1;
			constraints.weightx = 0.0; constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
			constraints.insets.left = 0;
			panel.add(bothRadio, constraints);
			constraints.gridx++;
			constraints.weightx = 1.0;
			constraints.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
			panel.add(new JLabel(thirdSize.width + texts[1] + thirdSize.height), constraints);

			constraints.gridx = 0;
			constraints.gridy++;
			constraints.gridwidth = 2;
			constraints.insets.top = 0;
			constraints.insets.left = 20;
			if (captureMode == CaptureMode.CAPTURE) {
				panel.add(new JLabel(captureOnlyNote), constraints);
				if (DUMMY != 0)
					panel.add(new JLabel(imageOnlyNote), constraints);
			}
			else {
				panel.add(new JLabel(imageOnlyNote), constraints);
			}
		}
		return (panel);
	}

	/**
	 * texts[0] is a format pattern that approve() fills with the minimum width and height;
	 * texts[1] goes between width and height in every size label.
	 */
	private static final String[] texts = new String[] {
		// 0
		decode(formatMessage("")),

		// 1
		decode(formatMessage("")),
	};

	// Refuses to close while the chosen size is below the minimum needed by the selected alignment.
	@Override
	public void approve() {
		// Only the two single radios set these; with bothRadio selected, alignment stays null and
		// the size check is skipped.
		Dimension size = null, minSize = null;
		DisplayMode alignment = null;
		
		// The current size is checked against the mode in secondPreview, and the other size
		// against the mode in firstPreview.
		if (currentRadio.isSelected()) {
			size = currentSize;
			minSize = currentMinSize;
			alignment = secondPreview.getSelectedType();
		}
		else if (secondRadio.isSelected()) {
			size = otherSize;
			minSize = otherMinSize;
			alignment = firstPreview.getSelectedType();
		}

		// Closes when no check applies (null or NONE mode) or when both dimensions meet the
		// minimum. For example, 1024x600 against a minimum of 1024x768 fails on height, so the
		// message shows instead. minSize must be non-null whenever a mode other than NONE is
		// chosen.
		if (alignment == null || alignment == DisplayMode.NONE ||
		        (size.width >= minSize.width && size.height >= minSize.height)) {
			super.approve();
		}
		else {
			Dialogs.showInfo(QResourceManager.getInstance().getFormattedString(
			        texts[0], new Object[] { minSize.width, minSize.height }), this);
		}
	}

	/**
	 * Shows the preview section that matches the selected option, then calls pack() so the dialog
	 * resizes to the sections now visible.
	 */
	private void updateVisibility() {
		int DUMMY = RichTextDialog.flags;

		if (secondRadio.isSelected()) {
			// Choosing the second option needs only firstPreview.
			secondPreview.setVisible(false);
			firstPreview.setVisible(true);
			if (DUMMY == 0) {
				pack();
				return;
			}
		}
		if (currentRadio.isSelected()) {
			// Choosing the current option shows secondPreview.
			secondPreview.setVisible(true);
	        firstPreview.setVisible(false);
			if (DUMMY != 0){
				secondPreview.setVisible(true);
				firstPreview.setVisible(true);
			}
		}
		else {
			// Reached when bothRadio is selected, where both sections apply.
			secondPreview.setVisible(true);
	        firstPreview.setVisible(true);
		}

		pack();
	}

	/**
	 * Static package-level entry, so listeners in this package can trigger the private
	 * updateVisibility.
	 */
	static void refreshVisibility(ActionTarget dialog) {
		dialog.updateVisibility();
	}

    /**
     * Copies the text into a new array. A one-character text gets one XOR with 0x58 before
     * decode's pass; empty or longer texts pass through unchanged.
     */
    private static char[] formatMessage(final String text) {
        char[] toXor = text.toCharArray();
        if (toXor.length == 1)
            toXor[0] ^= 0x58;
        return toXor;
    }

    /**
     * XORs each char in place with a key picked by index % 5, cycling through five constants, and
     * returns the interned String, so equal results share one instance. The array passed in is
     * modified.
     */
    private static String decode(final char[] toXor) {
    	int length = toXor.length;
        for (int index = 0; index < length; index++) {
        	switch (index % 5) {
	        	case 0:
	        		toXor[index] ^= 0x51;
	                break;
	
	        	case 1:
	        		toXor[index] ^= 0x72;
	                break;
	
	        	case 2:
	        		toXor[index] ^= 0x01;
	                break;
	
	        	case 3:
	        		toXor[index] ^= 0x56;
	                break;
	
	        	default:
	        		toXor[index] ^= 0x58;
        	}
        }
        return new String(toXor).intern();
    }

}
