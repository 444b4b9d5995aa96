package com.garlero.riseliving.ui.base;

/**
 * Base of the full-screen entry screens drawn over a background image (welcome, sign-in).
 */
public abstract class BaseActivityWithBackground extends BaseActivity {
}
