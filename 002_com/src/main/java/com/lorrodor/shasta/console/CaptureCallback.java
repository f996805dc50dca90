package com.lorrodor.shasta.console;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The console log view: the log pane in a scroll pane.
 */
public class CaptureCallback extends JPanel
{
    private final ConsolePane consolePane;

    public CaptureCallback()
    {
        super(new BorderLayout());
        consolePane = new ConsolePane();
        add(new JScrollPane(consolePane), BorderLayout.CENTER);
    }

    public ConsolePane getConsolePane()
    {
        return consolePane;
    }
}
