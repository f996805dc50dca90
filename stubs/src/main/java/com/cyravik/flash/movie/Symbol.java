/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.writers.SWFTagTypesImpl;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A symbol of this library: it writes its definition through this library's types
 * ({@link #defineSymbol(Movie, SWFTagTypes, SWFTagTypes)}), and the served movie writer calls it.
 */
public abstract class Symbol extends com.anotherbigidea.flash.movie.Symbol {

    protected Symbol() {
        super();
    }

    protected Symbol(int id) {
        super(id);
    }

    protected abstract int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter)
            throws IOException;

    @Override
    protected final int defineSymbol(com.anotherbigidea.flash.movie.Movie movie,
                                     com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                                     com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
        return defineSymbol((Movie) movie, SWFTagTypesImpl.wrap(timelineWriter), SWFTagTypesImpl.wrap(definitionWriter));
    }

    /** Defines this symbol in the movie (once) and gives its id. */
    int defineIn(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                 com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
        return define(movie, timelineWriter, definitionWriter);
    }

    /**
     * The symbol of this library that a served instance, layer or export holds: itself, or for a
     * symbol only the served library has (text, morph shape, sound...) one that stands for it.
     */
    static Symbol of(com.anotherbigidea.flash.movie.Symbol symbol) {
        if (symbol == null || symbol instanceof Symbol) {
            return (Symbol) symbol;
        }
        synchronized (SERVED) {
            Symbol s = SERVED.get(symbol);
            if (s == null) {
                s = new Served(symbol);
                SERVED.put(symbol, s);
            }
            return s;
        }
    }

    private static final Map<com.anotherbigidea.flash.movie.Symbol, Symbol> SERVED =
            new WeakHashMap<com.anotherbigidea.flash.movie.Symbol, Symbol>();

    /** Stands for a symbol of the served library: it is defined as that symbol, under its id. */
    static final class Served extends Symbol {
        private static final Method DEFINE;

        static {
            try {
                DEFINE = com.anotherbigidea.flash.movie.Symbol.class.getDeclaredMethod("define",
                        com.anotherbigidea.flash.movie.Movie.class, com.anotherbigidea.flash.interfaces.SWFTagTypes.class,
                        com.anotherbigidea.flash.interfaces.SWFTagTypes.class);
                DEFINE.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        private final com.anotherbigidea.flash.movie.Symbol symbol;

        Served(com.anotherbigidea.flash.movie.Symbol symbol) {
            super();
            this.symbol = symbol;
        }

        @Override
        public int getId() {
            return symbol.getId();
        }

        @Override
        protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter)
                throws IOException {
            try {
                return (Integer) DEFINE.invoke(symbol, movie, timelineWriter, definitionWriter);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
                throw new IOException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IOException(e);
            }
        }
    }
}
