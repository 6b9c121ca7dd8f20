/*
 * Keeps one MutableLiveData per string key. register is idempotent, while get and post ignore
 * unregistered keys, returning null and dropping the value.
 */
package ads;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

public class LiveDataStore {
    public Map<String, LiveData<Object>> liveDataMap = new HashMap<>();

    public void register(String key) {
        if (liveDataMap.containsKey(key)) {
            return;
        }
        liveDataMap.put(key, new androidx.lifecycle.MutableLiveData());
    }

    public LiveData get(String key) {
        return liveDataMap.containsKey(key) ? liveDataMap.get(key) : null;
    }

    public void remove(String key) {
        if (liveDataMap.containsKey(key)) {
            liveDataMap.remove(key);
        }
    }

    public void post(String key, Object value) {
        if (liveDataMap.containsKey(key)) {
            androidx.lifecycle.MutableLiveData data = (androidx.lifecycle.MutableLiveData) liveDataMap.get(key);
            // Uses setValue rather than postValue, so callers must be on the main thread.
            data.setValue(value);
        }
    }
}
