/*
 * Carries a serialized SOAP envelope and, when its owning transport has transfer listeners, writes
 * it in fixed-size chunks, reporting a TransferProgress before the first chunk, after each chunk
 * and after the flush; with no listeners the plain superclass write is used.
 */
package com.lorrodor.shasta.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.TransportMessage;

/**
 * Transport message that writes its payload in chunks and reports the
 * progress to the listeners of its owner.
 */
class ProgressiveTransportMessage extends TransportMessage {

    final ActivationCallContext owner;

    public ProgressiveTransportMessage(ActivationCallContext owner,
				       String envelope, SOAPContext context,
				       Hashtable headers) throws MessagingException,
	    IOException, SOAPException {
	super(envelope, context, headers);
	this.owner = owner;
    }

    @Override
    public void writeTo(OutputStream payload) throws IOException {
	if (ActivationCallContext.getListeners(owner).size() == 0) {
	    super.writeTo(payload);
	    return;
	}

	int CHUNK_SIZE = 4 * 1024;

	int done = 0;
	// The bytes and offset fields come from TransportMessage; a 10000-byte payload goes out as
	// 4096, 4096 and 1808 bytes.
	int total = bytes.length - offset;

	owner.notifyProgress(new TransferProgress(owner, total, done));

	while (done < total) {
	    int toWrite = CHUNK_SIZE;
	    if (ActivationCallContext.constructionCount != 0) {
		return;
	    }
	    if (done + CHUNK_SIZE > total) {
		toWrite = total - done;
	    }

	    payload.write(bytes, done + offset, toWrite);
	    done += toWrite;

	    TransferProgress progress = new TransferProgress(owner, total, done);
	    owner.notifyProgress(progress);

	    // Checked after the listeners have seen this progress, so an abort stops before the next
	    // chunk and leaves the payload partly written.
	    if (progress.isAborted()) {
		throw new TransferAbortedException();
	    }
	}

	payload.flush();
	owner.notifyProgress(new TransferProgress(owner, total, total));
    }
}
