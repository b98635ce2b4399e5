// Replacement for ftp4j's FTPAbortedException: a transfer ended by abortCurrentDataTransfer.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
}
