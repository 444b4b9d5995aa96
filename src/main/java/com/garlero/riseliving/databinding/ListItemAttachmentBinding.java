/*
 * Declares the views and the single bindable Document of the attachment row, and provides the
 * entry points that inflate or bind its layout. A subclass implements setDocumentItem and fills
 * the views. The inflate and bind overloads without a component use DataBindingUtil's default
 * component. The deprecated overloads pass an explicit component to ViewDataBinding's internal
 * inflate or bind, together with the list_item_attachment layout.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.newsfeed.Document;

public abstract class ListItemAttachmentBinding extends ViewDataBinding {
  /**
   * The layout root; in the subclass shown it is bindings[0].
   */
  public final ConstraintLayout clAttachmentBlock;

  public final ConstraintLayout clAttachmentCTA;

  public final ImageView ivAttachment;

  public final ImageView ivDelete;

  public final TextView tvAttachmentTitle;

  /**
   * Written only by the subclass setter and read back through getDocumentItem.
   */
  @Bindable
  protected Document mDocumentItem;

  protected ListItemAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAttachmentBlock, ConstraintLayout clAttachmentCTA,
      ImageView ivAttachment, ImageView ivDelete, TextView tvAttachmentTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAttachmentBlock = clAttachmentBlock;
    this.clAttachmentCTA = clAttachmentCTA;
    this.ivAttachment = ivAttachment;
    this.ivDelete = ivDelete;
    this.tvAttachmentTitle = tvAttachmentTitle;
  }

  /**
   * Implementations must store the value and schedule a rebind so the title refreshes.
   */
  public abstract void setDocumentItem(Document documentItem);

  public Document getDocumentItem() {
    return mDocumentItem;
  }

  public static ListItemAttachmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemAttachmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates into the given parent and returns the binding that the data binding library created
    // for this layout.
    return ViewDataBinding.<ListItemAttachmentBinding>inflateInternal(inflater, R.layout.list_item_attachment, root, attachToRoot, component);
  }

  public static ListItemAttachmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemAttachmentBinding inflate(LayoutInflater inflater,
      Object component) {
    // With a null parent and attachToRoot false, the row is created detached and its layout_
    // attributes have no parent to apply to.
    return ViewDataBinding.<ListItemAttachmentBinding>inflateInternal(inflater, R.layout.list_item_attachment, null, false, component);
  }

  public static ListItemAttachmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemAttachmentBinding bind(View view, Object component) {
    // Wraps a view that already exists, for example in a view holder, instead of inflating a new
    // one.
    return (ListItemAttachmentBinding)bind(component, view, R.layout.list_item_attachment);
  }
}
