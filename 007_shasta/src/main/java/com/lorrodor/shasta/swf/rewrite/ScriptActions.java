package com.lorrodor.shasta.swf.rewrite;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Movie;

import java.io.IOException;

/**
 * Wraps an Actions block and reparses its bytes with an
 * ActionRecordParser when it is written.
 */
class ScriptActions extends Actions {
	
	final SwfActionScanner owner;
    
    public void write (SWFActions output) throws IOException
    {
        ActionRecordParser parser = new ActionRecordParser( owner, output, flashVersion);

		output.start( conditions );
        parser.parse( bytes );
        output.done();
    }
    
    public void setBytes( byte[] bytes) {
    	this.bytes = bytes;
    }

    public ScriptActions(SwfActionScanner owner, int condition, int flashLevel) {
    	super(condition, flashLevel);
    	this.owner = owner;
    }
    
    public ScriptActions(SwfActionScanner owner, int condition ) 
	{ 
		super(condition); 
		this.owner = owner;
	}

    /**
     * Copies the bytes of an existing script, using the version of the movie.
     * @param owner
     * @param movie
     * @param script
     * @throws IOException
     */
    public ScriptActions(SwfActionScanner owner, Movie movie, Actions script) throws IOException
	{
    	super(script.getConditions(), movie.getVersion() );
		this.owner = owner;
        this.copyBytes(script);
    }

}
