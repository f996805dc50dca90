/*
 * A transport message that streams its body in 4096-byte chunks and reports progress to the owning
 * connection's listeners, which can cancel an upload partway through. With no listeners
 * registered, it falls back to the inherited writeTo.
 */
package com.lorrodor.shasta.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.MessagingException;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;

final class ProgressMessage extends TransportMessage {

    final SoapConnection transport;

    //~ Constructors

    public ProgressMessage(SoapConnection transport, String message, SOAPContext context, Hashtable headers) throws MessagingException, IOException, SOAPException {
        super(message, context, headers);

        this.transport = transport;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Vector listeners = SoapConnection.getListeners(transport);

        if (listeners.size() == 0) {
            super.writeTo(out);

            return;
        }

        int pos = 0;

        final int bufsize = 0x1000;
        // Counts the bytes from offset to the end of the inherited buffer. For 10000 bytes at
        // offset 0, the writes are 4096, 4096 and 1808 bytes, with events at 0, 4096, 8192 and
        // 10000, followed by a final event at 10000 of 10000.
        int total = bytes.length - offset;

        TransportEvent event = new TransportEvent(transport, total, pos);
        transport.fireEvent(event);

        while (pos < total) {
            int size = bufsize;

            if (CallFactory.counter != 0) return;

            if (pos + size > total) {
                size = total - pos;
            }

            out.write(bytes, offset + pos, size);

            pos += size;

            event = new TransportEvent(transport, total, pos);
            transport.fireEvent(event);

            // Cancellation is checked only after a chunk has been written, so setting it on the
            // starting event at position 0 has no effect.
            if (event.isCancelled()) {
                throw new ServerException();
            }

            if (CallFactory.counter != 0) break;
        }

        out.flush();

        event = new TransportEvent(transport, total, total);
        transport.fireEvent(event);
    }
}
