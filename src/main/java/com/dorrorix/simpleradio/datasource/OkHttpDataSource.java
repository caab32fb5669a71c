package com.dorrorix.simpleradio.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An HttpDataSource on OkHttp that asks the stream for ICY metadata. When the answer names an
 * icy-metaint, every that many audio bytes a metadata block follows; read() strips the blocks from
 * the bytes it returns and hands each of their entries to the metadata listener.
 */
public class OkHttpDataSource implements HttpDataSource {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener<? super DataSource> listener;
    private final CacheControl cacheControl;
    private final RequestProperties defaultRequestProperties;
    private final StreamMetadata.Listener metadataListener;

    private DataSpec dataSpec;
    private Response response;
    private InputStream responseBody;
    private boolean opened;
    /**
     * Audio bytes between two metadata blocks, 0 when the stream sends none.
     */
    private int metadataInterval;
    private int bytesUntilMetadata;

    public OkHttpDataSource(Call.Factory callFactory, String userAgent, Predicate<String> contentTypePredicate,
                            TransferListener<? super DataSource> listener, CacheControl cacheControl,
                            RequestProperties defaultRequestProperties, StreamMetadata.Listener metadataListener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.defaultRequestProperties = defaultRequestProperties;
        this.metadataListener = metadataListener;
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet()) {
                builder.header(property.getKey(), property.getValue());
            }
        }
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        builder.header("Icy-MetaData", "1");
        try {
            response = callFactory.newCall(builder.build()).execute();
            responseBody = response.body().byteStream();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e, dataSpec);
        }
        if (!response.isSuccessful()) {
            int responseCode = response.code();
            closeConnection();
            throw new InvalidResponseCodeException(responseCode, dataSpec);
        }
        MediaType mediaType = response.body().contentType();
        String contentType = mediaType == null ? null : mediaType.toString();
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            closeConnection();
            throw new InvalidContentTypeException(contentType, dataSpec);
        }
        String interval = response.header("icy-metaint");
        metadataInterval = interval == null ? 0 : Integer.parseInt(interval.trim());
        bytesUntilMetadata = metadataInterval;
        opened = true;
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        // With metadata blocks in between, the body's length is not the length of the audio.
        long contentLength = response.body().contentLength();
        return metadataInterval > 0 || contentLength < 0 ? C.LENGTH_UNSET : contentLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            if (metadataInterval > 0 && bytesUntilMetadata == 0) {
                readMetadata();
                bytesUntilMetadata = metadataInterval;
            }
            int length = metadataInterval > 0 ? Math.min(readLength, bytesUntilMetadata) : readLength;
            int read = responseBody.read(buffer, offset, length);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesUntilMetadata -= metadataInterval > 0 ? read : 0;
            if (listener != null) {
                listener.onBytesTransferred(this, read);
            }
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e.getMessage(), e, dataSpec);
        }
    }

    /**
     * A block is one length byte, counting units of 16 bytes, then that many bytes of text padded
     * with zeros; a length of 0 means the metadata has not changed. The block may arrive over
     * several reads.
     */
    private void readMetadata() throws IOException {
        int units = responseBody.read();
        if (units <= 0) {
            return;
        }
        byte[] block = new byte[units * 16];
        int filled = 0;
        while (filled < block.length) {
            int read = responseBody.read(block, filled, block.length - filled);
            if (read == -1) {
                throw new EOFException("Stream ended inside a metadata block");
            }
            filled += read;
        }
        String text = new String(block, Charset.forName("UTF-8")).replace("\u0000", "");
        if (metadataListener != null) {
            StreamMetadata.parse(text, metadataListener);
        }
    }

    @Override
    public void close() {
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onTransferEnd(this);
            }
            closeConnection();
        }
    }

    private void closeConnection() {
        response.body().close();
        response = null;
        responseBody = null;
    }
}
