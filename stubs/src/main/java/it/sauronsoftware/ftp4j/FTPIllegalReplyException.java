// Replacement for ftp4j's FTPIllegalReplyException (declared by the client's methods; commons-net reports bad replies as IOException).
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
}
