/*
 * Callback contract for one upload's lifecycle, covering start, percentage progress, success and
 * error for the given ShareResource, plus a nested pair that reports delete results as strings.
 */
package com.dradevio.app.main.avtivity.shareresource;

import com.dradevio.app.main.bean.ShareResource;

public interface ShareUploadListen
{
	void start(ShareResource potoBackup);
	void percent(ShareResource potoBackup,int percent);
	void success(ShareResource potoBackup);
	void error(ShareResource potoBackup);
	interface ShareUploadDeleteListen
	{
		void onDeletesuccess(String sucess);
		void onDeleteError(String error);
	}
}
