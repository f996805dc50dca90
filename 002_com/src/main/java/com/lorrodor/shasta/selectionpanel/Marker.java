/*
 * Mutable holder for a labelled marker with an origin point, a scale and a level, each with a
 * plain getter and setter.
 */
package com.lorrodor.shasta.selectionpanel;

public class Marker {

    private String label;
    private double originX;
    private double originY;
    private double scale;
    private int level;

    /**
     * The depth argument is stored as level; no value is validated, so any scale, including zero
     * or a negative one, is accepted.
     */
    public Marker(String label, double originX, double originY, double scale,
            int depth) {
        this.label = label;
        this.originX = originX;
        this.originY = originY;
        this.scale = scale;
        this.level = depth;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int depth) {
        this.level = depth;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getOriginX() {
        return originX;
    }

    public void setOriginX(double originX) {
        this.originX = originX;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getOriginY() {
        return originY;
    }

    public void setOriginY(double originY) {
        this.originY = originY;
    }

}
