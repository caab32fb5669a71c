package com.dorrorix.simpleradio.datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.CacheControl;
import okhttp3.Call;

/**
 * Creates OkHttpDataSource instances that share one call factory, user agent, transfer listener
 * and cache control. The metadataListener given here is handed on to every source this factory
 * creates.
 */
public class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final Call.Factory callFactory;
    private final String userAgent;

    private final TransferListener<? super DataSource> transferListener;

    private final CacheControl cacheControl;

    private final StreamMetadata.Listener metadataListener;

    /**
     * @param callFactory       A {@link Call.Factory} to be used to create {@link Call} instances.
     * @param userAgent         The user agent that will be used.
     * @param listener          A listener of data transfers.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
                                   TransferListener<? super DataSource> listener, StreamMetadata.Listener metadataListener) {
        // Same as the full constructor, with no CacheControl.
        this(callFactory, userAgent, listener, null, metadataListener);
    }

    /**
     * @param callFactory       A {@link Call.Factory} to be used to create {@link Call} instances.
     * @param userAgent         The user agent that will be used.
     * @param listener          A listener of data transfers.
     * @param cacheControl      An optional {@link CacheControl}, may be null.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
                                   TransferListener<? super DataSource> listener, CacheControl cacheControl, StreamMetadata.Listener metadataListener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.transferListener = listener;
        this.cacheControl = cacheControl;
        this.metadataListener = metadataListener;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return createDataSource(defaultRequestProperties);
    }


    protected OkHttpDataSource createDataSource(HttpDataSource.RequestProperties defaultRequestProperties) {
        // The third argument is always null for sources created here.
        return new OkHttpDataSource(callFactory, userAgent, null,
                transferListener, cacheControl, defaultRequestProperties, metadataListener);
    }

}
