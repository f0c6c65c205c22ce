/*
 * Keeps an ArrayMap's hash code after the first computation and drops it in each mutating override
 * here, so repeatedly hashing an unchanged map costs a single pass.
 */
package com.evvarex.imageloader.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

public final class CachedHashCodeArrayMap<K, V> extends ArrayMap<K, V> {
  private int cachedHashCode;

  @Override public void clear() {
    cachedHashCode = 0;
    super.clear();
  }

  @Override public int hashCode() {
    // Zero doubles as "not computed", so a map whose real hash is 0, such as an empty map,
    // recomputes on every call.
    if (cachedHashCode == 0) {
      cachedHashCode = super.hashCode();
    }
    return cachedHashCode;
  }

  @Override public V put(K key, V value) {
    cachedHashCode = 0;
    return super.put(key, value);
  }

  @Override public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
    cachedHashCode = 0;
    super.putAll(array);
  }

  @Override public V removeAt(int index) {
    cachedHashCode = 0;
    return super.removeAt(index);
  }

  @Override public V setValueAt(int index, V value) {
    cachedHashCode = 0;
    return super.setValueAt(index, value);
  }
}
