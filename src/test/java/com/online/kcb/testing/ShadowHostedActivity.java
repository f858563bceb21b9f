/*
 * Makes an ActivityGroup's getParent fall back to the framework's mParent field whenever
 * Robolectric's own parent field is unset.
 */
package com.online.kcb.testing;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: Robolectric's ShadowActivity answers getParent() from a field of its own, so an
 * activity embedded by LocalActivityManager (AreasWYZActivity in AreasActivity; every screen is
 * an ActivityGroup) would not see the parent Android attached. This answers with the attached one
 * when none was set.
 */
@Implements(ActivityGroup.class)
public class ShadowHostedActivity extends ShadowActivityGroup {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity set = super.getParent();
        // A parent set through Robolectric wins; otherwise the one Android attached is read from
        // mParent, which may also be null.
        return set != null ? set : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
