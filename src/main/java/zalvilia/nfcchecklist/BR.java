package zalvilia.nfcchecklist;

/**
 * Ids of the bindable variables; the numbers match DataBinderMapperImpl.InnerBrLookup.
 */
public class BR{
    public static final int _all = 0;
    public static final int viewModel = 4;
}
