/*
 * Holds one reusable 8192-byte array for download data.
 */
package com.belnevio.mobomarket.download.engine;

public class BufferData {
	public byte[] buffer = new byte[8192];

}
