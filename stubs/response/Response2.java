/* Renamed okgo response (okgo is not served): the converted body of an HTTP answer. */
package response;

public class Response2<T> {

    private final T body;
    private final Throwable exception;

    public Response2(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
