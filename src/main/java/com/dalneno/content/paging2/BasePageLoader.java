package com.dalneno.content.paging2;

/**
 * Base of the page sources that answer asynchronously, from a callback of their own.
 */
public abstract class BasePageLoader<T> implements PageLoader<T> {
}
