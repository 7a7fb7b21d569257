package com.cs.biodyapp.usl.activity;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.i;
import com.android.volley.k;
import com.android.volley.n;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.a.a.d;
import org.apache.http.entity.a.e;
import org.apache.http.entity.a.j;

/**
 * Sends one file and any number of string fields as a single multipart body. The body is built
 * once, at construction.
 */
public class MultipartRequest extends i<String> {

    private j multipartEntity = new j(e.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));

    private final k.b<String> listener;

    private final Map<String, String> params;

    private final Map<String, String> headers;

    private final File file;


    /**
     * Deliver the parsed response to the listener
     */
    @Override
    protected void a(String response) {
        notifyListener(response);
    }

    public MultipartRequest(String url,
                            k.a_2 errorListener,
                            k.b<String> listener,
                            File file,
                            Map<String, String> params,
                            Map<String, String> headers) {
        super(1, url, errorListener);

        this.listener = listener;
        this.file = file;
        this.params = params;
        this.headers = headers;

        // Field values are copied into the body here, so later changes to the params map are not
        // sent.
        buildEntity();
    }

    @Override
    public void b(VolleyError error) {
        super.b(error);
    }

    private void buildEntity() {

        // The file part is named photo_fileStream. With a null file, only the text fields are
        // sent.
        if (file != null) {
            multipartEntity.a("photo_fileStream", new d(file));
        }

        try {
            if (params != null) {

                Charset utf8 = Charset.forName("UTF-8");

                // Each entry becomes its own UTF-8 text part, named by its key.
                for (Map.Entry<String, String> entry : params.entrySet()) {

                    org.apache.http.entity.a.a.e stringBody = new org.apache.http.entity.a.a.e(entry.getValue(), utf8);

                    multipartEntity.a(entry.getKey(), stringBody);
                }
            }

        } catch (Exception e) {
            // Parts added before the failure stay in the body, and the request can still be sent.
            com.crashlytics.android.a_2.a(e);
            n.c("UnsupportedEncodingException");
        }
    }

    @Override
    public Map<String, String> g()
            {
        // With null headers, the base class headers are used.
        return headers != null ? headers : super.g();
    }

    @Override
    public String n() {
        // The content type comes from the entity, so it carries the same boundary as the body.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] o() {
        // The whole body, file included, is buffered in memory.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            com.crashlytics.android.a_2.a(e);
            n.c("IOException writing to ByteArrayOutputStream");
        }

        // If writing fails, whatever was written before the failure is returned as the body.
        return bos.toByteArray();
    }

    /**
     * @param response Response from the server
     * @return Parsed response
     */
    @Override
    protected k<String> a(com.android.volley.h response) {
        return k.a(response.b.toString(), e());
    }


    protected void notifyListener(String response)
    {
        listener.a(response);
        Log.d("VOLLEY", response);
    }
}
