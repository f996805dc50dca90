/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.cyravik.flash.interfaces.SWFTagTypes;

import java.io.IOException;
import java.util.ArrayList;

/** A button: the served Button holds and writes its layers and actions; its actions are this library's. */
public class Button extends Symbol {

    /** The served button doing the work. */
    protected final Served button;

    public Button(boolean trackAsMenu) {
        super();
        button = new Served(trackAsMenu);
    }

    /** The served button that holds and writes this button's layers and actions. */
    public com.anotherbigidea.flash.movie.Button servedButton() {
        return button;
    }

    public boolean isTrackedAsMenu() {
        return button.isTrackedAsMenu();
    }

    public void trackAsMenu(boolean trackAsMenu) {
        button.trackAsMenu(trackAsMenu);
    }

    /** The layers (served Button.Layer). */
    public ArrayList getButtonLayers() {
        return button.getButtonLayers();
    }

    /** The actions, each an {@link Actions}. */
    public ArrayList getActions() {
        return button.getActions();
    }

    public com.anotherbigidea.flash.movie.Button.Layer addLayer(com.anotherbigidea.flash.movie.Symbol symbol,
            com.anotherbigidea.flash.movie.Transform matrix, com.anotherbigidea.flash.structs.AlphaTransform cxform,
            int depth, boolean usedForHitArea, boolean usedForUp, boolean usedForDown, boolean usedForOver) {
        return button.addLayer(symbol, matrix, cxform, depth, usedForHitArea, usedForUp, usedForDown, usedForOver);
    }

    public Actions addActions(int conditionFlags, int flashVersion) {
        return button.addActions(conditionFlags, flashVersion);
    }

    @Override
    protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter) throws IOException {
        return button.defineIn(movie, timelineWriter, definitionWriter);
    }

    /** The served button, with actions of this library, defined under the id of the button that holds it. */
    protected static class Served extends com.anotherbigidea.flash.movie.Button {
        Served(boolean trackAsMenu) {
            super(trackAsMenu);
        }

        @Override
        public Actions addActions(int conditionFlags, int flashVersion) {
            Actions acts = new Actions(conditionFlags, flashVersion);
            actions.add(acts);
            return acts;
        }

        int defineIn(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                     com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
            return define(movie, timelineWriter, definitionWriter);
        }
    }
}
