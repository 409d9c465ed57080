/* Renamed ButterKnife debouncing click listener, handing on to the library. */
package binding;

import butterknife.internal.DebouncingOnClickListener;

public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
