// Stand-in for the waychel toolkit's request parameters: keys and values in order.
package com.waychel.tools.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestParams {
    private final List<Object> params = new ArrayList<Object>();

    public void addParams(Object... keysAndValues) {
        params.addAll(Arrays.asList(keysAndValues));
    }

    public Object[] getParams() {
        return params.toArray();
    }
}
