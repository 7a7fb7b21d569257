/*
 * Volley POST request that sends a multipart/form-data body made of an optional file part and one
 * UTF-8 text part per parameter. The entity is built once in the constructor. Volley then reads
 * its content type through getBodyContentType and its serialized bytes through getBody. The reply
 * body is decoded as UTF-8 text and handed to the listener through deliverResponse and
 * notifyListener.
 */
package com.cs.biodyapp.usl.activity;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequest extends Request<String> {

    /**
     * Browser-compatible mode with UTF-8; the field initializer creates it before the constructor
     * body calls buildEntity.
     */
    private MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));

    private final Response.Listener<String> listener;

    private final Map<String, String> params;

    private final Map<String, String> headers;

    private final File file;


    /**
     * Deliver the parsed response to the listener
     */
    @Override
    protected void deliverResponse(String response) {
        notifyListener(response);
    }

    public MultipartRequest(String url,
                            Response.ErrorListener errorListener,
                            Response.Listener<String> listener,
                            File file,
                            Map<String, String> params,
                            Map<String, String> headers) {
        super(Method.POST, url, errorListener);

        this.listener = listener;
        this.file = file;
        this.params = params;
        this.headers = headers;

        // Must run after the fields above are assigned, since buildEntity reads file and params.
        buildEntity();
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    private void buildEntity() {

        if (file != null) {
            // The file travels under the fixed form name photo_fileStream; a null file yields a
            // body of text parts only.
            multipartEntity.addPart("photo_fileStream", new FileBody(file));
        }

        try {
            if (params != null) {

                Charset utf8 = Charset.forName("UTF-8");

                for (Map.Entry<String, String> entry : params.entrySet()) {

                    StringBody stringBody = new StringBody(entry.getValue(), utf8);

                    multipartEntity.addPart(entry.getKey(), stringBody);
                }
            }

        } catch (Exception e) {
            // An exception while adding text parts ends the loop, so parameters after the failing
            // one are missing from the body, and the request is still sent.
            com.crashlytics.android.Crashlytics.logException(e);
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
            {
        // Null headers fall back to Volley's defaults, which are empty for a base Request.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // The content type carries the boundary the entity generated, and getBody writes parts
        // separated by that same boundary.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            com.crashlytics.android.Crashlytics.logException(e);
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }

        // On an IOException the bytes written so far are returned instead of failing the request.
        return bos.toByteArray();
    }

    /**
     * @param response Response from the server
     * @return Parsed response
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Every network response becomes a success here; the cache entry comes from getCacheEntry
        // rather than being parsed from the response headers.
        return Response.success(new String(response.data, Charset.forName("UTF-8")), getCacheEntry());
    }


    protected void notifyListener(String response)
    {
        listener.onResponse(response);
        Log.d("VOLLEY", response);
    }
}
