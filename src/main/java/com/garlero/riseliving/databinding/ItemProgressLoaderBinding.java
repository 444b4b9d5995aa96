/*
 * Binds a progress-loader layout that exposes no views and holds only a nullable Boolean isLoader.
 * ItemProgressLoaderBindingImpl implements setIsLoader to store the flag and schedule a rebind
 * that shows its progress bar only when the flag is true. The inflate methods build
 * R.layout.item_progress_loader, and the bind methods wrap a view already inflated from it. The
 * short overloads pass the default binding component.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class ItemProgressLoaderBinding extends ViewDataBinding {
  @Bindable
  protected java.lang.Boolean mIsLoader;

  /**
   * No view parameters: the progress bar is held privately by ItemProgressLoaderBindingImpl rather
   * than as a public field here.
   */
  protected ItemProgressLoaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIsLoader(@Nullable java.lang.Boolean isLoader);

  @Nullable
  public java.lang.Boolean getIsLoader() {
    // Returns null until the flag has been set.
    return mIsLoader;
  }

  @NonNull
  public static ItemProgressLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProgressLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProgressLoaderBinding>inflateInternal(inflater, R.layout.item_progress_loader, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from this layout.
   */
  public static ItemProgressLoaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgressLoaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemProgressLoaderBinding)bind(component, view, R.layout.item_progress_loader);
  }
}
