/* Renamed okgo response (okgo is not served): the converted body of an HTTP answer. */
package response;

/**
 * Holds only the converted body; okgo's response also carries the status code, headers and any
 * error.
 */
public class Response2<T> {

    private final T body;

    public Response2(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
