package com.ixretra.lazyload;

/**
 * Options for ImageLoader; the defaults are the only ones used.
 */
public class ImageDownloadOptions {
}
