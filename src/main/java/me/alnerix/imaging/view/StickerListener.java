/*
 * Lets a sticker view report to the canvas holding it: IMGView redraws on adjust, removes on
 * remove and forwards touches in batch mode.
 */
package me.alnerix.imaging.view;

import android.view.MotionEvent;

import sticker.StickerItem;

/**
 * What a sticker tells its canvas: it was adjusted, removed or touched.
 */
public interface StickerListener {

    void onAdjust(StickerItem sticker, MotionEvent event);

    void onRemove(StickerItem sticker);

    void onTouch(StickerItem sticker, MotionEvent event);
}
