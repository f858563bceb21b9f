// Stand-in for org.common.util.SdCardUtil (outside utility library): external storage state and
// free space.
package org.common.util;

import android.os.Environment;
import android.os.StatFs;

public class SdCardUtil {

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
