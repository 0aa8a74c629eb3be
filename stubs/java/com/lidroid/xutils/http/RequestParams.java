// Stand-in for xUtils (not served by any registry): the body fields of a request, text or files.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** A field: name, then a String or a File with its content type. */
    final List<Object[]> fields = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fields.add(new Object[]{name, file, mimeType});
    }

    public List<Object[]> getFields() {
        return fields;
    }
}
