package kotlin.text;

import java.util.Collection;

import base.TextSource;

/**
 * A collection of OooOO0O_2 items that is also a TextSource.
 */
public interface OooOOO0_2 extends Collection<OooOO0O_2>, TextSource {
}
