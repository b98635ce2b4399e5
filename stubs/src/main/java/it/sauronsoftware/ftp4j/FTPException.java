// Replacement for ftp4j's FTPException: an FTP reply that refused a command; toString() carries the reply code.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
	public FTPException(int code, String message) {
		super("code=" + code + ", message=" + message);
	}
}
