/* Stand-in for Universal Image Loader's display options (obfuscated builder names): memory and disk caching. */
package com.nostra13.universalimageloader.core;

public class DisplayImageOptions {

    final boolean cacheInMemory;
    final boolean cacheOnDisk;

    private DisplayImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
    }

    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;

        /** Whether loaded bitmaps stay in the memory cache. */
        public Builder OooOo0(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        /** Whether loaded files stay in the disk cache. */
        public Builder OooOo0O(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
