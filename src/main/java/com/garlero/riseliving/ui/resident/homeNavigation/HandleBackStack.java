package com.garlero.riseliving.ui.resident.homeNavigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment back stack per bottom menu of the host activity: each menu keeps its own stack of fragments,
 * the top fragment of the active menu is shown in the host's container.
 */
public class HandleBackStack {

    public static String activeMenu;

    private static FragmentActivity host;
    private static int containerId;
    private static final Map<String, ArrayList<Fragment>> stacks = new HashMap<>();

    public static String getActiveMenu() {
        return activeMenu;
    }

    /**
     * Bind the stacks to a host activity and its fragment container; the stacks of a previous host are dropped.
     */
    public static void init(FragmentActivity activity, int container) {
        host = activity;
        containerId = container;
        stacks.clear();
        activeMenu = null;
    }

    /**
     * Show the menu [menu]: its top fragment, or [root] when the menu has no stack yet.
     */
    public static void switchMenu(String menu, Fragment root) {
        activeMenu = menu;
        ArrayList<Fragment> stack = stacks.get(menu);
        if (stack == null || stack.isEmpty()) {
            addFragmentAndBackStack(menu, root);
        } else {
            show(stack.get(stack.size() - 1));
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
        show(fragment);
    }

    /**
     * Pop the top fragment of the active menu; false when it is the menu's root (nothing to go back to).
     */
    public static boolean popFragment() {
        ArrayList<Fragment> stack = stacks.get(activeMenu);
        if (host == null || stack == null || stack.size() <= 1) {
            return false;
        }
        stack.remove(stack.size() - 1);
        show(stack.get(stack.size() - 1));
        return true;
    }

    public static Fragment getCurrentFragment() {
        ArrayList<Fragment> stack = stacks.get(activeMenu);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static void show(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
