package androidx.databinding;

/** Normally generated: DataBindingUtil does `new androidx.databinding.DataBinderMapperImpl()`. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garlero.riseliving.DataBinderMapperImpl());
    }
}
