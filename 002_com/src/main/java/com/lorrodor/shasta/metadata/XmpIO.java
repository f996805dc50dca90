package com.lorrodor.shasta.metadata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

/** 
 * This class reads and writes metadata packets.
 */
public class XmpIO implements XmlConstants {
    public static final int BUFFER_SIZE = 4096;
    
    protected static XmpIO instance;

    public static void printIdentifier(String [] args) {
    	try {
    		XmpMetadata xmpSource = readMetadata(new FileInputStream(args[0]));
    		System.out.println(xmpSource.getIdentifier());
    	} catch (FileNotFoundException fnfe) {
    		fnfe.printStackTrace();
    	} catch (IOException ioe) {
    		ioe.printStackTrace();
    	}
    }
    
    /**
     * This method de-serializes the metadata - reads it from the byte stream.
     * 
     * @param source stream we want to read the metadata from.
     * @return an instance of XmpMetadata that was constructed from the metadata it read,
     * or null if no packet was found.
     * @throws IOException if reading the stream fails.
     */
    public static XmpMetadata readMetadata(InputStream source) throws IOException {
        DocumentPacket packet = PacketIO.readPacket(source, stringTable[0]);
        if (packet==null) return null;
        
        Document document = packet.getDocument();
        if (document==null) return null;
        
        Element rootElement = document.getRootElement();
        if (rootElement==null) return null;
                
        XmpMetadata result = XmpMetadata.fromElement(rootElement);
        return result;
    }

    /**
     * This method serializes the metadata - writes it into a byte stream.
     * 
     * @param metadata instance of metadata we want to write.
     * @param target output stream we want to write into.
     * @param readOnly when false, padding is written after the document.
     * @param indent if this parameter is set we want to indent the output.
     * @throws IOException if writing to the stream fails.
     */
    public static void writeMetadata(XmpMetadata metadata, OutputStream target, boolean readOnly, boolean indent) throws IOException {
        int sizeHint = 0;
        if (!readOnly) {
            sizeHint = BUFFER_SIZE;
        }
        
        Document document = toDocument(metadata);
        
        DocumentPacket packet = new DocumentPacket();
        packet.setLabel(stringTable[0]);
        packet.setDocument(document);
        
        PacketIO.writePacket(target, packet, sizeHint, indent);
    }

    public static Document toDocument(XmpMetadata metadata) {
        Element root = metadata.getRootElement();
        root.detach();
        Document doc = new Document();
        doc.setRootElement(root);
        return doc;
    }

    /**
     * This method binds the metadata element found in the given element
     * to the provided metadata instance.
     * 
     * @param xmpSource metadata we want to update, created when null.
     * @param pdf element whose content is searched for the metadata element.
     * @return the updated metadata, or the given one if nothing was found.
     */
    public static XmpMetadata updateFromElement(XmpMetadata xmpSource, Element pdf) {
        Element root = PacketIO.findElementAfterInstruction(pdf, stringTable[0]);
        if (root!=null) {
            if (root.getNamespace()==XmpMetadata.ROOT_NAMESPACE && root.getName().equalsIgnoreCase(stringTable[1])) {
                if (xmpSource==null) {
                    xmpSource = XmpMetadata.create();
                }
                xmpSource.bindElement(root);
            }
        }
        return xmpSource;
    }
    
	static {
		String table[] = new String[2];
		
        char[] charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 44);
                break;
            case 1:
                charArray[i] = (char) (c ^ 112);
                break;
            case 2:
                charArray[i] = (char) (c ^ 10);
                break;
            case 3:
                charArray[i] = (char) (c ^ 65);
                break;
            default:
                charArray[i] = (char) (c ^ 97);
                break;
            }
        }
        
        String result = new String(charArray).intern();
        table[0] = result;
        
        charArray = "".toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 44);
                break;
            case 1:
                charArray[i] = (char) (c ^ 112);
                break;
            case 2:
                charArray[i] = (char) (c ^ 10);
                break;
            case 3:
                charArray[i] = (char) (c ^ 65);
                break;
            default:
                charArray[i] = (char) (c ^ 97);
                break;
            }
        }
        
        result = new String(charArray).intern();
        table[1] = result;

		stringTable = table;
	}

    private static final String stringTable[];
}
