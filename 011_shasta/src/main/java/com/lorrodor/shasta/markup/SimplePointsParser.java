/*
 * Replaces Batik's points parse loop so that at most one coordinate pair is read and reported
 * between startPoints and endPoints; empty input reports no point, and a lone x is reported with y
 * as 0.
 */
package com.lorrodor.shasta.markup;

import java.io.IOException;

import org.apache.batik.parser.ParseException;
import org.apache.batik.parser.PointsParser;

/**
 * A PointsParser that reads only the first point of its input.
 */
class SimplePointsParser extends PointsParser {

    SimplePointsParser() {
    }

    protected void doParse() throws ParseException, IOException {
        pointsHandler.startPoints();

        current = reader.read();
        skipSpaces();
        if(current != -1) {
            float x = parseFloat();
            float y = 0;
            skipCommaSpaces();
            if(current != -1)  {
                y = parseFloat();
            }
            pointsHandler.point(x, y);
        }

        pointsHandler.endPoints();
    }

}
