// Replacement for ftp4j's FTPDataTransferException: the data connection or the local stream failed.
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
	public FTPDataTransferException(Throwable cause) {
		super(cause);
	}
}
