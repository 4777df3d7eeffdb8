/*
 * Map whose keys each own a list of values, kept in key insertion order. The Map view shows one
 * value per key, the last in its list: get reads it, put overwrites it, and values() flattens
 * every list. An optional sortedKeys TreeMap stores string-keyed entries under a key+";#;" prefix;
 * clear, remove and putAll keep it in step with the lists.
 */
package app.multimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Map backed by a list of values per key; get and put work on the last value.
 */
public abstract class MultiMap<K, V> implements Map<K, V>, Serializable {

  public final Map<K, List<V>> map =
      new LinkedHashMap<>();
  public TreeMap<String, V> sortedKeys;

  /**
   * Clears only the lists; clear() also empties sortedKeys.
   */
  public final void clearBackingMap() {
    map.clear();
  }

  public final void appendAllFrom(
      Map<? extends K, ? extends V> source) {
    // A MultiMap source has each key's whole list copied, replacing this map's list for that key;
    // any other map goes through put. Example: with a->[1,2], a plain source a->3 gives a->[1,3],
    // while a MultiMap source a->[3,4] gives a->[3,4].
    if (source instanceof MultiMap) {
      for (K key
               : ((MultiMap<K, ? extends V>) source)
                     .keySet()) {
        map.put(key,
            new ArrayList<>(((MultiMap<K, ? extends V>)
                      source)
                     .map.get(key)));
      }
    } else {
      for (K key : source.keySet()) {
        put(key, source.get(key));
      }
    }
  }

  /**
   * Drops every value for the key but returns only the first one, or null when the key is absent.
   */
  public final V removeFirst(K key) {
    List<V> removedValues = map.remove(key);
    return removedValues == null
        ? null
        : removedValues.get(0);
  }

  @Override
  public final void clear() {
    clearBackingMap();

    if (sortedKeys != null) {
      sortedKeys.clear();
    }
  }

  @Override
  public final boolean containsKey(Object key) {
    return map.containsKey(key);
  }

  @Override
  public final boolean containsValue(Object value) {
    for (List<V> wrappedValues : map.values()) {
      if (wrappedValues.contains(value)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public final Set<Entry<K, V>> entrySet() {
    // A new set of live entries is built on each call; each entry reads and writes through this
    // map.
    Set<Entry<K, V>> entries = new HashSet<>();

    for (K key : map.keySet()) {
      entries.add(new MultiMapEntry<>(this, key));
    }

    return entries;
  }

  @Override
  public final V get(Object key) {
    List<V> wrappedValues = map.get(key);

    // Absent keys give null.
    return wrappedValues == null ? null
                                 : wrappedValues.get(
                                     wrappedValues.size() - 1);
  }

  @Override
  public final boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public final Set<K> keySet() {
    return map.keySet();
  }

  @Override
  public final V put(K key, V value) {
    List<V> wrappedValues = map.get(key);

    if (wrappedValues == null) {
      wrappedValues = new ArrayList<>();

      map.put(key, wrappedValues);
    }

    // put on a new key adds one value and returns null. On an existing key it replaces the last
    // value and returns the old one, so put alone never makes a list longer than one.
    if (wrappedValues.isEmpty()) {
      wrappedValues.add(value);
      return null;
    }

    return wrappedValues.set(wrappedValues.size() - 1,
                             value);
  }

  @Override
  public final void putAll(
      Map<? extends K, ? extends V> source) {
    appendAllFrom(source);

    // Unlike appendAllFrom, putAll also merges the source's sortedKeys, creating this map's
    // TreeMap on first need.
    if (source instanceof MultiMap) {
      TreeMap<String, ? extends V> sourceSortedKeys =
          ((MultiMap<?, ? extends V>) source).sortedKeys;

      if (sourceSortedKeys != null) {
        if (this.sortedKeys == null) {
          this.sortedKeys = new TreeMap<>();
        }

        this.sortedKeys.putAll(sourceSortedKeys);
      }
    }
  }

  @Override
  public final V remove(Object key) {
    V removedValue = removeFirst((K) key);

    // Removing key "a" clears sorted entries such as "a;#;x", whose keys fall in the range between
    // the prefix and the prefix followed by the z run.
    if (sortedKeys != null) {
      // drop the sorted entries stored under this key's prefix
      sortedKeys
          .subMap(key + ";#;",
                  key + ";#;zzzzzzzzzzzzzzzzzzzzzz")
          .clear();
    }

    return removedValue;
  }

  @Override
  public final int size() {
    // Counts keys, not values, so values() can be longer than size().
    return map.size();
  }

  @Override
  public final String toString() {
    return map.toString();
  }

  @Override
  public final Collection<V> values() {
    // The capacity is only an initial guess; lists with several values make the result larger than
    // it.
    ArrayList<V> values =
        new ArrayList<>(map.size());

    for (List<V> subList : map.values()) {
      values.addAll(subList);
    }

    return values;
  }
}
