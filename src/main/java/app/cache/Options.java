/*
 * Holds option values for a cache request and feeds them into a disk cache key, encoding each
 * entry with its own Option's encoder in index order.
 */
package app.cache;

import collection.IndexedMap;
import support.HashCachingMap;

import java.security.MessageDigest;

public final class Options implements CacheKey {
  public final IndexedMap<Option, Object> values = new HashCachingMap<>();

  public static void encodeOption(Option self, Object selfValue, MessageDigest mdd) {
    self.updateDigest(selfValue, mdd);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      Option key = values.keyAt(i);
      encodeOption(key, values.valueAt(i), messageDigest);
    }
  }

  public Object get(Option option) {
    Object result;

    // containsKey is checked instead of testing for null, so an explicit null set for an option is
    // returned instead of the option's default.
    if (values.containsKey(option)) {
      result = values.get(option);
    } else {
      result = option.getValue();
    }
    return result;
  }

  public void putAll(Options other) {
    values.putAllEntries(other.values);
  }

  public Options set(Option key, Object value) {
    // Returns this so calls can be chained.
    values.put(key, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
