package com.lorrodor.shasta.capture;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Class that implements low-level recording process.
 * Records produced are following.
 * <ul>
 * <li>RGB image.                                                </li>
 * <li>PNG image.                                                </li>
 * <li>Screenshot marker.                                        </li>
 * <li>Mouse cursor image.                                       </li>
 * <li>Mouse button down event.                                  </li>
 * <li>Mouse button up event.                                    </li>
 * <li>Mouse motion event.                                       </li>
 * <li>Mouse wheel rotation event.                               </li>
 * <li>Key entered text.                                         </li>
 * <li>Animation frame change event.                             </li>
 * </ul>
 * <p>
 * File starts with a header, providing format identification,
 * and capture bounds data.
 * <p>
 * All data is written in big-endian order.
 * <ul>
 *  <li>Signature                     <code>byte[3] = 'Q', 'C', 'S'</code></li>
 *  <li>Format version                <code>byte    = 1          </code></li>
 *  <li>Capture x                     <code>int                  </code></li>
 *  <li>Capture y                     <code>int                  </code></li>
 *  <li>Capture width                 <code>int                  </code></li>
 *  <li>Capture height                <code>int                  </code></li>
 * </ul>
 * After header one can have image, cursor and event records,
 * closed by an end record.
 * <p>
 * Each record starts with its TYPE, <code>int = RecordType.ordinal()</code>.
 * Most records then carry the SIZE of the data that follows.
 * <p>
 * <b>RGB image</b> (<code>RecordType.RGB_IMAGE</code>)
 * <ul>
 *  <li>Record size   <code>int  = 12 + payload length  </code></li>
 *  <li>Capture time  <code>int                         </code></li>
 *  <li>Image width   <code>int                         </code></li>
 *  <li>Image height  <code>int                         </code></li>
 *  <li>Payload       <code>byte[]                      </code></li>
 * </ul>
 * <b>PNG image</b> (<code>RecordType.PNG_IMAGE</code>)
 * <ul>
 *  <li>Record size   <code>int  = 4 + payload length   </code></li>
 *  <li>Capture time  <code>int                         </code></li>
 *  <li>Payload       <code>byte[]                      </code> PNG data.</li>
 * </ul>
 * <b>Screenshot</b> (<code>RecordType.SCREENSHOT</code>)
 * <ul>
 *  <li>Record size   <code>int  = 4                    </code></li>
 *  <li>Capture time  <code>int                         </code></li>
 * </ul>
 * <b>Cursor image</b> (<code>RecordType.CURSOR</code>)
 * <ul>
 *  <li>Record size   <code>int  = 20 + 4×width×height  </code></li>
 *  <li>Capture time  <code>int                         </code></li>
 *  <li>Cursor x, y   <code>int, int                    </code></li>
 *  <li>Width, height <code>int, int                    </code></li>
 *  <li>Pixels        <code>int[]                       </code></li>
 * </ul>
 * <b>Mouse button down event</b> (<code>RecordType.MOUSE_DOWN</code>)
 * <ul>
 *  <li>Record size      <code>int  = 17 + payload length </code></li>
 *  <li>Capture time     <code>int                        </code></li>
 *  <li>Mouse position x <code>int                        </code></li>
 *  <li>Mouse position y <code>int                        </code></li>
 *  <li>Button number    <code>byte                       </code></li>
 *  <li>Click count      <code>byte                       </code></li>
 *  <li>Modifiers        <code>byte                       </code></li>
 *  <li>Param1           <code>byte                       </code></li>
 *  <li>Param2           <code>byte                       </code></li>
 *  <li>Payload          <code>char[]</code>, one low byte per char.</li>
 * </ul>
 * <b>Mouse button up event</b> (<code>RecordType.MOUSE_UP</code>)
 * <ul>
 *  <li>Capture time  <code>int                         </code></li>
 * </ul>
 * <b>Mouse move event</b> (<code>RecordType.MOUSE_MOVE</code>)
 * <ul>
 *  <li>Record size      <code>int  = 12                  </code></li>
 *  <li>Capture time     <code>int                        </code></li>
 *  <li>Mouse position x <code>int                        </code></li>
 *  <li>Mouse position y <code>int                        </code></li>
 * </ul>
 * <b>Mouse wheel event</b> (<code>RecordType.MOUSE_WHEEL</code>)
 * <ul>
 *  <li>Wheel rotation <code>int                        </code></li>
 * </ul>
 * <b>Key text entered</b> (<code>RecordType.TEXT_ENTERED</code>)
 * <ul>
 *  <li>Entered value  <code>int                        </code></li>
 * </ul>
 * <b>Animation frame</b> (<code>RecordType.ANIMATION_FRAME</code>)
 * <ul>
 *  <li>Frame number   <code>int                        </code></li>
 * </ul>
 * <b>End of recording</b> (<code>RecordType.END</code>)
 * <ul>
 *  <li>Record size   <code>int  = 0                    </code></li>
 * </ul>
 */
public final class CaptureRecorder implements CaptureFlags {
    
    private static Logger log;
    private final File file;
    private final QCaptureSettings settings;
    private DataOutputStream stream = null;
    private static final String[] STRINGS = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))};
    
    /**
     * Constructor: create recorder for movie produced.
     * @param file recorded movie file
     * @param settings recording settings
     */
    CaptureRecorder(final File file, final QCaptureSettings settings) {
        this.file = file;
        this.settings = settings;
        stream = null;
    }

    
    /**
     * Open recording process. Write header.
     * @return <code>true</code>, when recording started ok
     */
    boolean open() {
        
        boolean ok = false;
        
        if (stream == null && file != null && settings != null) {
            
            try {
                final OutputStream commitedStream = new FileOutputStream(file);
                final OutputStream encodedStream = new BufferedOutputStream(commitedStream);
                stream            = new  DataOutputStream(encodedStream);
                stream.writeByte('Q');
                stream.writeByte('C');
                stream.writeByte('S');
                stream.writeByte(1);
                final Rectangle bounds = settings.getBounds();
                stream.writeInt(bounds.x);
                stream.writeInt(bounds.y);
                stream.writeInt(bounds.width);
                stream.writeInt(bounds.height);
                ok = true;
                
            }
            catch (Exception ex) {
                
                log.error(STRINGS[8] + ex.toString());
                
                if (stream != null) {
                    closeStream();
                }
            }
        }
        return ok;
    }
    
    /**
     * Close recording process. Write end record.
     */
    void close() {

        if (stream != null) {
            writeEnd();
            closeStream();
        }
    }
    
    private void closeStream() {
        
        com.lorrodor.shasta.util.StreamUtils.flushAndCloseQuietly(stream);
        stream            = null;
    }
    
    
    /**
     * Write RGB image record to movie produced.
     * @param t capture time stamp
     * @param m image width
     * @param n image height
     * @param encoded record image part data
     * @return <code>true</code>, when RGB image workflow collected ok
     */
    boolean writeRgbImage(final int t, final int m, final int n, final byte[] encoded) {
         
        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.RGB_IMAGE.ordinal());
                final int size = 12+encoded.length;
                stream.writeInt(size);
                stream.writeInt(t);
                stream.writeInt(m);
                stream.writeInt(n);
                stream.write(encoded, 0, encoded.length);
                ok = true;
            }
            catch (Exception ex) {
                log.error
                    (STRINGS[0]+ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write PNG image record to movie produced.
     * @param t capture time stamp
     * @param encoded record image part data
     * @return <code>true</code>, when PNG image workflow collected ok
     */
    boolean writePngImage(final int t, final byte[] encoded) {
 
        boolean ok = false;
        if (stream != null) {
            try {
                stream.writeInt(RecordType.PNG_IMAGE.ordinal());
                final int size = 4+encoded.length;
                stream.writeInt(size);
                stream.writeInt(t);
                stream.write(encoded, 0, encoded.length);
                
                ok = true;
            }
            catch (Exception ex) {
                log.error(
                        STRINGS[6] + ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write SCREENSHOT record to movie produced.
     * @param t capture time stamp
     * @return <code>true</code>, when SCREENSHOT workflow collected ok
     */
    boolean writeScreenshot(final int t) {
 
        boolean ok = false;
        if (stream != null) {
            try {
                stream.writeInt(RecordType.SCREENSHOT.ordinal());
                final int size = 4;
                stream.writeInt(size);
                stream.writeInt(t);
                
                ok = true;
            }
            catch (Exception ex) {
                log.error(
                        STRINGS[10] + ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write cursor record image to movie produced.
     * @param t capture time stamp
     * @param x cursor bounds left
     * @param y cursor bounds top
     * @param width cursor bounds width
     * @param height cursor bounds height
     * @param pixels cursor content
     * @return <code>true</code>, when cursor data workflow collected ok
     */
    boolean writeCursor(final int t, final int x, final int y, final int width, final int height, final int[] pixels) {
        
        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.CURSOR.ordinal());
                int size = width*height*4 + 20;
                stream.writeInt(size);
                stream.writeInt(t);
                stream.writeInt(x);
                stream.writeInt(y);
                stream.writeInt(width);
                stream.writeInt(height);
                for( int i = 0; i < pixels.length; i++   ) {
                    stream.writeInt(pixels[i]);
                }
                
                // the stop flag ends the writer only after the record holds the size it declares
                if( LoggerFactory.stopFlag != 0 ) {
                    return ok;
                }
                ok = true;
            }
            catch (Exception ex) {
                log.error(
                        STRINGS[2] + ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write  Mouse Down event
     * @param t capture time stamp
     * @param x event position left
     * @param y event position top
     * @param buttonId mouse button id
     * @param clickCount click count number
     * @param modifiers fast key modifiers
     * @param param1 arbitrary parameter 1
     * @param param2 arbitrary parameter 2
     * @param payload record event part data
     * @return <code>true</code>, when MOUSE DOWN workflow collected ok
     */
    boolean writeMouseDown(
		    final int t, 
		    final int x, 
		    final int y, 
		    final byte buttonId, 
		    final byte clickCount, 
		    final byte modifiers, 
		    final byte param1, 
		    final byte param2,
		    final char[] payload) {
		
		boolean ok = false;		
		
		if (stream != null) {
		    
		    try {
		        stream.writeInt(RecordType.MOUSE_DOWN.ordinal());
				final int size = 17+payload.length;
				stream.writeInt(size);
				stream.writeInt(t);
				stream.writeInt(x);
				stream.writeInt(y);
				stream.writeByte(buttonId);
				stream.writeByte(clickCount);
				stream.writeByte(modifiers);
				stream.writeByte(param1);
				stream.writeByte(param2);
				final String str = new String(payload);
				stream.writeBytes(str);
		        ok = true;
		    }
		    catch (Exception ex) {
		        log.error
		            (STRINGS[4]+ex.toString());
		    }
		}
		
		return ok;
    }
    
    /**
     * Write  Mouse Up event
     * @param t capture time stamp
     * @return <code>true</code>, when MOUSE UP workflow collected ok
     */
    boolean writeMouseUp(final int t) {

        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.MOUSE_UP.ordinal());
                stream.writeInt(t);
                ok = true;
            }
            catch (Exception ex) {
                log.error
                    (STRINGS[1]+ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write  Mouse Move event
     * @param t capture time stamp
     * @param x position left
     * @param y position top
     * @return <code>true</code>, when MOUSE MOVE workflow collected ok
     */
    boolean writeMouseMove(final int t, final int x, final int y) {
 
        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.MOUSE_MOVE.ordinal());
                final int size = 12;
                stream.writeInt(size);
                stream.writeInt(t);
                stream.writeInt(x);
                stream.writeInt(y);
                ok = true;
            }
            catch (Exception ex) {
                log.error(
                        STRINGS[7] + ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write  Mouse Wheel event
     * @param r wheel rotation
     * @return <code>true</code>, when MOUSE WHEEL workflow collected ok
     */
    boolean writeMouseWheel(final int r) {
 
        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.MOUSE_WHEEL.ordinal());
                stream.writeInt(r);
                ok = true;
            }
            catch (Exception ex) {
                log.error(
                        STRINGS[11] + ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write  Key Entered event
     * @param c entered key value
     * @return <code>true</code>, when KEY ENTERED workflow collected ok
     */
    boolean writeTextEntered(final int c) {
 
        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.TEXT_ENTERED.ordinal());
                stream.writeInt(c);
                ok = true;
            }
            catch (Exception ex) {
                log.error
                    (STRINGS[3]+ex.toString());
            }
        }
        
        return ok;
    }
    
    /**
     * Write new animation frame creation event
     * @param n created frame number
     * @return <code>true</code>, when ANIMATION FRAME workflow collected ok
     */
    boolean writeAnimationFrame(final int n) {
 
        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.ANIMATION_FRAME.ordinal());
                stream.writeInt(n);
                ok = true;
            }
            catch (Exception ex) {
                log.error(
                        STRINGS[9] + ex.toString());
            }
        }
        
        return ok;
    }
    

    /**
     * Write recording process finalization tail
     * @return <code>true</code>, when end-of-record workflow collected ok
     */
    private boolean writeEnd() {
        
        boolean ok = false;
        
        if (stream != null) {
            
            try {
                stream.writeInt(RecordType.END.ordinal());
                stream.writeInt(0);
                ok = true;
            }
            catch (Exception ex) {
                log.error(
                        STRINGS[5] + ex.toString());
            }
        }
        
        return ok;
    }

    private static char[] toMaskedChars(final String text) {
        final char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    private static String unmask(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 2;   break;
                case 1:  key = 25;  break;
                case 2:  key = 110; break;
                case 3:  key = 125; break;
                default: key = 110; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
	static {
		
            log = com.lorrodor.shasta.util.LoggerFactory.getLogger(unmask(toMaskedChars("")));
    }
}
