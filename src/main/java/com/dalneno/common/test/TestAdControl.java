package com.dalneno.common.test;

/**
 * ad control
 */
public class TestAdControl {
}
