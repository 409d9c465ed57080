/* Stand-in for Glide's Target: where a loaded resource goes (the same type as its obfuscated name). */
package com.bumptech.glide.request.target;

import OooOo0O.o0000O0_2;

public interface Target<R> extends o0000O0_2<R> {
}
