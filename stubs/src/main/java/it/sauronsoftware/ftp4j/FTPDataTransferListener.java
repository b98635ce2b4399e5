// Replacement for ftp4j's FTPDataTransferListener: told how an upload goes.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
	void started();

	void transferred(int length);

	void completed();

	void aborted();

	void failed();
}
