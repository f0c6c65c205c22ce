package com.ralrazo.CommData;

import java.io.Serializable;

/** The blocks of a name test result: surname side (left) and given-name side (right). */
public class NameBlockSet implements Serializable {

	private static final long serialVersionUID = 1L;

	public NameBlock[] leftBlocks;
	public NameBlock[] rightBlocks;
}
