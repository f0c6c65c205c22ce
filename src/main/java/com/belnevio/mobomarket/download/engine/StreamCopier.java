/*
 * Copies an input stream into a DataSink in 8 KB chunks until the stream ends or the Cancelable
 * reports cancellation. It also offers SpeedMeter, which turns a running byte count into a
 * smoothed bytes-per-second figure.
 */
package com.belnevio.mobomarket.download.engine;

import java.io.IOException;
import java.io.InputStream;

/**
 * 数据流复制操作
 * 
 */
public class StreamCopier {
	private final String tag = StreamCopier.class.getSimpleName();
	private boolean stopped = false;
	private boolean finished = false;

	/**
	 * 数据流复制
	 */
	public int copy(InputStream in, DataSink writer, Cancelable cancelable) throws IOException {
		int len = -1;
		int count = 0;
		int bufSize = 1024 * 8;
		byte[] buffer = new byte[bufSize];
		// Cancellation is polled only before each read, so a blocked read must return or fail
		// before the loop sees it.
		while (!cancelable.isCancelled()) {
			try {
				len = in.read(buffer);
			} catch (IOException e) {
				// Io Error,exit?
				if (cancelable.isCancelled()) {
					break;
				} else {
					throw e;
				}
			}
			if (len == -1) {
				// update finished
				writer.write(buffer, count, 0);
				break;
			}
			count += len;
			// writePosition is the running total after this chunk, e.g. reads of 8192 then 100
			// bytes give positions 8192 and 8292.
			writer.write(buffer, count, len);
		}
		// Bytes copied so far, including when the copy stopped for cancellation.
		return count;
	}

	public static interface Cancelable {
		boolean isCancelled();
	}

	public interface DataSink {
		void write(byte[] buffer, int writePosition, int readSize);
	}

	public static class SpeedMeter {
		long startTime = 0;
		long elapsed = 0;
		long baseBytes = 0;
		double speed = 0;
		boolean started = false;
		long markedBytes = 0;
		long lastUpdateTime = 0;
		boolean finished = false;
		/**
		 * Call before updateSpeed; with startTime left at 0, elapsed would span the whole epoch.
		 */
		public void start() {
			lastUpdateTime = startTime = System.currentTimeMillis();
		}

		public double updateSpeed(long downloadedBytes) {
			// Recomputes at most once per second; between updates the previous value is returned.
			if (System.currentTimeMillis() - lastUpdateTime < 1000) {
				return speed;
			}
			double tmp = 0;
			lastUpdateTime = System.currentTimeMillis();
			elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 0) {
				long diff = downloadedBytes;
				// Average rate since start, in long arithmetic: 2,000,000 bytes after 4000 ms
				// gives 500,000.
				tmp = diff * 1000 / elapsed;
			}
			// Blends the new sample 50/50 with the old speed, e.g. 500,000 and a prior 300,000
			// give 400,000.
			speed = (tmp + speed) / 2;
			return speed;
		}

	}
}
