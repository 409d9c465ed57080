/*
 * Holds only the listener interface, which VisibilityController calls when a sticker's showing
 * flag flips.
 */
package sticker;

/**
 * Tells listeners when a sticker's border is shown or hidden.
 */
public class TouchDispatcher {

    public interface TouchListener {
        void onShowing(StickerItem sticker);

        void onDismiss(StickerItem sticker);
    }
}
