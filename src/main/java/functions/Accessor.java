package functions;

/**
 * Reads a value of type V from a receiver of type T.
 */
public interface Accessor<T, V> {
}
