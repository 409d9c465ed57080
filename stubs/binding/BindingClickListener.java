/* Renamed ButterKnife debouncing click listener whose click method is handleClick. */
package binding;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public abstract class BindingClickListener extends DebouncingOnClickListener {

    public abstract void handleClick(View v);

    @Override
    public void doClick(View v) {
        handleClick(v);
    }
}
