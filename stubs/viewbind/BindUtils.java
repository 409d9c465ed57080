/* Renamed ButterKnife view lookups: the same as binding.ViewFinder. */
package viewbind;

import binding.ViewFinder;

public class BindUtils extends ViewFinder {
}
