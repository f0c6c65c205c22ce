/*
 * Keeps two BufferData queues, idle and busy, both empty after construction, alongside a cap of 50
 * and a stop flag.
 */
package com.belnevio.mobomarket.download.engine;

import java.util.LinkedList;
import java.util.Queue;

public class BufferDataMgr {

	private Queue<BufferData> idleQueue = null;
	private Queue<BufferData> busyQueue = null;
	private int maxSize = 50;
	private boolean stopped = false;

	public BufferDataMgr() {
		idleQueue = new LinkedList<BufferData>();
		busyQueue = new LinkedList<BufferData>();
	}

}
