package androidx.databinding;

/**
 * The data-binding mapper DataBindingUtil loads (what the binding compiler writes): the app's layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.garlero.riseliving.DataBinderMapperImpl());
    }
}
