package com.lorrodor.shasta.logging;

import com.lorrodor.shasta.console.ConsolePane;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The log view of {@link LogPreferences}: the coloured log pane (the built console.ConsolePane;
 * logging.ColoredTextPane is its left-out copy) in a scroll pane, as 002 console.CaptureCallback.
 */
public class LogViewPanel extends JPanel
{
    private final ConsolePane textArea;

    public LogViewPanel()
    {
        super(new BorderLayout());
        textArea = new ConsolePane();
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    public ConsolePane getTextArea()
    {
        return textArea;
    }
}
