/*
 * Declares the views of one news-feed row layout and four bindable inputs: a DataManager, a
 * DBHelper, a click listener and the NewsFeedItem to show. The views include the clHeaderBlock and
 * llUserNameBlock containers, the avatar with its ProgressBar, the ScaleImageView image, and
 * title, date, description and tvNewsFeedPending texts. They also include the tvManagementPost
 * image and the clCommentLike block with its icons and counts. inflate builds
 * R.layout.item_newsfeed, and bind wraps a view already inflated from it. All four setters are
 * abstract, so storing a value and updating the views is up to a concrete subclass.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.CircularImageView;
import com.garlero.riseliving.utils.ScaleImageView;
import com.garlero.riseliving.utils.views.NonScrollingTextView;

public abstract class ItemNewsfeedBinding extends ViewDataBinding {
  public final ConstraintLayout clCommentLike;

  public final ConstraintLayout clHeaderBlock;

  public final CircularImageView ivAvatar;

  public final ImageView ivComment;

  public final ImageView ivLike;

  public final ScaleImageView ivNewsFeedImage;

  public final ConstraintLayout llUserNameBlock;

  public final ProgressBar progressBarAvatar;

  public final TextView tvCommentCount;

  public final TextView tvDate;

  public final NonScrollingTextView tvDescription;

  public final TextView tvLikeCount;

  public final ImageView tvManagementPost;

  public final TextView tvNewsFeedPending;

  public final TextView tvTitle;

  public final TextView tvUserName;

  /**
   * Like the next three fields, this is protected: subclasses and classes in this package can
   * reach it, but only mNewsFeedItem has a public getter.
   */
  @Bindable
  protected DataManager mDataManager;

  @Bindable
  protected DBHelper mDbHelper;

  @Bindable
  protected View.OnClickListener mClickListener;

  @Bindable
  protected NewsFeedItem mNewsFeedItem;

  /**
   * Sixteen views are passed positionally and stored in the same order. Many share a type; for
   * example, tvCommentCount, tvDate, tvLikeCount, tvNewsFeedPending, tvTitle and tvUserName are
   * all TextViews. A misordered call would compile yet wire the wrong view.
   */
  protected ItemNewsfeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clCommentLike, ConstraintLayout clHeaderBlock, CircularImageView ivAvatar,
      ImageView ivComment, ImageView ivLike, ScaleImageView ivNewsFeedImage, ConstraintLayout llUserNameBlock,
      ProgressBar progressBarAvatar, TextView tvCommentCount, TextView tvDate, NonScrollingTextView tvDescription,
      TextView tvLikeCount, ImageView tvManagementPost, TextView tvNewsFeedPending, TextView tvTitle,
      TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clCommentLike = clCommentLike;
    this.clHeaderBlock = clHeaderBlock;
    this.ivAvatar = ivAvatar;
    this.ivComment = ivComment;
    this.ivLike = ivLike;
    this.ivNewsFeedImage = ivNewsFeedImage;
    this.llUserNameBlock = llUserNameBlock;
    this.progressBarAvatar = progressBarAvatar;
    this.tvCommentCount = tvCommentCount;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvLikeCount = tvLikeCount;
    this.tvManagementPost = tvManagementPost;
    this.tvNewsFeedPending = tvNewsFeedPending;
    this.tvTitle = tvTitle;
    this.tvUserName = tvUserName;
  }

  /**
   * No body here: a caller sets each input through these four methods, and the subclass decides
   * how each input reaches the row's views.
   */
  public abstract void setDataManager(DataManager dataManager);

  public abstract void setDbHelper(DBHelper dbHelper);

  public abstract void setClickListener(View.OnClickListener clickListener);

  public abstract void setNewsFeedItem(NewsFeedItem newsFeedItem);

  /**
   * Returns the item last stored in mNewsFeedItem, or null if none was stored.
   */
  public NewsFeedItem getNewsFeedItem() {
    return mNewsFeedItem;
  }

  public static ItemNewsfeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. The overload below lets a caller pass another.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNewsfeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ItemNewsfeedBinding>inflateInternal(inflater, R.layout.item_newsfeed, root, attachToRoot, component);
  }

  public static ItemNewsfeedBinding bind(View view) {
    // Unlike inflate, bind has no overload for a custom component; it always uses the default one.
    return (ItemNewsfeedBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_newsfeed);
  }
}
