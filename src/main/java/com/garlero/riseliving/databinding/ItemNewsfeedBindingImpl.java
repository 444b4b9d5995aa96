/*
 * Binds a news feed post and its context to one feed row: four setters store a DataManager, a
 * DBHelper, a click listener and the NewsFeedItem, each setting its own dirty bit (0x1, 0x2, 0x4,
 * 0x8) and scheduling a rebind, while invalidateAll sets 0x10. executeBindings snapshots those
 * bits and recomputes only what depends on changed inputs: mask 0x18 (item or full refresh) drives
 * the text, image and like views, 0x19 adds the DataManager for comment views, and 0x1a or 0x1b
 * add the DBHelper for the comment-like and approval adapters. Higher bits are per-pass scratch
 * flags recording which side of each conditional was taken.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public class ItemNewsfeedBindingImpl extends ItemNewsfeedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 13 to 16 hold views that have ids but no bound expressions; slot 0 is the root and
        // 1 to 12 are views carrying bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clHeaderBlock, 13);
        sViewsWithIds.put(com.garlero.esrt.R.id.ivAvatar, 14);
        sViewsWithIds.put(com.garlero.esrt.R.id.progressBarAvatar, 15);
        sViewsWithIds.put(R.id.llUserNameBlock, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemNewsfeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots cover the root, the twelve bound views and the four id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ItemNewsfeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.garlero.riseliving.utils.CircularImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (com.garlero.riseliving.utils.ScaleImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (com.garlero.riseliving.utils.views.NonScrollingTextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Binding tags are cleared on the twelve bound views and the root; the id-only views at
        // slots 13 to 16 are left alone.
        this.clCommentLike.setTag(null);
        this.ivComment.setTag(null);
        this.ivLike.setTag(null);
        this.ivNewsFeedImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCommentCount.setTag(null);
        this.tvDate.setTag(null);
        this.tvDescription.setTag(null);
        this.tvLikeCount.setTag(null);
        this.tvManagementPost.setTag(null);
        this.tvNewsFeedPending.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in every mask executeBindings tests (0x14, 0x18, 0x19, 0x1a, 0x1b), so
                // a full refresh rebinds all views; assignment drops the all-ones start value.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 13, 15, 9 and 50 map to the four setters; any other id returns false,
        // meaning this layout has no such variable.
        if (13 == variableId) {
            setDataManager((com.garlero.riseliving.ui.util.data.DataManager) variable);
        }
        else if (15 == variableId) {
            setDbHelper((com.garlero.riseliving.ui.util.data.DBHelper) variable);
        }
        else if (9 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (50 == variableId) {
            setNewsFeedItem((com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Changing the DataManager alone (bit 0x1) refreshes the comment icon, the comment count
     * adapter and the approval adapter, but not the text or image views.
     */
    public void setDataManager(@Nullable com.garlero.riseliving.ui.util.data.DataManager DataManager) {
        this.mDataManager = DataManager;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * A new DBHelper (bit 0x2) reruns only the comment-like and approval adapters, through masks
     * 0x1a and 0x1b.
     */
    public void setDbHelper(@Nullable com.garlero.riseliving.ui.util.data.DBHelper DbHelper) {
        this.mDbHelper = DbHelper;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    /**
     * The listener (bit 0x4) reaches only ivLike, through mask 0x14.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * A new item (bit 0x8) falls in every mask except 0x14, so every view except the like click
     * listener is rebound.
     */
    public void setNewsFeedItem(@Nullable com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem NewsFeedItem) {
        this.mNewsFeedItem = NewsFeedItem;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes made inside the item don't update the row
        // until a setter or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy-and-clear under the lock; a setter arriving during the pass leaves its bit for a
        // later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlero.riseliving.ui.util.data.DataManager dataManager = mDataManager;
        com.garlero.riseliving.ui.util.data.DBHelper dbHelper = mDbHelper;
        android.view.View.OnClickListener clickListener = mClickListener;
        com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem newsFeedItem = mNewsFeedItem;
        java.lang.String newsFeedItemContent = null;
        java.lang.String newsFeedItemAuthorUserDisplayName = null;
        java.lang.String newsFeedItemCommentCount = null;
        java.lang.String newsFeedItemPublishedDateInSleek = null;
        java.lang.String newsFeedItemTitle = null;
        java.lang.String newsFeedItemLikeCount = null;
        java.lang.String newsFeedItemNewsFeedImage2 = null;
        android.graphics.drawable.Drawable ivLikeNewsFeedItemLikedDrawable = null;
        boolean dataManagerResident = false;
        int newsFeedItemCommentsCount = 0;
        boolean newsFeedItemIsCommentAllowed = false;
        boolean newsFeedItemIsManagementNewsFeed = false;
        boolean newsFeedItemIsManagementUpdates = false;
        boolean newsFeedItemCommentNotAllowed = false;
        boolean newsFeedItemNotManagementUpdates = false;
        boolean ivCommentHidden = false;
        boolean tvManagementPostShown = false;
        int tvLikeCountVisibility = 0;
        int ivNewsFeedImageVisibility = 0;
        int tvManagementPostVisibility = 0;
        int ivCommentVisibility = 0;
        int newsFeedItemFetchPMApprovalStatus = 0;

        // Values are read only when an input that affects them changed; otherwise they keep the
        // defaults above, and the view updates that would use them are skipped by the same bits.
        if ((dirtyFlags & 0x1bL) != 0) {


            // Comment data depends on both the DataManager and the item, so this block runs for
            // either; a null DataManager counts as non-resident and a null item as zero comments
            // with comments not allowed.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (dataManager != null) {
                        // read dataManager.resident
                        dataManagerResident = dataManager.isResident();
                    }
                // Bit 0x10000 marks a resident user and is what later lets isCommentAllowed be
                // negated.
                if((dirtyFlags & 0x19L) != 0) {
                    if(dataManagerResident) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    if (newsFeedItem != null) {
                        // read newsFeedItem.commentsCount
                        newsFeedItemCommentsCount = newsFeedItem.getCommentsCount();
                        // read newsFeedItem.isCommentAllowed
                        newsFeedItemIsCommentAllowed = newsFeedItem.isCommentAllowed();
                    }
            }
            // Item-only values; with a null item the strings stay null and the values read from
            // the item keep their defaults of 0 and false.
            if ((dirtyFlags & 0x18L) != 0) {
                java.lang.String newsFeedItemNewsFeedImage = null;
                boolean newsFeedItemLiked = false;
                int newsFeedItemLikesCount = 0;
                com.garlero.riseliving.models.common.UsersId newsFeedItemAuthor = null;
                boolean newsFeedItemNewsFeedImageEmpty = false;
                boolean newsFeedItemLikesCountPositive = false;
                boolean newsFeedItemNewsFeedImageNotEmpty = false;

                    if (newsFeedItem != null) {
                        // read newsFeedItem.newsFeedImage
                        newsFeedItemNewsFeedImage = newsFeedItem.getNewsFeedImage();
                        // read newsFeedItem.getPublishedDateInSleek(root.context)
                        newsFeedItemPublishedDateInSleek = newsFeedItem.getPublishedDateInSleek(getRoot().getContext());
                        // read newsFeedItem.commentCount
                        newsFeedItemCommentCount = newsFeedItem.getCommentCount();
                        // read newsFeedItem.isManagementNewsFeed
                        newsFeedItemIsManagementNewsFeed = newsFeedItem.isManagementNewsFeed();
                        // read newsFeedItem.isLiked
                        newsFeedItemLiked = newsFeedItem.isLiked();
                        // read newsFeedItem.getLikesCount()
                        newsFeedItemLikesCount = newsFeedItem.getLikesCount();
                        // read newsFeedItem.title
                        newsFeedItemTitle = newsFeedItem.getTitle();
                        // read newsFeedItem.author
                        newsFeedItemAuthor = newsFeedItem.getAuthor();
                        // read newsFeedItem.likeCount
                        newsFeedItemLikeCount = newsFeedItem.getLikeCount();
                        // read newsFeedItem.newsFeedImage
                        newsFeedItemNewsFeedImage2 = newsFeedItem.getNewsFeedImage();
                        // read newsFeedItem.content
                        newsFeedItemContent = newsFeedItem.getContent();
                    }
                // 0x400 is set for management posts, and only then is isManagementUpdates read
                // further down.
                if((dirtyFlags & 0x18L) != 0) {
                    if(newsFeedItemIsManagementNewsFeed) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // A liked post shows ic_heart_active, otherwise ic_heart_inactive, both loaded
                // with ivLike's context.
                if((dirtyFlags & 0x18L) != 0) {
                    if(newsFeedItemLiked) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read newsFeedItem.newsFeedImage != null ? newsFeedItem.newsFeedImage.isEmpty() : false
                    newsFeedItemNewsFeedImageEmpty = (newsFeedItemNewsFeedImage != null) ? newsFeedItemNewsFeedImage.isEmpty() : false;
                    // read newsFeedItem.isLiked ? @drawable/ic_heart_active : @drawable/ic_heart_inactive
                    ivLikeNewsFeedItemLikedDrawable = newsFeedItemLiked ? androidx.appcompat.content.res.AppCompatResources.getDrawable(ivLike.getContext(), R.drawable.ic_heart_active) : androidx.appcompat.content.res.AppCompatResources.getDrawable(ivLike.getContext(), R.drawable.ic_heart_inactive);
                    // read newsFeedItem.likesCount > 0
                    newsFeedItemLikesCountPositive = (newsFeedItemLikesCount) > (0);
                // Example: likesCount 3 makes tvLikeCount VISIBLE, while 0 or a negative count
                // gives INVISIBLE, which keeps the view's space in the layout.
                if((dirtyFlags & 0x18L) != 0) {
                    if(newsFeedItemLikesCountPositive) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // The author may be null, in which case the user name text is set to null.
                    if (newsFeedItemAuthor != null) {
                        // read newsFeedItem.author.userDisplayName
                        newsFeedItemAuthorUserDisplayName = newsFeedItemAuthor.getUserDisplayName();
                    }
                    // read !newsFeedItem.newsFeedImage.isEmpty()
                    newsFeedItemNewsFeedImageNotEmpty = !newsFeedItemNewsFeedImageEmpty;
                    // read newsFeedItem.likesCount > 0 ? View.VISIBLE : View.INVISIBLE
                    tvLikeCountVisibility = ((newsFeedItemLikesCountPositive) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // An empty image string sets 0x800 and hides ivNewsFeedImage with GONE, collapsing
                // its space; a non-empty one sets 0x1000 and shows it.
                if((dirtyFlags & 0x18L) != 0) {
                    if(newsFeedItemNewsFeedImageNotEmpty) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read !newsFeedItem.newsFeedImage.isEmpty() ? View.VISIBLE : View.GONE
                    ivNewsFeedImageVisibility = ((newsFeedItemNewsFeedImageNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // read newsFeedItem.fetchPMApprovalStatus()
            newsFeedItemFetchPMApprovalStatus = newsFeedItem != null ? newsFeedItem.fetchPMApprovalStatus() : 0;
        }
        // Reached only for a resident user, so isCommentAllowed affects the icon only when the
        // user is resident.
        if ((dirtyFlags & 0x10000L) != 0) {

                // read !newsFeedItem.isCommentAllowed
                newsFeedItemCommentNotAllowed = !newsFeedItemIsCommentAllowed;
        }
        // Example: a management post whose isManagementUpdates is false yields
        // newsFeedItemNotManagementUpdates true; a non-management post skips this block and leaves
        // it false.
        if ((dirtyFlags & 0x400L) != 0) {

                if (newsFeedItem != null) {
                    // read newsFeedItem.isManagementUpdates
                    newsFeedItemIsManagementUpdates = newsFeedItem.isManagementUpdates();
                }
                // read !newsFeedItem.isManagementUpdates
                newsFeedItemNotManagementUpdates = !newsFeedItemIsManagementUpdates;
        }

        // tvManagementPost is VISIBLE only for a management post that is not a management update;
        // every other item, a null one included, gets GONE.
        if ((dirtyFlags & 0x18L) != 0) {

                // read newsFeedItem.isManagementNewsFeed ? !newsFeedItem.isManagementUpdates : false
                tvManagementPostShown = ((newsFeedItemIsManagementNewsFeed) ? (newsFeedItemNotManagementUpdates) : (false));
            if((dirtyFlags & 0x18L) != 0) {
                if(tvManagementPostShown) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                // read tvManagementPostShown ? View.VISIBLE : View.GONE
                tvManagementPostVisibility = ((tvManagementPostShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The comment icon becomes INVISIBLE only for a resident user on a post that disallows
        // comments; a non-resident user, or a null DataManager, gets it VISIBLE.
        if ((dirtyFlags & 0x19L) != 0) {

                // read dataManager.resident ? !newsFeedItem.isCommentAllowed : false
                ivCommentHidden = ((dataManagerResident) ? (newsFeedItemCommentNotAllowed) : (false));
            if((dirtyFlags & 0x19L) != 0) {
                if(ivCommentHidden) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read ivCommentHidden ? View.INVISIBLE : View.VISIBLE
                ivCommentVisibility = ((ivCommentHidden) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // The approval status passed here is 0 when the item is null, as set at the end of the
        // 0x1b block.
        if ((dirtyFlags & 0x1aL) != 0) {

            com.garlero.riseliving.ui.common.community.newsfeed.bindview.NewsFeedBindingKt.bindNewsFeedCommentLikeView(this.clCommentLike, newsFeedItemFetchPMApprovalStatus, dbHelper);
        }
        // When the item changes, this adapter runs before the plain setText on tvCommentCount
        // further down, so commentCount is the text applied last in that pass.
        if ((dirtyFlags & 0x19L) != 0) {

            this.ivComment.setVisibility(ivCommentVisibility);
            com.garlero.riseliving.ui.common.community.newsfeed.bindview.NewsFeedBindingKt.bindNewsFeedCommentCountView(this.tvCommentCount, newsFeedItemIsCommentAllowed, newsFeedItemCommentsCount, dataManager);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.ivLike.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivLike, ivLikeNewsFeedItemLikedDrawable);
            // The image adapter gets the second read of newsFeedImage, and visibility is applied
            // right after it.
            com.garlero.riseliving.ui.common.community.newsfeed.bindview.NewsFeedBindingKt.bindNewsFeedImage(this.ivNewsFeedImage, newsFeedItemNewsFeedImage2);
            this.ivNewsFeedImage.setVisibility(ivNewsFeedImageVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCommentCount, newsFeedItemCommentCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, newsFeedItemPublishedDateInSleek);
            // tvDescription, a NonScrollingTextView, gets its text through bindNewsFeedDescription
            // instead of setText.
            com.garlero.riseliving.ui.common.community.newsfeed.bindview.NewsFeedBindingKt.bindNewsFeedDescription(this.tvDescription, newsFeedItemContent);
            this.tvLikeCount.setVisibility(tvLikeCountVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLikeCount, newsFeedItemLikeCount);
            this.tvManagementPost.setVisibility(tvManagementPostVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, newsFeedItemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, newsFeedItemAuthorUserDisplayName);
        }
        // The approval adapter runs on any change to the DataManager, DBHelper or item, and
        // receives both helpers plus the approval status.
        if ((dirtyFlags & 0x1bL) != 0) {

            com.garlero.riseliving.ui.common.community.newsfeed.bindview.NewsFeedBindingKt.bindNewsFeedApproval(this.tvNewsFeedPending, newsFeedItemFetchPMApprovalStatus, dbHelper, dataManager);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
