package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: the app's layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.garlero.riseliving.DataBinderMapperImpl());
  }
}
