/*
 * Names a cache option by key, with a default value and an Encoder that writes the option into a
 * MessageDigest for disk cache keys. Equality and hash use only the key, so options with equal
 * keys match as map keys in Options even when their defaults differ.
 */
package app.cache;

import java.security.MessageDigest;

import support.Preconditions;

public final class Option {

  public interface Encoder {
    void encode(byte[] keyBytes, Object value, MessageDigest mdd);
  }

  /**
   * Options made with ofKey or ofKeyValue use this encoder, so they add nothing to a digest.
   */
  public static final Encoder noOpEncoder = new Encoder() {
    @Override
    public void encode(byte[] keyBytes, Object value, MessageDigest messageDigest) {
      // Do nothing.
    }
  };

  public final String key;
  public final Object value;
  public final Encoder encoder;
  public volatile byte[] cachedKeyBytes;

  public Option(String key, Object value, Encoder encoder) {
    this.key = Preconditions.checkNotEmpty(key);
    this.value = value;
    this.encoder = (Encoder) Preconditions.checkNotNull(encoder);
  }

  public static Option of(String key, Object value, Encoder encoder) {
    return new Option(key, value, encoder);
  }

  public static Encoder getNoOpEncoder() {
    return noOpEncoder;
  }

  public static Option ofKey(String key) {
    return new Option(key, null, getNoOpEncoder());
  }

  public static Option ofKeyValue(String key, Object value) {
    return new Option(key, value, getNoOpEncoder());
  }

  public Object getValue() {
    return value;
  }

  public final byte[] getKeyBytes() {
    // Lazy cache: a race can compute the bytes twice, but both results are equal, and volatile
    // publishes the array to other threads.
    if (cachedKeyBytes == null) {
      cachedKeyBytes = key.getBytes(CacheKey.CHARSET);
    }
    return cachedKeyBytes;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option other = (Option) o;
      return key.equals(other.key);
    }
    return false;
  }

  public void updateDigest(Object selfValue, MessageDigest mdd) {
    encoder.encode(getKeyBytes(), selfValue, mdd);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }
}
