/*
 * Answers every SAX entity request with an empty input source; instances can be built only through
 * the constructor that takes a ConstructorToken.
 */
package com.lorrodor.shasta.markup;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class EmptyEntityResolver implements EntityResolver {

    private EmptyEntityResolver() {
    }

    public InputSource resolveEntity(String publicID, String systemID) {
        return new InputSource(new StringReader(""));
    }

    EmptyEntityResolver(ConstructorToken token) {
        this();
    }
}
