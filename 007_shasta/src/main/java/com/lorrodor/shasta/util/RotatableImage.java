/*
 * Holds a buffered image and its source file, plus a mirrored flag, a quarter-turn Rotation state
 * and width and height set by callers. The two rotate methods step the Rotation state around a
 * four-state cycle and, when an image is present, replace it with a copy turned by ImageUtils.
 * Rotating never updates the stored width and height.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;

public final class RotatableImage{

    //============= Members =============//

    private BufferedImage image;
    private File file;
    private boolean mirrored;
    private int height;
    private int width;
    private Rotation rotation;

    //============= Constructors =============//

    public RotatableImage(BufferedImage image, File file) {
        // Starts unmirrored at ROTATE_0, so the first rotateClockwise gives ROTATE_90.
        this.image = image;
        this.file = file;
        mirrored = false;
        this.rotation = Rotation.ROTATE_0;
    }

    /**
     * This constructor sets no rotation, so it stays null until setRotation or a rotate call; from
     * null both rotate methods fall into their else branch and give ROTATE_0.
     */
    public RotatableImage(BufferedImage image, File file, boolean mirrored) {
        this.image = image;
        this.file = file;
        this.mirrored = mirrored;
    }

    //============= Accessors =============//

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public java.io.File getFile() {
        return file;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    //============= Logicals =============//

    public void rotateClockwise(){
        // Cycle is ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_240, then back; any other value,
        // ROTATE_240 included, wraps to ROTATE_0.
        if(rotation == Rotation.ROTATE_0){
            rotation = Rotation.ROTATE_90;
        }else if(rotation == Rotation.ROTATE_90){
            rotation = Rotation.ROTATE_180;
        }else if(rotation == Rotation.ROTATE_180){
            rotation = Rotation.ROTATE_240;
        }else{
            rotation = Rotation.ROTATE_0;
        }

        // With no image loaded, only the rotation state advances.
        if(image != null){
            image = ImageUtils.rotateRight(image);
        }
    }

    public void rotateCounterClockwise(){
        // Walks the cycle in reverse, e.g. ROTATE_0 goes to ROTATE_240 and ROTATE_90 reaches
        // ROTATE_0 through the else branch.
        if(rotation == Rotation.ROTATE_0){
            rotation = Rotation.ROTATE_240;
        }else if(rotation == Rotation.ROTATE_240){
            rotation = Rotation.ROTATE_180;
        }else if(rotation == Rotation.ROTATE_180){
            rotation = Rotation.ROTATE_90;
        }else{
            rotation = Rotation.ROTATE_0;
        }

        if(image != null){
            image = ImageUtils.rotateLeft(image);
        }
    }

}
