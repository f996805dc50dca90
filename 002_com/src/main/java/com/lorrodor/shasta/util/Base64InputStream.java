package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends InputStream{

    InputStream source;


    /**
     * Construct a <tt>Base64InputStream</tt> which decodes the Base64
     * contents of a given <tt>InputStream</tt>
     * 
     * @param source InputStream to decode its Base64 contents
     */
    public Base64InputStream(InputStream source){
        super();
        this.source = source;
    }   // end constructor


    private static final byte[]     decodeTable = new byte[256];
    static {
        // Fill decode table. Used to decode input byte codes.
        for( int i = 0; i < decodeTable.length; i++ ){
            decodeTable[i] = -1;
        }   // end for: fill decode table
        
        int value = 0;
        for( char c = 'A'; c <= 'Z'; c++ ){
            decodeTable[ c ] = (byte) value++;
        }   // end for: fill table A to Z
        for( char c = 'a'; c <= 'z'; c++ ){
            decodeTable[ c ] = (byte) value++;
        }   // end for: fill table a to z
        for( char c = '0'; c <= '9'; c++ ){
            decodeTable[ c ] = (byte) value++;
        }   // end for: fill table 0 to 9
        decodeTable[ '+' ] = (byte) value++;
        decodeTable[ '/' ] = (byte) value++;
    }   // end static decode table

    public boolean markSupported(){
        return false;
    }

    public void close() throws IOException{
        eof = true;
    }
    
    public int available() throws IOException{
        return 3 - pos;
    }


    byte[] chunk = new byte[4];
    byte decoded[] = new byte[3];

    int pos = 3;

    boolean eof = false;
    
    public int read() throws IOException {

        if( pos == 3 ){
            if( eof || fillBuffer() ){ // if buffer is empty, then fill it. If nothing new in buffer, return -1
                eof = true;
                return -1;
            }   // end if: end of file
        }   // end if: need to fill buffer
        return (int)decoded[(pos++)] & 0xFF;
    }   // end read
    public int read(byte[] dest, int off, int len) throws IOException {
        int i = 0;
        for(; i < len; i++){
            
            if(pos==3 && (eof || fillBuffer())){ // if buffer is empty then fill it. if nothing new in buffer return -1
                eof = true;

                if (i==0) return -1;
                else return i;

            }
            
            dest[i + off] = decoded[pos++];
        }
        return i;
    }
    
    final boolean fillBuffer() throws IOException {
        int cdx = 0;
        
        while( cdx != 4 ){
            
            int nRead = source.read(chunk, cdx, 4-cdx);
            
            if( nRead == -1 ){ 
                return( true ); } // end if: end of file
            
            // Drop line breaks and spaces, keeping the other characters
            int kept = cdx;
            for(int i=cdx; i < cdx+nRead; i++){
                if( chunk[i] != '\n' && chunk[i] != '\r' && chunk[i] != ' ' )
                    chunk[kept++] = chunk[i];
            }
            cdx = kept;
        }   // end while: read full buffer
        
        int lookupTable = decodeTable[ chunk[0] & 0xFF ];
        int lookup2 = decodeTable[ chunk[1] & 0xFF ];
        int lookup3 = decodeTable[ chunk[2] & 0xFF ];
        int lookup4 = decodeTable[ chunk[3] & 0xFF ];
        
        // Compose the output octets.
        decoded[0] = (byte) (lookupTable << 2 | lookup2 >>> 4);
        decoded[1] = (byte) (lookup2 << 4 | lookup3 >>> 2);
        decoded[2] = (byte) (lookup3 << 6 | lookup4 );
        
        // Does the chunk contain padding?
        if (chunk[3] != '=') {
            pos = 0; // three bytes available
        }
        else if (chunk[2] =='=') {
            decoded[2] = decoded[0];
            pos = 2; // one byte available
            eof = true;
        }
        else{
            decoded[2] = decoded[1];
            decoded[1] = decoded[0];
            pos = 1; // two bytes available
            eof = true;
        }
        
        return false;
        
    }   // end fillBuffer
    

} // end CLASS Base64InputStream
