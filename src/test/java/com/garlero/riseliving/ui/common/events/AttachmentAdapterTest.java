/*
 * Checks how AttachmentAdapter binds a single PDF attachment for a given resident flag and
 * work-order status. bind builds an adapter over a one-document list, creates the holder at
 * position 0, binds it, and makes the listener record each callback as a string in clicks, so a
 * test can assert which callback fired and for which position.
 */
package com.garlero.riseliving.ui.common.events;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.newsfeed.Document;
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter;
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttachmentAdapterTest {

    /**
     * JUnit creates a new test instance per test, so this list starts empty for each test.
     */
    private final List<String> clicks = new ArrayList<>();

    private AttachmentAdapter.ViewHolder bind(boolean isResident, Integer workOrderStatus, String title) {
        Context context = ApplicationProvider.getApplicationContext();
        Document document = new Document();
        document.setPdfTitle(title);
        ArrayList<Document> documents = new ArrayList<>();
        documents.add(document);
        // The listener writes "open n" or "delete n", so one list captures both kinds of callback
        // in the order they happen.
        AttachmentAdapter adapter = new AttachmentAdapter(context, documents, true, isResident, workOrderStatus,
                new OnRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        clicks.add("open " + position);
                    }

                    @Override
                    public void onDeleteItemClick(int position) {
                        clicks.add("delete " + position);
                    }
                });
        // A bare FrameLayout is enough as the parent for inflation, and 0 is the only view type
        // used.
        AttachmentAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void aResidentDeletesTheAttachmentsOfAnOpenWorkOrder() {
        AttachmentAdapter.ViewHolder holder = bind(true, 1, "Lease.pdf");

        assertEquals("Lease.pdf", ((TextView) holder.itemView.findViewById(R.id.tvAttachmentTitle)).getText().toString());
        // With status 1 and the resident flag set, the preview icon is hidden and delete is live;
        // tapping it reports position 0 through onDeleteItemClick.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ivAttachment).getVisibility());
        holder.itemView.findViewById(R.id.ivDelete).performClick();
        assertEquals(List.of("delete 0"), clicks);
    }

    @Test
    public void aClosedWorkOrderLocksItsAttachmentsForTheResident() {
        // A null title shows that the holder falls back to the "View PDF" label asserted below.
        AttachmentAdapter.ViewHolder holder = bind(true, 4, null);

        assertEquals("View PDF", ((TextView) holder.itemView.findViewById(R.id.tvAttachmentTitle)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivAttachment).getVisibility());
        // With status 4 the delete control is gone and the preview icon shows instead, the reverse
        // of the status-1 case.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ivDelete).getVisibility());
    }
}
