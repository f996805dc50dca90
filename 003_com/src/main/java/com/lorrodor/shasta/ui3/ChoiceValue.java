package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.Command;

/**
 * The settings chosen for a new item: its kind, its label text and the
 * flag shown beside them (as ChoiceDialog edits them).
 */
public class ChoiceValue
{
    private Command command;
    private boolean checked;
    private String text;

    /**
     * Return the kind of item.
     *
     * @return the command
     */
    public Command getCommand()
    {
        return command;
    }

    /**
     * Assign the kind of item.
     *
     * @param command the command
     */
    public void setCommand(Command command)
    {
        this.command = command;
    }

    /**
     * Return the flag of the item.
     *
     * @return the flag
     */
    public boolean isChecked()
    {
        return checked;
    }

    /**
     * Assign the flag of the item.
     *
     * @param checked the flag
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    /**
     * Return the label text of the item.
     *
     * @return the text
     */
    public String getText()
    {
        return text;
    }

    /**
     * Assign the label text of the item.
     *
     * @param text the text
     */
    public void setText(String text)
    {
        this.text = text;
    }
}
