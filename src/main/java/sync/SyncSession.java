/*
 * Declares the contract for a sync session: it exposes a descriptor, a location and storage, and
 * accepts chunk and index payloads. Its nested interfaces return one another: a SessionFactory
 * opens Steps, a Step advances into a Transaction, and a Transaction selects, moves and hands out
 * Writers by key, while a Writer can open a further Transaction.
 */
package sync;

import meta.Descriptor;
import meta.Key;
import storage.Storage;
import ui.CategoryEditFragment;
import values.Value;

public interface SyncSession {

  Descriptor getDescriptor();

  String getLocation();

  void saveChunk(Step source, byte[] payload);

  void saveIndex(SessionFactory dst, byte[] payload);

  Storage getStorage();

  interface Step {
    Transaction advance(Descriptor d, CategoryEditFragment options);
    void finish();
  }

  interface IndexedStep extends Step {
    Transaction advanceIndexed(int count, Descriptor d, CategoryEditFragment options);
  }

  interface SessionFactory {
    Step openSessionWith(Key prefix, String language, Object opts);
    IndexedStep openSession(Key clazz, String instanceId);
  }

  interface Writer {
    Transaction openTransaction(Descriptor d);
    void write(Value val);
    void add(Object value);
    void link(Descriptor d, Key src);
    void close();
  }

  interface Transaction {
    void commit();
    Transaction select(Key slot, Descriptor d);
    Transaction move(Key src, Descriptor d, Key slot);
    Writer get(Key key);
    void put(Key key, Object value);
    void update(Key key, Value value);
  }
}
