/*
 * Adds the left button's label to a tip.
 */
package com.bridanix.library.commonui.tip;

/**
 * A tip that asks: the text with a left and a right answer.
 */
public class TipModel2 extends TipModel {

    public String leftText;
}
