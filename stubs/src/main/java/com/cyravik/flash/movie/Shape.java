/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.structs.Color;

import java.io.IOException;
import java.util.ArrayList;

/** A vector shape: the served Shape holds and writes its styles and vectors. */
public class Shape extends Symbol {

    /** The served shape doing the work. */
    protected final Served shape = new Served();

    public Shape() {
        super();
    }

    /** The served shape that holds and writes this shape's styles and vectors. */
    public com.anotherbigidea.flash.movie.Shape servedShape() {
        return shape;
    }

    public double[] getBoundingRectangle() {
        return shape.getBoundingRectangle();
    }

    public void setBoundingRectangle(double minX, double minY, double maxX, double maxY) {
        shape.setBoundingRectangle(minX, minY, maxX, maxY);
    }

    public ArrayList getShapeElements() {
        return shape.getShapeElements();
    }

    public void defineLineStyle(double width, com.anotherbigidea.flash.structs.Color color) {
        shape.defineLineStyle(width, Color.served(color));
    }

    public void defineFillStyle(com.anotherbigidea.flash.structs.Color color) {
        shape.defineFillStyle(Color.served(color));
    }

    public void defineFillStyle(com.anotherbigidea.flash.movie.Symbol image, com.anotherbigidea.flash.movie.Transform matrix,
                                boolean clipped) {
        shape.defineFillStyle(image, matrix, clipped);
    }

    public void defineFillStyle(com.anotherbigidea.flash.structs.Color[] colors, int[] ratios,
                                com.anotherbigidea.flash.movie.Transform matrix, boolean radial) {
        com.anotherbigidea.flash.structs.Color[] served = new com.anotherbigidea.flash.structs.Color[colors.length];
        for (int i = 0; i < colors.length; i++) {
            served[i] = Color.served(colors[i]);
        }
        shape.defineFillStyle(served, ratios, matrix, radial);
    }

    public void setLeftFillStyle(int styleIndex) {
        shape.setLeftFillStyle(styleIndex);
    }

    public void setRightFillStyle(int styleIndex) {
        shape.setRightFillStyle(styleIndex);
    }

    public void setLineStyle(int styleIndex) {
        shape.setLineStyle(styleIndex);
    }

    public void move(double x, double y) {
        shape.move(x, y);
    }

    public void line(double x, double y) {
        shape.line(x, y);
    }

    public void curve(double x, double y, double controlX, double controlY) {
        shape.curve(x, y, controlX, controlY);
    }

    @Override
    protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter) throws IOException {
        return shape.defineIn(movie, timelineWriter, definitionWriter);
    }

    /** The served shape, defined under the id of the shape that holds it. */
    protected static class Served extends com.anotherbigidea.flash.movie.Shape {
        int defineIn(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                     com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
            return define(movie, timelineWriter, definitionWriter);
        }
    }
}
