package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.lorrodor.shasta.db.Annotation;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.laf.ThemeMetrics;

/**
 * Card of the item editor for an annotation: its text (as the text card NoteEditor) and
 * its sound clip (the simple AudioRecorderPanel, without navigation buttons).
 */
class ItemCardPanel extends JPanel implements DataBinder {
    private JTextArea textArea;
    private AudioRecorderPanel recorder;

    public ItemCardPanel() {
        super(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        textArea = new JTextArea(5, 40);
        textArea.setMargin(new Insets(1, 5, 1, 5));
        add(new JScrollPane(textArea), constraints);

        constraints.gridy++;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        recorder = new AudioRecorderPanel();
        add(recorder, constraints);
    }

    public void load(Component2 item) {
        Annotation annotation = (Annotation) item;
        textArea.setText(annotation.getText());
        recorder.setClip(annotation.getTarget());
    }

    public void save(Component2 item) {
        Annotation annotation = (Annotation) item;
        annotation.setText(textArea.getText());
        annotation.setTarget(recorder.getClip());
    }
}
