/*
 * An IOException subtype; ProgressMessage throws it when a listener cancels an upload.
 */
package com.lorrodor.shasta.soap;

import java.io.IOException;

public final class ServerException extends IOException {

    //~ Constructors

    public ServerException() {
    }

    public ServerException(String message) {
        super(message);
    }
}
