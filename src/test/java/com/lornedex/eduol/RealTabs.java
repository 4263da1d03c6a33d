/*
 * Robolectric shadows that make tab hosts and their embedded activities behave as they do on a
 * device. TabHost, TabSpec and TabActivity get shadows with no overrides, while the
 * LocalActivityManager shadow starts and tracks the tab activities. Each manager keeps its own map
 * of started tabs plus the one currently resumed, so switching tabs pauses the old activity before
 * resuming or creating the new one.
 */
package com.lornedex.eduol;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Host set-up: Robolectric fakes tab hosts and never starts a tab's activity, and its ActivityThread
 * can't launch an embedded one. These shadows let TabHost, its TabSpec and TabActivity run their real
 * code, and start each tab's activity as a device's LocalActivityManager does: once per tab, resumed
 * while its tab is shown and paused when another is, its window embedded in the tab. They are named
 * in robolectric.properties.
 */
public class RealTabs {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /**
     * Has no superclass and no methods.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(LocalActivityManager.class)
    public static class Manager {
        /**
         * One controller per tab id, never removed, so a tab's activity is created once and reused
         * on every later switch to it.
         */
        private final Map<String, ActivityController<? extends android.app.Activity>> started =
                new HashMap<String, ActivityController<? extends android.app.Activity>>();
        /**
         * Null until the first tab starts; afterwards always an entry of started.
         */
        private ActivityController<? extends android.app.Activity> resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends android.app.Activity> tab = started.get(id);
            if (resumed != null && resumed != tab) {
                resumed.pause();
            }
            if (tab == null) {
                tab = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class),
                        intent).create().start().postCreate(null).resume();
                started.put(id, tab);
            } else if (resumed != tab) {
                tab.resume();
            }
            resumed = tab;
            // The tab host embeds this window as the tab's content.
            return tab.get().getWindow();
        }

        @Implementation
        protected android.app.Activity getActivity(String id) {
            ActivityController<? extends android.app.Activity> tab = started.get(id);
            return tab == null ? null : tab.get();
        }
    }
}
