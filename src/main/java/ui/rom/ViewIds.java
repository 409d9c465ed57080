/*
 * Holds four fixed integer view identifiers as public constants; the class has no methods.
 */
package ui.rom;

public final class ViewIds {

    public static final int action_bar_container = 2131230772;
    public static final int immersion_fits_layout_overlap = 2131231051;
    public static final int immersion_navigation_bar_view = 2131231052;
    public static final int immersion_status_bar_view = 2131231053;
}
