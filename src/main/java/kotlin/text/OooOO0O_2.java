package kotlin.text;

/**
 * An item of an OooOOO0_2 collection.
 */
public interface OooOO0O_2 {
}
