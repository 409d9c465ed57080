/* Renamed ButterKnife view lookups: the same as ViewFinder. */
package binding;

public class ViewUtils extends ViewFinder {
}
