/*
 * Maps keys to values held through soft references, so the garbage collector may reclaim values
 * under memory pressure; a lookup of a reclaimed value returns null.
 */
package com.dorrolor.imagehelper;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K, V> {
    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();
    public V put(K key, V value) {
        SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
        // Returns the previous value, or null if there was none or it was already collected.
        return old == null ? null : old.get();
    }

    public V get(K key) {
        SoftReference<V> val = mTable.get(key);
        if (val == null)
            return null;
        V ret = val.get();
        // referent was collected: drop the stale entry
        if (ret == null)
            mTable.remove(key);
        return ret;
    }

    public V remove(K k) {
        SoftReference<V> v = mTable.remove(k);
        return v == null ? null : v.get();
    }
}
