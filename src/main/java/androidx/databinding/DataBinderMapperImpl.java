package androidx.databinding;

/**
 * The mapper DataBindingUtil loads, as the data-binding compiler generates it for the app: it
 * links the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.eldator.monny.android.DataBinderMapperImpl());
  }
}
