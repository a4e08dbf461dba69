package com.facebook;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Facebook SDK's request task: the answer comes later, on the main thread. */
public class RequestAsyncTask {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public void execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				request.callback.onCompleted(request.answer());
			}
		});
	}
}
