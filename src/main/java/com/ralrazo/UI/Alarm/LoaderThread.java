/*
 * Worker that drains a DownVoiceManager's loading queue: it loads and caches the head tag's
 * bitmap, removes the tag, notifies its listeners and ends when the queue is empty; manager must
 * be set before start.
 */
package com.ralrazo.UI.Alarm;

import android.graphics.Bitmap;

class LoaderThread extends Thread {
	DownVoiceManager manager; 
	@Override
	public void run() {
		while (!interrupted()) {
			DownVoiceManager.LoadingTag tag = null;
			synchronized (manager.loadingQueue) {
				tag = manager.loadingQueue.peek();
				if (tag == null) {
					return;
				}
			}
			Bitmap result = manager.loadBitmap(tag);
			if (result != null) {
				manager.cacheBitmap(tag.url, result);
			}
			synchronized (manager.loadingQueue) {
				// The tag is polled only after loading, so it stays at the head while its bitmap
				// loads.
				manager.loadingQueue.poll();
			}
			try {
				for (DownVoiceManager.OnImageLoadListener listener : tag.listeners) {
					if (listener != null) {
						listener.onImageLoaded(result, tag.url);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tag.listeners.clear();
		}
	}
}
