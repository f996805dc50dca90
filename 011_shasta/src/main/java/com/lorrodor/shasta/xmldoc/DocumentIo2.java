/*
 * Reads and writes a DocumentRecord as an XML document marked with a fixed prolog
 * processing-instruction title, and hands the stream work to DocumentIo. readInfo wraps the parsed
 * document's root in a record, writeInfo moves a record's root into a new document and writes it
 * out, and fromElement finds a record inside an existing element.
 */
package com.lorrodor.shasta.xmldoc;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

public class DocumentIo2 implements com.lorrodor.shasta.metadata.XmlConstants
{

    protected static DocumentIo2 instance;
	public static final int BUFFER_SIZE = 4096;

    
    public DocumentIo2()
    {
    }
    
    /**
     * Expects the file path in args[0]; read errors are printed rather than thrown.
     */
    public static void printFile(String[] args)
    {
        String    filePath = args[ 0];
        
        try
        {
            DocumentRecord    info = readInfo( new FileInputStream( filePath));
            System.out.println( info.getName());
        }
        catch( FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch( IOException e)
        {
            e.printStackTrace();
        }
    }                      

    /**
     * Returns null rather than throwing when no holder, no document or no root element comes back.
     */
    public static DocumentRecord readInfo( InputStream stream)
    throws IOException
    {
        DocumentHolder   holder = null;
        org.jdom.Document     doc = null;
        Element            root = null;

        holder = DocumentIo.readDocument( stream, instructionPrologTitle);    
        if( holder == null)
            return null;

        doc    = holder.getDocument(); 
        if( doc == null)
            return null;
            
        root   = doc.getRootElement();
        if( root == null)
            return null;
        
        return DocumentRecord.wrap( root);
    }

    /**
     * Asks for a buffer size of 4096 bytes on a fresh write and passes 0 when appending.
     */
    public static void  writeInfo( DocumentRecord docInfo, OutputStream out, boolean append, boolean flush)
    throws IOException
    {
        Document doc = toDocument( docInfo);
        DocumentHolder holder = new DocumentHolder( );
        holder.setTitle( instructionPrologTitle);
        holder.setDocument( doc);
        int            bufSize = 0;

        if( ! append)
            bufSize = BUFFER_SIZE;

        DocumentIo.writeDocument( out, holder, bufSize, flush);
    }

    public static Document  toDocument( DocumentRecord docInfo)
    {
        Element  root = docInfo.getRoot();
        // JDOM refuses to make an element a document root while it still has a parent, so the
        // element is first removed from its current tree; the record's element leaves any tree it
        // was in.
        root.detach();
        Document doc = new Document( );
        doc.setRootElement( root);
        return doc;
    }
    
    public static DocumentRecord fromElement( DocumentRecord info, Element parent)
    {
        Element  first = DocumentIo.findAfterInstruction( parent, instructionPrologTitle);
        // The namespace must be the very same instance, while the name only has to match ignoring
        // case. When nothing matches, info comes back unchanged, possibly null.
        if( first != null && first.getNamespace() == DocumentRecord.rootNamespace && first.getName().equalsIgnoreCase(  rootName))
        {
            if( info == null)
                info = DocumentRecord.create( );
            info.init( first);
        }
        return info;
    }

    private static final String instructionPrologTitle      = "";
    private static final String rootName  = "";

}
