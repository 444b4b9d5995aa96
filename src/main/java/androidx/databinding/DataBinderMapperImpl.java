package androidx.databinding;

/**
 * The data binding compiler's merged mapper: the app's layouts (and, through it, the libraries' ones).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garlero.riseliving.DataBinderMapperImpl());
    }
}
