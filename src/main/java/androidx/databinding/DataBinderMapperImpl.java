package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name: the app's layouts and, through the app mapper's
 * dependencies, the base adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.rallerix.DataBinderMapperImpl());
    }
}
