package com.lorrodor.shasta.preferences;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * A generic abstract class that provides a list of strings, one element per line of its file.
 * It's up to concrete subclasses to specify load and save behaviors.
 */
public abstract class LineListFile {

    // ---------------------------------------------------------------- Instance attributes

    /**
     * A reference to a file.
     */
    protected File file;

    /**
     * The lines of the file, one list element per line.
     */
    protected List< String > lines;

    // ---------------------------------------------------------------- Constructors

    /**
     * Constructor with the file whose lines are of interest.
     * 
     * @param file a reference to the file
     */
    public LineListFile( File file ) {
        super();

        this.file = file;
        lines = new LinkedList< String >();
    }

    // ---------------------------------------------------------------- Abstract Methods

    /**
     * Contract for subclass to implement load to get the lines from the source file.
     * @throws Exception when the load fails
     */
    public abstract void load() throws Exception;

    /**
     * Contract for subclass to implement save to send the lines to the target file.
     * @throws Exception when the save fails
     */
    public abstract void save() throws Exception;

    // ---------------------------------------------------------------- Public Methods

    /**
     * Get the reference to this object's file object.
     * @return the file reference for this object's lines file
     */
    public File getFile() {
        return file;
    }

    /**
     * Set the file reference to what is presumably a new file.
     * @param file the new file reference
     */
    public void setFile( File file ) {
        this.file = file;
    }

    /**
     * Get the list of elements (lines).
     * @return the list of element
     */
    public List< String > getLines() {
        return this.lines;
    }

    /**
     * Add an element (a line) to the list.
     * @param line the line to add
     */
    public void addLine( String line ) {
        this.lines.add( line );
    }

    /**
     * Replaces an existing element with another or appends a new element to the list.
     * @param oldLinePrefix the old line's prefix (which defines property name)
     * @param newLine the new line
     */
    public void setLine( String oldLinePrefix, String newLine ) {
        int lineNum = indexOfPrefix( oldLinePrefix );
        if ( lineNum == -1 ) {
            lines.add( newLine );
        }
        else {
            lines.set( lineNum, newLine );
        }
    }

    /**
     * Remove the (first) line that begins with or matches the specified prefix.
     *
     * @param linePrefix prefix (which may include the entire line) used to determine uniqueness
     */
    public void removeLine( String linePrefix ) {
        int lineNum = indexOfPrefix( linePrefix );
        if ( lineNum != -1 ) {
            lines.remove( lineNum );
        }
    }

    /**
     * Returns the index of the first line that starts with the given prefix.
     * @param prefix the prefix to look for
     * @return the index of the matching line, or -1 if there is none
     */
    public int indexOfPrefix( String prefix ) {
        /** Result of search for a given prefix element. */
        int found = -1;

        for ( int i = 0; i < lines.size(); i++ ) {
            String str = lines.get( i );
            if ( str.startsWith( prefix ) ) {
                found = i;

                // early terminate
                break;
            }
        }
        return found;
    }
}
