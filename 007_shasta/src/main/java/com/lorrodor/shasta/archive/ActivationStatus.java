/*
 * Holds a validity flag and a message, set only by the constructor; JarFormat and ZipFormat pass
 * both to ActivationManager.getActivationMessage.
 */
package com.lorrodor.shasta.archive;

public class ActivationStatus
{
    private boolean valid;
    private String message;


    public ActivationStatus( boolean valid, String message )
    {
        this.valid = valid;
        this.message = message;
    }


    public boolean isValid()
    {
        return valid;
    }


    public String getMessage()
    {
        return message;
    }
}
