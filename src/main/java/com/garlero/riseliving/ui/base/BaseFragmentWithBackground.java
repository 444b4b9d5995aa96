package com.garlero.riseliving.ui.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garlero.riseliving.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the entry fragments drawn over the welcome screen's background (sign-in, sign-up): their background, the
 * field-validation subscriptions they keep while their view lives, and a one-button message.
 */
public abstract class BaseFragmentWithBackground extends BaseFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** The window behind the fragment takes the entry screens' background colour. */
    public void setBackGround() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setBackgroundDrawableResource(R.color.welcomeBackground);
        }
    }

    /** The fragment's own layout covers the screen behind it with the entry screens' background. */
    public void changeBackground(View view) {
        view.setBackgroundResource(R.drawable.entry_background);
    }

    public void rxAddSubscription(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showDialog(String message, Function0<Unit> onOk) {
        Context context = getContext();
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_ok, (dialog, which) -> onOk.invoke())
                    .show();
        }
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
