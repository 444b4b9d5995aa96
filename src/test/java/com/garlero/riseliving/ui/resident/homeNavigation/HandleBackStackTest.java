/*
 * Checks the per-menu fragment stacks of HandleBackStack inside a ResidentHostActivity. Each menu
 * name keeps its own stack, and switching menus hides the current top without destroying it. Back
 * pops the active stack until only its root is left; the next back finishes the activity.
 * HandleBackStack is called statically and acts on the host built in the test.
 */
package com.garlero.riseliving.ui.resident.homeNavigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.garlero.riseliving.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleBackStackTest {

    /**
     * Idles the main looper so pending fragment transactions commit. Then it returns the first
     * fragment in the container that is not hidden, or null.
     */
    private static Fragment shown(ResidentHostActivity host) {
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragmentContainer && !f.isHidden()).findFirst().orElse(null);
    }

    @Test
    public void eachMenuKeepsItsOwnStackAndBackPopsItThenLeaves() {
        ResidentHostActivity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        // Confirms the host's layout was inflated before any fragments are added.
        assertNotNull(host.findViewById(R.id.ivEmergencyCall));
        Fragment home = new Fragment();
        Fragment detail = new Fragment();
        Fragment profile = new Fragment();

        HandleBackStack.switchMenu("home", home);
        // activeMenu is "home" after the switch, so detail goes on top of home's stack.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, detail);
        assertSame(detail, shown(host));
        HandleBackStack.switchMenu("profile", profile);
        assertSame(profile, shown(host));
        assertSame(Lifecycle.State.STARTED, detail.getLifecycle().getCurrentState()); // not shown: paused, alive
        assertTrue(detail.isHidden());
        // Switching back to a menu that already has a stack restores its top, detail; the new
        // fragment passed here is not shown.
        HandleBackStack.switchMenu("home", new Fragment());
        assertSame(detail, shown(host));
        assertSame(detail, host.getCurrentVisibleFragment());
        assertSame(Lifecycle.State.RESUMED, detail.getLifecycle().getCurrentState());

        host.onBackPressed();
        assertSame(home, shown(host));
        assertFalse(detail.isAdded()); // popped: removed
        // home is now the stack's only fragment, so this back leaves the activity.
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
