/*
 * Holds the views of a comment input row: its container, a text field and two image views. There
 * are no bindable variables, so the caller sets text and click handling directly. inflate passes
 * the layout to the data binding library with the default component, and the concrete subclass
 * finds the views and hands them to the protected constructor.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class CommentPostLayoutBinding extends ViewDataBinding {
  public final ConstraintLayout clCommentBlock;

  public final EditText etComment;

  public final ImageView ivCamera;

  public final ImageView ivSend;

  /**
   * The order is container, text field, then the two images; the subclass must pass its slots in
   * this order.
   */
  protected CommentPostLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clCommentBlock, EditText etComment, ImageView ivCamera, ImageView ivSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clCommentBlock = clCommentBlock;
    this.etComment = etComment;
    this.ivCamera = ivCamera;
    this.ivSend = ivSend;
  }

  /**
   * The library returns the concrete subclass for this layout id.
   */
  public static CommentPostLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<CommentPostLayoutBinding>inflateInternal(inflater, R.layout.comment_post_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
