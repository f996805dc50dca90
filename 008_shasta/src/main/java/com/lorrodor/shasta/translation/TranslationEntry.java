/*
 * Holds one translatable key with its English text, translation, comment and a status code. The
 * status comes from how the translation compares with the English text. A new entry starts as
 * missing with empty translation and comment. setTranslation recomputes the status on every call,
 * while setStatus overrides it directly.
 */
package com.lorrodor.shasta.translation;

class TranslationEntry implements Comparable
{
    public TranslationEntry(String key, String englishText)
    {
        this.key = key;
        this.englishText = englishText;
        this.translation = "";
        this.comment = "";
        this.status = STATUS_MISSING;
    }
    
    /**
     * Keys without a period sort before keys with one; within each group keys compare ignoring
     * case. For example, "save" comes before "menu.open", and "Apple" before "banana". An argument
     * that is not a TranslationEntry yields -1, putting this entry first.
     */
    @Override
    public int compareTo(Object o)
    {
        if (!(o instanceof TranslationEntry))
            return -1;
        
        TranslationEntry other = (TranslationEntry)o;
        
        String thisKey = key;
        String otherKey = other.getKey();
        
        boolean hasPeriod = thisKey.indexOf('.') != -1;
        boolean otherHasPeriod = otherKey.indexOf('.') != -1;
        
        if (hasPeriod && !otherHasPeriod)
            return 1;
        if (!hasPeriod && otherHasPeriod)
            return -1;
        
        return thisKey.compareToIgnoreCase(otherKey);
    }
    
    public String getEnglishText()
    {
        return englishText;
    }
    
    public void setEnglishText(String englishText)
    {
        this.englishText = englishText;
    }
    
    public String getTranslation()
    {
        return translation;
    }
    
    /**
     * Neither translation nor englishText may be null, since length() and equals() are called on
     * them. With English "OK": "" gives STATUS_MISSING, "OK" gives STATUS_UNCHANGED and "D'accord"
     * gives STATUS_TRANSLATED.
     */
    public void setTranslation(String translation)
    {
        this.translation = translation;
        
        if (this.translation.length() == 0)
        {
            status = STATUS_MISSING;
        }
        else if (englishText.equals(translation))
        {
            status = STATUS_UNCHANGED;
        }
        else
        {
            status = STATUS_TRANSLATED;
        }
    }
    
    public String getKey()
    {
        return key;
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    public String getComment()
    {
        return comment;
    }
    
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public void setStatus(int newStatus)
    {
        status = newStatus;
    }
    
    @Override
    public String toString()
    {
        return key;
    }
    
    private String key;
    private String englishText;
    private String translation;
    private String comment;
    private int status;
    
    public static final int STATUS_UNCHANGED = 0;
    public static final int STATUS_TRANSLATED = 1;
    public static final int STATUS_MISSING = 2;
}
