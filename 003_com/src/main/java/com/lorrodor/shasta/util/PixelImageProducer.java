package com.lorrodor.shasta.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

public class PixelImageProducer implements ImageProducer {  

public int width;
public int height;
public  int[] pixels;
public int clipY;
public int clipX;
public int clipRight;
public int clipBottom;
public int clipWidth;
public int clipHeight;
public int scanSkip;
public int startIndex;
public int endIndex;
int pendingFlag;
Image image = null;
Vector consumers;
Hashtable properties;

//constructor
public PixelImageProducer(int newHeight, int newWidth) {
consumers = new Vector();
properties = new Hashtable();
width = newWidth;
height = newHeight;
pixels = new int[width*height];
setClip(0,0,height, width);
}

//constructor
public PixelImageProducer(int newHeight, int newWidth, int[] data) {
consumers = new Vector();
properties = new Hashtable();
width = newWidth;
height = newHeight;
pixels = data;
setClip(0,0,height,width);
}


public PixelImageProducer(PixelImageProducer clonee){
consumers = new Vector();
properties = new Hashtable();
width = clonee.width;
height = clonee.height;
setClip(clonee.clipX,clonee.clipY,clonee.clipRight,clonee.clipBottom);
pixels = new int[width*height];
  for (int i = 0; i < width*height; i++) {
    pixels[i]=clonee.pixels[i];
    if (DebugLog.flag != 0) break;
  }
}

public void normalizeColors(){
	for(int i = 0;i < pixels.length; i++){
		if (pixels[i] == 16316664)
			pixels[i] = 16777215;
		if (pixels[i] == -460552)
			pixels[i] = -1;
		if (DebugLog.flag != 0) break;
		}
}

public final void setClip(int x, int y, int bot, int right){
   clipX = x;
   clipY = y;
   clipRight = bot;
   clipBottom  = right;
   clipWidth = clipRight - clipX;
   clipHeight = clipBottom - clipY;
   scanSkip = height - clipWidth;
   startIndex = clipY * height + clipX;
   endIndex = clipBottom * height + clipX;
}

public final int getPixel(int x, int y){
   return pixels[(y*height) + x];
}

public final void setPixel(int  x, int y, int value){
   pixels[(y*height)+x] = value;
}

public final int[] getPixels(){
    return pixels;
}

public final void clearLowBits(int amt){
   int t = 0;
   while(t != amt){
       pixels[t] = pixels[t] & 0xFFF8F8F8;
       t++;
       if (DebugLog.flag != 0) break;
   }
}

public final void orPixel(int x, int y, int value){
	pixels[(y*height)+x] = pixels[(y*height)+x] | value;
}


public final void mergeFrom(PixelImageProducer clonee){
  int cloneIndex = clonee.startIndex;
  int currentIndex;
  
  while (cloneIndex < clonee.endIndex){
      currentIndex = cloneIndex;
      while ((currentIndex < (cloneIndex +  clonee.clipWidth))){
  	    if (DebugLog.flag != 0) return;
  	    if (pixels[currentIndex] == 0)
  	       pixels[currentIndex] = clonee.pixels[currentIndex];
  	    currentIndex += 1;
      }
    cloneIndex = currentIndex + clonee.scanSkip;
    if (DebugLog.flag != 0) return;
  }
}

public final Image toImage() throws Exception {
	image = Toolkit.getDefaultToolkit().createImage(this);
	MediaTracker tracker = new MediaTracker(new Panel());
                tracker.addImage(image, 0);
	  tracker.waitForAll();
      return image;
}



/**
 * Adds the specified image consumer to the list
 * of consumers interested in data for this image.
 * @param ic the <code>ImageConsumer</code> to be added
 * @see java.awt.image.ImageConsumer
 */
synchronized public void addConsumer(ImageConsumer ic) {
	if (isConsumer(ic))
	    return;
	consumers.addElement(ic);
	
	try {
	   if (isConsumer(ic)) {
	      ic.setDimensions(clipWidth, clipHeight);
	      ic.setProperties(properties);
	      ic.setColorModel(ColorModel.getRGBdefault());
	      ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES  | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
                  ic.setPixels(0, 0, clipWidth, clipHeight, ColorModel.getRGBdefault(), pixels, startIndex,  height);
                  ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
	      removeConsumer(ic);
	     }
	}
	catch(Exception e){
	   if (isConsumer(ic)) {
	      ic.imageComplete(ImageConsumer.IMAGEERROR);
		  removeConsumer(ic);
		 }
	}
}

/**
 * Determines if the specified <code>ImageConsumer</code>
 * is on the list of consumers currently interested in
 * data for this image.
 * @param ic the specified <code>ImageConsumer</code>
 * @return a boolean
 * @see java.awt.image.ImageConsumer
 */
public boolean isConsumer(ImageConsumer ic) {
    return consumers.contains(ic);
}

/**
 * Removes the specified <code>ImageConsumer</code>
 * from the list of consumers interested in data
 * for this image.
 * @param ic the specified <code>ImageConsumer</code>
 * @see java.awt.image.ImageConsumer
 */
synchronized public void removeConsumer(ImageConsumer ic) {
    consumers.removeElement(ic);
}

public void requestTopDownLeftRightResend(ImageConsumer ic) {
}

/**
 * Immediately reconstructs the image for the 
 * given <code>ImageConsumer</code>.
 * <p>
 * This method is used in off-screen image production. A simple
 * implementation of this method can reconstruct the images immediately 
 * and synchronously. Doing anything more complex is <code>ImageProducer</code> 
 * dependent.
 * @param ic the specified <code>ImageConsumer</code>
 */

public void startProduction(ImageConsumer ic) {
       addConsumer(ic);
}

public void releaseImage(){
      pixels = null;
      if(image != null)image.flush();
      image = null;
}

public void resetImage(){
      pixels = null;
      if(image != null)image.flush();
      image = Toolkit.getDefaultToolkit().createImage((PixelImageProducer)null);
      image = null;
}

  
    
}
