package androidx.databinding;

/**
 * The data binding mapper DataBindingUtil loads: the app's mapper (the binding compiler would generate this class).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garlero.riseliving.DataBinderMapperImpl());
    }
}
