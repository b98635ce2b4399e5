// Replacement for the ftp4j FTP client: hands on to commons-net (passive mode, binary type, UTF-8 names).
package it.sauronsoftware.ftp4j;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class FTPClient {
	private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
	private long noopMs;
	private Timer noop;
	private volatile OutputStream data;
	private volatile boolean aborted;

	public boolean isConnected() {
		return ftp.isConnected();
	}

	/** Sends NOOP every ms while the control connection is not busy with a command or transfer. */
	public void setAutoNoopTimeout(long ms) {
		noopMs = ms;
	}

	public synchronized String[] connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
		ftp.setControlEncoding("UTF-8");
		ftp.setConnectTimeout(10000);
		ftp.setDefaultTimeout(30000);
		ftp.connect(host, port);
		check(ftp.getReplyCode() < 300);
		ftp.enterLocalPassiveMode();
		return ftp.getReplyStrings();
	}

	public synchronized void login(String user, String password) throws IOException, FTPIllegalReplyException, FTPException {
		check(ftp.login(user, password));
		check(ftp.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE));
		if (noopMs > 0) {
			noop = new Timer(true);
			noop.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (FTPClient.this) {
						try {
							ftp.sendNoOp();
						} catch (IOException e) {
							cancel();
						}
					}
				}
			}, noopMs, noopMs);
		}
	}

	public synchronized void changeDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
		check(ftp.changeWorkingDirectory(path));
	}

	public synchronized void deleteFile(String path) throws IOException, FTPIllegalReplyException, FTPException {
		check(ftp.deleteFile(path));
	}

	/** Skips streamOffset bytes of in, then stores the rest as fileName from remote offset restartAt (REST + STOR). */
	public synchronized void upload(String fileName, InputStream in, long restartAt, long streamOffset,
			FTPDataTransferListener listener) throws IOException, FTPIllegalReplyException, FTPException,
			FTPDataTransferException, FTPAbortedException {
		aborted = false;
		try {
			in.skip(streamOffset);
		} catch (IOException e) {
			throw new FTPDataTransferException(e);
		}
		ftp.setRestartOffset(restartAt);
		OutputStream out = ftp.storeFileStream(fileName);
		check(out != null);
		data = out;
		if (listener != null) {
			listener.started();
		}
		IOException error = null;
		try {
			byte[] buf = new byte[8192];
			for (int n; !aborted && (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				if (listener != null) {
					listener.transferred(n);
				}
			}
		} catch (IOException e) {
			error = e;
		}
		try {
			out.close();
		} catch (IOException e) {
			if (error == null) {
				error = e;
			}
		}
		data = null;
		if (aborted) {
			try {
				ftp.completePendingCommand();
			} catch (IOException ignored) {
			}
			if (listener != null) {
				listener.aborted();
			}
			throw new FTPAbortedException();
		}
		if (error != null || !ftp.completePendingCommand()) {
			if (listener != null) {
				listener.failed();
			}
			if (error != null) {
				throw new FTPDataTransferException(error);
			}
			check(false);
		}
		if (listener != null) {
			listener.completed();
		}
	}

	/** Closes the running upload's data connection; the ABOR command is not sent (the app passes false). */
	public void abortCurrentDataTransfer(boolean sendAborCommand) throws IOException, FTPIllegalReplyException {
		aborted = true;
		OutputStream out = data;
		if (out != null) {
			out.close();
		}
	}

	public synchronized void disconnect(boolean sendQuitCommand) throws IOException, FTPIllegalReplyException, FTPException {
		if (!ftp.isConnected()) {
			throw new IllegalStateException("Client not connected");
		}
		if (noop != null) {
			noop.cancel();
		}
		try {
			if (sendQuitCommand) {
				ftp.logout();
			}
		} finally {
			ftp.disconnect();
		}
	}

	private void check(boolean ok) throws FTPException {
		if (!ok) {
			throw new FTPException(ftp.getReplyCode(), ftp.getReplyString().trim());
		}
	}
}
