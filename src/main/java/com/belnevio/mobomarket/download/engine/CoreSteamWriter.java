/*
 * Copies an input stream to a callback in 8192-byte reads until the stream ends or the transfer is
 * cancelled, and estimates transfer speed from running byte totals. copyStream asks the
 * ITransmitControl before every read and reports each chunk together with the cumulative count.
 * SpeedHelper turns such totals into a bytes-per-second figure that changes at most once a second.
 */
package com.belnevio.mobomarket.download.engine;

import java.io.IOException;
import java.io.InputStream;

public class CoreSteamWriter {
	public static interface IStreamWriterObserver {
	}

	public static interface ITransmitControl {
		boolean isCancelled();
	}

	public static interface ITransmitCallback {
		/**
		 * 每次读取后回调：len 为累计字节数，log 为本次读取的字节数；log 为 0 表示传输结束
		 * */
		void onData(byte[] data, int len, int log);
	}

	private final String tag = CoreSteamWriter.class.getSimpleName();
	private boolean finished = false;
	private boolean failed = false;

	public int copyStream(InputStream input, ITransmitCallback output,
			ITransmitControl fc) throws IOException {
		int count = 0;
		int n = 0;
		// The same array is reused for every read, so a callback must use or copy its first log
		// bytes before it returns.
		byte[] buffer = new byte[8192];

		while (!fc.isCancelled()) {
			try {
				n = input.read(buffer);
			} catch (IOException e) {
				// A read error is rethrown only if the transfer was not cancelled; after
				// cancellation it just ends the loop and the count so far is returned.
				if (!fc.isCancelled()) {
					throw e;
				} else {
					break;
				}
			}
			if (n == -1) {
				// End of stream is reported once, with the final total and log 0; a copy stopped
				// by cancellation never gets this call.
				output.onData(buffer, count, 0);
				break;
			}
			count += n;
			output.onData(buffer, count, n);
		}
		return count;
	}

	public static class StreamBean {

	}

	public static class SpeedHelper {
		long elapsed = 0;
		long mark = 0;
		double speed = 0.0;
		boolean started = false;
		long startTime = 0;
		long total = 0;
		long lastUpdate = 0;
		boolean ready = false;
		

		/**
		 * Should run before computeSpeed, because startTime begins at 0 and elapsed would
		 * otherwise be counted from the epoch.
		 */
		public void reset() {
			lastUpdate = startTime = System.currentTimeMillis();
		}

		/**
		 * Returns the cached speed if less than 1000 ms have passed since the last update;
		 * otherwise it averages the whole-run rate with the previous speed. Example: 50000 bytes
		 * after 2000 ms gives 25000 by long division, and with a previous 20000 the result is
		 * 22500.
		 */
		public double computeSpeed(long current) {

			if (System.currentTimeMillis() - lastUpdate < 1000) {
				return speed;
			}

			lastUpdate = System.currentTimeMillis();

			elapsed = System.currentTimeMillis() - startTime;// elapsed 毫秒

			double tmp = elapsed > 0 ? current * 1000 / elapsed : 0.0;
			this.speed = (this.speed + tmp) / 2.0f;

			return this.speed;
		}

	}


}
