/*
 * Pairs a file with a sound converter and two flags, one for whether the file supports conversion
 * and one for whether conversion is allowed. Both flags start false and change only through their
 * setters.
 */
package com.lorrodor.yodeler;

import java.io.File;

public final
class  QConvertableInfo
{
    private File                    file_;
    private QSoundConverter         converter_;
    private boolean                 convertable_;   // True if the file supports conversion
    private boolean                 allowed_;       // True if conversion is allowed


    public
    QConvertableInfo(
        File                        file,
        QSoundConverter             converter
        )
    {
        // File and converter are fixed here; no setters exist for them.
        file_ = file;
        converter_ = converter;
        convertable_ = false;
        allowed_ = false;
    }


    public
    QSoundConverter  getConverter()
    {
        return(converter_);
    }
    

    public
    File  getFile()
    {
        return(file_);
    }
    

    public
    boolean  isConvertable()
    {
        return(convertable_);
    }
    
    
    public
    void  setConvertable(
        boolean                     convertable
        )
    {
        convertable_ = convertable;
    }
    
    
    public
    boolean  isAllowed()
    {
        return(allowed_);
    }
    
    
    public
    void  setAllowed(
        boolean                     allowed
        )
    {
        allowed_ = allowed;
    }
}
