/* Stand-in for the immersion-bar library's bar configuration, handed to a BarConfigCallback. */
package com.gyf.immersionbar;

public class OooO0OO_2 {
}
