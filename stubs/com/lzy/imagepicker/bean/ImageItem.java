/* Stand-in for the image picker's picked item (the picker library is not served): a file path. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
    public String name;
    public long size;
}
