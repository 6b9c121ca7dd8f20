/*
 * Declares conversions among names, entities, keys and strings, plus empty values.
 */
package sync;

import model.Entity;

public interface Converter {

  Object resolve(String name);
  Object convert(Entity h);
  Object parse(String name);
  Object wrap(Object key);
  Object createEmpty();

  String format(Object obj);
}
