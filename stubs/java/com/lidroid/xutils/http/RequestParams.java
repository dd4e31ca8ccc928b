// Stand-in for xUtils 2 (not served by a registry): headers, query-string and body parameters (text, files, streams) of an HttpUtils request; the body becomes a form or multipart entity.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RequestParams {

    private String charset = "UTF-8";
    private String contentType;
    private final List<HeaderItem> headers = new ArrayList<HeaderItem>();
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();
    private HttpEntity bodyEntity;

    /** A null or empty charset keeps UTF-8. */
    public RequestParams(String charset) {
        if (charset != null && charset.length() > 0) {
            this.charset = charset;
        }
    }

    public String getCharset() {
        return charset;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addHeader(Header header) {
        headers.add(new HeaderItem(header, false));
    }

    public void addHeader(String name, String value) {
        addHeader(new BasicHeader(name, value));
    }

    public void addHeaders(List<Header> headerList) {
        for (Header h : headerList) {
            addHeader(h);
        }
    }

    /** Replaces any header of the same name. */
    public void setHeader(Header header) {
        headers.add(new HeaderItem(header, true));
    }

    public void setHeader(String name, String value) {
        setHeader(new BasicHeader(name, value));
    }

    public void setHeaders(List<Header> headerList) {
        for (Header h : headerList) {
            setHeader(h);
        }
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(NameValuePair nameValuePair) {
        queryStringParams.add(nameValuePair);
    }

    public void addQueryStringParameter(List<NameValuePair> nameValuePairs) {
        queryStringParams.addAll(nameValuePairs);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(NameValuePair nameValuePair) {
        bodyParams.add(nameValuePair);
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        bodyParams.addAll(nameValuePairs);
    }

    public void addBodyParameter(String key, File file) {
        addBodyParameter(key, file, null, null);
    }

    public void addBodyParameter(String key, File file, String mimeType) {
        addBodyParameter(key, file, mimeType, null);
    }

    public void addBodyParameter(String key, File file, String mimeType, String charset) {
        // The charset argument is ignored in this stub, unlike xUtils 2, which passes it to the
        // file part along with the file and mime type; here the part keeps only the file, its
        // length, the mime type (application/octet-stream when null) and the file's name.
        fileParams.put(key, new FilePart(file, null, file.length(), mimeType, file.getName()));
    }

    public void addBodyParameter(String key, InputStream stream, long length, String fileName) {
        addBodyParameter(key, stream, length, null, fileName);
    }

    public void addBodyParameter(String key, InputStream stream, long length, String mimeType, String fileName) {
        fileParams.put(key, new FilePart(null, stream, length, mimeType, fileName));
    }

    /** A body set here is sent as is, in place of the body parameters. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * The request body: the entity given to setBodyEntity, else a multipart body when files or streams were added,
     * else the body parameters form-urlencoded; null when there is nothing to send.
     */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!fileParams.isEmpty()) {
            return new MultipartEntity(bodyParams, fileParams, charset);
        }
        if (!bodyParams.isEmpty()) {
            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bodyParams, charset);
                if (contentType != null) {
                    entity.setContentType(contentType);
                }
                return entity;
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return null;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /** The plain body parameters (no files). */
    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    public List<HeaderItem> getHeaders() {
        return headers;
    }

    public class HeaderItem {
        /** True: replaces headers of the same name; false: adds one more. */
        public final boolean overwrite;
        public final Header header;

        public HeaderItem(Header header, boolean overwrite) {
            this.header = header;
            this.overwrite = overwrite;
        }
    }

    private static class FilePart {
        final File file;
        final InputStream stream;
        final long length;
        final String mimeType;
        final String fileName;

        FilePart(File file, InputStream stream, long length, String mimeType, String fileName) {
            this.file = file;
            this.stream = stream;
            this.length = length;
            this.mimeType = mimeType != null ? mimeType : "application/octet-stream";
            this.fileName = fileName != null ? fileName : "file";
        }
    }

    /** multipart/form-data body: the text parameters, then the files and streams. */
    private static class MultipartEntity extends AbstractHttpEntity {
        private final List<NameValuePair> texts;
        private final Map<String, FilePart> files;
        private final String charset;
        private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");

        MultipartEntity(List<NameValuePair> texts, Map<String, FilePart> files, String charset) {
            this.texts = new ArrayList<NameValuePair>(texts);
            this.files = new LinkedHashMap<String, FilePart>(files);
            this.charset = charset;
            setContentType("multipart/form-data; boundary=" + boundary);
        }

        @Override
        public boolean isRepeatable() {
            return false;
        }

        @Override
        public long getContentLength() {
            return -1;
        }

        @Override
        public InputStream getContent() {
            throw new UnsupportedOperationException("multipart body is written with writeTo");
        }

        @Override
        public boolean isStreaming() {
            return false;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            for (NameValuePair p : texts) {
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + p.getName() + "\"\r\n"
                        + "Content-Type: text/plain; charset=" + charset + "\r\n\r\n");
                write(out, p.getValue() != null ? p.getValue() : "");
                write(out, "\r\n");
            }
            for (Map.Entry<String, FilePart> e : files.entrySet()) {
                FilePart part = e.getValue();
                write(out, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + part.fileName + "\"\r\n"
                        + "Content-Type: " + part.mimeType + "\r\n\r\n");
                InputStream in = part.file != null ? new FileInputStream(part.file) : part.stream;
                try {
                    byte[] buffer = new byte[8192];
                    long left = part.length >= 0 ? part.length : Long.MAX_VALUE;
                    int n;
                    while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                } finally {
                    in.close();
                }
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
            out.flush();
        }

        private void write(OutputStream out, String s) throws IOException {
            out.write(s.getBytes(charset));
        }
    }
}
