package com.ralrazo.ComFun;

/**
 * Holds no members or behaviour.
 */
public class BytesToMb {}
