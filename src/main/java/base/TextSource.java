package base;

/**
 * Something that provides text.
 */
public interface TextSource {
}
