package androidx.databinding;

/**
 * The mapper DataBindingUtil loads, as the data-binding compiler generates it for the app. The
 * app's own mapper is named by its class name, the form the compiler gives mappers it does not
 * link directly: it is loaded on the first layout no other mapper knows.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.eldator.monny.android.DataBinderMapperImpl");
  }
}
