/* Stand-in for Glide's Target under its obfuscated name: where a loaded resource goes. */
package OooOo0O;

public interface o0000O0_2<R> {

    void onResourceReady(R resource);

    void onLoadFailed();
}
