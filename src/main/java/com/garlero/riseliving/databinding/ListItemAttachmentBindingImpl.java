/*
 * Binds an attachment row by showing a Document's PDF title, or a string resource when the title
 * is empty. setDocumentItem stores the document, sets bit 0x1 and requests a rebind. invalidateAll
 * sets bit 0x2. executeBindings clears the pending bits under the lock, works out the title and
 * writes it to the title view. The delete icon, preview image and CTA container are exposed as
 * fields but receive no values here.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class ListItemAttachmentBindingImpl extends ListItemAttachmentBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The three views without binding expressions are placed by id at slots 2 to 4; only the
        // root and the title carry binding tags.
        sViewsWithIds.put(R.id.clAttachmentCTA, 2);
        sViewsWithIds.put(R.id.ivDelete, 3);
        sViewsWithIds.put(com.garlero.esrt.R.id.ivAttachment, 4);
    }

    public ListItemAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots are indexed 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListItemAttachmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass order: block, CTA, attachment image, delete icon,
        // title, which reads slots 0, 2, 4, 3, 1.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.clAttachmentBlock.setTag(null);
        this.tvAttachmentTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 replaces any pending bits, and it falls in the 0x3 mask, so the title is
                // recomputed.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 17 is accepted; every other id returns false.
        if (17 == variableId) {
            setDocumentItem((com.garlero.riseliving.models.common.newsfeed.Document) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDocumentItem(com.garlero.riseliving.models.common.newsfeed.Document DocumentItem) {
        this.mDocumentItem = DocumentItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a setter that runs during the bind schedule another
            // pass.
            mDirtyFlags = 0;
        }
        com.garlero.riseliving.models.common.newsfeed.Document documentItem = mDocumentItem;
        java.lang.String documentItemPdfTitle = null;
        boolean documentItemPdfTitleIsNotEmpty = false;
        java.lang.String attachmentTitle = null;

        // A document whose pdfTitle is "Lease.pdf" shows that text, while an empty title shows the
        // resource string.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null document leaves pdfTitle null, and TextUtils.isEmpty(null) is true, so
                // the fallback string is shown.
                if (documentItem != null) {
                    // read documentItem.pdfTitle
                    documentItemPdfTitle = documentItem.getPdfTitle();
                }

                // read !TextUtils.isEmpty(documentItem.pdfTitle)
                documentItemPdfTitleIsNotEmpty = !android.text.TextUtils.isEmpty(documentItemPdfTitle);
                // without a title the generic "view PDF" text is shown
                attachmentTitle = documentItemPdfTitleIsNotEmpty ? documentItemPdfTitle : tvAttachmentTitle.getResources().getString(R.string.event_view_pdf);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The text is always set from the computed title, so it is never left null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAttachmentTitle, attachmentTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): documentItem
        flag 1 (0x2L): null
    flag mapping end*/
}
