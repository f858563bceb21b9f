// Stand-in for org.common.util.ImageOptions (outside utility library): the callers only create
// one, so it holds nothing.
package org.common.util;

public class ImageOptions {
}
