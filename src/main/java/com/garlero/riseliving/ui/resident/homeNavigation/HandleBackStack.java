package com.garlero.riseliving.ui.resident.homeNavigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.garlero.riseliving.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fragment back stack per bottom menu of the host activity: each menu keeps its own stack of fragments,
 * the top fragment of the active menu is shown in the host's container. The fragments not shown stay hidden
 * (alive, with their view models, child fragments and views, as the screens expect of a fragment added over them)
 * and paused, resumed when shown again; a popped fragment is removed.
 */
public class HandleBackStack {

    public static String activeMenu;

    private static FragmentActivity host;
    private static int containerId;
    private static Fragment shown;
    private static final Set<Fragment> added = new HashSet<>();
    private static final Map<String, ArrayList<Fragment>> stacks = new HashMap<>();

    public static String getActiveMenu() {
        return activeMenu;
    }

    /**
     * Bind the stacks to a host activity and its fragment container; the stacks of a previous host are dropped, and so
     * are the fragments that the fragment manager restored in the container of a host made anew (they have no stack).
     */
    public static void init(FragmentActivity activity, int container) {
        host = activity;
        containerId = container;
        stacks.clear();
        activeMenu = null;
        shown = null;
        added.clear();
        FragmentTransaction restored = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == container) {
                restored.remove(fragment);
            }
        }
        restored.commitNowAllowingStateLoss();
    }

    /**
     * Show the menu [menu]: its top fragment (told of the switch: it may load its content anew), or [root] when the
     * menu has no stack yet.
     */
    public static void switchMenu(String menu, Fragment root) {
        activeMenu = menu;
        ArrayList<Fragment> stack = stacks.get(menu);
        if (stack == null || stack.isEmpty()) {
            addFragmentAndBackStack(menu, root);
        } else {
            Fragment top = stack.get(stack.size() - 1);
            show(top, null);
            if (top instanceof BaseFragment) {
                ((BaseFragment) top).onBottomNavigationTabSwitch();
            }
        }
    }

    /**
     * Push [fragment] on the stack of the menu [active] and show it.
     */
    public static void addFragmentAndBackStack(String active, Fragment fragment) {
        if (host == null) {
            return;
        }
        ArrayList<Fragment> stack = stacks.get(active);
        if (stack == null) {
            stack = new ArrayList<>();
            stacks.put(active, stack);
        }
        stack.add(fragment);
        activeMenu = active;
        show(fragment, null);
    }

    /**
     * Pop the top fragment of the active menu; false when it is the menu's root (nothing to go back to).
     */
    public static boolean popFragment() {
        ArrayList<Fragment> stack = stacks.get(activeMenu);
        if (host == null || stack == null || stack.size() <= 1) {
            return false;
        }
        Fragment popped = stack.remove(stack.size() - 1);
        show(stack.get(stack.size() - 1), popped);
        return true;
    }

    public static Fragment getCurrentFragment() {
        ArrayList<Fragment> stack = stacks.get(activeMenu);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Shows [fragment] in one transaction: the fragment shown before is hidden and paused, or removed when it is [popped].
     */
    private static void show(Fragment fragment, Fragment popped) {
        FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
        if (shown != null && shown != fragment) {
            if (shown == popped) {
                transaction.remove(shown);
            } else {
                transaction.hide(shown).setMaxLifecycle(shown, Lifecycle.State.STARTED);
            }
        }
        if (fragment != shown) {
            if (added.contains(fragment)) {
                transaction.show(fragment);
            } else {
                transaction.add(containerId, fragment);
                added.add(fragment);
            }
            transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        }
        if (popped != null) {
            added.remove(popped);
        }
        shown = fragment;
        transaction.commitAllowingStateLoss();
    }
}
