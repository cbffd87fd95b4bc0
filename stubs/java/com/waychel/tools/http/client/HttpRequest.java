// Stand-in for the waychel toolkit's request methods.
package com.waychel.tools.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
