/*
 * Single callback signalling that an upload has finished.
 */
package com.dradevio.app.main.avtivity.welcomeguests;

public interface WelcomeGuestListner {
	public void upLoadFinsih();
}
