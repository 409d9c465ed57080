/* Renamed ButterKnife debouncing click listener, handing on to the library. */
package viewbind;

import butterknife.internal.DebouncingOnClickListener;

public abstract class BindClickListener extends DebouncingOnClickListener {
}
