/*
 * Entry that holds only a key and its owning MultiMap, so getValue and setValue act on that key's
 * current last value.
 */
package app.multimap;

import java.util.Map;

public final class MultiMapEntry<K, V> implements
    Map.Entry<K, V> {

  public final K key;
  public final MultiMap<K, V> multiMap;

  public MultiMapEntry(MultiMap<K, V> multiMap, K key) {
    this.multiMap = multiMap;
    this.key = key;
  }

  @Override
  public K getKey() {
    return key;
  }

  @Override
  public V getValue() {
    return multiMap.get(key);
  }

  @Override
  public V setValue(V newValue) {
    return multiMap.put(key, newValue);
  }
}
