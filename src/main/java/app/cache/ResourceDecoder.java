/*
 * handles tests whether a source is decodable; decode returns a DecodedResource at the target
 * size.
 */
package app.cache;

import engine.DecodedResource;

import java.io.IOException;

public interface ResourceDecoder {
  boolean handles(Object bitmap, Options options) throws IOException;
  DecodedResource decode(Object bitmap, int outWidth, int outHeight, Options options)
      throws IOException;
}
