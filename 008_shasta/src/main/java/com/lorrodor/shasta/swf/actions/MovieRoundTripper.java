/*
 * Serialises a Movie to an in-memory SWF and reads it back through MovieBuilderFilter, producing a
 * Movie rebuilt by the parser chain. roundTrip keeps and returns the rebuilt movie. scanMovie
 * first resets the static ParseFlags, then parses without reading the builder's result, so
 * isNestedAction and isLabelJump report whatever that parse leaves in them. Because those flags
 * are static, the getters reflect the last parse by any instance.
 */
package com.lorrodor.shasta.swf.actions;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.ActionParser;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.lorrodor.shasta.swf.movie.loader.MovieBuilderFilter;
import com.lorrodor.shasta.swf.movie.loader.ParseFlags;
import com.lorrodor.shasta.view.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Load and save a movie to pick up any reparsable/rewritable changes
 */
public class MovieRoundTripper
{
	protected Movie movie;
	protected ActionParser parser;
	protected boolean changed;
	
    public boolean isNestedAction()
    {
    	return ParseFlags.nestedAction;
    }
    
    public boolean isLabelJump()
    {
    	return ParseFlags.labelJump;
    }
    
    public boolean hasExportedSymbols()
    {
    	if ( movie == null ) return false;
    	
    	// Returns false before any roundTrip or scanMovie call has set movie.
    	return movie.getExportedSymbols().length > 0;
    }
    
    
    /**
     * Run the SWF file thru the parsers and re-writers in order to get a fully typed
     * Movie instance
     */
    public Movie roundTrip( final Movie movie ) throws IOException
    {
    	int si = MovieActionAnalyzer.counter;
    	
        this.movie = movie;
        
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        // The reparse reads exactly the bytes that write produces for this movie.
        this.movie.write( baos );

        final MovieBuilder moviebuilder = new MovieBuilder();
        final MovieBuilderFilter builderfilter = 
            new MovieBuilderFilter( moviebuilder, true );
        
        final SWFReader reader = new SWFReader( builderfilter, 
                                    new ByteArrayInputStream( baos.toByteArray() ) );
        
        reader.readFile();
        
        this.movie = moviebuilder.getMovie();
        
        final Movie result = this.movie;
        
        // Sets counter to its snapshot plus one, so 0 becomes 1 whenever Target.count is nonzero.
        // This switches on the early-exit paths in the analyzer classes.
        if ( Target.count != 0 )
        {
        	si++;
        	MovieActionAnalyzer.counter = si;
        }
        
        return result;
    }
    
    public void scanMovie( final Movie movie ) throws IOException
    {
        this.movie = movie;
        
        // Cleared so that the getters reflect only this scan.
        ParseFlags.nestedAction = false;
        ParseFlags.labelJump = false;
        
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        this.movie.write( baos );
        
        final MovieBuilder moviebuilder = new MovieBuilder();
        final MovieBuilderFilter builderfilter = 
            new MovieBuilderFilter( moviebuilder, false ); 
        
        final SWFReader reader = new SWFReader( builderfilter, 
                                    new ByteArrayInputStream( baos.toByteArray() ) );
        
        // this.movie keeps the input movie; the builder's result is not read here.
        reader.readFile();
    }
}
